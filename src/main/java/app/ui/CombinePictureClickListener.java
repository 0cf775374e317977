/*
 * Click handler for CombinePictureTypesActivity, where the action code given at construction
 * selects the behavior, with any code outside 0 to 12 opening the key style list. Action 0 submits
 * the text box: it records the text in a comma-joined history in shared preferences, then either
 * starts a background task on a new thread behind a LoadingDialog or truncates the text and shows
 * a dialog. Other codes clear the history, paste, clear or filter the text box, close the screen,
 * open related screens, or reset one of three saved choices (font style, author, book). The
 * listener reads and writes the activity's fields directly, so the tasks it starts see inputString
 * as set here.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.CombinePictureSubtypeActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CombinePictureClickListener implements View.OnClickListener {
    public final int action;
    public final CombinePictureTypesActivity activity;

    public CombinePictureClickListener(CombinePictureTypesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CombinePictureTypesActivity self = activity;
        switch (action) {
            case 0: {
                // A missing network only shows a toast; it does not stop the submission below.
                if (!MyApplication.isNetworkAvailable(self)) {
                    Toast imageToast = Toast.makeText(self, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                    imageToast.setGravity(Gravity.CENTER, 0, 0);
                    imageToast.show();
                }
                ((InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        self.freeStringEditText.getWindowToken(), 0);
                self.inputString = self.freeStringEditText.getText().toString();
                // An empty box stops here, before the history or any task is touched.
                if (self.inputString.isEmpty()) break;
                String inputStr = self.inputString;
                SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                if (!TextUtils.isEmpty(inputStr)) {
                    // Move the input to the front of the history list, keeping at most 40 entries
                    List<String> logList = new ArrayList<String>(Arrays.asList(sp.getString(AppUtils.prefKey("CombineLogList"), "").split(",")));
                    SharedPreferences.Editor editor = sp.edit();
                    if (logList.size() > 0) {
                        for (int i = 0; i < logList.size(); ++i) {
                            // Only the first matching entry is removed, so a repeated input is
                            // moved to the front rather than duplicated.
                            if (!inputStr.equals(logList.get(i))) continue;
                            logList.remove(i);
                            break;
                        }
                        logList.add(0, inputStr);
                        // Only one entry was just added, so removing the last (oldest) one is
                        // enough to bring a list that held at most 40 back to 40.
                        if (logList.size() > 40) {
                            logList.remove(logList.size() - 1);
                        }
                        // Every entry, including the last, is followed by a comma, which is the
                        // format the split above reads back.
                        StringBuilder string = new StringBuilder();
                        for (int i = 0; i < logList.size(); ++i) {
                            string.append(logList.get(i) + ",");
                        }
                        editor.putString(AppUtils.prefKey("CombineLogList"), string.toString());
                        editor.commit();
                    } else {
                        editor.putString(AppUtils.prefKey("CombineLogList"), inputStr + ",");
                        editor.commit();
                    }
                }
                // The user counts as VIP only with a non-zero userType and a non-empty
                // exchangeToken.
                boolean isVIP = true;
                MyApplication app = (MyApplication) self.getApplication();
                if (app.userType == 0 || app.exchangeToken.equals("")) {
                    isVIP = false;
                }
                // Text of up to 28 characters goes to clickHandler0 whatever the user type;
                // setCanceledOnTouchOutside(false) stops a tap outside from closing the loading
                // dialog while the thread runs.
                if (self.inputString.length() <= 28) {
                    self.helper = new LoadingDialog(self);
                    self.helper.setCanceledOnTouchOutside(false);
                    self.helper.show();
                    new Thread(self.clickHandler0).start();
                    break;
                }
                // Longer text is sent to longTextTask only when the user is VIP and
                // app.canDownloadOne is set.
                if (isVIP && app.canDownloadOne && self.inputString.length() > 28) {
                    // Text over 500 characters is cut to its first 500 and written back into the
                    // box before longTextTask reads inputString.
                    if (self.inputString.length() > 500) {
                        self.inputString = self.inputString.substring(0, 500);
                        self.freeStringEditText.setText(self.inputString);
                        Toast imageToast = Toast.makeText(self, "您输入字数超过500字，内容已经被截取为500字！", Toast.LENGTH_SHORT);
                        imageToast.setGravity(Gravity.CENTER, 0, 0);
                        imageToast.show();
                    }
                    self.helper = new LoadingDialog(self);
                    self.helper.setCanceledOnTouchOutside(false);
                    self.helper.show();
                    new Thread(self.longTextTask).start();
                    break;
                }
                // Without that privilege the text is cut to 28 characters in both the field and
                // inputString, and no task starts here. The dialog's positive button goes to
                // CombineTypesDialogListener with action 1 and its negative button with action 0.
                self.inputString = self.inputString.substring(0, 28);
                self.freeStringEditText.setText(self.inputString);
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setMessage("\u60a8\u8f93\u5165\u7684\u5b57\u6570\u8d85\u8fc7\u514d\u8d3928\u5b57\u9650\u5236\uff0c\u8bf7\u767b\u5f55\u5e76\u8d2d\u4e70\u79ef\u5206\u6362\u53d6\u6700\u5927\u4e94\u767e\u96c6\u5b57\u7279\u6743\u3002\u6587\u5b57\u5df2\u88ab\u622a\u53d6\u4e3a28\u5b57\uff0c\u8bf7\u70b9\u51fb\u786e\u8ba4\u7ee7\u7eed\uff01").setTitle("\u63d0\u793a").setPositiveButton("\u786e\u8ba4", new CombineTypesDialogListener(self, 1)).setNegativeButton("\u4e86\u89e3\u4e00\u4e0b\u7279\u6743\u4fe1\u606f", new CombineTypesDialogListener(self, 0));
                builder.create().show();
                break;
            }
            case 1: {
                SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Clears the stored history and hides its on-screen list at once.
                editor.putString(AppUtils.prefKey("CombineLogList"), "");
                editor.commit();
                ((LinearLayout)self.findViewById(R.id.log_list_ll)).setVisibility(View.GONE);
                break;
            }
            case 2: {
                ((InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        self.freeStringEditText.getWindowToken(), 0);
                ClipboardManager clipboard = (ClipboardManager) self.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // The null checks catch an empty clipboard or a first item with no text, such as a
                // URI-only clip; that case falls through to the toast.
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    String pasteString = clip.getItemAt(0).getText().toString();
                    self.freeStringEditText.setText(pasteString);
                    break;
                }
                Toast imageToast = Toast.makeText(self, "\u526a\u8d34\u677f\u5185\u65e0\u6587\u5b57\u54e6\uff01", Toast.LENGTH_SHORT);
                imageToast.setGravity(Gravity.CENTER, 0, 0);
                imageToast.show();
                break;
            }
            case 3: {
                self.freeStringEditText.setText("");
                break;
            }
            case 4: {
                // Keep only Chinese characters
                String input = self.freeStringEditText.getText().toString();
                // The class [^一-龥] matches every character outside U+4E00 to U+9FA5, so digits,
                // Latin letters, punctuation and spaces are all removed.
                String ret = AppUtils.replaceAll(input, "[^一-龥]", "");
                ret = ret.replace(" ", "");
                self.freeStringEditText.setText(ret);
                break;
            }
            case 5: {
                self.finish();
                break;
            }
            case 6: {
                Intent intent = new Intent(self, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 12);
                intent.putExtras(bundle);
                self.startActivity(intent);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            case 7: {
                Intent intent = new Intent(self, CombinePictureSubtypeActivity.class);
                intent.addFlags(131072);
                self.startActivity(intent);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            case 8: {
                self.fontStyleTextView.setText("\u5b57\u4f53\u98ce\u683c\u503e\u5411\uff1a");
                // Cases 8, 9 and 10 follow one pattern: reset the label, store "9999999" as the
                // id, hide the delete button, and persist the id with an empty name through apply,
                // which writes asynchronously, unlike the commit calls above.
                self.fontStyleId = "9999999";
                self.fontStyleDeleteBtn.setVisibility(View.GONE);
                SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(AppUtils.prefKey("FreeFontStyleId"), self.fontStyleId);
                editor.putString(AppUtils.prefKey("FreeFontStyleName"), "");
                editor.apply();
                break;
            }
            case 9: {
                self.authorNameTextView.setText("\u4e66\u6cd5\u5bb6\u503e\u5411\uff1a");
                self.authorId = "9999999";
                self.authorDeleteBtn.setVisibility(View.GONE);
                SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(AppUtils.prefKey("FreeAuthorId"), self.authorId);
                editor.putString(AppUtils.prefKey("FreeAuthorName"), "");
                editor.apply();
                break;
            }
            case 10: {
                self.freeBookNameTextView.setText("\u7891\u5e16\u503e\u5411\uff1a");
                self.freeBookId = "9999999";
                self.bookDeleteBtn.setVisibility(View.GONE);
                SharedPreferences sp = self.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(AppUtils.prefKey("FreeBookId"), self.freeBookId);
                editor.putString(AppUtils.prefKey("FreeBookName"), "");
                editor.apply();
                break;
            }
            case 11: {
                Intent intent = new Intent(self, AuthorListActivity.class);
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "aptauthorselect");
                intent.putExtras(bundle);
                // Each picker opens for a result under its own request code (19 here, 18 and 20
                // below), so the activity receives each reply with a distinct code.
                self.startActivityForResult(intent, 19);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            case 12: {
                Intent intent = new Intent(self, BookSelectTopActivity.class);
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "aptcombinebookselect");
                // The book picker receives the current font style and author ids, which are
                // "9999999" after a reset by case 8 or 9.
                bundle.putCharSequence("keystyle", self.fontStyleId);
                bundle.putCharSequence("author", self.authorId);
                intent.putExtras(bundle);
                self.startActivityForResult(intent, 18);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            }
            // Any code other than 0 to 12 lands here and opens the key style picker.
            default: {
                Intent intent = new Intent(self, KeyStyleListActivity.class);
                intent.addFlags(131072);
                self.startActivityForResult(intent, 20);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            }
        }
    }
}
