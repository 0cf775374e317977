/*
 * Collects options for a search: a count from the launching intent, an up/down radio choice, free
 * text, and optional book, author and font-style preferences. onCreate closes with a toast when
 * there is no network. Otherwise it reads the EmptyCharNumber and JointStyle extras, gives each
 * preference id the same fixed value and hides the three delete buttons. It attaches
 * KuanInputClickListener instances with codes 0 to 7 to the back button, the delete buttons, the
 * selection rows and the search button. Each picker answers through onActivityResult, which stores
 * the chosen id, shows its name after a fixed label and reveals the matching delete button.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.CombineRunnable;
import app.ui.KuanInputClickListener;
import app.ui.LoadingDialog;
import app.ui.UpCommentsCheckListener;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class KuanInputActivity extends Activity{

    public static final int DEFAULT_ZERO = 0;
    public Intent intent;
    public LoadingDialog dialog = null;
    public final ArrayList items = new ArrayList();
    /**
     * Count taken from the EmptyCharNumber extra, 0 when absent, and shown in
     * emptyCharNumberEditText.
     */
    public int emptyCharNumber = DEFAULT_ZERO;
    public EditText emptyCharNumberEditText;
    public EditText freeStringEditText;
    /**
     * Decides which radio button starts checked; with false, the down button is checked.
     */
    public boolean isUpCommentsFirst = false;
    public TextView fontStyleTextView;
    public TextView authorNameTextView;
    public TextView freeBookNameTextView;
    /**
     * Ids of the chosen preferences. Each starts at 9999999 in onCreate and is replaced by a
     * picker result.
     */
    public String keyStyleId;
    public String authorId;
    public String bookId;
    public String freeBookName;
    public ImageView fontStyleDeleteButton;
    public ImageView authorDeleteButton;
    public ImageView bookDeleteButton;
    
    public final CombineRunnable clickListener = new CombineRunnable(7, this);
    public final ActivityMessageHandler searchClickListener = new ActivityMessageHandler(this, 10);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_kuan_input);
        if (!MyApplication.isNetworkAvailable(this)) {
            String mymsg = AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB");
            Toast toast = Toast.makeText(this, mymsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.finish();
        } else {
            intent = getIntent();
            // Both extras default to 0 when the launching intent lacks them.
            emptyCharNumber = intent.getIntExtra("EmptyCharNumber", DEFAULT_ZERO);
            int jointStyle = intent.getIntExtra("JointStyle", DEFAULT_ZERO);

            ((ImageView) findViewById(R.id.back)).setOnClickListener(new KuanInputClickListener(this, 0));

            // Both buttons are set explicitly, so exactly one starts checked, matching
            // isUpCommentsFirst.
            RadioButton u_button = findViewById(R.id.upcomments);
            u_button.setChecked(isUpCommentsFirst);

            RadioButton d_button = findViewById(R.id.downcomments);
            d_button.setChecked(!isUpCommentsFirst);

            RadioGroup group = findViewById(R.id.radioGroup_comment);
            group.setOnCheckedChangeListener(new UpCommentsCheckListener(this));

            fontStyleTextView = (TextView) findViewById(R.id.font_style_textview);
            authorNameTextView = (TextView) findViewById(R.id.author_name_textview);
            freeBookNameTextView = (TextView) findViewById(R.id.freebook_name_textview);

            keyStyleId = "9999999";
            authorId = "9999999";
            bookId = "9999999";

            fontStyleDeleteButton = (ImageView) findViewById(R.id.fontstyle_delete_btn);
            // Each delete button stays hidden until onActivityResult receives a choice for its
            // row.
            fontStyleDeleteButton.setVisibility(View.GONE);
            fontStyleDeleteButton.setOnClickListener(new KuanInputClickListener(this, 1));
            
            authorDeleteButton = (ImageView) findViewById(R.id.author_delete_btn);
            authorDeleteButton.setVisibility(View.GONE);
            authorDeleteButton.setOnClickListener(new KuanInputClickListener(this, 2));
            
            bookDeleteButton = (ImageView) findViewById(R.id.book_delete_btn);
            bookDeleteButton.setVisibility(View.GONE);
            bookDeleteButton.setOnClickListener(new KuanInputClickListener(this, 3));
            
            LinearLayout authorSelectLL = findViewById(R.id.author_select_ll);
            authorSelectLL.setOnClickListener(new KuanInputClickListener(this, 4));
            
            LinearLayout freebookSelectLL = findViewById(R.id.freebook_select_ll);
            freebookSelectLL.setOnClickListener(new KuanInputClickListener(this, 5));
            
            LinearLayout fontSelectLL = findViewById(R.id.font_select_ll);
            fontSelectLL.setOnClickListener(new KuanInputClickListener(this, 6));
            
            freeStringEditText = (EditText) findViewById(R.id.free_string_edit_text);
            // Text starts at the top, wraps onto several lines and does not scroll sideways.
            freeStringEditText.setGravity(Gravity.TOP);
            freeStringEditText.setSingleLine(false);
            freeStringEditText.setHorizontallyScrolling(false);

            emptyCharNumberEditText = (EditText) findViewById(R.id.u_account);
            emptyCharNumberEditText.setText(emptyCharNumber + "");
            
            // For joint styles 4 and 6, the count is shown but cannot be edited.
            if (jointStyle == 4 || jointStyle == 6) {
                emptyCharNumberEditText.setEnabled(false);
            }

            TextView freeSearchTextView = (TextView) findViewById(R.id.free_search_button);
            freeSearchTextView.setOnClickListener(new KuanInputClickListener(this, 7));
        }
    }

    /**
     * Each branch needs both the request code and the result code to match: 18/81 sets the book,
     * 19/97 the author and 20/113 the font style. Any other pair, including a cancelled picker,
     * leaves the fields as they are.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == 81) {
            // The id and name come from the returned intent's extras; the name is shown after a
            // fixed label.
            bookId = data.getStringExtra("bookId");
            String bookName = data.getStringExtra("bookName");
            freeBookNameTextView.setText("碑帖倾向：" + bookName);
            bookDeleteButton.setVisibility(View.VISIBLE);
        }
        if (requestCode == 19 && resultCode == 97) {
            authorId = data.getStringExtra("authorId");
            String authorName = data.getStringExtra("authorName");
            authorNameTextView.setText("书法家倾向：" + authorName);
            authorDeleteButton.setVisibility(View.VISIBLE);
        }
        if (requestCode == 20 && resultCode == 113) {
            keyStyleId = data.getStringExtra("keyStyleId");
            String keyStyleName = data.getStringExtra("keyStyleName");
            fontStyleTextView.setText("字体风格倾向：" + keyStyleName);
            fontStyleDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the soft keyboard tied to freeStringEditText's window before pausing.
     */
    @Override
    public final void onPause() {
        ((InputMethodManager) this.getSystemService("input_method")).hideSoftInputFromWindow(freeStringEditText.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Closes without setting a result.
     */
    @Override
    public final void onBackPressed() {
        this.finish();
    }
}
