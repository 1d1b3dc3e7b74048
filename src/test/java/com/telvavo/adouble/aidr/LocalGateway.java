package com.telvavo.adouble.aidr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;

/**
 * One gateway stand-in for the whole test run, on a free loopback port; the app is pointed at it
 * through the aidr.gateway setting before any test's application starts.
 */
public class LocalGateway {
    private static Gateway gateway;

    public static synchronized Gateway start() throws Exception {
        if (gateway == null) {
            File storage = Files.createTempDirectory("gateway").toFile();
            gateway = Gateway.start(0, storage);
            System.setProperty(MyApplication.GATEWAY_PROPERTY, gateway.origin());
        }
        return gateway;
    }

    /** The entries the gateway stand-in recorded for an operation (its records/<op>.jsonl), oldest first. */
    public static List<JSONObject> records(String op) throws Exception {
        File file = new File(start().storageDir(), "records/" + op + ".jsonl");
        List<JSONObject> lines = new ArrayList<JSONObject>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(JSON.parseObject(line));
                }
            }
        }
        return lines;
    }
}
