/*
 * Screen where the user types a string of characters and optionally narrows the search by a
 * preferred rubbing book, calligrapher and font style, and can browse a history list of earlier
 * entries. onCreate restores the text and the three selections from SharedPreferences, shows a
 * delete button only for selections that are set, and attaches a numbered click listener to each
 * control. onActivityResult stores a new selection from a picker screen and refreshes its label.
 * fillPictureItems turns inputString into one WorkInfo per character, and loadLogList rebuilds the
 * history list on every onResume.
 */
package com.fenvevan.buyanshufa;

import app.ui.ItemClickDispatcher;
import app.ui.ViewHelper;
import app.ui.ActivityMessageHandler;
import app.ui.WorkInfo;
import app.ui.CombineLoadTask;
import app.ui.ViewEventAdapter;
import app.ui.CombinePictureClickListener;
import app.ui.AppUtils;
import app.ui.AccurateMatchToggleListener;
import app.ui.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CombinePictureTypesActivity extends Activity {
    public static final int defaultMode = 0;
    public String freeBookId;
    public String freeBookName;
    public Boolean unusedBoxedFlag;
    public String unusedText1;
    public String unusedText2;
    public String unusedText3;
    public String unusedText4;
    public Boolean unusedBoxedFlag2;
    public TextView freeBookNameTextView;
    public String authorName;
    public String fontStyleId;
    public String fontStyleName;
    public TextView authorNameTextView;
    public TextView fontStyleTextView;
    public ScrollEditText freeStringEditText;
    public String inputString;
    /**
     * Never written in this class, so the switch bound in onCreate always starts unchecked when
     * the screen is created.
     */
    public boolean useAllFonts = false;
    public LoadingDialog helper = null;
    public String authorId;
    /**
     * Rebuilt by fillPictureItems: cleared, then one WorkInfo per character of inputString.
     */
    public final ArrayList pictureItems = new ArrayList();
    public final ArrayList tempList = new ArrayList();
    public final ArrayList pendingList = new ArrayList();
    public final ArrayList tailList = new ArrayList();
    /**
     * One map per history entry, keyed "item"; this is the live data behind the SimpleAdapter in
     * loadLogList and is cleared before each rebuild.
     */
    public final ArrayList logList = new ArrayList();
    public boolean unusedFlag;
    public ImageView fontStyleDeleteBtn;
    public ImageView authorDeleteBtn;
    public ImageView bookDeleteBtn;

    public final CombineLoadTask clickHandler0 = new CombineLoadTask(this, 0);
    public final ActivityMessageHandler clickHandler4 = new ActivityMessageHandler(this, 4);
    public final CombineLoadTask longTextTask = new CombineLoadTask(this, 1);
    public final CombineLoadTask clickHandler2 = new CombineLoadTask(this, 2);
    public final CombineLoadTask clickHandler3 = new CombineLoadTask(this, 3);
    public final CombineLoadTask clickHandler5 = new CombineLoadTask(this, 4);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE; window features must be requested before
        // setContentView, which is called below.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(
            this.getWindow(),
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            0);
        setContentView(R.layout.activity_combine_picture_types);
        // Bind back button
        ImageView backBtn = (ImageView) findViewById(R.id.classicalcopy_back);
        // Every control in this method gets a CombinePictureClickListener on this activity with
        // its own code; codes 0 to 13 are each used exactly once.
        backBtn.setOnClickListener(new CombinePictureClickListener(this, 5));
        // Bind help text
        TextView helpTv = (TextView) findViewById(R.id.help_tv);
        helpTv.setOnClickListener(new CombinePictureClickListener(this, 6));

        LinearLayout localArrange = (LinearLayout) findViewById(R.id.local_chars_arrange);
        localArrange.setOnClickListener(new CombinePictureClickListener(this, 7));
        MyApplication app = (MyApplication) getApplication();
        // In a restricted environment a long, centred toast is shown and the app-wide
        // restrictedMode flag is set, but the rest of the screen is still built.
        if (guard.EnvironmentGuard.isRestricted()) {
            String msg = AppUtils.decodeText("5LiN5Y6M5Lmm5rOV5a6J6KOF5Zyo5LiN5a6J5YWo546v5aKD5LiL77yM6K+35Y246L295ZCO6YeN5paw6YCJ5oup5a6J5YWo546v5aKD5a6J6KOF77yB");
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            app.restrictedMode = true;
        }
        // Input text
        this.freeStringEditText = (ScrollEditText) findViewById(R.id.free_string_edit_text);
        // Top gravity, multi-line input and no horizontal scrolling make long text wrap inside the
        // box instead of running off to the side.
        freeStringEditText.setGravity(Gravity.TOP);
        freeStringEditText.setSingleLine(false);
        freeStringEditText.setHorizontallyScrolling(false);

        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);

        // Font style selection
        this.fontStyleTextView = (TextView) this.findViewById(R.id.font_style_textview);
        this.authorNameTextView = (TextView) this.findViewById(R.id.author_name_textview);
        this.freeBookNameTextView = (TextView) this.findViewById(R.id.freebook_name_textview);
        // "9999999" means nothing is selected
        fontStyleId = sharedPref.getString(AppUtils.prefKey("FreeFontStyleId"), "9999999");
        authorId = sharedPref.getString(AppUtils.prefKey("FreeAuthorId"), "9999999");
        freeBookId = sharedPref.getString(AppUtils.prefKey("FreeBookId"), "9999999");
        // Names default to empty, so when nothing was saved the labels show only their prefix.
        fontStyleName = sharedPref.getString(AppUtils.prefKey("FreeFontStyleName"), "");
        authorName = sharedPref.getString(AppUtils.prefKey("FreeAuthorName"), "");
        freeBookName = sharedPref.getString(AppUtils.prefKey("FreeBookName"), "");
        // Restores the last typed text; an intent launched with from 3 replaces it just below.
        freeStringEditText.setText(sharedPref.getString(AppUtils.prefKey("stringFreeEditText"), ""));

        Intent getIntent = getIntent();
        // The activity must be started with extras; getInt returns 0 when "from" is absent, and
        // only 3 makes the intent's "inputstr" replace the restored text.
        Bundle bundle = getIntent.getExtras();
        int from = bundle.getInt("from");
        if (from == 3) {
            String inputstr = bundle.getString("inputstr");
            this.freeStringEditText.setText(inputstr);
        }

        this.fontStyleDeleteBtn = (ImageView) this.findViewById(R.id.fontstyle_delete_btn);
        // Each label is its prefix plus the stored name; the delete button is hidden while the id
        // holds the "9999999" sentinel, and onActivityResult shows it again after a pick.
        ViewHelper.appendAndSetTextView(new StringBuilder("字体风格倾向："), fontStyleName, this.fontStyleTextView);
        if (fontStyleId.equals("9999999")) {
            fontStyleDeleteBtn.setVisibility(View.GONE);
        }
        fontStyleDeleteBtn.setOnClickListener(new CombinePictureClickListener(this, 8));

        this.authorDeleteBtn = (ImageView) this.findViewById(R.id.author_delete_btn);
        ViewHelper.appendAndSetTextView(new StringBuilder("书法家倾向："), authorName, this.authorNameTextView);
        if (authorId.equals("9999999")) {
            authorDeleteBtn.setVisibility(View.GONE);
        }
        authorDeleteBtn.setOnClickListener(new CombinePictureClickListener(this, 9));

        this.bookDeleteBtn = (ImageView) this.findViewById(R.id.book_delete_btn);
        ViewHelper.appendAndSetTextView(new StringBuilder("碑帖倾向："), freeBookName, this.freeBookNameTextView);
        if (freeBookId.equals("9999999")) {
            bookDeleteBtn.setVisibility(View.GONE);
        }
        bookDeleteBtn.setOnClickListener(new CombinePictureClickListener(this, 10));

        LinearLayout authorselect = (LinearLayout) this.findViewById(R.id.author_select_ll);
        authorselect.setOnClickListener(new CombinePictureClickListener(this, 11));
        LinearLayout bookselect = (LinearLayout) this.findViewById(R.id.freebook_select_ll);
        bookselect.setOnClickListener(new CombinePictureClickListener(this, 12));
        LinearLayout fontselect = (LinearLayout) this.findViewById(R.id.font_select_ll);
        fontselect.setOnClickListener(new CombinePictureClickListener(this, 13));

        Switch useAllFontsSwitch = (Switch) this.findViewById(R.id.use_font_all_switch);
        useAllFontsSwitch.setChecked(this.useAllFonts);
        useAllFontsSwitch.setOnCheckedChangeListener(new AccurateMatchToggleListener(this, 0));

        TextView start = (TextView) this.findViewById(R.id.free_search_button);
        start.setOnClickListener(new CombinePictureClickListener(this, 0));
        ImageView logListEmptyIv = (ImageView) this.findViewById(R.id.combine_log_empty_iv);
        logListEmptyIv.setOnClickListener(new CombinePictureClickListener(this, 1));

        TextView freePasteTv = (TextView) this.findViewById(R.id.free_past_tv);
        freePasteTv.setOnClickListener(new CombinePictureClickListener(this, 2));
        TextView clearallTv = (TextView) this.findViewById(R.id.free_clearall_tv);
        clearallTv.setOnClickListener(new CombinePictureClickListener(this, 3));

        TextView clearMarkTv = (TextView) this.findViewById(R.id.clear_punc_mark_tv);
        clearMarkTv.setOnClickListener(new CombinePictureClickListener(this, 4));
    }

    /**
     * Requires activity.inputString to be non-null. Each character i becomes substring(i, i + 1),
     * stored in two of the WorkInfo slots with id "-1000" and four "0" fields; for example "永和"
     * gives two items. Splitting is by UTF-16 unit, so a character outside the Basic Multilingual
     * Plane yields two items. An empty string leaves the list empty.
     */
    public static void fillPictureItems(CombinePictureTypesActivity activity) {
        ArrayList pictureItems = activity.pictureItems;
        String str = "";
        MyApplication app = (MyApplication) activity.getApplication();
        pictureItems.clear();
        int stringLength = activity.inputString.length();
        for (int i = 0; i < stringLength; i++) {
            pictureItems.add(new WorkInfo("-1000", str, str, str, activity.inputString.substring(i, i + 1), str, str, str, activity.inputString.substring(i, i + 1), str, str, str, "0", "0", "0", "0"));
            // Called once for each character rather than once after the loop, so it is skipped
            // completely when the input is empty.
            app.refreshCanDownloadAll();
        }
    }

    /**
     * History is stored as a single comma-joined preference string. An empty string splits to
     * [""], which hides the whole section. "a,b" gives two rows, and a comma inside an entry would
     * split that entry into separate rows.
     */
    public final void loadLogList() {
        this.logList.clear();
        SharedPreferences sharedPref = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        String text1 = sharedPref.getString(AppUtils.prefKey("CombineLogList"), "");
        String[] listStr = text1.split(",");
        LinearLayout logLayout = (LinearLayout) this.findViewById(R.id.log_list_ll);
        if (listStr.length == 1 && listStr[0].equals("")) {
            logLayout.setVisibility(View.GONE);
            return;
        }
        for (String str : listStr) {
            HashMap map = new HashMap();
            map.put("item", str);
            logList.add(map);
        }

        logLayout.setVisibility(View.VISIBLE);
        LeftSlideDeleteListView logListView = (LeftSlideDeleteListView) this.findViewById(R.id.combine_log_listview);
        // Binds each map's "item" value to log_item_textview in combine_log_list_item.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, logList, R.layout.combine_log_list_item, new String[]{"item"}, new int[]{R.id.log_item_textview});
        logListView.setAdapter(simpleAdapter);
        // Row taps go to ItemClickDispatcher with code 6, and the left-slide delete button goes to
        // ViewEventAdapter with code 1, both on this activity.
        logListView.setOnItemClickListener(new ItemClickDispatcher(6, this));
        logListView.setDelButtonClickListener(new ViewEventAdapter(1, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == 81) {
            this.freeBookId = data.getStringExtra("bookId");
            this.freeBookName = data.getStringExtra("bookName");

            // Persist free book value
            SharedPreferences sharedPrefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(AppUtils.prefKey("FreeBookId"), this.freeBookId);
            editor.putString(AppUtils.prefKey("FreeBookName"), this.freeBookName);
            // apply() writes asynchronously, while the fields above are already updated for this
            // instance.
            editor.apply();

            ViewHelper.appendAndSetTextView(new StringBuilder("碑帖倾向："), this.freeBookName, this.freeBookNameTextView);
            bookDeleteBtn.setVisibility(View.VISIBLE);
        }
        if (requestCode == 19) {
            if (resultCode == 97) {
                this.authorId = data.getStringExtra("authorId");
                this.authorName = data.getStringExtra("authorName");

                // Persist free author value
                SharedPreferences sharedPrefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(AppUtils.prefKey("FreeAuthorId"), this.authorId);
                editor.putString(AppUtils.prefKey("FreeAuthorName"), this.authorName);
                editor.apply();

                ViewHelper.appendAndSetTextView(new StringBuilder("书法家倾向："), this.authorName, this.authorNameTextView);
                authorDeleteBtn.setVisibility(View.VISIBLE);
            }
        }

        if (requestCode == 20) {
            if (resultCode == 113) {
                this.fontStyleId = data.getStringExtra("keyStyleId");
                this.fontStyleName = data.getStringExtra("keyStyleName");

                // Persist free font style value
                SharedPreferences sharedPrefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(AppUtils.prefKey("FreeFontStyleId"), this.fontStyleId);
                editor.putString(AppUtils.prefKey("FreeFontStyleName"), this.fontStyleName);
                editor.apply();

                ViewHelper.appendAndSetTextView(new StringBuilder("字体风格倾向："), this.fontStyleName, this.fontStyleTextView);
                fontStyleDeleteBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on every resume, so the list follows the stored preference each time the screen
        // returns to the foreground.
        loadLogList();
    }

    @Override
    public final void onPause() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.freeStringEditText.getWindowToken(), 0);
        super.onPause();
    }

}
