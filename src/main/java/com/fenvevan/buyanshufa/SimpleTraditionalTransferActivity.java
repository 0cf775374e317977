package com.fenvevan.buyanshufa;

import app.ui.SimpleTransferClickListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

//繁简转换
public class SimpleTraditionalTransferActivity extends Activity {
    public String simplifiedChars;
    public String traditionalChars;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_simple_traditional_transfer);
        //简繁对照表，同位置的字一一对应
        simplifiedChars = getString(R.string.simplified_chars);
        traditionalChars = getString(R.string.traditional_chars);

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new SimpleTransferClickListener(this, 0));
        TextView pastButton = findViewById(R.id.past_button);
        pastButton.setOnClickListener(new SimpleTransferClickListener(this, 1));
        TextView clearAllTv = findViewById(R.id.clearall_tv);
        clearAllTv.setOnClickListener(new SimpleTransferClickListener(this, 2));
        TextView toTraditionalButton = findViewById(R.id.to_traditional_button);
        toTraditionalButton.setOnClickListener(new SimpleTransferClickListener(this, 3));
        TextView toSimplifiedButton = findViewById(R.id.to_simplified_button);
        toSimplifiedButton.setOnClickListener(new SimpleTransferClickListener(this, 4));
        TextView copyButton = findViewById(R.id.copy_button);
        copyButton.setOnClickListener(new SimpleTransferClickListener(this, 5));
        TextView typeSettingButton = findViewById(R.id.type_setting_button);
        typeSettingButton.setOnClickListener(new SimpleTransferClickListener(this, 6));
        TextView freeSearchButton = findViewById(R.id.free_search_button);
        freeSearchButton.setOnClickListener(new SimpleTransferClickListener(this, 7));
        TextView helpTextView = findViewById(R.id.simp_trad_help_textview);
        helpTextView.setOnClickListener(new SimpleTransferClickListener(this, 8));
    }
}
