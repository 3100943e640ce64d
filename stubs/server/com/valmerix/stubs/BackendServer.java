/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers every endpoint the app calls from the seed data (stubs/seed.json) and its
 * own state. Following, blocking and uploaded photos change that state; a reply is computed from
 * the request each time. An unknown token, user, course or endpoint gets an error reply.
 */
package com.valmerix.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class BackendServer {

    private static final int TIMELINE_PAGE = 2;
    private final JsonObject seed;
    private final Set<String> follows = new HashSet<>(); // "follower>followed"
    private final Set<String> blocks = new HashSet<>(); // "blocker>blocked"
    private final Map<String, String> photos = new HashMap<>(); // user id -> stored photo's name
    private final Path uploads = Files.createTempDirectory("valmerix-uploads");
    private final HttpServer server;

    /** Starts the server on 127.0.0.1 at the port given (0: a free one), with the seed file given. */
    public BackendServer(String seedFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile))) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement pair : seed.getAsJsonArray("follows")) {
            follows.add(pair.getAsJsonArray().get(0).getAsString() + ">" + pair.getAsJsonArray().get(1).getAsString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String endpoint = exchange.getRequestURI().getPath().substring(1);
            reply = endpoint.equals("uploadProfileImage")
                    ? upload(multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body))
                    : answer(endpoint, form(new String(body, UTF_8)));
        } catch (RuntimeException | IOException e) {
            status = e instanceof Refusal ? ((Refusal) e).status : 400;
            reply = object("error", String.valueOf(e.getMessage()));
        }
        byte[] out = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized JsonObject answer(String endpoint, Map<String, String> form) {
        if (endpoint.equals("getCourseDetailsLogout")) {
            return courseDetails(form.get("courseId"), null);
        }
        String viewer = signedIn(form.get("token"));
        switch (endpoint) {
            case "getAllCourseDetails":
                return courseDetails(form.get("courseId"), viewer);
            case "getUserSpecificCouponCode":
                return object("couponCode", user(viewer).get("couponCode").getAsString());
            case "userInfo": {
                String id = form.get("userid");
                JsonObject user = user(id);
                JsonObject reply = object("name", user.get("name").getAsString(), "bio", user.get("bio").getAsString(),
                        "categoryId", user.get("categoryId").getAsInt(),
                        "following", follows.contains(viewer + ">" + id), "blocked", blocks.contains(viewer + ">" + id));
                if (photos.containsKey(id)) {
                    reply.addProperty("photo", photos.get(id));
                }
                return reply;
            }
            case "commonCounts": {
                String id = knownUser(form.get("UserId"));
                return object("followers", followers(id), "following", follows.stream().filter(f -> f.startsWith(id + ">")).count(),
                        "courses", rows("courses", "creatorId", id).count(), "uploads", rows("uploads", "userId", id).count());
            }
            case "followUnFollow": {
                String id = knownUser(form.get("PeopleUserId"));
                boolean following = follows.add(viewer + ">" + id);
                if (!following) {
                    follows.remove(viewer + ">" + id);
                }
                return object("following", following, "followers", followers(id));
            }
            case "blockUser":
            case "unblockUser": {
                String pair = viewer + ">" + knownUser(form.get("RecieverId"));
                if (endpoint.equals("blockUser")) {
                    blocks.add(pair);
                } else {
                    blocks.remove(pair);
                }
                return object("blocked", blocks.contains(pair));
            }
            case "teacherUploaded":
                return object("uploads", rows("uploads", "userId", knownUser(form.get("userId")))
                        .map(u -> object("title", u.get("title").getAsString(), "type", u.get("type").getAsString()))
                        .collect(Collectors.toList()));
            case "createdCourses":
                return courses(rows("courses", "creatorId", knownUser(form.get("UserId"))));
            case "categoryCourses": {
                List<String> ids = Arrays.asList(form.getOrDefault("CategoryIds", "").split(","));
                return courses(rows("courses").filter(c -> ids.contains(c.get("categoryId").getAsString())));
            }
            case "otherProfileTopResult":
                return object("results", rows("results", "userId", knownUser(form.get("UserId")))
                        .sorted(Comparator.comparingDouble(r -> -r.get("score").getAsDouble() / r.get("max").getAsDouble()))
                        .limit(3)
                        .map(r -> object("test", r.get("test").getAsString(), "score", r.get("score").getAsInt() + "/" + r.get("max").getAsInt()))
                        .collect(Collectors.toList()));
            case "userTimeline": {
                String endDate = form.getOrDefault("EndDate", "");
                return object("posts", rows("posts", "userId", knownUser(form.get("userid")))
                        .filter(p -> endDate.isEmpty() || p.get("date").getAsString().compareTo(endDate) < 0)
                        .sorted(Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed())
                        .limit(TIMELINE_PAGE)
                        .map(p -> object("text", p.get("text").getAsString(), "date", p.get("date").getAsString()))
                        .collect(Collectors.toList()));
            }
            case "buyTogetherPackage":
                return object("packages", rows("packages", "categoryId", form.get("catId"))
                        .map(p -> object("title", p.get("title").getAsString(), "courses",
                                rows("courses").filter(c -> p.getAsJsonArray("courseIds").contains(c.get("id")))
                                        .map(c -> c.get("title").getAsString()).collect(Collectors.joining(" + ")),
                                "price", "Rs " + p.get("price").getAsInt()))
                        .collect(Collectors.toList()));
            default:
                throw new Refusal(404, "unknown endpoint " + endpoint);
        }
    }

    /** A course's tests; for a signed-in viewer each with the viewer's score, else asking to sign in. */
    private JsonObject courseDetails(String courseId, String viewer) {
        JsonObject course = rows("courses", "id", courseId).findFirst()
                .orElseThrow(() -> new Refusal(404, "unknown course " + courseId));
        List<String> items = new ArrayList<>();
        for (JsonElement test : course.getAsJsonArray("tests")) {
            String name = test.getAsString();
            items.add(name + " · " + (viewer == null ? "sign in to attempt" : rows("results", "userId", viewer)
                    .filter(r -> r.get("test").getAsString().equals(name)).findFirst()
                    .map(r -> "your score " + r.get("score").getAsInt() + "/" + r.get("max").getAsInt())
                    .orElse("not attempted")));
        }
        return object("courseId", courseId, "items", items);
    }

    private synchronized JsonObject upload(Map<String, String[]> parts) throws IOException {
        String viewer = signedIn(parts.containsKey("token") ? parts.get("token")[1] : null);
        String[] file = parts.get("file");
        if (file == null || file[0] == null || file[0].isEmpty()) {
            throw new Refusal(400, "no file");
        }
        Files.write(uploads.resolve(viewer + "-" + file[0]), file[1].getBytes(ISO_8859_1));
        photos.put(viewer, file[0]);
        return object("message", "Profile photo updated", "fileName", file[0], "size", file[1].length());
    }

    private JsonObject courses(Stream<JsonObject> courses) {
        return object("courses", courses.map(c -> object("title", c.get("title").getAsString(),
                "category", rows("categories", "id", c.get("categoryId").getAsString()).findFirst()
                        .map(k -> k.get("name").getAsString()).orElse(""))).collect(Collectors.toList()));
    }

    private long followers(String id) {
        return follows.stream().filter(f -> f.endsWith(">" + id)).count();
    }

    private String signedIn(String token) {
        return rows("users", "token", token).findFirst().orElseThrow(() -> new Refusal(401, "unknown token"))
                .get("id").getAsString();
    }

    private String knownUser(String id) {
        user(id);
        return id;
    }

    private JsonObject user(String id) {
        return rows("users", "id", id).findFirst().orElseThrow(() -> new Refusal(404, "unknown user " + id));
    }

    private Stream<JsonObject> rows(String table) {
        JsonArray rows = seed.getAsJsonArray(table);
        return rows.asList().stream().map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> rows(String table, String column, String value) {
        return rows(table).filter(row -> row.get(column).getAsString().equals(value));
    }

    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return fields;
    }

    /** A multipart body's parts by name, each as {file name or null, content as ISO-8859-1 text}. */
    private static Map<String, String[]> multipart(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Map<String, String[]> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find()) {
                continue;
            }
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headersEnd));
            parts.put(name.group(1), new String[]{fileName.find() ? fileName.group(1) : null,
                    part.substring(headersEnd + 4, part.length() - 2)});
        }
        return parts;
    }

    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
