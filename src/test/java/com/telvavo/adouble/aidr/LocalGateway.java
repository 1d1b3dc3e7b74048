package com.telvavo.adouble.aidr;

import java.io.File;
import java.nio.file.Files;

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
}
