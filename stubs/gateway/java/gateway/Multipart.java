// Local stand-in of the app's back end, for runs and tests: reads the multipart/form-data bodies
// of the app's file uploads (a "file" part plus text fields such as "ServiceName").
package gateway;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Multipart {

    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String text() {
            try {
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Multipart() {
    }

    /** Parts by name; empty when the body is not multipart/form-data. */
    static Map<String, Part> parse(byte[] body, String contentType) throws UnsupportedEncodingException {
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        String boundary = parameter(contentType, "boundary");
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/") || boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        byte[] headerEnd = "\r\n\r\n".getBytes("ISO-8859-1");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, "UTF-8");
            int dataStart = headersEnd + headerEnd.length;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), dataStart);
            if (next < 0) {
                break;
            }
            String disposition = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line;
                }
            }
            String name = parameter(disposition, "name");
            if (name != null) {
                parts.put(name, new Part(parameter(disposition, "filename"), Arrays.copyOfRange(body, dataStart, next)));
            }
            pos = next + 2;
        }
        return parts;
    }

    /** A ";"-separated header parameter, with quotes removed. */
    private static String parameter(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String value = p.substring(name.length() + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
