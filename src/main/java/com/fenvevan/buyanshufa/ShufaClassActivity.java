/*
 * Shows a list of classes, either for one named class or, when the "from" extra is 0 or less, for
 * the user's own classes under a fixed title. onCreate reads the class and teacher names from the
 * extras when from is positive, sets the title, and wires the back button and item clicks. It then
 * checks the network and, when offline, shows a toast and closes. Otherwise it shows a loading
 * dialog that an outside touch cannot dismiss and starts loadTask on a new thread.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.ViewHelper;
import app.ui.ActivityMessageHandler;
import app.ui.CombineRunnable;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ShufaClassActivity extends Activity {
    public ListView classListView;
    /**
     * Stays "" unless from is positive, in which case it holds the "classname" extra and is shown
     * as the title.
     */
    public String className = "";
    public String teacherName = "";
    /**
     * Row maps keyed by strings; nothing in this file fills it.
     */
    public final ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
    public SimpleAdapter adapter;
    public LoadingDialog loadingDialog = null;
    public static final int noneValue = 0;
    public int fromType;
    public Intent intent;
    public final CombineRunnable loadTask = new CombineRunnable(15, this);
    public final ActivityMessageHandler unusedListener = new ActivityMessageHandler(this, 17);
    @Override
    public final void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        ViewHelper.applyWindowFlags(getWindow(), WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, Color.TRANSPARENT);
        setContentView(R.layout.activity_shufa_class);
        intent = getIntent();//获取所有intent数据
        Bundle bundle = intent.getExtras();
        // getInt returns 0 when the "from" key is absent, which selects the "我的课程" title below.
        fromType = bundle.getInt("from");//获取intent中附加数据from的值
        if(fromType>0){//from大于0时读取课程信息
            className = bundle.getString("classname");//获取课程名称
            teacherName = bundle.getString("teachername");//获取老师名称
        }
        TextView classTitletextview = findViewById(R.id.calss_title_textview);
        if(fromType>0){
            classTitletextview.setText(className);
        }else {
            classTitletextview.setText("我的课程");
        }
        ImageView backiv = findViewById(R.id.back_iv);//获取返回图片
        backiv.setOnClickListener(new ActivityClickListener(20,this));//为返回按钮增加监听器
        classListView = (ListView) findViewById(R.id.shufa_class_listview);
        classListView.setOnItemClickListener(new ItemClickDispatcher(20, this));
        // The offline check runs after the listeners are set, and returning here keeps loadTask
        // from starting.
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(ShufaClassActivity.this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Thread(loadTask).start();
    }
}
