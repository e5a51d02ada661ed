/*
 * Stand-in for the singing site that the app reads, which can't be had here. An HTTP server (the
 * JDK's com.sun.net.httpserver) on 127.0.0.1 at a free port that computes, from a small data set
 * of its own, what the app asks the site for: the JSON endpoints of WebServiceUtils, performance
 * pages with the meta tags and elements ParseURLAsyncTask reads, profile pages with og:image,
 * the media files and covers, and the pages of removed or unknown content. Its links point to
 * itself. Tests point the app's host at it; see testing.Host.
 */
package site;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Where the real site serves live content, this server computes each answer from maps filled once
 * in the constructor and not changed afterwards. Those maps hold thirty recordings of alice, bob's
 * open duet s0 with 27 joined recordings, a video with no 240 stream and a page with no media.
 * Each request is recorded in arrival order before it is routed, and the exchange is closed even
 * when routing throws.
 */
public class SiteServer {
    /**
     * Title of the page for an unknown path, and of a removed recording.
     */
    public static final String NOT_FOUND_TITLE = "Smule - Page Not Found (404)";
    public static final String REMOVED_TITLE = "Content Removed";
    /**
     * Page size of a search whose size is 0.
     */
    private static final int SEARCH_PAGE_SIZE = 10;

    private static SiteServer instance;

    private final HttpServer server;
    private final String base;
    private final Map<String, Recording> recordings = new LinkedHashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    private final Map<String, List<String>> duets = new HashMap<>();
    private final List<String> singers = Arrays.asList("alice", "bob", "carol");
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * One recording of the data set. A seed is an open duet that others join.
     */
    static class Recording {
        String key, title, owner;
        boolean video, seed, hasMedia = true, has240 = true;
        List<String> others = new ArrayList<>();
    }

    private SiteServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (int i = 0; i < 30; i++) {
            add("a" + i, "Alice Song " + i, "alice", i % 3 == 2);
        }
        add("b0", "Moon River", "bob", false).others.add("alice");
        add("b1", "City Lights", "bob", true);
        add("s0", "Duet With Me", "bob", false).seed = true;
        List<String> joins = new ArrayList<>();
        joins.add("s0");
        for (int i = 0; i < 27; i++) {
            add("j" + i, "Duet With Me", i % 2 == 0 ? "carol" : "alice", false).others.add("bob");
            joins.add("j" + i);
        }
        add("v360", "Only In 360", "carol", true).has240 = false;
        add("quiet", "Quiet Page", "carol", false).hasMedia = false;
        favorites.put("alice", Arrays.asList("b0", "b1", "s0"));
        favorites.put("bob", Arrays.asList("a0", "a1"));
        duets.put("s0", joins);

        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /**
     * The one server of this process, started on first use.
     */
    public static synchronized SiteServer get() throws IOException {
        if (instance == null) {
            instance = new SiteServer();
        }
        return instance;
    }

    /**
     * Where the server answers, as in "http://127.0.0.1:40123".
     */
    public String base() {
        return base;
    }

    /**
     * Every path and query asked for so far, oldest first.
     */
    public List<String> requests() {
        return requests;
    }

