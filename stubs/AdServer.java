// Stand-in for the AdZone ad server, which is not rebuilt here. It answers POSTs on the SDK's
// adZonePath with an HTML ad page for the request's ad unit; the ad units it has ads for are
// given when it starts, and any other gets a page that tells the SDK "no bid".
// Run: java stubs/AdServer.java PORT [AD_UNIT_ID ...]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdServer {

    static final String AD_PATH = "/ad";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Set<String> adUnits = new HashSet<>(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext(AD_PATH, exchange -> {
            String adUnitId = queryParameter(exchange, "adUnitId");

            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "POST only");
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                respond(exchange, 400, "adUnitId missing");
            } else {
                respond(exchange, 200, adUnits.contains(adUnitId) ? adPage(adUnitId) : noBidPage());
            }
        });
        server.start();
        System.out.println("Ad server stand-in on http://localhost:" + port + AD_PATH + " with ads for " + adUnits);
    }

    static String adPage(String adUnitId) {
        String name = adUnitId.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<script src=\"mraid.js\"></script><script src=\"fm.js\"></script></head>"
                + "<body><div id=\"ad\" style=\"display:none\">Ad for " + name + "</div>"
                + "<a href=\"#\" onclick=\"mraid.close(); return false;\">Close</a>"
                + "<script>function show() { document.getElementById('ad').style.display = 'block'; }"
                + "if (mraid.getState() === 'loading') { mraid.addEventListener('ready', show); } else { show(); }"
                + "</script></body></html>";
    }

    static String noBidPage() {
        return "<!DOCTYPE html><html><head><script src=\"fm.js\"></script></head>"
                + "<body><script>fm.nobid();</script></body></html>";
    }

    static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();

        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue[0].equals(name)) {
                return keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
