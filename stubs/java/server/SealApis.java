/* A stand-in for the app's server (see StandInServer): the seal dictionary, seal catalogues and favourite seals. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SealApis {

    /** The purposes by their codes, as SealDictionaryActivity.purposeNames lists them. */
    static final String[] PURPOSES = {"", "姓名印", "字号印", "斋馆印", "收藏印", "鉴赏印", "闲章", "肖形印"};
    /** A seal item: {id,simp,trad,author,dynasty,purpose,filePath,size,times}. */
    static final String[] ITEM = {"id", "simp", "trad", "author", "dynasty", "purpose", "filePath", "size", "times"};

    private SealApis() {
    }

    static void register(StandInServer server) {
        Data data = server.data;
        // the seal dictionary: page&size&sort&dynastyId&count&colour&shape&purpose[&keyword]; sort 1 hot, 2 dynasty,
        // 3 pinyin; dynastyId 1 = all, else that dynasty and later; count 5 = five characters or more; code 0 = any
        server.api("10077", request -> {
            int dynasty = request.number(3, 1);
            int count = request.number(4, 0);
            int colour = request.number(5, 0);
            int shape = request.number(6, 0);
            int purpose = request.number(7, 0);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject seal : data.where("seals", seal -> matches(seal, request.get(8))
                    && (count == 0 || Math.min(seal.optString("simp").length(), 5) == count)
                    && (colour == 0 || seal.optInt("color") == colour) && (shape == 0 || seal.optInt("shape") == shape)
                    && (purpose == 0 || seal.optInt("purpose") == purpose))) {
                JSONObject item = item(data, seal);
                if (dynasty <= 1 || item.optInt("dynastyId") >= dynasty) {
                    found.add(item);
                }
            }
            String[] orders = {"times", "times", "dynastyId", "pinyin"};
            return Data.page(sorted(found, orders[Math.floorMod(request.number(2, 1), 4)]),
                    request.number(0, 1), request.number(1, 20), ITEM);
        });
        // a seal big: sealId → [{filePath,extPath,size,trad,simp,author,dynasty,purpose,times}]
        server.api("10074", request -> {
            JSONObject seal = data.find("seals", "id", request.get(0));
            if (seal == null) {
                return "";
            }
            return new JSONArray().put(Data.only(item(data, seal), "filePath", "extPath", "size", "trad", "simp",
                    "author", "dynasty", "purpose", "times")).toString();
        });
        // 印谱: page&size&sort&category; category 1 the featured catalogues (sort 1 hot, 2 pinyin), 2 the seal carvers
        // (sort 1 hot, 2 dynasty, 3 pinyin)
        server.api("10078", request -> {
            int category = request.number(3, 1);
            String[] orders = category == 2 ? new String[]{"times", "times", "dynastyId", "pinyin"}
                    : new String[]{"times", "times", "pinyin"};
            List<JSONObject> rows = data.where("yinpu", row -> row.optInt("category") == category);
            return Data.page(sorted(rows, orders[Math.floorMod(request.number(2, 1), orders.length)]),
                    request.number(0, 1), request.number(1, 40), "id", "name", "years", "times");
        });
        // the seals of a catalogue (type 1) or of a carver (type 2): type&id&page&size&sort[&keyword]; sort 1 hot,
        // 2 pinyin, 3 dynasty
        server.api("11080", request -> {
            String of = request.get(0).equals("2") ? "carverId" : "yinpuId";
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject seal : data.where("seals", seal -> seal.optString(of).equals(request.get(1))
                    && matches(seal, request.get(5)))) {
                found.add(item(data, seal));
            }
            String[] orders = {"times", "times", "pinyin", "dynastyId"};
            return Data.page(sorted(found, orders[Math.floorMod(request.number(4, 1), 4)]),
                    request.number(2, 1), request.number(3, 20), ITEM);
        });
        // the seal a 集字 work's inscription takes, as the seal dictionary picked it: sealId → [{filePath,purpose}]
        server.api("12074", request -> {
            JSONObject seal = data.find("seals", "id", request.get(0));
            if (seal == null) {
                return "";
            }
            return new JSONArray().put(Data.only(seal, "filePath", "purpose")).toString();
        });
        // favourite seals of the account: sealId&mark, the mark being the big view's 1 (favourite: remove) or 2 (add)
        server.api("10075", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return FavoriteApis.message("userloss");
            }
            if (data.find("seals", "id", request.get(0)) == null) {
                return "";
            }
            return FavoriteApis.favour(account, "seal", request.get(0), request.get(1).equals("1"));
        });
        server.api("10076", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return "";
            }
            return FavoriteApis.message(account.favourites("seal").contains(request.get(0)) ? "hasadd" : "notadd");
        });
        // page&size → the account's favourite seals, the last added first
        server.api("11077", request -> {
            Accounts.Account account = request.member();
            if (account == null) {
                return "";
            }
            List<JSONObject> seals = new ArrayList<>();
            for (String id : account.favourites("seal")) {
                JSONObject seal = data.find("seals", "id", id);
                if (seal != null) {
                    seals.add(0, item(data, seal));
                }
            }
            return Data.page(seals, request.number(0, 1), request.number(1, 20), ITEM);
        });
    }

    /** A seal row with its carver's name and dynasty and its purpose's name. */
    private static JSONObject item(Data data, JSONObject seal) throws Exception {
        JSONObject carver = data.find("yinpu", "id", seal.getString("carverId"));
        return new JSONObject(seal.toString()).put("author", carver.getString("name")).put("dynasty", carver.getString("years"))
                .put("dynastyId", carver.getInt("dynastyId")).put("purpose", PURPOSES[seal.getInt("purpose")]);
    }

    /** No keyword, or a seal whose characters hold one of the keyword's space-separated words. */
    private static boolean matches(JSONObject seal, String keyword) {
        for (String word : keyword.trim().split(" +")) {
            if (word.isEmpty() || seal.optString("simp").contains(word) || seal.optString("trad").contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** By times the highest first, by dynastyId the earliest first (then the highest times), or by pinyin. */
    private static List<JSONObject> sorted(List<JSONObject> rows, String by) {
        if (by.equals("times")) {
            return Data.byNumberDescending(rows, "times");
        }
        List<JSONObject> sorted = Data.byNumberDescending(rows, "times");
        sorted.sort(by.equals("pinyin") ? Comparator.comparing((JSONObject row) -> row.optString("pinyin"))
                : Comparator.comparingInt((JSONObject row) -> row.optInt("dynastyId")));
        return sorted;
    }
}
