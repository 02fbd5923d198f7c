/*
 * Stand-in for the cartoon filter web server that ArtifactActivity's FilterTask calls, which is not
 * reachable from here. JDK only. POST /<filter name>-trryco with the multipart/form-data field
 * "fileToUpload" (a Base64 picture) cartoonizes the picture, keeps it and answers {"file_link": "<file>"};
 * GET /output/<file> serves it as PNG. Start: java stubs/filterserver/FilterServer.java PORT
 * The app reaches it with the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 */
package filterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class FilterServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
        final AtomicInteger count = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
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
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    InputStream in = exchange.getRequestBody();
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    String field = formField(new String(body.toByteArray(), StandardCharsets.ISO_8859_1),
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
