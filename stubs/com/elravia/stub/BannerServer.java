/*
 * Stand-in for the banner (ad) service that SliderLoader calls (http://www.api.example/app/sliders.php).
 * The service can't be had, so this plain HTTP server answers a POST to app/sliders.php with the
 * JSON file that the run gives (500 when the file can't be read) and serves the banner images from a
 * folder by file name. The app's URL names the host, so a run points the app's http at this server
 * with the JVM's http.proxyHost/http.proxyPort; a proxied request carries the absolute URL, so only
 * the path is matched.
 */
package com.elravia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class BannerServer {
    private final HttpServer server;
    private final File answer;
    private final File images;
    /** The POSTs to app/sliders.php answered so far. */
    public final AtomicInteger sliderRequests = new AtomicInteger();
    /** The Basetoken header of the last POST. */
    public volatile String lastToken;

    public BannerServer(File answer, File images) throws IOException {
        this.answer = answer;
        this.images = images;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file;
        String type;
        if (path.endsWith("/app/sliders.php") && "POST".equals(exchange.getRequestMethod())) {
            sliderRequests.incrementAndGet();
            lastToken = exchange.getRequestHeaders().getFirst("Basetoken");
            file = answer;
            type = "application/json";
        } else {
            file = new File(images, new File(path).getName());
            type = "image/png";
        }
        int code = file.isFile() ? 200 : file == answer ? 500 : 404;
        byte[] body = code == 200 ? Files.readAllBytes(file.toPath()) : ("error " + code).getBytes();
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? type : "text/plain");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
