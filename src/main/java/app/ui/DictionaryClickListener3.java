/*
 * Handles the taps of a Chinese-word dictionary screen, and `mode`, fixed at construction, picks
 * the action: back navigation, search, zoom in or zoom out. A search first cleans the keyword in
 * the search box and then posts an encrypted, signed query into the activity's WebView. The zoom
 * actions change the shared `activity.textZoom`, reload the page and save the new zoom in
 * preferences so it is there again next time. All state lives on the activity: `webView`,
 * `searchEditText`, `keyword` and `textZoom`.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.ChineseWordsDictionaryActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class DictionaryClickListener3 implements View.OnClickListener {
    public final ChineseWordsDictionaryActivity activity;
    public final int mode;

    public DictionaryClickListener3(ChineseWordsDictionaryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MyApplication mapplication;
        Toast toast;
        // Mode 0 is back, mode 1 is search, mode 2 is zoom in, and any other value falls to
        // `default`, which is zoom out.
        switch (mode) {
            // Steps back through the WebView's own history first and closes the screen only when
            // there is no page left to return to.
            case 0: if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
                break;
            case 1:
                String s = activity.searchEditText.getText().toString();
                // The class `[^一-龥]` matches every character outside the range 一 to 龥, so only
                // those Chinese characters survive. For example, "ab汉字1" becomes "汉字".
                String s1 = AppUtils.replaceRegex(s, "[^一-龥]", "");
                if (!s.equals(s1)) {
                    Toast.makeText(activity, "输入的非汉字已被删除！",
                            Toast.LENGTH_SHORT).show();
                    // `setText` leaves the cursor at the start, so the next step moves it to the
                    // end of the cleaned text to let the user keep typing.
                    activity.searchEditText.setText(s1);
                    Editable etext = activity.searchEditText.getText();
                    if (etext instanceof Spannable) {
                        Selection.setSelection((Spannable) etext, etext.length());
                    }
                }
                // Spaces are removed as well, and a keyword that ends up empty stops the search
                // before the keyboard is hidden or any request is built.
                activity.keyword = activity.searchEditText.getText().toString().replace(" ", "");
                if (activity.keyword.isEmpty()) {
                    break;
                }
                // Hides the soft keyboard before loading, so the results are not covered by it.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
                // With no network the method shows a centered toast and returns before any keys
                // are made or any request is sent.
                if (!MyApplication.isNetworkAvailable(activity)) {
                    toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // A new 16-character key and IV are made for each search, so no two requests share
                // them.
                String AESkey = MyApplication.randomString(16);
                String AESIV = MyApplication.randomString(16);

                mapplication = (MyApplication) activity.getApplication();
                // The signed text joins install id, app key, the literal "1", version code and
                // keyword with "&". For version 5 and keyword 字 it reads
                // "<installId>&YOUR_APP_KEY&1&5&字".
                String sign = mapplication.installId + "&" + "YOUR_APP_KEY&" + "1&" + mapplication.versionCode
                        + "&" + activity.keyword;

                try {
                    // `signRequest` uses the AES key and IV from above. The server can only read
                    // it once it has decrypted `para1` and `para2`.
                    String signbase64 = AppUtils.signRequest(sign, AESkey, AESIV);

                    try {
                        // RSA with PKCS#1 padding means only the holder of the matching private
                        // key can recover the AES key and IV.
                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.ENCRYPT_MODE, MyApplication.loadPublicKey());

                        byte[] bytesFromString = AESkey.getBytes("UTF-8");
                        // `doFinal` returns the cipher to its initialized state, which is why the
                        // same instance can encrypt the IV next without calling `init` again.
                        byte[] cryptedBytes = cipher.doFinal(bytesFromString);
                        // `Base64.DEFAULT` may add line breaks to the output, and `URLEncoder`
                        // then escapes those together with `+`, `/` and `=` so the value fits a
                        // form body.
                        String base64String = new String(android.util.Base64.encode(cryptedBytes, Base64.DEFAULT));
                        String para1 = URLEncoder.encode(base64String, "utf-8");

                        byte[] bytesFromStringiv = AESIV.getBytes("UTF-8");
                        cryptedBytes = cipher.doFinal(bytesFromStringiv);
                        base64String = new String(android.util.Base64.encode(cryptedBytes, Base64.DEFAULT));
                        String para2 = URLEncoder.encode(base64String, "utf-8");

                        String para3 = URLEncoder.encode(signbase64, "utf-8");
                        String weburl = MyApplication.serverAddress("https://api.dictionary-service.example/API/api10101.php");
                        // The body is sent as `application/x-www-form-urlencoded`, with `para1`
                        // for the encrypted key, `para2` for the encrypted IV and `para3` for the
                        // signature.
                        String postData = "para1=" + para1
                                + "&para2=" + para2
                                + "&para3=" + para3;

                        activity.webView.postUrl(weburl, postData.getBytes("UTF8"));

                    } catch (UnsupportedEncodingException ex) {
                        activity.showCenterToast();
                        return;
                    } catch (IllegalBlockSizeException ex) {
                        activity.showCenterToast();
                        return;
                    } catch (BadPaddingException ex) {
                        activity.showCenterToast();
                        return;
                    }
                } catch (NoSuchAlgorithmException ex) {
                    activity.showCenterToast();
                    return;
                } catch (NoSuchPaddingException ex) {
                    activity.showCenterToast();
                    return;
                } catch (Exception ex) {
                    activity.showCenterToast();
                    return;
                }
                break;
            case 2:
                // The zoom goes up in steps of 10 and is capped at 200, so 195 becomes 200 and 200
                // stays 200.
                activity.textZoom = Math.min(activity.textZoom + 10, 200);
                activity.webView.getSettings().setTextZoom(activity.textZoom);
                activity.webView.reload();

                SharedPreferences settings3 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor edit3 = settings3.edit();
                // The new zoom is saved under the `FONTSIZE` key; `apply()` writes it to disk in
                // the background.
                edit3.putInt(AppUtils.prefKey("FONTSIZE"), activity.textZoom);
                edit3.apply();
                break;
            default:
                // The zoom goes down in steps of 10 and stops at 50, so 55 becomes 50.
                activity.textZoom = Math.max(activity.textZoom - 10, 50);
                activity.webView.getSettings().setTextZoom(activity.textZoom);
                activity.webView.reload();

                SharedPreferences settings4 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                SharedPreferences.Editor edit4 = settings4.edit();
                edit4.putInt(AppUtils.prefKey("FONTSIZE"), activity.textZoom);
                edit4.apply();
                break;
        }
    }
}
