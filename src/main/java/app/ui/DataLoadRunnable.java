/*
 * Runs one of two background API calls for a DataLoadActivity and reports the outcome through that
 * activity's handlers. The int given to the constructor picks the call. Mode 0 posts exchangeToken
 * to one endpoint and then sends 0 to initHandler. Any other mode posts an empty body to a second
 * endpoint and sends 1 or 0 to checkHandler, depending on the reply.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;

import org.json.JSONArray;

public final class DataLoadRunnable implements Runnable {
    public final int bookType;
    public final DataLoadActivity editSave;

    public DataLoadRunnable(DataLoadActivity dataLoadActivity, int i) {
        this.bookType = i;
        this.editSave = dataLoadActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DataLoadActivity dataLoadActivity;
        switch (this.bookType) {
            case 0:
                dataLoadActivity = this.editSave;
                MyApplication myApplication = (MyApplication) dataLoadActivity.getActivity().getApplication();
                // The reply of this call is discarded, so initHandler gets 0 whether or not the
                // post succeeded.
                myApplication.postApi(myApplication.exchangeToken, "api10131.php", false, 0);
                dataLoadActivity.initHandler.sendEmptyMessage(0);
                return;
            default:
                dataLoadActivity = this.editSave;
                String postApi = ((MyApplication) dataLoadActivity.getActivity().getApplication()).postApi("", "api10113.php", true, 0);
                // 1 when the response is a non-empty JSON array, else 0
                if (postApi != null) {
                    try {
                        // A parse failure is swallowed and falls through to message 0, so a reply
                        // of "[1]" gives 1 while "[]" or text that is not a JSON array gives 0.
                        if (!postApi.equals("") && new JSONArray(postApi).length() != 0) {
                            dataLoadActivity.checkHandler.sendEmptyMessage(1);
                            return;
                        }
                    } catch (Exception unused) {
                    }
                }
                dataLoadActivity.checkHandler.sendEmptyMessage(0);
                return;
        }
    }
}
