/*
 * Holds the server addresses as mutable static fields. environment picks an entry,
 * configureEnvironment copies that entry's address into the five URL fields and a display name,
 * and the nested classes capture query URLs from those fields. The order matters: set environment,
 * call configureEnvironment, and only then touch a nested class. fileUploadUrl and appDirectory
 * are not changed by configureEnvironment.
 */
package com.telvavo.adouble.aidr.common;

import android.os.Environment;

public class ServerConfig {

    /**
     * Defaults to "11"; it is compared with equals, so it must not be null when
     * configureEnvironment runs.
     */
    public static String environment = "11";
    /**
     * Label of the selected environment; empty until a branch of configureEnvironment sets it.
     */
    public static String environmentName = "";
    /**
     * The URL fields stay null until configureEnvironment matches an environment.
     */
    public static String baseUrl;
    public static String contentDirectory = "";
    public static String unzipDirectory = "";
    public static String imageUrl;
    public static String apiUrl;
    public static int appVersion;
    public static String uploadUrl;
    public static String resultUrl;
    /**
     * The face and witness photo uploads go to this address, outside the environments.
     */
    public static String fileUploadUrl = "http://203.0.113.10:30001/gateway-0.0.1-SNAPSHOT/fileUpload";
    /**
     * Evaluated once, when ServerConfig is initialized; it ends in a slash so a file name can be
     * appended directly.
     */
    public static final String appDirectory = Environment.getExternalStorageDirectory() + "/exampleApk/";
    private static String tempValue = "";

