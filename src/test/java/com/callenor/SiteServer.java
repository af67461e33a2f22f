/*
 * One handler answers every path: a test page from the map first, then a file from the stubs/site
 * tree, else a 404.
 */
package com.callenor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves stubs/site on a free port of 127.0.0.1 with Content-Length (chunked instead when
 * {@link #chunked} is set), its pages' links pointed at this server, plus the extra pages a test puts
 * in {@link #pages}.
 */
final class SiteServer implements AutoCloseable {
    /**
     * Keys are request paths matched exactly, such as "/plain/", and they win over a file at the
     * same path.
     */
    final Map<String, String> pages = new HashMap<>();
    final String base;
    boolean chunked;
    private final HttpServer server;

    SiteServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path ending in a slash maps to that directory's index.html, so /p/photo/ serves
            // stubs/site/p/photo/index.html.
            File file = new File("stubs/site" + path, path.endsWith("/") ? "index.html" : "");
            byte[] body = null;
            if (pages.containsKey(path)) {
                body = pages.get(path).getBytes(StandardCharsets.UTF_8);
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".html")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("http://127.0.0.1:8000/", base)
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
            // For HttpExchange, a length of -1 sends no body, 0 switches to chunked encoding and a
            // positive value sets Content-Length, so a 404 goes out empty.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : chunked ? 0 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
