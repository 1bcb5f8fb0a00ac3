// Part of the stand-in backend: the clinic web portal's pages (card-form shells under /ivisit/, eShop under /web/ and /oms/).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The portal is opened at host/ivisit/#/nexio_processing?url=...&transactionID=... (or fac_processing):
 * the fragment never reaches a server, so the shell page forwards the browser to the card form
 * named in it (the backend's payment/page/{id}). host/web/ is the eShop landing page; the signed-on eShop and order pages are posted under host/web/ and host/oms/.
 */
final class PortalPages {

    private PortalPages() {
    }

    static void mount(HttpServer server) {
        server.createContext("/ivisit/", ex -> send(ex, "<html><body><p>Processing payment...</p><script>"
                + "var h = location.hash, i = h.indexOf('url=');"
                + "if (i >= 0) location.replace(decodeURIComponent(h.substring(i + 4).split('&transactionID=')[0]));"
                + "</script></body></html>"));
        for (String shop : new String[] {"/web/", "/oms/"}) {
            server.createContext(shop, ex -> send(ex, "<html><body><h1>eShop</h1><p>" + ex.getRequestMethod() + " "
                    + ex.getRequestURI().getPath() + "</p></body></html>"));
        }
    }

    private static void send(HttpExchange ex, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        ex.close();
    }
}
