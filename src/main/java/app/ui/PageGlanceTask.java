package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PageGlanceActivity;
import com.fenvevan.buyanshufa.PageImageView;
import com.fenvevan.buyanshufa.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PageGlanceTask implements Runnable {
    public final PageGlanceActivity activity;
    public final int mode;

    public PageGlanceTask(PageGlanceActivity pageGlanceActivity, int i) {
        this.mode = i;
        this.activity = pageGlanceActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                PageGlanceActivity pageGlanceActivity = this.activity;
                String str = pageGlanceActivity.pageInfoHead;
                Handler handler = pageGlanceActivity.itemListener;
                if (str == "" || pageGlanceActivity.pageInfoTail == "") {
                    String postApi = ((MyApplication) pageGlanceActivity.getApplication()).postApi(pageGlanceActivity.bookId + "&" + ((PageItem) pageGlanceActivity.fromSource.get(pageGlanceActivity.isExpanded)).id, "api10117.php", true, 0);
                    if (postApi == null) {
                        handler.sendMessage(handler.obtainMessage());
                        return;
                    }
                    if (postApi != "") {
                        String[] split = postApi.split("_");
                        if (split.length == 2) {
                            pageGlanceActivity.pageInfoTail = split[1];
                            pageGlanceActivity.pageInfoHead = split[0];
                        }
                    }
                    handler.sendMessage(handler.obtainMessage());
                    return;
                }
                handler.sendMessage(handler.obtainMessage());
                return;
            case 1:
                this.activity.pageScrollView.fullScroll(66);
                return;
            case 2:
                PageGlanceActivity pageGlanceActivity2 = this.activity;
                pageGlanceActivity2.pageInfoTail = "";
                pageGlanceActivity2.pageInfoHead = "";
                if (!pageGlanceActivity2.pagesLoaded) {
                    String postApi2 = ((MyApplication) pageGlanceActivity2.getApplication()).postApi(pageGlanceActivity2.bookId, "api10041.php", true, 0);
                    boolean parsed = false;
                    if (postApi2 != null && !postApi2.equals("")) {
                        int parseInt = Integer.parseInt(pageGlanceActivity2.bookType);
                        int i = 2;
                        if (parseInt < 2) {
                            i = 1;
                        }
                        try {
                            JSONArray jSONArray = new JSONArray(postApi2);
                            int length = jSONArray.length();
                            for (int i2 = 0; i2 < length; i2++) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                                PageItem pageItem = new PageItem(jSONObject.getInt("page"), jSONObject.getInt("height"), jSONObject.getInt("width"), i, jSONObject.getString("Path"), jSONObject.getString("thumb"));
                                pageGlanceActivity2.fromSource.add(pageItem);
                            }
                            parsed = true;
                        } catch (Exception unused) {
                        }
                    }
                    if (!parsed) {
                        pageGlanceActivity2.pageHandler.sendEmptyMessage(0);
                        return;
                    }
                    if (pageGlanceActivity2.cameraVolume == 3) {
                        int size = pageGlanceActivity2.fromSource.size();
                        int i3 = 0;
                        while (true) {
                            if (i3 >= size) {
                                break;
                            } else if (((PageItem) pageGlanceActivity2.fromSource.get(i3)).id == pageGlanceActivity2.currentPageId) {
                                pageGlanceActivity2.isExpanded = i3;
                                break;
                            } else {
                                i3++;
                            }
                        }
                    } else {
                        pageGlanceActivity2.isExpanded = 0;
                        pageGlanceActivity2.currentPageId = ((PageItem) pageGlanceActivity2.fromSource.get(0)).id;
                    }
                    pageGlanceActivity2.pagesLoaded = true;
                }
                String charSequence = ((PageItem) pageGlanceActivity2.fromSource.get(pageGlanceActivity2.isExpanded)).name.toString();
                pageGlanceActivity2.calligraphyImageView = (PageImageView) pageGlanceActivity2.findViewById(R.id.div_main);
                Bitmap bitmap = (Bitmap) pageGlanceActivity2.bitmapCache.get(charSequence);
                MyApplication myApplication = (MyApplication) pageGlanceActivity2.getApplication();
                if (bitmap == null) {
                    String upperCase = appUtils.md5(charSequence).toUpperCase();
                    String str2 = pageGlanceActivity2.getApplicationContext().getFilesDir().getPath() + "/" + appUtils.md5(pageGlanceActivity2.bookId + pageGlanceActivity2.bookTag) + "/";
                    if (new File(str2, upperCase).exists()) {
                        bitmap = MyApplication.loadZippedBitmap(str2, upperCase);
                        if (bitmap == null && MyApplication.isNetworkAvailable(pageGlanceActivity2)) {
                            bitmap = myApplication.fetchCharBitmap(charSequence);
                            if (bitmap != null) {
                                File file = new File(str2);
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                myApplication.saveThumbnail(bitmap, str2, upperCase);
                            }
                        }
                    } else {
                        bitmap = myApplication.fetchCharBitmap(charSequence);
                        if (bitmap != null) {
                            File file2 = new File(str2);
                            if (!file2.exists()) {
                                file2.mkdir();
                            }
                            myApplication.saveThumbnail(bitmap, str2, upperCase);
                        }
                    }
                    if (bitmap != null) {
                        pageGlanceActivity2.bitmapCache.put(charSequence, bitmap);
                    }
                }
                if (bitmap != null) {
                    pageGlanceActivity2.pageBitmap = bitmap;
                    pageGlanceActivity2.pageHandler.sendEmptyMessage(1);
                    return;
                }
                pageGlanceActivity2.pageHandler.sendEmptyMessage(0);
                return;
            default:
                PageGlanceActivity pageGlanceActivity3 = this.activity;
                if (pageGlanceActivity3.compositeView.saveToGallery(R.drawable.squareback2, pageGlanceActivity3.getString(R.string.page_save_dir))) {
                    pageGlanceActivity3.saveMessage = "图片保存成功！";
                } else {
                    pageGlanceActivity3.saveMessage = "图片保存失败！";
                }
                Handler handler2 = pageGlanceActivity3.saveHandler;
                handler2.sendMessage(handler2.obtainMessage());
                return;
        }
    }
}
