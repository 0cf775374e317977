/* A stand-in for the app's server (see StandInServer): the start, the main shell and the home tab, and the logs and counters. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;

final class HomeApis {

    private HomeApis() {
    }

    static void register(StandInServer server) {
        Data data = server.data;
        // the day's quote of the book theory (书论), "text    — source"
        server.api("10112", request -> {
            JSONObject quote = ofTheDay(data.rows("quotes"));
            return quote.getString("text") + "    — " + quote.getString("source");
        });
        server.api("10132", request -> Data.only(ofTheDay(data.rows("featured")), "URL", "picURL", "title").toString());
        server.api("10143", request -> data.rows("site").get(0).getBoolean("screenshotsAllowed") ? "itsOK" : "itsNotOK");
        // the splash ad: canOpenMini&hasWeixin[&token]; a mini-program ad only where the app can open one
        server.api("16001", HomeApis::advert);
        server.api("17001", HomeApis::advert);
        server.api("11043", request -> {
            List<JSONObject> versions = data.rows("versions");
            return new JSONArray().put(Data.only(versions.get(versions.size() - 1), "newLastVersion", "message")).toString();
        });
        // notices after the last one the app has seen (lastId&installTime), not older than the installation
        server.api("11017", request -> {
            int lastId = request.number(0, 0);
            String installed = request.get(1);
            return Data.only(data.where("notices", notice -> notice.optInt("id") > lastId
                    && notice.optString("time").compareTo(installed) >= 0), "message", "id");
        });
        // logs and counters: the call is recorded (StandInServer.calls) and answered with nothing
        for (String log : new String[]{"10012", "10025", "10031", "11025", "12025", "11026", "12006", "13006", "11101"}) {
            server.api(log, request -> "");
        }
    }

    private static Object advert(Request request) throws Exception {
        boolean canOpenMini = request.get(0).equals("1");
        List<JSONObject> adverts = request.server.data.where("adverts", ad -> canOpenMini || !ad.optBoolean("miniProgram"));
        if (adverts.isEmpty()) {
            return new JSONObject().put("moreURL", "").put("typeName", "100").put("moreAdvId", "-1000").put("picURL", "").toString();
        }
        JSONObject ad = ofTheDay(adverts);
        return new JSONObject().put("moreURL", ad.getString("moreURL")).put("typeName", ad.getString("typeName"))
                .put("moreAdvId", ad.getString("id")).put("picURL", ad.getString("picURL")).toString();
    }

    private static JSONObject ofTheDay(List<JSONObject> rows) {
        return rows.get(LocalDate.now().getDayOfYear() % rows.size());
    }
}
