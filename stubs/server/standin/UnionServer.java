/*
 * Routes each request by its Host header, with any port stripped, plus the path, to four
 * endpoints, after URL-decoding every form name and value; unknown targets get 404, and exceptions
 * thrown while building a reply become 500 with the exception text. Login accepts a token only if
 * it equals md5(uid|channelid), keeps one "LT" union uid per channel and uid pair, and issues a
 * new session token. A buy order is checked in this order: top-up closed gives 999, a uid with no
 * session gives 101, and a money value that is not positive or a missing goodsid gives 102.
 * Otherwise the form is stored under a "B" bill number. Union uids and bill numbers draw on one
 * counter. reset keeps accounts and sessions.
 */
package standin;

import com.bh.sdk.utils.SDKTools;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in (test scope) for the union server on http://union.gamesdk.example (update check, buy
 * order, login authentication) and the data point collector http://datapoint.example/Index/zhl.
 * The union SDK posts URL-encoded forms. A channel uid/token pair is valid when the token is
 * md5(uid|channelid); a valid pair gets a union uid (kept per channel account) and a session
 * token; orders need a uid with a session. Tests read and change the state through the static
 * methods below.
 */
public final class UnionServer implements HttpHandler {

    private static final Map<String, String[]> VERSIONS = new HashMap<>();
    private static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> UPDATE_CHECKS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new HashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(100000);
    private static String topUpClosed;

    static {
        reset();
    }

    /** Served versions back to {jymf: 1.0}, top-up open, events, update checks and orders cleared. */
    public static synchronized void reset() {
        VERSIONS.clear();
        VERSIONS.put("jymf", new String[]{"1.0", "http://union.gamesdk.example/download/jymf.apk"});
        topUpClosed = null;
        EVENTS.clear();
        UPDATE_CHECKS.clear();
        ORDERS.clear();
    }

    public static synchronized void setVersion(String gameid, String version, String url) {
        VERSIONS.put(gameid, new String[]{version, url});
    }

    /** Closes top-up: buy orders answer 999 with this message. */
    public static synchronized void closeTopUp(String msg) {
        topUpClosed = msg;
    }

    public static List<Map<String, String>> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static List<Map<String, String>> updateChecks() {
        synchronized (UPDATE_CHECKS) {
            return new ArrayList<>(UPDATE_CHECKS);
        }
    }

    public static synchronized Map<String, String> order(String billno) {
        return ORDERS.get(billno);
    }

    /** The session token of a union uid, null when it has not logged in. */
    public static synchronized String session(String uid) {
        return SESSIONS.get(uid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String target = host + exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        for (Map.Entry<String, String> pair : StandInServer.form(exchange).entrySet()) {
            form.put(decode(pair.getKey()), decode(pair.getValue()));
        }
        try {
            switch (target) {
                case "datapoint.example/Index/zhl":
                    EVENTS.add(form);
                    StandInServer.json(exchange, 200, "{\"status\":1}");
                    break;
                case "union.gamesdk.example/union/update":
                    StandInServer.json(exchange, 200, update(form));
                    break;
                case "union.gamesdk.example/union/login":
                    StandInServer.json(exchange, 200, login(form));
                    break;
                case "union.gamesdk.example/union/buyorder":
                    StandInServer.json(exchange, 200, buyOrder(form));
                    break;
                default:
                    StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            StandInServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized String update(Map<String, String> form) throws Exception {
        if (empty(form.get("gameid")) || empty(form.get("channelid")) || empty(form.get("version"))) {
            return new JSONObject().put("msg", "参数错误").toString();
        }
        UPDATE_CHECKS.add(form);
        String[] served = VERSIONS.get(form.get("gameid"));
        String update = served == null ? ""
                : new JSONObject().put("version", served[0]).put("url", served[1]).toString();
        return new JSONObject().put("msg", "success").put("update", update).toString();
    }

    private static synchronized String login(Map<String, String> form) throws Exception {
        String uid = form.get("uid");
        String channel = form.get("channelid");
        if (empty(uid) || empty(channel) || !SDKTools.md5(uid + "|" + channel).equals(form.get("token"))) {
            return new JSONObject().put("msg", "渠道认证失败").toString();
        }
        String unionUid = ACCOUNTS.computeIfAbsent(channel + "/" + uid, k -> "LT" + SEQ.incrementAndGet());
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(unionUid, token);
        return new JSONObject().put("msg", "success").put("uid", unionUid).put("token", token)
                .put("channelid", channel).put("ext", uid).toString();
    }

    private static synchronized String buyOrder(Map<String, String> form) throws Exception {
        if (topUpClosed != null) {
            return new JSONObject().put("code", 999).put("msg", topUpClosed).toString();
        }
        if (empty(form.get("uid")) || !SESSIONS.containsKey(form.get("uid"))) {
            return new JSONObject().put("code", 101).put("msg", "用户未登录").toString();
        }
        float money;
        try {
            money = Float.parseFloat(form.get("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (money <= 0 || empty(form.get("goodsid"))) {
            return new JSONObject().put("code", 102).put("msg", "商品或金额错误").toString();
        }
        String billno = "B" + SEQ.incrementAndGet();
        ORDERS.put(billno, form);
        return new JSONObject().put("code", 100).put("billno", billno)
                .put("webextension", "http://union.gamesdk.example/union/notify/" + form.get("channelid"))
                .toString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
