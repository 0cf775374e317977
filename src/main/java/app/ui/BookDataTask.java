/*
 * Runs one of six background jobs for the home fragment, chosen by taskType, and reports each
 * outcome to a fragment Handler as an empty message. Most jobs send 0 for success and 1 for
 * failure; case 2 uses 0, 1 or 2, and case 5 uses 1 for success. The jobs fetch review text or a
 * promoted picture from the API, rebuild the top-five book list, save the promoted picture, add
 * the current book to the application's list, load tool paths, or copy the first stored book into
 * fragment fields. Results travel through fragment fields such as reviewText, localPicBitmap,
 * tipText, title, bookname, localTitle and toolItems, which are written before the message is sent
 * so the receiving handler can read them.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookDataTask implements Runnable {

    public final HomeFragment taskState;

    public final int taskType;

    public BookDataTask(HomeFragment homeFragment, int taskType) {
        this.taskType = taskType;
        this.taskState = homeFragment;
    }

    @Override
    public final void run() {
        // Every branch sends exactly one message to its handler and then returns, so the receiver
        // gets a single reply per run.
        switch (this.taskType) {
            case 0: {
                HomeFragment homeFragment = this.taskState;
                // When offline the request is skipped entirely and the branch ends with failure
                // message 1.
                boolean offline = !MyApplication.isNetworkAvailable(homeFragment.requireActivity());
                Handler handler = homeFragment.mClosePromptDialogHandler;
                if (!offline) {
                    MyApplication myApplication = (MyApplication) homeFragment.requireActivity().getApplication();
                    String str = myApplication.postApi("", "api10112.php", true, 2);
                    // A null or empty response counts as failure; only non-empty text is stored in
                    // reviewText before 0 is sent.
                    if (str != null && !str.equals("")) {
                        homeFragment.reviewText = str;
                        handler.sendEmptyMessage(0);
                        return;
                    }
                }
                handler.sendEmptyMessage(1);
                return;
            }
            case 1: {
                HomeFragment homeFragment = this.taskState;
                boolean offline = !MyApplication.isNetworkAvailable(homeFragment.requireActivity());
                Handler handler = homeFragment.loadBooksHandler;
                if (!offline) {
                    MyApplication myApplication = (MyApplication) homeFragment.requireActivity().getApplication();
                    String string = myApplication.postApi("", "api10132.php", true, 1);
                    if (string != null && !string.equals("")) {
                        try {
                            // The response must be a JSON object with "URL", "picURL" and "title".
                            // A missing key throws JSONException, which is swallowed and ends in
                            // message 1.
                            JSONObject jsonObject = new JSONObject(string);
                            homeFragment.moreUrl = jsonObject.getString("URL");
                            Bitmap bitmap = MyApplication.downloadBitmap(MyApplication.serverAddress("https://sww.app-host.example/" + jsonObject.getString("picURL")));
                            homeFragment.localPicBitmap = bitmap;
                            // A null download means failure, even though moreUrl has already been
                            // updated. On success the title is stored under an encoded preference
                            // key before the image is cached.
                            if (bitmap != null) {
                                homeFragment.localMoreTitle = jsonObject.getString("title");
                                SharedPreferences.Editor editor = homeFragment.requireActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                                editor.putString(AppUtils.encodeKey("localmorepictitle"), homeFragment.localMoreTitle);
                                editor.apply();
                                // Cache the downloaded picture locally; failures here still count as success.
                                try {
                                    // Mode 0 is Context.MODE_PRIVATE, so any earlier
                                    // localmorepic.jpg is overwritten; the image is written as a
                                    // quality-100 JPEG.
                                    FileOutputStream stream = homeFragment.requireActivity().openFileOutput("localmorepic.jpg", 0);
                                    if (stream != null) {
                                        homeFragment.localPicBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                        try {
                                            stream.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                } catch (FileNotFoundException ignored) {
                                }
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
                handler.sendEmptyMessage(1);
                return;
            }
            case 2: {
                HomeFragment homeFragment = this.taskState;
                MyApplication myApplication = (MyApplication) homeFragment.requireActivity().getApplication();
                // Rebuilds home_books_array_list from the stored book list. A null list skips all
                // of this and sends 0.
                JSONArray bookArray = myApplication.loadBookList();
                int result = 0;
                if (bookArray != null) {
                    try {
                        int length = bookArray.length();
                        ArrayList bookItems = homeFragment.home_books_array_list;
                        bookItems.clear();
                        for (int i = 0; i < length; i++) {
                            // Only the first five entries become map items; the loop still runs
                            // over the remaining indexes but does nothing with them.
                            if (i < 5) {
                                JSONObject jsonObject = bookArray.getJSONObject(i);
                                HashMap map = new HashMap();
                                map.put("id", jsonObject.get("id"));
                                map.put("name", jsonObject.get("name"));
                                map.put("author", jsonObject.get("author"));
                                map.put("booktype", jsonObject.get("booktype"));
                                // A missing "onekeydownloaded" key throws and, like any value
                                // other than "YES", maps to "NO" with the default icon.
                                try {
                                    String downloaded = jsonObject.getString("onekeydownloaded");
                                    if (downloaded == null) {
                                        map.put("onekeydownloaded", "NO");
                                        map.put("icon", R.drawable.aba);
                                    } else if (downloaded.equals("YES")) {
                                        map.put("onekeydownloaded", "YES");
                                        map.put("icon", R.drawable.downloaded_icon);
                                    } else {
                                        map.put("onekeydownloaded", "NO");
                                        map.put("icon", R.drawable.aba);
                                    }
                                } catch (Exception e) {
                                    map.put("onekeydownloaded", "NO");
                                    map.put("icon", R.drawable.aba);
                                }
                                bookItems.add(map);
                            }
                        }
                        // The first item fills the fragment's current-book fields and is passed to
                        // addBookToList with the flag false. An empty array skips this step.
                        if (length > 0) {
                            Map firstBook = (Map) bookItems.get(0);
                            homeFragment.tipText = firstBook.get("id").toString();
                            homeFragment.title = firstBook.get("author").toString();
                            homeFragment.bookname = firstBook.get("name").toString();
                            homeFragment.localTitle = firstBook.get("booktype").toString();
                            myApplication.addBookToList(homeFragment.tipText, homeFragment.bookname, homeFragment.title, homeFragment.localTitle, 3, Boolean.FALSE);
                        }
                        // Result 1 means fewer than five books and 2 means five or more; for
                        // example, 3 books give 1 and 8 give 2. An exception such as a missing id,
                        // name, author or booktype leaves the result at 0, and the list then holds
                        // only the items added before it.
                        result = length < 5 ? 1 : 2;
                    } catch (Exception ignored) {
                    }
                }
                homeFragment.setbtnHandler.sendEmptyMessage(result);
                return;
            }
            case 3: {
                HomeFragment homeFragment2 = this.taskState;
                MyApplication myApplication2 = (MyApplication) homeFragment2.requireActivity().getApplication();
                // Writes the bitmap that case 1 stored in localPicBitmap under tempDir plus an
                // encoded file name, then signals handlerLocalMode with an empty message.
                BitmapUtil.saveBitmap(homeFragment2.localPicBitmap, myApplication2.tempDir + AppUtils.encodeKey("forcalendarSaltafdasdfdasdf"));
                Handler handler2 = homeFragment2.handlerLocalMode;
                handler2.sendMessage(handler2.obtainMessage());
                return;
            }
            case 4: {
                HomeFragment homeFragment3 = this.taskState;
                // Adds the current book with the flag TRUE; the returned boolean picks message 0
                // (added) or 1 (not added).
                boolean added = ((MyApplication) homeFragment3.requireActivity().getApplication()).addBookToList(homeFragment3.tipText, homeFragment3.bookname, homeFragment3.title, homeFragment3.localTitle, 3, Boolean.TRUE);
                Handler handler3 = homeFragment3.refreshHandler;
                if (added) {
                    handler3.sendEmptyMessage(0);
                    return;
                } else {
                    handler3.sendEmptyMessage(1);
                    return;
                }
            }
            case 5: {
                HomeFragment homeFragment4 = this.taskState;
                MyApplication myApplication3 = (MyApplication) homeFragment4.requireActivity().getApplication();
                // toolItems is cleared first, so after a failure it may be empty or only partly
                // filled.
                homeFragment4.toolItems.clear();
                JSONArray indexArray = myApplication3.loadIndexArray();
                Handler handler4 = homeFragment4.handlerStuInfo;
                // A null or empty index array sends 0. Otherwise each entry's "path" value is
                // added as a string, and a JSONException partway through sends 0 and keeps the
                // paths read so far.
                if (indexArray != null && indexArray.length() != 0) {
                    for (int i = 0; i < indexArray.length(); i++) {
                        try {
                            homeFragment4.toolItems.add(((JSONObject) indexArray.get(i)).get("path").toString());
                        } catch (JSONException e) {
                            handler4.sendEmptyMessage(0);
                            return;
                        }
                    }
                    handler4.sendEmptyMessage(1);
                    return;
                }
                handler4.sendEmptyMessage(0);
                return;
            }
            default: {
                HomeFragment homeFragment5 = this.taskState;
                JSONArray bookArray = ((MyApplication) homeFragment5.requireActivity().getApplication()).loadBookList();
                Handler handler5 = homeFragment5.handlerBtnClicked;
                if (bookArray != null) {
                    try {
                        // Copies the first stored book into the fragment fields. An empty array or
                        // a missing key throws, is caught, and yields failure message 1.
                        JSONObject firstBook = bookArray.getJSONObject(0);
                        homeFragment5.tipText = firstBook.get("id").toString();
                        homeFragment5.title = firstBook.get("author").toString();
                        homeFragment5.bookname = firstBook.get("name").toString();
                        homeFragment5.localTitle = firstBook.get("booktype").toString();
                        handler5.sendEmptyMessage(0);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                handler5.sendEmptyMessage(1);
                return;
            }
        }
    }
}
