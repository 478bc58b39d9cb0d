/*
 * Stand-in for the app's backend server (the real one can't be had here): an HTTP server on this
 * machine that keeps meters, users' bindings and payments in memory, seeded from seed.json, and
 * answers the endpoints the app calls from that state. The "token" header names the user; the app
 * never sets one, so the empty token is a user like any other.
 */
package standin;

import com.gmail.xcjava.base.math.DataConverter;
import com.jx.dianbiaouser.config.AbstractMessage;
import com.jx.dianbiaouser.config.kaiHu;
import com.jx.dianbiaouser.config.shouDian;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the app's /Ammeter/ endpoints from in-memory state seeded at construction. handle
 * collapses repeated slashes, decodes the URL-encoded form body and calls answer under the
 * instance lock. It replies 200 with the JSON text, or 404 when answer gives null or a JSON lookup
 * fails. A missing token header counts as the empty-string user, whose binding list bound creates
 * on first use. Writes such as updateStatus.do change the shared meters and payments, so later
 * findMoney or selectPayByAmmeter.do calls see them.
 */
public class Backend {
    /** ammeter_number -> the meter with every field the app reads, and what the app uploads */
    public final Map<String, JSONObject> meters = new HashMap<>();
    /** token -> the meter numbers bound to that user */
    public final JSONObject bindings;
    public final JSONArray payments;
    private HttpServer server;

    public Backend(JSONObject seed) throws JSONException {
        JSONArray list = seed.getJSONArray("meters");
        for (int i = 0; i < list.length(); i++) {
            meters.put(list.getJSONObject(i).getString("ammeter_number"), list.getJSONObject(i));
        }
        bindings = seed.getJSONObject("bindings");
        payments = seed.getJSONArray("payments");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Ammeter/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // 服务器把多个斜杠当一个，"Ammeter//ammeter/updateStatus.do" 即 "ammeter/updateStatus.do"
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").substring("/Ammeter/".length());
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        Object answer;
        try {
            synchronized (this) {
                answer = answer(path, token == null ? "" : token, form);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, String token, Map<String, String> p) throws JSONException {
        JSONObject ok = new JSONObject().put("result", "ok");
        JSONObject meter = meters.get(p.get("ammeter_number"));
        switch (path) {
            case "user_ammeter_relation/selectUserRaletion.do": {
                JSONArray mine = new JSONArray();
                JSONArray numbers = bound(token);
                for (int i = 0; i < numbers.length(); i++) {
                    mine.put(meters.get(numbers.getString(i)));
                }
                return mine;
            }
            case "user_ammeter_relation/selectAmmeterUser.do": {
                JSONArray all = new JSONArray();
                for (JSONObject m : meters.values()) {
                    all.put(m);
                }
                return all;
            }
            case "user_ammeter_relation/addRelation.do": {
                if (meter == null) {
                    return null;
                }
                JSONArray numbers = bound(token);
                if (indexOf(numbers, p.get("ammeter_number")) < 0) {
                    numbers.put(p.get("ammeter_number"));
                }
                return ok;
            }
            case "user_ammeter_relation/delRealtion.do": {
                JSONArray numbers = bound(token);
                int index = indexOf(numbers, p.get("ammeter_number"));
                if (index >= 0) {
                    numbers.remove(index);
                }
                return ok;
            }
            case "index/findMoney.do":
                return meter == null ? null : findMoney(meter);
            case "ammeter/selectPayByAmmeter.do": {
                JSONArray records = new JSONArray();
                for (int i = 0; i < payments.length(); i++) {
                    if (payments.getJSONObject(i).getString("ammeter_number").equals(p.get("ammeter_number"))) {
                        records.put(payments.getJSONObject(i));
                    }
                }
                return records;
            }
            case "admin/updateAmmeter.do":
                if (meter == null) {
                    return null;
                }
                meter.put("kWh", p.get("kWh")).put("money", p.get("money"));
                return ok;
            case "ammeter/updatesellcount.do":
                if (meter == null) {
                    return null;
                }
                meter.put("sellcount", p.get("sellcount"));
                return ok;
            case "ammeter/updateStatus.do":
                if (meter == null) {
                    return null;
                }
                for (int i = 0; i < payments.length(); i++) {
                    if (payments.getJSONObject(i).getString("id").equals(p.get("id"))) {
                        payments.getJSONObject(i).put("status", "1");
                    }
                }
                meter.put("sellcount", p.get("sellcount")).put("money", p.get("syMoney")).put("total_money", p.get("total_money"));
                return ok;
            case "ammeter/closeAmmeter.do":
                if (meter == null) {
                    return null;
                }
                meter.put("status", p.get("status"));
                return ok;
            default:
                return null;
        }
    }

    /**
     * 已付未下发的订单：金额（元）、订单号、status 0，以及给电表的售电帧（还没售过电的表用开户帧）；没有时金额 0、status 1
     */
    private JSONObject findMoney(JSONObject meter) throws JSONException {
        for (int i = 0; i < payments.length(); i++) {
            JSONObject pay = payments.getJSONObject(i);
            if (pay.getString("ammeter_number").equals(meter.getString("ammeter_number")) && "0".equals(pay.getString("status"))) {
                String number = meter.getString("ammeter_number");
                // Yuan to fen, then hex: "12.50" moves to 1250, which becomes "4e2" before
                // initField lays it into the frame's buy field.
                String buy = Integer.toHexString(new BigDecimal(pay.getString("money")).movePointRight(2).intValueExact());
                AbstractMessage sale;
                if ("0".equals(meter.getString("sellcount"))) {
                    kaiHu open = new kaiHu();
                    open.head.rtua = AbstractMessage.initField(number, open.head.rtua.length);
                    open.buy = AbstractMessage.initField(buy, open.buy.length);
                    sale = open;
                } else {
                    shouDian sell = new shouDian();
                    sell.head.rtua = AbstractMessage.initField(number, sell.head.rtua.length);
                    sell.buy = AbstractMessage.initField(buy, sell.buy.length);
                    sale = sell;
                }
                return new JSONObject().put("money", Double.parseDouble(pay.getString("money"))).put("id", pay.getString("id"))
                        .put("status", 0).put("sendData", DataConverter.bytesToHexString(sale.toBytes()));
            }
        }
        return new JSONObject().put("money", 0).put("id", "").put("status", 1).put("sendData", "");
    }

    private JSONArray bound(String token) throws JSONException {
        if (!bindings.has(token)) {
            bindings.put(token, new JSONArray());
        }
        return bindings.getJSONArray(token);
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
