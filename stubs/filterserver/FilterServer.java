/*
 * Stand-in for the cartoon filter web server that ArtifactActivity's FilterTask calls, which is not
 * reachable from here. JDK only. POST /<filter name>-trryco with the multipart/form-data field
 * "fileToUpload" (a Base64 picture) cartoonizes the picture, keeps it and answers {"file_link": "<file>"};
 * GET /output/<file> serves it as PNG. HTTPS only: its key and self-signed certificate for the server's host
 * are in filterserver.p12 (password "filterserver"), made for this stand-in with keytool.
 * Start: java stubs/filterserver/FilterServer.java PORT. The app reaches it through the HTTPS proxy this opens
 * on PORT, with the JVM settings https.proxyHost=127.0.0.1, https.proxyPort=PORT and the p12 as trust store.
 */
package filterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs a local HTTPS service that cartoonizes posted pictures and serves the results, with a
 * plain-socket proxy in front of it. The proxy accepts each connection, skips the request's
 * headers, answers 200 and then pipes bytes both ways on daemon threads. Results live only in an
 * in-memory map keyed by a counter-numbered file name, so they last as long as the server does.
 */
public class FilterServer {

    public static void main(String[] args) throws Exception {
        proxy(start(0).getAddress().getPort(), Integer.parseInt(args[0]));
    }

    /** An HTTPS proxy on this machine's port: answers each CONNECT and joins it to the server's port. */
    public static ServerSocket proxy(final int serverPort, int port) throws IOException {
        final ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!proxy.isClosed()) {
                    try {
                        Socket app = proxy.accept();
                        InputStream request = app.getInputStream();
                        // Shifts each byte read into an int and stops once the last four bytes are
                        // CR LF CR LF, the end of the headers, or once read returns -1 at the end
                        // of the stream.
                        for (int last = 0, c = 0; last != 0x0d0a0d0a && c >= 0; c = request.read(), last = last << 8 | c) {
                        }
                        app.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
                        pipe(request, server.getOutputStream());
                        pipe(server.getInputStream(), app.getOutputStream());
                    } catch (IOException e) {
                        // the proxy was closed, or this connection failed
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return proxy;
    }

    private static void pipe(final InputStream in, final OutputStream out) {
        Thread pipe = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    in.transferTo(out);
                    out.close();
                } catch (IOException e) {
                    // the other side closed the connection
                }
            }
        });
        pipe.setDaemon(true);
        pipe.start();
    }

    public static HttpServer start(int port) throws IOException, GeneralSecurityException {
        final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
        final AtomicInteger count = new AtomicInteger();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        char[] password = "filterserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream("stubs/filterserver/filterserver.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String file = path.substring(path.lastIndexOf('/') + 1);
                byte[] answer = "not found".getBytes(StandardCharsets.UTF_8);
                int status = 404;
                if (path.equals("/output/" + file) && outputs.containsKey(file)) {
                    answer = outputs.get(file);
                    status = 200;
                } else if (path.endsWith("-trryco") && exchange.getRequestMethod().equals("POST")) {
                    String name = path.substring(1, path.length() - "-trryco".length());
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    String field = formField(new String(body, StandardCharsets.ISO_8859_1),
                            exchange.getRequestHeaders().getFirst("Content-Type"), "fileToUpload");
                    BufferedImage picture = field == null ? null
                            : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(field)));
                    answer = "no picture in fileToUpload".getBytes(StandardCharsets.UTF_8);
                    status = 400;
                    if (picture != null) {
                        ByteArrayOutputStream png = new ByteArrayOutputStream();
                        ImageIO.write(cartoon(picture, name), "png", png);
                        String link = name + "-" + count.incrementAndGet() + ".png";
                        outputs.put(link, png.toByteArray());
                        answer = ("{\"file_link\": \"" + link + "\"}").getBytes(StandardCharsets.UTF_8);
                        status = 200;
                    }
                }
                exchange.sendResponseHeaders(status, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    /** The value of the named field of a multipart/form-data body, or null. */
    static String formField(String body, String contentType, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        for (String part : body.split("--" + contentType.substring(at + "boundary=".length()))) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\"")) {
                return part.substring(start + 4).replaceAll("\r\n$", "");
            }
        }
        return null;
    }

    /** Colours reduced to a few levels, dark edges; how few and how dark comes from the filter's name. */
    public static BufferedImage cartoon(BufferedImage picture, String name) {
        int strength = Math.abs(name.hashCode() % 1000);
        // Example: a strength of 437 gives 2 + 437 % 4 = 3 levels and an edge of 24 + 43 % 40 =
        // 27.
        int levels = 2 + strength % 4;
        int edge = 24 + strength / 10 % 40;
        int width = picture.getWidth();
        int height = picture.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                int light = brightness(rgb);
                int contrast = Math.abs(light - brightness(picture.getRGB(Math.min(x + 1, width - 1), y)))
                        + Math.abs(light - brightness(picture.getRGB(x, Math.min(y + 1, height - 1))));
                int out = 0;
                // Pixels whose contrast with their right and lower neighbours exceeds the edge
                // stay black, since out is still 0.
                if (contrast <= edge) {
                    for (int shift = 0; shift < 24; shift += 8) {
                        int level = Math.round(((rgb >> shift) & 255) * (levels - 1) / 255f);
                        out |= (level * 255 / (levels - 1)) << shift;
                    }
                }
                result.setRGB(x, y, out);
            }
        }
        return result;
    }

    private static int brightness(int rgb) {
        return (((rgb >> 16) & 255) * 3 + ((rgb >> 8) & 255) * 6 + (rgb & 255)) / 10;
    }
}
