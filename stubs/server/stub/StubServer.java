/*
 * Stand-in for the weather service (the YQL weather.forecast query of Constant.url_start and
 * url_end) and for the update server, on 127.0.0.1. Run alone from the project's root:
 *     java stubs/server/stub/StubServer.java 8085
 * GET /v1/public/yql answers for the city in the query's text="city, ..." part with that city's
 * line of stubs/server/weather.txt, in the service's JSON shape; a city not in the file gets
 * count 0 and no results. Any other GET serves the file at that path under stubs/server/www.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Path HOME = Paths.get("stubs", "server");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/public/yql", StubServer::weather);
        server.createContext("/", StubServer::file);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static void weather(HttpExchange exchange) throws IOException {
        Matcher text = Pattern.compile("text=\"([^\",]*)").matcher(exchange.getRequestURI().getQuery());
        String city = text.find() ? text.group(1).trim() : "";
        String answer = "{\"query\":{\"count\":0,\"results\":null}}";
        // A line: city|country|code|temp|text, then seven days of code,date,day,high,low,text.
        for (String line : Files.readAllLines(HOME.resolve("weather.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equalsIgnoreCase(city)) {
                StringBuilder forecast = new StringBuilder();
                for (int i = 5; i < f.length; i++) {
                    forecast.append(i > 5 ? "," : "").append(String.format("{\"code\":\"%s\",\"date\":\"%s\","
                            + "\"day\":\"%s\",\"high\":\"%s\",\"low\":\"%s\",\"text\":\"%s\"}", (Object[]) f[i].split(",")));
                }
                answer = String.format("{\"query\":{\"count\":1,\"results\":{\"channel\":{\"location\":{\"city\":\"%s\","
                        + "\"country\":\"%s\"},\"item\":{\"condition\":{\"code\":\"%s\",\"temp\":\"%s\",\"text\":\"%s\"},"
                        + "\"forecast\":[%s]}}}}}", f[0], f[1], f[2], f[3], f[4], forecast);
            }
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange exchange) throws IOException {
        Path path = HOME.resolve("www").resolve(exchange.getRequestURI().getPath().substring(1));
        if (Files.isRegularFile(path)) {
            send(exchange, 200, Files.readAllBytes(path));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
