/*
 * Collects a free text string and three optional filters (font style, calligrapher, book) for a
 * character printing search. onCreate restores the text and each filter's id and name from shared
 * preferences, treating the id "9999999" as no filter, and wires the buttons and rows to
 * OnlineCollectClickListener instances chosen by number. Results that carry a chosen id and name
 * arrive in onActivityResult. It saves them under the same preference keys onCreate reads,
 * refreshes the label and shows the matching delete button. onPause hides the soft keyboard.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AccurateMatchToggleListener;
import app.ui.AppUtils;
import app.ui.LoadingDialog;
import app.ui.OnlineCharLoadTask;
import app.ui.OnlineCollectClickListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

public class OnlineCollectCharPrintingActivity extends Activity {

    public ScrollEditText freeStringEditText;
    public TextView fontStyleTextView, authorNameTextView, bookNameTextView;
    /**
     * Current filter ids and display names; "9999999" is the id read when nothing is stored, and
     * onCreate hides a filter's delete button only for that id.
     */
    public String fontStyleId, authorId, bookId, fontStyleName, authorName, bookName;
    public LoadingDialog pendingDialog = null;
    public String pendingFontStyleName, pendingBookId, pendingAuthorName, pendingAuthorFlag;

    public static final int defaultFlag = 0;
    public final ArrayList authorItems = new ArrayList<>();
    public final ArrayList bookItems = new ArrayList<>();
    public final ArrayList fontStyleItems = new ArrayList<>();
    public final ArrayList charItems = new ArrayList<>();
    public String pendingFontStyleId;
    public boolean pendingBoolFlag;
    public Boolean pendingUseFontAll, pendingSwitchFlag;
    public boolean useFontAll = false;
    public ImageView fontStyleDeleteButton, authorDeleteButton, bookDeleteButton;
    /**
     * Each helper is built once per activity instance with its own index, so the same object
     * serves every event it is attached to.
     */
    public final OnlineCharLoadTask charLoadTask = new OnlineCharLoadTask(this, 0);
    public final ActivityMessageHandler itemListener11 = new ActivityMessageHandler(this, 11);
    public final OnlineCharLoadTask itemListener1 = new OnlineCharLoadTask(this, 1);
    public final OnlineCharLoadTask itemListener2 = new OnlineCharLoadTask(this, 2);
    public final OnlineCharLoadTask itemListener3 = new OnlineCharLoadTask(this, 3);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title feature has to be requested before super.onCreate and setContentView; once
        // content is set the window is already configured and the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final Window win = getWindow();
        // Translucent status bar plus layout-fullscreen and layout-stable flags let the content
        // draw under the status bar while its insets stay stable.
        ViewHelper.applyWindowFlags(win, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, -2147483648, 0);

        setContentView(R.layout.activity_online_collect_char_printing);

        final ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnlineCollectClickListener(this, 3));

        freeStringEditText = (ScrollEditText) findViewById(R.id.free_string_edit_text);
        // Top gravity, multi-line and no horizontal scrolling make the field wrap long text and
        // grow downward like a text area.
        freeStringEditText.setGravity(Gravity.TOP);
        freeStringEditText.setSingleLine(false);
        freeStringEditText.setHorizontallyScrolling(false);

        final SharedPreferences prefs =
                getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);

        fontStyleTextView = (TextView) findViewById(R.id.font_style_textview);
        authorNameTextView = (TextView) findViewById(R.id.author_name_textview);
        bookNameTextView = (TextView) findViewById(R.id.freebook_name_textview);


        // Ids fall back to "9999999" and names to the empty string when nothing was saved, so a
        // first launch shows bare labels and no delete buttons.
        fontStyleId = prefs.getString(AppUtils.prefKey("PrintingFontStyleId"), "9999999");
        authorId = prefs.getString(AppUtils.prefKey("PrintingAuthorId"), "9999999");
        bookId = prefs.getString(AppUtils.prefKey("PrintingBookId"), "9999999");
        fontStyleName = prefs.getString(AppUtils.prefKey("PrintingFontStyleName"), "");
        authorName = prefs.getString(AppUtils.prefKey("PrintingAuthorName"), "");
        bookName = prefs.getString(AppUtils.prefKey("PrintingBookName"), "");
        //從上一页跳过来的输入的字符串，传过来显示
        freeStringEditText.setText(prefs.getString(AppUtils.prefKey("stringPrintingEditText"), ""));
        // When extra "from" is 3, the "inputstr" extra replaces the text restored from
        // preferences; because it runs after that read, the passed string wins. getExtras is used
        // without a check, so the launching intent must carry extras.
        final Bundle nowBundle = getIntent().getExtras();
        int nowFrom = nowBundle.getInt("from");
        String inputstr;
        if (nowFrom == 3) {
          inputstr = nowBundle.getString("inputstr");
          freeStringEditText.setText(inputstr);
        }

        fontStyleDeleteButton = (ImageView) findViewById(R.id.fontstyle_delete_btn);//字体风格删除
        ViewHelper.appendAndSetTextView(new StringBuilder("字体风格倾向："), fontStyleName, fontStyleTextView);

        //如果字体风格设置了默认值，则不显示删除按钮
        if (fontStyleId.equals("9999999")) {
            fontStyleDeleteButton.setVisibility(View.GONE);
        }
        // The listener is attached even to a hidden button, so it already works once
        // onActivityResult makes the button visible.
        fontStyleDeleteButton.setOnClickListener(new OnlineCollectClickListener(this, 4));


        authorDeleteButton = (ImageView) findViewById(R.id.author_delete_btn);//书家删除
        ViewHelper.appendAndSetTextView(new StringBuilder("书法家倾向："), authorName, authorNameTextView);

        //如果书法家设置了默认值，则不显示删除按钮
        if (authorId.equals("9999999")) {
            authorDeleteButton.setVisibility(View.GONE);
        }
        authorDeleteButton.setOnClickListener(new OnlineCollectClickListener(this, 5));


        bookDeleteButton = (ImageView) findViewById(R.id.book_delete_btn);//字帖删除
        ViewHelper.appendAndSetTextView(new StringBuilder("碑帖倾向："), bookName, bookNameTextView);

        //如果碑帖设置了默认值，则不显示删除按钮
        if (bookId.equals("9999999")) {
            bookDeleteButton.setVisibility(View.GONE);
        }
        bookDeleteButton.setOnClickListener(new OnlineCollectClickListener(this, 6));


        final LinearLayout authorLayout = (LinearLayout) findViewById(R.id.author_select_ll);
        // The three rows start the selections; the numbers 7 to 9 pick the listener's action.
        authorLayout.setOnClickListener(new OnlineCollectClickListener(this, 7));
        final LinearLayout freebookLayout = (LinearLayout) findViewById(R.id.freebook_select_ll);
        freebookLayout.setOnClickListener(new OnlineCollectClickListener(this, 8));
        final LinearLayout fontLayout = (LinearLayout) findViewById(R.id.font_select_ll);
        fontLayout.setOnClickListener(new OnlineCollectClickListener(this, 9));

        final Switch fontalltual = (Switch) findViewById(R.id.use_font_all_switch);
        // useFontAll still holds its initial false here, so the switch starts unchecked on each
        // creation; AccurateMatchToggleListener with index 2 handles its changes.
        fontalltual.setChecked(useFontAll);
        fontalltual.setOnCheckedChangeListener(new AccurateMatchToggleListener(this, 2));


                final TextView pasteButton = (TextView) findViewById(R.id.past_tv);
                pasteButton.setOnClickListener(new OnlineCollectClickListener(this, 10)); // 粘贴

                final TextView clearPunctuationmarksButton =
                        (TextView) findViewById(R.id.clear_punc_mark_tv); // 同时绑定点击清理标点符号按钮事件
                clearPunctuationmarksButton.setOnClickListener(
                        new OnlineCollectClickListener(this, 0));

                final TextView clearButton = (TextView) findViewById(R.id.clearall_tv); // 同时绑定点击清空输入按钮事件
                clearButton.setOnClickListener(new OnlineCollectClickListener(this, 1));

                final TextView searchButton =
                        (TextView) findViewById(R.id.free_search_button); // 同时绑定点击查询按钮事件
                searchButton.setOnClickListener(new OnlineCollectClickListener(this, 2));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only when both the request code and its own result code match; any
        // other pair, a cancelled result included, changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        // Book result (18 with 81): bookId and bookName replace the fields and are saved under the
        // keys onCreate reads, so the choice is restored on the next launch; apply writes in the
        // background.
        if (requestCode == 18 && resultCode == 81) { // 碑帖
            bookId = data.getStringExtra("bookId");
            bookName = data.getStringExtra("bookName");
            final SharedPreferences prefs =
                    getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppUtils.prefKey("PrintingBookId"), bookId);
            editor.putString(AppUtils.prefKey("PrintingBookName"), bookName);
            editor.apply();

            ViewHelper.appendAndSetTextView(new StringBuilder("碑帖倾向："), bookName, bookNameTextView);

            // The button is shown without checking the id, unlike onCreate.
            bookDeleteButton.setVisibility(View.VISIBLE);

        }

        // Author result (19 with 97) repeats the same steps with the author keys, label and
        // button.
        if (requestCode == 19 && resultCode == 97) { // 书法家
            authorId = data.getStringExtra("authorId");
            authorName = data.getStringExtra("authorName");
            final SharedPreferences prefs =
                    getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppUtils.prefKey("PrintingAuthorId"), authorId);
            editor.putString(AppUtils.prefKey("PrintingAuthorName"), authorName);
            editor.apply();

            ViewHelper.appendAndSetTextView(new StringBuilder("书法家倾向："), authorName, authorNameTextView);

            authorDeleteButton.setVisibility(View.VISIBLE);

        }

        // Font style result (20 with 113) reads the extras keyStyleId and keyStyleName, while the
        // other two branches use extra keys named like their fields.
        if (requestCode == 20 && resultCode == 113) { // 字体风格
            fontStyleId = data.getStringExtra("keyStyleId");
            fontStyleName = data.getStringExtra("keyStyleName");
            final SharedPreferences prefs =
                    getSharedPreferences(MyApplication.PREF_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppUtils.prefKey("PrintingFontStyleId"), fontStyleId);
            editor.putString(AppUtils.prefKey("PrintingFontStyleName"), fontStyleName);
            editor.apply();

            ViewHelper.appendAndSetTextView(new StringBuilder("字体风格倾向："), fontStyleName, fontStyleTextView);

            fontStyleDeleteButton.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onPause() {
        InputMethodManager inputManager =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard with the edit text's window token before pausing, so it is not
        // left showing after the activity leaves the foreground.
        inputManager.hideSoftInputFromWindow(freeStringEditText.getWindowToken(), 0);
        super.onPause();
    }

}
