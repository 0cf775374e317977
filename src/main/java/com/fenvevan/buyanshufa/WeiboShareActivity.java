/*
 * Checks that the package com.sina.weibo is installed, then, if the stored consent flag is set,
 * registers the Weibo SDK and shares the application's cached text, plus a locally stored image
 * when one loads. The activity is its own share callback. The Weibo app returns through
 * onActivityResult, which hands the result intent to the SDK, and the SDK then calls onComplete,
 * onError or onCancel, each of which shows a toast and closes the activity. sendShare relies on
 * weiboApi, shareText and shareImage having been set in onCreate.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityClickListener;
import app.ui.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.List;

/**
 * 本类实现新浪微博分享功能。
 */
public class WeiboShareActivity extends Activity implements WbShareCallback {
    /**
     * Created and registered only on the consent path of onCreate, so it stays null when consent
     * is missing.
     */
    public IWBAPI weiboApi;
    public String shareText = "";
    /**
     * Null when loadLocalBitmap finds no image, which makes onCreate share text only.
     */
    public Bitmap shareImage;
    public int shareCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_weibo_share);
        ((RelativeLayout) findViewById(R.id.wbshare_view)).setOnClickListener(new ActivityClickListener(22, this));

        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        boolean isInstalled = false;

        // Each installed package is compared by exact name, and a null or empty list leaves
        // isInstalled false.
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packName = packageInfoList.get(i).packageName;
                if (packName.equals("com.sina.weibo"))
                    isInstalled = true;
            }
        }

        if (!isInstalled) {
            Toast.makeText(WeiboShareActivity.this, "微博未安装！", Toast.LENGTH_SHORT).show();
            finish();
        }

        SharedPreferences settings = getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, which is handled the same as refused consent.
        boolean isFirstPermited = settings.getBoolean(AppUtils.prefKey("isFirstPermited"), false);

        if (isFirstPermited) {
            // 1. 初始化微博的分享SDK
            AuthInfo authInfo = new AuthInfo(WeiboShareActivity.this, "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The instance must be registered with authInfo before sendShare, because shareMessage
            // is called on this same object.
            weiboApi = WBAPIFactory.createWBAPI(this);
            weiboApi.registerApp(WeiboShareActivity.this, authInfo);

            // 2. 设置发送的多媒体消息
            MyApplication application = (MyApplication) getApplication();
            shareText = application.cacheKey;
            shareImage = application.loadLocalBitmap("weiboshareimage.jpg");

            // A null bitmap selects text-only mode (1), and a loaded bitmap selects mode 0, which
            // attaches the image.
            if (shareImage == null) {
                sendShare(1);
            } else {
                sendShare(0);
            }
            // Goes from 0 to 1 once the first share request has been sent.
            shareCount++;
        } else {
            Toast toast = Toast.makeText(WeiboShareActivity.this, "您在首次使用未同意隐私政策，根据相关法规，微博不能正常使用，抱歉！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            finish();
        }
    }

    /**
     * A value of 0 attaches shareImage as an ImageObject, and any other value sends only the text.
     */
    public final void sendShare(int isSingleText) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        weiboMessage.textObject = textObject;
        if (isSingleText == 0) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageData(shareImage);
            weiboMessage.imageObject = imageObject;
        }
        weiboApi.shareMessage(this, weiboMessage, true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // doResultIntent passes the returned data to the SDK, which answers through this
        // activity's callback methods. Without a registered API there is nothing to dispatch, so
        // the activity closes.
        if (weiboApi != null)
            weiboApi.doResultIntent(data, this);
        else
            finish();
    }

    @Override
    public final void onComplete() {
        Toast.makeText(WeiboShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onError(UiError uiError) {
        // The SDK's errorMessage is appended so the toast shows why the share failed.
        Toast.makeText(WeiboShareActivity.this, "分享失败:" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(WeiboShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        finish();
    }
}
