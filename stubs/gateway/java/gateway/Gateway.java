// Local stand-in of the app's back end (the gateway), for runs and tests on this machine. It
// answers the signed query calls, the STS form POST, the multipart file uploads, the OSS object
// calls and plain file downloads, all on one loopback port (served by Http, see there why not by
// com.sun.net.httpserver).
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Gateway {

    /** Shared with the app's RequestSigner. */
    static final String SIGN_SECRET = "aidr-gateway-sign-v1";

    /** Path that answers {@code ?driver=android&para=}; ServerConfig's URLs point here. */
    static final String REQUEST_PATH = "/gateway-0.0.1-SNAPSHOT/request";
    /** The two upload addresses the app uses: apiUrl + "/record_gateway/fileUpload", and the fixed one. */
    static final String UPLOAD_PATH_API = REQUEST_PATH + "/record_gateway/fileUpload";
    static final String UPLOAD_PATH_FIXED = "/gateway-0.0.1-SNAPSHOT/fileUpload";
    /** Plain GET of files under storageDir/files (APK, web-content zip, reference photos). */
    static final String FILES_PATH = "/files/";

    private final Operations operations;
    private final OssStore oss;
    private final File storageDir;
    private Http server;

    private Gateway(File storageDir) throws IOException {
        this.storageDir = storageDir;
        this.oss = new OssStore(new File(storageDir, "oss"), new File(storageDir, "oss-parts"));
        this.operations = new Operations(this, storageDir, oss);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static Gateway start(int port, File storageDir) throws IOException {
        Gateway gateway = new Gateway(storageDir);
        gateway.listen(port);
        return gateway;
    }

    private void listen(int port) throws IOException {
        server = new Http(port, new Http.Handler() {
            @Override
            public void handle(Http.Exchange exchange) throws IOException {
                route(exchange);
            }
        });
    }

    public int port() {
        return server.port();
    }

    /** http://127.0.0.1:PORT, the OSS endpoint and the root of /files/. */
    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** The base that ServerConfig's five URLs should be. */
    public String url() {
        return origin() + REQUEST_PATH;
    }

    /**
     * Where uploads, records and served files live. A versions.json placed here publishes a
     * release (it replaces the shipped version info); the files it names go under files/.
     */
    public File storageDir() {
        return storageDir;
    }

    /** Closes the port: callers get connection refused, as when the server is down. */
    public void stop() {
        server.stop();
    }

    /** Serves again on the same port after stop(), with the same state and storage. */
    public synchronized void restart() throws IOException {
        listen(port());
    }

    /** Arguments: [port, default 8080] [storage directory, default target/gateway-storage]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File storage = new File(args.length > 1 ? args[1] : "target/gateway-storage");
        Gateway gateway = start(port, storage);
        System.out.println("gateway: " + gateway.url());
        System.out.println("storage: " + storage.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing

    private void route(Http.Exchange exchange) throws IOException {
        String path = exchange.path;
        String method = exchange.method;
        if (REQUEST_PATH.equals(path)) {
            handleEnvelope(exchange, method);
        } else if (UPLOAD_PATH_API.equals(path) || UPLOAD_PATH_FIXED.equals(path)) {
            if (!"POST".equals(method)) {
                sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "上传须用 POST", ""));
                return;
            }
            Map<String, Multipart.Part> parts = Multipart.parse(exchange.requestBody, exchange.header("Content-Type"));
            try {
                sendJson(exchange, operations.fileUpload(parts));
            } catch (RuntimeException e) {
                sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "请求参数错误: " + e, ""));
            }
        } else if (path.startsWith(FILES_PATH) && "GET".equals(method)) {
            serveFile(exchange, path.substring(FILES_PATH.length()));
        } else {
            // Everything else is an OSS object path, /<bucket>/<key>; a wrong bucket gets OSS's
            // NoSuchBucket error.
            oss.handle(exchange, operations);
        }
    }

    /**
     * GET with para (signed) in the query, or POST with para in a form body. An unsigned POST is
     * taken only for getAliyunSts, the one call the app posts without a signature.
     */
    private void handleEnvelope(Http.Exchange exchange, String method) throws IOException {
        Map<String, String> params;
        if ("GET".equals(method)) {
            params = parseQuery(exchange.rawQuery);
        } else if ("POST".equals(method)) {
            params = parseQuery(new String(exchange.requestBody, "UTF-8"));
        } else {
            sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "method " + method, ""));
            return;
        }
        String para = params.get("para");
        if (para == null || para.isEmpty()) {
            sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "缺少 para", ""));
            return;
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(para);
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope == null) {
            sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "para 不是 JSON", ""));
            return;
        }
        String serviceName = envelope.getString("serviceName");
        boolean unsignedPost = "POST".equals(method) && params.get("sign") == null
                && "getAliyunSts".equals(serviceName);
        if (!unsignedPost && !signatureValid(para, params.get("appId"), params.get("sign"))) {
            sendJson(exchange, Operations.reply(Operations.BAD_SIGNATURE, "签名校验失败", ""));
            return;
        }
        try {
            sendJson(exchange, operations.dispatch(envelope));
        } catch (RuntimeException e) {
            // servicePara that is not JSON, or fields of the wrong shape
            sendJson(exchange, Operations.reply(Operations.BAD_REQUEST, "请求参数错误: " + e, ""));
        }
    }

    static boolean signatureValid(String json, String appId, String sign) {
        if (sign == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_SECRET.getBytes("UTF-8"), "HmacSHA256"));
            byte[] expected = mac.doFinal(((appId == null ? "" : appId) + "&" + json).getBytes("UTF-8"));
            return MessageDigest.isEqual(hex(expected).getBytes("UTF-8"), sign.toLowerCase().getBytes("UTF-8"));
        } catch (Exception e) {
            return false;
        }
    }

    private void serveFile(Http.Exchange exchange, String relative) {
        File file = operations.servedFile(relative);
        if (file == null || !file.isFile()) {
            exchange.respond(404, new byte[0]);
            return;
        }
        exchange.responseHeaders.put("Content-Type", "application/octet-stream");
        exchange.respond(200, file);
    }

    // ------------------------------------------------------------------ helpers

    static void sendJson(Http.Exchange exchange, JSONObject body) throws IOException {
        exchange.responseHeaders.put("Content-Type", "application/json;charset=UTF-8");
        // The web pages call the same gateway from file:// (origin null).
        exchange.responseHeaders.put("Access-Control-Allow-Origin", "*");
        exchange.respond(200, body.toJSONString().getBytes("UTF-8"));
    }

    /** Raw query or form text to decoded name/value pairs; a name without '=' maps to "". */
    static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