    /**
     * The bytes the server gives for a media file.
     */
    public static byte[] media(String name) {
        // The bytes are the text line "media NAME" repeated until there are at least 20000 of
        // them, unlike the site's real files, which hold encoded audio or video. A test can
        // compare what was saved byte for byte, but the bytes do not decode as media.
        StringBuilder content = new StringBuilder();
        while (content.length() < 20000) {
            content.append("media ").append(name).append('\n');
        }
        return content.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Recording add(String key, String title, String owner, boolean video) {
        Recording recording = new Recording();
        recording.key = key;
        recording.title = title;
        recording.owner = owner;
        recording.video = video;
        recordings.put(key, recording);
        return recording;
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring(1).split("/");
        Recording recording = parts.length >= 2 && parts[0].equals("p") ? recordings.get(parts[1]) : null;

        if (parts[0].equals("media") && parts.length >= 2) {
            serveMedia(exchange, parts);
        } else if (parts[0].equals("img") && parts.length == 2) {
            send(exchange, 200, "image/png", cover(parts[1]));
        } else if (parts[0].equals("search") && parts.length == 2 && parts[1].equals("by_type")) {
            search(exchange, query);
        } else if (parts[0].equals("p") && parts.length >= 2 && parts[1].equals("gone")) {
            sendHtml(exchange, 200, "<html><head><title>" + REMOVED_TITLE + "</title></head><body></body></html>");
        } else if (recording != null && (parts.length == 2 || parts.length == 3 && parts[2].equals("ensembles"))) {
            sendHtml(exchange, 200, performancePage(recording));
        } else if (recording != null && parts.length == 3 && parts[2].equals("json")) {
            sendJson(exchange, toJson(recording));
        } else if (recording != null && parts.length == 3 && parts[2].equals("list_duets") && duets.containsKey(recording.key)) {
            sendJson(exchange, page(duets.get(recording.key), query, 25));
        } else if (parts.length == 3 && singers.contains(parts[0]) && parts[2].equals("json")
                && (parts[1].equals("performances") || parts[1].equals("favorites"))) {
            List<String> keys = parts[1].equals("favorites") ? favorites.getOrDefault(parts[0], Collections.<String>emptyList()) : performancesOf(parts[0]);
            sendJson(exchange, page(keys, query, 25));
        } else if (parts.length == 1 && singers.contains(parts[0])) {
            sendHtml(exchange, 200, "<html><head><title>" + parts[0] + "</title>"
                    + "<meta property=\"og:image\" content=\"" + base + "/img/" + parts[0] + ".png\"></head>"
                    + "<body><h1>" + parts[0] + "</h1></body></html>");
        } else {
            sendHtml(exchange, 404, "<html><head><title>" + NOT_FOUND_TITLE + "</title></head><body></body></html>");
        }
    }

    private List<String> performancesOf(String singer) {
        List<String> keys = new ArrayList<>();
        for (Recording recording : recordings.values()) {
            if (recording.owner.equals(singer)) {
                keys.add(recording.key);
            }
        }
        return keys;
    }

    /**
     * "/media/KEY.m4a" for audio; "/media/KEY/video.m3u8", "240_video.ts" and "360_video.ts" for
     * video.
     */
    private void serveMedia(HttpExchange exchange, String[] parts) throws IOException {
        String name = parts[1].replace(".m4a", "");
        Recording recording = recordings.get(name);
        if (recording != null && !recording.video && parts.length == 2 && parts[1].endsWith(".m4a")) {
            send(exchange, 200, "audio/mp4", media(parts[1]));
        } else if (recording != null && recording.video && parts.length == 3 && parts[2].equals("video.m3u8")) {
            // The playlist is only segment names, one per line, without the #EXTM3U first line and
            // the #EXTINF tags that an HLS playlist carries. When has240 is false, as for v360, it
            // names only 360_video.ts.
            send(exchange, 200, "application/vnd.apple.mpegurl",
                    ((recording.has240 ? "240_video.ts\n" : "") + "360_video.ts\n").getBytes(StandardCharsets.UTF_8));
        } else if (recording != null && recording.video && parts.length == 3
                && (parts[2].equals("360_video.ts") || parts[2].equals("240_video.ts") && recording.has240)) {
            send(exchange, 200, "video/mp2t", media(name + "/" + parts[2]));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String mediaUrl(Recording recording) {
        return base + "/media/" + recording.key + (recording.video ? "/video.m3u8" : ".m4a");
    }

    private String performancePage(Recording recording) {
        StringBuilder html = new StringBuilder("<html><head><title>" + recording.title + " by " + recording.owner + "</title>"
                + "<meta name=\"twitter:image:src\" content=\"" + base + "/img/" + recording.key + ".png\">");
        if (recording.hasMedia) {
            html.append("<meta name=\"twitter:player:stream:content_type\" content=\"")
                    .append(recording.video ? "video/mp4" : "audio/mp4").append("\">")
                    .append("<meta name=\"twitter:player:stream\" content=\"").append(mediaUrl(recording)).append("\">");
        }
        html.append("</head><body>");
        List<String> performers = new ArrayList<>();
        performers.add(recording.owner);
        performers.addAll(recording.others);
        for (String performer : performers) {
            html.append("<a class=\"handleLink_8lavy6\" title=\"").append(performer).append("\" href=\"/")
                    .append(performer).append("\">").append(performer).append("</a>");
        }
        html.append("<a class=\"performanceTitleLink_1wgdiic\" href=\"/p/").append(recording.key).append("\">")
                .append(recording.title).append("</a>");
        if (recording.hasMedia) {
            String tag = recording.video ? "video" : "audio";
            html.append("<").append(tag).append(" class=\"vjs-tech\" src=\"").append(mediaUrl(recording))
                    .append("\"></").append(tag).append(">");
        }
        return html.append("</body></html>").toString();
    }

    private Map<String, Object> performer(String handle) {
        Map<String, Object> performer = new LinkedHashMap<>();
        performer.put("account_id", singers.indexOf(handle) + 1);
        performer.put("handle", handle);
        performer.put("pic_url", base + "/img/" + handle + ".png");
        return performer;
    }

    /**
     * A recording under the keys of model.Performance.
     */
    private Map<String, Object> toJson(Recording recording) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", recording.video ? "video" : "audio");
        json.put("title", recording.title);
        json.put("cover_url", base + "/img/" + recording.key + ".png");
        json.put("web_url", "/p/" + recording.key + (recording.seed ? "/ensembles" : ""));
        json.put("video_media_url", recording.video ? mediaUrl(recording) : null);
        json.put("seed", recording.seed);
        json.put("key", recording.key);
        List<Object> others = new ArrayList<>();
        for (String other : recording.others) {
            others.add(performer(other));
        }
        json.put("other_performers", others);
        json.put("owner", performer(recording.owner));
        return json;
    }

    /**
     * One page of the given recordings, from the query's offset: {"list": [...], "next_offset": n},
     * with -1 on the last page.
     */
    private Map<String, Object> page(List<?> items, Map<String, String> query, int size) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        if (query.containsKey("size") && Integer.parseInt(query.get("size")) > 0) {
            size = Integer.parseInt(query.get("size"));
        }
        List<Object> list = new ArrayList<>();
        for (int i = offset; i < Math.min(items.size(), offset + size); i++) {
            Object item = items.get(i);
            list.add(item instanceof String && recordings.containsKey(item) ? toJson(recordings.get(item)) : item);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("list", list);
        json.put("next_offset", offset + size < items.size() ? offset + size : -1);
        return json;
    }

    /**
     * type=recording matches q in titles and singers, type=user in singers' handles, ignoring case.
     * The app sends q with a "/" after it, which is not part of the text.
     */
    private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String text = query.containsKey("q") ? query.get("q").replaceAll("/+$", "").trim().toLowerCase() : "";
        List<Object> found = new ArrayList<>();
        if ("user".equals(query.get("type"))) {
            for (String singer : singers) {
                if (singer.contains(text)) {
                    found.add(performer(singer));
                }
            }
        } else {
            for (Recording recording : recordings.values()) {
                if (recording.title.toLowerCase().contains(text) || recording.owner.contains(text)) {
                    found.add(recording.key);
                }
            }
        }
        sendJson(exchange, page(found, query, SEARCH_PAGE_SIZE));
    }

    /**
     * The first value of each parameter.
     */
    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (!query.containsKey(nameValue[0])) {
                    query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
                }
            }
        }
        return query;
    }

    /**
     * A small PNG in a colour of its own for each name.
     */
    private static byte[] cover(String name) throws IOException {
        // Each cover is an 8 by 8 PNG of a single colour taken from the low 24 bits of the name's
        // hash code, not a picture of the recording or singer.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void sendHtml(HttpExchange exchange, int code, String html) throws IOException {
        send(exchange, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
