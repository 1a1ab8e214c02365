/*
 * Plain stand-in for the game's server, for runs and tests on this machine only: a JDK HttpServer
 * on 127.0.0.1 that answers the SDK's actions as {code, msg, data}. Its config data is read from
 * the JSON files beside this file (init.json, confis.json, award.json) on every request, so a run
 * can change them; the folder can be moved with -Dgameserver.data=DIR.
 */
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final Set<String> newDrawn = ConcurrentHashMap.newKeySet();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, Integer> videoDraws = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("game server stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public static HttpServer start(int port) throws IOException {
        GameServer gameServer = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", gameServer::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("game server: " + action + " " + request);
        JSONObject answer = answer(action, request == null ? new JSONObject() : request);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String action, JSONObject request) throws IOException {
        String phoneId = request.getString("phoneId");
        switch (action) {
            case "dg/init":
                return ok(read("init.json"));
            case "dg/confis":
                JSONObject confis = read("confis.json");
                if (newDrawn.contains(phoneId)) {
                    confis.put("hyhb", 1);
                }
                return ok(confis);
            case "dg/tkio/drawd/v2":
                if (!newDrawn.add(phoneId)) {
                    return error("新人红包已领取");
                }
                return award(phoneId, request, true);
            case "dg/cytd/award":
                return award(phoneId, request, false);
            case "dg/re/type":
                return ok(new JSONObject());
            case "dg/wx/bind":
                String wxCode = request.getString("wxCode");
                return wxCode == null || wxCode.isEmpty() ? error("微信授权失败") : ok(new JSONObject());
            default:
                return null;
        }
    }

    /**
     * A claim: newRed for the new-user packet, else the baseRed of the type sent, multiplied by the
     * configured videoRate when a video was watched, added to the phone's balance.
     */
    private JSONObject award(String phoneId, JSONObject request, boolean newUser) throws IOException {
        JSONObject prices = read("award.json");
        BigDecimal base = newUser ? prices.getBigDecimal("newRed") : prices.getJSONObject("baseRed").getBigDecimal(request.getString("type"));
        boolean tvDraw = request.getBooleanValue("tvDraw");
        BigDecimal rate = tvDraw ? prices.getBigDecimal("videoRate") : BigDecimal.ONE;
        BigDecimal amount = base.multiply(rate);
        BigDecimal balance = balances.merge(phoneId, amount, BigDecimal::add);
        int draws = videoDraws.merge(phoneId, tvDraw ? 1 : 0, Integer::sum);
        JSONObject data = new JSONObject();
        data.put("userRedBean", balance.toPlainString());
        data.put("redBean", amount.toPlainString());
        data.put("beseRedBean", base.toPlainString());
        data.put("addRedBean", amount.subtract(base).toPlainString());
        data.put("addRedMu", rate.toPlainString());
        data.put("gameVa", String.valueOf(draws));
        data.put("sreenTime", "");
        return ok(data);
    }

    private static JSONObject read(String name) throws IOException {
        String dir = System.getProperty("gameserver.data", "stubs/gameserver");
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8));
    }

    private static JSONObject ok(JSONObject data) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", 1);
        answer.put("msg", msg);
        return answer;
    }
}
