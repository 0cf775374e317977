package com.fenvevan.buyanshufa;

import app.ui.ActionClickListener2;
import app.ui.AppUtils;
import app.ui.BookRecord;
import app.ui.DictionaryClickListener;
import app.ui.DictionaryHandler;
import app.ui.ItemAdapter;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ScrollDispatcher;
import app.ui.SealDictionaryTask;
import app.ui.ViewHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SealDictionaryActivity extends Activity {
    public final String[] countNames = {"全部字数", "一字印", "二字印", "三字印", "四字印", "五字及以上"};
    public final String[] colorNames = {"全部颜色", "朱文", "白文", "朱白"};
    public final String[] shapeNames = {"全部形状", "方形", "长方", "圆形", "椭圆", "异形"};
    public final String[] purposeNames = {"全部用途", "姓名印", "字号印", "斋馆印", "收藏印", "鉴赏印", "闲章", "肖形印"};
    public int countId = 0, colorId = 0, shapeId = 0, purposeId = 0;
    public PopupWindow countPopup = null, colorPopup = null, shapePopup = null, purposePopup = null, sortPopup = null;
    public TextView charCountView, colorView, shapeView, purposeView, dynastyView;
    public View footerView;
    public EditText searchInput;
    public ListView sealListView;
    public ItemAdapter sealAdapter;
    public final ArrayList<BookRecord> sealList = new ArrayList<BookRecord>();
    public String searchKeyword = "", dynastyName;
    public int pageIndex = 1, sortType, dynastyId, charCountFilter = 0, fromType;
    public boolean allLoaded = false, includeAll = true, loading = false, refreshing = false, searching = false;
    public LoadingDialog loadingDialog = null;

    public final SealDictionaryTask pickColorTask = new SealDictionaryTask(this, 0);
    public final DictionaryHandler colorPopupListener = new DictionaryHandler(this, 0);
    // 加载更多
    public final SealDictionaryTask shapePickHandler = new SealDictionaryTask(this, 1);
    public final DictionaryHandler shapePopupListener = new DictionaryHandler(this, 1);
    public final SealDictionaryTask loadTask = new SealDictionaryTask(this, 2);
    public final DictionaryHandler purposePopupListener = new DictionaryHandler(this, 2);

    public static boolean fetchSeals(SealDictionaryActivity activity) {
        if (activity.allLoaded) {
            return false;
        }
        String postData = activity.pageIndex + "&20&" + activity.sortType + "&" + activity.dynastyId + "&" + activity.countId
                + "&" + activity.colorId + "&" + activity.shapeId + "&" + activity.purposeId;
        if (!activity.searchKeyword.isEmpty()) {
            postData = postData + "&" + activity.searchKeyword;
        }
        String jsonResult = ((MyApplication) activity.getApplication()).postApi(postData, "api10077.php", true, 0);
        if (jsonResult == null) {
            return false;
        }
        if (jsonResult.equals("")) {
            activity.allLoaded = true;
            return true;
        }
        try {
            JSONArray data = new JSONArray(jsonResult);
            int l = data.length();
            for (int i = 0; i < l; i++) {
                JSONObject sub = data.getJSONObject(i);
                int numTimes = Integer.parseInt(sub.getString("times"));
                String times = numTimes > 9999 ? numTimes / 10000 + "万" : (numTimes < 9999 && numTimes > 999 ? numTimes / 1000 + "千" : "" + numTimes);
                int size = Integer.parseInt(sub.getString("size"));
                activity.sealList.add(new BookRecord(sub.getString("id"), sub.getString("simp"), sub.getString("trad"), sub.getString("author"),
                        sub.getString("dynasty"), sub.getString("purpose"), times, (int) (size * 25.4 / 300), sub.getString("filePath")));
            }
            activity.pageIndex++;
            if (l < 20) {
                activity.allLoaded = true;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        setContentView(R.layout.activity_seal_dictionary);
        fromType = getIntent().getIntExtra("From", 0);
        SharedPreferences prefs = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        sortType = prefs.getInt(AppUtils.prefKey("SealDicSortType"), 1);
        dynastyId = prefs.getInt(AppUtils.prefKey("SealDynastyId"), 1);
        dynastyName = prefs.getString(AppUtils.prefKey("SealDynastyName"), "全部");

        ((ImageView) findViewById(R.id.seal_dic_back)).setOnClickListener(new DictionaryClickListener(this, 0));
        TextView sortText = (TextView) findViewById(R.id.search_sort_type_textview);
        if (sortType == 2) {
            sortText.setText("年代排序");
        } else if (sortType == 3) {
            sortText.setText("拼音排序");
        } else {
            sortText.setText("热度排序");
        }
        sortText.setOnClickListener(new ActionClickListener2(this, 7, sortText));
        dynastyView = (TextView) findViewById(R.id.start_dynasty_textview);
        if (dynastyId == 1) {
            dynastyView.setText("全部朝代");
        } else {
            dynastyView.setText("从" + dynastyName + "始");
        }
        dynastyView.setOnClickListener(new DictionaryClickListener(this, 1));
        charCountView = (TextView) findViewById(R.id.seal_count_textview);
        charCountView.setText(countNames[countId]);
        charCountView.setOnClickListener(new DictionaryClickListener(this, 2));
        colorView = (TextView) findViewById(R.id.seal_color_textview);
        colorView.setText(colorNames[colorId]);
        colorView.setOnClickListener(new DictionaryClickListener(this, 4));
        shapeView = (TextView) findViewById(R.id.seal_shape_textview);
        shapeView.setText(shapeNames[shapeId]);
        shapeView.setOnClickListener(new DictionaryClickListener(this, 5));
        purposeView = (TextView) findViewById(R.id.seal_purpose_textview);
        purposeView.setText(purposeNames[purposeId]);
        purposeView.setOnClickListener(new DictionaryClickListener(this, 6));

        searchInput = (EditText) findViewById(R.id.sealSearch_edittext);
        ((ImageView) findViewById(R.id.seal_search_delete)).setOnClickListener(new DictionaryClickListener(this, 3));
        ((TextView) findViewById(R.id.searchButton)).setOnClickListener(new DictionaryClickListener(this, 7));
        sealListView = (ListView) findViewById(R.id.seal_listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        sealListView.setOnScrollListener(new ScrollDispatcher(12, this));
        sealListView.setOnItemClickListener(new ItemClickDispatcher(25, this));
        if (!MyApplication.isNetworkAvailable(this)) {
            Toast toast = Toast.makeText(this, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Thread(loadTask).start();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onPause() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        super.onPause();
    }
}
