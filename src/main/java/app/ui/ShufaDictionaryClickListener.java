/*
 * Handles clicks on the controls of the calligraphy dictionary screen and acts directly on the
 * fields and helpers of the owning ShufaDictionaryActivity. Which action runs is fixed by the
 * integer given at construction. Filter resets write the new author or style to shared
 * preferences, clear results with resetSearch, show a shared loading dialog and start the
 * activity's searchTask on a new thread. Action 5 builds the material popup lazily and attaches
 * listeners for actions 6, 8 and 9 to its rows, so those actions only run once the popup exists;
 * action 13 builds the font popup once in the same way.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;

/**
 * Holds no state beyond its two final fields, so many instances can share one activity; action 5
 * alone creates three more.
 */
public final class ShufaDictionaryClickListener implements View.OnClickListener
{
    /**
     * Selects the branch of onClick: values 0 to 14 each have a case, and any other value falls to
     * default, which clears the saved search history.
     */
    public final int actionId;
    public final ShufaDictionaryActivity activity;

    public ShufaDictionaryClickListener(ShufaDictionaryActivity activity, int actionId)
    {
        this.actionId = actionId;
        this.activity = activity;
    }

    // One listener class serves every clickable control of the dictionary screen; actionId picks the action.
    @Override
    public final void onClick(View v)
    {
        // Every branch reads or writes fields of the activity, so the activity must have finished
        // setting up its views before any listener fires.
        switch (this.actionId) {
            case 0:
                ((LinearLayout) this.activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                break;
            case 1:
                ShufaDictionaryActivity.submitSearch(this.activity);
                break;
            case 2:
                // The empty author id means no author filter; it is saved to preferences together
                // with its label so the reset survives a restart.
                this.activity.authorId = "";
                this.activity.authorName = "书法家：全部";
                SharedPreferences.Editor editor = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                editor.putString(AppUtils.prefKey("ShufaDicAuthorId"), this.activity.authorId);
                editor.putString(AppUtils.prefKey("ShufaDicAuthorName"), this.activity.authorName);
                editor.apply();
                this.activity.authorTextView.setText(this.activity.authorName);
                this.activity.authorDeleteButton.setVisibility(View.GONE);
                // Results are cleared before the background search starts, so old rows are not
                // mixed with the new query's rows.
                this.activity.resetSearch();
                // The loading dialog is created once and reused by later searches; touching
                // outside it does not dismiss it while searchTask runs.
                if (this.activity.loadingDialog == null) {
                    LoadingDialog loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog = loadingDialog;
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                // searchTask runs off the UI thread; this listener does not hide the dialog, so
                // the task or activity must do that.
                new Thread(this.activity.searchTask).start();
                break;
            case 3:
                Activity activity = this.activity;
                Intent intent = new Intent(this.activity, AuthorListActivity.class);
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                // The "from" extra tells AuthorListActivity it was opened to pick an author, and
                // request code 19 lets the activity's result callback tell this reply from the
                // style picker's code 20.
                bundle.putCharSequence("from", "aptauthorselect");
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 19);
                // The slide transition is set right after starting the activity so it applies to
                // this launch.
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 4:
                ((TextView) v).getText();
                // The tapped history entry's text becomes the query, and the history panel is
                // hidden after the search is submitted.
                this.activity.searchEditText.setText(((TextView) v).getText());
                ShufaDictionaryActivity.submitSearch(this.activity);
                ((LinearLayout) this.activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                break;
            case 5:
                // The popup and its three row listeners are built on first use only; later clicks
                // just show the stored popup again.
                if (this.activity.materialPopup == null) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_material_select_layout,null);
                    this.activity.materialPopup = new PopupWindow(popupView,-2,-2,false);
                    this.activity.materialPopup.setFocusable(true);
                    this.activity.materialPopup.setOutsideTouchable(true);
                    this.activity.materialPopup.setAnimationStyle(R.style.menushow);
                    MyApplication application = (MyApplication) this.activity.getApplication();
                    this.activity.materialPopup.setBackgroundDrawable(
                            ContextCompat.getDrawable(this.activity,
                            R.drawable.sharepopupleft)
                    );
                    ((LinearLayout) popupView.findViewById(R.id.material_all_ll)).setOnClickListener(
                            new ShufaDictionaryClickListener(this.activity, 6)
                    );
                    ((LinearLayout) popupView.findViewById(R.id.material_moji_ll)).setOnClickListener(
                            new ShufaDictionaryClickListener(this.activity, 8)
                    );
                    ((LinearLayout) popupView.findViewById(R.id.material_beita_ll)).setOnClickListener(
                            new ShufaDictionaryClickListener(this.activity, 9)
                    );
                }
                // The popup is centred under the material label: x is the label's screen left plus
                // half its width minus half the popup's width, and y is the label's top plus two
                // thirds of its height.
                int[] iArr = new int[2];
                this.activity.materialTextView.getLocationOnScreen(iArr);
                int i = iArr[0];
                int i2 = iArr[1];
                int height = this.activity.materialTextView.getHeight();
                this.activity.materialPopup.showAtLocation(
                        this.activity.materialTextView,
                        0,
                        (this.activity.materialTextView.getWidth() / 2)
                                + i
                                - (this.activity.materialPopup.getWidth() / 2),
                        i2 + (height * 2 / 3)
                );
                break;
            case 6:
                // Only reached from a row inside materialPopup, so the popup is never null here;
                // each row dismisses it first.
                this.activity.materialPopup.dismiss();
                // setFormType runs only when the material changes, so choosing the current
                // material does not reload anything.
                if (this.activity.materialId != 0) {
                    this.activity.setFormType(0);
                }
                break;
            case 7:
                Intent intent2 = new Intent(this.activity, KeyStyleListActivity.class);
                intent2.addFlags(131072);
                this.activity.startActivityForResult(intent2, 20);
                this.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 8:
                this.activity.materialPopup.dismiss();
                if (this.activity.materialId != 1) {
                    this.activity.setFormType(1);
                }
                break;
            case 9:
                this.activity.materialPopup.dismiss();
                if (this.activity.materialId != 2) {
                    this.activity.setFormType(2);
                }
                break;
            case 10:
                // Style id "0" is the no-filter value; the same id and label are written to
                // preferences below.
                this.activity.styleId = "0";
                this.activity.styleName = "全部";
                ViewHelper.appendAndSetTextView(
                        new StringBuilder("风格："), this.activity.styleName,
                        this.activity.styleTextView
                );
                SharedPreferences.Editor editor2 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE).edit();
                editor2.putString(AppUtils.prefKey("ShufaDicStyleId"), "0");
                editor2.putString(AppUtils.prefKey("ShufaDicStyleName"), "全部");
                editor2.apply();
                // applyShowType is called because the style label changed, before the new search
                // starts.
                this.activity.applyShowType();
                this.activity.styleDeleteButton.setVisibility(View.GONE);
                this.activity.resetSearch();
                if (this.activity.loadingDialog == null) {
                    this.activity.loadingDialog = new LoadingDialog(this.activity);
                    this.activity.loadingDialog.setCanceledOnTouchOutside(false);
                }
                this.activity.loadingDialog.show();
                new Thread(this.activity.searchTask).start();
                break;
            case 11:
                // Cycles the display mode 0 to 1 to 2 and back to 0; any value other than 1 or 2
                // moves to 1.
                if (this.activity.showType == 1) {
                    this.activity.showType = 2;
                } else {
                    if (this.activity.showType == 2) {
                        this.activity.showType = 0;
                    } else {
                        this.activity.showType = 1;
                    }
                }
                // The new mode is saved first, then applied to the views.
                SharedPreferences.Editor editor3 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE).edit();
                editor3.putInt(AppUtils.prefKey("ShufaDicShowType"), this.activity.showType);
                editor3.apply();
                this.activity.applyShowType();
                break;
            case 12:
                this.activity.finish();
                break;
            case 13:
                // For fromType 0, 1 or 3 the search box is in use, so its focus, history panel and
                // keyboard are dismissed before the popup opens; other fromType values skip this.
                if (this.activity.fromType < 2 || this.activity.fromType == 3) {
                    this.activity.searchEditText.clearFocus();
                    ((LinearLayout) this.activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                    InputMethodManager systemService7 = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService7.hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 0);
                }
                if (this.activity.fontPopup == null) {
                    // Each entry of bookTypeNames becomes one list row keyed "item_text", which
                    // the SimpleAdapter binds to the item_text view; ShufaDictItemClickListener
                    // with id 1 handles row taps.
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    for (int ix = 0; ix < this.activity.bookTypeNames.length; ix++) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("item_text", this.activity.bookTypeNames[ix].toString());
                        list.add(map);
                    }
                    View listPopupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_listview, null);
                    ((ListView) listPopupView.findViewById(R.id.listView)).setAdapter(
                            new SimpleAdapter(
                                    this.activity, list,R.layout.list_item,
                                    new String[]{"item_text"}, new int[]{R.id.item_text}
                            )
                    );
                    ((ListView) listPopupView.findViewById(R.id.listView)).setOnItemClickListener(
                            new ShufaDictItemClickListener(this.activity, 1)
                    );
                    // Unlike the material popup, this one has a fixed size of 100 by 235 dp, so
                    // its width is known when positioning it.
                    this.activity.fontPopup = new PopupWindow(listPopupView,AppUtils.dpToPx(this.activity,100.0f), AppUtils.dpToPx(this.activity,235.0f),false);
                    this.activity.fontPopup.setFocusable(true);
                    this.activity.fontPopup.setOutsideTouchable(true);
                    this.activity.fontPopup.setAnimationStyle(R.style.menushow);
                    this.activity.fontPopup.setBackgroundDrawable(
                            ContextCompat.getDrawable(this.activity, R.drawable.aba)
                    );
                }
                // Same centring as the material popup: with the label at x 100, width 200 and top
                // 300, height 60, and a popup 300 px wide, x is 100 + 100 - 150 = 50 and y is 300
                // + 40 = 340.
                int[] iArr2 = new int[2];
                this.activity.fontTypeTextView.getLocationOnScreen(iArr2);
                int i3 = iArr2[0];
                int i4 = iArr2[1];
                int height1 = this.activity.fontTypeTextView.getHeight();
                this.activity.fontPopup.showAtLocation(
                        this.activity.fontTypeTextView,
                        0,
                        (this.activity.fontTypeTextView.getWidth() / 2)
                                + i3
                                - (this.activity.fontPopup.getWidth() / 2),
                        i4 + (height1 * 2 / 3)
                );
                break;
            case 14:
                // Same keyboard and history dismissal as action 13, applied before logTask starts
                // on its own thread.
                if (this.activity.fromType < 2 || this.activity.fromType == 3) {
                    this.activity.searchEditText.clearFocus();
                    ((LinearLayout) this.activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                    InputMethodManager systemService7 = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService7.hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 0);
                }
                new Thread(this.activity.logTask).start();
                break;
            default:
                // Writing an empty string clears the stored search history; commit writes at once
                // on this thread, unlike the apply calls above, and the history panel is then
                // hidden.
                SharedPreferences.Editor editor4 = this.activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                editor4.putString(AppUtils.prefKey("ShufaDicLogList"), "");
                editor4.commit();
                ((LinearLayout) this.activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                break;
        }
    }
}
