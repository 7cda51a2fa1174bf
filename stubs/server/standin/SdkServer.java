/*
 * Answers the app's HTTP form posts as an in-memory SDK server. handle first returns any one-shot
 * HTTP status queued in FAIL_NEXT for the path, and serves a blank 64×36 PNG for /splash.png.
 * Otherwise checkSign rebuilds an MD5 sign from the sorted form plus the key listed for its appId,
 * and refuses the request (status 0) when the trailing sign pair differs. A verified form goes to
 * answer, which routes by path to login, phone codes, phone binding, age from an ID number, role
 * records and pay orders, all kept in static maps that reset() refills and tests read or change.
 * Answers are built under the class lock, unknown paths get 404, and JSON or runtime errors get
 * 500. Each login issues fresh tokens, and later calls find the account by either its userToken or
 * its gameToken.
 */
package standin;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's SDK server (user and pay domains), test scope. It checks the envelope
 * sign of every form, keeps accounts, codes, roles and orders in memory, and answers as the app's
 * code expects. Tests read and change its state through the static members.
 */
public class SdkServer implements HttpHandler {

    /** appId → appKey, the key the envelope sign is made with. */
    public static final Map<String, String> APPS = new HashMap<>();

    /** channelCode → the /init answer for it; a channel not listed is refused. GET /splash.png serves a splash image. */
    public static final Map<String, JSONObject> CHANNELS = new HashMap<>();

    /** The amounts that are store products (isGooglePay=1): amount → productId. */
    public static final Map<String, String> STORE_PRODUCTS = new HashMap<>();

    /** payMode the pay init answers for other amounts (1 = SDK web page). */
    public static int payMode;

    /** phone (quhao + phone) → the code last issued to it, as the phone would show it. */
    public static final Map<String, String> CODES = new HashMap<>();

    public static final Map<String, Account> ACCOUNTS = new HashMap<>();

    public static final Map<String, Order> ORDERS = new LinkedHashMap<>();

    /** path → HTTP status the next request to it gets instead of an answer. */
    public static final Map<String, Integer> FAIL_NEXT = new HashMap<>();

    static final String AUTHCODE_KEY = "YOUR_AUTHCODE_KEY";

    static final String AUTH_ENCODE_KEY = "YOUR_AUTH_ENCODE_KEY";

