// Stand-in for the app's backend: the state and rules behind every REST request of the app (members and
// sessions, points, goals, wheel spins and rewards, feed, notifications, forms, gyms, Sleep Well, health
// data, flex), kept in memory and seeded from the JSON files in stubs/server/data. BackendServer serves it.
package server;

import com.google.gson.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;
import javax.crypto.Cipher;

class Api {
    static final int PUBLIC = 1, PLAIN = 2, TEMP = 4;
    static final long DAY = 86_400_000L;
    /** A survey shows its results (displayResults) once it has this many answers; below it the app shows "not enough data". */
    static final int MIN_SURVEY_RESPONSES = 5;

    interface H { Object run(Req r) throws Exception; }

    /** An error answered in the envelope (or as a plain 400 for plain-string requests). */
    static class Fail extends RuntimeException {
        final int code; String token;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** One parsed request: params from the query, form or multipart text parts, files, body, session. */
    static class Req {
        String method = "GET", name, token, uapp, signature, body = "", contentType = "";
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        Member m;
        JsonObject session;
        String p(String k) { List<String> v = params.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty() || v.equals("null")) throw new Fail(600, "Missing value: " + k);
            return v.trim();
        }
        long num(String k) {
            try { return Long.parseLong(need(k)); } catch (NumberFormatException e) { throw new Fail(600, "Invalid value: " + k); }
        }
        double dbl(String k) {
            try { return Double.parseDouble(need(k)); } catch (NumberFormatException e) { throw new Fail(600, "Invalid value: " + k); }
        }
        JsonObject json() {
            try { return JsonParser.parseString(body).getAsJsonObject(); } catch (RuntimeException e) { throw new Fail(600, "Invalid request body"); }
        }
    }

    final Map<String, H> table = new HashMap<>();
    final Map<String, Integer> flags = new HashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Member> sessions = new HashMap<>(), temp = new HashMap<>(), webTokens = new HashMap<>();
    final Map<String, Object[]> uapps = new HashMap<>();
    final Map<String, Long> lastSeen = new HashMap<>();
    final JsonObject misc, wheel, feed, flex, sleep;
    final JsonArray goalCat, gyms, notifCat;
    final List<JsonObject> gymRequests = new ArrayList<>(), feedback = new ArrayList<>();
    final String base;
    final Random random = new Random();
    long seq = 100_000;

    Api(Path data, String base) throws IOException {
        this.base = base;
        misc = read(data, "misc.json").getAsJsonObject();
        wheel = read(data, "rewards.json").getAsJsonObject();
        feed = read(data, "feed.json").getAsJsonObject();
        flex = read(data, "benefits.json").getAsJsonObject();
        sleep = read(data, "sleepwell.json").getAsJsonObject();
        goalCat = read(data, "goals.json").getAsJsonArray();
        gyms = read(data, "gyms.json").getAsJsonArray();
        notifCat = read(data, "notifications.json").getAsJsonArray();
        for (JsonElement e : feed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("_t", now() - (long) (d(p, "days_ago") * DAY));
        }
        for (JsonElement e : read(data, "members.json").getAsJsonArray()) {
            Member m = new Member(e.getAsJsonObject());
            members.put(m.username.toLowerCase(Locale.ROOT), m);
        }
        register();
    }

