/* A stand-in for the app's server (see StandInServer): accounts, sign-in, points, privileges and shop links. */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

final class AccountApis {

    /** Wrong passwords in a row after which password logins of the account are refused for a while. */
    static final int WRONG_PASSWORDS = 5;
    static final long LOCK_MILLIS = 10 * 60 * 1000L;
    /** The periods of an exchange in months, in the order of the price fields of privileges.json. */
    static final int[] MONTHS = {1, 6, 12, 36, 1200};
    static final String[] PRICES = {"month", "halfYear", "year", "triyear", "ever"};
    static final String REFUSED = "NOTOK";

    private AccountApis() {
    }

    static void register(StandInServer server) throws JSONException {
        Accounts accounts = server.accounts;
        Data data = server.data;
        // password login: accountId&pwHash → {status,token,accontType,nickName}
        server.api("13062", request -> {
            Accounts.Account account = accounts.byId(request.get(0));
            if (account == null || account.frozen || account.pwHash.equals("")) {
                return new JSONObject().put("status", "error").toString();
            }
            if (account.lockedUntil > System.currentTimeMillis()) {
                return new JSONObject().put("status", "errorTimesOut").toString();
            }
            if (!account.pwHash.equals(request.get(1))) {
                if (++account.wrongPasswords < WRONG_PASSWORDS) {
                    return new JSONObject().put("status", "error").toString();
                }
                account.wrongPasswords = 0;
                account.lockedUntil = System.currentTimeMillis() + LOCK_MILLIS;
                return new JSONObject().put("status", "errorTimesOut").toString();
            }
            account.wrongPasswords = 0;
            return new JSONObject().put("status", "OK").put("token", accounts.signIn(account, request.installId))
                    .put("accontType", account.type).put("nickName", account.nickName).toString();
        });
        // WeChat or Weibo sign-in: userType&thirdId&access&exptime&refresh&tenId&nick; a new account the first time, a
        // new token each time; it also lifts a lock of password logins
        server.api("12045", request -> {
            int type = request.number(0, 0);
            String thirdId = request.get(1);
            if ((type != 1 && type != 2) || thirdId.equals("")) {
                return "";
            }
            Accounts.Account account = accounts.byThirdId(type, thirdId);
            if (account == null) {
                account = accounts.create(type);
                account.thirdId = thirdId;
                account.nickName = request.get(6);
            } else if (account.frozen) {
                return "";
            }
            account.access = request.get(2);
            account.exptime = request.get(3).matches("\\d+") ? Long.parseLong(request.get(3)) : 0;
            account.refresh = request.get(4);
            account.tenId = request.get(5);
            account.lockedUntil = 0;
            return new JSONObject().put("newToken", accounts.signIn(account, request.installId))
                    .put("portraitURL", account.portraitURL).toString();
        });
        // the profile of the token's user; nothing for a token that doesn't work
        server.api("12046", request -> {
            Accounts.Account account = accounts.byToken(request.get(0));
            if (account == null) {
                return "";
            }
            accounts.session(request.installId, account);
            return new JSONArray().put(new JSONObject().put("portraitURL", account.portraitURL).put("type", account.type)
                    .put("thirdId", account.thirdId).put("newThirdId", account.thirdId).put("tenId", account.tenId)
                    .put("access", account.access).put("refresh", account.refresh).put("nickName", account.nickName)
                    .put("exptime", account.exptime).put("regdate", account.regdate).put("token", account.token)
                    .put("id", account.id)).toString();
        });
        // a new password (userId&pwHash&token) or nickname (userId&nick&token) → {token}, a new one
        server.api("12062", request -> changeProfile(accounts, request, "pwHash"));
        server.api("12063", request -> changeProfile(accounts, request, "nickName"));
        // the portrait: userType&thirdId&10|11&base64 PNG of the account this installation is signed in as; served after
        // at the portraitURL 12046 answers
        server.api("11400", request -> {
            Accounts.Account account = request.member();
            if (account == null || account.type != request.number(0, 0) || !account.thirdId.equals(request.get(1))) {
                return "";
            }
            account.portrait = Base64.getMimeDecoder().decode(request.get(3));
            account.portraitURL = "portraits?id=" + account.id;
            return "";
        });
        server.page("/portraits", request -> {
            Accounts.Account account = accounts.byId(request.query.getOrDefault("id", ""));
            return account == null || account.portrait == null ? new byte[0] : account.portrait;
        });
        // cancel the account: frozen, its token no longer works
        server.api("10131", request -> {
            Accounts.Account account = accounts.byToken(request.get(0));
            if (account != null) {
                account.frozen = true;
            }
            return "";
        });

        // the points of the account (token, or its id) → {weidianPoint,taobaoPoint,otherPoint,usedPoint}
        server.api("10105", request -> {
            Accounts.Account account = accounts.named(request, 0);
            if (account == null) {
                return "";
            }
            return new JSONObject().put("weidianPoint", String.valueOf(account.weidianPoint))
                    .put("taobaoPoint", String.valueOf(account.taobaoPoint)).put("otherPoint", String.valueOf(account.otherPoint))
                    .put("usedPoint", String.valueOf(account.usedPoint)).toString();
        });
        // give points: token&targetId&amount, no more than the giver has left
        server.api("10110", request -> {
            Accounts.Account giver = accounts.byToken(request.get(0));
            Accounts.Account taker = accounts.byId(request.get(1));
            int amount = request.number(2, 0);
            if (giver == null || taker == null || taker.frozen || taker == giver || amount <= 0 || amount > giver.points()) {
                return REFUSED;
            }
            giver.usedPoint += amount;
            taker.otherPoint += amount;
            return "ITSOK";
        });
        // the privileges with the account's end of each (a bundle's where it covers one and ends later)
        // → [{id,type,endTime,month,halfYear,year,triyear,ever,introd}]
        server.api("10308", request -> {
            Accounts.Account account = accounts.named(request, 0);
            if (account == null) {
                return "";
            }
            JSONArray list = new JSONArray();
            for (JSONObject privilege : data.rows("privileges")) {
                long end = account.until(privilege.getString("id"));
                list.put(Data.only(privilege, "id", "type", "month", "halfYear", "year", "triyear", "ever", "introd")
                        .put("endTime", end == 0 ? "noPrivilege" : dateTime().format(end)));
            }
            return list.toString();
        });
        // exchange points for a privilege: userId&privilegeId&from&points&until, the period (one of MONTHS) being the
        // months from "from" to "until"; it runs on from the privilege's present end, and costs the price of that period
        server.api("12209", request -> {
            Accounts.Account account = accounts.named(request, 0);
            JSONObject privilege = data.find("privileges", "id", request.get(1));
            int period = period(request.get(2), request.get(4));
            if (account == null || privilege == null || period < 0) {
                return REFUSED;
            }
            int price = privilege.getInt(PRICES[period]);
            if (price > account.points()) {
                return REFUSED;
            }
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(Math.max(System.currentTimeMillis(), account.until(request.get(1))));
            end.add(Calendar.MONTH, MONTHS[period]);
            account.usedPoint += price;
            account.privileges.put(request.get(1), end.getTimeInMillis());
            return "ITSOK";
        });
        // the rights calls: token → ITSOK while the account holds the privilege whose rightsApi the call is
        for (JSONObject privilege : data.rows("privileges")) {
            String id = privilege.getString("id");
            server.api(privilege.getString("rightsApi"), request -> {
                Accounts.Account account = accounts.byToken(request.get(0));
                return account != null && account.holds(id) ? "ITSOK" : REFUSED;
            });
        }

        // the shop buyer accounts bound to the account (its id) → [{weidian ("-1" none), taobao ("null" none)}]
        server.api("10103", request -> {
            Accounts.Account account = accounts.named(request, 0);
            if (account == null) {
                return "";
            }
            return new JSONArray().put(new JSONObject().put("weidian", account.buyers.getOrDefault("weidian", "-1"))
                    .put("taobao", account.buyers.getOrDefault("taobao", "null"))).toString();
        });
        // bind the buyer of a shop order: shop (1 weidian, 2 taobao)&order&phone&userId → {msg:updateok|hasbinded|hasoccupyed},
        // "noorder" where the shop has no such order to that phone
        server.api("10204", request -> {
            String shop = request.get(0).equals("1") ? "weidian" : "taobao";
            Accounts.Account account = accounts.named(request, 3);
            if (account == null) {
                return "";
            }
            List<JSONObject> orders = data.where("shoporders", order -> order.optString("shop").equals(shop)
                    && order.optString("order").equals(request.get(1)) && order.optString("phone").equals(request.get(2)));
            if (orders.isEmpty()) {
                return new JSONObject().put("msg", "noorder").toString();
            }
            String buyer = orders.get(0).getString("buyer");
            if (account.buyers.containsKey(shop)) {
                return new JSONObject().put("msg", "hasbinded").toString();
            }
            for (Accounts.Account other : accounts.all) {
                if (buyer.equals(other.buyers.get(shop))) {
                    return new JSONObject().put("msg", "hasoccupyed").toString();
                }
            }
            account.buyers.put(shop, buyer);
            return new JSONObject().put("msg", "updateok").toString();
        });
        // shop links (shoplinks.json): a WeChat mini-program link where the app says WeChat is there (1), else the web page
        server.api("10106", request -> link(data, "taobaoShop", "0"));
        server.api("10307", request -> link(data, "weidianShop", request.get(0)));
        server.api("10309", request -> new JSONObject().put("weidianPoint", link(data, "weidianPoint", request.get(0)))
                .put("taobaoPoint", link(data, "taobaoPoint", request.get(0)))
                .put("weidianForever", link(data, "weidianForever", request.get(0)))
                .put("weidianShop", link(data, "weidianShop", request.get(0))).toString());

        // WeChat's and Weibo's sign-in servers, answered plainly: an access token and openid made from the code, a
        // nickname and a head image (a picture of the data folder) for the token
        server.page("/sns/oauth2/access_token", request -> {
            String code = request.query.getOrDefault("code", "");
            if (code.equals("")) {
                return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
            }
            String openid = "o" + hash(code).substring(0, 20);
            return new JSONObject().put("access_token", accessToken(openid)).put("expires_in", 7200)
                    .put("refresh_token", "r" + hash(accessToken(openid)).substring(0, 24)).put("openid", openid)
                    .put("scope", "snsapi_userinfo").put("unionid", "u" + hash(openid).substring(0, 20)).toString();
        });
        server.page("/sns/userinfo", request -> {
            String openid = request.query.getOrDefault("openid", "");
            if (!accessToken(openid).equals(request.query.get("access_token"))) {
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential").toString();
            }
            return new JSONObject().put("openid", openid).put("nickname", "墨友" + openid.substring(openid.length() - 4))
                    .put("headimgurl", server.address() + "pics/heads/moyou.jpg").toString();
        });
        server.page("/2/users/show.json", request -> {
            String uid = request.query.getOrDefault("uid", "");
            if (uid.equals("") || request.query.getOrDefault("access_token", "").equals("")) {
                return new JSONObject().put("error_code", 21301).put("error", "auth faild").toString();
            }
            return new JSONObject().put("id", uid).put("screen_name", "微博书友" + uid)
                    .put("avatar_large", server.address() + "pics/heads/moyou.jpg").toString();
        });
    }

