// Stand-in for xUtils' HttpRequest: only the method enum that HttpTextClient names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
