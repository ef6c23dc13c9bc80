/*
 * Stands in for the conference's API server (https://2017.conference.example/) and the host of its
 * venue scheme image (http://2017.eventapp.example/api/scheme), neither of which exists here. Serves
 * the app's paths on 127.0.0.1 from the data files of a folder, keeps posted ratings in memory, and
 * pointAppHere() sets the two system properties the app reads its addresses from.
 */
package conference;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ConferenceServer {

    private static final String JSON = "application/json; charset=utf-8";

    private final File dataDir;
    private final int requestedPort;
    private final ObjectMapper mapper = new ObjectMapper();
    /** Ratings posted to api/rate, oldest first. */
    private final List<Map<String, Object>> postedRatings = new ArrayList<>();
    private HttpServer server;

    /** Serves dataDir on an ephemeral port once started. */
    public ConferenceServer(File dataDir) {
        this(dataDir, 0);
    }

    public ConferenceServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.requestedPort = port;
    }

    public synchronized ConferenceServer start() throws IOException {
        // Binds only the loopback address and speaks plain HTTP, where the real API is reached
        // over HTTPS; a requested port of 0 lets the system pick a free one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public String getSchemeUrl() {
        // The scheme image comes from this same host and port under api/scheme, while the real
        // image is served from a host of its own.
        return getApiUrl() + "api/scheme";
    }

    /** Sets conference.api.url and conference.scheme.url to this server. */
    public ConferenceServer pointAppHere() {
        System.setProperty("conference.api.url", getApiUrl());
        System.setProperty("conference.scheme.url", getSchemeUrl());
        return this;
    }

    /** A copy of the ratings posted so far. */
    public List<Map<String, Object>> getPostedRatings() {
        synchronized (postedRatings) {
            return new ArrayList<>(postedRatings);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            if (get && path.equals("/lang/ru/api/tracks")) {
                sendTracks(exchange);
            } else if (get && path.equals("/api/rate")) {
                sendRatings(exchange);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/rate")) {
                postRating(exchange);
            } else if (get && path.equals("/api/map")) {
                sendFile(exchange, "map.json", JSON);
            } else if (get && path.equals("/api/aboutconf")) {
                sendFile(exchange, "about.json", JSON);
            } else if (get && path.equals("/api/scheme")) {
                sendFile(exchange, "scheme.png", "image/png");
            } else {
                send(exchange, 404, null, null);
            }
        } catch (IOException | RuntimeException e) {
            if (exchange.getResponseCode() == -1) {
                send(exchange, 500, null, null);
            }
        } finally {
            exchange.close();
        }
    }

    /** Keeps the posted JSON object; 400 when the body is not one. */
    private void postRating(HttpExchange exchange) throws IOException {
        Map<String, Object> rating;
        try {
            rating = mapper.readValue(exchange.getRequestBody(), new TypeReference<LinkedHashMap<String, Object>>() { });
        } catch (JsonProcessingException e) {
            rating = null;
        }
        if (rating == null) {
            send(exchange, 400, null, null);
            return;
        }
        synchronized (postedRatings) {
            postedRatings.add(rating);
        }
        send(exchange, 200, null, null);
    }

    /** 304 when If-Modified-Since is not before the file's last change (in whole seconds). */
    private void sendTracks(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "tracks.json");
        if (!file.isFile()) {
            send(exchange, 404, null, null);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modified = file.lastModified() / 1000 * 1000;
        exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(modified)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                if (format.parse(since).getTime() >= modified) {
                    send(exchange, 304, null, null);
                    return;
                }
            } catch (ParseException e) {
                // An unreadable date is answered as if the header were missing.
            }
        }
        send(exchange, 200, JSON, Files.readAllBytes(file.toPath()));
    }

    /** The ratings of ratings.json (optional) and the posted ones whose device_id is the id asked for. */
    private void sendRatings(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        List<Map<String, Object>> all = new ArrayList<>();
        File file = new File(dataDir, "ratings.json");
        if (file.isFile()) {
            all.addAll(mapper.readValue(file, new TypeReference<List<LinkedHashMap<String, Object>>>() { }));
        }
        all.addAll(getPostedRatings());
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rating : all) {
            Object deviceId = rating.get("device_id");
            if (id == null ? deviceId == null : deviceId != null && id.equals(String.valueOf(deviceId))) {
                found.add(rating);
            }
        }
        send(exchange, 200, JSON, mapper.writeValueAsBytes(found));
    }

    private void sendFile(HttpExchange exchange, String name, String type) throws IOException {
        File file = new File(dataDir, name);
        if (file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, null, null);
        }
    }

    /** A null body sends none. */
    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Serves the folder args[0] (default stubs/data) on port args[1] (default any) until killed. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ConferenceServer server = new ConferenceServer(dir, port).start();
        System.out.println("Serving " + dir.getAbsolutePath());
        System.out.println("conference.api.url=" + server.getApiUrl());
        System.out.println("conference.scheme.url=" + server.getSchemeUrl());
    }
}
