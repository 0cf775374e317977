/*
 * Fills the activity's history list with WorkInfo entries for its selected text, then sends a
 * message so the activity can react to the new results. Mode 0 posts the text and book id to a
 * remote API and builds one entry per returned JSON object. Any other mode matches each character
 * of the text against the application's cached character list. Each run clears the list before
 * filling it, so results from an earlier run are replaced.
 */
package app.ui;

import com.fenvevan.buyanshufa.CombinePictureSubtypeActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookLoader implements Runnable {

	/**
	 * Selects the branch in run: 0 queries the server, and any other value searches the local
	 * character list.
	 */
	public final int mode;
	public final CombinePictureSubtypeActivity activity;

	public BookLoader(CombinePictureSubtypeActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0:
				CombinePictureSubtypeActivity a = activity;
				String text = a.selectedText;
				MyApplication app = (MyApplication) a.getApplication();
				ArrayList list = a.history;

				// Cleared before the request, so a failed or empty response leaves the list empty
				// rather than stale.
				list.clear();
				// The text and book id are joined by '&', e.g. text "abc" with book 7 gives
				// "abc&7".
				String request = text + "&" + a.bookId;
				String response = app.postApi(request, "api13026.php", true, 0);
				// A null or empty response skips parsing, but the message below is still sent.
				if (response != null && !response.equals("")) {
					try {
						JSONArray arr = new JSONArray(response);
						int count = arr.length();
						for (int i = 0; i < count; i++) {
							JSONObject entry = arr.getJSONObject(i);
							String bookId = entry.getString("id");
							String imagePath = entry.getString("Path");
							// Only id and Path are read from each object; the other text fields
							// stay empty and the four counters are "0".
							list.add(new WorkInfo(bookId, "", "", "", "", "", "", "", imagePath, "", "", "", "0", "0", "0", "0"));
						}
						app.refreshCanDownloadAll();
					} catch (Exception e) {
					}
				}
				// Sent on every path through mode 0, whether or not the request produced entries.
				a.messageHandler.sendMessage(a.dialogListener.obtainMessage());
				return;

			default:
				CombinePictureSubtypeActivity b = activity;
				String requestText = b.selectedText;
				MyApplication bApp = (MyApplication) b.getApplication();
				// If the character list cannot be initialised, the history list is not cleared and
				// only the message is sent.
				if (bApp.initCharList()) {
					bApp.refreshOneKeyAccess();
					bApp.refreshCanDownloadAll();
					ArrayList resultList = b.history;
					resultList.clear();
					int charCount = requestText.length();
					// The number of characters searched is capped at 500 with canDownloadOne and
					// at 28 without it, e.g. a 40-character text without it searches only the
					// first 28.
					if (bApp.canDownloadOne && charCount > 500) charCount = 500;
					if (!bApp.canDownloadOne && charCount > 28) charCount = 28;

					for (int c = 0; c < charCount; c++) {
						String currentChar = requestText.substring(c, c + 1);
						ArrayList pool = bApp.charList;
						int n = pool.size();
						for (int j = 0; j < n; j++) {
							WorkInfo item = (WorkInfo) pool.get(j);
							// Every pool entry whose cover or coverUrl equals the character is
							// added, so one character can yield several results and a repeated
							// character repeats them.
							if (item.cover.equals(currentChar) || item.coverUrl.equals(currentChar)) {
								resultList.add(new WorkInfo(item.title, "", "", "", "", "", "", "", item.content, "", "", "", "0", "0", "0", "0"));
							}
						}
					}
				}
				// Sent even when initialisation failed, so the listener always hears back.
				b.dialogListener.sendMessage(b.dialogListener.obtainMessage());
				return;
		}
	}
}
