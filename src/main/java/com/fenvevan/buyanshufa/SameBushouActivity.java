package com.fenvevan.buyanshufa;

import app.ui.AppUtils;
import app.ui.BushouHandler;
import app.ui.ImageGridAdapter2;
import app.ui.LoadingDialog;
import app.ui.SameBushouClickListener;
import app.ui.SameBushouTask;
import app.ui.ViewHelper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SameBushouActivity extends Activity {

    public ImageGridAdapter2 adapter;
    public GridView gridView;
    public LoadingDialog loadingDialog = null;
    // 0 部首 1 本页 3/93 结构 6/96 收藏 7/97 查字结果 400 部件 401 含部件的字，其余为选字生成摹写稿
    public int mFromType;
    public int mCurrentPage;
    public String mCurrentName;
    public String mItemChapter;
    public JSONArray charElements;
    public Boolean dataChanged = Boolean.FALSE;
    public final ArrayList displayList = new ArrayList();
    public boolean withBushou;
    public boolean withSameChar;
    public boolean withCharBreakdown;
    public boolean withSamePage;

    public final Handler firstHandler = new BushouHandler(this, 0);
    public final Handler clickHandler = new BushouHandler(this, 1);
    public final Handler tertiaryHandler = new BushouHandler(this, 2);
    public final SameBushouTask loginTask = new SameBushouTask(this, 0);
    public final Runnable secondaryTask = new SameBushouTask(this, 1);
    public final SameBushouTask loadTask = new SameBushouTask(this, 2);

    // 登录及特权检查
    public final void startLoading() {
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            new Thread(this.loginTask).start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        this.setContentView(R.layout.activity_same_bushou);

        Bundle extras = this.getIntent().getExtras();
        this.mFromType = extras.getInt("from");
        this.withBushou = extras.getBoolean("withBushou");
        this.withSameChar = extras.getBoolean("withSameChar");
        this.withCharBreakdown = extras.getBoolean("withCharBreakdown");
        this.withSamePage = extras.getBoolean("withSamePage");
        if (this.mFromType == 0) {
            this.mCurrentName = extras.getCharSequence("Bushou").toString();
        } else if (this.mFromType == 1) {
            this.mCurrentPage = extras.getInt("currentpage");
        } else if (this.mFromType == 400) {
            this.mCurrentName = extras.getCharSequence("char").toString();
            try {
                this.charElements = new JSONArray(extras.getCharSequence("charelement").toString());
            } catch (JSONException e) {
                this.charElements = new JSONArray();
            }
        } else if (this.mFromType == 401) {
            this.mCurrentName = extras.getCharSequence("char").toString();
            this.mItemChapter = extras.getCharSequence("id").toString();
        }

        ((ImageView) this.findViewById(R.id.bushou_same_back)).setOnClickListener(new SameBushouClickListener(this, 0));
        TextView title = (TextView) this.findViewById(R.id.same_bushou_title);
        if (this.mCurrentName != null) {
            title.setText(this.mCurrentName);
        }
        TextView generate = (TextView) this.findViewById(R.id.generate_textview);
        ImageView yingbi = (ImageView) this.findViewById(R.id.yingbi_select_icon);
        ImageView ruanbi = (ImageView) this.findViewById(R.id.ruanbi_select_icon);
        if (this.mFromType > 2 && this.mFromType < 400) {
            // 选字模式：点选后生成
            generate.setOnClickListener(new SameBushouClickListener(this, 1));
            yingbi.setVisibility(View.GONE);
            ruanbi.setVisibility(View.GONE);
        } else {
            generate.setVisibility(View.GONE);
            if (this.mFromType == 400) {
                yingbi.setVisibility(View.GONE);
                ruanbi.setVisibility(View.GONE);
            } else {
                yingbi.setOnClickListener(new SameBushouClickListener(this, 2));
                ruanbi.setOnClickListener(new SameBushouClickListener(this, 3));
            }
        }

        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.show();
        new Thread(this.loadTask).start();
    }
}
