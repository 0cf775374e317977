/*
 * Lets the user search by a radical and shows a grid of characters taken from the application's
 * shared tempList. onCreate wires the back and search buttons, then builds a CharGridAdapter2 with
 * a bitmap cache sized from the heap limit. It primes the adapter with one onScroll call before
 * attaching it to the grid. search reads the edit box and opens SameBushouActivity for the first
 * character typed.
 */
package com.fenvevan.buyanshufa;

import app.ui.BitmapLruCache;
import app.ui.BushouListClickListener;
import app.ui.CharGridAdapter2;
import app.ui.SearchEditorActionListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

public class BushouListActivity extends Activity {

    public EditText searchEdit;
    public GridView photoWall;

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    // 搜索按钮回调
    public static void search(BushouListActivity activity) {
        // The keyboard is hidden before validation, so it closes even when the empty-input toast
        // is shown.
        InputMethodManager m = (InputMethodManager)activity.getSystemService("input_method");
        m.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        String text = activity.searchEdit.getText().toString();
        if(text.equals("")) {
            Toast.makeText(activity, "您还未输入部首字符！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the first character is kept: input 氵水 searches for 氵.
        if(text.length() > 1) {
            text = text.substring(0, 1);
        }

        Intent intent = new Intent(activity, SameBushouActivity.class);
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing SameBushouActivity is moved to
        // the front instead of being stacked again.
        intent.setFlags(131072);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("Bushou", text);
        bundle.putInt("from", 0);
        bundle.putBoolean("withBushou", false);
        bundle.putBoolean("withSameChar", true);
        bundle.putBoolean("withCharBreakdown", true);
        bundle.putBoolean("withSamePage", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(this.getWindow(), 67108864, 1280, -2147483648, 0);
        this.setContentView(R.layout.activity_bushou_list);

        // 绑定事件、加载组件
        ((ImageView)this.findViewById(R.id.bushou_same_back)).setOnClickListener(new BushouListClickListener(this, 0));

        searchEdit = (EditText)this.findViewById(R.id.bushouSearch_edittext);
        searchEdit.setText("");
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(0, this));
        ((TextView)this.findViewById(R.id.searchButton)).setOnClickListener(new BushouListClickListener(this, 1));

        this.photoWall = (GridView)this.findViewById(R.id.photo_wall);
        // The grid shows whatever MyApplication holds in tempList at creation time; adapter.items
        // is assigned this same list object below.
        ArrayList allChars = ((MyApplication)this.getApplication()).tempList;

        GridView gridView = photoWall;
        CharGridAdapter2 adapter = new CharGridAdapter2(this, 0, allChars);
        adapter.loadPending = true;
        adapter.activity = this;
        adapter.gridView = gridView;
        adapter.items = allChars;
        adapter.pendingTasks = new HashSet<>();
        // 缓存大小取最大可用内存的十六分之一
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 16;
        adapter.bitmapCache = new BitmapLruCache(cacheSize, 0);
        // 先按前48项触发一次滚动加载
        if (allChars.size() > 48) {
            adapter.onScroll(gridView, 0, 48, allChars.size());
        } else {
            adapter.onScroll(gridView, 0, allChars.size(), allChars.size());
        }
        // Set as the scroll listener after the priming call, so later scrolls reach the same
        // adapter and its cache.
        gridView.setOnScrollListener(adapter);
        photoWall.setAdapter(adapter);
    }
}
