// Stand-in for the company's own account server that EmailSingInActivity reaches through the Retrofit
// interface ru.ralvaren.ceilings1c.Api (api/users_200100 and api/registration). The real server is a
// sign-in service that can't be had here, so this one runs on this machine (loopback, port PORT; the
// app reads its address from the string resource auth_server_url, values/strings.xml).
// It answers only from the accounts it keeps: an account registered through api/registration is kept
// inactive ("active": "0"), and nothing here activates one (only a test's own data can); an unknown
// key is refused (HTTP 401). Accounts live in memory for the life of the process.
// Run alone: java -cp <classes and gson> authserver.AuthServer
package authserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class AuthServer {

    /** The port of auth_server_url. */
    public static final int PORT = 8765;

    /** Account records by key = sha512(email + password + "examplesalt"), as the app sends it. */
    static final Map<String, Map<String, String>> ACCOUNTS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private AuthServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "auth-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/api/users_200100", AuthServer::authorization);
        server.createContext("/api/registration", AuthServer::registration);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets every account. */
    public static void clear() {
        ACCOUNTS.clear();
    }

    /** GET api/users_200100?key=K: {"user": {...}} for a kept account, otherwise 401. */
    private static void authorization(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> user = query.get("key") == null ? null : ACCOUNTS.get(query.get("key"));
        if (user == null) {
            answer(exchange, 401, Collections.singletonMap("error", "unknown key"));
        } else {
            answer(exchange, 200, Collections.singletonMap("user", user));
        }
    }

    /**
     * POST api/registration (cname, company, city, email, phone, password = the key): keeps a new,
     * inactive account; {"status": false} when the e-mail or a field is missing or already kept.
     */
    private static void registration(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(readBody(exchange.getRequestBody()));
        String email = form.get("email");
        String key = form.get("password");
        boolean ok = "POST".equals(exchange.getRequestMethod()) && email != null && !email.isEmpty()
                && key != null && !key.isEmpty() && !ACCOUNTS.containsKey(key);
        for (Map<String, String> user : ACCOUNTS.values()) {
            if (email != null && email.equalsIgnoreCase(user.get("email"))) ok = false;
        }
        if (ok) {
            Map<String, String> user = new LinkedHashMap<>();
            user.put("uid", newUid());
            user.put("email", email);
            user.put("cname", form.get("cname"));
            user.put("company", form.get("company"));
            user.put("city", form.get("city"));
            user.put("phone", form.get("phone"));
            user.put("role", "1");
            user.put("active", "0");
            user.put("u_slave", "0");
            ACCOUNTS.put(key, user);
        }
        answer(exchange, 200, Collections.singletonMap("status", ok));
    }

    private static void answer(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Account server stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
