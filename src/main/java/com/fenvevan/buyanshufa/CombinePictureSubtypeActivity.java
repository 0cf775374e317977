package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.CombineSubtypeClickListener;
import app.ui.LoadingDialog;
import app.ui.MessageDispatchCallback;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//本地集字：从一本碑帖里集字
public class CombinePictureSubtypeActivity extends Activity {
    public String selectedText = "";
    public String bookId = "";
    public String bookName = "";
    public final ArrayList history = new ArrayList();
    public LoadingDialog progressDialog = null;
    public LoadingDialog loadingDialog = null;
    public ScrollEditText inputEditText;
    public TextView bookNameTextView;

    public final Handler messageHandler = new Handler(new MessageDispatchCallback(0, this));
    public final Handler dialogListener = new ActivityMessageHandler(this, 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_combine_picture_subtype);

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new CombineSubtypeClickListener(this, 0));
        inputEditText = (ScrollEditText) findViewById(R.id.input_edit_text);
        bookNameTextView = (TextView) findViewById(R.id.book_name_textview);
        bookNameTextView.setOnClickListener(new CombineSubtypeClickListener(this, 1));
        TextView bookCombineButton = (TextView) findViewById(R.id.book_combine_button);
        bookCombineButton.setOnClickListener(new CombineSubtypeClickListener(this, 2));
        TextView localCombineButton = (TextView) findViewById(R.id.local_combine_button);
        localCombineButton.setOnClickListener(new CombineSubtypeClickListener(this, 3));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //碑帖选择结果
        if (requestCode == 65 && resultCode == 65 && data != null) {
            bookId = data.getStringExtra("bookId");
            bookName = data.getStringExtra("bookName");
            bookNameTextView.setText("碑帖：《" + bookName + "》");
        }
    }
}
