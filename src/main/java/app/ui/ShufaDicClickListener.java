/*
 * Each instance carries out one screen action, chosen by the which code fixed at construction.
 * Branches act directly on the owning activity's public fields and views. They save filter and
 * display choices to shared preferences under prefKey names, and reload results by starting the
 * activity's load task runnables on new threads. The form and font popups are built on first use,
 * kept on the activity and reused later. Their option clicks go to further listeners of this class
 * (codes 7 to 9) or to a ShufaItemClickListener with code 2.
 */
package app.ui;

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
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;

// 与 NewShufaDictionaryActivity 搭档，处理其按钮点击。按 which 值区分去向：
// case 0：隐藏搜索记录栏
// case 1：搜索按钮 -> 调 NewShufaDictionaryActivity.submitSearch 静态方法
// case 2：书法家删除按钮 -> 清空 authorId/authorName，保存 SP，调 resetSearchState 后用 loadTaskTwo 重新拉取
// case 3：书法家选择按钮 -> 转到 AuthorListActivity（requestCode=19）
// case 4：弹出 formPopup（全部/墨迹/碑帖 选项）
// case 5：点击搜索记录项 -> 填入搜索框并搜索
// case 6：风格选择按钮 -> 转到 KeyStyleListActivity（requestCode=20）
// case 7～9：formPopup 选项 -> 关闭弹窗，切换到对应的 setFormType
// case 10：风格删除按钮 -> 风格重置为“全部”，保存 SP，调 resetSearchState 后用 loadTaskTwo 重新拉取
// case 11：切换显示方式 showType（1 -> 2 -> 0 -> 1）并保存 SP
// case 12：返回按钮
// case 13：弹出 fontPopup 列表
// case 14：启动 loadTaskThree
// default：清空搜索记录
public final class ShufaDicClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch; any value outside 0 to 14 falls to default, which wipes the
     * stored search log.
     */
    public final int which;
    /**
     * Owning screen; every branch reads or changes its fields, so it must be non-null.
     */
    public final NewShufaDictionaryActivity activity;

    public ShufaDicClickListener(NewShufaDictionaryActivity newShufaDictionaryActivity, int i) {
        this.which = i;
        this.activity = newShufaDictionaryActivity;
    }

    @Override
    public final void onClick(View view) {
        // Assigned inside the branches that use it. Case 13 is the only branch that leaves the
        // switch by break, so its value is what the placement code after the switch reads.
        NewShufaDictionaryActivity mine;
        switch (this.which) {
            case 0:
                ((LinearLayout) activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                return;
            case 1:
                NewShufaDictionaryActivity.submitSearch(activity);
                return;
            case 2:
                mine = activity;
                // Author reset: the empty id and the all-authors label go into both the fields and
                // preferences, then the label view and delete button follow.
                mine.authorId = "";
                mine.authorName = "书法家：全部";
                SharedPreferences.Editor edit = mine.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit.putString(AppUtils.prefKey("ShufaDicAuthorId"), mine.authorId);
                edit.putString(AppUtils.prefKey("ShufaDicAuthorName"), mine.authorName);
                edit.apply();
                mine.authorTextView.setText(mine.authorName);
                mine.authorDeleteButton.setVisibility(View.GONE);
                // resetSearchState finishes on the UI thread before loadTaskTwo is started, so the
                // task never runs alongside it.
                mine.resetSearchState();
                // The loading dialog is created once and kept on the activity. Outside touches do
                // not cancel it, and it is shown before the background load starts.
                if (mine.loadingDialog == null) {
                    mine.loadingDialog = new LoadingDialog(mine);
                    mine.loadingDialog.setCanceledOnTouchOutside(false);
                }
                mine.loadingDialog.show();
                new Thread(mine.loadTaskTwo).start();
                return;
            case 3:
                mine = activity;
                Intent intent = new Intent(mine, AuthorListActivity.class);
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "aptauthorselect");
                intent.putExtras(bundle);
                // The result comes back to the activity's onActivityResult with request code 19;
                // the from extra hands aptauthorselect to AuthorListActivity.
                mine.startActivityForResult(intent, 19);
                mine.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 4:
                mine = activity;
                // The popup is inflated and wired only while formPopup is null; later clicks reuse
                // it and only reposition it.
                if (!(mine.formPopup != null || mine.formPopup != null)) {
                    View inflate = LayoutInflater.from(mine).inflate(R.layout.popup_material_select_layout, null);
                    MyApplication myApplication = (MyApplication) mine.getApplication();
                    // -2 by -2 sizes the popup to its content; focusable plus outside-touchable
                    // lets a tap outside close it.
                    mine.formPopup = new PopupWindow(inflate, -2, -2, false);
                    mine.formPopup.setFocusable(true);
                    mine.formPopup.setOutsideTouchable(true);
                    mine.formPopup.setAnimationStyle(R.style.menushow);
                    mine.formPopup.setBackgroundDrawable(ContextCompat.getDrawable(mine, R.drawable.sharepopupleft));
                    ((LinearLayout) inflate.findViewById(R.id.material_all_ll)).setOnClickListener(new ShufaDicClickListener(mine, 7));
                    ((LinearLayout) inflate.findViewById(R.id.material_moji_ll)).setOnClickListener(new ShufaDicClickListener(mine, 8));
                    ((LinearLayout) inflate.findViewById(R.id.material_beita_ll)).setOnClickListener(new ShufaDicClickListener(mine, 9));
                }
                // 弹窗水平居中于 materialTextView，显示在其高度 2/3 处
                int[] fArr = new int[2];
                mine.materialTextView.getLocationOnScreen(fArr);
                int i7 = fArr[0];
                int i = fArr[1];
                int i4 = mine.materialTextView.getHeight();
                int i6 = mine.materialTextView.getWidth();
                // Example: view at screen x=100, y=300, width 200, height 60, and popup getWidth()
                // 80 gives x = 100+100-40 = 160 and y = 40+300 = 340. Integer division drops
                // remainders.
                mine.formPopup.showAtLocation(mine.materialTextView, 0, ((i6 / 2) + i7) - (mine.formPopup.getWidth() / 2), (i4 * 2) / 3 + i);
                return;
            case 5:
                TextView editText = (TextView) view;
                editText.getText();
                NewShufaDictionaryActivity mine4 = activity;
                // submitSearch receives only the activity, so the tapped log entry's text has to
                // be in the search box before the call.
                mine4.searchEditText.setText(editText.getText());
                NewShufaDictionaryActivity.submitSearch(mine4);
                ((LinearLayout) mine4.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                return;
            case 6:
                mine = activity;
                intent = new Intent(mine, KeyStyleListActivity.class);
                intent.addFlags(131072);
                mine.startActivityForResult(intent, 20);
                mine.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            case 7:
                mine = activity;
                // The popup always closes, while setFormType runs only when the picked form
                // differs from materialId. Re-picking the current form therefore does nothing
                // more.
                mine.formPopup.dismiss();
                if (mine.materialId != 0) {
                    mine.setFormType(0);
                    return;
                }
                return;
            case 8:
                mine = activity;
                mine.formPopup.dismiss();
                if (mine.materialId != 1) {
                    mine.setFormType(1);
                    return;
                }
                return;
            case 9:
                mine = activity;
                mine.formPopup.dismiss();
                if (mine.materialId != 2) {
                    mine.setFormType(2);
                    return;
                }
                return;
            case 10:
                mine = activity;
                // Style reset to id "0" and label 全部; the same literals are written to preferences
                // below, not read back from the fields.
                mine.styleId = "0";
                mine.styleName = "全部";
                TextView textView = mine.styleTextView;
                ViewHelper.appendAndSetTextView(new StringBuilder("风格："), mine.styleName, textView);
                SharedPreferences.Editor edit2 = mine.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit2.putString(AppUtils.prefKey("ShufaDicStyleId"), "0");
                edit2.putString(AppUtils.prefKey("ShufaDicStyleName"), "全部");
                edit2.apply();
                // Result views refresh with the new label first. Then the delete button hides and
                // the reload with loadTaskTwo begins, in the same order as the author reset apart
                // from this refresh.
                mine.refreshResultViews();
                mine.styleDeleteButton.setVisibility(View.GONE);
                mine.resetSearchState();
                if (mine.loadingDialog == null) {
                    mine.loadingDialog = new LoadingDialog(mine);
                    mine.loadingDialog.setCanceledOnTouchOutside(false);
                }
                mine.loadingDialog.show();
                new Thread(mine.loadTaskTwo).start();
                return;
            case 11:
                mine = activity;
                // Cycle 1 to 2 to 0 to 1. Any stored value other than 1 or 2 also lands on 1, so
                // an unexpected value recovers on the next tap.
                if (mine.showType == 1) {
                    mine.showType = 2;
                } else if (mine.showType == 2) {
                    mine.showType = 0;
                } else {
                    mine.showType = 1;
                }
                SharedPreferences.Editor edit3 = mine.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit3.putInt(AppUtils.prefKey("ShufaDicShowType"), mine.showType);
                edit3.apply();
                // Only the result views refresh; no load task starts for a display change.
                mine.refreshResultViews();
                return;
            case 12:
                activity.finish();
                return;
            case 13:
                mine = activity;
                // For sourceType 0, 1, 3 or any negative value, focus, search log and keyboard are
                // cleared first; 2 and values above 3 skip this.
                if (mine.sourceType < 2 || mine.sourceType == 3) {
                    mine.searchEditText.clearFocus();
                    ((LinearLayout) mine.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                    ((InputMethodManager) mine.getSystemService("input_method")).hideSoftInputFromWindow(mine.searchEditText.getWindowToken(), 0);
                }
                // An already built fontPopup goes straight to placement after the switch, so the
                // list reflects fontNames as it was on first open.
                if (mine.fontPopup != null || mine.fontPopup != null) {
                    break;
                }
                ArrayList list2 = new ArrayList();
                int i5 = 0;
                // One adapter row per fontNames entry, mapped through the item_text key to the
                // item_text view; an empty array gives an empty list.
                while (i5 < mine.fontNames.length) {
                    HashMap map = new HashMap();
                    map.put("item_text", mine.fontNames[i5].toString());
                    list2.add(map);
                    i5++;
                }
                SimpleAdapter simpleAdapter = new SimpleAdapter(mine, list2, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
                View view2 = LayoutInflater.from(mine).inflate(R.layout.popup_listview, null);
                ListView listView = (ListView) view2.findViewById(R.id.listView);
                listView.setAdapter(simpleAdapter);
                listView.setOnItemClickListener(new ShufaItemClickListener(mine, 2));
                // Fixed size of 100 by 235 passed through dpToPx, unlike the content-sized form
                // popup.
                mine.fontPopup = new PopupWindow(view2, AppUtils.dpToPx(mine, 100.0f), AppUtils.dpToPx(mine, 235.0f), false);
                mine.fontPopup.setFocusable(true);
                mine.fontPopup.setOutsideTouchable(true);
                mine.fontPopup.setAnimationStyle(R.style.menushow);
                mine.fontPopup.setBackgroundDrawable(ContextCompat.getDrawable(mine, R.drawable.aba));
                break;
            case 14:
                mine = activity;
                if (mine.sourceType < 2 || mine.sourceType == 3) {
                    mine.searchEditText.clearFocus();
                    ((LinearLayout) mine.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                    ((InputMethodManager) mine.getSystemService("input_method")).hideSoftInputFromWindow(mine.searchEditText.getWindowToken(), 0);
                }
                // No loading dialog here, unlike cases 2 and 10; loadTaskThree starts right after
                // the keyboard step.
                new Thread(mine.loadTaskThree).start();
                return;
            default:
                SharedPreferences.Editor edit4 = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
                edit4.putString(AppUtils.prefKey("ShufaDicLogList"), "");
                // commit() writes synchronously, unlike apply() in the other branches, so the
                // cleared log is stored before the method returns.
                edit4.commit();
                ((LinearLayout) activity.findViewById(R.id.search_log_ll)).setVisibility(View.GONE);
                return;
        }
        // 只有 case 13 走到这里：弹窗水平居中于 fontTypeTextView，显示在其高度 2/3 处
        int[] fArr = new int[2];
        mine.fontTypeTextView.getLocationOnScreen(fArr);
        int i7 = fArr[0];
        int i3 = fArr[1];
        int i2 = mine.fontTypeTextView.getHeight();
        int i5 = mine.fontTypeTextView.getWidth();
        // Same placement rule as the form popup. Example: view at x=40, y=500, width 120, height
        // 90, and popup getWidth() 200 gives x = 40+60-100 = 0 and y = 60+500 = 560. A popup wider
        // than twice the view's left edge plus its width gets a negative x.
        mine.fontPopup.showAtLocation(mine.fontTypeTextView, 0, ((i5 / 2) + i7) - (mine.fontPopup.getWidth() / 2), (i2 * 2) / 3 + i3);
    }
}
