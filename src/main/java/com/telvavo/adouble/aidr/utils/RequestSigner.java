package com.telvavo.adouble.aidr.utils;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the text that GatewayClient appends after "para=": the request JSON, URL-encoded, then the
 * app id and a signature that the gateway checks.
 * <p>
 * Output: {@code <json, URL-encoded>&appId=<appId, URL-encoded>&sign=<hex HMAC-SHA256>}, where
 * the HMAC is taken with {@link #SECRET} over {@code appId + "&" + json} (UTF-8).
 */
public class RequestSigner {

    /**
     * Shared with the gateway; a protocol constant, not a hidden key.
     */
    public static final String SECRET = "aidr-gateway-sign-v1";

    /**
     * The last two arguments are not part of the signature (the callers pass "").
     */
    public String sign(String json, String appId, String a, String b) {
        try {
            String id = appId == null ? "" : appId;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal((id + "&" + json).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) {
                hex.append(String.format("%02x", d & 0xff));
            }
            return URLEncoder.encode(json, "UTF-8")
                    + "&appId=" + URLEncoder.encode(id, "UTF-8")
                    + "&sign=" + hex;
        } catch (Exception e) {
            // HmacSHA256 and UTF-8 are always present on the platform.
            throw new IllegalStateException(e);
        }
    }
}
