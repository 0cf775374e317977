/* A stand-in for the app's server (see StandInServer): accounts, sign-in, points, privileges and shop links. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApis {

    /** Wrong passwords in a row after which password logins of the account are refused for a while. */
    static final int WRONG_PASSWORDS = 5;
    static final long LOCK_MILLIS = 10 * 60 * 1000L;

    private AccountApis() {
    }

    static void register(StandInServer server) {
        Accounts accounts = server.accounts;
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
        // the profile of the token's user; nothing for a token that doesn't work
        server.api("12046", request -> {
            Accounts.Account account = accounts.byToken(request.get(0));
            if (account == null) {
                return "";
            }
            return new JSONArray().put(new JSONObject().put("portraitURL", account.portraitURL).put("type", account.type)
                    .put("thirdId", account.thirdId).put("newThirdId", account.thirdId).put("tenId", "")
                    .put("access", "").put("refresh", "").put("nickName", account.nickName).put("exptime", 0L)
                    .put("regdate", account.regdate).put("token", account.token).put("id", account.id)).toString();
        });
    }
}