    static JsonElement read(Path dir, String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(file)), StandardCharsets.UTF_8));
    }

    // region helpers
    static long now() { return System.currentTimeMillis(); }
    static String iso(long ms) { return Instant.ofEpochMilli(ms / 1000 * 1000).toString(); }
    static String day(long ms) { return Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate().toString(); }
    static long dayStart(long ms) { return ms - Math.floorMod(ms, DAY); }
    static long yearStart() { return LocalDate.now(ZoneOffset.UTC).withDayOfYear(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); }
    static long yearEnd() { return LocalDate.now(ZoneOffset.UTC).withDayOfYear(1).plusYears(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() - 1000; }
    static long weekStart(long ms) {
        LocalDate d = Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC).toLocalDate();
        return d.minusDays(d.getDayOfWeek().getValue() - 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** Accepts ISO-8601 and the app's own "yyyy-MM-dd'T'HH:mm:ss.ss'T'Z" form. */
    static long parseTime(String s) {
        try { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); } catch (RuntimeException ignored) { }
        try {
            String zone = s.substring(19).replaceFirst("^(\\.\\d+)?T?", "");
            return LocalDateTime.parse(s.substring(0, 19)).toInstant(ZoneOffset.of(zone)).toEpochMilli();
        } catch (RuntimeException ignored) { }
        try { return LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); }
        catch (RuntimeException e) { throw new Fail(600, "Invalid date: " + s); }
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], el(kv[i + 1]));
        return j;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String s(JsonObject j, String k) { JsonElement e = j.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static int i(JsonObject j, String k) { JsonElement e = j.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsInt(); }
    static long l(JsonObject j, String k) { JsonElement e = j.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); }
    static double d(JsonObject j, String k) { JsonElement e = j.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
    static boolean b(JsonObject j, String k) { JsonElement e = j.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    static List<JsonObject> list(JsonArray a) { List<JsonObject> r = new ArrayList<>(); for (JsonElement e : a) r.add(e.getAsJsonObject()); return r; }
    static JsonObject find(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (v != null && v.equals(s(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }
    static <T> T first(Collection<T> c, Predicate<T> p) { for (T t : c) if (p.test(t)) return t; return null; }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dl = Math.toRadians(lat2 - lat1), dg = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dg / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    boolean feature(Member m, String f) { return b(m.profile.getAsJsonObject("features"), f); }
    // endregion

    /** A member and everything the server keeps for them. */
    class Member {
        final JsonObject profile;
        final String username, email;
        String password, flag, pushToken;
        final List<JsonObject> points = new ArrayList<>(), spins = new ArrayList<>(), rewards = new ArrayList<>(), events = new ArrayList<>(),
                notes = new ArrayList<>(), cycles = new ArrayList<>();
        final Map<Long, String> goals = new HashMap<>();
        final Map<Long, Long> goalSince = new HashMap<>();
        final Map<Long, JsonObject> checkins = new HashMap<>();
        final Map<Long, Boolean> skill = new HashMap<>();
        final Map<Long, Long> surveys = new HashMap<>();
        final Set<Long> liked = new HashSet<>(), alertsGone = new HashSet<>(), bannersGone = new HashSet<>(), uiEvents = new LinkedHashSet<>();
        final Map<String, Double> steps = new TreeMap<>(), calories = new TreeMap<>(), meditation = new TreeMap<>();
        JsonObject vcheck, cycle;
        double heightM, weightKg;
        int workouts, bucks, weeklyTarget, record;
        boolean arActivated;
        long arSince;

        Member(JsonObject seed) {
            profile = seed.getAsJsonObject("profile");
            username = s(seed, "username");
            email = s(seed, "email");
            password = s(seed, "password");
            flag = s(seed, "flag");
            heightM = d(seed, "height_m");
            workouts = i(seed, "workouts");
            bucks = i(seed, "bucks");
            weeklyTarget = seed.has("weekly_target") ? i(seed, "weekly_target") : 150;
            if (seed.has("ar_activated_days_ago")) {
                arActivated = true;
                arSince = weekStart(now() - l(seed, "ar_activated_days_ago") * DAY);
            }
            profile.addProperty("policy_year_start", iso(yearStart()));
            profile.addProperty("policy_year_end", iso(yearEnd()));
            profile.addProperty("form_submission_start_date", iso(yearStart()));
            for (JsonElement g : goalCat) goals.put(l(g.getAsJsonObject(), "goal_id"), "Recommended");
            for (JsonElement g : seed.getAsJsonArray("selected_goals")) { goals.put(g.getAsLong(), "Selected"); goalSince.put(g.getAsLong(), now() - 5 * DAY); }
            for (JsonElement g : seed.getAsJsonArray("achieved_goals")) { goals.put(g.getAsLong(), "Achieved"); goalSince.put(g.getAsLong(), now() - 20 * DAY); }
            for (JsonElement e : seed.getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("_t", now() - l(p, "days_ago") * DAY);
                p.addProperty("event_date_time", iso(l(p, "_t")));
                p.addProperty("record_number", ++record);
                p.remove("days_ago");
                points.add(p);
            }
            for (JsonElement e : seed.getAsJsonArray("spins")) {
                JsonObject sp = e.getAsJsonObject();
                spin(this, s(sp, "source"), l(sp, "source_id"), now() - l(sp, "days_ago") * DAY);
            }
            if (seed.has("rewards")) for (JsonElement e : seed.getAsJsonArray("rewards")) { // gift cards won on earlier spins and confirmed
                JsonObject x = e.getAsJsonObject(), sp = spin(this, s(x, "source"), 0, now() - l(x, "days_ago") * DAY), rw = rewardCard(cardOf(l(x, "card_id")));
                sp.addProperty("status", "CONFIRMED");
                sp.addProperty("reward_id", l(x, "card_id"));
                for (String k : new String[]{"id", "spin_id"}) rw.addProperty(k, l(sp, "id"));
                rw.addProperty("status", "CONFIRMED");
                rw.addProperty("awarded_date", s(sp, "awarded_date"));
                rw.addProperty("rewarded_date", s(sp, "awarded_date"));
                rw.add("rewarded_for", o("label", "Weekly target", "html_text", "<p>Well done!</p>"));
                rw.addProperty("redemption_url", s(cardOf(l(x, "card_id")), "redemption_url") + "?code=R" + l(sp, "id"));
                rewards.add(rw);
            }
            if (seed.has("sleep_well")) { // a cycle that began days ago with some nights already achieved
                JsonObject sw = seed.getAsJsonObject("sleep_well");
                cycle = newCycle(++seq, dayStart(now()) - l(sw, "started_days_ago") * DAY);
                cycle.addProperty("successfulDaysCount", i(sw, "nights_achieved"));
                cycle.addProperty("accumulatedPoints", i(sw, "nights_achieved") * i(sleep.getAsJsonObject("settings"), "pointsPerAttempt"));
            }
            if (seed.has("vitality_check")) {
                vcheck = seed.getAsJsonObject("vitality_check");
                vcheck.addProperty("_t", now() - 20 * DAY);
            }
            for (JsonElement e : notifCat) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                n.addProperty("date", iso(now() - l(n, "days_ago") * DAY));
                n.addProperty("status", "UNREAD");
                notes.add(n);
            }
            for (JsonElement c : flex.getAsJsonArray("cards"))
                for (JsonElement id : c.getAsJsonObject().getAsJsonArray("ui_event_ids")) uiEvents.add(id.getAsLong());
            if (feature(this, "sleep_well_challenge"))
                for (JsonElement e : sleep.getAsJsonArray("previous_years")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject old = newCycle(l(c, "sleepCycleId"), dayStart(now() - l(c, "days_ago") * DAY));
                    old.addProperty("status", s(c, "status"));
                    old.addProperty("successfulDaysCount", i(c, "successfulDaysCount"));
                    old.addProperty("accumulatedPoints", i(c, "accumulatedPoints"));
                    old.addProperty("previousYears", true);
                    cycles.add(refresh(old));
                }
        }
    }

    // region points, goals, spins
    JsonObject event(String key) { return misc.getAsJsonObject("events").getAsJsonObject(key); }

    JsonObject addPoints(Member m, String key, String description, int pts, long t) {
        JsonObject ev = event(key);
        JsonObject p = o("category_id", l(ev, "category_id"), "category_name", s(ev, "category_name"),
                "description", description != null ? description : s(ev, "description"), "event_date_time", iso(t),
                "mnemonic", s(ev, "mnemonic"), "points_earned", pts >= 0 ? pts : i(ev, "points"), "record_number", ++m.record, "_t", t);
        m.points.add(p);
        if (i(p, "points_earned") > 0)
            m.notes.add(o("id", ++seq, "type", "PERSONAL", "title", "Points added", "short_message", "You earned " + i(p, "points_earned") + " points",
                    "message", "<p>" + esc(s(p, "description")) + ": " + i(p, "points_earned") + " points.</p>", "content_type", "HTML", "date", iso(now()), "status", "UNREAD"));
        for (JsonElement g : goalCat) {
            JsonObject goal = g.getAsJsonObject();
            long id = l(goal, "goal_id");
            if ("Selected".equals(m.goals.get(id)) && s(ev, "mnemonic").equals(s(goal, "goal_completion_mnemonic"))) {
                m.goals.put(id, "Achieved");
                addPoints(m, "goal", "Goal achieved: " + s(goal, "event_name"), i(goal, "goal_point_value"), t);
                spin(m, "GOAL", id, t);
            }
        }
        if (m.arActivated) {
            long ws = weekStart(t), week = ws / DAY;
            if (weekPoints(m, ws) >= m.weeklyTarget && first(m.spins, x -> "AR".equals(s(x, "_source")) && l(x, "source_id") == week) == null)
                spin(m, "AR", week, t);
        }
        return p;
    }

    int total(Member m, long from, long to) {
        int sum = 0;
        for (JsonObject p : m.points) if (l(p, "_t") >= from && l(p, "_t") < to) sum += i(p, "points_earned");
        return sum;
    }
    int total(Member m) { return total(m, yearStart(), Long.MAX_VALUE); }
    int weekPoints(Member m, long ws) { return total(m, ws, ws + 7 * DAY); }
    boolean logged(Member m, String mnemonic) { return first(m.points, p -> mnemonic.equals(s(p, "mnemonic")) && l(p, "_t") >= yearStart()) != null; }

    /** The app reads the status numbers 1-based (1 = the first of misc.json's statuses). */
    JsonObject pointsStatus(Member m) {
        JsonArray st = misc.getAsJsonArray("statuses");
        int total = total(m), last = total(m, yearStart() - 366 * DAY, yearStart()), idx = 0, prev = 0;
        for (int k = 0; k < st.size(); k++) {
            if (total >= i(st.get(k).getAsJsonObject(), "points")) idx = k;
            if (last >= i(st.get(k).getAsJsonObject(), "points")) prev = k;
        }
        int next = Math.min(idx + 1, st.size() - 1);
        String name = s(st.get(idx).getAsJsonObject(), "name"), nextName = s(st.get(next).getAsJsonObject(), "name");
        return o("points_status", idx + 1, "points_status_desc", name, "overal_status", Math.max(idx, prev) + 1, "overal_status_desc",
                s(st.get(Math.max(idx, prev)).getAsJsonObject(), "name"), "next_status", next + 1, "next_status_desc", nextName,
                "points_earned", total, "points_to_next_status", next == idx ? 0 : i(st.get(next).getAsJsonObject(), "points") - total,
                "points_to_maintain_status", Math.max(0, i(st.get(prev).getAsJsonObject(), "points") - total),
                "has_platinum", idx == st.size() - 1, "up_to_date", true, "upToDate", true);
    }

    JsonObject spin(Member m, String source, long sourceId, long t) {
        int days = i(wheel, "spin_valid_days");
        JsonObject sp = o("id", ++seq, "status", "AWARDED", "source_id", sourceId, "awarded_date", iso(t),
                "expiration_date", iso(t + days * DAY), "_source", source, "_exp", t + days * DAY);
        m.spins.add(sp);
        return sp;
    }

    JsonObject spinOut(JsonObject sp) {
        if ("AWARDED".equals(s(sp, "status")) && l(sp, "_exp") < now()) sp.addProperty("status", "EXPIRED");
        sp.addProperty("expires_in_days", Math.max(0, (l(sp, "_exp") - now()) / DAY));
        return sp;
    }

    JsonObject spinOf(Member m, Req r) {
        long id = r.num("spin_id");
        JsonObject sp = first(m.spins, x -> l(x, "id") == id);
        if (sp == null) throw new Fail(707, "This spin was not found.");
        return spinOut(sp);
    }

    JsonObject cardOf(long id) {
        for (JsonElement e : wheel.getAsJsonArray("wheel")) if (l(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        throw new Fail(707, "This reward was not found.");
    }

    JsonObject question(long spinId) {
        JsonArray q = wheel.getAsJsonArray("questions");
        JsonObject x = q.get((int) (spinId % q.size())).getAsJsonObject();
        return o("id", l(x, "id"), "body", s(x, "body"), "answer", s(x, "answer"));
    }

    JsonObject galneRa(Member m, long spinId) { return o("galne_ra", feature(m, "rewards_skill_questions") ? question(spinId) : null); }

    // spun but not confirmed, and not lost to a wrong skill answer
    boolean broken(Member m, JsonObject sp) { return "REWARDED".equals(s(sp, "status")) && !Boolean.FALSE.equals(m.skill.get(l(sp, "id"))); }

    JsonObject wheelStatus(Member m) {
        List<JsonObject> awarded = new ArrayList<>(), broken = new ArrayList<>();
        int expired = 0;
        for (JsonObject sp : m.spins) {
            String st = s(spinOut(sp), "status");
            if ("AWARDED".equals(st)) awarded.add(sp);
            if ("EXPIRED".equals(st)) expired++;
            if (broken(m, sp)) broken.add(o("id", l(sp, "id"), "broken_step", "REWARD"));
        }
        awarded.sort(Comparator.comparingLong(x -> l(x, "_exp")));
        return o("awarded_spins_count", awarded.size(), "broken_spins", broken, "expired_spins_count", expired,
                "expiring_spin", awarded.isEmpty() ? null : awarded.get(0), "instant_reward", null, "instant_reward_count", 0, "timestamp_sec", now() / 1000);
    }

    JsonObject wheelDashboard(Member m) {
        List<JsonObject> done = new ArrayList<>(), open = new ArrayList<>();
        int per = i(wheel, "workouts_per_spin");
        List<JsonObject> gymSpins = new ArrayList<>(), goalSpins = new ArrayList<>();
        for (JsonObject sp : m.spins) (("GYM".equals(s(sp, "_source"))) ? gymSpins : goalSpins).add(spinOut(sp));
        open.add(o("id", 1, "title", "Gym workouts", "status", "IN_PROGRESS", "type", "EVENT", "target", per, "value", m.workouts % per,
                "spins", gymSpins, "number_of_spins", gymSpins.size(), "status_message", (per - m.workouts % per) + " workouts to your next spin"));
        long achieved = m.goals.values().stream().filter("Achieved"::equals).count();
        (achieved > 0 ? done : open).add(o("id", 2, "title", "Goals", "status", achieved > 0 ? "COMPLETED" : "IN_PROGRESS", "type", "EVENT",
                "target", 1, "value", achieved, "spins", goalSpins, "number_of_spins", goalSpins.size(),
                "completed_date", achieved > 0 ? iso(now()) : null, "status_message", achieved + " goals achieved"));
        List<JsonObject> rewards = new ArrayList<>(m.rewards);
        rewards.sort(Comparator.comparingLong((JsonObject x) -> l(x, "id")).reversed());
        return o("benefits_completed", done, "benefits_in_progress", open, "rewards", rewards);
    }
    // endregion

    // region sleep well
    JsonObject newCycle(long id, long start) {
        JsonObject st = sleep.getAsJsonObject("settings");
        int n = i(st, "cycleDurationDays");
        JsonArray days = new JsonArray();
        for (int k = 1; k <= n; k++) days.add(o("dayNumber", k, "date", iso(start + (k - 1) * DAY), "status", "future", "sleepAttempts", new JsonArray()));
        return o("sleepCycleId", id, "startDate", iso(start), "endDate", iso(start + n * DAY - 1000), "status", "active", "successfulDaysCount", 0,
                "currentDayNumber", 1, "accumulatedPoints", 0, "target", i(st, "targetNumberOfAttempts"), "overpast", false, "passedNightsCount", 0,
                "totalDaysCount", n, "previousYears", false, "progressPerDay", days, "_start", start);
    }

    JsonObject refresh(JsonObject c) {
        long start = l(c, "_start");
        int n = i(c, "totalDaysCount"), today = (int) ((now() - start) / DAY) + 1;
        c.addProperty("currentDayNumber", Math.max(1, Math.min(n, today)));
        c.addProperty("passedNightsCount", Math.max(0, Math.min(n, today - 1)));
        c.addProperty("overpast", today > n);
        for (JsonElement e : c.getAsJsonArray("progressPerDay")) {
            JsonObject dd = e.getAsJsonObject();
            int k = i(dd, "dayNumber");
            if (dd.getAsJsonArray("sleepAttempts").size() == 0) dd.addProperty("status", k < today ? "notattempted" : k == today ? "active" : "future");
        }
        if (today > n && "active".equals(s(c, "status")))
            c.addProperty("status", i(c, "successfulDaysCount") >= i(c, "target") ? "achieved" : "notachieved");
        return c;
    }

    JsonObject cycle(Member m) {
        if (m.cycle == null) m.cycle = newCycle(++seq, dayStart(now()) - l(sleep, "current_started_days_ago") * DAY);
        return refresh(m.cycle);
    }

    JsonObject cycleOf(Member m, Req r) {
        JsonObject c = cycle(m);
        if (l(c, "sleepCycleId") != r.num("sleepCycleId")) throw new Fail(10401, "This Sleep Well cycle is no longer current.");
        return c;
    }
    // endregion

    // region feed
    JsonObject post(Member m, JsonObject p, int offset) {
        long id = l(p, "id");
        boolean answered = m.surveys.containsKey(id), survey = p.has("answers");
        JsonObject out = o("id", id, "feedId", l(p, "feedId"), "offset", offset, "timestamp", l(p, "_t"), "date", iso(l(p, "_t")),
                "title", s(p, "title"), "content", s(p, "content"), "question", s(p, "question"), "content_type", s(p, "content_type"),
                "chart_option", p.has("chart_option") ? s(p, "chart_option") : "none", "seen", false, "inline_img", s(p, "inline_img"), "video", s(p, "video"),
                "social", o("like_allowed", b(p, "like_allowed"), "liked", m.liked.contains(id), "likes", i(p, "likes"),
                        "ext_share_allowed", b(p, "ext_share_allowed"), "int_share_allowed", false, "shareable_id", id));
        if (survey) {
            out.add("answers", p.get("answers"));
            out.addProperty("state", answered ? "Completed" : "Active");
            int responses = 0;
            for (JsonElement a : p.getAsJsonArray("answers")) responses += i(a.getAsJsonObject(), "counter");
            out.addProperty("displayResults", responses >= MIN_SURVEY_RESPONSES);
            if (answered) out.add("survey_result", surveyResult(p));
        }
        return out;
    }

    JsonObject surveyResult(JsonObject p) { return o("id", l(p, "id"), "chart_option", s(p, "chart_option"), "stats", p.get("answers")); }

    JsonObject feedPage(List<JsonObject> items, int offset, int limit) {
        List<JsonObject> page = items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + limit));
        return o("count", items.size(), "feeds", page, "position", offset, "has_more", offset + limit < items.size(), "plaintext", false);
    }

    JsonObject alerts(Member m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : feed.getAsJsonArray("alerts")) {
            JsonObject a = e.getAsJsonObject();
            if (m.alertsGone.contains(l(a, "id"))) continue;
            long t = now() - l(a, "days_ago") * DAY;
            out.add(o("id", l(a, "id"), "feedId", l(a, "feedId"), "title", s(a, "title"), "content", s(a, "content"), "content_type", s(a, "content_type"),
                    "timestamp", t, "date", iso(t), "offset", out.size(), "seen", false));
        }
        return feedPage(out, 0, out.size());
    }

    JsonObject postOf(Req r) {
        JsonObject p = find(feed.getAsJsonArray("posts"), "id", r.need("id"));
        if (p == null) throw new Fail(707, "This post is no longer available.");
        return p;
    }
    // endregion

    // region profile and sessions
    JsonObject profileOut(Member m, String token) {
        JsonObject p = m.profile.deepCopy();
        int timeout = expiry();
        p.addProperty("token", token);
        p.addProperty("token_timeout", timeout);
        p.addProperty("tokenTimeout", timeout);
        return p;
    }

    JsonObject session(Req r, Member m, boolean wrap) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, m);
        lastSeen.put(token, now());
        temp.values().removeIf(x -> x == m);
        if (r.uapp != null && r.p("public_key") != null) uapps.put(r.uapp, new Object[]{m, r.p("public_key")});
        r.session = o("token", token, "timeout", expiry(), "role", s(m.profile, "role"), "timestamp", now() / 1000);
        JsonObject p = profileOut(m, token);
        return wrap ? o("user_profile", p) : p;
    }

    /** Issues the profile, or the error the member's flag calls for, with a temporary token for the next step. */
    JsonObject login(Req r, Member m, boolean wrap) {
        if (m.flag != null) {
            Fail f = m.flag.equals("PASSWORD_EXPIRED") ? new Fail(110, "Your password has expired. Please choose a new one.")
                    : new Fail(113, "Please accept the new terms and conditions.");
            f.token = UUID.randomUUID().toString().replace("-", "");
            temp.put(f.token, m);
            throw f;
        }
        return session(r, m, wrap);
    }

    /** A session's timeout is the second it ends: each answer in it moves that on. */
    int expiry() { return (int) (now() / 1000) + i(misc, "session_timeout"); }

    Member byWebToken(String token) {
        Member m = token == null ? null : webTokens.remove(token);
        if (m == null) throw new Fail(100, "The sign-in has expired. Please sign in again.");
        return m;
    }

    /** The web login form: checks the credentials and hands out a one-time token, or returns null. */
    String webLogin(String user, String password) {
        Member m = user == null ? null : members.get(user.trim().toLowerCase(Locale.ROOT));
        if (m == null || !m.password.equals(password)) return null;
        String t = UUID.randomUUID().toString().replace("-", "");
        webTokens.put(t, m);
        return t;
    }

    Member member(String token) { return token == null ? null : sessions.getOrDefault(token, temp.get(token)); }

    static boolean signatureOk(String publicKeyHex, String uapp, String signatureHex) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(hex(publicKeyHex)));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, key);
            return uapp.equals(new String(c.doFinal(hex(signatureHex)), StandardCharsets.US_ASCII));
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int k = 0; k < b.length; k++) b[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
        return b;
    }
    // endregion

    // region health
    JsonObject result(String id, String name, String value, String unit, String target, String range) {
        List<JsonObject> inlines = Arrays.asList(o("name", "Your result", "description", value.isEmpty() ? "No result yet" : value + " " + unit),
                o("name", "Target", "description", esc(target + " " + unit)));
        return o("id", id, "name", name, "value", value, "unit", unit, "target", target, "description", name + " target: " + target, "range", range, "inlines", inlines);
    }

    static Double num(JsonObject j, String k) {
        try { return j == null || s(j, k) == null ? null : Double.valueOf(s(j, k)); } catch (NumberFormatException e) { return null; }
    }

    JsonObject healthResults(Member m) {
        JsonObject v = m.vcheck;
        List<JsonObject> items = new ArrayList<>();
        Double sys = num(v, "MedicalSystolic"), dia = num(v, "MedicalDiastolic"), w = num(v, "MedicalWeightValue"), h = num(v, "MedicalHeightValue"),
                chol = num(v, "MedicalTotalCholesterolValue"), glu = num(v, "MedicalFastingGlucoseValue");
        if (w != null && "Pounds".equals(s(v, "MedicalWeightMetric"))) w *= 0.4536;
        if (h != null && "Inches".equals(s(v, "MedicalHeightMetric"))) h *= 0.0254;
        if (h == null && m.heightM > 0) h = m.heightM;
        if (w == null && m.weightKg > 0) w = m.weightKg;
        if (chol != null && "mgDL".equals(s(v, "MedicalTotalCholesterolMetric"))) chol /= 38.67;
        if (glu != null && "mgDL".equals(s(v, "MedicalFastingGlucoseMetric"))) glu /= 18.0;
        int out = 0, in = 0;
        Double bmi = w != null && h != null && h > 0 ? w / (h * h) : null;
        Boolean[] ok = {sys == null || dia == null ? null : sys < 130 && dia < 85, bmi == null ? null : bmi >= 18.5 && bmi < 25,
                chol == null ? null : chol < 5.2, glu == null ? null : glu < 5.6};
        for (Boolean x : ok) if (x != null) { if (x) in++; else out++; }
        items.add(result("BloodPressure", "Blood pressure", sys == null || dia == null ? "" : Math.round(sys) + "/" + Math.round(dia), "mmHg", "<130/85", range(ok[0])));
        items.add(result("BodyMassIndex", "Body mass index", bmi == null ? "" : String.format(Locale.ROOT, "%.1f", bmi), "kg/m2", "18.5-24.9", range(ok[1])));
        items.add(result("TotalCholesterol", "Total cholesterol", chol == null ? "" : String.format(Locale.ROOT, "%.1f", chol), "mmol/L", "<5.2", range(ok[2])));
        items.add(result("BloodGlucoseAndDiabetes", "Fasting glucose", glu == null ? "" : String.format(Locale.ROOT, "%.1f", glu), "mmol/L", "<5.6", range(ok[3])));
        int age = Period.between(LocalDate.parse(s(m.profile, "date_of_birth").substring(0, 10)), LocalDate.now(ZoneOffset.UTC)).getYears();
        return o("vitality_age", in + out == 0 ? null : age + 2 * out - (out == 0 ? 2 : 0), "items", items);
    }

    static String range(Boolean ok) { return ok == null ? "UNKNOWN" : ok ? "IN_RANGE" : "OUT_OF_RANGE"; }

    JsonObject userSettings(Member m, Req r) {
        String filter = r.p("filter");
        Set<String> f = filter == null || filter.isEmpty() ? null : new HashSet<>(Arrays.asList(filter.split("\\|")));
        JsonObject out = new JsonObject();
        if (f == null || f.contains("GYM_WORKOUT")) out.add("gymWorkoutSettings", misc.get("gym_settings"));
        if (f == null || f.contains("HEALTH_DATA_SYNC")) out.add("healthDataSyncSettings", misc.get("sync_settings"));
        if (f == null || f.contains("MEDITATION")) out.add("meditationSettings", misc.get("meditation_settings"));
        if (f == null || f.contains("SLEEP_WELL")) out.add("ixdaTixSettings", sleep.get("settings"));
        if (f == null || f.contains("ENGAGEMENT_STATUS"))
            out.add("engagementStatus", o("entityNo", l(m.profile, "entity_no"), "vitalityCheck", m.vcheck != null && l(m.vcheck, "_t") >= yearStart(), "engaged", total(m) > 0));
        if (f == null || f.contains("HEALTH_DATA_THRESHOLDS")) {
            boolean changed = false;
            if (r.p("weightKg") != null) {
                double w = r.dbl("weightKg");
                changed = w > 0 && Math.abs(w - m.weightKg) > 0.01;
                if (w > 0) m.weightKg = w;
            }
            double w = m.weightKg > 0 ? m.weightKg : 70;
            out.add("healthDataThresholdSettings", o("stepsThresholds", misc.get("steps_thresholds"), "caloriesThresholds", o(
                    "thresholds", Arrays.asList(o("description", "Light workout", "mnemonic", "LWAW", "threshold", Math.round(w * 4)),
                            o("description", "Standard workout", "mnemonic", "SWAW", "threshold", Math.round(w * 6)),
                            o("description", "Advanced workout", "mnemonic", "AWAW", "threshold", Math.round(w * 8))),
                    "weight_kg", w, "threshold_changed", changed)));
        }
        return out;
    }

    JsonObject submitHealthData(Member m, JsonObject body) {
        JsonObject hd = body.getAsJsonObject("healthData");
        if (hd == null || !hd.has("byDay")) throw new Fail(600, "No health data in the request.");
        int n = 0;
        JsonObject ms = misc.getAsJsonObject("meditation_settings");
        for (JsonObject dd : list(hd.getAsJsonArray("byDay"))) {
            String date = String.valueOf(s(dd, "date"));
            long t = parseTime(date);
            String key = date.matches("\\d{4}-\\d{2}-\\d{2}.*") ? date.substring(0, 10) : day(t);
            for (JsonObject it : list(dd.getAsJsonArray("items"))) {
                double v = d(it, "value");
                String type = String.valueOf(s(it, "type")), unit = String.valueOf(s(it, "unit"));
                if (type.equals("STEPS")) m.steps.merge(key, v, Math::max);
                else if (type.equals("ACTIVE_ENERGY")) m.calories.merge(key, v, Math::max);
                else if (type.equals("WEIGHT")) m.weightKg = v;
                else if (type.equals("MEDITATION")) m.meditation.merge(key, unit.equals("SECONDS") ? v / 60 : unit.equals("HOURS") ? v * 60 : v, Math::max);
                n++;
            }
            Double st = m.steps.get(key);
            String level = null;
            for (JsonObject th : list(misc.getAsJsonArray("steps_thresholds"))) if (st != null && st >= i(th, "value")) level = "steps_" + i(th, "value");
            JsonObject had = first(m.points, p -> key.equals(s(p, "_day")) && s(p, "mnemonic").startsWith("STEPS"));
            if (level != null && (had == null || i(event(level), "points") > i(had, "points_earned"))) {
                if (had != null) m.points.remove(had);
                addPoints(m, level, null, -1, t + DAY / 2).addProperty("_day", key);
            }
            Double med = m.meditation.get(key);
            if (med != null && med >= i(ms, "minutesPerDay") && first(m.points, p -> key.equals(s(p, "_day")) && "MEDIT".equals(s(p, "mnemonic"))) == null
                    && meditationPoints(m) + i(ms, "pointsPerDay") <= i(ms, "pointsLimit"))
                addPoints(m, "meditation", "Meditation " + Math.round(med) + " minutes", i(ms, "pointsPerDay"), t + DAY / 2).addProperty("_day", key);
        }
        return o("items_received", n);
    }

    int meditationPoints(Member m) {
        int sum = 0;
        for (JsonObject p : m.points) if ("MEDIT".equals(s(p, "mnemonic")) && l(p, "_t") >= yearStart()) sum += i(p, "points_earned");
        return sum;
    }
    // endregion

    // region active rewards (weekly targets)
    JsonObject weekGoal(Member m, long ws, boolean withEvents) {
        long we = ws + 7 * DAY, week = ws / DAY;
        int value = weekPoints(m, ws);
        boolean current = now() >= ws && now() < we;
        JsonObject sp = first(m.spins, x -> "AR".equals(s(x, "_source")) && l(x, "source_id") == week);
        String status = value >= m.weeklyTarget ? (sp != null && !"AWARDED".equals(s(sp, "status")) ? "claimed" : "achieved") : current ? "active" : "notachieved";
        List<JsonObject> events = new ArrayList<>();
        if (withEvents)
            for (JsonObject p : m.points)
                if (l(p, "_t") >= ws && l(p, "_t") < we)
                    events.add(o("id", l(p, "record_number"), "title", s(p, "description"), "description", s(p, "category_name"), "points", i(p, "points_earned"), "date", s(p, "event_date_time")));
        return o("goalType", "weekly", "id", week, "currentValue", value, "max", m.weeklyTarget, "goalStatus", status,
                "startEffectiveDate", iso(ws), "endEffectiveDate", iso(we - 1000), "endMonitorDate", iso(we + 2 * DAY),
                "daysToNextGoal", current ? (int) ((we - now()) / DAY) : 0, "hasHistory", ws > m.arSince, "startDateInFuture", false,
                "rewards", Collections.singletonList(o("code", "SPIN", "name", "Wheel spin", "status", status, "target", m.weeklyTarget)),
                "events", withEvents ? events : null);
    }

    List<JsonObject> weekHistory(Member m) {
        List<JsonObject> out = new ArrayList<>();
        if (m.arActivated) for (long ws = weekStart(now()) - 7 * DAY; ws >= m.arSince; ws -= 7 * DAY) out.add(weekGoal(m, ws, false));
        return out;
    }

    JsonObject eligibility(Member m) {
        return o("id", "weekly", "eligible", feature(m, "active_rewards"), "activated", m.arActivated, "goalType", "weekly", "hasHistory", !weekHistory(m).isEmpty());
    }
    // endregion

    // region logged events
    JsonObject logEvent(Req r) {
        Member m = r.m;
        r.need("event_date");
        for (String date : new LinkedHashSet<>(r.params.get("event_date"))) logEvent(r, parseTime(date));
        return null;
    }

    void logEvent(Req r, long t) {
        Member m = r.m;
        JsonObject ev = event(r.name);
        if (t > now()) throw new Fail(600, "The event date can't be in the future.");
        if (t < yearStart() - 90 * DAY) throw new Fail(600, "The event is too old to be logged.");
        if (r.p("expiration_date") != null && parseTime(r.need("expiration_date")) < t) throw new Fail(600, "The expiration date is before the event date.");
        String type = Arrays.stream(new String[]{"event_type", "practice_type", "activity_type", "league_type", "gym_name"}).map(r::p).filter(Objects::nonNull).findFirst().orElse(null);
        if (first(m.events, e -> r.name.equals(s(e, "form")) && day(t).equals(s(e, "event_date")) && Objects.equals(type, s(e, "type"))) != null)
            throw new Fail(601, "This event was already logged for that day.");
        Map<String, String> values = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) values.put(e.getKey(), e.getValue().get(0));
        int bytes = 0;
        for (byte[] f : r.files.values()) bytes += f.length;
        JsonObject rec = o("id", ++seq, "form", r.name, "event_date", day(t), "type", type, "params", new Gson().toJsonTree(values),
                "files", new ArrayList<>(r.files.keySet()), "file_bytes", bytes);
        m.events.add(rec);
        if (r.name.equals("log_event_vitality_check")) {
            JsonObject v = new JsonObject();
            values.forEach(v::addProperty);
            v.addProperty("_t", t);
            m.vcheck = v;
        }
        String descr = s(ev, "description") + (type != null && !type.equals("null") ? " (" + type.replace('_', ' ').toLowerCase(Locale.ROOT) + ")" : "");
        addPoints(m, r.name, descr, -1, t);
    }
    // endregion

    void on(String name, int f, H h) { table.put(name, h); flags.put(name, f); }

    Object call(Req r) throws Exception {
        H h = table.get(r.name);
        if (h == null) throw new Fail(404, "Unknown request: " + r.name);
        int f = flags.get(r.name);
        if ((f & PUBLIC) == 0) {
            Long seen = r.token == null ? null : lastSeen.get(r.token);
            if (seen != null && now() - seen > i(misc, "session_timeout") * 1000L) sessions.remove(r.token);
            r.m = r.token == null ? null : sessions.get(r.token);
            if (r.m != null) lastSeen.put(r.token, now());
            if (r.m == null && (f & TEMP) != 0 && r.token != null) r.m = temp.get(r.token);
            if (r.m == null) throw new Fail(109, "Your session has ended. Please log in again.");
        }
        Object out = h.run(r);
        // The answer carries the session it extended, with its new timeout.
        if (r.session == null && r.token != null && r.m != null && sessions.get(r.token) == r.m)
            r.session = o("token", r.token, "timeout", expiry(), "timestamp", now() / 1000);
        return out;
    }

    /** The handler table: one entry per url_path_* name (without the prefix). */
    void register() {
        // auth & profile
        on("auth_config", PUBLIC, r -> o("idp", s(misc, "idp")));
        on("authenticate", PUBLIC, r -> {
            Member m;
            if (r.p("js_service_response") != null && !r.p("js_service_response").isEmpty()) m = byWebToken(r.p("js_service_response"));
            else {
                String user = r.p("username"), pass = r.p("password");
                m = user == null ? null : members.get(user.trim().toLowerCase(Locale.ROOT));
                if (m == null || pass == null || !m.password.equals(pass)) throw new Fail(100, "The user name or password is not correct.");
            }
            return login(r, m, false);
        });
        on("auth_okta", PUBLIC, r -> login(r, byWebToken(r.p("token")), true));
        on("authenticate_by_uapp_id", PUBLIC, r -> {
            Object[] u = r.uapp == null ? null : uapps.get(r.uapp);
            if (u == null || r.signature == null || !signatureOk((String) u[1], r.uapp, r.signature))
                throw new Fail(109, "Please log in again.");
            return login(r, (Member) u[0], false);
        });
        on("simulate_auth", PUBLIC, r -> {
            Member m = byWebToken(r.p("auth_token"));
            JsonObject p = session(r, m, false);
            p.addProperty("role", "ROLE_USER_SIMULATED");
            r.session.addProperty("role", "ROLE_USER_SIMULATED");
            return p;
        });
        on("logout", 0, r -> { sessions.remove(r.token); return null; });
        on("agree_term_and_conditions", TEMP, r -> {
            if (!"TERMS_AND_CONDITIONS".equals(r.p("id"))) throw new Fail(600, "Unknown document: " + r.p("id"));
            if ("TERMS_NOT_ACCEPTED".equals(r.m.flag)) r.m.flag = null;
            temp.remove(r.token);
            return login(r, r.m, false);
        });
        on("update_password", TEMP, r -> {
            String old = r.need("old_password"), neu = r.need("new_password");
            if (!r.m.password.equals(old)) throw new Fail(100, "The current password is not correct.");
            if (neu.length() < 8 || neu.equals(old)) throw new Fail(111, "The new password must have 8 or more characters and differ from the old one.");
            r.m.password = neu;
            if ("PASSWORD_EXPIRED".equals(r.m.flag)) r.m.flag = null;
            temp.remove(r.token);
            return login(r, r.m, false);
        });
        on("user_settings", 0, r -> userSettings(r.m, r));
        on("push_token", 0, r -> { r.m.pushToken = r.need("push_token"); return null; });

        // home, points, goals
        on("dashboard", 0, r -> {
            Member m = r.m;
            JsonObject banner = null;
            for (JsonObject bn : list(feed.getAsJsonArray("banners")))
                if (!m.bannersGone.contains(l(bn, "id")) && !("VITALITY_CHECK".equals(s(bn, "type")) && logged(m, "VCHK")))
                    banner = o("id", l(bn, "id"), "title", s(bn, "title"), "content", s(bn, "content"), "content_type", s(bn, "content_type"),
                            "seen", false, "date", iso(now()), "timestamp", now(), "offset", 0, "custom_settings", o("remove_on_close", b(bn, "remove_on_close"), "color", bn.get("color")));
            return o("banner", banner, "points_status", pointsStatus(m), "total_points", total(m), "vitality_bucks", m.bucks, "up_to_date", true);
        });
        on("home_widgets", 0, r -> {
            Member m = r.m;
            int per = i(wheel, "workouts_per_spin"), prio = 0;
            JsonObject ps = pointsStatus(m), out = new JsonObject();
            out.add("pointsStatus", widget(ps, ++prio, "POINTS_STATUS"));
            out.add("vitalityWheel", widget(o("pointsToNextStatusSpin", i(ps, "points_to_next_status"), "workoutsToNextSpin", per - m.workouts % per, "upToDate", true), ++prio, "VITALITY_WHEEL"));
            out.add("vitalityBucks", widget(o("value", m.bucks, "upToDate", true), ++prio, "VITALITY_BUCKS"));
            if (feature(m, "active_rewards"))
                out.add("weeklyTarget", widget(o("goal", m.arActivated ? weekGoal(m, weekStart(now()), false) : null, "eligibility", eligibility(m), "upToDate", true), ++prio, "WEEKLY_TARGET"));
            if (feature(m, "sleep_well_challenge")) {
                JsonObject c = cycle(m);
                out.add("ixdaTix", widget(o("status", s(c, "status"), "points", i(c, "accumulatedPoints"), "target", i(c, "target"),
                        "nightsAchieved", i(c, "successfulDaysCount"), "passedNightsCount", i(c, "passedNightsCount"), "upToDate", true), ++prio, "SLEEP_WELL"));
            }
            if (feature(m, "incentive_plan")) out.add("incentivePlan", widget(incentive(m), ++prio, "EMPLOYER_INCENTIVE_PLAN"));
            out.add("programRenewal", widget(o("programYearRenewal", iso(yearEnd() + 1000), "upToDate", true), ++prio, "PROGRAM_RENEWAL"));
            return out;
        });
        on("log_event_display_points_history", 0, r -> {
            boolean previous = "true".equals(r.p("previous"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : r.m.points) {
                boolean prev = l(p, "_t") < yearStart();
                if (prev != previous) continue;
                JsonObject c = p.deepCopy();
                c.addProperty("previous_year", prev);
                out.add(c);
            }
            out.sort(Comparator.comparingLong((JsonObject x) -> l(x, "_t")).reversed());
            return out;
        });
        on("goals", 0, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement g : goalCat) out.add(goal(r.m, g.getAsJsonObject()));
            return o("goals", out, "entity_no", l(r.m.profile, "entity_no"));
        });
        on("goal_details", 0, r -> {
            JsonObject g = goalOf(r), out = goal(r.m, g);
            return o("goal_identifier", l(g, "goal_id"), "description", s(g, "event_name"), "mobile_long_description", s(g, "long_description"),
                    "mobile_why_recommended", s(g, "mobile_why_recommended"), "mobile_goal_achievement_content", s(g, "mobile_goal_achievement_content"),
                    "point_value", i(g, "goal_point_value"), "eff_from", out.get("effective_from_date_time"), "eff_to", out.get("internal_end_date"),
                    "internal_end_date", out.get("internal_end_date"), "external_end_date", out.get("external_end_date"), "monitor_end_date", out.get("monitor_end_date"));
        });
        on("goal_select", 0, r -> {
            long id = l(goalOf(r), "goal_id");
            String st = r.m.goals.get(id);
            if (!"Recommended".equals(st)) throw new Fail(708, st.equals("Selected") ? "This goal is already selected." : "This goal is already achieved.");
            r.m.goals.put(id, "Selected");
            r.m.goalSince.put(id, now());
            return null;
        });
        on("goal_deselect", 0, r -> {
            long id = l(goalOf(r), "goal_id");
            if (!"Selected".equals(r.m.goals.get(id))) throw new Fail(708, "This goal is not selected.");
            r.m.goals.put(id, "Recommended");
            r.m.goalSince.remove(id);
            return null;
        });
        on("health_results", 0, r -> healthResults(r.m));
        on("eip_data_request", 0, r -> o("incentivePlan", feature(r.m, "incentive_plan") ? incentive(r.m) : null));
        on("activities_cards", 0, r -> {
            Member m = r.m;
            List<JsonObject> acts = new ArrayList<>();
            for (JsonObject f : list(misc.getAsJsonArray("forms_setup"))) {
                String form = s(f, "form_type");
                boolean done = first(m.events, e -> form.equals(s(event(s(e, "form")), "form"))) != null;
                JsonArray setup = f.getAsJsonArray("activities_setup");
                int pts = 0;
                for (Map.Entry<String, JsonElement> e : misc.getAsJsonObject("events").entrySet()) if (form.equals(s(e.getValue().getAsJsonObject(), "form"))) pts = Math.max(pts, i(e.getValue().getAsJsonObject(), "points"));
                acts.add(activity("FORM", done, s(f, "label"), "Earn up to " + pts + " points", o("activityType", setup.size() > 0 ? s(setup.get(0).getAsJsonObject(), "activity_type") : "", "formType", form)));
            }
            acts.add(activity("GYM_CHECKIN", m.workouts > 0, "Gym check-in", m.workouts + " workouts logged", null));
            acts.add(activity("GOALS_CHECKIN", m.goals.containsValue("Achieved"), "Goals", m.goals.values().stream().filter("Selected"::equals).count() + " goals selected", null));
            if (feature(m, "meditation_minutes")) acts.add(activity("MEDITATION", meditationPoints(m) > 0, "Meditation", "Earn points for mindful minutes", null));
            if (feature(m, "sleep_well_challenge")) acts.add(activity("SLEEP_WELL", "claimed".equals(s(cycle(m), "status")), "Sleep Well", "Sleep well for 5 of 7 nights", null));
            JsonObject body = o("state", "ACTIVE", "backgroundImage", "", "header", o("title", "Earn points", "subtitle", total(m) + " points this year"),
                    "infoSsoUrl", o("label", "How points work", "url", base + "/mobileservices/" + BackendServer.pathOf("browse_cms_unauthorized") + "?id=POINTS_INFO"), "activities", acts);
            return o("cards", Collections.singletonList(o("type", "ACTIVITIES", "status", "ACTIVE", "body", body)));
        });
        on("hfit_coaching_status", 0, r -> o("coaching", feature(r.m, "hfit_coaching")));
        on("devices_eligibility", 0, r -> o("aw_eligible", feature(r.m, "apple_watch"), "d_device_eligible", feature(r.m, "drake_devices")));

        // active rewards
        on("active_rewards_eligibility", 0, r -> Collections.singletonList(eligibility(r.m)));
        on("active_rewards_active_goals", 0, r -> o("activationStatus", o("pending", false, "state", r.m.arActivated ? "ACTIVATED" : "FAILED",
                "dateFrom", r.m.arActivated ? iso(r.m.arSince) : null), "goals", r.m.arActivated ? Collections.singletonList(weekGoal(r.m, weekStart(now()), "true".equals(r.p("includeEvents")))) : new JsonArray()));
        on("active_rewards_activity_history", 0, r -> {
            List<JsonObject> all = "monthly".equals(r.p("goalType")) ? new ArrayList<>() : weekHistory(r.m);
            int offset = r.p("offset") == null ? 0 : (int) r.num("offset"), limit = r.p("limit") == null ? 50 : (int) r.num("limit");
            return o("count", all.size(), "goals", all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit)), "hasMore", offset + limit < all.size(), "position", offset);
        });
        on("active_rewards_activity_event_history", 0, r -> {
            long week = r.num("goalId");
            if (!r.m.arActivated || week * DAY != weekStart(week * DAY) || week * DAY < r.m.arSince || week * DAY > now()) throw new Fail(707, "This goal was not found.");
            return weekGoal(r.m, week * DAY, true);
        });
        on("active_rewards_spins_by_goal", 0, r -> {
            long goal = r.num("goal_id");
            List<JsonObject> spins = new ArrayList<>(), rewards = new ArrayList<>();
            for (JsonObject sp : r.m.spins) if (l(sp, "source_id") == goal) spins.add(spinOut(sp));
            for (JsonObject rw : r.m.rewards) if (first(spins, x -> l(x, "id") == l(rw, "spin_id")) != null) rewards.add(rw);
            return o("next_spin", first(spins, x -> "AWARDED".equals(s(x, "status"))), "rewards", rewards, "spins", spins);
        });
        on("active_rewards_activate", 0, r -> {
            if (!feature(r.m, "active_rewards")) throw new Fail(10000, "Active Rewards is not available for your plan.");
            if (!r.m.arActivated) { r.m.arActivated = true; r.m.arSince = weekStart(now()); }
            return o("pending", false, "state", "ACTIVATED", "date_from", iso(r.m.arSince));
        });

        // wheel and rewards (both modes share the rules)
        on("active_rewards_status", 0, r -> wheelStatus(r.m));
        on("vitality_wheel_status", 0, r -> wheelStatus(r.m));
        H data = r -> {
            JsonObject sp = spinOf(r.m, r);
            if (!"AWARDED".equals(s(sp, "status")) && !broken(r.m, sp)) throw new Fail(707, "This spin was already used or has expired.");
            if (!sp.has("reward_id")) {
                List<JsonObject> cards = list(wheel.getAsJsonArray("wheel"));
                int sum = 0;
                for (JsonObject c : cards) sum += i(c, "weight");
                int pick = random.nextInt(sum);
                for (JsonObject c : cards) if ((pick -= i(c, "weight")) < 0) { sp.addProperty("reward_id", l(c, "id")); break; }
            }
            List<JsonObject> cards = new ArrayList<>();
            List<Long> seqIds = new ArrayList<>();
            for (JsonObject c : list(wheel.getAsJsonArray("wheel"))) { cards.add(rewardCard(c)); seqIds.add(l(c, "id")); }
            Collections.shuffle(seqIds, new Random(l(sp, "id")));
            return o("spin_id", l(sp, "id"), "email", r.m.email, "reward_id", l(sp, "reward_id"), "card_count", cards.size(), "card_sequence", seqIds,
                    "cards", cards, "galne_ra", galneRa(r.m, l(sp, "id")).get("galne_ra"));
        };
        on("active_rewards_wheel_data", 0, data);
        on("vitality_wheel_data", 0, data);
        H rewards = r -> wheelDashboard(r.m);
        on("active_rewards_rewards", 0, rewards);
        on("vitality_wheel_rewards", 0, rewards);
        on("vitality_wheel_dashboard", 0, rewards);
        on("vitality_wheel_progress", 0, r -> {
            // BenefitProgressFragment sends the benefit's id (wheelDashboard: 1 gym workouts, 2 goals) as spin_id.
            List<JsonObject> items = new ArrayList<>();
            String src = r.num("spin_id") == 1 ? "GYM" : "GOAL";
            for (JsonObject p : r.m.points)
                if (("GYM".equals(src) ? "GYMW" : "GOAL").equals(s(p, "mnemonic")))
                    items.add(o("title", s(p, "description"), "date", s(p, "event_date_time")));
            return o("items", items.subList(Math.max(0, items.size() - 5), items.size()), "info_popup", "GYM".equals(src) ? "Every " + i(wheel, "workouts_per_spin") + " gym workouts earn a spin." : "Achieving goals earns spins.");
        });
        on("active_rewards_get_skill_question", 0, r -> o("galne_ra", question(l(spinOf(r.m, r), "id"))));
        H answer = r -> {
            JsonObject sp = spinOf(r.m, r);
            JsonObject q = wheel.getAsJsonArray("questions").get((int) (l(sp, "id") % wheel.getAsJsonArray("questions").size())).getAsJsonObject();
            boolean ok = s(q, "answer").equalsIgnoreCase(String.valueOf(r.p("answer")).trim());
            r.m.skill.put(l(sp, "id"), ok);
            if (!ok) r.m.rewards.removeIf(x -> l(x, "spin_id") == l(sp, "id"));
            return o("galne_ra_answer_valid", ok);
        };
        on("active_rewards_submit_skill_question", 0, answer);
        H spun = r -> {
            JsonObject sp = spinOf(r.m, r);
            if (!"AWARDED".equals(s(sp, "status")) || !sp.has("reward_id")) throw new Fail(708, "This spin can't be completed.");
            JsonObject c = cardOf(l(sp, "reward_id")), rw = rewardCard(c);
            sp.addProperty("status", "REWARDED");
            sp.addProperty("rewarded_date", iso(now()));
            rw.addProperty("id", l(sp, "id"));
            rw.addProperty("spin_id", l(sp, "id"));
            rw.addProperty("status", "REWARDED");
            rw.addProperty("awarded_date", s(sp, "awarded_date"));
            rw.addProperty("rewarded_date", iso(now()));
            rw.add("rewarded_for", o("label", "GYM".equals(s(sp, "_source")) ? "Gym workouts" : "AR".equals(s(sp, "_source")) ? "Weekly target" : "Goal achieved", "html_text", "<p>Well done!</p>"));
            r.m.rewards.add(rw);
            return galneRa(r.m, l(sp, "id"));
        };
        on("active_rewards_notify_wheel_spun", 0, spun);
        on("notify_wheel_spun", 0, spun);
        H confirm = r -> {
            JsonObject sp = spinOf(r.m, r);
            long chosen = r.num("reward_id");
            if (!"REWARDED".equals(s(sp, "status")) || (l(sp, "reward_id") != chosen && !swapsOf(cardOf(l(sp, "reward_id"))).contains(new JsonPrimitive(chosen))))
                throw new Fail(708, "This reward can't be confirmed.");
            if (feature(r.m, "rewards_skill_questions") && !Boolean.TRUE.equals(r.m.skill.get(l(sp, "id")))) throw new Fail(712, "Please answer the skill question first.");
            JsonObject rw = first(r.m.rewards, x -> l(x, "spin_id") == l(sp, "id")), c = cardOf(chosen);
            if (chosen != l(sp, "reward_id")) { // swapped: the reward becomes the chosen gift card
                sp.addProperty("reward_id", chosen);
                for (Map.Entry<String, JsonElement> e : rewardCard(c).entrySet()) if (!"id".equals(e.getKey())) rw.add(e.getKey(), e.getValue());
            }
            sp.addProperty("status", "CONFIRMED");
            sp.addProperty("confirmed_date", iso(now()));
            rw.addProperty("status", "CONFIRMED");
            if ("BUCKS".equals(s(c, "currency"))) { r.m.bucks += i(c, "amount"); rw.addProperty("actual_balance", r.m.bucks); }
            String url = s(c, "redemption_url").isEmpty() ? "" : s(c, "redemption_url") + "?code=R" + l(sp, "id");
            rw.addProperty("redemption_url", url);
            return o("redemption_url", url);
        };
        on("active_rewards_confirm_reward", 0, confirm);
        on("confirm_reward", 0, confirm);
        on("delete_reward", 0, r -> { r.m.rewards.remove(rewardOf(r)); return null; });
        on("archive_reward", 0, r -> {
            JsonObject rw = rewardOf(r);
            if (!"CONFIRMED".equals(s(rw, "status"))) throw new Fail(708, "Only confirmed rewards can be archived.");
            rw.addProperty("status", "ARCHIVED");
            JsonObject sp = first(r.m.spins, x -> l(x, "id") == l(rw, "spin_id"));
            if (sp != null) sp.addProperty("status", "ARCHIVED");
            return null;
        });

        // news feed, cms, banners, notifications
        on("news_feeds_load", 0, r -> {
            List<JsonObject> posts = list(feed.getAsJsonArray("posts")), out = new ArrayList<>();
            posts.sort(Comparator.comparingLong((JsonObject x) -> l(x, "_t")).reversed());
            for (JsonObject p : posts) out.add(post(r.m, p, out.size()));
            return feedPage(out, r.p("offset") == null ? 0 : (int) r.num("offset"), r.p("limit") == null ? 100 : (int) r.num("limit"));
        });
        on("news_feeds_alerts", 0, r -> alerts(r.m));
        on("news_feeds_delete_alert", 0, r -> {
            long id = r.num("id");
            if (find(feed.getAsJsonArray("alerts"), "id", String.valueOf(id)) == null || !r.m.alertsGone.add(id)) throw new Fail(707, "This alert is no longer available.");
            return alerts(r.m);
        });
        H like = r -> {
            JsonObject p = postOf(r);
            long id = l(p, "id");
            boolean want = r.name.equals("news_feed_like");
            if (want ? r.m.liked.add(id) : r.m.liked.remove(id)) p.addProperty("likes", i(p, "likes") + (want ? 1 : -1));
            return String.valueOf(i(p, "likes"));
        };
        on("news_feed_like", PLAIN, like);
        on("news_feed_dislike", PLAIN, like);
        on("answer_survey", 0, r -> {
            JsonObject p = postOf(r);
            long answerId = r.num("answer_id");
            if (!p.has("answers")) throw new Fail(600, "This post is not a survey.");
            if (r.m.surveys.containsKey(l(p, "id"))) throw new Fail(708, "You already answered this survey.");
            JsonObject a = find(p.getAsJsonArray("answers"), "id", String.valueOf(answerId));
            if (a == null) throw new Fail(600, "Unknown answer.");
            a.addProperty("counter", i(a, "counter") + 1);
            r.m.surveys.put(l(p, "id"), answerId);
            return surveyResult(p);
        });
        H cms = r -> {
            String id = r.need("id"), page = s(misc.getAsJsonObject("cms"), id);
            if (page == null) throw new Fail(707, "The page " + id + " was not found.");
            return html(id, page);
        };
        on("browse_cms", PLAIN | TEMP, cms);
        on("browse_cms_unauthorized", PLAIN | PUBLIC, cms);
        on("browse_notification", PLAIN, r -> {
            long id = r.num("id");
            JsonObject n = first(r.m.notes, x -> l(x, "id") == id);
            if (n == null) throw new Fail(707, "This message is no longer available.");
            n.addProperty("status", "READ");
            String msg = s(n, "message");
            return html(s(n, "title"), "<h1>" + esc(s(n, "title")) + "</h1>" + ("HTML".equals(s(n, "content_type")) ? msg : "URL".equals(s(n, "content_type"))
                    ? "<p><a href=\"" + esc(msg) + "\">" + esc(s(n, "short_message")) + "</a></p>" : "<p>" + esc(msg) + "</p>"));
        });
        on("delete_banner", 0, r -> {
            long id = r.num("bannerId");
            if (find(feed.getAsJsonArray("banners"), "id", String.valueOf(id)) == null || !r.m.bannersGone.add(id)) throw new Fail(707, "This banner is no longer available.");
            return "Banner " + id + " deleted";
        });
        on("hide_banner", 0, r -> {
            String type = r.need("bannerType");
            int n = 0;
            for (JsonObject bn : list(feed.getAsJsonArray("banners"))) if (type.equals(s(bn, "type")) && r.m.bannersGone.add(l(bn, "id"))) n++;
            return n + " banners hidden";
        });
        on("notifications_pull", 0, r -> {
            String sinceText = r.p("since") == null ? "0" : r.p("since");
            long since = sinceText.matches("\\d+") ? Long.parseLong(sinceText) : parseTime(sinceText);
            Set<String> types = r.p("allowedTypes") == null ? null : new HashSet<>(Arrays.asList(r.p("allowedTypes").split("\\|")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : r.m.notes) {
                if ((types == null || types.contains(s(n, "type"))) && parseTime(s(n, "date")) > since) {
                    JsonObject c = n.deepCopy();
                    c.remove("days_ago");
                    out.add(c);
                }
            }
            return o("count", out.size(), "date_from", iso(since), "date_to", iso(now()), "messages", out);
        });
        on("notifications_ar_update_status", 0, r -> {
            JsonObject body;
            try { body = JsonParser.parseString(r.need("request_body")).getAsJsonObject(); } catch (JsonParseException | IllegalStateException e) { throw new Fail(600, "Invalid request_body"); }
            String[][] marks = {{"markAsRead", "READ"}, {"markAsUnread", "UNREAD"}, {"markAsDeleted", "DELETED"}};
            for (JsonObject g : list(body.getAsJsonArray("messageGroups")))
                for (String[] mk : marks)
                    if (g.has(mk[0]))
                        for (JsonElement id : g.getAsJsonArray(mk[0])) {
                            JsonObject n = first(r.m.notes, x -> l(x, "id") == id.getAsLong());
                            if (n != null) n.addProperty("status", mk[1]);
                        }
            return null;
        });

        // log events
        on("form_submission_status", 0, r -> {
            List<JsonObject> st = new ArrayList<>();
            st.add(o("entity_no", l(r.m.profile, "entity_no"), "suspended", false, "forms_setup", misc.get("forms_setup")));
            for (JsonObject f : list(r.m.profile.getAsJsonArray("family")))
                st.add(o("entity_no", l(f, "entity_no"), "suspended", false, "forms_setup", misc.get("forms_setup")));
            return o("form_submission_start_date", iso(yearStart()), "user_submission_statuses", st);
        });
        for (String k : misc.getAsJsonObject("events").keySet()) if (k.startsWith("log_event_")) on(k, 0, this::logEvent);

        // gyms
        on("gyms_nearby", 0, r -> {
            double lat = r.dbl("lat"), lng = r.dbl("lng"), radius = r.dbl("radius") * unit(r.p("radius_unit"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : list(gyms)) {
                double dist = meters(lat, lng, d(g, "latitude"), d(g, "longitude"));
                if (dist <= radius)
                    out.add(o("id", l(g, "id"), "name", s(g, "name"), "address", s(g, "address") + ", " + s(g, "city"), "latitude", d(g, "latitude"),
                            "longitude", d(g, "longitude"), "radius", d(g, "radius"), "source", s(g, "source"), "url", s(g, "url"), "_m", dist));
            }
            out.sort(Comparator.comparingDouble(x -> d(x, "_m")));
            for (JsonObject g : out) g.addProperty("distance", d(g, "_m") / unit(r.p("distance_unit")));
            return out;
        });
        on("place", 0, r -> {
            JsonObject g = find(gyms, "place_id", r.need("id"));
            if (g == null) throw new Fail(707, "This place was not found.");
            return o("name", s(g, "name"), "address1", s(g, "address"), "address2", "", "city", s(g, "city"), "state", s(g, "state"), "zip", s(g, "zip"));
        });
        on("submit_gym_request", 0, r -> {
            JsonObject q = o("id", ++seq, "entity_no", l(r.m.profile, "entity_no"), "text", r.need("text"), "address1", r.p("address1"), "address2", r.p("address2"),
                    "city", r.p("city"), "state", r.p("state"), "zip", r.p("zip"), "lat", r.p("gym_lat"), "lng", r.p("gym_lng"));
            gymRequests.add(q);
            return "Your request " + l(q, "id") + " was received.";
        });
        on("gyms_checkin", 0, r -> {
            JsonObject g = find(gyms, "id", r.need("gym_id"));
            double lat = g != null ? d(g, "latitude") : r.dbl("gym_lat"), lng = g != null ? d(g, "longitude") : r.dbl("gym_lng");
            double radius = g != null ? d(g, "radius") : r.p("gym_radius") == null ? 300 : r.dbl("gym_radius");
            double dist = meters(lat, lng, r.dbl("user_lat"), r.dbl("user_lng")), acc = r.p("user_accuracy") == null ? 0 : r.dbl("user_accuracy");
            if (dist > radius + acc + d(misc.getAsJsonObject("gym_settings"), "presence_threshold"))
                throw new Fail(505, "You are " + Math.round(dist) + " m from the gym. Please move closer to check in.");
            for (JsonObject c : r.m.checkins.values()) if ("OPEN".equals(s(c, "status"))) c.addProperty("status", "ABANDONED");
            long id = ++seq;
            r.m.checkins.put(id, o("id", id, "gym_id", r.need("gym_id"), "status", "OPEN", "_t", now(), "lat", lat, "lng", lng, "radius", radius));
            return id;
        });
        on("gyms_submit_workout", 0, r -> {
            JsonObject c = r.p("gym_checkin_id") == null ? null : r.m.checkins.get(r.num("gym_checkin_id"));
            if (c == null || !"OPEN".equals(s(c, "status")) || !r.need("gym_id").equals(s(c, "gym_id"))) throw new Fail(506, "The gym session was not found or has ended.");
            long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
            int real = 0, inside = 0;
            for (String part : String.valueOf(r.p("check_ups")).split(",")) {
                String[] f = part.split("\\|");
                if (f.length != 4) continue;
                long t = Long.parseLong(f[3].trim());
                min = Math.min(min, t);
                max = Math.max(max, t);
                if (f[0].equals("R")) continue;
                real++;
                if (meters(d(c, "lat"), d(c, "lng"), Double.parseDouble(f[0]), Double.parseDouble(f[1])) <= d(c, "radius") + Double.parseDouble(f[2])) inside++;
            }
            int need = i(misc.getAsJsonObject("gym_settings"), "duration");
            if (max == Long.MIN_VALUE || max - min < (need - i(misc.getAsJsonObject("gym_settings"), "check_interval")) * 1000L)
                throw new Fail(506, "The workout was shorter than " + need / 60 + " minutes.");
            if (real > 0 && inside * 2 < real) throw new Fail(506, "You left the gym during the workout.");
            c.addProperty("status", "DONE");
            r.m.workouts++;
            long today = dayStart(now());
            boolean first = first(r.m.points, p -> "GYMW".equals(s(p, "mnemonic")) && l(p, "_t") >= today) == null;
            addPoints(r.m, "gym_workout", null, first ? -1 : 0, now());
            if (r.m.workouts % i(wheel, "workouts_per_spin") == 0) spin(r.m, "GYM", l(c, "id"), now());
            return null;
        });
        on("cancel_workout", 0, r -> {
            JsonObject c = r.m.checkins.get(r.num("gym_checkin_id"));
            if (c == null || !"OPEN".equals(s(c, "status"))) throw new Fail(506, "The gym session was not found or has ended.");
            c.addProperty("status", "CANCELLED");
            return null;
        });

        // sleep well and meditation
        on("sleep_well_status", 0, r -> o("currentSleepCycleProgress", cycle(r.m)));
        on("sleep_well_submit", 0, r -> {
            JsonObject body = r.json(), st = sleep.getAsJsonObject("settings");
            Member m = r.m;
            JsonObject c = cycle(m);
            if (l(c, "sleepCycleId") != l(body, "sleepCycleId") || !"active".equals(s(c, "status"))) throw new Fail(10401, "This Sleep Well cycle is closed.");
            long start = parseTime(s(body, "startTime")), end = parseTime(s(body, "endTime"));
            if (end > now() + 60_000 || end < start) throw new Fail(600, "The attempt times are not valid.");
            int steps = 0;
            boolean noAccess = false;
            for (JsonObject a : list(body.has("activities") ? body.getAsJsonArray("activities") : new JsonArray())) {
                if ("STEPS".equals(s(a, "type"))) steps += i(a, "numericValue");
                noAccess |= "NO_PERMISSIONS".equals(s(a, "access"));
            }
            int dayNo = (int) ((dayStart(start - DAY / 2) - l(c, "_start")) / DAY) + 1; // a night counts for the evening it began
            JsonObject dd = dayNo >= 1 && dayNo <= i(c, "totalDaysCount") ? c.getAsJsonArray("progressPerDay").get(dayNo - 1).getAsJsonObject() : null;
            String status, reason;
            if (b(body, "canceled")) { status = "notachieved"; reason = "The attempt was cancelled."; }
            else if (dd == null) { status = "nonqualifying"; reason = "The night is outside the current cycle."; }
            else if (noAccess) { status = "nonqualifying"; reason = "Steps could not be read, so the night does not count."; }
            else if ((end - start) / 1000 < i(st, "attemptDurationSeconds")) { status = "notachieved"; reason = "The sleep was shorter than " + i(st, "attemptDurationSeconds") / 3600 + " hours."; }
            else if (steps > i(sleep, "max_steps")) { status = "notachieved"; reason = steps + " steps were taken during the night."; }
            else if ("achieved".equals(s(dd, "status"))) { status = "nonqualifying"; reason = "This night was already achieved."; }
            else { status = "achieved"; reason = "Well done, a good night's sleep."; }
            JsonObject attempt = o("id", ++seq, "attemptDate", iso(end), "startTime", iso(start), "endTime", iso(end), "status", status, "stepsTaken", steps, "dayNumber", dayNo);
            if (dd != null) {
                dd.getAsJsonArray("sleepAttempts").add(attempt);
                if (!"achieved".equals(s(dd, "status"))) dd.addProperty("status", status);
            }
            if (status.equals("achieved")) {
                c.addProperty("successfulDaysCount", i(c, "successfulDaysCount") + 1);
                int pts = i(c, "accumulatedPoints") + i(st, "pointsPerAttempt") + (i(c, "successfulDaysCount") == i(c, "target") ? i(st, "achievementPointsBonus") : 0);
                c.addProperty("accumulatedPoints", Math.min(pts, i(st, "maximumPoints")));
                if (i(c, "successfulDaysCount") >= i(c, "target")) c.addProperty("status", "achieved");
            }
            return o("sleepAttempt", attempt, "reason", reason);
        });
        on("sleep_well_claim_points", 0, r -> {
            JsonObject c = cycleOf(r.m, r);
            // the app offers the claim on an ended cycle that holds points (its try-again alternative starts the next)
            if ("active".equals(s(c, "status")) || "claimed".equals(s(c, "status")) || i(c, "accumulatedPoints") == 0)
                throw new Fail(10402, "There are no points to claim for this cycle yet.");
            c.addProperty("status", "claimed");
            addPoints(r.m, "sleep_well", null, i(c, "accumulatedPoints"), now());
            return c;
        });
        on("sleep_well_start_next", 0, r -> {
            JsonObject c = cycleOf(r.m, r);
            if ("active".equals(s(c, "status"))) throw new Fail(10403, "The current cycle is still running.");
            r.m.cycles.add(c);
            r.m.cycle = newCycle(++seq, dayStart(now()));
            return cycle(r.m);
        });
        on("sleep_well_cycles_history", 0, r -> {
            List<JsonObject> cur = new ArrayList<>(), prev = new ArrayList<>();
            for (JsonObject c : r.m.cycles) (l(c, "_start") < yearStart() ? prev : cur).add(refresh(c));
            cur.add(cycle(r.m));
            return o("currentProgramYear", cur, "previousProgramYears", prev);
        });
        on("meditation_status", 0, r -> {
            JsonObject ms = misc.getAsJsonObject("meditation_settings");
            double minutes = 0;
            for (Map.Entry<String, Double> e : r.m.meditation.entrySet()) if (parseTime(e.getKey()) >= yearStart()) minutes += e.getValue();
            int earned = meditationPoints(r.m);
            return o("programYearProgress", o("minutesTotal", Math.round(minutes), "startDate", iso(yearStart()), "endDate", iso(yearEnd()),
                    "pointsEarned", earned, "pointsAvailable", i(ms, "pointsLimit")), "dailyProgress", o("pointsDailyTarget", i(ms, "pointsPerDay")));
        });

        // health data, flex, feedback, sso
        on("health_data_submit", 0, r -> submitHealthData(r.m, r.json()));
        on("flex_benefits", 0, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bn : list(flex.getAsJsonArray("benefits"))) {
                boolean done = bn.has("requires") ? logged(r.m, s(bn, "requires")) : total(r.m) >= i(bn, "requires_points");
                JsonObject c = bn.deepCopy();
                c.addProperty("status", done ? "COMPLETED" : "IN_PROGRESS");
                out.add(c);
            }
            return o("benefits", out);
        });
        on("flex_marketplace_card", 0, r -> {
            List<JsonObject> cards = new ArrayList<>();
            if (r.p("filter") == null || "Marketplace".equals(r.p("filter")))
                for (JsonObject c : list(flex.getAsJsonArray("cards"))) {
                    List<JsonObject> offers = new ArrayList<>();
                    for (JsonObject of : list(c.getAsJsonArray("offers"))) offers.add(o("tag", s(of, "tag"), "title", s(of, "title"), "end_date", iso(now() + l(of, "days") * DAY)));
                    List<Long> ids = new ArrayList<>();
                    for (JsonElement id : c.getAsJsonArray("ui_event_ids")) if (r.m.uiEvents.contains(id.getAsLong())) ids.add(id.getAsLong());
                    cards.add(o("body", o("offers", offers, "verified_email_alert_displayed", ids.isEmpty(), "verified_email", r.m.email, "verified_email_alert_ui_event_ids", ids)));
                }
            return o("cards", cards);
        });
        on("flex_marketplace_consume_event", 0, r -> {
            for (String id : r.need("eventId").split(","))
                try { r.m.uiEvents.remove(Long.parseLong(id.trim())); } catch (NumberFormatException e) { throw new Fail(600, "Invalid eventId"); }
            return null;
        });
        on("feedback_topics", 0, r -> misc.get("feedback_topics"));
        on("submit_feedback", 0, r -> {
            String topic = r.need("topic");
            if (find(misc.getAsJsonArray("feedback_topics"), "type", topic) == null && find(misc.getAsJsonArray("feedback_topics"), "text", topic) == null)
                throw new Fail(600, "Unknown topic: " + topic);
            feedback.add(o("entity_no", l(r.m.profile, "entity_no"), "topic", topic, "entry_point", r.p("entry_point"), "comments", r.p("comments"), "device", r.p("device_descr"), "date", iso(now())));
            return null;
        });
        on("sso_redesign", 0, r -> {
            String target = r.p("target");
            if (target == null || target.trim().isEmpty()) return base + "/sso/home?entity_no=" + l(r.m.profile, "entity_no");
            if (target.startsWith("http")) return target;
            if (s(misc.getAsJsonObject("sso"), target) == null) return "";
            return base + "/sso/" + target + "?entity_no=" + l(r.m.profile, "entity_no");
        });
    }

    static double unit(String u) {
        if (u == null) return 1;
        switch (u.toUpperCase(Locale.ROOT)) {
            case "FEET": return 0.3048;
            case "MILES": return 1609.344;
            case "KM": case "KILOMETERS": return 1000;
            default: return 1;
        }
    }

    static JsonObject widget(JsonObject body, int priority, String type) { return o("body", body, "priority", priority, "state", "SUCCESS", "type", type); }

    static JsonObject activity(String type, boolean done, String title, String subtitle, JsonObject form) {
        return o("type", type, "state", done ? "COMPLETED" : "AVAILABLE", "title", title, "subtitle", subtitle, "imageUrl", "", "imageAlt", title, "ssoUrl", "", "formSubmissionIdentifier", form);
    }

    JsonObject incentive(Member m) {
        JsonObject p = misc.getAsJsonObject("incentive_plan").deepCopy();
        List<JsonObject> req = new ArrayList<>();
        boolean all = true;
        for (JsonObject q : list(p.getAsJsonArray("requirements"))) {
            boolean ok = q.has("mnemonic") ? logged(m, s(q, "mnemonic")) : total(m) >= i(q, "points");
            all &= ok;
            req.add(o("name", s(q, "name"), "completed", ok));
        }
        p.add("requirements", el(req));
        p.addProperty("requirementsCompleted", all);
        p.addProperty("completed", all);
        p.addProperty("spouseRequirementsCompleted", false);
        p.addProperty("consentChecked", true);
        p.addProperty("upToDate", true);
        return p;
    }

    JsonObject goalOf(Req r) {
        JsonObject g = find(goalCat, "goal_id", String.valueOf(r.num("goal_id")));
        if (g == null) throw new Fail(707, "This goal was not found.");
        return g;
    }

    JsonObject goal(Member m, JsonObject g) {
        long id = l(g, "goal_id"), since = m.goalSince.getOrDefault(id, dayStart(now())), end = since + l(g, "days") * DAY;
        String st = m.goals.get(id);
        if ("Selected".equals(st) && end < now()) { m.goals.put(id, st = "Recommended"); m.goalSince.remove(id); }
        return o("goal_id", id, "event_name", s(g, "event_name"), "long_description", s(g, "long_description"), "status", st,
                "goal_point_value", i(g, "goal_point_value"), "goal_completion_mnemonic", s(g, "goal_completion_mnemonic"), "entity_no", l(m.profile, "entity_no"),
                "effective_from_date_time", iso(since), "measurement_start_date", iso(since), "internal_end_date", iso(end), "external_end_date", iso(end),
                "monitor_end_date", iso(end + 7 * DAY), "days_until_expiration", Math.max(0, (end - now()) / DAY));
    }

    JsonObject rewardCard(JsonObject c) {
        return o("id", l(c, "id"), "title", s(c, "title"), "label", s(c, "label"), "label_color", s(c, "label_color"), "card_color", s(c, "card_color"),
                "currency", s(c, "currency"), "amount", i(c, "amount"), "provider", s(c, "provider"), "info", s(c, "info"),
                "terms_and_conditions", s(c, "terms_and_conditions"), "image_url", base + "/img/reward" + l(c, "id") + ".png",
                "ui", o("image_url", base + "/img/reward" + l(c, "id") + ".png"), "redeemed", false, "blocked", false, "swap_options", swapsOf(c));
    }

    JsonArray swapsOf(JsonObject c) { // the wheel's other gift cards (Vitality Bucks are no gift card)
        JsonArray ids = new JsonArray();
        for (JsonObject x : list(wheel.getAsJsonArray("wheel"))) if (l(x, "id") != l(c, "id") && !"BUCKS".equals(s(x, "currency"))) ids.add(l(x, "id"));
        return ids;
    }

    JsonObject rewardOf(Req r) {
        long id = r.num("spin_id");
        JsonObject rw = first(r.m.rewards, x -> l(x, "spin_id") == id || l(x, "id") == id);
        if (rw == null) throw new Fail(707, "This reward was not found.");
        return rw;
    }
}
