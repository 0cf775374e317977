/*
 * Click handling for the idiom dictionary screen, where the action code picks between going back,
 * searching, and enlarging or shrinking the text. A search strips every character outside the
 * common CJK ideograph range, hides the keyboard and, when a network is available, builds a
 * request from install data, version data and the keyword. Two random 16-character strings are
 * passed with that request to AppUtils.encrypt. Each string is then RSA-encrypted with the app's
 * public key and Base64-encoded, and all three values are posted as form fields through the
 * WebView. Zoom changes update the WebView, reload it and persist the level.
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

import com.fenvevan.buyanshufa.ChineseIdiomDictionaryActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class IdiomDictionaryClickListener implements View.OnClickListener {
  public final int action;
  public final ChineseIdiomDictionaryActivity activity;

  public IdiomDictionaryClickListener(ChineseIdiomDictionaryActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  public final void onClick(View view) {
    ChineseIdiomDictionaryActivity context;
    switch (action) {
      case 0:
        context = activity;
        // Back steps through the WebView history first and closes the screen only when there is no
        // earlier page.
        if (context.webView.canGoBack()) {
          context.webView.goBack();
        } else {
          context.finish();
        }
        return;
      case 1:
        context = activity;
        String rawKeyword = context.searchEditText.getText().toString();
        // The class matches anything outside U+4E00 to U+9FA5, so input "ab成语1" becomes "成语" and a
        // toast reports the deletion.
        String filteredKeyword = AppUtils.replaceAll(rawKeyword, "[^\u4e00-\u9fa5]", "");
        if (!rawKeyword.equals(filteredKeyword)) {
          Toast.makeText(context, "输入的非汉字已被删除！", Toast.LENGTH_SHORT).show();
          context.searchEditText.setText(filteredKeyword);
          // After the text is replaced, the caret is moved to the end so further typing continues
          // after the kept characters.
          Editable cursorText = context.searchEditText.getText();
          if (cursorText instanceof Spannable) {
            Selection.setSelection((Spannable) cursorText, cursorText.length());
          }
        }
        String keyword = context.searchEditText.getText().toString();
        String cleanKeyword = keyword.replace(" ", "");
        context.keyword = cleanKeyword;
        // An empty keyword after filtering does nothing: the keyboard stays, no toast is shown and
        // no request is made.
        if (!cleanKeyword.isEmpty()) {
          InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          mgr.hideSoftInputFromWindow(context.searchEditText.getWindowToken(), 0);
          if (!MyApplication.isNetworkAvailable(context)) {
            Toast toast = Toast.makeText(context, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          } else {
            String itemParam = MyApplication.randomString(16);
            String para2 = MyApplication.randomString(16);
            MyApplication app = (MyApplication) context.getApplication();
            // Fields are joined with & in a fixed order: install id, the key segment, 1, version
            // code, then the keyword.
            String params = app.installId + "&YOUR_APP_KEY&1&" + app.versionCode + "&" + context.keyword;
            try {
              String sn = AppUtils.encrypt(params, itemParam, para2);
              Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
              // Mode 1 is Cipher.ENCRYPT_MODE; the same cipher instance serves both doFinal calls,
              // because doFinal returns it to its initialised state.
              cipher.init(1, MyApplication.loadPublicKey());
              try {
                byte[] encData1 = cipher.doFinal(itemParam.getBytes("UTF-8"));
                // Base64 flag 0 is DEFAULT, which ends the output with a newline; the URL-encoding
                // below turns that newline and any + or / into form-safe sequences.
                itemParam = new String(Base64.encode(encData1, 0));
                byte[] encData2 = cipher.doFinal(para2.getBytes("UTF-8"));
                para2 = new String(Base64.encode(encData2, 0));
                String str2 = "para1=" + URLEncoder.encode(itemParam, "utf-8")
                    + "&para2=" + URLEncoder.encode(para2, "utf-8")
                    + "&para3=" + URLEncoder.encode(sn, "utf-8");
                // postUrl sends str2 as the POST body, so the server's reply loads directly in the
                // WebView.
                context.webView.postUrl(MyApplication.serverAddress("https://service.example/API/api10033.php"), str2.getBytes("UTF8"));
              } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException e) {
                context.showCenterToast();
              }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
              context.showCenterToast();
            } catch (Exception e) {
              context.showCenterToast();
            }
          }
        }
        return;
      case 2:
        // 增大字号
        context = activity;
        // Zoom steps up by 10 and is capped at 200, so 195 becomes 200 and 200 stays 200.
        context.textZoom = Math.min(context.textZoom + 10, 200);
        context.webView.getSettings().setTextZoom(context.textZoom);
        // The page is reloaded after the zoom change, and the new level is saved under the
        // FONTSIZE preference key.
        context.webView.reload();
        android.content.SharedPreferences.Editor editor = context
            .getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
        String prefKey = AppUtils.prefKey("FONTSIZE");
        editor.putInt(prefKey, context.textZoom);
        editor.apply();
        return;
      default:
        // 减小字号（默认）
        context = activity;
        // Shrinking mirrors enlarging with a floor of 50, so 55 becomes 50 and 50 stays 50.
        context.textZoom = Math.max(context.textZoom - 10, 50);
        context.webView.getSettings().setTextZoom(context.textZoom);
        context.webView.reload();
        android.content.SharedPreferences.Editor fontEditor = context
            .getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
        String fontKey = AppUtils.prefKey("FONTSIZE");
        fontEditor.putInt(fontKey, context.textZoom);
        fontEditor.apply();
        return;
    }
  }
}
