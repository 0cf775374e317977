/*
 * Searches up to twenty Chinese characters at once and shows each character's matching pictures in
 * its own grid. onSearchClicked filters the input and starts photoLoadRunnable on a new thread
 * behind a loading dialog. refreshCharGrid then fills the twenty count labels and grids from
 * photoLists. Three BackgroundTask2 runnables are paired with three Handlers that wrap
 * RadicalSearchMessageHandler with codes 0 to 2. The twenty-slot arrays, query and adapters are
 * shared state kept in step by index, so slot i always belongs to character i of query.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvevan.buyanshufa.AdaptiveHeightGridView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;

public class HostFragment extends Fragment
{
    public View rootView;  // 存储布局视图

    public String query = "";
    /**
     * Holds the picture count for each slot. refreshCharGrid sets slot i to the size of
     * photoLists[i], or to 0 when i is past the end of the query.
     */
    public final int[] charCounts = new int[20];
    public LoadingDialog loadingDialog = null;
    /**
     * Holds one picture list per character slot. The lists are created in onCreateView and read by
     * refreshCharGrid and onResume, so they must exist before either of those runs.
     */
    public final ArrayList[] photoLists = new ArrayList[20];
    // 当前显示的各字图片适配器，按非空字的顺序存放
    public final ArrayList adapters = new ArrayList();
    /**
     * This is always 1, so refreshCharGrid always takes its thumbnail branch.
     */
    public final int mode = 1;
    //单字查询字输入框
    public EditText charInput;

    /**
     * Each handler binds to the looper of the thread that constructs the fragment. The runnables
     * run on the threads started for them.
     */
    public final BackgroundTask2 searchRunnable = new BackgroundTask2(this, 1);
    public final Handler searchHandler = new Handler(new RadicalSearchMessageHandler(this, 2));
    public final BackgroundTask2 loadTask = new BackgroundTask2(this, 2);
    public final Handler resultHandler = new Handler(new RadicalSearchMessageHandler(this, 0));
    public final BackgroundTask2 photoLoadRunnable = new BackgroundTask2(this, 0);
    public final Handler statusHandler = new Handler(new RadicalSearchMessageHandler(this, 1));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.search_tab, container, false);

        // 添加返回图标的点击事件
        ImageView backIcon = rootView.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new ActionClickListener(this, 0));

        // Each view creation resets all twenty slots to empty lists and zero counts, even if query
        // still holds an earlier search.
        for (int i = 0; i < 20; i++)
        {
            charCounts[i] = 0;
            ArrayList newList = new ArrayList();
            photoLists[i] = newList;
        }

        charInput = rootView.findViewById(R.id.charforSearch);
        charInput.setText("");
        // 添加软键盘回车事件
        charInput.setOnEditorActionListener(new SearchEditorActionListener(1,this));
        ImageView btn_search_char = rootView.findViewById(R.id.searchButton);
        btn_search_char.setOnClickListener(new ActionClickListener(this, 1));

        ImageView btnyingbi = rootView.findViewById(R.id.yingbi_select_icon);
        btnyingbi.setOnClickListener(new ActionClickListener(this, 2));
        ImageView btnruanbi = rootView.findViewById(R.id.ruanbi_select_icon);
        btnruanbi.setOnClickListener(new ActionClickListener(this, 3));

        TextView btnbushoulist = rootView.findViewById(R.id.bushoulist);
        btnbushoulist.setOnClickListener(new ActionClickListener(this, 4));

        return rootView;
    }

    /**
     * Rebuilds every slot from query and photoLists. Labels and grids are found by resource names
     * built from the slot index through getIdentifier, so the layout must define all twenty of
     * each.
     */
    public static void refreshCharGrid(HostFragment fragment) {
        final int size = fragment.query.length();

        Resources resource = fragment.getResources();
        // Rebuilding adds one adapter for each slot whose list is non-empty, in slot order, and
        // onResume depends on that order.
        fragment.adapters.clear();
        for (int i = 0; i < 20; i++) {
            if (i < size) {
                // Slot i takes the single character at position i, so in a three-character query
                // slot 1 gets the second character.
                String ch = fragment.query.substring(i, i + 1);
                final ArrayList l = fragment.photoLists[i];
                final int count = l.size();
                int tvRes = resource.getIdentifier(ViewHelper.concatIntString(i, "char_count_textview"), "id",
                        fragment.getActivity().getPackageName());
                TextView countView = fragment.rootView.findViewById(tvRes);
                // 为TextView添加点击事件
                countView.setOnClickListener(new ActionClickListener2(fragment, 8, ch));

                // The label shows the character, its picture count in parentheses and a link text
                // to the calligraphy dictionary.
                countView.setText(ch + "(" + count + ")" + "：➧书法字典");
                countView.setSingleLine();
                countView.setTextColor(Color.BLACK);
                countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                fragment.charCounts[i] = count;
                int gridRes = resource.getIdentifier(ViewHelper.concatIntString(i, "photo_wall"), "id",
                        fragment.getActivity().getPackageName());
                AdaptiveHeightGridView photoWall = (AdaptiveHeightGridView) fragment.rootView.findViewById(gridRes);
                if (count > 0) {
                    ImageGridAdapter2 imgadp2 = new ImageGridAdapter2(fragment, l, photoWall);

                    imgadp2.isLoading = true;
                    // The adapter gets all twenty lists, not only this slot's list.
                    imgadp2.bitmapCache = fragment.photoLists;
                    if (fragment.mode == 1) {
                        imgadp2.showThumbnails = true;
                        imgadp2.footerAdded = true;
                        imgadp2.firstLoad = true;
                        imgadp2.loadOnScroll = true;
                    } else {
                        imgadp2.showThumbnails = false;
                    }

                    fragment.adapters.add(imgadp2);

                    photoWall.setAdapter(imgadp2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoWall.getLayoutParams();
                    // Setting the height back to WRAP_CONTENT lets the grid be measured again for
                    // its new content.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    photoWall.setLayoutParams(params);

                } else {
                    // With no pictures, an AlbumAdapter replaces whatever adapter the grid had
                    // before.
                    AlbumAdapter albumAdapter = new AlbumAdapter();
                    photoWall.setAdapter(albumAdapter);
                }
            }
            // Slots past the query get a count of 0, an empty label and a fresh AlbumAdapter.
            if (i >= size) {
                fragment.charCounts[i] = 0;
                int tvRes = resource.getIdentifier(ViewHelper.concatIntString(i, "char_count_textview"), "id",
                        fragment.getActivity().getPackageName());
                TextView countView = (TextView) fragment.rootView.findViewById(tvRes);
                countView.setText("");
                int gridRes = resource.getIdentifier("photo_wall" + i, "id", fragment.getActivity().getPackageName());
                AdaptiveHeightGridView photoWall = (AdaptiveHeightGridView) fragment.rootView.findViewById(gridRes);
                AlbumAdapter albumAdapter = new AlbumAdapter();
                photoWall.setAdapter(albumAdapter);
            }
        }
    }

    /**
     * Strips every character outside U+4E00 to U+9FA5, writes the filtered text back and tells the
     * user if anything was removed. For example, "a书b法" becomes "书法". A search starts only when 1
     * to 20 characters remain, and empty input does nothing.
     */
    public static void onSearchClicked(HostFragment fragment) {
        String input = fragment.charInput.getText().toString();
        // 只保留汉字
        String filtered = AppUtils.replaceRegex(input, "[^\u4e00-\u9fa5]", "");
        if (!input.equals(filtered)) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(fragment.charInput.getWindowToken(), 0);
            Toast.makeText(fragment.getActivity(), "输入的非汉字已被删除！", Toast.LENGTH_SHORT).show();
            fragment.charInput.setText(filtered);
            Editable text = fragment.charInput.getText();
            // Moves the cursor to the end of the corrected text.
            if (text instanceof Spannable) {
                Selection.setSelection(text, text.length());
            }
        }
        String newQuery = fragment.charInput.getText().toString().replace(" ", "");
        if (!newQuery.isEmpty()) {
            // query changes only for an accepted search, so a 21-character input keeps the
            // previous query and grids.
            if (newQuery.length() <= 20) {
                fragment.query = newQuery;
                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(fragment.charInput.getWindowToken(), 0);
                // A new dialog is created for every search.
                fragment.loadingDialog = new LoadingDialog(fragment.getActivity());
                fragment.loadingDialog.setCanceledOnTouchOutside(false);
                fragment.loadingDialog.show();
                new Thread(fragment.photoLoadRunnable).start();
            } else {
                Toast toast = Toast.makeText(fragment.getActivity(),
                        "您输入的字数超过了二十个，请减少一次查询字数！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Starts searchRunnable only when the network check passes. Otherwise it shows a centred toast
     * and starts nothing.
     */
    public static void startSearchIfOnline(HostFragment fragment) {
        if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
            Toast toast = Toast.makeText(fragment.getActivity(),
                    AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            new Thread(fragment.searchRunnable).start();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Runs only while the fragment is visible. A separate counter is needed because adapters
        // skips empty slots. For counts 3, 0 and 5, adapters 0 and 1 serve slots 0 and 2.
        if (!this.isHidden() && this.getUserVisibleHint())
        {
            int sourceCount = 0;
            int length = this.query.length();
            for(int i = 0; i < length; ++i) {
                int count = this.photoLists[i].size();
                if (count > 0) {
                    ((ImageGridAdapter2) this.adapters.get(sourceCount)).notifyDataSetChanged();
                    ++sourceCount;
                }
            }

        }
    }

}
