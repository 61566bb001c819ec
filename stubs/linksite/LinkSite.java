package linksite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the video link site that MainActivity's Download button asks
 * ({@code https://keepvid.com/?url=<page>}), which can't be reached here: an HTTPS
 * server on 127.0.0.1 over a folder of video files, with a certificate for the
 * site's hosts that keytool makes, behind an HTTP proxy on 127.0.0.1. The app
 * reaches it through the JVM's {@code https.proxyHost}/{@code https.proxyPort}
 * settings, keeping its URLs, once its TLS trusts {@link #tls()}. The proxy tunnels
 * each CONNECT to the server and answers any plain http request with 404.
 * For {@code /?url=<page>} the server lists the files whose names start with the page's
 * video id (its v parameter, else its last path segment) in the one-line markup
 * that {@code MainActivity.scrapeLinks} reads, and it serves each listed file at
 * its link. Any other request gets 404.
 */
public final class LinkSite implements HttpHandler {

    private static final String HOST = "keepvid.com";

    private final File folder;
    private final SSLContext tls;
    private final HttpsServer server;
    private final ServerSocket proxy;

    public LinkSite(File folder) throws IOException, GeneralSecurityException, InterruptedException {
        this.folder = folder;
        tls = certify();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::accept, "link site proxy");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    /** TLS that holds the site's key and trusts its certificate. */
    public SSLContext tls() {
        return tls;
    }

    public void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    private static SSLContext certify() throws IOException, GeneralSecurityException, InterruptedException {
        File keys = File.createTempFile("linksite", ".p12");
        keys.delete();
        keys.deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "linksite",
                "-alias", HOST, "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:r1---" + HOST)
                .redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "linksite".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "linksite".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private void accept() {
        while (true) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Tunnels a CONNECT to the HTTPS server; any other request gets 404. */
    private void tunnel(Socket client) {
        try (Socket from = client) {
            InputStream in = from.getInputStream();
            OutputStream out = from.getOutputStream();
            if (!head(in).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                new Thread(() -> {
                    try {
                        in.transferTo(to.getOutputStream());
                        to.shutdownOutput();
                    } catch (IOException closed) {
                        // the tunnel is closed
                    }
                }).start();
                to.getInputStream().transferTo(out);
            }
        } catch (IOException closed) {
            // the client or the server closed the tunnel
        }
    }

    /** Reads a request's head, up to and with its blank line. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.indexOf("\r\n\r\n") < 0) {
            int next = in.read();
            if (next < 0) {
                throw new EOFException();
            }
            head.append((char) next);
        }
        return head.toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = uri.getPath().substring(1);
        String query = uri.getQuery();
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

    /** Each link's host begins with "r1---": scrapeLinks takes the nine characters before its first "--", and an "h". */
    private String listing(String page, String host) {
        String id = videoId(page);
        StringBuilder line = new StringBuilder("<div class=\"j\">Full Video");
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && !id.isEmpty() && file.getName().startsWith(id)) {
                line.append(" <a href=\"https://r1---").append(host).append('/').append(file.getName())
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
