/*
 * Handles every button, tab and image click on the character big-picture screen, choosing its
 * behaviour from an integer action id fixed at construction. Ids 0 to 28 each have a case, and any
 * other id toggles the mirror view. The listener holds no state of its own. It reads and writes
 * the host activity's fields directly: popups built on first use and cached there, a loading
 * dialog shared by many actions, the rotation state and the page-lock flag. Many actions show that
 * shared dialog and then start a worker thread on a Runnable held by the host. Popup items are
 * wired to further listeners, including new instances of this class with ids 7 and 8.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.MyHorizontalScrollView;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Click-action for all ShowFavoriteCharBigPictureActivity button/tab/image clicks. */
public final class BigPictureClickListener
  implements View.OnClickListener {
  /**
   * Host activity whose fields every action reads and changes; it is used as the Context for
   * toasts, inflaters, dialogs and permission checks.
   */
  public final ShowFavoriteCharBigPictureActivity activity;
  /**
   * Selects the branch in onClick. Values 0 to 28 have their own cases, and any other value falls
   * into the default mirror toggle.
   */
  public final int actionId;

  public BigPictureClickListener(ShowFavoriteCharBigPictureActivity activity, int actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  /**
   * Runs on the UI thread for each click and switches on actionId. Cases 0 to 6 and the default do
   * nothing while host.backPressLocked is set, but the other cases ignore that lock. Heavy work is
   * not done here; it is handed to a new Thread running one of the host's Runnables, after the
   * shared loading dialog is shown.
   */
  @Override
  public final void onClick(View view) {
    final ShowFavoriteCharBigPictureActivity host = this.activity;
    switch (actionId) {
      case 0: { // collect character
        // backPressLocked is the page lock toggled by case 23; while it is set, collecting is
        // ignored.
        if (host.backPressLocked) break;
        MyApplication app = (MyApplication) host.getApplication();
        int userType = app.userType;
        // userType 0 gets a toast asking the user to log in before collecting, and nothing else
        // happens.
        if (userType == 0) {
          Toast t = Toast.makeText(host, "对不起，您还未登录或者还未成为会员，请先登录再来收藏！", Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else if (host.pendingOrientation == 0) {
          Toast t = Toast.makeText(host, "收藏信息有误，请重新进入本页以修正数据！", Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          // The dialog is created once and reused by every action that shows it. Touches outside
          // do not cancel it, so it stays up while the worker runs.
          if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
          }
          host.loadingDialog.show();
          // The worker starts before the network check. A missing network therefore only adds a
          // toast and does not stop the collect thread.
          Thread worker = new Thread(host.imageDecoder);
          worker.start();
          boolean networkAvailable = MyApplication.isNetworkAvailable(host);
          if (!networkAvailable) {
            // The same encoded message is shown by every network check in this class.
            Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
          }
        }
        break;
      }
      case 1: { // search dictionary
        if (host.backPressLocked) break;
        boolean networkAvailable = MyApplication.isNetworkAvailable(host);
        if (!networkAvailable) {
          Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          // The dictionary choice popup is built on the first click and cached in
          // host.layoutPopup. Its two items get ids 7 and 8, and both of those cases dismiss this
          // popup when they finish.
          if (host.layoutPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(host);
            View popupView = inflater.inflate(R.layout.popup_dictionary_select_layout, null);
            // The constructor passes focusable false, and it is then switched on so the popup
            // takes touches and closes on an outside touch.
            host.layoutPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            host.layoutPopup.setFocusable(true);
            host.layoutPopup.setOutsideTouchable(true);
            host.layoutPopup.setAnimationStyle(R.style.menushow);
            Drawable d = ContextCompat.getDrawable(host, R.drawable.sharepopupleft);
            host.layoutPopup.setBackgroundDrawable(d);
            LinearLayout hanyuItem = (LinearLayout) popupView.findViewById(R.id.dictonary_select_hanyu);
            hanyuItem.setOnClickListener(new BigPictureClickListener(host, 7));
            LinearLayout shufaItem = (LinearLayout) popupView.findViewById(R.id.dictonary_select_shufa);
            shufaItem.setOnClickListener(new BigPictureClickListener(host, 8));
          }
          View anchor = host.findViewById(R.id.big_pic_char_textview);
          host.layoutPopup.showAsDropDown(anchor);
        }
        break;
      }
      case 2: {
        if (host.backPressLocked) break;
        // Closes the screen through the host, which passes its result back to the caller.
        host.finishWithResult();
        break;
      }
      case 3: { // show compare menu
        if (host.backPressLocked) break;
        // The compare menu is built once. Its five items map to PopupMenuClickListener ids 6 to 10
        // in layout order.
        if (host.zoomPopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          View popupView = inflater.inflate(R.layout.popup_photo_compare_mask_layout, null);
          host.zoomPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
          host.zoomPopup.setFocusable(true);
          host.zoomPopup.setOutsideTouchable(true);
          host.zoomPopup.setAnimationStyle(R.style.menushow);
          Drawable d = ContextCompat.getDrawable(host, R.drawable.sharepopupleft);
          host.zoomPopup.setBackgroundDrawable(d);
          LinearLayout cameraCompare = (LinearLayout) popupView.findViewById(R.id.camera_compare_linearlayout);
          cameraCompare.setOnClickListener(new PopupMenuClickListener(host, 6));
          LinearLayout photoCompare = (LinearLayout) popupView.findViewById(R.id.photo_compare_linearlayout);
          photoCompare.setOnClickListener(new PopupMenuClickListener(host, 7));
          LinearLayout photoMask = (LinearLayout) popupView.findViewById(R.id.photo_mask_linearlayout);
          photoMask.setOnClickListener(new PopupMenuClickListener(host, 8));
          LinearLayout updownCompare = (LinearLayout) popupView.findViewById(R.id.updown_compare_linearlayout);
          updownCompare.setOnClickListener(new PopupMenuClickListener(host, 9));
          LinearLayout handwriting = (LinearLayout) popupView.findViewById(R.id.handwriting_linearlayout);
          handwriting.setOnClickListener(new PopupMenuClickListener(host, 10));
        }
        View anchor = host.findViewById(R.id.camera_btn);
        // A negative x offset of one button width shifts the menu left, so it opens under and to
        // the left of the camera button.
        host.zoomPopup.showAsDropDown(anchor, -host.findViewById(R.id.camera_btn).getWidth(), 0);
        break;
      }
      case 4: { // show share menu
        if (host.backPressLocked) break;
        if (host.shareMenuPopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          MyApplication app = (MyApplication) host.getApplication();
          View popupView;
          // The two flags pick one of four layouts: yingbi only, maobi only, both, or neither.
          boolean yPrint = app.canPrintAll;
          boolean mPrint = app.hasSpecialAccess;
          if (yPrint && !mPrint) {
            popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_layout, null);
          } else if (!yPrint && mPrint) {
            popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_maobi_layout, null);
          } else if (yPrint && mPrint) {
            popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_yingbi_maobi_layout, null);
          } else {
            popupView = inflater.inflate(R.layout.popup_share_type_save_calendar_layout, null);
          }
          host.shareMenuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
          host.shareMenuPopup.setFocusable(true);
          host.shareMenuPopup.setOutsideTouchable(true);
          host.shareMenuPopup.setAnimationStyle(R.style.menushow);
          Drawable d = ContextCompat.getDrawable(host, R.drawable.sharepopup);
          host.shareMenuPopup.setBackgroundDrawable(d);
          // Each print item is wired only when the flag that chose a layout with that item is set,
          // so the same flags must guard both steps.
          if (yPrint) {
            LinearLayout yingbiItem = (LinearLayout) popupView.findViewById(R.id.sharesave_yingbi);
            yingbiItem.setOnClickListener(new PopupMenuClickListener(host, 0));
          }
          if (mPrint) {
            LinearLayout maobiItem = (LinearLayout) popupView.findViewById(R.id.sharesave_maobi);
            maobiItem.setOnClickListener(new PopupMenuClickListener(host, 1));
          }
          LinearLayout calendarItem = (LinearLayout) popupView.findViewById(R.id.sharesave_calendar);
          calendarItem.setOnClickListener(new PopupMenuClickListener(host, 2));
          LinearLayout momentsItem = (LinearLayout) popupView.findViewById(R.id.sharesave_wx_moments);
          // The two chat-sharing items use their own listener classes; every other item goes
          // through PopupMenuClickListener with its id.
          momentsItem.setOnClickListener(new FavoriteCharClickListener(host));
          LinearLayout chatItem = (LinearLayout) popupView.findViewById(R.id.sharesave_wx_communication);
          chatItem.setOnClickListener(new FavoriteDismissListener(host));
          LinearLayout saveItem = (LinearLayout) popupView.findViewById(R.id.sharesave_save);
          saveItem.setOnClickListener(new PopupMenuClickListener(host, 3));
          LinearLayout weiboItem = (LinearLayout) popupView.findViewById(R.id.sharesave_weibo);
          weiboItem.setOnClickListener(new PopupMenuClickListener(host, 5));
        }
        View anchor = host.findViewById(R.id.bigpicture_share);
        host.shareMenuPopup.showAsDropDown(anchor);
        break;
      }
      case 5: { // preview copybook
        if (host.backPressLocked) break;
        // REORDER_TO_FRONT brings an existing PageGlanceActivity forward instead of stacking a
        // second one.
        Intent intent = new Intent(host, PageGlanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 3);
        bundle.putInt("noCharData", 0);
        bundle.putInt("CopyBookPage", host.pendingResult);
        // The three parallel arrays are indexed by currentIndex, so each must have more than
        // currentIndex entries.
        bundle.putCharSequence("bookId", host.bookIds[host.currentIndex]);
        bundle.putCharSequence("bookName", host.bookNames[host.currentIndex]);
        bundle.putCharSequence("bookType", host.bookTypes[host.currentIndex]);
        bundle.putInt("pageOffset", host.pendingFlags);
        String tradSimpChar;
        String title = host.bookTitle;
        String name = host.charName;
        // tradSimpChar is the title alone when both strings are equal, otherwise "title(name)";
        // for example a title of A and a name of B give "A(B)". A null bookTitle would throw here.
        if (title.equals(name)) {
          tradSimpChar = title;
        } else {
          StringBuilder sb = new StringBuilder();
          sb.append(title);
          sb.append("(");
          sb.append(name);
          sb.append(")");
          tradSimpChar = sb.toString();
        }
        bundle.putString("tradSimpChar", tradSimpChar);
        intent.putExtras(bundle);
        host.startActivity(intent);
        host.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        break;
      }
      case 6: { // show frame gallery
        if (host.backPressLocked) break;
        if (host.helpPopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          View popupView = inflater.inflate(R.layout.popup_sqareback_gallery, null);
          host.helpPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
          host.helpPopup.setFocusable(true);
          host.helpPopup.setOutsideTouchable(true);
          host.helpPopup.setAnimationStyle(R.style.menushow);
          Drawable d = ContextCompat.getDrawable(host, R.drawable.menu_background);
          host.helpPopup.setBackgroundDrawable(d);
          CharGalleryAdapter adapter = new CharGalleryAdapter(host, host.frameDrawableIds);
          MyHorizontalScrollView scrollView = (MyHorizontalScrollView) popupView.findViewById(R.id.horizontal_scrollview);
          scrollView.setAdapter(adapter);
          scrollView.setOnItemClickListener(new FrameSelectListener(host, 1));
        }
        View anchor = host.findViewById(R.id.big_pic_frame);
        host.helpPopup.showAsDropDown(anchor);
        break;
      }
      case 7: { // look up the character in the Chinese dictionary
        // Reached from the dictionary popup's first item. The popup is sized from the big picture,
        // which must already be laid out. For example, a 500×800 image gives (int)(500*0.618*1.1)
        // = 339 wide and (int)(800*1.1) = 880 high.
        if (host.characterPopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          View popupView = inflater.inflate(R.layout.popup_chinesedictionary, null);
          ImageView picture = (ImageView) host.findViewById(R.id.big_pic_imageview);
          host.characterPopup = new PopupWindow(popupView, (int) (picture.getWidth() * 0.618f * 1.1f), (int) (picture.getHeight() * 1.1f), false);
          host.webView = (WebView) popupView.findViewById(R.id.char_explain_webview);
          host.webView.getSettings().setJavaScriptEnabled(true);
          host.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
          host.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
          host.webView.getSettings().setAllowFileAccess(false);
          host.webView.getSettings().setDefaultTextEncodingName("UTF-8");
          host.webView.getSettings().setLoadWithOverviewMode(true);
          host.webView.getSettings().setUseWideViewPort(true);
          host.webView.getSettings().setSupportZoom(true);
          // Removes any JavaScript interfaces registered under these names, so scripts in the
          // loaded page cannot call them.
          host.webView.removeJavascriptInterface("searchBoxJavaBridge_");
          host.webView.removeJavascriptInterface("accessibility");
          host.webView.removeJavascriptInterface("accessibilityTraversal");
          SharedPreferences pref = host.getSharedPreferences(MyApplication.PREF_NAME, 0);
          String fontSizeKey = AppUtils.prefKey("FONTSIZE");
          // Text zoom comes from the FONTSIZE preference through ViewHelper, so the explanation
          // page follows the app's font size setting.
          int textZoom = ViewHelper.getTextZoomPref(host.webView, pref, fontSizeKey);
          host.webView.getSettings().setTextZoom(textZoom);
          host.characterPopup.setFocusable(true);
          host.characterPopup.setOutsideTouchable(true);
          host.characterPopup.setAnimationStyle(R.style.menushow);
          Drawable bg = ContextCompat.getDrawable(host, R.drawable.bigpopup);
          host.characterPopup.setBackgroundDrawable(bg);
        }
        // left early when building the request fails, so the popup is not shown
        showPopup: {
          boolean networkAvailable = MyApplication.isNetworkAvailable(host);
          // Without a network the toast is shown, but control still reaches the positioning code,
          // so the popup opens without a new request.
          if (!networkAvailable) {
            Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
          } else {
            // A fresh 16-character key and IV are drawn for every lookup, so each request is
            // encrypted differently.
            String aesKey = MyApplication.randomString(16);
            String aesIv = MyApplication.randomString(16);
            MyApplication app = (MyApplication) host.getApplication();
            String bookTitle = host.bookTitle;
            String charName = host.charName;
            String query;
            // The query joins title and name with no separator, unlike case 5, which uses
            // parentheses.
            if (bookTitle.equals(charName)) {
              query = bookTitle;
            } else {
              query = bookTitle + charName;
            }
            String key = "&YOUR_APP_KEY&1&";
            // Plaintext is installId, then the fixed key segment, then versionCode, "&" and the
            // query, in that order.
            String plainText = app.installId + key + app.versionCode + "&" + query;
            try {
              // The payload is encrypted symmetrically with the random key and IV. The RSA cipher
              // then encrypts the key and the IV separately, so only the holder of the private key
              // can recover them.
              String sign = AppUtils.encrypt(plainText, aesKey, aesIv);
              Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
              // Mode 1 is Cipher.ENCRYPT_MODE, using the public key that MyApplication loads.
              cipher.init(1, MyApplication.loadPublicKey());
              byte[] encrypted = cipher.doFinal(aesKey.getBytes("UTF-8"));
              // Base64 flag 0 is DEFAULT, which wraps lines, so URLEncoder below must also escape
              // those newlines.
              String encryptedKey = new String(Base64.encode(encrypted, 0));
              encrypted = cipher.doFinal(aesIv.getBytes("UTF-8"));
              String encryptedIv = new String(Base64.encode(encrypted, 0));
              // The body is form-encoded: para1 carries the encrypted key, para2 the encrypted IV,
              // and para3 the encrypted payload.
              String body = "para1=" + URLEncoder.encode(encryptedKey, "utf-8") + "&para2=" + URLEncoder.encode(encryptedIv, "utf-8") + "&para3=" + URLEncoder.encode(sign, "utf-8");
              String url = MyApplication.serverAddress("https://www.calligraphy-app.example/API/api10032.php");
              // The POST response is rendered straight into the popup's WebView.
              host.webView.postUrl(url, body.getBytes("UTF8"));
            } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException ex) {
              host.dismissCharacterPopup();
              break showPopup;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException ex) {
              host.dismissCharacterPopup();
              break showPopup;
            } catch (Exception ex) {
              host.dismissCharacterPopup();
              break showPopup;
            }
          }
          // The popup is placed just under the character text, with its left edge a quarter of its
          // own width left of the text's centre. For example, x=100, w=200 and popupWidth=400 give
          // 100+100-100 = 100.
          int[] location = new int[2];
          host.bigPicCharText.getLocationOnScreen(location);
          int x = location[0];
          int y = location[1];
          int h = host.bigPicCharText.getHeight();
          int w = host.bigPicCharText.getWidth();
          int popupWidth = host.characterPopup.getWidth();
          host.characterPopup.showAtLocation(host.bigPicCharText, 0, w / 2 + x - popupWidth / 4, y + h);
        }
        // This assumes case 1 already built layoutPopup. In this class, ids 7 and 8 are attached
        // only to that popup's items.
        host.layoutPopup.dismiss();
        break;
      }
      case 8: { // lookup character dictionary
        Intent intent = new Intent(host, NewShufaDictionaryActivity.class);
        // setFlags replaces every existing intent flag with REORDER_TO_FRONT, while case 5 adds
        // its flag with addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle b = new Bundle();
        b.putCharSequence("Char", host.bookTitle);
        b.putInt("from", 1);
        intent.putExtras(b);
        host.startActivity(intent);
        // Closes the dictionary choice popup after launching, just as case 7 does.
        host.layoutPopup.dismiss();
        break;
      }
      case 9: { // rotate left by 90 degrees
        // Re-centres the fine-rotation bar at 45 and shows "0度" before the coarse step, so any
        // fine offset is dropped.
        host.rotateSeekBar.setProgress(45);
        host.rotateDegreeText.setText("0度");
        int rotation = host.rotationIndex;
        int rotated = rotation - 90;
        host.rotationIndex = rotated;
        // Keeps rotationIndex in [0, 360): 0 - 90 = -90 becomes 270.
        if (rotated < 0) {
          host.rotationIndex = rotated + 360;
        }
        host.comparingImage.setRotateAngle(host.rotationIndex);
        break;
      }
      case 10: { // rotate right by 90 degrees
        host.rotateSeekBar.setProgress(45);
        host.rotateDegreeText.setText("0度");
        int rotation = host.rotationIndex;
        int rotated = rotation + 90;
        host.rotationIndex = rotated;
        // Wraps at the top of the range: 270 + 90 = 360 becomes 0.
        if (rotated >= 360) {
          host.rotationIndex = rotated - 360;
        }
        host.comparingImage.setRotateAngle(host.rotationIndex);
        break;
      }
      case 11: { // rotate clockwise
        // The fine bar stops at 90. delta equals the new progress minus 45, so from 45 the bar
        // moves to 46 and delta is 1. The result is applied to the image but not stored in
        // rotationIndex, and the next 90° step discards it.
        int progress = host.rotateSeekBar.getProgress();
        if (progress >= 90) {
          break;
        }
        int delta = progress - 44;
        ProgressBar bar = host.rotateSeekBar;
        bar.setProgress(progress + 1);
        ViewHelper.setConcatText(delta, "度", host.rotateDegreeText);
        int angle = delta + host.rotationIndex;
        // A single wrap in each direction is enough, because delta stays within about ±45 and
        // rotationIndex is in [0, 360).
        if (angle < 0) {
          angle += 360;
        }
        if (angle >= 360) {
          angle -= 360;
        }
        host.comparingImage.setRotateAngle(angle);
        break;
      }
      case 12: { // rotate counterclockwise
        int progress = host.rotateSeekBar.getProgress();
        // Stops at 0. delta is again the new progress minus 45: from 45 the bar moves to 44, delta
        // is -1, and with rotationIndex 0 the angle wraps to 359.
        if (progress <= 0) {
          break;
        }
        int delta = progress - 46;
        ProgressBar bar = host.rotateSeekBar;
        bar.setProgress(progress - 1);
        ViewHelper.setConcatText(delta, "度", host.rotateDegreeText);
        int angle = delta + host.rotationIndex;
        if (angle < 0) {
          angle += 360;
        }
        if (angle >= 360) {
          angle -= 360;
        }
        host.comparingImage.setRotateAngle(angle);
        break;
      }
      case 13: { // save photo to phone
        // The bitmap is built before any permission check, so it is created even on paths that
        // only request permission.
        Bitmap bitmap = ShowFavoriteCharBigPictureActivity.buildSaveBitmap(host, -1);
        SharedPreferences pref = host.getSharedPreferences(MyApplication.PREF_NAME, 0);
        int version = Build.VERSION.SDK_INT;
        int readStorage = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
        int readImages = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES);
        // Either the legacy storage permission or READ_MEDIA_IMAGES is enough to save. Both
        // branches run the same save and toast logic.
        if (readStorage == PackageManager.PERMISSION_GRANTED) {
          Toast t;
          String saveDir = host.getString(R.string.char_save_dir);
          boolean ok = BitmapUtil.saveBitmapToGallery(host, saveDir, bitmap, "");
          if (ok) {
            t = Toast.makeText(host, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
          } else {
            t = Toast.makeText(host, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
          }
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else if (readImages == PackageManager.PERMISSION_GRANTED) {
          Toast t;
          String saveDir = host.getString(R.string.char_save_dir);
          boolean ok = BitmapUtil.saveBitmapToGallery(host, saveDir, bitmap, "");
          if (ok) {
            t = Toast.makeText(host, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
          } else {
            t = Toast.makeText(host, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
          }
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          // isFirstPermited defaults to true. Once it is stored as false and neither permission is
          // held, a long toast tells the user to grant access in settings, and no request is made.
          boolean isFirst = pref.getBoolean(AppUtils.prefKey("isFirstPermited"), true);
          if (!isFirst) {
            int readStorageAgain = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
            int readImagesAgain = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES);
            if (readStorageAgain != PackageManager.PERMISSION_GRANTED && readImagesAgain != PackageManager.PERMISSION_GRANTED) {
              Toast t = Toast.makeText(host, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
              t.setGravity(Gravity.CENTER, 0, 0);
              t.show();
              break;
            }
          }
          // API 33 and above request READ_MEDIA_IMAGES. Older versions request both read and write
          // external storage. Both use request code 8888.
          if (version >= 33 && ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
          }
          if (version < 33) {
            int readStorageNow = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readStorageNow != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
            }
          }
        }
        break;
      }
      case 14: {
        // Cases 14, 15 and 16 follow one pattern: network check, shared dialog, then a worker on
        // frameLoader, bookLoader or rotationHandler.
        boolean networkAvailable = MyApplication.isNetworkAvailable(host);
        if (!networkAvailable) {
          Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
          }
          host.loadingDialog.show();
          Thread worker = new Thread(host.frameLoader);
          worker.start();
        }
        break;
      }
      case 15: {
        boolean networkAvailable = MyApplication.isNetworkAvailable(host);
        if (!networkAvailable) {
          Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
          }
          host.loadingDialog.show();
          Thread worker = new Thread(host.bookLoader);
          worker.start();
        }
        break;
      }
      case 16: {
        boolean ok = MyApplication.isNetworkAvailable(host);
        if (!ok) {
          Toast t = Toast.makeText(host, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
          }
          host.loadingDialog.show();
          Thread worker = new Thread(host.rotationHandler);
          worker.start();
        }
        break;
      }
      case 17: {
        // The previous mirror bitmap is recycled and cleared before shareHandler starts, so its
        // memory is freed and the field no longer points at a recycled bitmap.
        if (host.mirrorBitmap != null) {
          host.mirrorBitmap.recycle();
          host.mirrorBitmap = null;
        }
        if (host.loadingDialog == null) {
          host.loadingDialog = new LoadingDialog(host);
          host.loadingDialog.setCanceledOnTouchOutside(false);
        }
        host.loadingDialog.show();
        Thread worker = new Thread(host.shareHandler);
        worker.start();
        break;
      }
      case 18: { // pressure training
        // A supportPress of 0 means the screen reports no pressure data, and a switched-off
        // pressure capture is also refused. Only when both pass does a confirmation dialog appear,
        // whose confirm button gets id 14 and this listener.
        int supportPress = host.stampImage.getSupportPress();
        boolean pressOn = host.stampImage.getPressSwitch();
        if (supportPress == 0) {
          Toast t = Toast.makeText(host, "抱歉，您的手机屏幕不支持压力参数采集，无法进行参数训练！", Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else if (!pressOn) {
          Toast t = Toast.makeText(host, "您已关闭屏幕压力采集，请打开屏幕压力采集功能，再进行参数训练！", Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(host);
          builder.setTitle("");
          builder.setMessage("您确定重新训练手写书法吗？");
          builder.setPositiveButton("确定", new DialogClickListener2(14, this));
          builder.setNegativeButton("取消", new DialogButtonListener(27));
          builder.create().show();
        }
        break;
      }
      case 19: { // toggle draw pressure
        int supportPress = host.stampImage.getSupportPress();
        boolean pressOn = host.stampImage.getPressSwitch();
        // The pressure switch flips only on screens that support pressure. The icon is set to the
        // new state: press_on when turning on, press_off when turning off.
        if (supportPress != 0) {
          boolean wasOn = pressOn;
          pressOn = !wasOn;
          if (!wasOn) {
            host.shareImage.setImageResource(R.drawable.press_on);
          } else {
            host.shareImage.setImageResource(R.drawable.press_off);
          }
          host.stampImage.setPressSwitch(pressOn);
        }
        break;
      }
      case 20: {
        // The writing area is cleared only when the host reports that it actually moved to another
        // character.
        if (ShowFavoriteCharBigPictureActivity.previousCharacter(host)) {
          host.stampImage.clear();
        }
        break;
      }
      case 21: {
        if (ShowFavoriteCharBigPictureActivity.nextCharacter(host)) {
          host.stampImage.clear();
        }
        break;
      }
      case 22: { // clear writing area
        host.stampImage.clear();
        break;
      }
      case 23: { // toggle page lock
        // Toggles the page lock that guards cases 0 to 6 and the mirror toggle, and swaps the
        // title logo to match, with its corners rounded at radius 12.
        if (host.backPressLocked) {
          host.backPressLocked = false;
          Bitmap logo = ((BitmapDrawable) ContextCompat.getDrawable(host, R.drawable.title_logo)).getBitmap();
          Bitmap rounded = BitmapUtil.roundCorners(12, logo);
          host.titleLogo.setImageBitmap(rounded);
        } else {
          host.backPressLocked = true;
          Bitmap logo = ((BitmapDrawable) ContextCompat.getDrawable(host, R.drawable.title_logo_lock)).getBitmap();
          Bitmap rounded = BitmapUtil.roundCorners(12, logo);
          host.titleLogo.setImageBitmap(rounded);
        }
        break;
      }
      case 24: { // undo one stroke
        host.stampImage.undo();
        break;
      }
      case 25: { // adjust transparency
        // The transparency popup is built once. Its seek bar starts at the stamp view's current
        // background alpha and reports changes through BigPictureSeekBarListener mode 1.
        if (host.savePopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          View popupView = inflater.inflate(R.layout.popup_transparent, null);
          host.savePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
          host.savePopup.setFocusable(true);
          host.savePopup.setOutsideTouchable(true);
          host.savePopup.setAnimationStyle(R.style.menushow);
          Drawable d = ContextCompat.getDrawable(host, R.drawable.menu_background);
          host.savePopup.setBackgroundDrawable(d);
          TextView tv = (TextView) popupView.findViewById(R.id.textViewTransparent);
          int bgColor = host.stampImage.getBackGroundColor();
          // alpha byte of the background color
          int alpha = bgColor / 16777216;
          // Division by 2^24 is on a signed int, so colours with alpha of 128 or more give a
          // negative quotient. For example, 0x80000000 gives -128, and adding 256 restores 128.
          if (alpha < 0) {
            alpha += 256;
          }
          // The helper writes alpha into tv and returns the seek bar from the popup.
          SeekBar seek = (SeekBar) ViewHelper.setTextAndFindView("", alpha, tv, popupView, R.id.transparent_seekBar);
          seek.setProgress(alpha);
          seek.setOnSeekBarChangeListener(new BigPictureSeekBarListener(host, tv, 1));
        }
        // A separate copy of the calligraphy layout is inflated only for the anchor view. The
        // vertical position comes from the live tool bar's screen y, so host.calligraphyPopup must
        // already exist and be showing.
        View calligraphyView = LayoutInflater.from(host).inflate(R.layout.popup_calligraphy, null);
        LinearLayout toolBar = (LinearLayout) host.calligraphyPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
        int[] loc = new int[2];
        toolBar.getLocationOnScreen(loc);
        host.savePopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 2, loc[1]));
        break;
      }
      case 26: { // adjust stroke size
        if (host.menuPopup == null) {
          LayoutInflater inflater = LayoutInflater.from(host);
          View popupView = inflater.inflate(R.layout.popup_strokesize, null);
          host.menuPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
          host.menuPopup.setFocusable(true);
          host.menuPopup.setOutsideTouchable(true);
          host.menuPopup.setAnimationStyle(R.style.menushow);
          Drawable d = ContextCompat.getDrawable(host, R.drawable.menu_background);
          host.menuPopup.setBackgroundDrawable(d);
          TextView sizeText = (TextView) popupView.findViewById(R.id.textViewSize);
          sizeText.setText("" + host.stampImage.getLineWeight());
          SeekBar seek = (SeekBar) popupView.findViewById(R.id.seekBar);
          // Stroke width maps onto the bar as weight/40*50; for example, weight 8 gives 10 and
          // weight 40 gives 50.
          seek.setProgress((int) (host.stampImage.getLineWeight() / 40.0f * 50.0f));
          // Mode 0 of BigPictureSeekBarListener drives the stroke size and updates sizeText as the
          // bar moves.
          seek.setOnSeekBarChangeListener(new BigPictureSeekBarListener(host, sizeText, 0));
        }
        View calligraphyView = LayoutInflater.from(host).inflate(R.layout.popup_calligraphy, null);
        LinearLayout toolBar = (LinearLayout) host.calligraphyPopup.getContentView().findViewById(R.id.calligraphy_tool_bar);
        int[] loc = new int[2];
        toolBar.getLocationOnScreen(loc);
        host.menuPopup.showAtLocation((View) calligraphyView.findViewById(R.id.calligraphy_strokewidth_btn), Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 2, loc[1]));
        break;
      }
      case 27: { // select color
        showColorPopup(view);
        break;
      }
      case 28: { // open gallery
        requestStoragePermission(view);
        break;
      }
      default: { // toggle mirror
        if (!host.backPressLocked) {
          boolean wasMirrored = host.mirrored;
          host.mirrored = !wasMirrored;
          if (!wasMirrored) {
            host.mirrorImage.setImageResource(R.drawable.char_mirror_negative);
          } else {
            host.mirrorImage.setImageResource(R.drawable.char_mirror_positive);
          }
          SharedPreferences.Editor editor = host.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
          editor.putBoolean(AppUtils.prefKey("charmirrored"), host.mirrored);
          editor.apply();
          if (host.loadingDialog == null) {
            host.loadingDialog = new LoadingDialog(host);
            host.loadingDialog.setCanceledOnTouchOutside(false);
          }
          host.loadingDialog.show();
          Thread worker = new Thread(host.zoomHandler);
          worker.start();
        }
        break;
      }
    }
  }

  /**
   * Uses the same permission checks as saving in case 13. When either permission is already held,
   * it shows the shared dialog and starts galleryHandler on a worker thread; otherwise it may only
   * request permission, and the gallery does not open on this click.
   */
  private final void requestStoragePermission(View view) {
    int version = Build.VERSION.SDK_INT;
    ShowFavoriteCharBigPictureActivity host = this.activity;
    int readStorage = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
    int readImages = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES);
    if (readStorage == PackageManager.PERMISSION_GRANTED || readImages == PackageManager.PERMISSION_GRANTED) {
      if (host.loadingDialog == null) {
        host.loadingDialog = new LoadingDialog(host);
        host.loadingDialog.setCanceledOnTouchOutside(false);
      }
      host.loadingDialog.show();
      Thread worker = new Thread(host.galleryHandler);
      worker.start();
      return;
    }
    SharedPreferences pref = host.getSharedPreferences(MyApplication.PREF_NAME, 0);
    String firstPermittedKey = AppUtils.prefKey("isFirstPermited");
    boolean firstPermitted = pref.getBoolean(firstPermittedKey, true);
    // After a refusal is recorded (isFirstPermited false), the user only sees the settings toast,
    // and no request is made.
    if (!firstPermitted) {
      int readStorageAgain = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
      int readImagesAgain = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES);
      if (readStorageAgain != PackageManager.PERMISSION_GRANTED && readImagesAgain != PackageManager.PERMISSION_GRANTED) {
        Toast t = Toast.makeText(host, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
        return;
      }
    }
    if (version >= 33) {
      int readImagesNow = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_MEDIA_IMAGES);
      if (readImagesNow != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
      }
    }
    if (version < 33) {
      int readStorageNow = ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE);
      if (readStorageNow != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
      }
    }
  }

  /**
   * Builds the colour picker once from the stamp view's current line colour, then opens it above
   * the calligraphy tool bar. Its vertical position uses a factor of 3, where the transparency and
   * stroke popups use 2.
   */
  private final void showColorPopup(View view) {
    ShowFavoriteCharBigPictureActivity host = this.activity;
    if (host.colorPopup == null) {
      LayoutInflater inflater = LayoutInflater.from(host);
      View popupView = inflater.inflate(R.layout.popup_colorpicker, null);
      host.colorPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
      host.colorPopup.setFocusable(true);
      host.colorPopup.setOutsideTouchable(true);
      host.colorPopup.setAnimationStyle(R.style.menushow);
      Drawable bg = ContextCompat.getDrawable(host, R.drawable.menu_background);
      host.colorPopup.setBackgroundDrawable(bg);
      int color = host.stampImage.getLineColor();
      // Splits the colour into channels by division. For example, 0x336699 = 3368601 gives red 51,
      // green 102 and blue 153.
      int red = color / 65536;
      int green = color % 65536 / 256;
      int blue = color % 256;
      TextView colorPreview = (TextView) popupView.findViewById(R.id.textViewColor);
      colorPreview.setBackgroundColor(Color.rgb(red, green, blue));
      TextView redText = (TextView) popupView.findViewById(R.id.editTextRed);
      // each call shows a value in the given field and returns the next view of the popup
      TextView greenText = (TextView) ViewHelper.setTextAndFindView("", red, redText, popupView, R.id.editTextGreen);
      TextView blueText = (TextView) ViewHelper.setTextAndFindView("", green, greenText, popupView, R.id.editTextBlue);
      SeekBar redSeek = (SeekBar) ViewHelper.setTextAndFindView("", blue, blueText, popupView, R.id.seekBarRed);
      // Bars run on a 0–99 scale: red 51 becomes 51*100/256 = 19.
      redSeek.setProgress(red * 100 / 256);
      // Each channel listener receives the other two channels' fields first and its own field
      // third, followed by the preview and the channel index (0 red, 1 green, 2 blue).
      redSeek.setOnSeekBarChangeListener(new ColorSeekBarListener4(host, greenText, blueText, redText, colorPreview, 0));
      SeekBar greenSeek = (SeekBar) popupView.findViewById(R.id.seekBarGreen);
      greenSeek.setProgress(green * 100 / 256);
      greenSeek.setOnSeekBarChangeListener(new ColorSeekBarListener4(host, redText, blueText, greenText, colorPreview, 1));
      SeekBar blueSeek = (SeekBar) popupView.findViewById(R.id.seekBarBlue);
      blueSeek.setProgress(blue * 100 / 256);
      blueSeek.setOnSeekBarChangeListener(new ColorSeekBarListener4(host, greenText, redText, blueText, colorPreview, 2));
    }
    // A separate calligraphy layout copy supplies only the anchor view. The position is measured
    // from the live tool bar inside host.calligraphyPopup.
    LayoutInflater inflater2 = LayoutInflater.from(host);
    View calPopup = inflater2.inflate(R.layout.popup_calligraphy, null);
    View toolBarContent = host.calligraphyPopup.getContentView();
    LinearLayout toolBar = (LinearLayout) toolBarContent.findViewById(R.id.calligraphy_tool_bar);
    int[] loc = new int[2];
    toolBar.getLocationOnScreen(loc);
    View anchor = calPopup.findViewById(R.id.calligraphy_strokewidth_btn);
    host.colorPopup.showAtLocation(anchor, Gravity.TOP, 0, ViewHelper.layoutHeightOffset(toolBar, 3, loc[1]));
  }
}
