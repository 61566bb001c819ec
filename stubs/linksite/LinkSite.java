package linksite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the video link site that MainActivity's Download button asks
 * ({@code http://keepvid.com/?url=<page>}), which can't be reached here: an HTTP
 * server on 127.0.0.1 over a folder of video files. The app reaches it through
 * the JVM's {@code http.proxyHost}/{@code http.proxyPort} settings, keeping its URLs.
 * For {@code /?url=<page>} it lists the files whose names start with the page's
 * video id (its v parameter, else its last path segment) in the one-line markup
 * that {@code MainActivity.scrapeLinks} reads, and it serves each listed file at
 * its link. Any other request gets 404.
 */
public final class LinkSite implements HttpHandler {

    private final File folder;
    private final HttpServer server;

    public LinkSite(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getPath().substring(1);
        String query = uri.getRawQuery();
        File file = new File(folder, name);
        if (name.isEmpty() && query != null && query.startsWith("url=")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            send(exchange, "text/html", listing(query.substring(4), host).getBytes(StandardCharsets.UTF_8));
        } else if (!name.isEmpty() && !name.contains("/") && file.isFile()) {
            send(exchange, "video/mp4", Files.readAllBytes(file.toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** Each link's host begins with "r1---", so that its first "--" stands nine characters in. */
    private String listing(String page, String host) {
        String id = videoId(page);
        StringBuilder line = new StringBuilder("<div class=\"j\">Full Video");
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && !id.isEmpty() && file.getName().startsWith(id)) {
                line.append(" <a href=\"http://r1---").append(host).append('/').append(file.getName())
                        .append("\"><span alt=\"v\">").append(file.getName())
                        .append("</span><span style=\"width:50px;\">").append(file.length())
                        .append(" bytes</span></a>");
            }
        }
        return line.append("</div>\n").toString();
    }

    private static String videoId(String page) {
        int query = page.indexOf('?');
        if (query >= 0) {
            for (String parameter : page.substring(query + 1).split("&")) {
                if (parameter.startsWith("v=")) {
                    return parameter.substring(2);
                }
            }
            page = page.substring(0, query);
        }
        return page.substring(page.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
