/*
 * Click handler for a dictionary lookup screen, and mode picks the action: 0 closes the activity,
 * 1 checks the search text and posts an encrypted query into the activity's WebView, 2 raises the
 * WebView text zoom by 10, and any other value lowers it by 10. In both zoom branches the new zoom
 * is saved to preferences. The search path cleans the input, checks its length and the network,
 * and encrypts a request string with AppUtils.encrypt under two fresh random 16-character strings.
 * It then RSA-encrypts those two strings with the app's public key and sends all three as
 * URL-encoded form fields. Any failure during encryption or encoding ends in the activity's
 * showNoNetworkToast.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Selection;
import android.text.Spannable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.KangxiDictionayActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class KangxiClickListener implements View.OnClickListener {
    public final KangxiDictionayActivity activity;

    public final int mode;

    public KangxiClickListener(KangxiDictionayActivity activity, int channel) {
        mode = channel;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                KangxiDictionayActivity activity = this.activity;
                String searchValue = activity.searchEditText.getText().toString();
                // Strips every character outside the range 一 to 龥, so letters, digits, punctuation
                // and spaces are removed; for example "a书1法" becomes "书法".
                String searchValueWithout4Digit = AppUtils.replaceAll(searchValue, "[^一-龥]", "");
                if (!searchValue.equals(searchValueWithout4Digit)) {
                    Toast.makeText(activity, "输入的非汉字已被删除！", Toast.LENGTH_SHORT).show();
                    // The cleaned text is written back and the cursor is moved to its end only
                    // when something was removed, so the field shows exactly what gets searched.
                    activity.searchEditText.setText(searchValueWithout4Digit);
                    Spannable spanText = activity.searchEditText.getText();
                    Selection.setSelection(spanText, spanText.length());
                }
                activity.searchKeyword = activity.searchEditText.getText().toString().replace(" ", "");
                // A keyword that is empty after cleaning ends the click without any message.
                if (!activity.searchKeyword.isEmpty()) {
                    // Up to four characters are accepted; a fifth character brings up the
                    // too-many-characters toast and no request is sent.
                    if (activity.searchKeyword.length() <= 4) {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the network check, so it closes even when
                        // no request goes out.
                        inputMethodManager.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
                        if (!MyApplication.isNetworkAvailable(activity)) {
                            Toast toast = Toast.makeText(activity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Two new random strings are made for each request; they are the
                            // inputs to AppUtils.encrypt and are also sent to the server in
                            // encrypted form.
                            String utf8String1 = MyApplication.randomString(16);
                            String utf8String2 = MyApplication.randomString(16);
                            MyApplication application = (MyApplication) activity.getApplication();
                            // The plaintext has five &-separated fields: install id, a fixed key
                            // literal, the literal 1, the version code, and then the keyword.
                            String originalString = application.installId + "&YOUR_APP_KEY&1&" + application.versionCode + "&" + activity.searchKeyword;
                            try {
                                String signString = AppUtils.encrypt(originalString, utf8String1, utf8String2);
                                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                                // Mode 1 is Cipher.ENCRYPT_MODE. The same cipher instance serves
                                // both doFinal calls because doFinal resets it for the next
                                // operation.
                                cipher.init(1, MyApplication.loadPublicKey());
                                try {
                                    // The two random strings are sent RSA-encrypted next to the encrypted query.
                                    byte[] rs1 = cipher.doFinal(utf8String1.getBytes("UTF-8"));
                                    // Base64.DEFAULT adds line breaks and may produce '+', '/' and
                                    // '=', so the value has to be URL-encoded before it goes into
                                    // the form body.
                                    String base64Text1 = new String(Base64.encode(rs1, Base64.DEFAULT));
                                    byte[] rs2 = cipher.doFinal(utf8String2.getBytes("UTF-8"));
                                    String base64Text2 = new String(Base64.encode(rs2, Base64.DEFAULT));
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("para1=").append(URLEncoder.encode(base64Text1, "utf-8")).append('&');
                                    sb.append("para2=").append(URLEncoder.encode(base64Text2, "utf-8")).append('&');
                                    sb.append("para3=").append(URLEncoder.encode(signString, "utf-8"));
                                    // postUrl sends the body as a form POST and loads the response
                                    // into the WebView itself; the endpoint address is passed
                                    // through MyApplication.serverAddress first.
                                    activity.webView.postUrl(MyApplication.serverAddress("https://service.example/API/api10100.php"), sb.toString().getBytes("UTF8"));
                                } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e) {
                                    // Encoding and cipher failures all show the same no-network
                                    // toast, so the user sees no difference between them.
                                    activity.showNoNetworkToast();
                                }
                            } catch (NoSuchAlgorithmException | NoSuchPaddingException e4) {
                                activity.showNoNetworkToast();
                            } catch (Exception e3) {
                                activity.showNoNetworkToast();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "您输入的字数超过了四个，请减少一次查询字数！", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 2:
                KangxiDictionayActivity activity2 = this.activity;
                // Zoom rises by 10 per tap and is capped at 200: 190 becomes 200, and 200 stays
                // 200.
                activity2.fontSize = Math.min(activity2.fontSize + 10, 200);
                activity2.webView.getSettings().setTextZoom(activity2.fontSize);
                // The page is reloaded so it is drawn again at the new zoom.
                activity2.webView.reload();
                SharedPreferences.Editor editor = activity2.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                // The preference key is the hashed form of FONTSIZE, so any code that reads this
                // setting must hash the same name; apply writes it asynchronously.
                editor.putInt(AppUtils.hashString("FONTSIZE"), activity2.fontSize);
                editor.apply();
                return;
            default:
                KangxiDictionayActivity activity3 = this.activity;
                // The floor is 50: 55 becomes 50, and 50 stays 50; the rest matches the increase
                // branch.
                activity3.fontSize = Math.max(activity3.fontSize - 10, 50);
                activity3.webView.getSettings().setTextZoom(activity3.fontSize);
                activity3.webView.reload();
                SharedPreferences.Editor editor2 = activity3.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                editor2.putInt(AppUtils.hashString("FONTSIZE"), activity3.fontSize);
                editor2.apply();
                return;
        }
    }
}
