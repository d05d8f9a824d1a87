/*
 * Answers HTTP calls from in-memory state. handle serves /images/ paths from uploaded bytes or
 * from files under the data folder. Any other request has its body decoded as multipart or
 * URL-encoded form and goes to answer with /api/ stripped from the path. answer runs under the
 * object's lock, the same lock setAccount and user take, so test reads and changes stay consistent
 * with requests. An unknown call gets a 404 with an empty JSON object, and tokens map back to
 * contacts through byToken.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the app's backend server, which can't be had here. A small HTTP server on a
 * loopback port serving every call of Retrofit/Api from in-memory state seeded from
 * stubs/data/seed.json: users by contact, a random 4-digit OTP per login or register (printed on
 * this console in place of the SMS gateway, and only checked here, never returned), an api_token
 * per verified user, the profile fields that update_profile stores, schedules by type, delete by id,
 * and banners. account_type is "Free" unless a caller of setAccount (a test) says otherwise.
 * Run: mvn -B test-compile exec:java -Dexec.mainClass=backend.BackendStub -Dexec.classpathScope=test
 */
public class BackendStub {
    private final Path data;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextScheduleId = 1;
    private HttpServer server;

    public BackendStub(Path data) throws IOException {
        this.data = data;
        try (Reader reader = new InputStreamReader(Files.newInputStream(data.resolve("seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, JsonObject.class);
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            for (JsonElement schedule : user.getAsJsonArray("schedules")) {
                schedule.getAsJsonObject().addProperty("id", nextScheduleId++);
            }
            user.addProperty("account_type", "Free");
            user.addProperty("is_expired", 0);
            users.put(user.get("contact").getAsString(), user);
        }
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/api/";
    }

    /** Sets an account's type and expiry, as a purchase on the real server would. */
    public synchronized void setAccount(String contact, String accountType, int isExpired) {
        users.get(contact).addProperty("account_type", accountType);
        users.get(contact).addProperty("is_expired", isExpired);
    }

    public synchronized JsonObject user(String contact) {
        return users.get(contact);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            byte[] image = images.get(name);
            Path file = data.resolve(name).normalize();
            if (image == null && file.startsWith(data) && Files.isRegularFile(file)) {
                image = Files.readAllBytes(file);
            }
            send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = contentType != null && contentType.startsWith("multipart/form-data")
                ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
                : form(new String(body, StandardCharsets.UTF_8));
        String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        JsonObject answer;
        synchronized (this) {
            answer = answer(path.replaceFirst("^/api/", ""), form, imageBase);
        }
        if (answer == null) {
            send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private JsonObject answer(String call, Map<String, String> form, String imageBase) {
        String contact = form.getOrDefault("contact", "").trim();
        JsonObject user = users.get(contact);
        switch (call) {
            case "login_sms":
                if (!contact.matches("\\+?\\d{6,15}")) {
                    return result("2", "Please enter a valid mobile number");
                }
                if (user == null) {
                    return result("0", "User not found");
                }
                return otpAnswer(user);
            case "register":
                if (contact.isEmpty()) {
                    return result("0", "Mobile number is required");
                }
                if (user != null) {
                    return result("0", "This mobile number is already registered");
                }
                user = new JsonObject();
                for (String field : new String[]{"contact", "first_name", "last_name", "email", "dealer_code"}) {
                    user.addProperty(field, form.getOrDefault(field, "").trim());
                }
                user.add("schedules", new JsonArray());
                user.add("licenseKeys", new JsonArray());
                user.addProperty("account_type", "Free");
                user.addProperty("is_expired", 0);
                users.put(contact, user);
                return otpAnswer(user);
            case "check_otp":
                if (user == null || !user.has("otp") || !user.get("otp").getAsString().equals(form.get("otp"))) {
                    return result("0", "Invalid OTP");
                }
                user.remove("otp");
                if (!user.has("api_token")) {
                    String token = String.format("%032x", new java.math.BigInteger(128, random));
                    user.addProperty("api_token", token);
                    tokens.put(token, contact);
                }
                JsonObject verified = result("1", "OTP verified");
                verified.addProperty("api_token", user.get("api_token").getAsString());
                verified.add("records", records(user, "", imageBase));
                return verified;
            case "profile":
                user = byToken(form);
                if (user == null) {
                    return result("0", "Invalid api token");
                }
                JsonObject profile = result("1", "Profile");
                profile.add("records", records(user, form.getOrDefault("type", ""), imageBase));
                return profile;
            case "schedule_delete":
                user = byToken(form);
                if (user == null) {
                    return result("0", "Invalid api token");
                }
                JsonArray schedules = user.getAsJsonArray("schedules");
                for (int i = 0; i < schedules.size(); i++) {
                    if (String.valueOf(schedules.get(i).getAsJsonObject().get("id").getAsInt()).equals(form.get("id"))) {
                        schedules.remove(i);
                        return result("1", "Schedule deleted");
                    }
                }
                return result("0", "Schedule not found");
            case "update_profile":
                user = byToken(form);
                if (user == null) {
                    return result("0", "Invalid api token");
                }
                for (String field : new String[]{"email", "first_name", "last_name", "business_name", "address", "description"}) {
                    if (form.containsKey(field)) {
                        user.addProperty(field, form.get(field));
                    }
                }
                String image = form.get("image");
                if (image != null && !image.isEmpty()) {
                    String name = "profile_" + user.get("api_token").getAsString() + ".png";
                    images.put(name, image.getBytes(StandardCharsets.ISO_8859_1));
                    user.addProperty("image", name);
                }
                JsonObject updated = result("1", "Profile updated");
                updated.add("records", records(user, "", imageBase));
                return updated;
            case "banners":
                JsonObject banners = result("1", "Banners");
                JsonArray list = new JsonArray();
                for (JsonElement name : seed.getAsJsonArray("banners")) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("image_url", imageBase + name.getAsString());
                    list.add(banner);
                }
                banners.add("data", list);
                return banners;
            default:
                return null;
        }
    }

    private JsonObject otpAnswer(JsonObject user) {
        String otp = String.format("%04d", random.nextInt(10000));
        user.addProperty("otp", otp);
        System.out.println("SMS to " + user.get("contact").getAsString() + ": your OTP is " + otp);
        JsonObject answer = result("1", "OTP sent");
        JsonObject records = new JsonObject();
        records.addProperty("contact", user.get("contact").getAsString());
        answer.add("records", records);
        return answer;
    }

    private JsonObject records(JsonObject user, String type, String imageBase) {
        JsonObject records = new JsonObject();
        for (String field : new String[]{"contact", "first_name", "last_name", "email", "dealer_code", "business_name",
                "address", "description", "api_token", "account_type", "is_expired"}) {
            if (user.has(field)) {
                records.add(field, user.get(field));
            }
        }
        if (!user.get("account_type").getAsString().equals("Free")) {
            records.add("activation_date", user.get("activation_date"));
            records.add("deactivation_date", user.get("deactivation_date"));
            JsonArray keys = user.getAsJsonArray("licenseKeys");
            if (keys.size() > 0) {
                records.add("activeLicenseKey", keys.get(0).getAsJsonObject().get("key"));
            }
        }
        if (user.has("image")) {
            records.addProperty("image_url", imageBase + user.get("image").getAsString());
        }
        JsonArray schedules = new JsonArray();
        for (JsonElement schedule : user.getAsJsonArray("schedules")) {
            if (type.isEmpty() || schedule.getAsJsonObject().get("type").getAsString().equals(type)) {
                schedules.add(schedule);
            }
        }
        records.add("schedule_sms", schedules);
        records.add("licenseKeys", user.get("licenseKeys"));
        records.add("contact_us", seed.get("contact_us"));
        for (Map.Entry<String, JsonElement> text : seed.getAsJsonObject("default_sms").entrySet()) {
            JsonObject sms = new JsonObject();
            sms.add("description", text.getValue());
            records.add(text.getKey(), sms);
        }
        return records;
    }

    private JsonObject byToken(Map<String, String> form) {
        String contact = tokens.get(form.getOrDefault("api_token", ""));
        return contact == null ? null : users.get(contact);
    }

    private static JsonObject result(String result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Text parts as UTF-8; a file part's bytes are kept one char per byte (ISO-8859-1). */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> form = new LinkedHashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            boolean file = part.substring(0, split).contains("filename=");
            form.put(name.group(1), file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Paths.get("stubs/data"));
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + stub.baseUrl() + " (the app's default base URL)");
    }
}
