/*
 * Loads thumbnails on a background thread for one of three hosts and feeds them to that host's
 * adapter, with mode choosing both the host type and the loading path. doInBackground gathers
 * images from MediaStore, a folder on external storage, the application's bitmapCache, files in
 * tempDir or the network, and sends each finished item through publishProgress as a one-element
 * array. onProgressUpdate then runs on the UI thread and appends those items to the host's
 * adapter. A reload of one selected position skips the adapter and hands its bitmap to a
 * TaskRunnable on the UI thread. The two lookup helpers share bitmapCache, keyed by character
 * text.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvevan.buyanshufa.FreeCharSelectForPrintingActivity;
import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.R;

import java.io.File;

/**
 * 字图加载任务，按 {@code mode} 区分宿主对象。
 */
public final class CharLoadTask extends AsyncTask {

    /** 加载模式：0=自由选字图片，1=在线集字网格，其他=拼接页图片选择 */
    public final int mode;
    /**
     * The host object. Its runtime type must match mode because every method casts it without a
     * check: FreeCharSelectForPrintingActivity for 0, OnlineCollectCharPrintingCharGridActivity
     * for 1, and PictureSelectFragment for any other value.
     */
    public final Object target;

    public CharLoadTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Runs off the UI thread and returns null on every path. Results reach the UI only through
     * publishProgress or runOnUiThread, so onPostExecute has nothing to receive.
     */
    @Override
    public final Object doInBackground(Object... arg0) {
        switch (mode) {
            case 0:
                FreeCharSelectForPrintingActivity freeActivity = (FreeCharSelectForPrintingActivity) target;
                // From Android 11 on, images come from a MediaStore query instead of a direct
                // folder scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// 安卓11
                    final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                    // Sorting by DATE_ADDED descending puts the newest images first, so the grid
                    // fills newest to oldest.
                    final String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
                    final ContentResolver resolver = freeActivity.getApplicationContext().getContentResolver();
                    // try-with-resources closes the cursor even if a thumbnail call throws part
                    // way through the loop.
                    try (Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy)) {
                        final int imageCount = imageCursor.getCount();
                        final int imageIdColumn = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
                        for (int i = 0; i < imageCount; i++) {
                            // Moving to an absolute position keeps cursor row i aligned with the
                            // loop counter.
                            imageCursor.moveToPosition(i);
                            final int imageId = imageCursor.getInt(imageIdColumn);
                            // The content Uri identifies the image in this branch, so the
                            // ImageInfo path field stays empty.
                            final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                            final ContentResolver contentResolver = freeActivity.getApplicationContext().getContentResolver();
                            // MICRO_KIND asks the media provider for its smallest stored thumbnail
                            // of this image id.
                            final Bitmap icon = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                            final ImageInfo newItem = new ImageInfo(icon, "", uri);
                            // Each item is published on its own, so the grid grows as thumbnails
                            // arrive. The array is created as ImageInfo[] because onProgressUpdate
                            // casts the whole array to that type.
                            publishProgress(new ImageInfo[]{newItem});
                        }
                    }
                } else {
                    // 获取文件目录列表
                    final String folderPath = Environment.getExternalStorageDirectory() + "/" + freeActivity.getString(R.string.char_save_dir) + "/";
                    File dir = new File(folderPath);
                    // A missing folder is created and nothing is published, so the first run on an
                    // older device shows an empty list.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else {
                        File[] files = dir.listFiles();
                        // listFiles returns null when the path is not a readable directory, and
                        // that case also publishes nothing.
                        if (files != null) {
                            String[] pathnames = new String[files.length];
                            for (int i = 0; i < files.length; i++) {
                                pathnames[i] = files[i].getPath();
                                // Each file has its own try block, so one file that cannot be
                                // decoded is skipped without ending the scan.
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize 4 keeps every fourth pixel in each direction.
                                    // For example, a 2000x1600 file decodes to about 500x400
                                    // before it is cropped, which keeps memory use low.
                                    options.inSampleSize = 4; // 缩放至1/4
                                    final Bitmap b = BitmapFactory.decodeFile(pathnames[i], options);
                                    // extractThumbnail scales and center-crops to exactly 120x120;
                                    // the larger decoded bitmap is released right after.
                                    final Bitmap icon = ThumbnailUtils.extractThumbnail(b, 120, 120);
                                    b.recycle();// free memory
                                    if (icon != null) {
                                        // Here the file path identifies the image and the Uri is
                                        // null, the reverse of the Android 11 branch.
                                        final ImageInfo newItem = new ImageInfo(icon, pathnames[i], null);
                                        publishProgress(new ImageInfo[]{newItem});
                                    }
                                } catch (final Exception ignored) {
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                final OnlineCollectCharPrintingCharGridActivity activity1 = (OnlineCollectCharPrintingCharGridActivity) target;
                // The count is read once, so entries appended to charList while the loop runs are
                // not loaded in this pass.
                final int rpcCount1 = activity1.charList.size();
                Log.d("buyanlog", "back2.4");
                for (int i = 0; i < rpcCount1; i++) {
                    String text = ((WorkInfo) activity1.charList.get(i)).content;
                    // reloadFlag 0 builds every entry for the adapter. reloadFlag 1 rebuilds only
                    // the entry at selectedPosition and does not publish it.
                    if (activity1.reloadFlag == 0) {
                        Bitmap b1;
                        // The title chooses how the bitmap is made. "-1000" draws the content text
                        // over smallsquareback2 at 80x80. "-10000" and "-100000" load a bitmap
                        // from the content string and scale it to 80x80. Any other title gets the
                        // character image through getCharBitmap.
                        if (((WorkInfo) activity1.charList.get(i)).title.equals("-1000")) {
                            b1 = BitmapUtil.createIconWithText(activity1, R.drawable.smallsquareback2, ((WorkInfo) activity1.charList.get(i)).content, 80, 80, (float)1.2);
                        } else if (((WorkInfo) activity1.charList.get(i)).title.equals("-10000")) {//本地书法
                            b1 = BitmapUtil.loadBitmap(((WorkInfo) activity1.charList.get(i)).content);
                            b1 = BitmapUtil.scaleTo(80, 80, b1);
                        } else if (((WorkInfo) activity1.charList.get(i)).title.equals("-100000")) {//本地书法
                            b1 = BitmapUtil.loadBitmap(((WorkInfo) activity1.charList.get(i)).content);
                            b1 = BitmapUtil.scaleTo(80, 80, b1);
                        } else {
                            b1 = getCharBitmap(text);
                        }
                        // Entries whose bitmap could not be made are left out, so the adapter can
                        // end up with fewer items than charList.
                        if (b1 != null) {
                            // The item's name is the entry's title and its path is the entry's
                            // coverUrl.
                            final String caption = ((WorkInfo) activity1.charList.get(i)).title;
                            final String path = ((WorkInfo) activity1.charList.get(i)).coverUrl;
                            final CharListItem newItem = new CharListItem();
                            newItem.bitmap = b1;
                            newItem.name = caption;
                            newItem.path = path;
                            publishProgress(new CharListItem[]{newItem});
                        }
                    } else if (activity1.reloadFlag == 1) {
                        // Only the selected index is rebuilt; every other pass of the loop does
                        // nothing.
                        if (activity1.selectedPosition == i) {
                            Bitmap b1;
                            Log.d("buyanlog", "back2.5");
                            // Uses the same title rules as the full build above.
                            if (((WorkInfo) activity1.charList.get(i)).title.equals("-1000")) {
                                b1 = BitmapUtil.createIconWithText(activity1, R.drawable.smallsquareback2, ((WorkInfo) activity1.charList.get(i)).content, 80, 80, (float) 1.2);
                            } else if (((WorkInfo) activity1.charList.get(i)).title.equals("-10000")) {//本地书法
                                b1 = BitmapUtil.loadBitmap(((WorkInfo) activity1.charList.get(i)).content);
                                b1 = BitmapUtil.scaleTo(80, 80, b1);
                            } else if (((WorkInfo) activity1.charList.get(i)).title.equals("-100000")) {//本地书法
                                b1 = BitmapUtil.loadBitmap(((WorkInfo) activity1.charList.get(i)).content);
                                b1 = BitmapUtil.scaleTo(80, 80, b1);
                            } else {
                                b1 = getCharBitmap(text);
                            }
                            Log.d("buyanlog", "back3");
                            final Bitmap finalB = b1;
                            // The bitmap goes to a TaskRunnable with code 1 on the UI thread
                            // instead of through publishProgress, so onProgressUpdate never sees
                            // this reload.
                            activity1.runOnUiThread(new TaskRunnable(this, 1, finalB));
                        }
                    }
                }
                break;
            default:
                final PictureSelectFragment fragment = (PictureSelectFragment) target;
                // pictureType selects the source. 1 loads device images, 2 loads searchCharInfos
                // with disk caching, and 3 or 4 load searchCharInfos without disk access. Any
                // other value loads nothing.
                if (fragment.jointActivity.pictureType == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                        final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
                        final ContentResolver contentResolver = fragment.getActivity().getApplicationContext().getContentResolver();
                        // Same MediaStore query as mode 0, newest first.
                        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder)) {
                            final int imageCount = cursor.getCount();
                            final int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            for (int i = 0; i < imageCount; i++) {
                                cursor.moveToPosition(i);
                                final int imageId = cursor.getInt(imageIdColumn);
                                final Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                                final Bitmap icon = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                                // The image id, as a decimal string, becomes the item's third
                                // field. The path field stays empty and the Uri identifies the
                                // image.
                                final String text = "" + imageId;
                                final CharPicItem newItem = new CharPicItem(icon, "", text, "" ,uri);
                                publishProgress(new CharPicItem[]{newItem});
                            }
                        }
                    } else {
                        // 获取文件目录列表
                        final String folderPath = Environment.getExternalStorageDirectory() + "/" + fragment.getActivity().getString(R.string.char_save_dir) + "/";
                        File dir = new File(folderPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        } else {
                            File[] files = dir.listFiles();
                            if (files != null) {
                                String[] pathnames = new String[files.length];
                                for (int i = 0; i < files.length; i++) {
                                    pathnames[i] = files[i].getPath();
                                    try {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 4; // 缩放至1/4
                                        final Bitmap b = BitmapFactory.decodeFile(pathnames[i], options);
                                        final Bitmap icon = ThumbnailUtils.extractThumbnail(b, 120, 120);
                                        b.recycle();// free memory
                                        if (icon != null) {
                                            final CharPicItem newItem = new CharPicItem(icon, pathnames[i], "", "",null);
                                            publishProgress(new CharPicItem[]{newItem});
                                        }
                                    } catch (final Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                } else if (fragment.jointActivity.pictureType == 2) {
                    final int rpcCount = fragment.jointActivity.searchCharInfos.size();
                    for (int i = 0; i < rpcCount; i++) {
                        String text = ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).content;
                        //取得字的图像，先查缓存和磁盘，再上网取
                        Bitmap b = getThumbnailBitmap(text, true);
                        if (b != null) {
                            final String t = text;
                            final String caption = ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).title;
                            // Entries whose bitmap is null are skipped. Each item carries the
                            // content text and the title, and its fourth field is left empty.
                            final CharPicItem newItem = new CharPicItem(b, t, caption, "",null);
                            publishProgress(new CharPicItem[]{newItem});
                        }
                    }
                } else if ((fragment.jointActivity.pictureType == 3) || (fragment.jointActivity.pictureType == 4)) {
                    final int rpcCount = fragment.jointActivity.searchCharInfos.size();
                    for (int i = 0; i < rpcCount; i++) {
                        // These checks run on every pass because the fragment, its activity and
                        // the list can change on the UI thread while this loop runs. The task ends
                        // quietly as soon as the host is gone or the list has shrunk to i entries
                        // or fewer.
                        if (fragment.jointActivity == null) {return null;}
                        if (fragment.jointActivity.searchCharInfos == null) {return null;}
                        if (fragment.jointActivity.searchCharInfos.size() <= i) {return null;}
                        if (fragment.getActivity() == null) {return null;}
                        String text = ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).content;
                        // Same split as mode 1: reloadFlag 0 publishes every entry, and reloadFlag
                        // 1 reloads only the selected one.
                        if (fragment.reloadFlag == 0) {
                            Bitmap b;
                            if (((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).title.equals("-1000")) {
                                b = BitmapUtil.createIconWithText(fragment.getActivity(), R.drawable.smallsquareback2, ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).content, 80, 80, (float)1.2);
                            }else {
                                //取得字的图像，不读写磁盘
                                b = getThumbnailBitmap(text, false);
                            }
                            if (b != null) {
                                final String t = text;
                                final String caption = ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).title;
                                // coverUrl goes into the fourth field, which the pictureType 2
                                // branch leaves empty.
                                final String caption2 = ((WorkInfo) fragment.jointActivity.searchCharInfos.get(i)).coverUrl;
                                final CharPicItem newItem = new CharPicItem(b, t, caption, caption2,null);
                                publishProgress(new CharPicItem[]{newItem});
                            }
                        } else if (fragment.reloadFlag == 1) {
                            if (fragment.selectedPosition == i) {
                                Bitmap b = getThumbnailBitmap(text, false);
                                final Bitmap finalB = b;
                                // The activity is fetched again right before use, since the
                                // fragment may have been detached during the download.
                                final Activity host = fragment.getActivity();
                                if (host == null) {return null;}
                                // Code 3 labels this single-item reload for the TaskRunnable,
                                // which runs on the UI thread rather than through
                                // onProgressUpdate.
                                host.runOnUiThread(new TaskRunnable(this, 3, finalB));
                            }
                        }
                    }
                }
                break;
        }
        return null;
    }
    
    private void onPublishNoopA(final Object result) {}

    /**
     * Runs on the UI thread once per publishProgress call. The array's element type must match
     * mode, because the array itself is cast.
     */
    @Override
    public final void onProgressUpdate(Object[] values) {
        switch (mode) {
            case 0:
                ImageInfo[] progressPictureSelectValues = (ImageInfo[]) values;
                final FreeCharSelectForPrintingActivity freeActivity = (FreeCharSelectForPrintingActivity) target;
                for (ImageInfo progressPictureSelectValue : progressPictureSelectValues) {
                    final ImageInfo newItem = progressPictureSelectValue;
                    // Calling notifyDataSetChanged after every item keeps the grid in step as
                    // items arrive one at a time.
                    freeActivity.adapter.items.add(newItem);
                    freeActivity.adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                CharListItem[] progressValues = (CharListItem[]) values;
                Log.d("buyanlog", "back4");
                final OnlineCollectCharPrintingCharGridActivity activity1 = (OnlineCollectCharPrintingCharGridActivity) target;
                for (CharListItem progressValue : progressValues) {
                    final CharListItem newItem = progressValue;
                    // Items are appended only during a full load. With reloadFlag 1 the adapter is
                    // still notified, but its list is left as it is.
                    if (activity1.reloadFlag == 0) {
                        activity1.imgAdapter.items.add(newItem);
                    }
                    activity1.imgAdapter.notifyDataSetChanged();
                }
                Log.d("buyanlog", "back5");
                break;
            default:
                CharPicItem[] progressValues2 = (CharPicItem[]) values;
                final PictureSelectFragment fragment = (PictureSelectFragment) target;
                for (CharPicItem progressValue2 : progressValues2) {
                    final CharPicItem newItem = progressValue2;
                    // Same rule as mode 1: only a full load adds items.
                    if (fragment.reloadFlag == 0) {
                        fragment.adapter.items.add(newItem);
                    }
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
    
    private void onPublishNoopB(final Object result) {}

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0: break;
            case 1: break;
            default: break;
        }
    }
    
    private void onPublishNoopC(final Object result) {}

    //获得字图像
    public Bitmap getCharBitmap (String text) {
        final OnlineCollectCharPrintingCharGridActivity activity = (OnlineCollectCharPrintingCharGridActivity) target;
        final MyApplication app = (MyApplication) activity.getApplicationContext();
        // 获取缓存的字体图，若存在图片的话
        Bitmap bitmap1 = (Bitmap) app.bitmapCache.get(text);
        Log.d("buyanlog", "back2.6");
        if (bitmap1 != null) {
            return bitmap1;
        }
        //没有缓存的话，则下载图片
        bitmap1 = MyApplication.downloadBitmap(MyApplication.serverAddress("https://sww.buyanshufa.com/" + text));
        if (bitmap1 == null) {
            return bitmap1;
        }
        // The download is stored only if no entry for the text appeared meanwhile, so an entry put
        // there by other code during the download is kept.
        if (app.bitmapCache.get(text) == null) {
            app.bitmapCache.put(text, bitmap1);
        }
        Log.d("buyanlog", "back2.7");
        return bitmap1;
    }

    // 获得做缩略图的bitmap，先找缓存，再去找磁盘，再去网上找并保存
    public Bitmap getThumbnailBitmap (String text, boolean lineFlag) {
        final PictureSelectFragment fragment = (PictureSelectFragment) target;
        final JointActivity activity = (JointActivity) fragment.getActivity();
        if (activity == null) {return null;}
        final MyApplication app = (MyApplication)activity.getApplicationContext();
        Bitmap b = (Bitmap) app.bitmapCache.get(text);
        // 取本地字体图，先在缓存里找
        if (b != null) {
            return b;// 使用缓存
        } else {
            //缓存没有则在本地磁盘去找，磁盘再找不到才上网找
            String tempBitmapName = AppUtils.hash(text).toUpperCase();//使用hash取名，并转大写
            File saveCharFile = new File(app.tempDir,tempBitmapName);
            // With lineFlag false an existing file is ignored and the image is fetched again.
            if (lineFlag && saveCharFile.exists()) {
                //在程序磁盘中找到该字文件
                b = BitmapUtil.loadBitmap(app.tempDir + tempBitmapName);
            } else {
                //本地找不到，则上网取
                b = app.fetchPageImage(text);
                if (b == null) {
                    return null;//如连网也找不到，则无法显示
                }
                //下载到字体图，作缓存用
                app.bitmapCache.put(text, b);
                //本地剩余空间大于600m，才保存字图片
                if (lineFlag && ((StorageUtils.getAvailableStorage() / 1024) / 1024) > 600) {
                    //存储图片，作永久保存用。
                    BitmapUtil.saveBitmap(b, app.tempDir + tempBitmapName);
                }
            }
        }
        return b;
    }

    /**
     * Lets callers outside the task push values through its progress channel. AsyncTask delivers
     * them to onProgressUpdate on the UI thread, where the array's element type must match mode.
     */
    public static void forwardProgress(CharLoadTask task, Object[] values) {
        task.publishProgress(values);
    }

    /**
     * Behaves exactly like forwardProgress.
     */
    public static void forwardProgressAlt(CharLoadTask task, Object[] values) {
        task.publishProgress(values);
    }
}
