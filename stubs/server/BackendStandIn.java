package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's server, which can't be had (see BACKEND.md). A small HTTP server on
 * 127.0.0.1 answers every call of app.network.ApiService under the path of AppUtils' given URL.
 * Cities, categories, merchants, bundles, discount codes, seeded check-ins, support, about and
 * changelog come from the data file /server/backend-data.json; accounts, SMS codes (printed and
 * kept), sessions, OTP secrets, subscriptions and payments live in memory. A payment of more than
 * zero stays unpaid: only a test's own call to markPaid settles it, never a request.
 */
public class BackendStandIn {

    static final String PREFIX = "/api/0.0/";
    static final String JSON = "application/json; charset=utf-8";
    static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern MOBILE = Pattern.compile("09\\d{9}");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final JsonObject data;
    final HttpServer http;

    final Map<String, User> users = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, String> registrationCodes = new HashMap<>();
    final Map<String, String> resetCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final List<Subscription> subscriptions = new ArrayList<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, String> instances = new LinkedHashMap<>();
    int nextUserId;
    int nextSubscriptionId = 1;

    static class User {
        int id;
        String mobile, passwordHash, secret;
        int switchesUsed;
    }

    static class Session {
        String token, fingerprint;
        User user;
        long expires;
    }

    static class Subscription {
        int id;
        User user;
        JsonObject bundle;
        String createdAt, activatedAt, expiration;
    }

    static class Payment {
        String rayId, gatewayId, redirectUrl;
        User user;
        JsonObject bundle;
        long amount;
        boolean paid;
    }

