/* A stand-in for the app's server (see StandInServer): its accounts, their points, privileges and favourites. */
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The accounts of accounts.json and those registered by third-party sign-in. Every account starts with no points and no
 * privileges: points are bought in the shops (billing, not here), so only a test's own call of {@link #creditPoints}
 * gives any.
 */
public final class Accounts {

    public static final class Account {
        public String id;
        public String pwHash = "";
        public String nickName = "";
        /** As the app's userType: 1 Weibo, 2 WeChat, 3 account id and password. */
        public int type;
        public String thirdId = "";
        public String token = "";
        public String portraitURL = "isNULL";
        public String regdate = "";
        public boolean frozen;
        public int wrongPasswords;
        /** Until when password logins are refused after too many wrong passwords, in milliseconds. */
        public long lockedUntil;
        /** Points by where they came from: weidian, taobao, other; and those spent. */
        public int weidianPoint, taobaoPoint, otherPoint, usedPoint;
        /** Privilege id to the end of its period, in milliseconds. */
        public final Map<String, Long> privileges = new HashMap<>();
        /** Favourites by kind (char, book, author, copy, seal), in the order they were added. */
        public final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();
        /** Bound shop buyer accounts by shop (weidian, taobao). */
        public final Map<String, String> buyers = new HashMap<>();

        public int points() {
            return weidianPoint + taobaoPoint + otherPoint - usedPoint;
        }

        public boolean holds(String privilege) {
            Long end = privileges.get(privilege);
            return end != null && end > System.currentTimeMillis();
        }

        public LinkedHashSet<String> favourites(String kind) {
            return favourites.computeIfAbsent(kind, k -> new LinkedHashSet<>());
        }
    }

    public final List<Account> all = new ArrayList<>();
    /** The account each installation of the app (its installId) last signed in as; calls that send no token are its. */
    private final Map<String, Account> sessions = new HashMap<>();
    private int nextId = 20001;

    Accounts(Data data) {
        for (JSONObject row : data.rows("accounts")) {
            Account account = new Account();
            account.id = row.optString("id");
            account.pwHash = row.optString("pwHash");
            account.nickName = row.optString("nickName");
            account.type = row.optInt("type", 3);
            account.regdate = row.optString("regdate");
            all.add(account);
        }
    }

    /** A new account, e.g. of a first third-party sign-in, with a new numeric id. */
    public Account create(int type) {
        Account account = new Account();
        account.id = String.valueOf(nextId++);
        account.type = type;
        account.regdate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        all.add(account);
        return account;
    }

    /** A fresh token for the account, which this installation of the app is now signed in as; the token before no longer works. */
    public String signIn(Account account, String installId) {
        sessions.put(installId, account);
        account.token = UUID.randomUUID().toString().replace("-", "");
        return account.token;
    }

    /** The account of a token that works, or null (unknown, or the account frozen). */
    public Account byToken(String token) {
        for (Account account : all) {
            if (!account.frozen && !account.token.equals("") && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    public Account byId(String id) {
        for (Account account : all) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** The account this installation of the app is signed in as, or null (none, or the account frozen). */
    public Account signedIn(String installId) {
        Account account = sessions.get(installId);
        return account == null || account.frozen ? null : account;
    }

    /** For tests only: points bought in a shop, credited to the account as the shop's records would. */
    public synchronized void creditPoints(String accountId, int points) {
        byId(accountId).otherPoint += points;
    }
}
