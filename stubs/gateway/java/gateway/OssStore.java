// Local stand-in of the app's back end, for runs and tests: the OSS object calls that the OSS
// Android SDK makes at the endpoint getAliyunBucket hands out. With an IP-literal endpoint the SDK
// addresses objects path-style, http://127.0.0.1:PORT/<bucket>/<key>. Objects are files under
// storageDir/oss/<bucket>/<key>; parts of multipart uploads wait under storageDir/oss-parts.
package gateway;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OssStore {

    /** The one bucket this store serves; getAliyunBucket hands its name out. */
    static final String BUCKET = "aidr-media";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PART = Pattern.compile("<Part>(.*?)</Part>", Pattern.DOTALL);
    private static final Pattern PART_NUMBER = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>");
    private static final Pattern ETAG = Pattern.compile("<ETag>(.*?)</ETag>", Pattern.DOTALL);

    private final File objects;
    private final File partsDir;
    /**
     * Pending multipart uploads live only in this in-memory map, so a restart of the process
     * forgets every upload that was initiated but not completed, and later part, list or complete
     * calls for it get NoSuchUpload. OSS keeps such uploads until they are completed or aborted.
     */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<String, Upload>();

    private static final class PartInfo {
        final String etag;
        final byte[] md5;
        final long size;
        final long lastModified;

        PartInfo(byte[] md5, long size) {
            this.md5 = md5;
            this.etag = Gateway.hex(md5).toUpperCase();
            this.size = size;
            this.lastModified = System.currentTimeMillis();
        }
    }

    private static final class Upload {
        final String key;
        final TreeMap<Integer, PartInfo> parts = new TreeMap<Integer, PartInfo>();

        Upload(String key) {
            this.key = key;
        }
    }

    /** What was written: MD5, CRC-64 and size of the body. */
    private static final class Written {
        byte[] md5;
        String crc64;
        long size;
    }

    OssStore(File objects, File partsDir) {
        this.objects = objects;
        this.partsDir = partsDir;
    }

    /** The stored object for a key in {@link #BUCKET}, or null when there is none. */
    File object(String key) {
        File file = resolve(new File(objects, BUCKET), key);
        return file != null && file.isFile() ? file : null;
    }

    void handle(Http.Exchange exchange, Operations operations) throws IOException {
        String requestId = newId(12).toUpperCase();
        exchange.responseHeaders.put("x-oss-request-id", requestId);
        String path = exchange.path;
        int slash = path.indexOf('/', 1);
        String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        // Any bucket name other than BUCKET is answered with NoSuchBucket, unlike OSS, which
        // serves every bucket the caller can reach.
        if (!BUCKET.equals(bucket)) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.", requestId);
            return;
        }
        String denied = operations.ossCredentialError(
                exchange.header("Authorization"), exchange.header("x-oss-security-token"));
        if (denied != null) {
            error(exchange, 403, denied, "The access key or security token is not valid.", requestId);
            return;
        }
        File target = resolve(new File(objects, BUCKET), key);
        if (key.isEmpty() || target == null) {
            error(exchange, 400, "InvalidObjectName", "The object name is not valid.", requestId);
            return;
        }
        Map<String, String> query = Gateway.parseQuery(exchange.rawQuery);
        String method = exchange.method;
        String uploadId = query.get("uploadId");
        if ("PUT".equals(method) && uploadId == null) {
            putObject(exchange, target, requestId);
        } else if ("POST".equals(method) && query.containsKey("uploads")) {
            initiate(exchange, key, requestId);
        } else if (uploadId != null && ("PUT".equals(method) || "POST".equals(method) || "GET".equals(method))) {
            Upload upload = uploads.get(uploadId);
            if (upload == null || !upload.key.equals(key)) {
                error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.", requestId);
            } else if ("PUT".equals(method)) {
                uploadPart(exchange, upload, uploadId, query.get("partNumber"), requestId);
            } else if ("POST".equals(method)) {
                complete(exchange, upload, uploadId, target, requestId);
            } else {
                listParts(exchange, upload, uploadId, query, requestId);
            }
        } else {
            // Every request outside PutObject, InitiateMultipartUpload, UploadPart,
            // CompleteMultipartUpload and ListParts lands here with 405. That includes GET, HEAD
            // and DELETE on an object and DELETE with an uploadId, which OSS serves as GetObject,
            // HeadObject, DeleteObject and AbortMultipartUpload. Stored files are reached only
            // through object(key).
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.", requestId);
        }
    }

    // ------------------------------------------------------------------ operations

    private void putObject(Http.Exchange exchange, File target, String requestId) throws IOException {
        File temp = tempFile(target.getParentFile());
        Written written = write(new ByteArrayInputStream(exchange.requestBody), temp);
        if (!md5Matches(exchange, written.md5)) {
            temp.delete();
            error(exchange, 400, "InvalidDigest", "The Content-MD5 you specified did not match what we received.", requestId);
            return;
        }
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exchange.responseHeaders.put("ETag", "\"" + Gateway.hex(written.md5).toUpperCase() + "\"");
        exchange.responseHeaders.put("Content-MD5", Base64.getEncoder().encodeToString(written.md5));
        exchange.responseHeaders.put("x-oss-hash-crc64ecma", written.crc64);
        exchange.respond(200, new byte[0]);
    }

    private void initiate(Http.Exchange exchange, String key, String requestId) throws IOException {
        String uploadId = newId(16).toUpperCase();
        uploads.put(uploadId, new Upload(key));
        xml(exchange, 200, "<InitiateMultipartUploadResult>"
                + "<Bucket>" + BUCKET + "</Bucket>"
                + "<Key>" + escape(key) + "</Key>"
                + "<UploadId>" + uploadId + "</UploadId>"
                + "</InitiateMultipartUploadResult>");
    }

    private void uploadPart(Http.Exchange exchange, Upload upload, String uploadId, String partNumberText,
                            String requestId) throws IOException {
        int partNumber;
        try {
            partNumber = Integer.parseInt(partNumberText);
        } catch (NumberFormatException e) {
            partNumber = 0;
        }
        if (partNumber < 1 || partNumber > 10000) {
            error(exchange, 400, "InvalidArgument", "Part number must be an integer between 1 and 10000.", requestId);
            return;
        }
        File dir = new File(partsDir, uploadId);
        File temp = tempFile(dir);
        Written written = write(new ByteArrayInputStream(exchange.requestBody), temp);
        if (!md5Matches(exchange, written.md5)) {
            temp.delete();
            error(exchange, 400, "InvalidDigest", "The Content-MD5 you specified did not match what we received.", requestId);
            return;
        }
        Files.move(temp.toPath(), new File(dir, String.valueOf(partNumber)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        PartInfo part = new PartInfo(written.md5, written.size);
        synchronized (upload) {
            upload.parts.put(partNumber, part);
        }
        exchange.responseHeaders.put("ETag", "\"" + part.etag + "\"");
        exchange.responseHeaders.put("x-oss-hash-crc64ecma", written.crc64);
        exchange.respond(200, new byte[0]);
    }

    private void listParts(Http.Exchange exchange, Upload upload, String uploadId, Map<String, String> query,
                           String requestId) throws IOException {
        int marker = parseInt(query.get("part-number-marker"), 0);
        int maxParts = parseInt(query.get("max-parts"), 1000);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder parts = new StringBuilder();
        int listed = 0;
        int next = marker;
        boolean truncated = false;
        synchronized (upload) {
            for (Map.Entry<Integer, PartInfo> entry : upload.parts.tailMap(marker, false).entrySet()) {
                if (listed == maxParts) {
                    truncated = true;
                    break;
                }
                PartInfo part = entry.getValue();
                parts.append("<Part><PartNumber>").append(entry.getKey()).append("</PartNumber>")
                        .append("<LastModified>").append(iso.format(new Date(part.lastModified))).append("</LastModified>")
                        .append("<ETag>&quot;").append(part.etag).append("&quot;</ETag>")
                        .append("<Size>").append(part.size).append("</Size></Part>");
                next = entry.getKey();
                listed++;
            }
        }
        xml(exchange, 200, "<ListPartsResult>"
                + "<Bucket>" + BUCKET + "</Bucket>"
                + "<Key>" + escape(upload.key) + "</Key>"
                + "<UploadId>" + uploadId + "</UploadId>"
                + "<StorageClass>Standard</StorageClass>"
                + "<PartNumberMarker>" + marker + "</PartNumberMarker>"
                + "<NextPartNumberMarker>" + next + "</NextPartNumberMarker>"
                + "<MaxParts>" + maxParts + "</MaxParts>"
                + "<IsTruncated>" + truncated + "</IsTruncated>"
                + parts
                + "</ListPartsResult>");
    }

    private void complete(Http.Exchange exchange, Upload upload, String uploadId, File target, String requestId)
            throws IOException {
        String body = new String(exchange.requestBody, "UTF-8");
        List<PartInfo> chosen = new ArrayList<PartInfo>();
        List<Integer> numbers = new ArrayList<Integer>();
        synchronized (upload) {
            Matcher part = PART.matcher(body);
            int previous = 0;
            while (part.find()) {
                Matcher number = PART_NUMBER.matcher(part.group(1));
                Matcher etag = ETAG.matcher(part.group(1));
                if (!number.find() || !etag.find()) {
                    error(exchange, 400, "MalformedXML", "The XML you provided was not well-formed.", requestId);
                    return;
                }
                int n = Integer.parseInt(number.group(1));
                if (n <= previous) {
                    error(exchange, 400, "InvalidPartOrder", "The list of parts was not in ascending order.", requestId);
                    return;
                }
                previous = n;
                PartInfo info = upload.parts.get(n);
                String given = etag.group(1).replace("&quot;", "").replace("\"", "").trim();
                if (info == null || !info.etag.equalsIgnoreCase(given)) {
                    error(exchange, 400, "InvalidPart", "One or more of the specified parts could not be found.", requestId);
                    return;
                }
                chosen.add(info);
                numbers.add(n);
            }
        }
        // Parts are joined whatever their size, unlike OSS, which refuses to complete an upload
        // whose parts other than the last are smaller than 100 KB.
        if (chosen.isEmpty()) {
            error(exchange, 400, "MalformedXML", "The XML you provided was not well-formed.", requestId);
            return;
        }
        File temp = tempFile(target.getParentFile());
        Crc64 crc = new Crc64();
        MessageDigest partMd5s = md5();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < chosen.size(); i++) {
                partMd5s.update(chosen.get(i).md5);
                InputStream in = new FileInputStream(new File(new File(partsDir, uploadId), String.valueOf(numbers.get(i))));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        crc.update(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        uploads.remove(uploadId);
        deleteTree(new File(partsDir, uploadId));
        String etag = Gateway.hex(partMd5s.digest()).toUpperCase() + "-" + chosen.size();
        exchange.responseHeaders.put("ETag", "\"" + etag + "\"");
        exchange.responseHeaders.put("x-oss-hash-crc64ecma", crc.value());
        String location = "http://" + exchange.header("Host") + "/" + BUCKET + "/" + upload.key;
        xml(exchange, 200, "<CompleteMultipartUploadResult>"
                + "<Location>" + escape(location) + "</Location>"
                + "<Bucket>" + BUCKET + "</Bucket>"
                + "<Key>" + escape(upload.key) + "</Key>"
                + "<ETag>&quot;" + etag + "&quot;</ETag>"
                + "</CompleteMultipartUploadResult>");
    }

    // ------------------------------------------------------------------ helpers

    /** A file inside root for key, or null when the key would leave root. */
    private static File resolve(File root, String key) {
        if (key == null || key.isEmpty() || key.startsWith("/") || key.contains("\\")) {
            return null;
        }
        for (String segment : key.split("/")) {
            if (segment.equals("..") || segment.equals(".")) {
                return null;
            }
        }
        return new File(root, key);
    }

    private static Written write(InputStream in, File file) throws IOException {
        Written written = new Written();
        MessageDigest md5 = md5();
        Crc64 crc = new Crc64();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                md5.update(buffer, 0, n);
                crc.update(buffer, 0, n);
                written.size += n;
            }
        } finally {
            out.close();
        }
        written.md5 = md5.digest();
        written.crc64 = crc.value();
        return written;
    }

    private static boolean md5Matches(Http.Exchange exchange, byte[] md5) {
        String sent = exchange.header("Content-MD5");
        return sent == null || sent.trim().equals(Base64.getEncoder().encodeToString(md5));
    }

    private static File tempFile(File dir) throws IOException {
        // Unlike mkdirs, this bears another upload creating the same folders at the same time.
        Files.createDirectories(dir.toPath());
        return File.createTempFile("upload", ".tmp", dir);
    }

    private static void xml(Http.Exchange exchange, int status, String body) throws IOException {
        exchange.responseHeaders.put("Content-Type", "application/xml");
        exchange.respond(status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes("UTF-8"));
    }

    private static void error(Http.Exchange exchange, int status, String code, String message, String requestId)
            throws IOException {
        xml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + escape(message) + "</Message>"
                + "<RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String newId(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Gateway.hex(b);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
