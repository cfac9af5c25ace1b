/*
 * Stand-in for YouTube's upload server: takes the resumable upload of the YouTube Data API client
 * (POST /upload/youtube/v3/videos?uploadType=resumable with the video resource, then PUT of the bytes),
 * keeps the file under its title in a folder and answers the video resource with an id. A request
 * without "Authorization: Bearer <token>" gets 401, a video without a title 400.
 * Run alone: java stubs.YouTubeServer <port> <folder>
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class YouTubeServer implements HttpHandler {

    private static final String PATH = "/upload/youtube/v3/videos";
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final HttpServer server;
    private final File folder;
    private final int port;
    private final AtomicInteger ids = new AtomicInteger();
    /** Upload id → the video resource of an upload not yet complete. */
    private final Map<String, JsonObject> uploads = new ConcurrentHashMap<>();
    /** Title → privacy status of each video kept. */
    public final Map<String, String> privacy = new ConcurrentHashMap<>();

    public static YouTubeServer start(int port, File folder) throws IOException {
        return new YouTubeServer(port, folder);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("YouTube upload server on 127.0.0.1:" + args[0] + ", folder " + args[1]);
    }

    private YouTubeServer(int port, File folder) throws IOException {
        this.port = port;
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The file kept for a video of that title. */
    public File file(String title) {
        return new File(folder, title);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer token is let through here; YouTube itself checks that the token is
        // a valid OAuth 2.0 access token and answers 401 when it is not.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            error(ex, 401, "Login Required");
        } else if ("POST".equals(ex.getRequestMethod())) {
            begin(ex);
        } else if ("PUT".equals(ex.getRequestMethod())) {
            receive(ex);
        } else {
            error(ex, 405, "Method Not Allowed");
        }
        ex.close();
    }

    /** Starts an upload session for the video resource in the body; its URL goes back in Location. */
    private void begin(HttpExchange ex) throws IOException {
        JsonObject video = JsonParser.parseReader(new InputStreamReader(body(ex), "UTF-8")).getAsJsonObject();
        JsonObject snippet = video.getAsJsonObject("snippet");
        if (snippet == null || !snippet.has("title") || snippet.get("title").getAsString().trim().isEmpty()) {
            error(ex, 400, "The request metadata specifies an invalid or empty video title.");
            return;
        }
        // Video ids here run video1, video2 and so on from server start, unlike the 11-character
        // ids YouTube assigns.
        String id = "video" + ids.incrementAndGet();
        uploads.put(id, video);
        new File(folder, id + ".part").delete();
        ex.getResponseHeaders().set("Location",
                "http://127.0.0.1:" + port + PATH + "?uploadType=resumable&upload_id=" + id);
        ex.sendResponseHeaders(200, -1);
    }

    /** Appends a chunk ("Content-Range: bytes a-b/total"); the last one completes the video. */
    private void receive(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String id = query == null ? null : query.replaceAll(".*upload_id=([^&]*).*", "$1");
        JsonObject video = id == null ? null : uploads.get(id);
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
        if (video == null || !range.matches()) {
            error(ex, 404, "No such upload");
            return;
        }
        File part = new File(folder, id + ".part");
        OutputStream out = new FileOutputStream(part, true);
        copy(body(ex), out);
        out.close();
        long last = Long.parseLong(range.group(2));
        if (last + 1 < Long.parseLong(range.group(3))) {
            // The Range sent back with 308 comes from the client's Content-Range header, and the
            // chunk was appended whatever its start offset said; YouTube's Range instead tells how
            // many bytes it really holds, so a client resuming after a lost chunk is not corrected
            // here.
            ex.getResponseHeaders().set("Range", "bytes=0-" + last);
            ex.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(id);
        String title = video.getAsJsonObject("snippet").get("title").getAsString();
        File kept = file(title);
        kept.delete();
        part.renameTo(kept);
        JsonObject status = video.getAsJsonObject("status");
        privacy.put(title, status != null && status.has("privacyStatus")
                ? status.get("privacyStatus").getAsString() : "public");
        video.addProperty("kind", "youtube#video");
        video.addProperty("id", id);
        // The answer is the resource the client sent plus kind and id only; YouTube's own answer
        // carries further fields such as etag.
        send(ex, 200, video.toString());
    }

    private static InputStream body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        return "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding")) ? new GZIPInputStream(in) : in;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        send(ex, code, json.toString());
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
