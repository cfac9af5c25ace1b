/*
 * Stand-in for the bind server that CmdUtil.reportMac reaches (GET /app/binddevice?appid=..):
 * answers {"info":1} to a request carrying an appid, else {"info":0}.
 * Run alone: java stubs.BindServer <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class BindServer implements HttpHandler {

    private final HttpServer server;
    /** How many requests carried an appid. */
    public final AtomicInteger appidRequests = new AtomicInteger();

    public static BindServer start(int port) throws IOException {
        return new BindServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("bind server on 127.0.0.1:" + args[0]);
    }

    private BindServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/binddevice", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        boolean appid = query != null && ("&" + query).matches(".*&appid=[^&]+.*");
        if (appid) {
            appidRequests.incrementAndGet();
        }
        byte[] body = ("{\"info\":" + (appid ? 1 : 0) + "}").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
