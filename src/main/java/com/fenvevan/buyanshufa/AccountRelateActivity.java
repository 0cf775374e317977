package com.fenvevan.buyanshufa;

import app.ui.AccountRelateClickListener;
import app.ui.AccountRelateHandler;
import app.ui.AccountRelateTask;
import app.ui.LoadingDialog;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//账号关联
public class AccountRelateActivity extends Activity {
    public Intent launchIntent;
    public LoadingDialog loadingDialog = null;
    public Button weidianRelateButton;
    public Button taobaoRelateButton;
    public LinearLayout weidianInputLayout;
    public LinearLayout taobaoInputLayout;
    // 1 微店, 2 淘宝
    public int relateState;
    public String pendingNickname = "";
    public String pendingPhone = "";
    // 已关联的微店账号，"-1"为未关联
    public String pendingToken = "-1";
    // 已关联的淘宝账号，"null"为未关联
    public String pendingAccount = "null";

    public final Runnable loadTask = new AccountRelateTask(this, 0);
    public final Handler loadHandler = new AccountRelateHandler(this, 1);
    public final Runnable taobaoTask = new AccountRelateTask(this, 1);
    public final Handler bindHandler = new AccountRelateHandler(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                0);

        setContentView(R.layout.activity_account_relate);
        launchIntent = getIntent();

        ImageView backImageView = (ImageView) findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new AccountRelateClickListener(this, 0));
        TextView helpTextView = (TextView) findViewById(R.id.account_relate_help_textview);
        helpTextView.setOnClickListener(new AccountRelateClickListener(this, 1));

        weidianRelateButton = (Button) findViewById(R.id.weidian_relate_button);
        weidianRelateButton.setOnClickListener(new AccountRelateClickListener(this, 2));
        taobaoRelateButton = (Button) findViewById(R.id.taobao_relate_button);
        taobaoRelateButton.setOnClickListener(new AccountRelateClickListener(this, 3));
        weidianInputLayout = (LinearLayout) findViewById(R.id.weidian_input_layout);
        taobaoInputLayout = (LinearLayout) findViewById(R.id.taobao_input_layout);

        TextView weidianSubmit = (TextView) findViewById(R.id.weidian_submit_button);
        weidianSubmit.setOnClickListener(new AccountRelateClickListener(this, 4));
        TextView taobaoSubmit = (TextView) findViewById(R.id.taobao_submit_button);
        taobaoSubmit.setOnClickListener(new AccountRelateClickListener(this, 5));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Thread(loadTask).start();
    }

    @Override
    public final void onBackPressed() {
        setResult(66, launchIntent);
        finish();
    }
}
