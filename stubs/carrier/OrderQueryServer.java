// Stand-in for the carrier billing service's order query (not rebuilt here), for runs on this machine:
// GET ...?userCode=<phone number> answers {"status":"1"} for a userCode marked ordered, {"status":"0"} otherwise.
package carrier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderQueryServer {
    public static final String PATH = "/server/query/order/relation";

    private final Set<String> mOrdered = ConcurrentHashMap.newKeySet();
    private final AtomicInteger mQueries = new AtomicInteger();
    private final HttpServer mServer;

    public OrderQueryServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mQueries.incrementAndGet();
                String userCode = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("userCode=")) {
                        userCode = URLDecoder.decode(pair.substring(9), "UTF-8");
                    }
                }
                byte[] body = ("{\"status\":\"" + (mOrdered.contains(userCode) ? "1" : "0") + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        mServer.start();
    }

    // the query address, ending in "userCode=" as the app's own does
    public String getQueryUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH + "?pid=YOUR_PRODUCT_ID&userCode=";
    }

    public void markOrdered(String userCode) {
        mOrdered.add(userCode);
    }

    public int getQueryCount() {
        return mQueries.get();
    }

    public void stop() {
        mServer.stop(0);
    }
}
