/*
 * Stand-in for the payment gateway (a billing service, not rebuilt here): an HTTP server on this
 * machine that takes the app's signed order (uid, price, istype, notify_url, return_url, orderid,
 * key), checks the key with the merchant's key from seed.json, and answers a payment page for that
 * order whose div.amount shows the price it was sent. It answers unpaid: nothing here marks an
 * order paid or calls notify_url.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PayGateway {
    /** merchant id (paysapi_id) -> its key (paysapikey) */
    private final Map<String, String> merchantKeys = new HashMap<>();
    private HttpServer server;

    public PayGateway(JSONObject seed) throws JSONException {
        JSONArray meters = seed.getJSONArray("meters");
        for (int i = 0; i < meters.length(); i++) {
            merchantKeys.put(meters.getJSONObject(i).getString("paysapi_id"), meters.getJSONObject(i).getString("paysapikey"));
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String page;
        try {
            JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String price = order.getString("price");
            String signed = order.getString("istype") + order.getString("notify_url") + order.getString("orderid") + price
                    + order.getString("return_url") + merchantKeys.get(order.getString("uid")) + order.getString("uid");
            if (!md5(signed).equals(order.getString("key"))) {
                status = 403;
                page = "<html><body><div class=\"error\">签名错误</div></body></html>";
            } else {
                page = "<html><body><div class=\"orderid\">" + order.getString("orderid") + "</div>"
                        + "<div class=\"type\">" + ("1".equals(order.getString("istype")) ? "支付宝" : "微信") + "</div>"
                        + "<div class=\"amount\">¥" + price + "</div><div class=\"state\">待支付</div></body></html>";
            }
        } catch (JSONException e) {
            status = 400;
            page = "<html><body><div class=\"error\">订单格式错误</div></body></html>";
        }
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
