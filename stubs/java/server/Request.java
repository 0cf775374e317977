/* A stand-in for the app's server (see StandInServer): one request, as the app sent it. */
package server;

import java.util.List;
import java.util.Map;

/** The fields the app sent after {@code installId&APPKEY&1&versionCode}, or the query of a plain GET. */
public final class Request {

    public final StandInServer server;
    public final Map<String, String> query;
    public final List<String> params;
    public final String installId;
    /** The whole decrypted para3. */
    public final String plain;

    Request(StandInServer server, Map<String, String> query, List<String> params, String installId, String plain) {
        this.server = server;
        this.query = query;
        this.params = params;
        this.installId = installId;
        this.plain = plain;
    }

    /** The field at this index, or "" where the app sent fewer. */
    public String get(int index) {
        return index < params.size() ? params.get(index) : "";
    }

    /** The field at this index as a number, or the default where it is missing or no number. */
    public int number(int index, int otherwise) {
        try {
            return Integer.parseInt(get(index).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public int size() {
        return params.size();
    }

    /** The account the installation that sent the request is signed in as (calls without a token are its), or null. */
    public Accounts.Account member() {
        return server.accounts.signedIn(installId);
    }
}
