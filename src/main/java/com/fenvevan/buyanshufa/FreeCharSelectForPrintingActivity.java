/*
 * Lets the user pick candidate characters from stored images for a printed combination, once
 * image-read permission is in place. onCreate goes on only on the first request or when either
 * storage permission is already granted. If permission is still missing it asks for the one that
 * fits the API level. Otherwise it sets the title, wires the buttons and grid, attaches a
 * ThumbnailAdapter2 and starts a CharLoadTask. When the permission request ends, the activity
 * restarts itself if either permission is now held, so onCreate runs again and reaches the setup
 * branch. If neither is held, it finishes with a toast.
 */
package com.fenvevan.buyanshufa;

import app.ui.ViewHelper;
import app.ui.ActivityMessageHandler;
import app.ui.CharLoadTask;
import app.ui.FreeCharSelectItemListener;
import app.ui.ThumbnailAdapter2;
import app.ui.AppUtils;
import app.ui.CombineRunnable;
import app.ui.PickerClickListener;
import app.ui.LoadingDialog;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import androidx.core.app.ActivityCompat;

public class FreeCharSelectForPrintingActivity extends Activity {

    public final ArrayList selectedItems = new ArrayList<>();
    public GridView photoWall;
    public ThumbnailAdapter2 adapter;
    public Gallery gallery;
    public TextView pictureSelectText;
    public CharLoadTask loadTask = null;
    public LoadingDialog progressDialog = null;
    public static final int DEFAULT_FROM = 0;
    /**
     * Copied from the launching intent's "from" extra; 11 selects the hard-pen title and any other
     * value selects the brush title.
     */
    public int source;
    public final CombineRunnable clickListener = new CombineRunnable(3, this);
    public final ActivityMessageHandler scrollListener = new ActivityMessageHandler(this, 5);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        ViewHelper.applyWindowFlags(getWindow(), 67108864, 1280, Integer.MIN_VALUE, 0);
        //加载布局文件
        setContentView(R.layout.activity_free_char_select_for_printing);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a missing "from" key yields 0.
        source = this.getIntent().getExtras().getInt("from");
        SharedPreferences sharedPreferences = getSharedPreferences(MyApplication.PREF_NAME, 0);
        // The flag defaults to true when nothing is stored under the key, so a first run always
        // reaches the permission request.
        boolean isFirstRequest = sharedPreferences.getBoolean(AppUtils.keyFor("isFirstPermited"), true);
        // When none of the three conditions holds, only a long toast is shown and the activity
        // stays open without its grid being set up.
        if (isFirstRequest || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                // On API 33 and above only READ_MEDIA_IMAGES is asked for; both requests use code
                // 8888, which onRequestPermissionsResult checks.
                if (currentApiVersion >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {//申请存储读取权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 8888);
                } else if (currentApiVersion < 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//申请存储读取权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 8888);
                } else {
                    String title;
                    TextView title_textview = (TextView) findViewById(R.id.title_textview);
                    if (source == 11)
                        title = "硬笔候选字选择";
                    else
                        title = "毛笔候选字选择";
                    title_textview.setText(title);
                    TextView start_joint_pic_textview = (TextView) findViewById(R.id.start_joint_pic_textview);
                    start_joint_pic_textview.setText("生成>");
                    start_joint_pic_textview.setOnClickListener(new PickerClickListener(this, 0));
                    ImageView picture_select_back = (ImageView) findViewById(R.id.picture_select_back);
                    picture_select_back.setOnClickListener(new PickerClickListener(this, 1));
                    gallery = (Gallery) findViewById(R.id.Gallery_SelectedPicture);
                    pictureSelectText = (TextView) findViewById(R.id.picture_select_text);
                    photoWall = (GridView) findViewById(R.id.photo_wall);
                    photoWall.setOnItemClickListener(new FreeCharSelectItemListener(this, 1));
                    adapter = new ThumbnailAdapter2(2);
                    // The adapter gets its list and application context before it is attached to
                    // the grid.
                    adapter.items = new ArrayList<>();
                    adapter.context = this.getApplication();
                    photoWall.setAdapter(adapter);
                    // The load task starts only after photoWall has its adapter.
                    loadTask = new CharLoadTask(0, this);
                    loadTask.execute();
                }
        } else {
            Toast toast = Toast.makeText(this, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例应用的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8888) {
            // Either permission counts as granted, whichever one was asked for.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                // Finishing and relaunching with the same intent keeps the "from" extra, so the
                // new instance sets the same title.
                finish();
                startActivity(getIntent());
            } else {
                Toast.makeText(this,
                        "存储权限获取失败，本页功能无法使用！",
                        Toast.LENGTH_SHORT).show();
                // On denial the activity closes after a short toast.
                finish();
            }
        }
    }
}