    private static Object changeProfile(Accounts accounts, Request request, String field) throws JSONException {
        Accounts.Account account = accounts.byToken(request.get(2));
        if (account == null || !account.id.equals(request.get(0)) || request.get(1).equals("")) {
            return "";
        }
        if (field.equals("pwHash")) {
            account.pwHash = request.get(1);
            account.lockedUntil = 0;
        } else {
            account.nickName = request.get(1);
        }
        return new JSONObject().put("token", accounts.signIn(account, request.installId)).toString();
    }

    private static String link(Data data, String name, String wxInstalled) {
        JSONObject link = data.find("shoplinks", "name", name);
        return wxInstalled.equals("1") && link.has("mini") ? link.optString("mini") : link.optString("web");
    }

    /** Which of MONTHS runs from one date-time to the other, or -1. */
    private static int period(String from, String until) {
        try {
            for (int i = 0; i < MONTHS.length; i++) {
                Calendar end = Calendar.getInstance();
                end.setTime(dateTime().parse(from));
                end.add(Calendar.MONTH, MONTHS[i]);
                if (end.getTime().equals(dateTime().parse(until))) {
                    return i;
                }
            }
        } catch (java.text.ParseException e) {
            return -1;
        }
        return -1;
    }

    private static SimpleDateFormat dateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static String accessToken(String openid) throws Exception {
        return "wx" + hash("token " + openid).substring(0, 30);
    }

    private static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
