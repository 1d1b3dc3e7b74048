// Local stand-in of the app's back end, for runs and tests: a small HTTP/1.1 server on one
// loopback port. The JDK's com.sun.net.httpserver rewrites response header names ("ETag" becomes
// "Etag", "x-oss-request-id" becomes "X-oss-request-id"), and the OSS Android SDK looks its
// response headers up case-sensitively, so it would lose every ETag; this server writes header
// names as they are set.
package gateway;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {

    interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    /** One request and its answer. */
    static final class Exchange {
        final String method;
        /** Percent-decoded path, without the query. */
        final String path;
        /** Raw query text after '?', or null. */
        final String rawQuery;
        final Map<String, String> requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        byte[] requestBody = new byte[0];

        final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
        int status = 500;
        byte[] responseBody = new byte[0];
        File responseFile;

        Exchange(String method, String target) {
            this.method = method;
            int q = target.indexOf('?');
            this.path = percentDecode(q < 0 ? target : target.substring(0, q));
            this.rawQuery = q < 0 ? null : target.substring(q + 1);
        }

        String header(String name) {
            return requestHeaders.get(name);
        }

        void respond(int status, byte[] body) {
            this.status = status;
            this.responseBody = body;
        }

        void respond(int status, File file) {
            this.status = status;
            this.responseFile = file;
        }
    }

    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final Handler handler;

    Http(int port, Handler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = new ServerSocket();
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                open.add(socket);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Requests on one connection, kept alive until the client closes or asks to close. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(120000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length != 3) {
                    return;
                }
                Exchange exchange = new Exchange(parts[0], parts[1]);
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        exchange.requestHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                if ("100-continue".equalsIgnoreCase(exchange.header("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
                    out.flush();
                }
                exchange.requestBody = readBody(in, exchange);
                try {
                    handler.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    exchange.responseHeaders.clear();
                    exchange.responseFile = null;
                    exchange.respond(500, new byte[0]);
                }
                boolean close = "close".equalsIgnoreCase(exchange.header("Connection")) || "HTTP/1.0".equals(parts[2]);
                write(out, exchange, close);
                if (close) {
                    return;
                }
            }
        } catch (SocketException e) {
            // client went away, or stop() closed the socket
        } catch (IOException e) {
            if (!serverSocket.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private static byte[] readBody(InputStream in, Exchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(exchange.header("Transfer-Encoding"))) {
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new EOFException();
                }
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                if (size == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are not used
                    }
                    return body.toByteArray();
                }
                copy(in, body, size);
                readLine(in);
            }
        }
        String length = exchange.header("Content-Length");
        if (length != null) {
            copy(in, body, Long.parseLong(length.trim()));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static void write(OutputStream out, Exchange exchange, boolean close) throws IOException {
        long length = exchange.responseFile != null ? exchange.responseFile.length() : exchange.responseBody.length;
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(exchange.status).append(' ')
                .append(reason(exchange.status)).append("\r\n");
        head.append("Date: ").append(rfc1123.format(new Date())).append("\r\n");
        for (Map.Entry<String, String> header : exchange.responseHeaders.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(length).append("\r\n");
        if (close) {
            head.append("Connection: close\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        if (!"HEAD".equals(exchange.method)) {
            if (exchange.responseFile != null) {
                InputStream file = new FileInputStream(exchange.responseFile);
                try {
                    copy(file, out, length);
                } finally {
                    file.close();
                }
            } else {
                out.write(exchange.responseBody);
            }
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            // Statuses other than the five listed get only a generic phrase, so 500 goes out as
            // "Server Error" rather than HTTP's registered "Internal Server Error"; HTTP clients
            // are meant to ignore the phrase and go by the number.
            default: return status < 500 ? "Client Error" : "Server Error";
        }
    }

    /** One CRLF- (or LF-) terminated line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] bytes = line.toByteArray();
                int end = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, end, "UTF-8");
            }
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString("UTF-8");
    }

    /** %XX sequences to UTF-8 text; '+' stays '+' (this is a path, not a form). */
    static String percentDecode(String text) {
        if (text.indexOf('%') < 0) {
            return text;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < text.length()) {
            int pct = text.indexOf('%', i);
            byte[] plain = text.substring(i, pct < 0 ? text.length() : pct).getBytes(StandardCharsets.UTF_8);
            bytes.write(plain, 0, plain.length);
            if (pct < 0) {
                break;
            }
            if (pct + 2 < text.length() && Character.digit(text.charAt(pct + 1), 16) >= 0
                    && Character.digit(text.charAt(pct + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(text.substring(pct + 1, pct + 3), 16));
                i = pct + 3;
            } else {
                bytes.write('%');
                i = pct + 1;
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
