/*
 * One click listener class serves many buttons of OnlineCollectCharPrintingActivity, and the mode
 * given at construction picks the action. The actions are: cleaning or clearing the text field,
 * starting a character load, closing the screen, resetting one of three stored preferences (font
 * style, author, copybook), opening a selection screen for a result, or pasting from the
 * clipboard. The reset modes write both an id and an empty name to shared preferences under keys
 * built by AppUtils.md5. The selection modes pass request codes 18, 19 and 20, which the
 * activity's result handling must match. Any mode above 9 falls to the paste action.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;
import com.fenvevan.buyanshufa.R;

public final class OnlineCollectClickListener implements View.OnClickListener {
    public final OnlineCollectCharPrintingActivity activity;
    public final int mode;

    public OnlineCollectClickListener(OnlineCollectCharPrintingActivity onlineCollectCharPrintingActivity, int i) {
        this.mode = i;
        this.activity = onlineCollectCharPrintingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OnlineCollectCharPrintingActivity onlineCollectCharPrintingActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The pattern matches every character outside the CJK range U+4E00 to U+9FA5, and
                // matches are replaced by empty text. For example, "a书 法1" becomes "书法", with the
                // letter, digit and space all removed.
                onlineCollectCharPrintingActivity.freeStringEditText.setText(AppUtils.replaceRegex(onlineCollectCharPrintingActivity.freeStringEditText.getText().toString(), "[^一-龥]", "").replace(" ", ""));
                return;
            case 1:
                onlineCollectCharPrintingActivity.freeStringEditText.setText("");
                return;
            case 2:
                int flag = OnlineCollectCharPrintingActivity.defaultFlag;
                // A missing network only shows a warning toast. The click still goes on to read
                // the text and may start the load.
                if (!MyApplication.isNetworkAvailable(onlineCollectCharPrintingActivity)) {
                    Toast toast = Toast.makeText(onlineCollectCharPrintingActivity, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                ((InputMethodManager) onlineCollectCharPrintingActivity.getSystemService("input_method")).hideSoftInputFromWindow(onlineCollectCharPrintingActivity.freeStringEditText.getWindowToken(), 0);
                // The soft keyboard is hidden first. The field text is then kept on the activity
                // as pendingBookId, and an empty field ends the click with no message.
                onlineCollectCharPrintingActivity.pendingBookId = onlineCollectCharPrintingActivity.freeStringEditText.getText().toString();
                if (onlineCollectCharPrintingActivity.pendingBookId.isEmpty()) {
                    return;
                }
                MyApplication myApplication = (MyApplication) onlineCollectCharPrintingActivity.getApplication();
                // The load starts only when exchangeToken is non-empty and either canPrintAll or
                // hasSpecialAccess is set. Otherwise a toast says the user lacks the privilege to
                // generate copying printouts.
                if (!myApplication.exchangeToken.equals("") && (myApplication.canPrintAll || myApplication.hasSpecialAccess)) {
                    // The dialog is shown before charLoadTask starts on its own thread, and
                    // touching outside it does not close it while the task runs.
                    onlineCollectCharPrintingActivity.pendingDialog = new LoadingDialog(onlineCollectCharPrintingActivity);
                    onlineCollectCharPrintingActivity.pendingDialog.setCanceledOnTouchOutside(false);
                    onlineCollectCharPrintingActivity.pendingDialog.show();
                    new Thread(onlineCollectCharPrintingActivity.charLoadTask).start();
                    return;
                }
                Toast toast2 = Toast.makeText(onlineCollectCharPrintingActivity, "您尚无生成软硬笔摹写打印稿的特权，请先积分换特权，如果无积分请先购物或购买积分！", Toast.LENGTH_SHORT);
                toast2.setGravity(Gravity.CENTER, 0, 0);
                toast2.show();
                return;
            case 3:
                onlineCollectCharPrintingActivity.finish();
                return;
            case 4:
                // Clears the font style choice: the label goes back to its bare prefix, the id is
                // set to 9999999 and the delete button is hidden. The same id and an empty name
                // are then stored, so the reset persists in shared preferences.
                onlineCollectCharPrintingActivity.fontStyleTextView.setText("字体风格倾向：");
                onlineCollectCharPrintingActivity.fontStyleId = "9999999";
                onlineCollectCharPrintingActivity.fontStyleDeleteButton.setVisibility(View.GONE);
                SharedPreferences.Editor edit = onlineCollectCharPrintingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit.putString(AppUtils.md5("PrintingFontStyleId"), onlineCollectCharPrintingActivity.fontStyleId);
                edit.putString(AppUtils.md5("PrintingFontStyleName"), "");
                // apply() commits the edit asynchronously, so the click does not wait on storage.
                edit.apply();
                return;
            case 5:
                // Same reset as mode 4, applied to the author preference and its keys.
                onlineCollectCharPrintingActivity.authorNameTextView.setText("书法家倾向：");
                onlineCollectCharPrintingActivity.authorId = "9999999";
                onlineCollectCharPrintingActivity.authorDeleteButton.setVisibility(View.GONE);
                SharedPreferences.Editor edit2 = onlineCollectCharPrintingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit2.putString(AppUtils.md5("PrintingAuthorId"), onlineCollectCharPrintingActivity.authorId);
                edit2.putString(AppUtils.md5("PrintingAuthorName"), "");
                edit2.apply();
                return;
            case 6:
                // Same reset again, applied to the copybook preference and its keys.
                onlineCollectCharPrintingActivity.bookNameTextView.setText("碑帖倾向：");
                onlineCollectCharPrintingActivity.bookId = "9999999";
                onlineCollectCharPrintingActivity.bookDeleteButton.setVisibility(View.GONE);
                SharedPreferences.Editor edit3 = onlineCollectCharPrintingActivity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit3.putString(AppUtils.md5("PrintingBookId"), onlineCollectCharPrintingActivity.bookId);
                edit3.putString(AppUtils.md5("PrintingBookName"), "");
                edit3.apply();
                return;
            case 7:
                Intent intent = new Intent(onlineCollectCharPrintingActivity, AuthorListActivity.class);
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
                // AuthorListActivity is brought to the front instead of a second one being
                // stacked. 19 is the request code for its result.
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "aptauthorselect");
                intent.putExtras(bundle);
                onlineCollectCharPrintingActivity.startActivityForResult(intent, 19);
                onlineCollectCharPrintingActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 8:
                Intent intent2 = new Intent(onlineCollectCharPrintingActivity, BookSelectTopActivity.class);
                intent2.addFlags(131072);
                Bundle bundle2 = new Bundle();
                bundle2.putCharSequence("from", "aptcombinebookselect");
                // The copybook picker receives the current font style and author ids. For example,
                // after modes 4 and 5 have both run, it gets "9999999" for each.
                bundle2.putCharSequence("keystyle", onlineCollectCharPrintingActivity.fontStyleId);
                bundle2.putCharSequence("author", onlineCollectCharPrintingActivity.authorId);
                intent2.putExtras(bundle2);
                onlineCollectCharPrintingActivity.startActivityForResult(intent2, 18);
                onlineCollectCharPrintingActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 9:
                // Opens the font style list with request code 20 and no extras, using the same
                // reorder-to-front flag and slide animation as the other pickers.
                Intent intent3 = new Intent(onlineCollectCharPrintingActivity, KeyStyleListActivity.class);
                intent3.addFlags(131072);
                onlineCollectCharPrintingActivity.startActivityForResult(intent3, 20);
                onlineCollectCharPrintingActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            // Paste action: the keyboard is hidden, then the first clip item's text replaces the
            // whole field.
            default:
                ((InputMethodManager) onlineCollectCharPrintingActivity.getSystemService("input_method")).hideSoftInputFromWindow(onlineCollectCharPrintingActivity.freeStringEditText.getWindowToken(), 0);
                ClipData primaryClip = ((ClipboardManager) onlineCollectCharPrintingActivity.getSystemService("clipboard")).getPrimaryClip();
                // A clip item may carry no text (e.g. a copied image or URI)
                CharSequence clipText = (primaryClip != null && primaryClip.getItemCount() > 0) ? primaryClip.getItemAt(0).getText() : null;
                // clipText is null both when there is no clip and when the first item has no text,
                // so both cases reach the "clipboard has no text" toast.
                if (clipText != null) {
                    onlineCollectCharPrintingActivity.freeStringEditText.setText(clipText.toString());
                    return;
                } else {
                    Toast toast3 = Toast.makeText(onlineCollectCharPrintingActivity, "剪贴板内无文字哦！", Toast.LENGTH_SHORT);
                    toast3.setGravity(Gravity.CENTER, 0, 0);
                    toast3.show();
                    return;
                }
        }
    }
}
