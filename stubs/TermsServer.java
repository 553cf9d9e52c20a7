/*
 * Stand-in for the terms server: answers getLatest/{country}/.../{complianceLevel} with the country's
 * latest terms version from stubs/terms.properties. From the project's root: java stubs/TermsServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

public final class TermsServer {
    public static HttpServer start(int port) throws IOException {
        Properties terms = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/terms.properties"))) {
            terms.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, terms));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Properties terms) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int at = Arrays.asList(path).indexOf("getLatest");
        if (at < 0 || path.length != at + 9 || !path[at + 8].matches("ageGated|ageSensitive|fullyCompliant")) {
            send(exchange, 400, "text/plain", "Bad request path");
            return;
        }
        String country = path[at + 1];
        String version = terms.getProperty(country);
        if (version == null) {
            send(exchange, 404, "text/plain", "No terms for country " + country);
            return;
        }
        String accept = String.valueOf(exchange.getRequestHeaders().getFirst("Accept"));
        String countryJson = country.equals("null") ? "null" : "\"" + country + "\"";
        send(exchange, 200, accept.contains("application/json") ? "application/json" : "text/plain",
                "{\"countryCode\":" + countryJson + ",\"version\":" + version + "}");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Listening on port " + args[0]);
    }
}
