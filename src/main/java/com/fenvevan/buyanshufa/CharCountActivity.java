/*
 * Counts the Chinese characters in a text. The screen wires seven buttons to one click-listener
 * class, each with its own index from 0 to 6. It limits the output field with a CJK filter and a
 * 100000-character cap, and adds a text watcher. showCharCount keeps only characters from U+4E00
 * to U+9FA5, writes them back to the output field and shows how many there are, or a centred toast
 * when none remain.
 */
package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.CharCountClickListener;
import app.ui.InputWatcher;
import app.ui.CjkInputFilter;
import app.ui.ViewHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CharCountActivity extends Activity {

	@SuppressLint("SetTextI18n")
    public static void showCharCount(CharCountActivity activity, String ret) {
        TextView resultTextView =  activity.findViewById(R.id.result_textview);
        resultTextView.setText("统计结果：");
        // Every character outside U+4E00 to U+9FA5 is dropped, including letters, digits and
        // full-width punctuation; "书法 ab，字" becomes "书法字" and the label reads 统计结果：3字.
        ret = AppUtils.replaceAllMatches(ret,"[^\u4e00-\u9fa5]","");
        ret = ret.replace(" ", "");
        if (ret.length() > 0){
            EditText ssText = (ScrollEditText) activity.findViewById(R.id.output_edit_text);
            ssText.setText(ret);
            resultTextView.setText("统计结果：" + ret.length() + "字");
        } else {
            // With nothing left, the output field stays as it was and the label shows no count.
            Toast toast = Toast.makeText(activity, "没有输入文字啊！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_char_count);
        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new CharCountClickListener(this, 0));
        TextView pastButton = findViewById(R.id.past_button);
        pastButton.setOnClickListener(new CharCountClickListener(this, 1));
        TextView clearAllTv = findViewById(R.id.clearall_tv);
        clearAllTv.setOnClickListener(new CharCountClickListener(this, 2));
        TextView confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new CharCountClickListener(this, 3));
        TextView copyButton = findViewById(R.id.copy_button);
        copyButton.setOnClickListener(new CharCountClickListener(this, 4));
        TextView typeSettingButton = findViewById(R.id.type_setting_button);
        typeSettingButton.setOnClickListener(new CharCountClickListener(this, 5));
        TextView freeSearchButton = findViewById(R.id.free_search_button);
        freeSearchButton.setOnClickListener(new CharCountClickListener(this, 6));
        // Filters run in array order, so input first passes the CJK filter and is then cut to
        // 100000 characters.
        ScrollEditText outputText = (ScrollEditText) findViewById(R.id.output_edit_text);

        InputFilter cjkFilter = new CjkInputFilter();
        outputText.setFilters(new InputFilter[]{cjkFilter, new InputFilter.LengthFilter(100000)});
        outputText.addTextChangedListener(new InputWatcher(this, 0));
    }
}
