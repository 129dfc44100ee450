// A small working replacement of the app's backend, which can't be had here.
// JDK HttpServer on the loopback address; all state lives in memory, seeded from
// stubserver/seed.json. Every reply is computed from that state and what was sent.
// It answers in the JSON form WebServices reads. Run: java stubserver.StubServer [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import org.json.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String[] SEED_DIRS = {"stubs/server/stubserver/", "stubserver/"};
    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    private JSONObject organization, defaults; // defaults: every material key of WIRE.md
    private JSONArray courses, hospitals;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> materials = new LinkedHashMap<>();
    private final List<JSONObject> attempts = new ArrayList<>();
    private final Map<String, List<JSONObject>> favourites = new HashMap<>();
    private final Map<String, String> ratings = new HashMap<>();   // user|material -> rating
    private final Map<String, String> sessions = new HashMap<>();  // user -> token
    private final Map<String, byte[]> uploads = new HashMap<>();   // "uploads/<media id>.jpg" -> bytes
    private int nextId = 100;

    /** Thrown by an endpoint to answer {"status":"FAILURE","message":...}. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] a) {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println("Stub server running at " + s.baseUrl());
    }

    private StubServer(int port) throws IOException, JSONException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        reset();
        http.createContext("/", this::handle); // default executor: one request at a time
        http.start();
    }

    /** Drops every change and sign-in: the state is the seed's again. */
    public synchronized void reset() throws IOException, JSONException {
        for (Map<?, ?> m : Arrays.asList(users, materials, favourites, ratings, sessions, uploads)) m.clear();
        attempts.clear();
        nextId = 100;
        byte[] raw = resource("seed.json");
        if (raw == null) throw new IOException("stubserver/seed.json not found");
        JSONObject seed = (JSONObject) absolute(new JSONObject(new String(raw, UTF_8)));
        organization = seed.getJSONObject("organization");
        defaults = seed.getJSONObject("material_defaults");
        courses = seed.getJSONArray("courses");
        hospitals = seed.getJSONArray("hospitals");
        for (JSONObject u : list(seed.getJSONArray("users"))) users.put(u.getString("user_id"), u);
        for (int c = 0; c < courses.length(); c++) {
            JSONObject course = courses.getJSONObject(c);
            JSONArray modules = course.getJSONArray("modules");
            for (int m = 0; m < modules.length(); m++) {
                JSONObject module = modules.getJSONObject(m);
                for (JSONObject mat : list(module.getJSONArray("materials"))) {
                    mat.put("course_id", course.getString("course_id"))
                            .put("course_name", course.getString("course_name"))
                            .put("course_pos", c)
                            .put("module_id", module.getString("module_id"))
                            .put("is_flowing_course", module.optBoolean("is_flowing_course"))
                            .put("is_incremented_module", module.optString("is_incremented"))
                            .put("is_incremented_course", course.optString("is_incremented"));
                    if (mat.optString("assign_material_id").isEmpty())
                        mat.put("assign_material_id", "A" + mat.getString("material_id"));
                    materials.put(mat.getString("material_id"), mat);
                }
            }
        }
        for (JSONObject a : list(seed.getJSONArray("attempts"))) {
            a.put("attempt", attemptsOf(a.getString("user_id"), a.getString("material_id")).size() + 1)
                    .put("id", "" + nextId++);
            if (!a.has("answers")) a.put("answers", new JSONArray());
            attempts.add(a);
        }
        for (JSONObject f : list(seed.getJSONArray("favourites"))) {
            favourites.computeIfAbsent((String) f.remove("user_id"), k -> new ArrayList<>()).add(f);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if ((path + "/").startsWith("mixpanel/")) {
                send(ex, 200, "text/plain", "1".getBytes(UTF_8));
                return;
            }
            if (path.startsWith("media/")) { // seeded files and uploads, for downloads and Picasso
                String name = path.substring(6), type = URLConnection.guessContentTypeFromName(name);
                byte[] bytes = null;
                if (!name.contains("..")) {
                    synchronized (this) {
                        bytes = uploads.get(name);
                    }
                    if (bytes == null) bytes = resource("media/" + name);
                }
                if (bytes == null) send(ex, 404, "text/plain", ("Not found: " + name).getBytes(UTF_8));
                else send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) multipart(body, type, p, files);
            else form(new String(body, UTF_8), p);
            String reply;
            synchronized (this) {
                try {
                    reply = new JSONObject().put("status", "SUCCESS").put("message", "Success")
                            .put("data", api(path, p, files)).toString();
                } catch (Fail f) {
                    reply = failure(f.getMessage());
                }
            }
            send(ex, 200, JSON, reply.getBytes(UTF_8));
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, JSON, failure("" + e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String failure(String message) {
        return "{\"status\":\"FAILURE\",\"message\":" + JSONObject.quote(message) + "}";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** Splits a multipart body: file parts go to files (and "<name>.filename" to p), plain parts to p. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) return;
        String all = new String(body, ISO_8859_1); // one char per byte
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(head);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(ISO_8859_1);
            Matcher f = FILENAME.matcher(head);
            if (f.find()) {
                files.put(n.group(1), bytes);
                p.put(n.group(1) + ".filename", f.group(1));
            } else {
                p.put(n.group(1), new String(bytes, UTF_8));
            }
        }
    }

    /** A file under /stubserver/ on the class path, else next to the sources; null if absent. */
    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        for (String dir : SEED_DIRS) {
            Path f = Path.of(dir + name);
            if (Files.isRegularFile(f)) return Files.readAllBytes(f);
        }
        return null;
    }

    /** Prefixes every seeded "media/..." string with this server's base URL. */
    private Object absolute(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                j.put(k, absolute(j.get(k)));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, absolute(a.get(i)));
        } else if (o instanceof String && ((String) o).startsWith("media/")) {
            return base + o;
        }
        return o;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    // ---- endpoints ----

    private Object api(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        if (path.equals("login")) return login(p);
        String uid = session(p);
        switch (path) {
            case "logout":
                sessions.remove(uid);
                return new JSONObject();
            case "update_profile": return updateProfile(uid, p);
            case "upload_file": return upload(p, files);
            case "quiz_details":
            case "video_quiz_details": return quizDetails(material(p));
            case "survey_details":
            case "contentinshorts_details":
            case "flashcard_details":
            case "image_flashcard_details": {
                JSONObject content = material(p).optJSONObject("content");
                if (content == null) throw new Fail("No content for this material");
                return content;
            }
            case "get_all_hospitals": return hospitals;
            case "leaderboard": return leaderboard(material(p));
            case "quiz_history": return history(uid, material(p));
            case "scorm_status": {
                JSONObject v = view(uid, material(p));
                return new JSONObject().put("status", v.getString("scrom_status")).put("score", v.getString("max_result"));
            }
            case "video_quiz_evaluate": return evaluate(uid, material(p));
            case "add_favorites": return addFavourite(uid, p);
            case "remove_favorites": return removeFavourite(uid, p);
            case "submit_quiz": return submit(uid, material(p), p);
            case "rate_material": {
                String id = material(p).getString("material_id");
                String r = p.getOrDefault("rating", "");
                if (r.isEmpty()) throw new Fail("rating is required");
                ratings.put(uid + "|" + id, r);
                return new JSONObject().put("rating", r);
            }
            default: throw new Fail("Unknown endpoint: " + path);
        }
    }

    /** The user id when user_id and session_token match a live session. */
    private String session(Map<String, String> p) {
        String uid = p.get("user_id");
        String token = uid == null ? null : sessions.get(uid);
        if (token == null || !token.equals(p.get("session_token"))) throw new Fail("INVALID_SESSION");
        return uid;
    }

    private JSONObject material(Map<String, String> p) {
        JSONObject m = materials.get(p.getOrDefault("material_id", ""));
        if (m == null) throw new Fail("Unknown material_id: " + p.get("material_id"));
        return m;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email", "").trim();
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if ((u.getString("email").equalsIgnoreCase(email) || u.optString("employee_id").equalsIgnoreCase(email))
                    && u.getString("password").equals(p.get("password"))) user = u;
        }
        if (email.isEmpty() || user == null) throw new Fail("Invalid email or password");
        String uid = user.getString("user_id");
        String token = new java.math.BigInteger(128, random).toString(16);
        sessions.put(uid, token);
        JSONArray cs = new JSONArray();
        for (int c = 0; c < courses.length(); c++) {
            JSONObject course = courses.getJSONObject(c);
            JSONArray ms = new JSONArray();
            int done = 0, total = 0;
            JSONArray modules = course.getJSONArray("modules");
            for (int m = 0; m < modules.length(); m++) {
                JSONObject module = modules.getJSONObject(m);
                JSONArray mats = new JSONArray();
                boolean complete = true;
                for (JSONObject mat : list(module.getJSONArray("materials"))) {
                    JSONObject v = view(uid, mat);
                    mats.put(v);
                    total++;
                    if (v.getBoolean("isComplete")) done++;
                    else complete = false;
                }
                ms.put(new JSONObject().put("module_id", module.getString("module_id"))
                        .put("module_name", module.getString("module_name")).put("module_pos", m)
                        .put("is_incremented", module.optString("is_incremented"))
                        .put("isCompleted", complete).put("materials", mats));
            }
            cs.put(new JSONObject().put("course_id", course.getString("course_id"))
                    .put("course_name", course.getString("course_name")).put("course_pos", c)
                    .put("is_incremented", course.optString("is_incremented"))
                    .put("completion_per", "" + (total == 0 ? 0 : done * 100 / total))
                    .put("modules", ms));
        }
        return new JSONObject().put("session_token", token).put("user", userView(user))
                .put("organization", organization)
                .put("favourites", new JSONArray(favourites.getOrDefault(uid, List.of())))
                .put("courses", cs);
    }

    private static JSONObject userView(JSONObject user) throws JSONException {
        JSONObject u = new JSONObject(user.toString());
        u.remove("password");
        return u;
    }

    /** One material as this user sees it: every WIRE key, per-user values from state. */
    private JSONObject view(String uid, JSONObject mat) throws JSONException {
        JSONObject v = new JSONObject(defaults.toString());
        for (Iterator<String> it = defaults.keys(); it.hasNext(); ) {
            String k = it.next();
            if (mat.has(k)) v.put(k, mat.get(k));
        }
        String id = mat.getString("material_id");
        List<JSONObject> att = attemptsOf(uid, id);
        int max = mat.optInt("max_attempts", 0);
        v.put("remainingAttempt", max <= 0 ? "1000" : "" + Math.max(0, max - att.size()));
        if (!att.isEmpty()) {
            int pass = num(v.getString("passing_percentage"));
            int best = -1;
            String completed = "";
            for (JSONObject a : att) {
                int s = num(a.getString("score"));
                best = Math.max(best, s);
                if (s >= pass && completed.isEmpty()) completed = a.getString("date");
            }
            boolean passed = best >= pass;
            v.put("max_result", "" + best).put("passed", passed)
                    .put("lastplayed", att.get(att.size() - 1).getString("date"))
                    .put("is_accessed", true).put("seen", true)
                    .put("result", passed ? "Passed" : "Failed")
                    .put("max_complete_per", "" + (passed ? 100 : best));
            if (passed) v.put("isComplete", true).put("completed_date", completed);
            if (mat.getString("material_type").contains("SCROM")) {
                v.put("scrom_status", passed ? "COMPLETED" : "INCOMPLETE")
                        .put("scormStatusLabel", passed ? "Completed" : "In progress");
            }
        }
        String r = ratings.get(uid + "|" + id);
        if (r != null) v.put("rateNum", r);
        return v;
    }

    private static int num(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private List<JSONObject> attemptsOf(String uid, String materialId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : attempts) {
            if (a.getString("user_id").equals(uid) && a.getString("material_id").equals(materialId)) l.add(a);
        }
        return l;
    }

    private JSONObject quizDetails(JSONObject mat) throws JSONException {
        JSONArray qs = mat.optJSONArray("questions");
        if (qs == null) throw new Fail("No questions for this material");
        List<JSONObject> l = list(qs);
        if ("RANDOM".equalsIgnoreCase(mat.optString("question_sequence"))) Collections.shuffle(l, random);
        return new JSONObject().put("show_answer", mat.optString("show_answer", "yes")).put("questions", new JSONArray(l));
    }

    private JSONArray leaderboard(JSONObject mat) throws JSONException {
        Map<String, Integer> best = new LinkedHashMap<>();
        for (JSONObject a : attempts) {
            if (a.getString("material_id").equals(mat.getString("material_id")))
                best.merge(a.getString("user_id"), num(a.getString("score")), Math::max);
        }
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(best.entrySet());
        rows.sort((x, y) -> y.getValue() - x.getValue());
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : rows) {
            JSONObject u = users.get(e.getKey());
            out.put(new JSONObject().put("user_id", e.getKey())
                    .put("name", u == null ? "" : u.optString("firstname")).put("score", "" + e.getValue()));
        }
        return out;
    }

    private JSONArray history(String uid, JSONObject mat) throws JSONException {
        JSONArray out = new JSONArray();
        if (!"yes".equalsIgnoreCase(mat.optString("is_result_published"))) return out;
        for (JSONObject a : attemptsOf(uid, mat.getString("material_id"))) {
            out.put(new JSONObject().put("attempt", a.getInt("attempt")).put("score", a.getString("score"))
                    .put("correct", a.getString("correct")).put("wrong", a.getString("wrong"))
                    .put("date", a.getString("date")));
        }
        return out;
    }

    private JSONArray evaluate(String uid, JSONObject mat) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : attemptsOf(uid, mat.getString("material_id"))) {
            JSONArray rs = new JSONArray();
            for (JSONObject ans : list(a.getJSONArray("answers"))) {
                JSONArray ua = ans.optJSONArray("user_ans");
                rs.put(new JSONObject().put("question", ans.optString("question_description"))
                        .put("answer", ua == null ? "" : ua.join(",").replace("\"", ""))
                        .put("evaluation", ans.optBoolean("correct") ? "Correct" : "Wrong"));
            }
            out.put(new JSONObject().put("response_id", a.getString("id")).put("responses", rs));
        }
        return out;
    }

    private JSONObject submit(String uid, JSONObject mat, Map<String, String> p) throws JSONException {
        String id = mat.getString("material_id");
        if (view(uid, mat).getString("remainingAttempt").equals("0")) // "1000" = unlimited
            throw new Fail("You have exceeded the allowed number of Attempts!");
        JSONArray answers;
        try {
            answers = new JSONArray(p.getOrDefault("answers", "[]"));
        } catch (JSONException e) {
            throw new Fail("answers must be a JSON array");
        }
        int n = attemptsOf(uid, id).size() + 1;
        attempts.add(new JSONObject().put("user_id", uid).put("material_id", id).put("attempt", n)
                .put("id", "" + nextId++)
                .put("score", "" + num(p.getOrDefault("score", "0")))
                .put("correct", p.getOrDefault("correct", "0")).put("wrong", p.getOrDefault("wrong", "0"))
                .put("start_time", p.getOrDefault("start_time", ""))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("answers", answers));
        return new JSONObject().put("attempt", n);
    }

    private JSONObject addFavourite(String uid, Map<String, String> p) throws JSONException {
        String item = p.getOrDefault("item_id", "");
        if (item.isEmpty()) throw new Fail("item_id is required");
        List<JSONObject> l = favourites.computeIfAbsent(uid, k -> new ArrayList<>());
        for (JSONObject f : l) if (f.getString("item_id").equals(item)) return f;
        JSONObject f = new JSONObject().put("favourite_id", "" + nextId++).put("item_id", item)
                .put("item_type", p.getOrDefault("item_type", ""));
        l.add(f);
        return f;
    }

    private JSONObject removeFavourite(String uid, Map<String, String> p) throws JSONException {
        String fid = p.getOrDefault("favourite_id", "");
        String item = p.getOrDefault("item_id", "");
        boolean removed = favourites.getOrDefault(uid, new ArrayList<>()).removeIf(f ->
                (!fid.isEmpty() && f.optString("favourite_id").equals(fid)) || (!item.isEmpty() && f.optString("item_id").equals(item)));
        if (!removed) throw new Fail("No such favourite");
        return new JSONObject();
    }

    private JSONObject upload(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        byte[] bytes = files.get("file");
        if (bytes == null) throw new Fail("No file part named file");
        String fname = p.getOrDefault("file.filename", "");
        String ext = fname.matches(".*\\.[A-Za-z0-9]{1,5}") ? fname.substring(fname.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String id = "" + nextId++;
        String name = "uploads/" + id + "." + ext;
        uploads.put(name, bytes);
        return new JSONObject().put("media_id", id).put("url", base + "media/" + name);
    }

    private JSONObject updateProfile(String uid, Map<String, String> p) throws JSONException {
        JSONObject u = users.get(uid);
        if (p.containsKey("firstname")) u.put("firstname", p.get("firstname").trim());
        if (p.containsKey("mobile_no")) u.put("phone", p.get("mobile_no").trim());
        String lang = p.containsKey("second_language") ? p.get("second_language") : p.get("second_language_preference");
        if (lang != null) u.put("second_language", lang);
        String media = p.getOrDefault("media_id", "");
        String photo = media.equals("7908") ? "" : p.get("photo"); // the app sends 7908 to remove the photo
        for (String k : uploads.keySet()) if (k.startsWith("uploads/" + media + ".")) photo = base + "media/" + k;
        if (photo != null) u.put("photo", photo).put("file_url", photo);
        return userView(u);
    }
}
