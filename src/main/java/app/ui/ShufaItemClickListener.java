/*
 * Handles item taps in NewShufaDictionaryActivity's lists, and kingType chooses the list: 0 the
 * search results, 1 the same-radical results, any other value the font picker. A result tap checks
 * the network and remembers the position in tempInt. It then hides the search box and keyboard and
 * opens ShowShufaBigPictureActivity, with the ShareConfig fields copied into the extras. In case 0
 * with sourceType 2 or more, the tap instead either returns the item to the caller with result
 * code 50 or starts loadTaskZero on a thread. A font tap saves the choice, may reset the style,
 * clears the search state and reloads through loadTaskTwo.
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
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class ShufaItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * 0 reads resultList and 1 reads sameBushouResultList; other values act on the font popup.
     */
    public final int kingType;
    public final NewShufaDictionaryActivity activity;

    public ShufaItemClickListener(NewShufaDictionaryActivity where, int kind) {
        kingType = kind;
        activity = where;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kingType) {
            case 0:
                // 搜索结果列表点击
                NewShufaDictionaryActivity SDA = activity;
                // Nothing happens while offline except a toast; all three branches show the same
                // encoded message.
                if (!MyApplication.isNetworkAvailable(SDA))
                {
                    Toast toast = Toast.makeText(SDA, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Set before branching, so it holds the tapped row on every later path, including
                // the ones that finish the activity or start a load.
                SDA.tempInt = position;	// 缓存点击项位置
                // 根据位置取出对应条目的信息
                ShareConfig myS = (ShareConfig) SDA.resultList.get(position);
                // sourceType 0 or 1 (or below) opens the large-picture screen; 2 and above treat
                // the tap as a pick or a further load.
                if (SDA.sourceType < 2)
                {
                    // 先让输入框失去焦点
                    SDA.searchEditText.clearFocus();
                    SDA.findViewById(R.id.search_log_ll).setVisibility(View.GONE);
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(SDA.searchEditText.getWindowToken(), 0);

                    Intent intent = new Intent(SDA, ShowShufaBigPictureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    Bundle bundle = new Bundle();	// 所传数据打包
                    // Extras are filled as: shareContext to BookId, shareFlag to TradChar,
                    // shareNote to SimpChar, shareLabel to BookType, shareImage to BookName,
                    // shareText to BookAuthor.
                    bundle.putCharSequence("BookId", myS.shareContext);
                    bundle.putCharSequence("TradChar", myS.shareFlag);
                    bundle.putCharSequence("SimpChar", myS.shareNote);
                    bundle.putCharSequence("BookType", myS.shareLabel);
                    bundle.putCharSequence("BookName", myS.shareImage);
                    bundle.putCharSequence("BookAuthor", myS.shareText);
                    intent.putExtras(bundle);
                    // 打开看大图页面
                    SDA.startActivity(intent);

                    SDA.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                // 否则传值返回或加载数据
                else
                {
                    // 根据shareExtra决定处理方式
                    if (Integer.parseInt(myS.shareExtra) == 1)
                    {
                        // Reached when shareExtra parses to 1, which marks a final pick. charId
                        // and picUrl are added to the activity's own intent field, returned with
                        // result code 50, and the activity closes. shareExtra must be an integer
                        // string for parseInt to succeed.
                        SDA.intent.putExtra("charId", myS.shareTitle);
                        SDA.intent.putExtra("picUrl", myS.shareUrl);
                        SDA.setResult(50, SDA.intent);
                        // 销毁当前Activity
                        SDA.finish();
                    }
                    // 其余情况在后台线程中加载
                    else
                    {
                        // An open dynasty popup is dismissed and the field cleared before loading
                        // starts.
                        if (SDA.dynastyPopup != null)
                        {
                            SDA.dynastyPopup.dismiss();
                            SDA.dynastyPopup = null;
                        }
                        // The dialog is created once and reused on later taps.
                        if (SDA.loadingDialog == null)
                        {
                            SDA.loadingDialog = new LoadingDialog(SDA);
                            SDA.loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        SDA.loadingDialog.show();
                        new Thread(SDA.loadTaskZero).start();
                    }
                }
                break;
            case 1:
                //按相同部首显示
                SDA = activity;
                if (!MyApplication.isNetworkAvailable(SDA))
                {
                    Toast toast = Toast.makeText(SDA, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                SDA.tempInt = position;	// 缓存点击项位置
                // The steps are the same as case 0 with sourceType below 2, but the item comes
                // from sameBushouResultList and no sourceType check is made.
                myS = (ShareConfig) SDA.sameBushouResultList.get(position);

                // 先让输入框失去焦点
                SDA.searchEditText.clearFocus();
                SDA.findViewById(R.id.search_log_ll).setVisibility(View.GONE);
                // 隐藏软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(SDA.searchEditText.getWindowToken(), 0);

                Intent intent = new Intent(SDA, ShowShufaBigPictureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                Bundle bundle = new Bundle();	// 所传数据打包
                bundle.putCharSequence("BookId", myS.shareContext);
                bundle.putCharSequence("TradChar", myS.shareFlag);
                bundle.putCharSequence("SimpChar", myS.shareNote);
                bundle.putCharSequence("BookType", myS.shareLabel);
                bundle.putCharSequence("BookName", myS.shareImage);
                bundle.putCharSequence("BookAuthor", myS.shareText);
                intent.putExtras(bundle);
                // 打开看大图页面
                SDA.startActivity(intent);
                SDA.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            default:
                //字体选择点击事件
                SDA = activity;
                // Dismissed first, so the popup closes even when offline or when the current font
                // is tapped again.
                SDA.fontPopup.dismiss();
                if (!MyApplication.isNetworkAvailable(SDA))
                {
                    Toast toast = Toast.makeText(SDA, AppUtils.decodeString("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else if (SDA.defaultFont != position + 1)
                {
                    // Fonts are stored 1-based: row 0 becomes defaultFont 1. Tapping the font
                    // already in use does nothing more than close the popup.
                    SDA.defaultFont = position + 1;	// 数据存储到变量中
                    SDA.fontTypeTextView.setText(SDA.fontNames[position]);	// 显示所选字体名
                    SharedPreferences settingConfig = SDA.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor sheetSettingConfigEdit = settingConfig.edit();
                    sheetSettingConfigEdit.putInt(AppUtils.prefKey("DicDefaultFont"), SDA.defaultFont);

                    // 字体不为1时清除风格
                    if (SDA.defaultFont != 1)
                    {
                        // For any font other than 1, the style resets to "0" / 全部 only when
                        // sourceType is below 2 or exactly 3; other source types keep their style.
                        if ((SDA.sourceType < 2)||(SDA.sourceType == 3))
                        {
                            SDA.styleId = "0";
                            SDA.styleName = "全部";
                            SDA.styleTextView.setText("风格：" + SDA.styleName);
                            SDA.styleDeleteButton.setVisibility(View.GONE);
                            sheetSettingConfigEdit.putString(AppUtils.prefKey("ShufaDicStyleId"), SDA.styleId);
                            sheetSettingConfigEdit.putString(AppUtils.prefKey("ShufaDicStyleName"), SDA.styleName);
                        }
                    }
                    // apply writes the font and any style reset together, without blocking the UI
                    // thread.
                    sheetSettingConfigEdit.apply();

                    // 重置搜索状态
                    SDA.resetSearchState();

                    // The dialog is created once and reused, as in case 0.
                    if (SDA.loadingDialog == null)
                    {
                        SDA.loadingDialog = new LoadingDialog(SDA);
                        SDA.loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    SDA.loadingDialog.show();
                    // Reloads with the new font on a background thread, after resetSearchState has
                    // run.
                    new Thread(SDA.loadTaskTwo).start();
                }
                break;
        }
    }
}
