/*
 * Each instance carries out one button action of the conversion screen, picked by the which code
 * fixed at construction. Conversion walks the input one UTF-16 unit at a time through two parallel
 * strings on the activity, simplifiedChars and traditionalChars, where equal indexes form a pair.
 * The output is built by string concatenation. Paste and copy go through the system clipboard. The
 * forwarding branches hand the current output text to other screens in a Bundle under inputstr,
 * together with a from code.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScrollEditText;
import com.fenvevan.buyanshufa.ShoppingActivity;
import com.fenvevan.buyanshufa.SimpleTraditionalTransferActivity;
import com.fenvevan.buyanshufa.TypeSettingActivity;


// 与 SimpleTraditionalTransferActivity 搭档。处理繁简转换界面的按键去向。
// switch 明细：
//   case 0 -> 返回按钮（finish 关闭当前 Activity）
//   case 1 -> 粘贴（读取剪贴板，读到文字填入输入框，读不到弹“剪贴板内无文字哦！”）
//   case 2 -> 清除（清空输入框、输出结果文字、输出结果框）
//   case 3 -> 简体转繁体（遍历输入框每个字，在 simplifiedChars 中查到则取 traditionalChars 同位置的字，查不到原样保留）
//   case 4 -> 繁体转简体（反向查表 traditionalChars 得 simplifiedChars 中的字）
//   case 5 -> 复制（把输出框内容写入系统剪贴板）
//   case 6 -> 转到 TypeSettingActivity
//   case 7 -> 转到 CombinePictureTypesActivity
//   default -> 转到 ShoppingActivity
public final class SimpleTransferClickListener implements View.OnClickListener {
    /**
     * Chooses the branch; any value outside 0 to 7 opens the shopping screen.
     */
    public final int which;
    /**
     * Owning screen; its views are looked up by id on every click, and its two character tables
     * drive the conversion.
     */
    public final SimpleTraditionalTransferActivity activity;

    public SimpleTransferClickListener(SimpleTraditionalTransferActivity simpleTraditionalTransferActivity, int i) {
        this.which = i;
        this.activity = simpleTraditionalTransferActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.which) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                SimpleTraditionalTransferActivity simpleTraditionalTransferActivity = this.activity;
                // The keyboard is hidden before the clipboard is read, whether or not the paste
                // succeeds.
                ScrollEditText scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.input_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                ClipboardManager clipboardManager = (ClipboardManager) simpleTraditionalTransferActivity.getSystemService("clipboard");
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                // Only the first clip item's text counts. No clip, zero items, or a first item
                // without text all end in the toast and leave the input unchanged.
                if (primaryClip == null || primaryClip.getItemCount() <= 0 || primaryClip.getItemAt(0).getText() == null) {
                    Toast makeText = Toast.makeText(simpleTraditionalTransferActivity, "剪贴板内无文字哦！", Toast.LENGTH_SHORT);
                    makeText.setGravity(Gravity.CENTER, 0, 0);
                    makeText.show();
                    return;
                }
                // Replaces the whole input rather than inserting at the cursor.
                scrollEditText.setText(primaryClip.getItemAt(0).getText().toString());
                return;
            case 2:
                // The result label goes back to the bare prefix that conversion later extends with
                // a count.
                Activity activity = this.activity;
                ((ScrollEditText) activity.findViewById(R.id.input_edit_text)).setText("");
                ((TextView) activity.findViewById(R.id.result_textview)).setText("输出结果：");
                ((ScrollEditText) activity.findViewById(R.id.output_edit_text)).setText("");
                return;
            case 3:
                simpleTraditionalTransferActivity = this.activity;
                scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.input_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                ClipboardManager clipboardManager2 = (ClipboardManager) simpleTraditionalTransferActivity.getSystemService("clipboard");
                String obj = scrollEditText.getText().toString();
                // Empty input stops here with a toast; the previous output and count stay as they
                // were.
                if (obj.equals("")) {
                    Toast makeText2 = Toast.makeText(simpleTraditionalTransferActivity, "输入框内无内容！", Toast.LENGTH_SHORT);
                    makeText2.setGravity(Gravity.CENTER, 0, 0);
                    makeText2.show();
                    return;
                }
                String str = "";
                // Each input unit is scanned against simplifiedChars from index 0, and the first
                // match wins, so a character listed twice always takes its first partner. Cost
                // grows with input length times table length.
                for (int i = 0; i < obj.length(); i++) {
                    String substring = obj.substring(i, i + 1);
                    int i2 = 0;
                    while (i2 < simpleTraditionalTransferActivity.simplifiedChars.length()) {
                        if (substring.equals(simpleTraditionalTransferActivity.simplifiedChars.substring(i2, i2 + 1))) {
                            // Requires traditionalChars to be at least as long as simplifiedChars;
                            // a match past its end makes substring throw.
                            str = new StringBuilder().append(str).append(simpleTraditionalTransferActivity.traditionalChars.substring(i2, i2 + 1)).toString();
                            break;
                        }
                        i2++;
                    }
                    // 表中查不到的字原样保留
                    if (i2 == simpleTraditionalTransferActivity.simplifiedChars.length()) {
                        str = ViewHelper.concatStrings(str, substring);
                    }
                }
                ((ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.output_edit_text)).setText(str);
                ((TextView) simpleTraditionalTransferActivity.findViewById(R.id.result_textview)).setText("输出结果：" + str.length() + "字");
                return;
            case 4:
                simpleTraditionalTransferActivity = this.activity;
                scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.input_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                ClipboardManager clipboardManager3 = (ClipboardManager) simpleTraditionalTransferActivity.getSystemService("clipboard");
                obj = scrollEditText.getText().toString();
                if (obj.equals("")) {
                    Toast makeText3 = Toast.makeText(simpleTraditionalTransferActivity, "输入框内无内容！", Toast.LENGTH_SHORT);
                    makeText3.setGravity(Gravity.CENTER, 0, 0);
                    makeText3.show();
                    return;
                }
                str = "";
                for (int i3 = 0; i3 < obj.length(); i3++) {
                    String substring = obj.substring(i3, i3 + 1);
                    int i2 = 0;
                    // Mirror of case 3 with the tables swapped: traditionalChars is scanned and
                    // the unit at the same index of simplifiedChars is taken. A traditional
                    // character listed at several indexes uses the first.
                    while (i2 < simpleTraditionalTransferActivity.traditionalChars.length()) {
                        if (substring.equals(simpleTraditionalTransferActivity.traditionalChars.substring(i2, i2 + 1))) {
                            // Requires simplifiedChars to reach every index of traditionalChars
                            // that can match.
                            str = new StringBuilder().append(str).append(simpleTraditionalTransferActivity.simplifiedChars.substring(i2, i2 + 1)).toString();
                            break;
                        }
                        i2++;
                    }
                    // Unmatched units are copied unchanged, so output length again equals input
                    // length.
                    if (i2 == simpleTraditionalTransferActivity.traditionalChars.length()) {
                        str = ViewHelper.concatStrings(str, substring);
                    }
                }
                ((ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.output_edit_text)).setText(str);
                ((TextView) simpleTraditionalTransferActivity.findViewById(R.id.result_textview)).setText("输出结果：" + str.length() + "字");
                return;
            case 5:
                simpleTraditionalTransferActivity = this.activity;
                clipboardManager = (ClipboardManager) simpleTraditionalTransferActivity.getSystemService("clipboard");
                // Copy reads the output box, not the input.
                scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.output_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                String obj2 = scrollEditText.getText().toString();
                // Only non-empty output is copied, under the clip label simple text; otherwise a
                // toast reports the empty box and the clipboard keeps its old content.
                if (obj2.length() > 0) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", obj2));
                    Toast makeText4 = Toast.makeText(simpleTraditionalTransferActivity, "结果内容已经复制到剪贴板！", Toast.LENGTH_SHORT);
                    makeText4.setGravity(Gravity.CENTER, 0, 0);
                    makeText4.show();
                    return;
                }
                Toast makeText5 = Toast.makeText(simpleTraditionalTransferActivity, "结果文字框为空！", Toast.LENGTH_SHORT);
                makeText5.setGravity(Gravity.CENTER, 0, 0);
                makeText5.show();
                return;
            case 6:
                simpleTraditionalTransferActivity = this.activity;
                scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.output_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                // Forwarding uses the output box; the input box is not read, so unconverted input
                // is not passed on.
                obj = scrollEditText.getText().toString();
                if (obj.length() > 0) {
                    Intent intent = new Intent(simpleTraditionalTransferActivity, TypeSettingActivity.class);
                    intent.addFlags(131072);
                    Bundle bundle = new Bundle();
                    // TypeSettingActivity gets from 1 and the output text as inputstr, and is
                    // started without waiting for a result.
                    bundle.putInt("from", 1);
                    bundle.putString("inputstr", obj);
                    intent.putExtras(bundle);
                    simpleTraditionalTransferActivity.startActivity(intent);
                    simpleTraditionalTransferActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }
                Toast makeText6 = Toast.makeText(simpleTraditionalTransferActivity, "“结果文字框为空！", Toast.LENGTH_SHORT);
                makeText6.setGravity(Gravity.CENTER, 0, 0);
                makeText6.show();
                return;
            case 7:
                simpleTraditionalTransferActivity = this.activity;
                scrollEditText = (ScrollEditText) simpleTraditionalTransferActivity.findViewById(R.id.output_edit_text);
                ((InputMethodManager) simpleTraditionalTransferActivity.getSystemService("input_method")).hideSoftInputFromWindow(scrollEditText.getWindowToken(), 0);
                obj = scrollEditText.getText().toString();
                if (obj.length() > 0) {
                    Intent intent = new Intent(simpleTraditionalTransferActivity, CombinePictureTypesActivity.class);
                    intent.addFlags(131072);
                    Bundle bundle2 = new Bundle();
                    // Same hand-off as case 6, but to CombinePictureTypesActivity with from 3.
                    bundle2.putInt("from", 3);
                    bundle2.putString("inputstr", obj);
                    intent.putExtras(bundle2);
                    simpleTraditionalTransferActivity.startActivity(intent);
                    simpleTraditionalTransferActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                    return;
                }
                Toast makeText7 = Toast.makeText(simpleTraditionalTransferActivity, "“结果文字框为空！", Toast.LENGTH_SHORT);
                makeText7.setGravity(Gravity.CENTER, 0, 0);
                makeText7.show();
                return;
            default:
                Activity mine = this.activity;
                // Default opens ShoppingActivity with only from 5; unlike cases 6 and 7, no intent
                // flag is added and no text is passed.
                Intent intent = new Intent(mine, ShoppingActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("from", 5);
                intent.putExtras(bundle3);
                mine.startActivity(intent);
                mine.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        }
    }
}
