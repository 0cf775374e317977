/*
 * Shows a list of privileges that can be exchanged for points and reloads it when a child screen
 * reports back. The constructor creates the two lists and four helper objects that hold this
 * activity. onCreate wires the back, help and list item listeners and, when online, shows a
 * loading dialog and runs loadRunnable on a new thread. onActivityResult repeats that online check
 * and load for one specific request and result pair.
 */
package com.fenvevan.buyanshufa;

import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.PointExchangeClickListener;
import app.ui.PointExchangeHandler;
import app.ui.PointExchangeTask;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

public class BuyanPointExchangeActivity extends Activity {
    public static final int DEFAULT_INDEX;
    public Intent launchIntent;
    /**
     * Created in the constructor, as are extraItems and the four helper objects, because they are
     * final and have no initializer.
     */
    public final ArrayList pointItems;

    public final PointExchangeTask backClickListener;
    public final PointExchangeHandler helpClickListener;
    public LoadingDialog progressDialog = null;
    public final ArrayList extraItems;
    public ListView privilegeListView = null;
    public boolean loaded = false;
    public int visibleCount;

    public int currentPage = 0;
    public Date lastUpdate = null;
    public int lastPosition;
    public final PointExchangeTask loadRunnable;
    public final PointExchangeHandler itemClickListener;

    public String pendingName;
    public int selectedPosition;
    public SimpleAdapter pointAdapter;
    public String keyword;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 17 with resultCode 34 triggers a reload; every other result is ignored
        // after the super call.
        if(requestCode == 17 && resultCode == 34) {
            // If the network is gone at this point, the screen closes instead of reloading.
            if(!MyApplication.isNetworkAvailable(this)) {
                Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.finish();
            } else {
                // Reuses the dialog made in onCreate when there is one, so repeated results do not
                // create extra dialogs.
                if (this.progressDialog == null) {
                    this.progressDialog = new LoadingDialog(this);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                }

                this.progressDialog.show();
                // Each qualifying result starts a fresh thread on the same loadRunnable object.
                new Thread(this.loadRunnable).start();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(), 67108864, 1280, -2147483648, 0);
        this.setContentView(R.layout.activity_buyan_point_exchange);

        this.launchIntent = this.getIntent();

        // 绑定视图、加载组件
        ((ImageView)this.findViewById(R.id.back_iv)).setOnClickListener(new PointExchangeClickListener(this, 0));
        ((TextView)this.findViewById(R.id.title_textview)).setText("积分兑换");

        // 在线帮助按钮的回调
        ((TextView)this.findViewById(R.id.privilege_onlinehelp_textview)).setOnClickListener(new PointExchangeClickListener(this, 1));

        // 绑定特权列表
        this.privilegeListView = (ListView) this.findViewById(R.id.privilege_listview);
        // ItemClickDispatcher receives this activity directly, not the itemClickListener field.
        this.privilegeListView.setOnItemClickListener(new ItemClickDispatcher(5, this));

        // When offline, the activity finishes and the list is never loaded.
        if(!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
        } else {
            if (this.progressDialog == null) {
                this.progressDialog = new LoadingDialog(this);
                this.progressDialog.setCanceledOnTouchOutside(false);
            }

            this.progressDialog.show();
            new Thread(this.loadRunnable).start();
        }
    }

    /**
     * Field initializers run first, so setting loaded and currentPage here only repeats their
     * starting values; the four helpers are built last, after both lists exist.
     */
    public BuyanPointExchangeActivity() {
        this.pointItems = new ArrayList<>();
        this.extraItems = new ArrayList();
        this.loaded = false;
        this.currentPage = 0;
        this.backClickListener = new PointExchangeTask(this, 0);
        this.helpClickListener = new PointExchangeHandler(this, 0);
        this.loadRunnable = new PointExchangeTask(this, 1);
        this.itemClickListener = new PointExchangeHandler(this, 1);
    }
}