    //配置信息
    public static void configureEnvironment() {
        // Checks "0" through "12" in turn; the matching branch sets all five URL fields to one
        // shared value, and a value matching none leaves every field as it was, which is null on a
        // first call.
        if(environment.equals("0")){
            environmentName = "开发";
            baseUrl = "https://mobile-dr.partner.example";
            imageUrl = "https://mobile-dr.partner.example";
            apiUrl = "https://mobile-dr.partner.example";
            uploadUrl = "https://mobile-dr.partner.example";
            resultUrl = "https://mobile-dr.partner.example";

        }else if (environment.equals("1")) {
            environmentName = "Partner外网测试";
            baseUrl = "203.0.113.1:8080";
            imageUrl = "203.0.113.1:8080";
            apiUrl = "203.0.113.1:8080";
            uploadUrl = "203.0.113.1:8080";
            resultUrl = "203.0.113.1:8080";
        } else if (environment.equals("2")) {
            environmentName = "Partner内网测试";
            baseUrl = "http://10.125.4.33:8082";
            imageUrl = "http://10.125.4.33:8082";
            apiUrl = "http://10.125.4.33:8082";
            uploadUrl = "http://10.125.4.33:8082";
            resultUrl = "http://10.125.4.33:8082";
        } else if (environment.equals("3")) {
            environmentName = "Partner临时测试测试";
            baseUrl = "http://10.125.4.36:8080";
            imageUrl = "http://10.125.4.36:8080";
            apiUrl = "http://10.125.4.36:8080";
            uploadUrl = "http://10.125.4.36:8080";
            resultUrl = "http://10.125.4.36:8080";
        } else if (environment.equals("4")) {
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://sit-aidr.company.example:8091";
            imageUrl = "http://sit-aidr.company.example:8091";
            apiUrl = "http://sit-aidr.company.example:8091";
            uploadUrl = "http://sit-aidr.company.example:8091";
            resultUrl = "http://sit-aidr.company.example:8091";
        }else if (environment.equals("5")){
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://203.0.113.2:8081";
            imageUrl = "http://203.0.113.2:8081";
            apiUrl = "http://203.0.113.2:8081";
            uploadUrl = "http://203.0.113.2:8081";
            resultUrl = "http://203.0.113.2:8081";
        }else if (environment.equals("6")){
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://203.0.113.3:8081";
            imageUrl = "http://203.0.113.3:8081";
            apiUrl = "http://203.0.113.3:8081";
            uploadUrl = "http://203.0.113.3:8081";
            resultUrl = "http://203.0.113.3:8081";
        }else if (environment.equals("7")){
            environmentName = "Vendor开发环境测试";
            baseUrl = "http://203.0.113.4:8090";
            imageUrl = "http://203.0.113.4:8090";
            apiUrl = "http://203.0.113.4:8090";
            uploadUrl = "http://203.0.113.4:8090";
            resultUrl = "http://203.0.113.4:8090";
        }else if (environment.equals("8")){
            baseUrl = "http://uat-aidr.company.example:8092";
            imageUrl = "http://uat-aidr.company.example:8092";
            apiUrl = "http://uat-aidr.company.example:8092";
            uploadUrl = "http://uat-aidr.company.example:8092";
            resultUrl = "http://uat-aidr.company.example:8092";
        }else if (environment.equals("9")){
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://pr-aidr.company.example:8093";
            imageUrl = "http://pr-aidr.company.example:8093";
            apiUrl = "http://pr-aidr.company.example:8093";
            uploadUrl = "http://pr-aidr.company.example:8093";
            resultUrl = "http://pr-aidr.company.example:8093";
        }else if (environment.equals("10")){
            environmentName = "Partner4G网测试 https";

            baseUrl = "https://prod-aidr.company.example";
            imageUrl = "https://prod-aidr.company.example";
            apiUrl = "https://prod-aidr.company.example";
            uploadUrl = "https://prod-aidr.company.example";
            resultUrl = "https://prod-aidr.company.example";
        }else if (environment.equals("11")){
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://203.0.113.5:30001/gateway-0.0.1-SNAPSHOT/request";
            imageUrl = "http://203.0.113.5:30001/gateway-0.0.1-SNAPSHOT/request";
            apiUrl = "http://203.0.113.5:30001/gateway-0.0.1-SNAPSHOT/request";
            uploadUrl = "http://203.0.113.5:30001/gateway-0.0.1-SNAPSHOT/request";
            resultUrl = "http://203.0.113.5:30001/gateway-0.0.1-SNAPSHOT/request";
        }else if (environment.equals("12")){
            environmentName = "Partner4G网测试 https";
            baseUrl = "http://203.0.113.6:8080";
            imageUrl = "http://203.0.113.6:8080";
            apiUrl = "http://203.0.113.6:8080";
            uploadUrl = "http://203.0.113.6:8080";
            resultUrl = "http://203.0.113.6:8080";
        }
    }

    /**
     * Each nested class freezes its URL on first access. If configureEnvironment has not run yet,
     * baseUrl is null and the value becomes "null?driver=android&para=".
     */
    public static class BaseUrls {
        /**
         * Calling configureEnvironment again after BaseUrls has loaded changes baseUrl but not
         * this value. The prefix ends in para=, so whatever is appended becomes that parameter's
         * value.
         */
        public final static String baseQueryUrl = baseUrl + "?driver=android&para=";
    }

    public static class ImageUrls {
        /**
         * Captured once from imageUrl, in the same way as BaseUrls.
         */
        public final static String imageQueryUrl = imageUrl + "?driver=android&para=";
    }

    public static class ResultUrls {
        /**
         * Both fields name ServerConfig.apiUrl explicitly, because inside this class the plain
         * name means the nested apiUrl field, which neither initializer may read: the first would
         * be a forward reference and the second a self-reference.
         */
        public final static String apiQueryUrl = ServerConfig.apiUrl + "?driver=android&para=";
        public final static String apiUrl = ServerConfig.apiUrl;
    }

    public static class UploadUrls {
        public final static String uploadQueryUrl = uploadUrl + "?driver=android&para=";
        /**
         * Qualified for the same reason: a plain resultUrl here would make this field read itself.
         */
        public final static String resultUrl = ServerConfig.resultUrl;
    }
}