    static final String PAY_SIGN_KEY = "YOUR_SIGN_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        reset();
    }

    public static class Account {
        public String userId;
        public String account;
        public String password = "";
        public String phone = "";
        public String userToken;
        public String gameToken;
        public String trumpetToken;
        public Integer age;
        public String realName;
        public final List<Map<String, String>> roles = new ArrayList<>();
    }

    public static class Order {
        public String orderNum;
        public String money;
        public String productId;
        public String query;
        public Map<String, String> form;
        public boolean paid;
    }

    public static synchronized void reset() {
        APPS.clear();
        APPS.put("YOUR_APP_ID", "YOUR_APP_KEY");
        CHANNELS.clear();
        try {
            CHANNELS.put("jymf_channel", new JSONObject()
                    .put("status", 1).put("msg", "success").put("loginMode", 2).put("floatingMode", 1)
                    .put("splash_p", "").put("splash_h", "")
                    .put("loginProtocolUrl", "https://sdk.user.gamesdk.example/protocol")
                    .put("loginPolicyUrl", "https://sdk.user.gamesdk.example/policy")
                    .put("userCenterUrl", "https://sdk.user.gamesdk.example/center"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        STORE_PRODUCTS.clear();
        STORE_PRODUCTS.put("6.0", "com.xy.jymf.gem60");
        STORE_PRODUCTS.put("30.0", "com.xy.jymf.gem300");
        payMode = 2;
        CODES.clear();
        ACCOUNTS.clear();
        ORDERS.clear();
        FAIL_NEXT.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Integer failure;
            synchronized (SdkServer.class) {
                failure = FAIL_NEXT.remove(path);
            }
            if (failure != null) {
                StandInServer.json(exchange, failure, "{\"status\":0,\"msg\":\"server error\"}");
                return;
            }
            if (path.equals("/splash.png")) {
                BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                StandInServer.reply(exchange, 200, "image/png", png.toByteArray());
                return;
            }
            List<String[]> pairs = StandInServer.pairs(exchange);
            Map<String, String> form = checkSign(pairs);
            JSONObject answer;
            synchronized (SdkServer.class) {
                answer = form == null ? refuse("签名错误") : answer(path, exchange.getRequestURI().getQuery(), form);
            }
            if (answer == null) {
                StandInServer.json(exchange, 404, "{\"status\":0,\"msg\":\"not found\"}");
            } else {
                StandInServer.json(exchange, 200, answer.toString());
            }
        } catch (JSONException | RuntimeException e) {
            StandInServer.json(exchange, 500, "{\"status\":0,\"msg\":\"" + e + "\"}");
        }
    }

    /** The form without its envelope sign, or null when that sign (the last pair) is wrong. */
    private static Map<String, String> checkSign(List<String[]> pairs) {
        if (pairs.isEmpty() || !pairs.get(pairs.size() - 1)[0].equals("sign")) {
            return null;
        }
        Map<String, String> form = new TreeMap<>();
        for (String[] pair : pairs.subList(0, pairs.size() - 1)) {
            form.put(pair[0], pair[1]);
        }
        String key = APPS.get(form.get("appId"));
        if (key == null || !sign(form, key).equals(pairs.get(pairs.size() - 1)[1])) {
            return null;
        }
        return form;
    }

    static String sign(Map<String, String> values, String key) {
        TreeMap<String, String> sorted = new TreeMap<>(values);
        sorted.put("key", key);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> item : sorted.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(item.getKey()).append('=').append(item.getValue());
        }
        return Md5.MD5(sb.toString());
    }

    private static JSONObject answer(String path, String query, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/init": {
                JSONObject channel = CHANNELS.get(form.get("channelCode"));
                return channel == null ? refuse("渠道未开通") : new JSONObject(channel.toString());
            }
            case "/v2/register/get_phone":
                return issueCode(form.get("quhao") + form.get("phone"));
            case "/v2/register/auth_phone": {
                String phone = form.get("quhao") + form.get("phone");
                if (!checkCode(phone, form.get("phoneCode"))) {
                    return refuse("驗證碼錯誤");
                }
                String password = new MD5Decode().authcodeDecode(form.get("userTemp"), AUTH_ENCODE_KEY);
                if (password.isEmpty()) {
                    return refuse("密碼有誤");
                }
                Account account = ACCOUNTS.get(phone);
                if (account == null) {
                    account = newAccount(phone);
                    account.phone = phone;
                }
                account.password = password;
                return login(account);
            }
            case "/v2/platform/login": {
                Account account = ACCOUNTS.get(form.get("openId"));
                return login(account != null ? account : newAccount(form.get("openId")));
            }
            case "/user/bind_phone/get_code":
                return byToken(form) == null ? refuse("登录已失效") : issueCode(form.get("quhao") + form.get("phone"));
            case "/user/bind_phone/auth": {
                Account account = byToken(form);
                String phone = form.get("quhao") + form.get("phone");
                if (account == null) {
                    return refuse("登录已失效");
                }
                if (!checkCode(phone, form.get("phoneCode"))) {
                    return refuse("驗證碼錯誤");
                }
                account.phone = phone;
                return ok();
            }
            case "/user/check/age_type": {
                Account account = byToken(form);
                if (account == null) {
                    return refuse("登录已失效");
                }
                return account.age == null ? ok() : ok().put("age", account.age);
            }
            case "/user/bind_identify": {
                Account account = byToken(form);
                if (account == null) {
                    return refuse("登录已失效");
                }
                Integer age = ageOf(form.get("identify"));
                if (age == null) {
                    return refuse("身份證號碼有誤");
                }
                account.age = age;
                account.realName = form.get("realName");
                return ok().put("age", age);
            }
            case "/v2/game/role": {
                Account account = byToken(form);
                if (account == null) {
                    return refuse("登录已失效");
                }
                account.roles.add(new HashMap<>(form));
                return ok();
            }
            case "/v2/game/init":
                return payInit(query, form);
            case "/v2/center/orderNotify": {
                Order order = ORDERS.get(form.get("allData"));
                if (order == null || !form.get("trade_no").equals(order.productId) || form.get("purchaseToken").isEmpty()) {
                    return refuse("订单不存在");
                }
                order.paid = true;
                return ok();
            }
            default:
                return null;
        }
    }

    private static JSONObject payInit(String query, Map<String, String> form) throws JSONException {
        Map<String, String> signed = new HashMap<>();
        signed.put("money", form.get("money"));
        signed.put("serverId", form.get("serverId"));
        signed.put("roleId", form.get("roleId"));
        if (!sign(signed, PAY_SIGN_KEY).equals(form.get("sign"))) {
            return refuse("簽名錯誤");
        }
        Order order = new Order();
        order.orderNum = "BR" + System.currentTimeMillis() + "-" + (ORDERS.size() + 1);
        order.money = form.get("money");
        order.query = query;
        order.form = form;
        ORDERS.put(order.orderNum, order);
        String productId = STORE_PRODUCTS.get(String.valueOf(Float.parseFloat(order.money)));
        if ("1".equals(form.get("isGooglePay")) && productId != null) {
            order.productId = productId;
            return new JSONObject().put("productId", productId).put("orderNum", order.orderNum);
        }
        return ok().put("payMode", payMode)
                .put("payUrl", "https://sdk.pay.gamesdk.example/pay?orderNum=" + order.orderNum)
                .put("orderInfo", new JSONObject().put("orderNum", order.orderNum).put("orderMoney", order.money));
    }

    private static Account newAccount(String key) {
        Account account = new Account();
        account.userId = String.valueOf(100000 + ACCOUNTS.size());
        account.account = key;
        ACCOUNTS.put(key, account);
        return account;
    }

    /** A fresh session: tokens change with every login. */
    private static JSONObject login(Account account) throws JSONException {
        account.userToken = UUID.randomUUID().toString().replace("-", "");
        account.gameToken = UUID.randomUUID().toString().replace("-", "");
        account.trumpetToken = UUID.randomUUID().toString().replace("-", "");
        JSONObject answer = ok()
                .put("userId", account.userId)
                .put("account", account.account)
                .put("gameName", "新剑与魔法")
                .put("userToken", account.userToken)
                .put("gameToken", new MD5Encode().authEncode(account.gameToken, AUTHCODE_KEY))
                .put("isBindPhone", !account.phone.isEmpty())
                .put("trumpetData", new JSONObject().put("trumpetToken", account.trumpetToken)
                        .put("openId", "t_" + account.userId).put("token", Md5.MD5(account.trumpetToken)).toString());
        if (account.age == null) {
            answer.put("dialogTips", new JSONObject().put("isCancelTips", true).put("type", 1)
                    .put("msg", "根據相關規定，請完成實名認證").put("btnText", "去認證")
                    .put("linkUrl", "https://sdk.user.gamesdk.example/identify"));
        }
        return answer;
    }

    private static Account byToken(Map<String, String> form) {
        String token = form.get("userToken");
        for (Account account : ACCOUNTS.values()) {
            if (token != null && (token.equals(account.userToken) || token.equals(account.gameToken))) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject issueCode(String phone) throws JSONException {
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return ok().put("msg", "驗證碼已發送");
    }

    private static boolean checkCode(String phone, String code) {
        return code != null && code.equals(CODES.get(phone)) && CODES.remove(phone) != null;
    }

    /** Age in whole years from an 18-character ID number's birth date, or null when it is not one. */
    static Integer ageOf(String identify) {
        if (identify == null || !identify.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.of(Integer.parseInt(identify.substring(6, 10)),
                    Integer.parseInt(identify.substring(10, 12)), Integer.parseInt(identify.substring(12, 14)));
            LocalDate today = LocalDate.now();
            return birthday.isAfter(today) ? null : birthday.until(today).getYears();
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1).put("msg", "success");
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }
}
