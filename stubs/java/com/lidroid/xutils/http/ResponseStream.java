// Stand-in for xUtils' ResponseStream: the body of an okhttp response, read as an InputStream.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Reads pass straight to the okhttp body stream, and closing closes the whole response.
 */
public class ResponseStream extends InputStream {

    private final Response response;
    private final InputStream body;

    public ResponseStream(Response response) {
        this.response = response;
        this.body = response.body().byteStream();
    }

    @Override
    public int read() throws IOException {
        return body.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return body.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        response.close();
    }
}
