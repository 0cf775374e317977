/*
 * Builds and drives the home screen. onCreateView picks a normal or large-font layout and fills
 * the review text, top picture, tools grid and book list from preferences and app files. It
 * attaches click handlers that are chosen by an index. Slower work runs in BookDataTask runnables
 * started on new threads, and each task is paired with the HomeUiRunnable that has the same index.
 * These objects share this fragment's public fields, such as home_books_array_list, bookAdapter
 * and loadingDialog. onCreateView starts the book load, and the deep-study task when that
 * preference is set. Each onResume restarts the student-info task, plus the study-button task
 * unless bStartReview is set. onResume and onPause switch the status-bar appearance.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ReboundScrollView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.core.content.ContextCompat;

public class HomeFragment extends Fragment {
    public View rootView;
    /**
     * Decoded from the app-private file localmorepic.jpg, or taken from the bundled shulun_back
     * drawable when that file does not exist.
     */
    public Bitmap localPicBitmap;
    public SimpleAdapter bookAdapter;
    public ListView bookListView;
    /**
     * Loaded from preferences with a built-in quotation as the fallback; HomeClickListener action
     * 2 copies this exact text.
     */
    public String reviewText;

    /**
     * When no URL is stored, this is empty and the more button is hidden.
     */
    public String moreUrl;

    public String localTitle;
    /**
     * Kept only when localmorepic.jpg is missing; otherwise it is replaced by the stored title,
     * which defaults to empty.
     */
    public String localMoreTitle = "宋徽宗瑞鹤图";
    public String cachedUrl;
    public String tipText;

    /**
     * Backing list for bookAdapter, whose rows are maps read by the keys name, author and icon;
     * HomeClickListener action 1 checks its size. Changes appear on screen only after the adapter
     * is notified.
     */
    public final ArrayList home_books_array_list = new ArrayList();
    public final ArrayList toolItems = new ArrayList();
    /**
     * Created lazily by HomeClickListener action 3 and then reused.
     */
    public LoadingDialog loadingDialog = null;

    public String title;

    public String bookname;

    // 设置中开启了自动进入深度学习时为true
    public boolean bStartReview = false;
    /**
     * Tasks and UI runnables are paired by the same index (0 to 6); the tasks are started with new
     * Thread in this class and in HomeClickListener.
     */
    public final BookDataTask closePromptDialogTask = new BookDataTask(this, 0);
    public final HomeUiRunnable mClosePromptDialogHandler = new HomeUiRunnable(this, 0);
    public final BookDataTask loadBooksRunnable = new BookDataTask(this, 1);
    public final HomeUiRunnable loadBooksHandler = new HomeUiRunnable(this, 1);
    public final BookDataTask setShowIntoStudyBtnRunnable = new BookDataTask(this, 2);
    public final HomeUiRunnable setbtnHandler = new HomeUiRunnable(this, 2);
    public final BookDataTask localModeRunnable = new BookDataTask(this, 3);
    public final HomeUiRunnable handlerLocalMode = new HomeUiRunnable(this, 3);
    public final BookDataTask refreshTask = new BookDataTask(this, 4);
    public final HomeUiRunnable refreshHandler = new HomeUiRunnable(this, 4);
    public final BookDataTask initStuInfoRunnable = new BookDataTask(this, 5);
    public final HomeUiRunnable handlerStuInfo = new HomeUiRunnable(this, 5);
    public final BookDataTask btnClickRunnable = new BookDataTask(this, 6);
    public final HomeUiRunnable handlerBtnClicked = new HomeUiRunnable(this, 6);

    // =====================
    // 生命周期方法
    // =====================

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The current permission state is checked again instead of reading grantResults; 0 is
        // PERMISSION_GRANTED. Storage counts as refused only when both READ_EXTERNAL_STORAGE and
        // READ_MEDIA_IMAGES are denied, so either one is enough.
        if (requestCode == 8888) {
            // 存储权限
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0
                    && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES") != 0) {
                Toast.makeText(getActivity(), getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9999) {
            // 相机权限
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == 0) {
                Toast.makeText(getActivity(), "相机权限获取成功，请重新点击拍照！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "相机权限获取失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onPause() {
        // Drops the light status-bar flag that onResume adds and keeps only the full-screen layout
        // flag.
        super.onPause();

        // 内容布局延伸到状态栏下方
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Configuration mConfiguration = getActivity().getResources().getConfiguration(); //获取设置的配置信息
        float fontScale = mConfiguration.fontScale; //获取字体缩放比例
        // A scale of exactly 1.0 keeps the normal layout; only a larger scale selects
        // fragment_home_big.
        boolean isBigFont = fontScale > 1.0f;
        if (isBigFont) {
            rootView = inflater.inflate(R.layout.fragment_home_big, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        // 配置回弹滚动视图
        final ReboundScrollView scrollView = rootView.findViewById(R.id.scrollview);
        // The scroll view is given this fragment as its loadTask together with load mode 1, and
        // pull-up is turned off.
        scrollView.pullUpEnabled = false;
        scrollView.loadTask = this;
        scrollView.loadMode = 1;
        final ProgressBar loading = (ProgressBar) rootView.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        SharedPreferences appSettings = getActivity().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        reviewText = appSettings.getString(AppUtils.hashKey("firstShunlun"), "凡书贵乎沉静，令意在笔前，字居心后，未作之始，结思成矣。    ——晋·王羲之《书论》");
        moreUrl = appSettings.getString(AppUtils.hashKey("morepicurl"), "");

        TextView morebtn_tv = rootView.findViewById(R.id.morebtn_tv);

        if (moreUrl.equals("")) {
            morebtn_tv.setVisibility(View.GONE);
        } else {
            morebtn_tv.setVisibility(View.VISIBLE);
        }
        morebtn_tv.setOnClickListener(new HomeClickListener(this, 0));

        TextView localbook_textview = rootView.findViewById(R.id.localbook_textview);
        localbook_textview.setOnClickListener(new HomeClickListener(this, 1));


        // When the file is missing, the bundled drawable is used and localMoreTitle keeps its
        // default. decodeStream can still return null on bad data, so topbar_iv is only set when
        // the bitmap is non-null.
        try {
            FileInputStream localPicStream = getActivity().openFileInput("localmorepic.jpg"); //通过本地流打开这张图片
            localPicBitmap = BitmapFactory.decodeStream(localPicStream); //制作位图

            localMoreTitle = appSettings.getString(AppUtils.hashKey("localmorepictitle"), "");
        } catch (FileNotFoundException ex) {
            BitmapDrawable bd = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.shulun_back);
            localPicBitmap = bd.getBitmap();
        }

        // 显示书论内容
        TextView tv = rootView.findViewById(R.id.shulun_tv);
        if (isBigFont) {
            // getTextSize returns pixels, but setTextSize(int) takes sp, which font scaling
            // affects again. For example, 48px at density 3.0 becomes 28.8px, then 28.8/3 + 0.5 =
            // 10.1, which truncates to 10 sp.
            float defaultTextSize = tv.getTextSize();
            float newTextSize = defaultTextSize * 0.6f;
            Context context = getActivity();
            tv.setTextSize((int) (newTextSize / context.getResources().getDisplayMetrics().density + 0.5f));
        }
        tv.setText(reviewText);
        tv.setOnClickListener(new HomeClickListener(this, 2));

        ImageView topbar_iv = rootView.findViewById(R.id.topbar_iv);
        if (localPicBitmap != null) {
            topbar_iv.setImageBitmap(localPicBitmap);
        }
        topbar_iv.setOnClickListener(new HomeClickListener(this, 3));

        // 初始化工具菜单网格
        GridView toolsWall = (GridView) rootView.findViewById(R.id.tools_wall);
        // Names and icons match by position, and both lists hold 14 entries; adding or moving a
        // tool needs both lists changed in the same order.
        ArrayList menu_names = new ArrayList();
        menu_names.add("书法字典");
        menu_names.add("选帖学习");
        menu_names.add("篆刻印典");
        menu_names.add("集字拼图");
        menu_names.add("篆刻印谱");
        menu_names.add("看图识字");
        menu_names.add("书论日历");
        menu_names.add("格子纸");
        menu_names.add("字数统计");
        menu_names.add("章法排版");
        menu_names.add("繁简转换");
        menu_names.add("图片切字");
        menu_names.add("美化作品");
        menu_names.add("字画装裱");

        List<Integer> icons1 = Arrays.asList(
                R.drawable.tools_icon_shufazidian,
                R.drawable.tools_icon_book_select,
                R.drawable.tools_icon_yindian,
                R.drawable.tools_icon_jizi,
                R.drawable.tools_icon_yinpu,
                R.drawable.tools_icon_shitu,
                R.drawable.tools_icon_calendar,
                R.drawable.tools_icon_grid,
                R.drawable.tools_icon_tongji,
                R.drawable.tools_icon_typesetting,
                R.drawable.tools_icon_tradsimp,
                R.drawable.tools_icon_cutchar,
                R.drawable.tools_icon_meihuazuopin,
                R.drawable.tools_icon_frame

        );
        ArrayList icons = new ArrayList(icons1);

        toolsWall.setAdapter(new ToolsGridAdapter(this, menu_names, icons, getActivity()));
        toolsWall.setOnItemClickListener(new MainMenuItemClickListener(this, 0));

        TextView morebookbtn_tv = rootView.findViewById(R.id.morebookbtn_tv);
        morebookbtn_tv.setOnClickListener(new HomeClickListener(this, 4));

        // 初始化图书列表
        bookListView = rootView.findViewById(R.id.book_listview);

        // Each key in the from-array fills the view id at the same index: name goes to
        // book_name_textview, author to book_author_textview and icon to downloaded_iv.
        bookAdapter = new SimpleAdapter(getActivity(),
                home_books_array_list,
                R.layout.home_book_list_item,
                new String[]{"name", "author", "icon"},
                new int[]{R.id.book_name_textview, R.id.book_author_textview, R.id.downloaded_iv});
        bookListView.setAdapter(bookAdapter);
        // 添加ListView单击监听器
        bookListView.setOnItemClickListener(new MainMenuItemClickListener(this, 1));

        // 设置了自动进入深度学习时，启动对应线程
        if (appSettings.getBoolean(AppUtils.hashKey("AutoIntoDeepStudy"), false)) {
            // The flag is set before the thread starts, so the onResume that follows this view
            // creation already sees it.
            bStartReview = true;
            new Thread(this.btnClickRunnable).start();
        }
        // 在线程中加载图书列表
        new Thread(this.loadBooksRunnable).start();

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Adds a light status bar on top of the full-screen layout; onPause removes it again.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Student info is refreshed on every resume, not only on the first one.
        new Thread(this.initStuInfoRunnable).start();

        if (!bStartReview) {
            new Thread(this.setShowIntoStudyBtnRunnable).start();
        }
    }
}
