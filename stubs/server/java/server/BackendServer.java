// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers the app's REST requests under
// /mobileservices/ (in the JSON envelope), the Google Places nearby search under /places/, the web login page
// (/vitality/login, ending at /mobile_login_complete?token=...), the registration page (/vitality/registration),
// the HTML pages the app's WebViews open, plain placeholder images under /img/ and a placeholder video under /video/.
// The rules and state live in Api; the seed data in stubs/server/data. Start: server.BackendServer [port].
package server;

import com.google.gson.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    /** The paths api.md suggests, used for every url_path_* name the app's string resources don't give. */
    static final String GUESSES = "auth_config=auth/config authenticate=auth/authenticate auth_okta=auth/okta "
            + "authenticate_by_uapp_id=auth/authenticate_by_uapp_id simulate_auth=auth/simulate logout=auth/logout "
            + "agree_term_and_conditions=registration/accept_terms update_password=profile/update_password user_settings=profile/user_settings "
            + "push_token=push/register_token dashboard=dashboard home_widgets=dashboard/widgets log_event_display_points_history=events/points_history "
            + "goals=goals goal_details=goals/details goal_select=goals/select goal_deselect=goals/deselect health_results=health_review/results "
            + "eip_data_request=eip/data activities_cards=activities/cards hfit_coaching_status=hfit/coaching_status devices_eligibility=devices/eligibility "
            + "active_rewards_eligibility=active_rewards/eligibility active_rewards_active_goals=active_rewards/current_goals "
            + "active_rewards_activity_history=active_rewards/goals_history active_rewards_activity_event_history=active_rewards/goal "
            + "active_rewards_spins_by_goal=active_rewards/spins_by_goal active_rewards_activate=active_rewards/activate active_rewards_status=active_rewards/status "
            + "active_rewards_wheel_data=active_rewards/wheel_data active_rewards_rewards=active_rewards/rewards "
            + "active_rewards_get_skill_question=active_rewards/skill_question active_rewards_submit_skill_question=active_rewards/skill_question/answer "
            + "active_rewards_notify_wheel_spun=active_rewards/wheel_spun active_rewards_confirm_reward=active_rewards/confirm_reward "
            + "vitality_wheel_status=vitality_wheel/status vitality_wheel_data=vitality_wheel/data vitality_wheel_rewards=vitality_wheel/rewards "
            + "vitality_wheel_dashboard=vitality_wheel/dashboard vitality_wheel_progress=vitality_wheel/progress notify_wheel_spun=vitality_wheel/wheel_spun "
            + "confirm_reward=vitality_wheel/confirm_reward delete_reward=rewards/delete archive_reward=rewards/archive news_feeds_load=newsfeed/load "
            + "news_feeds_alerts=newsfeed/alerts news_feeds_delete_alert=newsfeed/delete_alert news_feed_like=newsfeed/like news_feed_dislike=newsfeed/dislike "
            + "answer_survey=newsfeed/answer_survey browse_cms=cms/browse browse_cms_unauthorized=cms/browse_public browse_notification=notifications/browse "
            + "delete_banner=banner/delete hide_banner=banner/hide notifications_pull=notifications/pull notifications_ar_update_status=notifications/update_status "
            + "form_submission_status=log_event/forms_status log_event_athletic_event=log_event/athletic_event "
            + "log_event_kids_athletic_event=log_event/kids_athletic_event log_event_kids_practices_lessons=log_event/kids_practices_lessons "
            + "log_event_prevention_activity=log_event/prevention_activity log_event_crp=log_event/cpr log_event_first_aid=log_event/first_aid "
            + "log_event_hub_promotions=log_event/hub_promotions log_event_sport_league=log_event/sport_league log_event_kids_sport_league=log_event/kids_sport_league "
            + "log_event_vitality_check=log_event/vitality_check log_event_non_partner_health_club_visit=log_event/non_partner_gym_visit gyms_nearby=gyms/nearby "
            + "place=gyms/place submit_gym_request=gyms/add_request gyms_checkin=gyms/checkin gyms_submit_workout=gyms/submit_workout "
            + "cancel_workout=gyms/cancel_workout google_places_nearby=nearbysearch/json sleep_well_status=sleep_well/status sleep_well_submit=sleep_well/submit "
            + "sleep_well_claim_points=sleep_well/claim_points sleep_well_start_next=sleep_well/start_next_cycle sleep_well_cycles_history=sleep_well/cycles_history "
            + "meditation_status=meditation/status health_data_submit=health_data/submit flex_benefits=flex/benefits flex_marketplace_card=flex/marketplace_cards "
            + "flex_marketplace_consume_event=flex/consume_ui_events feedback_topics=feedback/topics submit_feedback=feedback/submit sso_redesign=sso/url "
            + "base_url_places_api=http://127.0.0.1:8089/places/";

    static final Map<String, String> PATHS = new HashMap<>();
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int port;
    final Api api;
    private final ServerSocket socket;
    private final Set<Socket> clients = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
    private final Map<String, String> byPath = new HashMap<>();
    private final Map<String, Integer> seen = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Map<String, byte[]>> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final String placesPrefix;

    /** Starts the server on 127.0.0.1:port, or returns the one this JVM already runs there. */
    public static synchronized BackendServer start(int port) {
        BackendServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    private static boolean mainStarted;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        mainStarted = true;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/mobileservices/");
    }

    /** Stops the server; calling it again does nothing. */
    public void stop() {
        synchronized (BackendServer.class) {
            if (RUNNING.get(port) != this) return;
            RUNNING.remove(port);
        }
        try { socket.close(); } catch (IOException ignored) { }
        for (Socket c : clients) try { c.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    public int port() { return port; }

    /** How many requests with this url_path_* name (without the prefix, e.g. "authenticate") reached the server. */
    public int requests(String name) { return seen.getOrDefault(name, 0); }

    /** The files (by part name) that the last request with this url_path_* name uploaded; empty when none did. */
    public Map<String, byte[]> uploads(String name) { return uploads.getOrDefault(name, Collections.emptyMap()); }

    static String pathOf(String name) { return PATHS.get(name); }

    private BackendServer(int port) throws IOException {
        this.port = port;
        Path root = root();
        loadPaths(root);
        for (Map.Entry<String, String> e : PATHS.entrySet()) byPath.putIfAbsent(e.getValue().split("\\?")[0], e.getKey());
        String places = PATHS.get("base_url_places_api").replaceFirst("^https?://[^/]+", "");
        placesPrefix = (places.endsWith("/") ? places : places + "/") + PATHS.get("google_places_nearby");
        api = new Api(root.resolve("stubs/server/data"), "http://127.0.0.1:" + port);
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::accept, "backend-stand-in-" + port);
        accept.setDaemon(!mainStarted);
        accept.start();
    }

    /** The project folder: -Dbackend.root, or the nearest folder up from here that holds stubs/server/data. */
    static Path root() {
        String p = System.getProperty("backend.root");
        if (p != null) return Paths.get(p);
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) { }
        for (Path start : starts)
            for (Path d = start; d != null; d = d.getParent())
                if (Files.isDirectory(d.resolve("stubs/server/data"))) return d;
        throw new IllegalStateException("stubs/server/data not found; set -Dbackend.root");
    }

    /** url_path_* names from the app's values resources, api.md's guesses for the rest. */
    static synchronized void loadPaths(Path root) throws IOException {
        PATHS.clear();
        for (String kv : GUESSES.split(" ")) PATHS.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        Path values = root.resolve("src/main/res/values");
        if (!Files.isDirectory(values)) return;
        Pattern p = Pattern.compile("<string\\s+name=\"(url_path_\\w+|base_url_places_api)\"[^>]*>(.*?)</string>", Pattern.DOTALL);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(values, "*.xml")) {
            for (Path f : files) {
                Matcher m = p.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
                while (m.find()) {
                    String v = m.group(2).trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("\\'", "'").replace("\"", "");
                    PATHS.put(m.group(1).replaceFirst("^url_path_", ""), v);
                }
            }
        }
    }

    /** One HTTP exchange. The server is a plain socket one: the app sends '|' and other raw characters in its URLs. */
    static final class Ex {
        String method, path, query, type = "text/plain; charset=UTF-8", location;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body, out = new byte[0];
        int code = 200;
        String header(String k) { return headers.get(k); }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /** Reads requests from one connection (keep-alive) and answers each. */
    private void serve(Socket s) {
        try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = new BufferedOutputStream(c.getOutputStream())) {
            c.setSoTimeout(60_000);
            clients.add(c);
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                int sp = line.indexOf(' '), end = line.lastIndexOf(" HTTP/");
                if (sp < 0) return;
                String target = line.substring(sp + 1, end > sp ? end : line.length());
                Ex ex = new Ex();
                ex.method = line.substring(0, sp);
                int q = target.indexOf('?');
                ex.path = q < 0 ? target : target.substring(0, q);
                ex.query = q < 0 ? null : target.substring(q + 1);
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); )
                    if (h.indexOf(':') > 0) ex.headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
                if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) { out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1)); out.flush(); }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding")))
                    for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(readN(in, n));
                else if (ex.header("Content-Length") != null) body.write(readN(in, Integer.parseInt(ex.header("Content-Length").trim())));
                ex.body = body.toByteArray();
                handle(ex);
                boolean close = "close".equalsIgnoreCase(ex.header("Connection"));
                String head = "HTTP/1.1 " + ex.code + " " + (ex.code == 200 ? "OK" : ex.code == 302 ? "Found" : ex.code == 404 ? "Not Found" : ex.code == 400 ? "Bad Request" : "Error")
                        + "\r\nContent-Type: " + ex.type + "\r\nContent-Length: " + ex.out.length + (ex.location != null ? "\r\nLocation: " + ex.location : "")
                        + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!ex.method.equals("HEAD")) out.write(ex.out);
                out.flush();
                if (close) return;
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent something that is not HTTP
        } finally {
            clients.remove(s);
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.length() == 0 ? null : b.toString();
            if (c != '\r') b.append((char) c);
        }
        return b.toString();
    }

    static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, k; off < n; off += k) if ((k = in.read(b, off, n - off)) < 0) throw new EOFException();
        return b;
    }

    private void handle(Ex ex) {
        try {
            Api.Req r = new Api.Req();
            r.method = ex.method;
            String ct = ex.header("Content-Type");
            r.contentType = ct == null ? "" : ct;
            byte[] body = ex.body;
            r.body = new String(body, StandardCharsets.UTF_8);
            form(ex.query, r);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) form(r.body, r);
            else if (r.contentType.startsWith("multipart/")) multipart(body, r);
            r.token = ex.header("Vitality-Token");
            if (r.token == null && r.p("token") != null) r.token = r.p("token");
            r.uapp = ex.header("Vitality-Uapp_Id");
            r.signature = ex.header("Vitality-App-Signature");
            String path = ex.path;
            if (path.startsWith("/mobileservices/")) rest(ex, r, path.substring("/mobileservices/".length()));
            else if (path.equals(placesPrefix)) synchronized (api) { send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(places(r))); }
            else if (path.startsWith("/vitality/login")) synchronized (api) { loginPage(ex, r); }
            else if (path.equals("/vitality/registration")) send(ex, 200, "text/html; charset=UTF-8", Api.html("Registration", "<h1>Registration</h1>"
                    + "<p>Your employer or plan enrols you in Vitality and sends you your user name. Then sign in to the app with it.</p>"));
            else if (path.contains("/mobile_login_complete")) send(ex, 200, "text/html; charset=UTF-8", Api.html("Signed in", "<p>Signed in.</p>"));
            else if (path.startsWith("/sso/") || path.startsWith("/redeem/") || path.startsWith("/benefits/") || path.startsWith("/gyms/"))
                send(ex, 200, "text/html; charset=UTF-8", Api.html(path, "<h1>" + Api.esc(path.substring(path.lastIndexOf('/') + 1)) + "</h1><p>"
                        + Api.esc(ex.query) + "</p>"));
            else if (path.startsWith("/img/")) image(ex);
            else if (path.startsWith("/video/")) video(ex);
            else send(ex, 404, "text/plain; charset=UTF-8", "Not found: " + path);
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(envelope(null, 500, "Server error", String.valueOf(e), null, null)));
        }
    }

    private void rest(Ex ex, Api.Req r, String path) {
        int amp = path.indexOf('&');
        if (amp >= 0) path = path.substring(0, amp);
        r.name = byPath.get(path);
        if (r.name != null) seen.merge(r.name, 1, Integer::sum);
        if (r.name != null && !r.files.isEmpty()) uploads.put(r.name, r.files);
        if (r.name == null) {
            send(ex, 404, "application/json; charset=UTF-8", GSON.toJson(envelope(null, 404, "Not found", "Unknown request: " + path, null, null)));
            return;
        }
        boolean plain = api.flags.containsKey(r.name) && (api.flags.get(r.name) & Api.PLAIN) != 0;
        synchronized (api) {
            try {
                Object out = api.call(r);
                if (plain) send(ex, 200, String.valueOf(out).startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", String.valueOf(out));
                else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope(Api.el(out), 0, null, null, r.session, null)));
            } catch (Api.Fail f) {
                if (plain) send(ex, 400, "text/html; charset=UTF-8", Api.html("Error " + f.code, "<p>" + Api.esc(f.getMessage()) + "</p>"));
                else send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(envelope(null, f.code, title(f.code), f.getMessage(), r.session, f.token)));
            } catch (Exception e) {
                send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(envelope(null, 500, "Server error", String.valueOf(e), null, null)));
            }
        }
    }

    /** The app's envelope: status 1 with output, or status 0 with one error; session when one was issued. */
    static JsonObject envelope(JsonElement output, int code, String title, String message, JsonObject session, String tempToken) {
        JsonObject env = Api.o("status", code == 0 ? 1 : 0, "output", output, "errors", new JsonArray());
        if (code != 0)
            env.getAsJsonArray("errors").add(Api.o("code", code, "title", title, "message", message, "technical_reason", "code " + code, "technicalReason", "code " + code));
        if (tempToken != null) session = Api.o("token", tempToken, "timeout", 600, "timestamp", Api.now() / 1000);
        if (session != null) env.add("session", session);
        return env;
    }

    static String title(int code) {
        switch (code) {
            case 100: return "Login failed";
            case 109: return "Session ended";
            case 110: return "Password expired";
            case 111: return "Password not accepted";
            case 113: return "Terms and conditions";
            case 505: case 506: return "Gym check-in";
            case 600: case 601: return "Invalid request";
            default: return code >= 10000 ? "Sleep Well" : "Not available";
        }
    }

    /** Google Places nearby search over the seeded gyms. */
    JsonObject places(Api.Req r) {
        JsonObject out = Api.o("html_attributions", new JsonArray());
        String key = r.p("key"), loc = r.p("location");
        // Any key that is not blank is accepted in this stub, unlike the Google Places API, which
        // checks the key against a real account and answers REQUEST_DENIED for keys it does not
        // know.
        if (key == null || key.trim().isEmpty()) return withStatus(out, "REQUEST_DENIED", "The provided API key is invalid.");
        double lat, lng, radius;
        try {
            String[] ll = loc.split(",");
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
            // A missing radius falls back to 1500 metres here, whereas the Google Places nearby
            // search wants a radius unless rankby=distance is given.
            radius = r.p("radius") == null ? 1500 : Double.parseDouble(r.p("radius"));
        } catch (RuntimeException e) {
            return withStatus(out, "INVALID_REQUEST", "location and radius must be numbers");
        }
        List<JsonObject> res = new ArrayList<>();
        // Only the distance filters the seeded gyms in this stub: the type, keyword and name
        // parameters that Google Places uses to narrow results are ignored. Every match comes back
        // in one page, with no 20-result limit and no next_page_token.
        for (JsonObject g : Api.list(api.gyms)) {
            double d = Api.meters(lat, lng, Api.d(g, "latitude"), Api.d(g, "longitude"));
            if (d <= radius)
                res.add(Api.o("place_id", Api.s(g, "place_id"), "name", Api.s(g, "name"), "vicinity", Api.s(g, "address") + ", " + Api.s(g, "city"),
                        "types", Arrays.asList("gym", "health"), "geometry", Api.o("location", Api.o("lat", Api.d(g, "latitude"), "lng", Api.d(g, "longitude"))), "_m", d));
        }
        // Results are ordered nearest first. Google Places ranks nearby results by prominence
        // unless rankby=distance is requested.
        res.sort(Comparator.comparingDouble(x -> Api.d(x, "_m")));
        res.forEach(x -> x.remove("_m"));
        out.add("results", Api.el(res));
        return withStatus(out, res.isEmpty() ? "ZERO_RESULTS" : "OK", null);
    }

    static JsonObject withStatus(JsonObject o, String status, String message) {
        if (!o.has("results")) o.add("results", new JsonArray());
        o.addProperty("status", status);
        if (message != null) o.addProperty("error_message", message);
        return o;
    }

    /** The web login: a form that posts back here and, when the credentials are right, redirects to mobile_login_complete. */
    private void loginPage(Ex ex, Api.Req r) {
        String error = "", user = ex.header("x-username");
        if (r.method.equals("POST")) {
            String token = api.webLogin(r.p("username"), r.p("password"));
            if (token != null) {
                ex.location = "http://127.0.0.1:" + port + "/mobile_login_complete?token=" + token;
                send(ex, 302, "text/html; charset=UTF-8", Api.html("Signed in", "<a href=\"/mobile_login_complete?token=" + token + "\">Continue</a>"));
                return;
            }
            error = "<p class=\"error\">The user name or password is not correct.</p>";
            user = r.p("username");
        }
        send(ex, 200, "text/html; charset=UTF-8", Api.html("Log in", "<h1>Log in</h1>" + error
                + "<form method=\"post\" action=\"/vitality/login/complete_login\">"
                + "<input name=\"username\" placeholder=\"User name\" value=\"" + Api.esc(user) + "\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"><button type=\"submit\">Log in</button></form>"));
    }

    static void form(String s, Api.Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            add(r, decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static void add(Api.Req r, String k, String v) { r.params.computeIfAbsent(k, x -> new ArrayList<>()).add(v); }

    /** multipart/form-data: text parts become params, parts with a file name become files. */
    static void multipart(byte[] body, Api.Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!b.find()) return;
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = name.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.merge(n.group(1), bytes, (a, c) -> a.length > 0 ? a : c);
            else add(r, n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** The images the seed data links to (feed posts, rewards, benefits): a plain solid placeholder, 640x360 PNG. */
    static void image(Ex ex) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 360, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0x5AB4E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ex.type = "image/png";
        ex.out = png.toByteArray();
    }

    /** The videos the seed data links to (the feed's video post): a one-second solid placeholder clip, stubs/server/data/placeholder.mp4. */
    static void video(Ex ex) {
        try {
            ex.out = Files.readAllBytes(root().resolve("stubs/server/data/placeholder.mp4"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ex.type = "video/mp4";
    }

    static void send(Ex ex, int code, String type, String body) {
        ex.code = code;
        ex.type = type;
        ex.out = body.getBytes(StandardCharsets.UTF_8);
    }
}
