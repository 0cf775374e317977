/*
 * Shows paper background thumbnails in a grid and starts loading them off the main thread.
 * onCreate wires the back, search, type, style and sort controls to PaperBackgroundClickListener
 * instances told apart by an integer code. It sizes grid columns from the screen's shorter side
 * and attaches one PaperThumbnailAdapter as both the grid's adapter and its scroll listener over
 * the shared papers list. It then shows a loading dialog and runs loadRunnable on a new thread.
 * resetState empties the list and paging state of a given activity.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.PaperBackgroundClickListener;
import app.ui.PaperThumbnailAdapter;
import app.ui.PaperThumbnailLoader;
import app.ui.ViewHelper;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

public class PaperBackgroundThumbnailGridViewActivity extends Activity {
    public final int pageSize = 36;
    /**
     * Two loaders bound to this activity, created with modes 1 and 0; onCreate starts the first.
     */
    public final PaperThumbnailLoader loadRunnable = new PaperThumbnailLoader(this, 1);
    public final PaperThumbnailLoader reloadRunnable = new PaperThumbnailLoader(this, 0);
    public final ArrayList papers = new ArrayList();
    public final ActivityMessageHandler dataRunnable = new ActivityMessageHandler(this, 14);
    public TextView sortTypeView;
    public EditText searchEditText;
    public LinearLayout searchInputLayout;
    public PaperThumbnailAdapter gridAdapter;
    public int page = 0;
    public boolean loading = false;
    public boolean hasMore = false;
    public LoadingDialog loadingDialog = null;
    public int count = 0;
    public int offset = 0;
    public int selectedIndex = -1;
    public int currentIndex = -1;
    public PopupWindow sortPopup, stylePopup;
    public String[] sourceNames, sortNames, categoryNames, sizeNames;
    public TextView backgroundTypeView, backgroundStyleView;
    public String keyword = "";
    public int fromSource;
    public boolean searching = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        ViewHelper.applyWindowFlags(window,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            0);
        setContentView(R.layout.activity_paper_background_thumbnail_grid_view);
        ImageView back = ((ImageView) this.findViewById(R.id.back_icon));
        back.setOnClickListener(new PaperBackgroundClickListener(this, 0));
        // The launching intent must carry extras with an int "from"; 2 hides the type selector and
        // its separator, 1 makes the type selector clickable, and any other value leaves it shown
        // without a listener.
        fromSource = this.getIntent().getExtras().getInt("from");
        searchInputLayout = (LinearLayout) this.findViewById(R.id.search_input_linearlayout);
        ImageView search_iv = (ImageView) this.findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new PaperBackgroundClickListener(this, 1));
        searchEditText = (EditText) this.findViewById(R.id.search_edittext);
        TextView searchButton = (TextView) this.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new PaperBackgroundClickListener(this, 2));

        backgroundTypeView = (TextView) this.findViewById(R.id.background_type_textview);
        if (this.fromSource == 2) {
            ImageView imageView = (ImageView) this.findViewById(R.id.seperate_iv);
            imageView.setVisibility(View.GONE);
            backgroundTypeView.setVisibility(View.GONE);
        } else if (fromSource == 1) {
            backgroundTypeView.setOnClickListener(new PaperBackgroundClickListener(this, 3));
        }
        backgroundStyleView = (TextView) this.findViewById(R.id.background_style_textview);
        backgroundStyleView.setOnClickListener(new PaperBackgroundClickListener(this, 4));
        sortTypeView = (TextView) this.findViewById(R.id.sort_type_textview);
        // The sort label comes from a stored preference that defaults to true, which selects the
        // first label.
        if (getSharedPreferences(MyApplication.PREF_NAME, 0).getBoolean(AppUtils.prefKey("paperBackgroundSortType"), true)) {
            sortTypeView.setText("最新发布");
        } else {
            sortTypeView.setText("热度排序");
        }
        sortTypeView.setOnClickListener(new PaperBackgroundClickListener(this, 5));
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // shorter screen side in dp
        int i = (int) (Math.min(size.x, size.y) / getResources().getDisplayMetrics().density + 0.5F);
        // Columns are 80 dp when the shorter screen side is under 368 dp, otherwise 120 dp.
        // Example: 1080 px at density 2.75 gives 392.7 + 0.5, truncated to 393 dp, so 120 dp.
        int dpi = (i < 368 ? 80 : 120);
        GridView gridView = (GridView) this.findViewById(R.id.paper_gridview);
        gridView.setColumnWidth(AppUtils.dpToPx(this, dpi));
        // The adapter receives the same papers list both in its constructor and in its book field,
        // so it reads whatever is later added to papers.
        PaperThumbnailAdapter adapter = new PaperThumbnailAdapter(this, 0, papers);
        adapter.fName = 0;
        adapter.paper = true;
        adapter.author = this;
        adapter.thumbnailSize = dpi;
        adapter.booktype = gridView;
        adapter.book = papers;
        adapter.styleName = new HashSet<>();
        // The first scroll call covers at most the first 40 entries of papers.
        if (papers.size() > 40) {
            adapter.onScroll(gridView, 0, 40, papers.size());
        } else {
            adapter.onScroll(gridView, 0, papers.size(), papers.size());
        }
        gridView.setOnScrollListener(adapter);
        gridAdapter = adapter;
        gridView.setAdapter(adapter);
        // The dialog is created once per activity and cannot be dismissed by touching outside it;
        // it is shown before the loader thread starts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new Thread(loadRunnable).start();
    }

    /**
     * Calls work on the grid adapter, empties papers, and resets the page counter and loading flag
     * of the given activity; being static, it takes the activity as a parameter.
     */
    public static void resetState(final PaperBackgroundThumbnailGridViewActivity activity) {
        activity.gridAdapter.work();
        activity.papers.clear();
        activity.page = 0;
        activity.loading = false;
    }
}
