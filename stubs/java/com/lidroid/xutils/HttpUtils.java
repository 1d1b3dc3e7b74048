// Stand-in for xUtils' HttpUtils: only what oss/http/HttpTextClient calls. The HTTP itself goes
// through okhttp.
package com.lidroid.xutils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private OkHttpClient client = new OkHttpClient();

    /** Sets the connect, read and write timeouts, in milliseconds. */
    public HttpUtils configTimeout(int timeout) {
        client = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        return this;
    }

    /**
     * Sends the body parameters as a form POST and blocks until the answer arrives. A status
     * outside 2xx throws, like xUtils does.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] pair : params.getBodyParameters()) {
            form.add(pair[0], pair[1]);
        }
        Request request = new Request.Builder().url(url).method(method.name(), form.build()).build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            response.close();
            throw new IOException("HTTP " + code + " from " + url);
        }
        return new ResponseStream(response);
    }
}
