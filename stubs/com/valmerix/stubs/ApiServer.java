package com.valmerix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Function;

/**
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on 127.0.0.1,
 * on a free port, that answers the app's endpoints from the users, follows, uploads and courses of
 * a data file (stubs/api-data.json). Each request is a JSON object of parameters; an error is a
 * 4xx status with {"error": ...}. Follows change in memory only.
 */
public final class ApiServer {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;

    public ApiServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile))) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        route("userInfo", this::userInfo);
        route("commonCounts", this::commonCounts);
        route("followUnFollow", this::followUnFollow);
        route("teacherUploadedData", request -> uploads(user(request, "userId")));
        route("getAllCourseDetails", request -> {
            signedIn(request);
            return course(request);
        });
        route("getCourseDetailsLogout", this::course);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String endpoint, Function<JsonObject, JsonObject> answer) {
        server.createContext("/" + endpoint, exchange -> {
            int status = 200;
            JsonObject reply;
            try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                reply = answer.apply(gson.fromJson(body, JsonObject.class));
            } catch (Refusal refusal) {
                status = refusal.status;
                reply = new JsonObject();
                reply.addProperty("error", refusal.getMessage());
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private JsonObject userInfo(JsonObject request) {
        JsonObject user = user(request, "userid");
        JsonObject reply = new JsonObject();
        reply.add("userId", user.get("id"));
        reply.add("name", user.get("name"));
        reply.add("details", user.get("details"));
        JsonObject me = find("users", "token", string(request, "token"));
        reply.addProperty("isFollowed", me != null && follow(me, user) != null);
        return reply;
    }

    private JsonObject commonCounts(JsonObject request) {
        String id = user(request, "UserId").get("id").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("followers", count("follows", "followed", id));
        reply.addProperty("following", count("follows", "follower", id));
        reply.addProperty("uploads", count("uploads", "userId", id));
        return reply;
    }

    /** Toggles whether the token's user follows PeopleUserId. */
    private JsonObject followUnFollow(JsonObject request) {
        JsonObject me = signedIn(request);
        JsonObject user = user(request, "PeopleUserId");
        JsonArray follows = data.getAsJsonArray("follows");
        JsonObject follow = follow(me, user);
        if (follow != null) {
            follows.remove(follow);
        } else {
            follow = new JsonObject();
            follow.add("follower", me.get("id"));
            follow.add("followed", user.get("id"));
            follows.add(follow);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("isFollowed", follow(me, user) != null);
        return reply;
    }

    private JsonObject uploads(JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonElement upload : data.getAsJsonArray("uploads")) {
            if (upload.getAsJsonObject().get("userId").equals(user.get("id"))) {
                items.add(upload);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        return reply;
    }

    private JsonObject course(JsonObject request) {
        JsonObject course = find("courses", "courseId", string(request, "courseId"));
        if (course == null) {
            throw new Refusal(404, "unknown course");
        }
        return course;
    }

    private JsonObject signedIn(JsonObject request) {
        JsonObject me = find("users", "token", string(request, "token"));
        if (me == null) {
            throw new Refusal(401, "sign in first");
        }
        return me;
    }

    private JsonObject user(JsonObject request, String key) {
        JsonObject user = find("users", "id", string(request, key));
        if (user == null) {
            throw new Refusal(404, "unknown user");
        }
        return user;
    }

    private JsonObject follow(JsonObject follower, JsonObject followed) {
        for (JsonElement element : data.getAsJsonArray("follows")) {
            JsonObject follow = element.getAsJsonObject();
            if (follow.get("follower").equals(follower.get("id")) && follow.get("followed").equals(followed.get("id"))) {
                return follow;
            }
        }
        return null;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int count(String list, String key, String value) {
        int count = 0;
        for (JsonElement element : data.getAsJsonArray(list)) {
            count += element.getAsJsonObject().get(key).getAsString().equals(value) ? 1 : 0;
        }
        return count;
    }

    private static String string(JsonObject request, String key) {
        return request.has(key) ? request.get(key).getAsString() : null;
    }

    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