    static class Answer {
        final int status;
        final String type;
        final byte[] body;
        String location;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A refusal answered as {"errors":[{"message":...}]} with its status. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    BackendStandIn(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
                BackendStandIn.class.getResourceAsStream("/server/backend-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        nextUserId = setting("first_user_id");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on the port (0 = any free port). */
    public static BackendStandIn start(int port) {
        try {
            return new BackendStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last registration or reset code printed for the number, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /**
     * Settles an unpaid payment as a test's own call (no request can): its bundle becomes a reserved
     * subscription of the payer. False when the ray id is unknown or already paid.
     */
    public synchronized boolean markPaid(String rayId) {
        Payment payment = payments.get(rayId);
        if (payment == null || payment.paid) return false;
        payment.paid = true;
        reserve(payment);
        return true;
    }

    public static void main(String[] args) {
        BackendStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + server.baseUrl());
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange);
        } catch (Refusal refusal) {
            answer = error(refusal.status, refusal.getMessage());
        } catch (RuntimeException e) {
            System.err.println("backend stand-in: " + e);
            answer = error(422, message("bad_request"));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        if (answer.location != null) exchange.getResponseHeaders().set("Location", answer.location);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    Answer route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) throw refuse(404, "not_found");
        String call = exchange.getRequestMethod() + " " + path.substring(PREFIX.length());
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (call) {
            case "POST auth/check":
                return ok(check(JsonParser.parseString(body).getAsJsonObject()));
            case "POST auth/login":
                return ok(login(decode(body)));
            case "POST auth/verify":
                return ok(verify(decode(body)));
            case "POST auth/password/forget":
                return ok(forget(JsonParser.parseString(body).getAsJsonObject()));
            case "POST auth/password/reset":
                return ok(reset(decode(body)));
            case "GET users/me":
                return ok(me(caller(exchange)));
            case "GET cities":
                caller(exchange);
                return ok(envelope(expand(data.get("cities"))));
            case "GET categories":
                caller(exchange);
                return ok(envelope(expand(data.get("categories"))));
            case "GET merchants":
                caller(exchange);
                return ok(envelope(search(query)));
            case "GET bundles":
                caller(exchange);
                return ok(envelope(bundlesForSale()));
            case "GET subscriptions":
                return ok(envelope(subscriptionsOf(caller(exchange), query)));
            case "POST subscriptions/activate":
                return ok(envelope(activate(caller(exchange), decode(body).get("id"))));
            case "POST txns":
                return ok(envelope(transaction(caller(exchange), decode(body))));
            case "GET checkins":
                return ok(envelope(checkins(caller(exchange))));
            case "POST firebase/messaging/instances": {
                Map<String, String> form = decode(body);
                return ok(envelope(instance(form.get("instance_id"), form.getOrDefault("client", ""))));
            }
            case "GET statics/support":
                return ok(envelope(data.get("support")));
            case "GET statics/about/android.html":
                return ok(envelope(data.get("about")));
            case "GET statics/changelog/android-customer.all":
                return ok(envelope(changelog()));
        }
        Matcher matcher;
        if ((matcher = Pattern.compile("GET merchants/(\\d+)").matcher(call)).matches()) {
            caller(exchange);
            JsonObject merchant = find("merchants", Integer.parseInt(matcher.group(1)));
            if (merchant == null) throw refuse(404, "unknown_merchant");
            JsonArray one = new JsonArray();
            one.add(expand(merchant));
            return ok(envelope(one));
        }
        if ((matcher = Pattern.compile("PUT firebase/messaging/instances/([^/]+)").matcher(call)).matches()) {
            return ok(envelope(instance(matcher.group(1), "user:" + caller(exchange).id)));
        }
        if ((matcher = Pattern.compile("GET gateway/([0-9a-f]+)").matcher(call)).matches()) {
            return gateway(matcher.group(1));
        }
        if ((matcher = Pattern.compile("GET media/([\\w.-]+)\\.png").matcher(call)).matches()) {
            return new Answer(200, "image/png", picture(matcher.group(1)));
        }
        throw refuse(404, "not_found");
    }

    // ---- accounts and sessions ----

    JsonObject check(JsonObject request) {
        String mobile = mobile(request.has("username") ? request.get("username").getAsString() : null);
        User user = users.get(mobile);
        if (user == null) issueCode(registrationCodes, mobile, "registration");
        JsonObject switches = new JsonObject();
        switches.addProperty("allowed", setting("switches_allowed"));
        switches.addProperty("used", user == null ? 0 : user.switchesUsed);
        JsonObject otpSessions = new JsonObject();
        otpSessions.addProperty("online", user == null ? 0 : openSessions(user).size());
        otpSessions.addProperty("allowed", setting("sessions_allowed"));
        otpSessions.add("switches", switches);
        JsonObject meta = new JsonObject();
        meta.addProperty("has_password", user != null && user.passwordHash != null);
        meta.add("otp_sessions", otpSessions);
        JsonObject answer = envelope(new JsonObject());
        answer.remove("data");
        answer.add("meta", meta);
        return answer;
    }

    JsonObject login(Map<String, String> form) {
        User user = users.get(mobile(form.get("username")));
        if (user == null) throw refuse(404, "unknown_user");
        if (!hash(form.get("password")).equals(user.passwordHash)) throw refuse(422, "wrong_password");
        return openSession(user, form);
    }

    JsonObject verify(Map<String, String> form) {
        String mobile = mobile(form.get("username"));
        if (users.containsKey(mobile)) throw refuse(422, "already_registered");
        String code = registrationCodes.get(mobile);
        if (code == null || !code.equals(form.get("code"))) throw refuse(422, "wrong_code");
        String password = password(form.get("password"));
        registrationCodes.remove(mobile);
        User user = new User();
        user.id = nextUserId++;
        user.mobile = mobile;
        user.passwordHash = hash(password);
        users.put(mobile, user);
        return openSession(user, form);
    }

    JsonObject forget(JsonObject request) {
        String mobile = mobile(request.has("username") ? request.get("username").getAsString() : null);
        if (!users.containsKey(mobile)) throw refuse(404, "unknown_user");
        issueCode(resetCodes, mobile, "password reset");
        JsonObject sent = new JsonObject();
        sent.addProperty("username", mobile);
        sent.addProperty("sent", true);
        return envelope(sent);
    }

    JsonObject reset(Map<String, String> form) {
        User user = users.get(mobile(form.get("username")));
        if (user == null) throw refuse(404, "unknown_user");
        String code = resetCodes.get(user.mobile);
        if (code == null || !code.equals(form.get("code"))) throw refuse(422, "wrong_code");
        user.passwordHash = hash(password(form.get("password")));
        resetCodes.remove(user.mobile);
        return openSession(user, form);
    }

    /**
     * A new session with a new access token and a new OTP secret for the user, so a device still
     * holding the old secret sees another hash on users/me. When the allowed sessions are all open
     * the oldest is closed, which counts one device switch.
     */
    JsonObject openSession(User user, Map<String, String> form) {
        List<Session> open = openSessions(user);
        if (open.size() >= setting("sessions_allowed")) {
            if (user.switchesUsed >= setting("switches_allowed")) throw refuse(422, "switches_used");
            user.switchesUsed++;
            for (int i = 0; i <= open.size() - setting("sessions_allowed"); i++) sessions.remove(open.get(i).token);
        }
        Session session = new Session();
        session.token = hex(32);
        session.user = user;
        session.fingerprint = form.get("meta[client_fingerprint]");
        session.expires = System.currentTimeMillis() + setting("token_ttl_seconds") * 1000L;
        sessions.put(session.token, session);
        byte[] secret = new byte[20];
        random.nextBytes(secret);
        user.secret = base32(secret);

        JsonObject otp = data.getAsJsonObject("otp").deepCopy();
        otp.addProperty("secret", user.secret);
        otp.addProperty("account", user.mobile);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", session.token);
        token.addProperty("expires_in", setting("token_ttl_seconds"));
        token.addProperty("token_type", "Bearer");
        JsonObject result = new JsonObject();
        result.add("user", userJson(user));
        result.add("otp_generator", otp);
        result.add("token", token);
        JsonObject answer = envelope(result);
        JsonObject meta = new JsonObject();
        meta.addProperty("server_fingerprint", data.getAsJsonObject("settings").get("server_fingerprint").getAsString());
        answer.add("meta", meta);
        return answer;
    }

    List<Session> openSessions(User user) {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(session -> session.expires < now);
        List<Session> open = new ArrayList<>();
        for (Session session : sessions.values()) if (session.user == user) open.add(session);
        return open;
    }

    /** The user of the bearer token; a missing or unknown token answers 401. */
    User caller(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        Session session = sessions.get(token);
        if (session == null || session.expires < System.currentTimeMillis()) throw refuse(401, "unauthorized");
        return session.user;
    }

    JsonObject me(User user) {
        JsonObject otpSessions = new JsonObject();
        // The app hashes the stored secret the same way: Base64(SHA-256(secret bytes)).
        otpSessions.addProperty("hash", Base64.getEncoder().encodeToString(sha256(user.secret)));
        otpSessions.addProperty("online", openSessions(user).size());
        otpSessions.addProperty("allowed", setting("sessions_allowed"));
        JsonObject meta = new JsonObject();
        meta.add("otp_sessions", otpSessions);
        JsonObject answer = envelope(userJson(user));
        answer.add("meta", meta);
        return answer;
    }

    JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("mobile", user.mobile);
        json.addProperty("status", 1);
        return json;
    }

