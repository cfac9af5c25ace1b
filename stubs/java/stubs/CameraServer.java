/*
 * Stand-in for the 360° camera's WiFi HTTP server: answers GET /?custom=1&cmd=NNNN[&par=V|&str=S]
 * in the camera's XML, keeps its settings and state in memory, and serves its card folder.
 * Run alone: java stubs.CameraServer <port> <card folder>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CameraServer implements HttpHandler {

    private static final int UNKNOWN_CMD = -256;
    private static final int FAILED = -1;
    private static final String VERSION = "FW_1.0";
    private static final String[] FOLDERS = {"MOVIE", "PHOTO"};
    /** Movie sizes (3030): name and W*H; the index is the position. */
    private static final String[][] SIZES = {
            {"2880*2880P24", "2880*2880"}, {"2048*2048P30", "2048*2048"}, {"3840*1920P24", "3840*1920"},
            {"1920*1920P30", "1920*1920"}, {"1920*1080P30", "1920*1080"}};
    /** Commands that take par, with the values each accepts. */
    private static final Map<String, List<String>> PARS = new HashMap<>();

    static {
        PARS.put("1002", Arrays.asList("0", "1", "2", "3"));
        PARS.put("2001", Arrays.asList("0", "1"));
        PARS.put("2002", Arrays.asList("0", "1", "2", "3", "4"));
        PARS.put("2003", Arrays.asList("0", "1", "2", "3"));
        PARS.put("2006", Arrays.asList("0", "1"));
        PARS.put("2010", Arrays.asList("0", "1"));
        PARS.put("2015", Arrays.asList("0", "1"));
        PARS.put("3001", Arrays.asList("0", "1", "2"));
        PARS.put("3010", Arrays.asList("0", "1"));
        PARS.put("3018", Arrays.asList("1"));
    }

    private final File card;
    private final HttpServer server;
    /** Current value of each setting and state, as 3014 reports them. */
    private final Map<String, String> state = new LinkedHashMap<>();
    /** How many photos the card holds when full; 1003 answers what is left. */
    public volatile int photoCapacity = 250;
    public volatile int battery = 3;

    public static CameraServer start(int port, File card) throws IOException {
        return new CameraServer(port, card);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("camera on 127.0.0.1:" + args[0] + ", card " + args[1]);
    }

    private CameraServer(int port, File card) throws IOException {
        this.card = card.getCanonicalFile();
        state.put("1002", "0");
        state.put("2002", "0");
        state.put("2003", "0");
        state.put("2006", "0");
        state.put("2001", "0");
        state.put("2010", "0");
        state.put("2015", "1");
        state.put("3001", "1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The current value of a setting or state, as 3014 reports it. */
    public synchronized String get(String cmd) {
        return state.get(cmd);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!"/".equals(path)) {
            File file = cardFile(path);
            if (file == null || !file.isFile()) {
                reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                reply(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                + command(query.get("cmd"), query.get("par"), query.get("str"));
        reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
    }

    private synchronized String command(String cmd, String par, String str) throws IOException {
        if (cmd == null) {
            return function(null, UNKNOWN_CMD, "");
        }
        switch (cmd) {
            case "3016":
            case "3021":
                return function(cmd, 0, "");
            case "1001":
                return function(cmd, capture() ? 0 : FAILED, "");
            case "1003":
                return function(cmd, 0, "<Value>" + Math.max(0, photoCapacity - files("PHOTO").size()) + "</Value>\n");
            case "3019":
                // The battery answer is whatever the public battery field holds (3 unless a caller
                // sets it), not a level measured as on a real camera.
                return function(cmd, 0, "<Value>" + battery + "</Value>\n");
            case "3012":
                return function(cmd, 0, "<String>" + VERSION + "</String>\n");
            case "3014":
                StringBuilder status = new StringBuilder("<Function>\n");
                for (Map.Entry<String, String> e : state.entrySet()) {
                    status.append("<Cmd>").append(e.getKey()).append("</Cmd>\n<Status>").append(e.getValue()).append("</Status>\n");
                }
                return status.append("</Function>\n").toString();
            case "3030":
                StringBuilder sizes = new StringBuilder("<LIST>\n");
                for (int i = 0; i < SIZES.length; i++) {
                    sizes.append("<Item>\n<Name>").append(SIZES[i][0]).append("</Name>\n<Index>").append(i)
                            .append("</Index>\n<Size>").append(SIZES[i][1]).append("</Size>\n</Item>\n");
                }
                return sizes.append("</LIST>\n").toString();
            case "3015":
                return fileList();
            case "4003":
                File file = str == null ? null : cardFile(str.replace('\\', '/').replaceFirst("^[^/]*", ""));
                return function(cmd, file != null && file.isFile() && file.delete() ? 0 : FAILED, "");
            default:
                List<String> values = PARS.get(cmd);
                if (values == null) {
                    return function(cmd, UNKNOWN_CMD, "");
                }
                if (!values.contains(par)) {
                    return function(cmd, FAILED, "");
                }
                if ("3010".equals(cmd)) {
                    for (String folder : FOLDERS) {
                        for (File f : files(folder)) {
                            f.delete();
                        }
                    }
                } else if (state.containsKey(cmd)) {
                    state.put(cmd, par);
                }
                return function(cmd, 0, "");
        }
    }

    private static String function(String cmd, int status, String more) {
        return "<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n" + more + "</Function>\n";
    }

    /** Writes a new photo named by the time and the next file number; fails when the card is full. */
    private boolean capture() throws IOException {
        List<File> photos = files("PHOTO");
        if (photos.size() >= photoCapacity) {
            return false;
        }
        int number = files("MOVIE").size() + photos.size() + 1;
        String name;
        do {
            name = new SimpleDateFormat("yyyy_MMdd_HHmmss").format(new Date()) + String.format("_%03d.JPG", number++);
        } while (new File(card, "CARDV/PHOTO/" + name).exists());
        new File(card, "CARDV/PHOTO").mkdirs();
        // The photo written here is a flat orange 64×64 JPEG drawn in memory, whereas the real
        // camera stores a picture taken by its own sensor.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return ImageIO.write(image, "jpg", new File(card, "CARDV/PHOTO/" + name));
    }

    private String fileList() {
        StringBuilder sb = new StringBuilder("<LIST>\n<ALLFile>\n");
        for (String folder : FOLDERS) {
            for (File f : files(folder)) {
                String n = f.getName();
                String time = n.matches("\\d{4}_\\d{4}_\\d{6}_.*")
                        ? n.substring(0, 4) + "/" + n.substring(5, 7) + "/" + n.substring(7, 9) + " "
                        + n.substring(10, 12) + ":" + n.substring(12, 14) + ":" + n.substring(14, 16)
                        : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(f.lastModified()));
                sb.append("<File>\n<NAME>").append(n).append("</NAME>\n<FPATH>A:\\CARDV\\").append(folder).append("\\")
                        .append(n).append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIMECODE>")
                        .append(f.lastModified() / 1000).append("</TIMECODE>\n<TIME>").append(time).append("</TIME>\n</File>\n");
            }
        }
        return sb.append("</ALLFile>\n</LIST>\n").toString();
    }

    private List<File> files(String folder) {
        List<File> list = new ArrayList<>();
        File[] files = new File(card, "CARDV/" + folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The file at a path under the card folder, or null for a path that leaves it. */
    private File cardFile(String path) throws IOException {
        File file = new File(card, path).getCanonicalFile();
        return file.toPath().startsWith(card.toPath()) ? file : null;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
