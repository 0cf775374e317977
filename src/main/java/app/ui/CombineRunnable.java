package app.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import com.fenvevan.buyanshufa.BuyPointsEntranceActivity;
import com.fenvevan.buyanshufa.CalligraphyImageView;
import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.GridCombinePatternActivity;
import com.fenvevan.buyanshufa.KuanInputActivity;
import com.fenvevan.buyanshufa.MainActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.QuestionAnswerActivity;
import com.fenvevan.buyanshufa.SealDictionaryExtendPictureShowActivity;
import com.fenvevan.buyanshufa.ShufaClassActivity;
import com.fenvevan.buyanshufa.UpDownCompareActivity;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CombineRunnable implements Runnable {
    public final int kind;
    public final Object host;

    public CombineRunnable(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                BuyPointsEntranceActivity activity = (BuyPointsEntranceActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                String response = app.postApi("" + activity.wxInstalled, "api10309.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject links = new JSONObject(response);
                        activity.shareText = links.getString("taobaoPoint");
                        activity.shareUrl = links.getString("weidianShop");
                        activity.pendingUrl = links.getString("weidianPoint");
                        activity.linkUrl = links.getString("weidianForever");
                    } catch (JSONException e) {
                    }
                }
                activity.clickListener.sendEmptyMessage(0);
                return;
            }
            case 2: {
                CalligraphyImageView view = (CalligraphyImageView) host;
                if (MyApplication.isNetworkAvailable(view.getContext())) {
                    MyApplication app = (MyApplication) view.getContext().getApplicationContext();
                    app.postApi(Build.MANUFACTURER + "&" + Build.MODEL + "&" + Build.VERSION.RELEASE + "&1", "api10031.php", false, 0);
                }
                return;
            }
            case 3: {
                FreeCharSelectForPrintingActivity activity = (FreeCharSelectForPrintingActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                if (activity.source == 11) {
                    app.refreshBookAccess();
                    if (!app.canPrintAll) {
                        activity.scrollListener.sendEmptyMessage(152);
                        return;
                    }
                } else {
                    app.refreshSvipStatus();
                    if (!app.hasSpecialAccess) {
                        activity.scrollListener.sendEmptyMessage(152);
                        return;
                    }
                }
                int count = activity.selectedItems.size();
                for (int i = 0; i < count; i++) {
                    PictureSettings item = (PictureSettings) activity.selectedItems.get(i);
                    Bitmap picture = null;
                    if (item.imageUri != null) {
                        try (InputStream stream = activity.getContentResolver().openInputStream(item.imageUri)) {
                            picture = BitmapFactory.decodeStream(stream);
                        } catch (Exception e) {
                        }
                    } else {
                        picture = BitmapFactory.decodeFile(item.titleText);
                    }
                    if (picture == null) {
                        activity.scrollListener.sendEmptyMessage(153);
                        return;
                    }
                    Bitmap square = BitmapUtil.cropToSquare(picture);
                    BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, square), app.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                    Bitmap mask = BitmapUtil.cleanBinaryMask(Color.BLACK, BitmapUtil.scaleTo(500, 500, square));
                    BitmapUtil.saveWatermarkedPng(mask, app.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasg" + i));
                }
                activity.scrollListener.sendEmptyMessage(count);
                return;
            }
            case 4: {
                GridCombinePatternActivity activity = (GridCombinePatternActivity) host;
                SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                try {
                    int size = 600;
                    Bitmap page = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE, page);
                    RectF frame = new RectF(0, 0, size, size);
                    if (activity.sourceBitmap != null) {
                        canvas.drawBitmap(activity.sourceBitmap, null, frame, null);
                    }
                    Paint paint = new Paint();
                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(new DashPathEffect(new float[]{10, 4}, 1));
                    BitmapUtil.drawGridByFlags(canvas, paint, frame, prefs.getInt(AppUtils.prefKey("GridCombine"), 1));
                    paint.setPathEffect(null);
                    canvas.drawRect(frame, paint);
                    activity.resultBitmap = page;
                    activity.frameClickHelper.sendEmptyMessage(0);
                } catch (OutOfMemoryError e) {
                    activity.frameClickHelper.sendEmptyMessage(1);
                }
                return;
            }
            case 7: {
                KuanInputActivity activity = (KuanInputActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                activity.items.clear();
                String query = activity.freeBookName + "&" + activity.keyStyleId + "&" + activity.authorId + "&" + activity.bookId;
                String response = app.exchangeToken.equals("")
                        ? app.postApi(query, "api13099.php", true, 0)
                        : app.postApi(query + "&" + app.exchangeToken, "api13100.php", true, 0);
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            activity.items.add(new WorkInfo(object.getString("id"), "", "", "", object.getString("oChar"), "", "", "", object.getString("Path"), "", "", "", "0", "0", "0", "0"));
                        }
                    } catch (JSONException e) {
                    }
                }
                activity.searchClickListener.sendEmptyMessage(0);
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) host;
                int result = 1;
                if (MyApplication.isNetworkAvailable(activity)) {
                    MyApplication app = (MyApplication) activity.getApplication();
                    SharedPreferences prefs = activity.getSharedPreferences(MyApplication.PREF_NAME, 0);
                    activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    boolean hasWeixin = activity.wxApi.isWXAppInstalled();
                    int canOpen = hasWeixin && !prefs.getBoolean(AppUtils.prefKey("isPermitLaunchAddFrameMiniProgram"), false) ? 1 : 0;
                    String params = canOpen + "&" + (hasWeixin ? 1 : 0);
                    String response = app.userType == 0
                            ? app.postApi(params, "api16001.php", true, 0)
                            : app.postApi(params + "&" + app.exchangeToken, "api17001.php", true, 0);
                    if (response != null && !response.equals("")) {
                        try {
                            JSONObject advert = new JSONObject(response);
                            activity.defaultText = advert.getString("moreURL");
                            activity.moreText = advert.getString("typeName");
                            activity.channelId = advert.getString("moreAdvId");
                            if (!activity.moreText.equals("100") || !activity.channelId.equals("-1000")) {
                                Bitmap picture = MyApplication.downloadBitmap(MyApplication.serverAddress("https://static.example/" + advert.getString("picURL")));
                                if (picture != null) {
                                    activity.advBitmap = picture;
                                    app.saveLocalBitmap("localadvpic.png", picture, 100, true);
                                    result = 0;
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
                activity.pageChangeListener.sendEmptyMessage(result);
                return;
            }
            case 9:
                MainActivity.hideAdvView(((SplashHandler) host).activity);
                return;
            case 11: {
                QuestionAnswerActivity activity = (QuestionAnswerActivity) host;
                activity.pendingHandler.dismiss();
                activity.questionEdittext.setText("");
                return;
            }
            case 12: {
                QuestionAnswerActivity activity = (QuestionAnswerActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                String question = activity.questionEdittext.getText().toString();
                String response = app.postApi(question, "api10104.php", true, 0);
                if (response != null && response.equals("ITSOK")) {
                    activity.runOnUiThread(new CombineRunnable(11, activity));
                } else {
                    activity.dialogHandler.sendEmptyMessage(0);
                }
                return;
            }
            case 13: {
                SealDictionaryExtendPictureShowActivity activity = (SealDictionaryExtendPictureShowActivity) host;
                int result = 0;
                if (activity.extPicUrl != null && !activity.extPicUrl.equals("") && !activity.extPicUrl.equals("null")) {
                    activity.pageBitmap = MyApplication.downloadBitmap(MyApplication.serverAddress("https://static.example/" + activity.extPicUrl));
                    result = activity.pageBitmap == null ? 2 : 1;
                }
                activity.pageLoadUIHandler.sendEmptyMessage(result);
                return;
            }
            case 14: {
                BigPictureClickListener3 listener = (BigPictureClickListener3) host;
                ((MyApplication) listener.activity.getApplication()).saveCharInfo(true);
                return;
            }
            case 15: {
                ShufaClassActivity activity = (ShufaClassActivity) host;
                MyApplication app = (MyApplication) activity.getApplication();
                String response = app.postApi(activity.fromType > 0 ? "" + activity.fromType : "", "api10113.php", true, 0);
                activity.itemList.clear();
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, Object> row = new HashMap<>();
                            row.put("id", object.optString("id"));
                            row.put("name", object.optString("name"));
                            row.put("teacher", object.optString("teacher", activity.teacherName));
                            row.put("url", object.optString("url"));
                            activity.itemList.add(row);
                        }
                    } catch (JSONException e) {
                    }
                }
                activity.unusedListener.sendEmptyMessage(activity.itemList.size() > 0 ? 1 : 0);
                return;
            }
            case 16: {
                ToolsFragment fragment = (ToolsFragment) host;
                MyApplication app = (MyApplication) fragment.getActivity().getApplication();
                app.loadUserInfo(false);
                fragment.handler.sendEmptyMessage(app.loggedIn ? 1 : 2);
                return;
            }
            default: {
                UpDownCompareActivity activity = (UpDownCompareActivity) host;
                Bitmap picture = ((MyApplication) activity.getApplication()).fetchCharImage(activity.charId, true);
                if (picture == null) {
                    activity.backgroundTask.sendEmptyMessage(1);
                    return;
                }
                activity.originalBitmap = picture;
                activity.backgroundTask.sendEmptyMessage(0);
                return;
            }
        }
    }
}
