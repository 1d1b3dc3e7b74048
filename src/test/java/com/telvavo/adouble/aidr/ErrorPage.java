package com.telvavo.adouble.aidr;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A server error page in place of the gateway, on its port, as a proxy answers while the back end
 * is down; it notes what the app's network threads throw. close() brings the gateway back.
 */
public final class ErrorPage implements AutoCloseable {
    private static final byte[] PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes();
    private final AtomicInteger served = new AtomicInteger();
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private final HttpServer server;

    public ErrorPage() throws Exception {
        LocalGateway.start().stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), LocalGateway.start().port()), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(502, PAGE.length);
            exchange.getResponseBody().write(PAGE);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** Waits until the page has been served n times in all and the app's calls have handled it; fails on a crash. */
    public void awaitHandled(int n) throws Exception {
        ShellTestSupport.waitFor(n + " error pages handled", () -> served.get() >= n && !callRunning());
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed on the error page", crashes.get(0));
        }
    }

    /** OkHttp names the thread of a call after its URL while the call and its callback run. */
    private static boolean callRunning() throws Exception {
        String prefix = "OkHttp " + LocalGateway.start().origin() + "/";
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() throws Exception {
        server.stop(0);
        Thread.setDefaultUncaughtExceptionHandler(before);
        LocalGateway.start().restart();
    }
}
