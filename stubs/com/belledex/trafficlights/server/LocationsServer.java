package com.belledex.trafficlights.server;

import com.belledex.trafficlights.API.ApiClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's locations service, which can't be had here: on the address that
 * ApiClient.API_URL names, it answers each request with the crossings of a JSON file, read anew
 * each time.
 */
public class LocationsServer {

    public static HttpServer start(final Path file) throws IOException {
        URI address = URI.create(ApiClient.API_URL);
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(final String[] args) throws IOException {
        start(Paths.get(args[0]));
        System.out.println("Serving " + args[0] + " at " + ApiClient.API_URL);
    }
}
