/*
 * An activity that lists local books. onCreate shows a loading dialog that a touch outside cannot
 * close and runs refreshTask on a new thread. showCacheWarning does the same with scanTask after a
 * warning toast and keeping the screen on. Each BookLoadTask is paired with a CacheResultHandler
 * built with the same numeric code. Leaving with Back returns result code 33 with the intent that
 * started the activity.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.ItemClickDispatcher;
import app.ui.ViewHelper;
import app.ui.CacheResultHandler;
import app.ui.BookLoadTask;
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
import android.widget.Toast;

import java.util.ArrayList;

public class LocalBookActivity extends Activity {
    public static final int defaultMode;

	public int loadCount;
    public int retryCount;
	public int selectedIndex;
	public Intent intent;

	public ListView bookListView;
	public final ArrayList bookList = new ArrayList();
	public SimpleAdapter adapter;
	public LoadingDialog loadingDialog = null;

    /**
     * The tasks are Runnables handed to new threads; each is created once per activity.
     */
    public final BookLoadTask loadTask = new BookLoadTask(this,3);
    public final CacheResultHandler firstLoadListener = new CacheResultHandler(this,3);
    public final BookLoadTask refreshTask = new BookLoadTask(this,4);
    public final CacheResultHandler refreshListener = new CacheResultHandler(this,4);
    public final BookLoadTask scanTask = new BookLoadTask(this,0);
    public final CacheResultHandler scanListener = new CacheResultHandler(this,0);
    public final BookLoadTask cacheTask = new BookLoadTask(this,1);
    public final CacheResultHandler cacheListener = new CacheResultHandler(this,1);
    public final BookLoadTask syncTask = new BookLoadTask(this,2);
    public final CacheResultHandler syncListener = new CacheResultHandler(this,2);

    static {
        defaultMode = 0;
    }

    // 扫描缓存
    public final void showCacheWarning() {
        // Tells the user not to switch off or lock the screen while waiting; the window flag below
        // keeps the display on for this activity.
        Toast toast = Toast.makeText(this, "请勿关闭屏幕或锁屏，放下手机休息一下，待会回来可能缓存就好了！", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reuses the dialog created in onCreate when there is one; a new one also ignores touches
        // outside it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        // scanTask runs off the main thread, so the UI keeps drawing the dialog while it works.
        Thread t = new Thread(scanTask);
        t.start();
    }

    @Override
    public final void onBackPressed() {
        // The caller receives 33 as the result code, with the launching intent as the data.
        this.setResult(33, intent);
        this.finish();
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView; calling it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(),
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                Integer.MIN_VALUE, Color.TRANSPARENT);
        this.setContentView(R.layout.activity_local_book);
        intent = getIntent();
        intent.getExtras();
        ImageView backImg = (ImageView) findViewById(R.id.book_select_back);
        backImg.setOnClickListener(new ActivityClickListener(11, this));
        bookListView = (ListView) findViewById(R.id.book_listview);
        bookListView.setOnItemClickListener(new ItemClickDispatcher(14, this));
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        Thread t = new Thread(refreshTask);
        t.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
