/*
 * Stand-in for the station's web service, which can't be had here. Run it with
 *   java stubs/StationService.java stubs/station.json [port]
 * The data file is a JSON object whose keys are request paths and whose values are JSON arrays;
 * each array is served on its path (port 8008 unless given), anything else is 404.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StationService {

    public static void main(String[] args) throws IOException {
        start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8008);
        System.out.println("Station service on 127.0.0.1, serving " + args[0]);
    }

    public static HttpServer start(Path dataFile, int port) throws IOException {
        Map<String, String> arrays = arraysByKey(Files.readString(dataFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = arrays.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The text of each array that is a value of the top-level object, under its key.
     */
    static Map<String, String> arraysByKey(String json) {
        Map<String, String> arrays = new HashMap<>();
        String key = null;
        int depth = 0;
        int start = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = i + 1;
                while (json.charAt(end) != '"') {
                    end += json.charAt(end) == '\\' ? 2 : 1;
                }
                if (depth == 1) {
                    key = json.substring(i + 1, end);
                }
                i = end;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) {
                    start = i;
                }
            } else if ((c == '}' || c == ']') && --depth == 1) {
                arrays.put(key, json.substring(start, i + 1));
            }
        }
        return arrays;
    }
}