    void issueCode(Map<String, String> codes, String mobile, String kind) {
        String code = String.format(Locale.ROOT, "%05d", random.nextInt(100000));
        codes.put(mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("backend stand-in: " + kind + " code for " + mobile + ": " + code);
    }

    String mobile(String mobile) {
        if (mobile == null || !MOBILE.matcher(mobile.trim()).matches()) throw refuse(422, "bad_mobile");
        return mobile.trim();
    }

    String password(String password) {
        if (password == null || password.trim().length() < 6) throw refuse(422, "short_password");
        return password;
    }

    // ---- merchants ----

    /**
     * Reads the filter slots param[i][...]: rel "in" on categories.category_id with val "[3, 7]"
     * keeps merchants in those categories (or their sub-categories); rel "near" on location with
     * val[pivot] a GeoJSON point (longitude first) keeps merchants within the search radius,
     * nearest first, each with its distance in km.
     */
    JsonArray search(Map<String, String> query) {
        Set<Integer> categoryIds = null;
        double[] pivot = null;
        Set<String> slots = new HashSet<>();
        for (String key : query.keySet()) {
            Matcher matcher = Pattern.compile("param\\[(\\d+)]\\[rel]").matcher(key);
            if (matcher.matches()) slots.add("param[" + matcher.group(1) + "]");
        }
        for (String slot : slots) {
            String rel = query.get(slot + "[rel]");
            if (rel.equals("in") && "categories".equals(query.get(slot + "[key][relation]"))
                    && "category_id".equals(query.get(slot + "[key][column]"))) {
                categoryIds = new HashSet<>();
                for (JsonElement id : JsonParser.parseString(query.get(slot + "[val]")).getAsJsonArray()) categoryIds.add(id.getAsInt());
            } else if (rel.equals("near") && "location".equals(query.get(slot + "[key]"))) {
                JsonArray coordinates = JsonParser.parseString(query.get(slot + "[val][pivot]")).getAsJsonObject().getAsJsonArray("coordinates");
                pivot = new double[]{coordinates.get(0).getAsDouble(), coordinates.get(1).getAsDouble()};
            } else {
                throw refuse(422, "bad_filter");
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("merchants")) {
            JsonObject merchant = element.getAsJsonObject();
            if (categoryIds != null && !inCategories(merchant, categoryIds)) continue;
            merchant = expand(merchant).getAsJsonObject();
            if (pivot != null) {
                JsonArray at = merchant.getAsJsonObject("location").getAsJsonArray("coordinates");
                double km = distanceKm(pivot[1], pivot[0], at.get(1).getAsDouble(), at.get(0).getAsDouble());
                if (km > setting("search_radius_km")) continue;
                merchant.addProperty("distance", km);
            }
            found.add(merchant);
        }
        if (found.isEmpty()) throw refuse(404, "nothing_found");
        if (pivot != null) found.sort(Comparator.comparingDouble(merchant -> merchant.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    boolean inCategories(JsonObject merchant, Set<Integer> categoryIds) {
        for (JsonElement id : merchant.getAsJsonArray("category_ids")) {
            JsonObject category = find("categories", id.getAsInt());
            if (categoryIds.contains(id.getAsInt())
                    || category != null && category.has("parent_id") && categoryIds.contains(category.get("parent_id").getAsInt())) return true;
        }
        return false;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- bundles, subscriptions, payments, check-ins ----

    JsonArray bundlesForSale() {
        JsonArray list = new JsonArray();
        for (JsonElement bundle : data.getAsJsonArray("bundles")) {
            if (bundle.getAsJsonObject().get("status").getAsInt() == 1) list.add(expand(bundle));
        }
        return list;
    }

    JsonArray subscriptionsOf(User user, Map<String, String> query) {
        if (!"user_id".equals(query.get("param[0][key]")) || !"=".equals(query.get("param[0][rel]"))) throw refuse(422, "bad_filter");
        JsonArray list = new JsonArray();
        for (Subscription subscription : subscriptions) {
            // Only the caller's own subscriptions answer a filter on its user id.
            if (subscription.user == user && String.valueOf(user.id).equals(query.get("param[0][val]"))) list.add(subscriptionJson(subscription));
        }
        return list;
    }

    JsonObject activate(User user, String id) {
        for (Subscription subscription : subscriptions) {
            if (subscription.user != user || !String.valueOf(subscription.id).equals(id)) continue;
            if (subscription.activatedAt != null) throw refuse(422, "already_active");
            LocalDateTime now = LocalDateTime.now();
            subscription.activatedAt = now.format(TIME);
            subscription.expiration = now.plus(Period.parse(subscription.bundle.get("duration").getAsString())).format(TIME);
            return subscriptionJson(subscription);
        }
        throw refuse(404, "unknown_subscription");
    }

    JsonObject subscriptionJson(Subscription subscription) {
        JsonObject bundle = new JsonObject();
        for (String key : new String[]{"id", "name", "price", "duration"}) bundle.add(key, subscription.bundle.get(key));
        JsonObject json = new JsonObject();
        json.addProperty("id", subscription.id);
        json.addProperty("user_id", subscription.user.id);
        json.add("bundle", bundle);
        json.addProperty("created_at", subscription.createdAt);
        json.addProperty("activated_at", subscription.activatedAt);
        json.addProperty("expiration", subscription.expiration);
        return json;
    }

    /**
     * Prices the bundle of items[] less a known discount code. Nothing to pay gives the reserved
     * subscription at once and the app's redirect_url with ?message=...; anything else gives a
     * gateway url on this stand-in, where the payment stays unpaid.
     */
    JsonArray transaction(User user, Map<String, String> form) {
        JsonObject bundle = null;
        for (JsonElement element : bundlesForSale()) {
            if (element.getAsJsonObject().get("id").getAsString().equals(form.get("items[]"))) bundle = element.getAsJsonObject();
        }
        if (bundle == null) throw refuse(404, "unknown_bundle");
        long price = bundle.get("price").getAsLong(), amount = price;
        String code = form.getOrDefault("discount_code", "").trim();
        if (!code.isEmpty()) {
            JsonObject discount = null;
            for (JsonElement element : data.getAsJsonArray("discount_codes")) {
                if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) discount = element.getAsJsonObject();
            }
            if (discount == null) throw refuse(422, "bad_discount");
            amount -= discount.has("percent") ? price * discount.get("percent").getAsLong() / 100 : discount.get("amount").getAsLong();
            amount = Math.max(0, amount);
        }
        if (form.get("redirect_url") == null) throw refuse(422, "bad_request");
        Payment payment = new Payment();
        payment.rayId = hex(8);
        payment.gatewayId = form.get("gateway_id");
        payment.redirectUrl = form.get("redirect_url");
        payment.user = user;
        payment.bundle = bundle;
        payment.amount = amount;
        payments.put(payment.rayId, payment);
        String redirect = baseUrl() + "gateway/" + payment.rayId;
        if (amount == 0) {
            payment.paid = true;
            reserve(payment);
            redirect = withMessage(payment.redirectUrl, String.format(message("reserved"), bundle.get("name").getAsString()));
        }
        JsonObject item = new JsonObject();
        item.addProperty("redirect_url", redirect);
        item.addProperty("ray_id", payment.rayId);
        item.addProperty("amount", String.valueOf(amount));
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    void reserve(Payment payment) {
        Subscription subscription = new Subscription();
        subscription.id = nextSubscriptionId++;
        subscription.user = payment.user;
        subscription.bundle = payment.bundle;
        subscription.createdAt = LocalDateTime.now().format(TIME);
        subscriptions.add(subscription);
    }

    /** The stand-in's gateway page: 402 while unpaid; once a test marked it paid, back to the app. */
    Answer gateway(String rayId) {
        Payment payment = payments.get(rayId);
        if (payment == null) throw refuse(404, "unknown_payment");
        String name = payment.bundle.get("name").getAsString();
        if (payment.paid) {
            Answer answer = new Answer(303, JSON, new byte[0]);
            answer.location = withMessage(payment.redirectUrl, String.format(message("paid"), name));
            return answer;
        }
        String page = "<html dir=\"rtl\"><body><p>" + String.format(message("unpaid"), payment.amount, name) + "</p></body></html>";
        return new Answer(402, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    String withMessage(String url, String message) {
        return url + (url.contains("?") ? "&" : "?") + "message=" + URLEncoder.encode(message, StandardCharsets.UTF_8).replace("+", "%20");
    }

    JsonArray checkins(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("checkins")) {
            if (!element.getAsJsonObject().get("mobile").getAsString().equals(user.mobile)) continue;
            JsonObject checkin = expand(element).getAsJsonObject();
            checkin.remove("mobile");
            // The app shows the merchant's created_at as the check-in time.
            checkin.getAsJsonObject("merchant").add("created_at", checkin.get("created_at"));
            list.add(checkin);
        }
        if (list.size() == 0) throw refuse(404, "no_checkins");
        return list;
    }

    JsonObject instance(String instanceId, String owner) {
        if (instanceId == null || instanceId.isEmpty()) throw refuse(422, "bad_request");
        instances.put(instanceId, owner);
        JsonObject json = new JsonObject();
        json.addProperty("instance_id", instanceId);
        json.addProperty("owner", owner);
        return json;
    }

    /** One list of the releases, newest iteration (versionCode) first. */
    JsonArray changelog() {
        List<JsonObject> releases = new ArrayList<>();
        for (JsonElement release : expand(data.get("releases")).getAsJsonArray()) releases.add(release.getAsJsonObject());
        releases.sort(Comparator.comparingInt((JsonObject release) -> release.get("iteration").getAsInt()).reversed());
        JsonArray inner = new JsonArray();
        releases.forEach(inner::add);
        JsonArray list = new JsonArray();
        list.add(inner);
        return list;
    }

    /** A plain picture in a colour drawn from its name, for the media urls of the data file. */
    byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- data and JSON helpers ----

    /**
     * Copies data-file JSON into the answer's shape: parent_id, category_ids, merchant_id and
     * city_id bring in the objects they name, and every media uri gets its url on this stand-in.
     */
    JsonElement expand(JsonElement element) {
        if (element == null) return JsonNull.INSTANCE;
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) out.add(expand(item));
            return out;
        }
        if (!element.isJsonObject()) return element;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            switch (entry.getKey()) {
                case "parent_id":
                    out.add("parent", expand(find("categories", value.getAsInt())));
                    break;
                case "category_ids":
                    JsonArray categories = new JsonArray();
                    for (JsonElement id : value.getAsJsonArray()) categories.add(expand(find("categories", id.getAsInt())));
                    out.add("categories", categories);
                    break;
                case "merchant_id":
                    out.add("merchant", expand(find("merchants", value.getAsInt())));
                    break;
                case "city_id":
                    out.add("city_id", value);
                    out.add("city", find("cities", value.getAsInt()));
                    break;
                case "uri":
                    out.add("uri", value);
                    out.addProperty("url", baseUrl() + value.getAsString());
                    break;
                default:
                    out.add(entry.getKey(), expand(value));
            }
        }
        return out;
    }

    JsonObject find(String list, int id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }

    /** {"code":200,"count":N,"page":1,"data":...}; N is the list size, or 1 for one object. */
    JsonObject envelope(JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("count", content.isJsonArray() ? content.getAsJsonArray().size() : 1);
        answer.addProperty("page", 1);
        answer.add("data", content);
        return answer;
    }

    Answer ok(JsonObject answer) {
        return new Answer(200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    Answer error(int status, String message) {
        JsonObject item = new JsonObject();
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject answer = new JsonObject();
        answer.add("errors", errors);
        return new Answer(status, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    Refusal refuse(int status, String messageKey) {
        return new Refusal(status, message(messageKey));
    }

    String message(String key) {
        return data.getAsJsonObject("messages").get(key).getAsString();
    }

    int setting(String key) {
        return data.getAsJsonObject("settings").get(key).getAsInt();
    }

    static Map<String, String> decode(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hash(String password) {
        return password == null ? "" : Base64.getEncoder().encodeToString(sha256(password));
    }

    String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value) text.append(String.format("%02x", b));
        return text.toString();
    }

    static String base32(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                text.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) text.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        return text.toString();
    }
}
