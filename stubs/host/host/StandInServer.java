/*
 * Stand-in server for the three servers the app talks to and that can't be had here, in memory on
 * the JDK's HTTP server:
 * - the push-notification API under /sv_app_noti/api/ (users, their devices and push messages;
 *   POST push_message is the push console's own call that sends a message to a user);
 * - the product check, POST /api/dp_check: a licence check, so it always refuses;
 * - the portal: /signin?member=&role= (mkt, inf or none) starts a session, /MobileApp/GetCookie
 *   answers the session's alsalin_id header, any other page is a small HTML page with the
 *   visitor's app_country and app_language headers, and any .png path is a small image.
 * The start command (README) starts it on a port, through host.AppHost.
 */
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInServer {

    private static final String API = "/sv_app_noti/api/";
    private static final Pattern ADD_DEVICE = Pattern.compile("application_user/([^/]+)/add_device");
    private static final Pattern USER = Pattern.compile("application_user/([^/]+)");
    private static final Pattern MESSAGE = Pattern.compile("push_message/(\\d+)");

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, String> sessions = new HashMap<>();

    private static final class User {
        String unique_id;
        String type_user;
        String environment;
        List<String> devices = new ArrayList<>();
        int unread_count;
    }

    private static final class Message {
        transient String user;
        int id;
        String title;
        String body;
        String type;
        String target_url;
        String create_dt;
        int is_read;
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port; 0 picks a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /** The server's base URL, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (path.startsWith(API)) {
            api(exchange, path.substring(API.length()), params);
        } else if (path.equals("/api/dp_check")) {
            Map<String, String> refusal = new HashMap<>();
            refusal.put("result", "fail");
            refusal.put("message", "Product key \"" + params.getOrDefault("product_key", "") + "\" is not licensed for this app.");
            send(exchange, 200, "application/json", gson.toJson(refusal));
        } else if (path.equals("/signin")) {
            String session = UUID.randomUUID().toString();
            String role = params.getOrDefault("role", "none");
            sessions.put(session, role.equals("none") ? params.get("member") : params.get("member") + "#" + role);
            exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
            send(exchange, 200, "text/html", "<html><body>Signed in as " + params.get("member") + "</body></html>");
        } else if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } else {
            if (path.equals("/MobileApp/GetCookie")) {
                String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
                Matcher session = Pattern.compile("session=([^;\\s]+)").matcher(cookies);
                if (session.find() && sessions.containsKey(session.group(1))) {
                    exchange.getResponseHeaders().add("alsalin_id", sessions.get(session.group(1)));
                }
            }
            exchange.getResponseHeaders().add("app_country", url() + "/th/");
            exchange.getResponseHeaders().add("app_language", "th");
            send(exchange, 200, "text/html", "<html><body><h1>Portal</h1><p>" + path + "</p></body></html>");
        }
    }

    private void api(HttpExchange exchange, String call, Map<String, String> params) throws IOException {
        boolean post = exchange.getRequestMethod().equals("POST");
        Matcher matcher;
        if (post && call.equals("application_user/create_new_user")) {
            String id = params.get("unique_id");
            if (users.containsKey(id)) {
                error(exchange, 400, "The user " + id + " already exists.");
                return;
            }
            User user = new User();
            user.unique_id = id;
            user.type_user = params.get("type_user");
            user.environment = params.get("environment");
            users.put(id, user);
            send(exchange, 200, "application/json", gson.toJson(user(id)));
        } else if (post && (matcher = ADD_DEVICE.matcher(call)).matches()) {
            User user = users.get(matcher.group(1));
            if (user == null) {
                error(exchange, 400, "The user " + matcher.group(1) + " does not exist.");
                return;
            }
            user.devices.add(params.get("device_token"));
            send(exchange, 200, "application/json", gson.toJson(user(user.unique_id)));
        } else if (!post && (matcher = USER.matcher(call)).matches()) {
            send(exchange, 200, "application/json", gson.toJson(user(matcher.group(1))));
        } else if (call.equals("push_message")) {
            if (post) {
                Message message = new Message();
                message.user = params.get("user");
                message.id = messages.size() + 1;
                message.title = params.get("title");
                message.body = params.get("body");
                message.type = params.getOrDefault("type", "inside");
                message.target_url = params.getOrDefault("target_url", "");
                message.create_dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                messages.add(message);
                send(exchange, 200, "application/json", gson.toJson(message));
                return;
            }
            List<Message> list = new ArrayList<>();
            for (Message message : messages) {
                if (message.user.equals(params.get("user"))) {
                    list.add(message);
                }
            }
            Collections.reverse(list);
            send(exchange, 200, "application/json", gson.toJson(list));
        } else if (!post && (matcher = MESSAGE.matcher(call)).matches() && Integer.parseInt(matcher.group(1)) <= messages.size()) {
            Message message = messages.get(Integer.parseInt(matcher.group(1)) - 1);
            message.is_read = 1;
            send(exchange, 200, "application/json", gson.toJson(message));
        } else {
            error(exchange, 404, "No such call: " + exchange.getRequestMethod() + " " + call);
        }
    }

    /** A stored user as the API shows it, or just the unread count for a user never created. */
    private User user(String id) {
        User user = users.containsKey(id) ? users.get(id) : new User();
        user.unread_count = 0;
        for (Message message : messages) {
            if (message.user.equals(id) && message.is_read == 0) {
                user.unread_count++;
            }
        }
        return user;
    }

    private void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "application/json", gson.toJson(Collections.singletonMap("errors", Collections.singletonMap("message", message))));
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
