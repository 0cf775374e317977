/*
 * Shows a tab listing characters by glyph structure for the book held in the application object,
 * with controls for structure, filter and sort. onCreateView builds the eight structure names,
 * wires each control to a FilterMenuClickListener with its own mode, and restores the per-book
 * sort choice. The first time the tab is visible, onResume restores the per-book default
 * structure, shows a loading dialog and starts the structure task on a new thread. Three
 * BackgroundTask runnables in modes 0, 1 and 2 are kept as fields, alongside two Handlers wrapping
 * LoginRedirectHandler callbacks in modes 0 and 1. The structure popup is built lazily.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Bundle;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;

// Tab listing characters by glyph structure, with structure, filter and sort controls.
public class StructureTabFragment extends androidx.fragment.app.Fragment {
    public View rootView;

    /**
     * Stays null until the loading code assigns it, yet onActivityResult and later onResume calls
     * call notifyDataSetChanged on it directly.
     */
    public ImageGridAdapter2 adapter = null;
    public GridView gridView;
    public LoadingDialog loadingDialog = null;
    /**
     * Chooses between the first full load and a plain redraw in onResume.
     */
    public boolean initialized = false;
    /**
     * 0 means original order and any other value alphabetical, matching the sort icon chosen in
     * onCreateView; the value is stored per book.
     */
    public int sortMode;

    /**
     * All three popups start null; listPopup is built at most once, by showStructurePopup.
     */
    public PopupWindow filterPopup = null;
    public PopupWindow sortPopup = null;
    public PopupWindow listPopup = null;
    public TextView structureNameView;
    public ImageView filterButton;
    /**
     * Eight structure names indexed 0 to 7. current_stroke indexes this array, so a stored default
     * outside that range throws ArrayIndexOutOfBoundsException in onResume.
     */
    public String[] stroke_arr;
    public int current_stroke;
    /**
     * Values 0, 1 and 2 select the all, duplicated and marked icons, and any other value shows the
     * unmarked icon. It is not stored, so onCreateView resets it to 0.
     */
    public int filterMode;
    public final BackgroundTask loadTask = new BackgroundTask(this, 0);
    /**
     * A Handler given a Callback passes each message to that callback first. This one wraps
     * LoginRedirectHandler in mode 0 and is bound to the Looper of the thread that constructs the
     * fragment.
     */
    public final Handler mainHandler = new Handler(new LoginRedirectHandler(this, 0));

    /**
     * Sets the icon from filterMode only; changing the field without calling this leaves the old
     * icon.
     */
    public final void updateFilterIcon() {
        if (filterMode == 0) {
            filterButton.setImageResource(R.drawable.filter_all);
        } else if (filterMode == 1) {
            filterButton.setImageResource(R.drawable.filter_duplicated);
        } else if (filterMode == 2) {
            filterButton.setImageResource(R.drawable.filter_marked);
        } else {
            filterButton.setImageResource(R.drawable.filter_unmarked);
        }
    }

    public final BackgroundTask fetchTask = new BackgroundTask(this, 1);


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 18 answered with result 50 redraws the grid; every other result is ignored
        // after the superclass call.
        if (requestCode == 18 && resultCode == 50) {
            adapter.notifyDataSetChanged();
        }
    }







    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        this.rootView = inflater.inflate(R.layout.structure_tab, container, false);
        ((ImageView) this.rootView.findViewById(R.id.back_icon)).setOnClickListener(new FilterMenuClickListener(this, 3));

        // The array order is the structure index used for the default-structure preference and for
        // the rows of the structure popup, with the total entry at index 0.
        this.stroke_arr = new String[8];
        stroke_arr[0] = getActivity().getString(R.string.structure_total);
        stroke_arr[1] = getActivity().getString(R.string.structure_single);
        stroke_arr[2] = getActivity().getString(R.string.structure_leftright);
        stroke_arr[3] = getActivity().getString(R.string.structure_updown);
        stroke_arr[4] = getActivity().getString(R.string.structure_leftmidright);
        stroke_arr[5] = getActivity().getString(R.string.structure_upmiddown);
        stroke_arr[6] = getActivity().getString(R.string.structure_halfround);
        stroke_arr[7] = getActivity().getString(R.string.structure_totalround);
        structureNameView = (TextView) this.rootView.findViewById(R.id.structure_textview);
        structureNameView.setOnClickListener(new FilterMenuClickListener(this, 4));
        ((ImageView) this.rootView.findViewById(R.id.structure_imageview)).setOnClickListener(new FilterMenuClickListener(this, 5));

        ((ImageView) rootView.findViewById(R.id.yingbi_select_icon)).setOnClickListener(new FilterMenuClickListener(this, 6));
        ((ImageView) rootView.findViewById(R.id.ruanbi_select_icon)).setOnClickListener(new FilterMenuClickListener(this, 7));

        MyApplication application = (MyApplication) getActivity().getApplication();
        SharedPreferences prefs = getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);

        filterMode = 0;
        filterButton = (ImageView) this.rootView.findViewById(R.id.filter_btn);
        updateFilterIcon();
        filterButton.setOnClickListener(new FilterMenuClickListener(this, 8));

        // The key joins bookId, bookName and the suffix before encoding, so each book keeps its
        // own sort mode, which defaults to 0.
        this.sortMode = prefs.getInt(AppUtils.encodeKey(application.bookId + application.bookName + "STRUCTURESORT"), 0);
        ImageView MyCangge = (ImageView) this.rootView.findViewById(R.id.sort_btn);
        if (sortMode == 0) MyCangge.setImageResource(R.drawable.sort_origin);
        else MyCangge.setImageResource(R.drawable.sort_alphabet);
        MyCangge.setOnClickListener(new FilterMenuClickListener(this, 9));

        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Work runs only while the tab is not hidden and is the visible page, so a preloaded pager
        // tab does not start loading.
        if (!isHidden() && getUserVisibleHint()) {

            if (!this.initialized) {
                MyApplication application = (MyApplication) getActivity().getApplication();
                SharedPreferences prefs = getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
                // Per-book default structure, also keyed from bookId and bookName; it defaults to
                // index 0, the total entry.
                this.current_stroke = prefs.getInt(AppUtils.encodeKey(application.bookId + application.bookName + "DefaultStructure"), 0);
                this.structureNameView.setText(this.stroke_arr[this.current_stroke]);

                this.loadingDialog = new LoadingDialog(this.getActivity());
                // Outside touches do not close the dialog, so it stays up until the load code
                // dismisses it.
                loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.show();

                // The dialog is shown before the thread starts, so it is already visible when any
                // result arrives.
                new Thread(this.structureTask).start();
            } else {
                // Later resumes only redraw the existing adapter, which must have been assigned by
                // then.
                adapter.notifyDataSetChanged();
            }
        }
    }




    public static void fetchIfNetworkAvailable(StructureTabFragment fragment) {
        if (!MyApplication.isNetworkAvailable(fragment.getActivity())) {
            // With no network the message is passed through AppUtils.decode and shown centred for
            // a short time, and nothing is loaded.
            Toast toast = Toast.makeText(fragment.getActivity(), AppUtils.decode("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Each call with a network starts a new Thread running the shared loadTask.
            new Thread(fragment.loadTask).start();
        }
    }

    public final BackgroundTask structureTask = new BackgroundTask(this, 2);
    public final Handler dataHandler = new Handler(new LoginRedirectHandler(this, 1));

    // Builds the structure selection popup once.
    public static void showStructurePopup(StructureTabFragment structureTabFragment) {
        // Because of the null check, later calls reuse the first window, and this method never
        // shows it; calling showAsDropDown or showAtLocation on listPopup is left to the caller.
        if (structureTabFragment.listPopup == null) {
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < structureTabFragment.stroke_arr.length; i++) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // One row per structure name in array order, so a clicked row's position equals
                // the structure index.
                hashMap.put("item_text", structureTabFragment.stroke_arr[i].toString());
                arrayList.add(hashMap);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(structureTabFragment.getActivity(), arrayList, R.layout.list_item, new String[]{"item_text"}, new int[]{R.id.item_text});
            View inflate = LayoutInflater.from(structureTabFragment.getActivity()).inflate(R.layout.popup_listview, null);
            ListView listView = (ListView) inflate.findViewById(R.id.listView);
            listView.setAdapter(simpleAdapter);
            // Row clicks go to an ItemClickDispatcher created with code 22 and this fragment.
            listView.setOnItemClickListener(new ItemClickDispatcher(22, structureTabFragment));
            // Sized 130 by 270 dp, converted to pixels for the current screen; the false argument
            // leaves it unfocusable until setFocusable below.
            structureTabFragment.listPopup = new PopupWindow(inflate, AppUtils.dpToPx(structureTabFragment.getActivity(), 130.0f), AppUtils.dpToPx(structureTabFragment.getActivity(), 270.0f), false);
            structureTabFragment.listPopup.setFocusable(true);
            // With the popup focusable and outside-touchable, a touch outside the window dismisses
            // it.
            structureTabFragment.listPopup.setOutsideTouchable(true);
            structureTabFragment.listPopup.setAnimationStyle(R.style.menushow);
            structureTabFragment.listPopup.setBackgroundDrawable(ContextCompat.getDrawable(structureTabFragment.getActivity(), R.drawable.aba));
        }
    }
}
