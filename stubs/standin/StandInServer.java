/*
 * Stand-in for the sign-in, payment and game servers, which can't be had here: a small HTTP server
 * on 127.0.0.1 that answers what DalmeliaSDK sends to {SDKserver}/v3/<resource> and what
 * GetTargetGid posts to /game/getTargetGid.xl and /sdk.xl. Accounts, tokens and orders are kept in
 * memory and checked for real; a refusal answers status false with a code and a message.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {

    private static class Account {
        String userId;
        String account;
        String password;
        String token;
        String refcode;
    }

    private static class Order {
        String userId;
        String sku;
        String orderno;
    }

    private final String clientId;
    private final String key;
    private final String appKey;
    private HttpServer server;
    private String baseUrl;
    private int nextId = 10000;
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> users = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> mailedKeys = new HashMap<>();
    private final Map<String, JSONObject> received = new HashMap<>();

    /** clientId and key are the game's, as the SDK's init sends them; appKey signs getTargetGid. */
    public StandInServer(String clientId, String key, String appKey) {
        this.clientId = clientId;
        this.key = key;
        this.appKey = appKey;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and gives the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last request received for a resource (e.g. "service/customer", "sdk.xl"). */
    public synchronized JSONObject lastRequest(String resource) {
        return received.get(resource);
    }

    /** The reset key that sendemail mailed to an account, as its owner would read it. */
    public synchronized String mailedKey(String email) {
        return mailedKeys.get(email);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        String reply;
        try {
            synchronized (this) {
                if (path.endsWith(".xl")) {
                    JSONObject form = parseForm(body);
                    String resource = path.substring(path.lastIndexOf('/') + 1);
                    received.put(resource, form);
                    reply = resource.equals("getTargetGid.xl") ? targetGid(form) : "1";
                } else if (path.startsWith("/v3/facebook/shared/")) {
                    reply = shared(path.substring("/v3/facebook/shared/".length()));
                } else if (path.startsWith("/v3/service/")) {
                    String resource = path.substring("/v3/".length());
                    JSONObject req = ex.getRequestMethod().equals("GET")
                            ? parseForm(ex.getRequestURI().getRawQuery()) : new JSONObject(body);
                    received.put(resource, req);
                    reply = service(resource.substring("service/".length()), req).toString();
                } else {
                    reply = null;
                }
            }
        } catch (JSONException e) {
            reply = null;
        }
        byte[] out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".xl") ? "text/plain" : "application/json");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject service(String name, JSONObject req) throws JSONException {
        if (name.equals("init")) {
            boolean ok = clientId.equals(req.optString("client_id")) && key.equals(req.optString("key"));
            JSONObject res = new JSONObject().put("server_status", ok);
            if (ok) {
                String token = UUID.randomUUID().toString();
                accessTokens.add(token);
                res.put("access_token", token)
                        .put("base64EncodedPublicKey", Base64.getEncoder().encodeToString(clientId.getBytes(StandardCharsets.UTF_8)))
                        .put("is_debug", false)
                        .put("appsflyer_key", "af-" + clientId);
            }
            return res;
        }
        if (!accessTokens.contains(req.optString("access_token"))) {
            return fail("1000", "Invalid access token");
        }
        Account a;
        switch (name) {
            case "anonymouslogin":
                if (req.optString("mode").equals("create")) {
                    a = newAccount("guest" + (nextId + 1), UUID.randomUUID().toString().substring(0, 8), req.optString("refcode"));
                    return ok(a).put("account", a.account).put("password", a.password);
                }
                a = accounts.get(req.optString("account"));
                if (a == null || !a.password.equals(req.optString("password")) || !a.userId.equals(req.optString("user_id"))) {
                    return fail("1002", "Wrong account or password");
                }
                return ok(a);
            case "signin":
                a = accounts.get(req.optString("account"));
                if (a == null) return fail("1001", "Account not found");
                if (!a.password.equals(req.optString("password"))) return fail("1002", "Wrong account or password");
                return ok(a).put("token", a.token);
            case "register":
                if (req.optString("account").isEmpty() || req.optString("password").isEmpty()) {
                    return fail("1004", "Account and password are required");
                }
                if (accounts.containsKey(req.optString("account"))) return fail("1003", "Account already exists");
                a = newAccount(req.optString("account"), req.optString("password"), req.optString("refcode"));
                return ok(a).put("token", a.token);
            case "autosignin":
                a = users.get(req.optString("account"));
                if (a == null || !a.token.equals(req.optString("password"))) return fail("1005", "Session expired");
                return ok(a);
            case "binding":
                a = users.get(req.optString("user_id"));
                if (a == null || !a.account.equals(req.optString("old_account")) || !a.password.equals(req.optString("old_password"))) {
                    return fail("1002", "Wrong account or password");
                }
                if (accounts.containsKey(req.optString("new_account"))) return fail("1003", "Account already exists");
                accounts.remove(a.account);
                a.account = req.optString("new_account");
                a.password = req.optString("new_password");
                a.token = UUID.randomUUID().toString();
                accounts.put(a.account, a);
                return ok(a).put("token", a.token);
            case "modifypassword":
                a = accounts.get(req.optString("email"));
                if (a == null || !a.password.equals(req.optString("oldpassword"))) return fail("1002", "Wrong account or password");
                return newPassword(a, req.optString("newpassword"));
            case "setpassword":
                a = accounts.get(req.optString("email"));
                String mailed = mailedKeys.get(req.optString("email"));
                if (a == null || mailed == null || !mailed.equals(req.optString("key"))) return fail("1010", "Wrong key");
                mailedKeys.remove(a.account);
                return newPassword(a, req.optString("password"));
            case "sendemail":
                a = accounts.get(req.optString("email"));
                if (a == null) return fail("1001", "Account not found");
                mailedKeys.put(a.account, UUID.randomUUID().toString().substring(0, 6));
                return new JSONObject().put("status", true);
            case "fbsignin":
                if (req.optString("account").isEmpty() || req.optString("password").isEmpty()) {
                    return fail("1002", "Wrong account or password");
                }
                a = accounts.get("fb:" + req.optString("account"));
                if (a == null) a = newAccount("fb:" + req.optString("account"), "", req.optString("refcode"));
                return ok(a);
            case "getfbrequestcount":
                if (!users.containsKey(req.optString("account"))) return fail("1001", "Account not found");
                int count = 0;
                for (Account invited : users.values()) {
                    if (req.optString("account").equals(invited.refcode)) count++;
                }
                return new JSONObject().put("status", true).put("count", count);
            case "customer":
                if (!users.containsKey(req.optString("user_id"))) return fail("1001", "Account not found");
                return new JSONObject().put("status", true);
            case "createorder":
                a = users.get(req.optString("user_id"));
                if (a == null) return fail("1006", "Not signed in");
                Order order = new Order();
                order.userId = a.userId;
                order.sku = req.optString("sku");
                String uuid = UUID.randomUUID().toString();
                orders.put(uuid, order);
                return new JSONObject().put("status", true).put("uuid", uuid);
            case "confrimorder":
                order = orders.get(req.optString("uuid"));
                if (order == null || !order.userId.equals(req.optString("user_id"))) return fail("1007", "Order not found");
                if (order.orderno != null) return fail("1008", "Order already confirmed");
                JSONObject purchase = new JSONObject(req.optString("purchaseJson", "{}"));
                if (!order.sku.equals(purchase.optString("productId"))
                        || !req.optString("uuid").equals(purchase.optString("developerPayload"))) {
                    return fail("1009", "Purchase does not match the order");
                }
                order.orderno = "NO" + (++nextId);
                return new JSONObject().put("status", true).put("orderno", order.orderno).put("price", price(order.sku));
            default:
                return fail("9404", "Unknown service " + name);
        }
    }

    private Account newAccount(String account, String password, String refcode) {
        Account a = new Account();
        a.userId = String.valueOf(++nextId);
        a.account = account;
        a.password = password;
        a.refcode = refcode;
        a.token = UUID.randomUUID().toString();
        accounts.put(a.account, a);
        users.put(a.userId, a);
        return a;
    }

    private JSONObject newPassword(Account a, String password) throws JSONException {
        a.password = password;
        a.token = UUID.randomUUID().toString();
        return ok(a).put("token", a.token);
    }

    /** The price is the number the sku ends with (e.g. "gold60" costs 60), else 0. */
    private static int price(String sku) {
        String digits = sku.replaceAll("^.*?(\\d*)$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private String shared(String forClient) throws JSONException {
        if (!forClient.equals(clientId)) return null;
        return new JSONObject()
                .put("facebook_id", clientId)
                .put("contentURL", baseUrl + "/game/" + clientId)
                .put("contentTitle", "Game " + clientId)
                .put("imageURL", baseUrl + "/game/" + clientId + "/icon.png")
                .put("contentDescription", "Play game " + clientId)
                .toString();
    }

    private String targetGid(JSONObject form) {
        String src = "POST&%2Fgame%2FgetTargetGid.xl&channelId=" + form.optString("channelId") + "&gid=" + form.optString("gid")
                + "&ts=" + form.optString("ts") + "&type=" + form.optString("type") + "&" + appKey;
        if (!md5(src).equals(form.optString("sig"))) return "2|0|0";
        return "0|" + form.optString("channelId") + "|" + form.optString("type");
    }

    private static JSONObject ok(Account a) throws JSONException {
        return new JSONObject().put("status", true).put("user_id", a.userId);
    }

    private static JSONObject fail(String code, String message) throws JSONException {
        return new JSONObject().put("status", false).put("code", code).put("message", message);
    }

    private static JSONObject parseForm(String form) throws JSONException {
        JSONObject res = new JSONObject();
        if (form == null || form.isEmpty()) return res;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            res.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return res;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
