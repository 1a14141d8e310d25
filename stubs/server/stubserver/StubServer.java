/*
 * Stand-in for the app's own backend API server, which is not available here.
 * It answers the app's requests (POST /api and POST /upload, field "data" = Base64 of a JSON object
 * with "method_name") from state it keeps in memory while it runs, seeded at start from
 * stubs/server/seed.txt (system property videostatus.seed), and serves stored and seeded files
 * under GET /files/<name>. Seed media are generated: solid-colour PNGs and placeholder .mp4 bodies.
 *
 * Start: java stubs/server/stubserver/StubServer.java [port]   (or -Dvideostatus.port=N; default 8080)
 * In-process: StubServer s = StubServer.start(0); ... s.port(); ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    static final int PAGE_SIZE = 5;

    static class User {
        String id, email, password, name, userName, phone = "", instagram = "", youtube = "", image;
        String loginType = "normal", verify = "3"; // verify: 3 not asked, 0 pending, 1 verified, 2 refused
        int points;
        final List<Hist> history = new ArrayList<>();
    }

    static class Video {
        String id, userId, catId, title, layout, thumb, file, canLike = "1", canComment = "1";
        int views;
        final Set<String> likes = new HashSet<>();
        final List<Comment> comments = new ArrayList<>(); // newest first
    }

    static class Comment { String id, userId, text, date; }

    static class Hist { String videoId, videoTitle, thumb, userId, activity, points, date, time; }

    static class Part { String filename; byte[] bytes; }

    /** One decoded request: the JSON fields, the file parts and the base URL of /files/. */
    static class Req {
        Map<String, Object> json;
        final Map<String, Part> files = new HashMap<>();
        String files_url;

        String s(String key) {
            Object v = json.get(key);
            if (v == null) return "";
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return Long.toString(((Double) v).longValue());
            return v.toString().trim();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    // All state below is guarded by "this".
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<String, String> sections = new LinkedHashMap<>();
    private final Map<String, String[]> points = new LinkedHashMap<>(); // activity -> {title, points}
    private final Set<String> follows = new HashSet<>(); // "follower>followed"
    private final Set<String> blocks = new HashSet<>();  // "blocker>blocked"
    private final List<Map<String, String>> sounds = new ArrayList<>();
    private final Set<String> awarded = new HashSet<>(); // likes and follows earn points once per target
    private int seq = 1000;
    private int colour;

    private StubServer(int port) throws IOException {
        loadSeed(System.getProperty("videostatus.seed", "stubs/server/seed.txt"));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        HttpHandler api = this::handleApi;
        http.createContext("/api", api);
        http.createContext("/upload", api);
        http.createContext("/files/", this::handleFile);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("videostatus.port", 8080);
        StubServer s = start(port);
        System.out.println("Stub server listening: http://localhost:" + s.port() + "/ (POST api, POST upload, GET files/<name>)");
    }

    // ---------------------------------------------------------------- seed and media

    private void loadSeed(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String kind = line.substring(0, line.indexOf('|'));
            int n = "user".equals(kind) ? 7 : "video".equals(kind) ? 7 : "comment".equals(kind) ? 5
                    : "points".equals(kind) ? 4 : 3;
            String[] f = line.split("\\|", n);
            switch (kind) {
                case "user":
                    User u = newUser(f[1], f[2], f[4], f[5]);
                    u.password = f[3];
                    u.phone = f[6];
                    break;
                case "category": categories.put(f[1], f[2]); break;
                case "section": sections.put(f[1], f[2]); break;
                case "points": points.put(f[1], new String[]{f[2], f[3]}); break;
                case "video":
                    Video v = new Video();
                    v.id = f[1]; v.userId = f[2]; v.catId = f[3]; v.layout = f[4];
                    v.views = Integer.parseInt(f[5]); v.title = f[6];
                    v.thumb = "thumb_" + v.id + ".png";
                    files.put(v.thumb, png("Portrait".equals(v.layout) ? 90 : 160, "Portrait".equals(v.layout) ? 160 : 90));
                    v.file = "video_" + v.id + ".mp4";
                    files.put(v.file, placeholderMp4());
                    videos.put(v.id, v);
                    break;
                case "like": videos.get(f[2]).likes.add(f[1]); break;
                case "follow": follows.add(f[1] + ">" + f[2]); break;
                case "comment":
                    Comment c = new Comment();
                    c.id = Integer.toString(++seq); c.userId = f[2]; c.date = f[3]; c.text = f[4];
                    videos.get(f[1]).comments.add(0, c);
                    break;
                default: throw new IOException("Unknown seed record: " + line);
            }
        }
    }

    private User newUser(String id, String email, String name, String userName) {
        User u = new User();
        u.id = id; u.email = email; u.name = name; u.userName = userName;
        u.image = "user_" + id + ".png";
        files.put(u.image, png(64, 64));
        users.put(id, u);
        return u;
    }

    /** A small solid-colour PNG, a different colour each call. */
    private byte[] png(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((colour++ * 0.618034f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Only an MP4 "ftyp" header: a stand-in body, not playable media. */
    private static byte[] placeholderMp4() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
    }

    private String store(Part p) {
        String name = (++seq) + "_" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, p.bytes);
        return name;
    }

    // ---------------------------------------------------------------- HTTP

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] body = files.get(name);
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("mp3") ? "audio/mpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Object reply;
        try {
            Req req = decode(ex);
            synchronized (this) {
                reply = dispatch(req);
            }
        } catch (Exception e) {
            System.err.println("stub server: " + e);
            reply = error("Bad request: " + e);
        }
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req decode(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.files_url = "http://" + (host != null ? host : "localhost:" + port()) + "/files/";
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
            parseMultipart(body, b.group(1), form, req.files);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String data = form.get("data");
        if (data == null) throw new IllegalArgumentException("no field \"data\"");
        Object json = Json.parse(new String(Base64.getMimeDecoder().decode(data.trim()), StandardCharsets.UTF_8));
        if (!(json instanceof Map)) throw new IllegalArgumentException("\"data\" is not a JSON object");
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) json;
        req.json = m;
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern nameP = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern fileP = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                Matcher n = nameP.matcher(headers), f = fileP.matcher(headers);
                if (n.find()) {
                    if (f.find()) {
                        Part p = new Part();
                        p.filename = f.group(1).isEmpty() ? "file" : f.group(1);
                        p.bytes = content;
                        parts.put(n.group(1), p);
                    } else {
                        form.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "-1");
        m.put("message", message);
        return m;
    }

    /** {"data":[row]} */
    static Map<String, Object> data(Object row) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", row instanceof List ? row : new ArrayList<>(Arrays.asList(row)));
        return m;
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "1");
        m.put("msg", msg);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", "0");
        m.put("msg", msg);
        return m;
    }

    private int followers(String userId) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + userId)) n++;
        return n;
    }

    private int following(String userId) {
        int n = 0;
        for (String f : follows) if (f.startsWith(userId + ">")) n++;
        return n;
    }

    private int videoCount(String userId) {
        int n = 0;
        for (Video v : videos.values()) if (v.userId.equals(userId)) n++;
        return n;
    }

    private Map<String, Object> profile(User u, String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("name", u.name);
        m.put("user_name", u.userName);
        m.put("email", u.email);
        m.put("phone", u.phone);
        m.put("instagram", u.instagram);
        m.put("youtube", u.youtube);
        m.put("user_image", url + u.image);
        m.put("login_type", u.loginType);
        return m;
    }

    private Map<String, Object> item(Video v, String asker, String url) {
        User u = users.get(v.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("cat_id", v.catId);
        m.put("video_title", v.title);
        m.put("video_url", url + v.file);
        m.put("video_layout", v.layout);
        m.put("video_thumbnail_b", url + v.thumb);
        m.put("video_thumbnail_s", url + v.thumb);
        m.put("total_likes", Integer.toString(v.likes.size()));
        m.put("totel_viewer", Integer.toString(v.views));
        m.put("category_name", categories.containsKey(v.catId) ? categories.get(v.catId) : "");
        m.put("already_like", v.likes.contains(asker) ? "true" : "false");
        m.put("total_comment", Integer.toString(v.comments.size()));
        m.put("can_like", v.canLike);
        m.put("can_comment", v.canComment);
        m.put("user_id", v.userId);
        m.put("user_name", u.userName);
        m.put("profile_img", url + u.image);
        m.put("total_followers", Integer.toString(followers(u.id)));
        m.put("total_following", Integer.toString(following(u.id)));
        m.put("user_video_count", Integer.toString(videoCount(u.id)));
        m.put("isFollowing", follows.contains(asker + ">" + u.id) ? "1" : "0");
        return m;
    }

    /** Videos newest first (highest id first), without those of users the asker blocked. */
    private List<Video> newestFirst(String asker) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) if (!blocks.contains(asker + ">" + v.userId)) list.add(v);
        list.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }

    private Map<String, Object> page(List<Video> list, Req r, String asker) {
        int page = Math.max(1, num(r.s("page"), 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++)
            rows.add(item(list.get(i), asker, r.files_url));
        return data(rows);
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Adds the activity's points and a history row; "once" (if not null) keys an award given only once. */
    private void award(User u, String activity, String once, String videoId, String title, String thumb) {
        String[] p = points.get(activity);
        if (p == null || (once != null && !awarded.add(u.id + ">" + activity + ">" + once))) return;
        Date now = new Date();
        Hist h = new Hist();
        h.videoId = videoId; h.videoTitle = title; h.thumb = thumb; h.userId = u.id; h.activity = p[0]; h.points = p[1];
        h.date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        h.time = new SimpleDateFormat("HH:mm:ss").format(now);
        u.points += num(p[1], 0);
        u.history.add(0, h);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- methods

    private Object dispatch(Req r) {
        String url = r.files_url;
        String method = r.s("method_name");
        User me = users.get(r.s("user_id"));
        Video video = videos.get(r.s("video_id"));
        switch (method) {
            case "user_login": {
                String email = r.s("email");
                User u = null;
                for (User x : users.values()) if (x.email.equalsIgnoreCase(email)) u = x;
                if ("google".equals(r.s("type"))) {
                    if (email.isEmpty()) return data(fail("No e-mail given"));
                    if (u == null) {
                        String name = r.s("name").isEmpty() ? email.replaceAll("@.*", "") : r.s("name");
                        u = newUser(Integer.toString(++seq), email, name, email.replaceAll("@.*", "").replaceAll("\\s", ""));
                        u.password = "";
                        u.loginType = "google";
                    }
                    return data(with(ok("Login successfully"), profile(u, url)));
                }
                if (u == null || !u.password.equals(r.s("password")) || u.password.isEmpty())
                    return data(fail("Wrong e-mail or password"));
                return data(with(ok("Login successfully"), profile(u, url)));
            }
            case "landscape_videos": {
                String asker = r.s("user_id");
                if (!"user_profile".equals(r.s("type"))) return page(newestFirst(asker), r, asker);
                List<Video> list = new ArrayList<>();
                for (Video v : newestFirst("")) if (v.userId.equals(asker)) list.add(v);
                return page(list, r, asker);
            }
            case "search_video": {
                String text = r.s("search_text").toLowerCase(), filter = r.s("filter_value");
                List<Video> list = new ArrayList<>();
                for (Video v : newestFirst(r.s("user_id"))) {
                    User u = users.get(v.userId);
                    String hay = (v.title + "\n" + u.name + "\n" + u.userName + "\n" + categories.getOrDefault(v.catId, "")).toLowerCase();
                    boolean layoutOk = filter.isEmpty() || filter.equalsIgnoreCase("all") || filter.equalsIgnoreCase(v.layout);
                    if (hay.contains(text) && layoutOk) list.add(v);
                }
                return page(list, r, r.s("user_id"));
            }
            case "single_video": {
                if (video == null) return error("Video not found");
                video.views++;
                Map<String, Object> m = item(video, r.s("user_id"), url);
                List<Map<String, Object>> related = new ArrayList<>();
                for (Video v : newestFirst(r.s("user_id")))
                    if (v.catId.equals(video.catId) && v != video) related.add(item(v, r.s("user_id"), url));
                m.put("related", related);
                return data(m);
            }
            case "video_like": {
                if (me == null) return error("Please login to like videos");
                if (video == null) return error("Video not found");
                if (!"1".equals(video.canLike)) return error("Likes are turned off for this video");
                boolean liked = video.likes.add(me.id);
                if (liked) award(me, "video_like", video.id, video.id, video.title, video.thumb);
                else video.likes.remove(me.id);
                return data(ok(liked ? "Liked" : "Like removed", "total_likes", Integer.toString(video.likes.size()),
                        "already_like", liked ? "true" : "false"));
            }
            case "user_video_comment": {
                Video v = videos.get(r.s("post_id"));
                if (me == null) return error("Please login to comment");
                if (v == null) return error("Video not found");
                if (!"1".equals(v.canComment)) return fail("Comments are turned off for this video");
                if (r.s("comment_text").isEmpty()) return fail("Please enter a comment");
                Comment c = new Comment();
                c.id = Integer.toString(++seq); c.userId = me.id; c.text = r.s("comment_text"); c.date = now();
                v.comments.add(0, c);
                award(me, "video_comment", null, v.id, v.title, v.thumb);
                Map<String, Object> m = ok("Comment added", "total_comment", Integer.toString(v.comments.size()));
                m.putAll(comment(c, v, url));
                return m;
            }
            case "get_all_comment": {
                if (video == null) return error("Video not found");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Comment c : video.comments) rows.add(comment(c, video, url));
                return data(rows);
            }
            case "user_follow": {
                User target = users.get(r.s("user_id")), follower = users.get(r.s("follower_id"));
                if (follower == null) return error("Please login to follow");
                if (target == null) return error("User not found");
                if (target == follower) return error("You can't follow yourself");
                String key = follower.id + ">" + target.id;
                boolean on = follows.add(key);
                if (on) award(follower, "user_follow", target.id, "0", target.name, target.image);
                else follows.remove(key);
                return data(ok(on ? "Followed" : "Unfollowed", "activity_status", on ? "1" : "0",
                        "total_followers", Integer.toString(followers(target.id))));
            }
            case "block_user": {
                User other = users.get(r.s("block_user_id"));
                if (me == null) return error("Please login to block users");
                if (other == null) return error("User not found");
                if (other == me) return error("You can't block yourself");
                blocks.add(me.id + ">" + other.id);
                return data(ok("User blocked"));
            }
            case "user_video_delete": {
                if (video == null) return error("Video not found");
                if (me == null || !video.userId.equals(me.id)) return error("You can delete only your own videos");
                videos.remove(video.id);
                return data(ok("Video deleted"));
            }
            case "user_profile": {
                User u = users.get(r.s("user_id"));
                if (u == null) return error("User not found");
                Map<String, Object> m = with(ok("User profile"), profile(u, url));
                m.put("total_followers", Integer.toString(followers(u.id)));
                m.put("total_following", Integer.toString(following(u.id)));
                m.put("user_video_count", Integer.toString(videoCount(u.id)));
                m.put("isFollowing", follows.contains(r.s("follower_id") + ">" + u.id) ? "1" : "0");
                return data(m);
            }
            case "user_profile_update": {
                if (me == null) return error("User not found");
                String email = r.s("email");
                for (User x : users.values())
                    if (x != me && x.email.equalsIgnoreCase(email)) return data(fail("This e-mail is already used"));
                if (!email.isEmpty()) me.email = email;
                if (!r.s("name").isEmpty()) me.name = r.s("name");
                if (!r.s("user_name").isEmpty()) me.userName = r.s("user_name");
                if (!r.s("password").isEmpty()) me.password = r.s("password");
                me.phone = r.s("phone");
                me.youtube = r.s("user_youtube");
                me.instagram = r.s("user_instagram");
                Part img = r.files.get("user_image");
                if (img != null && img.bytes.length > 0) me.image = store(img);
                return data(with(ok("Profile updated"), profile(me, url)));
            }
            case "profile_status": {
                if (me == null) return error("User not found");
                String[] texts = {"Your verification request is pending", "Your account is verified",
                        "Your verification request was refused", "Your account is not verified"};
                return data(ok("Profile status", "status", me.verify, "message", texts[Integer.parseInt(me.verify)]));
            }
            case "account_verify": {
                if (me == null) return error("User not found");
                me.verify = "0";
                return data(ok("Verification request sent"));
            }
            case "user_rewads_point": {
                List<Map<String, Object>> rows = new ArrayList<>();
                if (me != null) for (Hist h : me.history) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("video_id", h.videoId);
                    m.put("video_title", h.videoTitle);
                    m.put("video_thumbnail", h.thumb.isEmpty() ? "" : url + h.thumb);
                    m.put("user_id", h.userId);
                    m.put("activity_type", h.activity);
                    m.put("points", h.points);
                    m.put("date", h.date);
                    m.put("time", h.time);
                    rows.add(m);
                }
                return data(ok("Reward points", "total_point", Integer.toString(me == null ? 0 : me.points),
                        "user_rewads_point", rows));
            }
            case "points_details": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (String[] p : points.values()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("title", p[0]);
                    m.put("point", p[1]);
                    rows.add(m);
                }
                return data(rows);
            }
            case "get_sound_section": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map.Entry<String, String> e : sections.entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", Integer.parseInt(e.getKey()));
                    m.put("name", e.getValue());
                    rows.add(m);
                }
                Map<String, Object> outer = new LinkedHashMap<>();
                outer.put("data", rows);
                return data(outer);
            }
            case "add_sounds": {
                Part audio = r.files.get("audio_sound");
                if (me == null) return error("Please login to add sounds");
                if (!sections.containsKey(r.s("section"))) return error("Unknown sound section");
                if (audio == null || audio.bytes.length == 0) return error("No sound file");
                Map<String, String> s = new LinkedHashMap<>();
                s.put("id", Integer.toString(++seq));
                s.put("name", r.s("sound_name"));
                s.put("section", r.s("section"));
                s.put("user_id", me.id);
                s.put("description", r.s("description"));
                s.put("file", store(audio));
                sounds.add(s);
                award(me, "add_sound", null, "0", s.get("name"), "");
                return data(ok("Sound added", "id", s.get("id"), "sound_url", url + s.get("file")));
            }
            case "upload_video": {
                Part file = r.files.get("video_local"), thumb = r.files.get("video_thumbnail");
                if (me == null) return error("Please login to upload videos");
                if (file == null || file.bytes.length == 0) return error("No video file");
                String layout = r.s("layout_type").isEmpty() ? r.s("video_type") : r.s("layout_type");
                Video v = new Video();
                v.id = Integer.toString(++seq);
                v.userId = me.id;
                v.catId = r.s("cat_id");
                v.title = r.s("video_title");
                v.layout = "Portrait".equalsIgnoreCase(layout) ? "Portrait" : "Landscape";
                v.file = store(file);
                if (thumb != null && thumb.bytes.length > 0) {
                    v.thumb = store(thumb);
                } else {
                    v.thumb = "thumb_" + v.id + ".png";
                    files.put(v.thumb, png(160, 90));
                }
                String canComment = r.s("can_comment").isEmpty() ? r.s("can_comments") : r.s("can_comment");
                v.canComment = "0".equals(canComment) ? "0" : "1";
                v.canLike = "0".equals(r.s("can_like")) ? "0" : "1";
                videos.put(v.id, v);
                award(me, "video_upload", null, v.id, v.title, v.thumb);
                return data(ok("Video uploaded", "id", v.id));
            }
            default:
                return error("Unknown method_name: " + method);
        }
    }

    private Map<String, Object> comment(Comment c, Video v, String url) {
        User u = users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comment_id", c.id);
        m.put("user_id", u.id);
        m.put("user_name", u.userName);
        m.put("user_image", url + u.image);
        m.put("video_id", v.id);
        m.put("comment_text", c.text);
        m.put("comment_date", c.date);
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> a, Map<String, Object> b) {
        a.putAll(b);
        return a;
    }

    // ---------------------------------------------------------------- JSON

    /** A small JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new IllegalArgumentException("JSON: trailing text at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean take(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!take(c)) throw new IllegalArgumentException("JSON: '" + c + "' expected at " + i);
        }

        private Object value() {
            ws();
            if (i >= s.length()) throw new IllegalArgumentException("JSON: value expected at " + i);
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (take('}')) return m;
                do {
                    ws();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (take(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (take(']')) return l;
                do l.add(value()); while (take(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String lit : new String[]{"true", "false", "null"}) {
                if (s.startsWith(lit, i)) {
                    i += lit.length();
                    return lit.equals("null") ? null : Boolean.valueOf(lit);
                }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("JSON: unexpected '" + c + "' at " + st);
            return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(sep);
                    quote(b, e.getKey().toString());
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object o : (Collection<?>) v) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else if (v instanceof Number || v instanceof Boolean) {
                b.append(v);
            } else {
                quote(b, v.toString());
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
