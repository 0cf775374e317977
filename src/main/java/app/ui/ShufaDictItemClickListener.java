/*
 * Handles item taps in two lists of ShufaDictionaryActivity, chosen by share. With 0, a tapped
 * search result opens ShowShufaBigPictureActivity, returns the character to the calling screen or
 * restarts loading, depending on fromType and the result's shareExtra. With any other share, the
 * tap picks a font from fontPopup, saves it and reruns the search on a new thread. Both paths stop
 * at a toast when no network is available.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

public final class ShufaDictItemClickListener implements AdapterView.OnItemClickListener {

    public final ShufaDictionaryActivity activity;
    public ShufaDictItemClickListener(ShufaDictionaryActivity activity, int share) {
        this.share = share;
        this.activity = activity;
    }
    public final int share;
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (share) {

            case 0:
            if (!MyApplication.isNetworkAvailable(activity)) {
                Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                // The tapped index goes into spare, and the row at that position is read from
                // results.
                activity.spare = position;
                ShareConfig result = activity.results.get(position);

                // A fromType below 2 opens the detail screen. Values of 2 and above are routed by
                // shareExtra instead.
                if (activity.fromType < 2) {
                    activity.searchEditText.clearFocus();
                    // Focus, the search_log_ll row and the keyboard are all cleared before the
                    // next screen starts.
                    LinearLayout search_log_ll = (LinearLayout) activity.findViewById(R.id.search_log_ll);
                    search_log_ll.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
                    Intent intent = new Intent(activity, ShowShufaBigPictureActivity.class);
                    // REORDER_TO_FRONT brings an existing ShowShufaBigPictureActivity forward
                    // instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle bundle = new Bundle();
                    // ShareConfig field names do not match the keys they fill; for example,
                    // shareImage carries BookName and shareText carries BookAuthor. Check this
                    // mapping before renaming either side.
                    bundle.putCharSequence("BookId", result.shareContext);
                    bundle.putCharSequence("TradChar", result.shareFlag);
                    bundle.putCharSequence("SimpChar", result.shareNote);
                    bundle.putCharSequence("BookType", result.shareLabel);
                    bundle.putCharSequence("BookName", result.shareImage);
                    bundle.putCharSequence("BookAuthor", result.shareText);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                else {
                    // shareExtra must hold an integer string, because Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int fromWhere = Integer.parseInt(result.shareExtra);
                    // A value of 1 returns charId and picUrl to the caller with result code 50 and
                    // closes the screen. Any other value dismisses and clears dynastyPopup, then
                    // reloads through restartTask.
                    if (fromWhere == 1) {
                        activity.intent.putExtra("charId", result.shareTitle);
                        activity.intent.putExtra("picUrl", result.shareUrl);
                        activity.setResult(50, activity.intent);
                        activity.finish();
                    }
                    else {
                        PopupWindow window = activity.dynastyPopup;
                        if (window != null) {
                            window.dismiss();
                            activity.dynastyPopup = null;
                        }

                        if (activity.loadingDialog == null) {
                            activity.loadingDialog = new LoadingDialog(activity);
                            activity.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        activity.loadingDialog.show();
                        new Thread(activity.restartTask).start();
                    }
                }
            }
            break;

            default:
                // The popup closes first, so it goes away even with no network or when the current
                // font is picked again.
                activity.fontPopup.dismiss();

                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (activity.font != position + 1) {
                    activity.font = position + 1;
                    activity.fontTypeTextView.setText(activity.bookTypeNames[position]);
                    SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit();
                    editor.putInt(AppUtils.prefKey("DicDefaultFont"), activity.font);
                    // For any font other than 1, and only when fromType is below 2 or equals 3,
                    // the style filter resets to id "0" and is saved along with the font.
                    if (activity.font != 1) {
                        if (activity.fromType < 2 || activity.fromType == 3) {
                            activity.styleId = "0";
                            activity.styleName = "全部";
                            activity.styleTextView.setText("风格：全部");
                            activity.styleDeleteButton.setVisibility(View.GONE);
                            editor.putString(AppUtils.prefKey("ShufaDicStyleId"), activity.styleId);
                            editor.putString(AppUtils.prefKey("ShufaDicStyleName"), activity.styleName);
                        }
                    }
                    // Font and any style reset are written in one apply() call before the search
                    // restarts.
                    editor.apply();

                    activity.resetSearch();
                    // The dialog is reused if present, and searchTask runs on a new thread, so the
                    // search itself stays off the UI thread.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new LoadingDialog(activity);
                        activity.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    activity.loadingDialog.show();
                    new Thread(activity.searchTask).start();
                }
                break;
        }
    }

}
