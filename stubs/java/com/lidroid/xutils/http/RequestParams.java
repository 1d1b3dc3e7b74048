// Stand-in for xUtils' RequestParams: only the body parameters that HttpTextClient's callers add.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParameters = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParameters.add(new String[]{name, value == null ? "" : value});
    }

    /** Name and value pairs, in the order they were added. */
    public List<String[]> getBodyParameters() {
        return bodyParameters;
    }
}
