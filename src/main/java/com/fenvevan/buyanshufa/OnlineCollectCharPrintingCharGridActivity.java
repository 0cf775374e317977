/*
 * Shows a grid of characters received as a serialized WorkInfo list, together with style, author
 * and book ids, and loads it through a CharLoadTask started in onCreate. The user can replace a
 * chosen cell in three ways: another character id with a picture URL, a returned file name, or a
 * gallery image. The gallery image is resolved to a file path, scaled, rotated, cropped square and
 * saved. Each replacement edits the charList entry at selectedPosition, sets reloadFlag to 1 and
 * starts a new CharLoadTask. prepareCharBitmaps writes an original and a black version PNG for
 * each index to the application's temp directory, using marker titles to choose the image source.
 */
package com.fenvevan.buyanshufa;

import app.ui.ActivityMessageHandler;
import app.ui.AppUtils;
import app.ui.BitmapResult;
import app.ui.BitmapUtil;
import app.ui.WorkInfo;
import app.ui.CharGridClickListener;
import app.ui.CharGridTask;
import app.ui.CharListItem;
import app.ui.CharLoadTask;
import app.ui.ItemClickDispatcher;
import app.ui.LoadingDialog;
import app.ui.ThumbnailAdapter2;
import app.ui.ViewHelper;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;

public class OnlineCollectCharPrintingCharGridActivity extends Activity {

    public GridView photoWallGridView;

    /**
     * The initial empty list is replaced in onCreate by the serialized extra, and onActivityResult
     * edits its entries in place.
     */
    public ArrayList charList = new ArrayList<>();


    public CharLoadTask mTask = null;
    // 上页传来的倾向值
    public String freeFontStyleId, authorId, bookId;
    public boolean pendingLoaded;

    public int pendingTotal, pendingWidth, pendingHeight, pendingColumn, pendingIndex,
            pendingOffset, pendingMode, pendingRetry;
            
    public ThumbnailAdapter2 imgAdapter;

    public Boolean pendingUseFlag, pendingFlag;

    /**
     * Stays 0 for the load started in onCreate and is set to 1 before every load started after a
     * cell was replaced.
     */
    public int reloadFlag = 0;

    /**
     * Index of the cell being replaced; onActivityResult uses it for both the grid item and
     * charList, so it must point at the tapped cell before another screen returns a result.
     */
    public int selectedPosition;

    public View rootView;

    public static final int defaultFlag = 0;
    public LoadingDialog pendingDialog = null;
    public PopupWindow typeSelectPopup = null;
    public final CharGridTask itemListener0 = new CharGridTask(this, 0);
    public final ActivityMessageHandler itemListener12 = new ActivityMessageHandler(this, 12);
    public final CharGridTask itemListener1 = new CharGridTask(this, 1);
    public final CharGridTask itemListener2 = new CharGridTask(this, 2);
    public final CharGridTask itemListener3 = new CharGridTask(this, 3);

    // 把 start 到 end 之间每个字的图片（原图和黑色版本）保存到临时目录
    public final void prepareCharBitmaps(int start, int end) {
        MyApplication application = (MyApplication) getApplication();
        for (int i = start; i < end; i++) {
            WorkInfo entry = (WorkInfo) charList.get(i);
            Bitmap charBitmap;
            // Title "-1000" means content is text; it is drawn on the square background at 500x500
            // and saved at 500x500.
            if (entry.title.equals("-1000")) {
                Bitmap original = BitmapUtil.renderCharBitmap(this, R.drawable.smallsquareback1,
                        ((WorkInfo) charList.get(i)).content, 500, 500, 1.2f);
                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(500, 500, original),
                        application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, original);
            } else if (entry.title.equals("-10000")) {
                Bitmap original = BitmapUtil.loadBitmap(entry.content);
                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, original),
                        application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, original);
            } else if (entry.title.equals("-100000")) {
                Bitmap original = BitmapUtil.loadBitmap(entry.content);
                BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, original),
                        application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, original);
            } else {
                // 先取缓存
                Bitmap original = (Bitmap) application.bitmapCache.get("printingCharoriginal" + entry.title);
                charBitmap = (Bitmap) application.bitmapCache.get("printingChar" + entry.title);
                // Both cached bitmaps are required; if either is missing the entry is fetched
                // again. The cached original is saved at its stored size, not rescaled to 200x200.
                if (charBitmap != null && original != null) {
                    BitmapUtil.saveWatermarkedPng(original,
                            application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                } else {
                    // Fetch at size 300; a null result and a result whose value is null both lead
                    // to the rendered fallback below.
                    BitmapResult result = application.fetchResourceEntry(300, entry.title);
                    Bitmap loaded;
                    if (result != null) {
                        loaded = (Bitmap) result.value;
                    } else {
                        loaded = null;
                    }
                    if (loaded == null) {
                        // The fallback draws the content text at 300x300 and saves it at 200x200;
                        // it is not cached, so the next call tries the fetch again.
                        Bitmap rendered = BitmapUtil.renderCharBitmap(this, R.drawable.smallsquareback1,
                                ((WorkInfo) charList.get(i)).content, 300, 300, 1.2f);
                        BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, rendered),
                                application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                        charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, rendered);
                    } else {
                        BitmapUtil.saveWatermarkedPng(BitmapUtil.scaleTo(200, 200, loaded),
                                application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasgoriginal" + i));
                        // Only fetched bitmaps go into the cache, so later calls for the same
                        // title take the cached path above.
                        application.bitmapCache.put("printingCharoriginal" + entry.title, loaded);
                        // With layoutId 0 the fetched image is inverted before being recolored
                        // black; any other value is recolored directly.
                        if (result.layoutId == 0) {
                            charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, BitmapUtil.invertBitmap(loaded));
                        } else {
                            charBitmap = BitmapUtil.recolorBitmap(Color.BLACK, loaded);
                        }
                        application.bitmapCache.put("printingChar" + entry.title, charBitmap);
                    }
                }
            }
            // Every branch sets charBitmap, so each index in the range ends with a black version
            // file next to its original.
            BitmapUtil.saveWatermarkedPng(charBitmap,
                    application.tempDir + AppUtils.prefKey("foryingbiSaltafafasdfasg" + i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        final Window win = getWindow();
        ViewHelper.applyWindowFlags(win, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, -2147483648, 0);

        setContentView(R.layout.activity_online_collect_char_printing_char_grid);
        rootView = findViewById(android.R.id.content);

        final ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new CharGridClickListener(this, 3));

        final Bundle bundle = getIntent().getExtras();


        //接收页面传过来的倾向值
        charList = (ArrayList) bundle.getSerializable("SearchCharInformationArray");
        freeFontStyleId = bundle.getString("FreeFontStyleId");
        authorId = bundle.getString("FreeAuthorId");
        bookId = bundle.getString("FreeBookId");

        photoWallGridView = (GridView) findViewById(R.id.photo_wall);
        photoWallGridView.setOnItemClickListener(new ItemClickDispatcher(16, this));

        Context applicationContext = getApplicationContext();
        // The adapter starts with an empty item list and the application context.
        ThumbnailAdapter2 adapter = new ThumbnailAdapter2(0);
        adapter.items = new ArrayList<>();
        adapter.context = applicationContext;
        imgAdapter = adapter;
        photoWallGridView.setAdapter(adapter);
        // Any task held in mTask is cancelled first, so mTask only ever refers to one load.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new CharLoadTask(1,this);
        // execute() uses AsyncTask's default serial executor.
        mTask.execute();
        final ImageView yingbiSelectIcon = (ImageView) findViewById(R.id.yingbi_select_icon);
        yingbiSelectIcon.setOnClickListener(new CharGridClickListener(this, 4));

        final ImageView ruanbiSelectIcon = (ImageView) findViewById(R.id.ruanbi_select_icon);
        ruanbiSelectIcon.setOnClickListener(new CharGridClickListener(this, 5));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8888) {
            // The refusal toast needs both permissions denied; either one granted counts as
            // allowed, covering READ_EXTERNAL_STORAGE on older releases and READ_MEDIA_IMAGES on
            // newer ones.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this, getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT)
                        .show();
            } else {

                Toast.makeText(this, getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 49 && resultCode == 50) {
            Log.d("buyanlog","back1");
            final String charId = data.getStringExtra("charId");
            final CharListItem holder =  (CharListItem) photoWallGridView.getItemAtPosition(selectedPosition);
            //如果原来此处的charId就是新传进来的charId，就不进行任何操作
            if (charId.equals(holder.name)) {
                return;
            }

            final String path = data.getStringExtra("picUrl");

            final WorkInfo temp = (WorkInfo) charList.get(selectedPosition);
            // The grid item and the charList entry are both updated so they agree, and content
            // becomes the returned picUrl for the next load.
            holder.name = charId;
            temp.title = charId;
            temp.content = path;


            reloadFlag = 1;
            Log.d("buyanlog","back2");
            mTask = new CharLoadTask(1,this);
            // This branch runs the task on the thread pool executor, so it can overlap other
            // AsyncTasks; the other branches use the serial default.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (requestCode == 81 && resultCode == 82) {
            final String imgPath = data.getStringExtra("fileName");
            final WorkInfo temp = (WorkInfo) charList.get(selectedPosition);
            // "-10000" makes prepareCharBitmaps load content as a file path.
            temp.title = "-10000";
            temp.content = imgPath;
            reloadFlag = 1;

            mTask = new CharLoadTask(1,this);
            mTask.execute();
        } else if (
			(requestCode == 7777 || requestCode == 6666)
			&& resultCode == Activity.RESULT_OK) {
			// Gallery results (request 7777 or 6666 with RESULT_OK); missing data shows a toast
			// and stops.
			Uri uri = null;
			if (data == null) {
				Toast toast = Toast.makeText(OnlineCollectCharPrintingCharGridActivity.this, "系统原因，无法获得图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else {
				uri = data.getData();
			}
			String realPath = null;
			// Document URIs are tried first, then the downloads and media providers, then plain
			// content and file schemes; any case that finds no path leaves realPath null.
			if (AppUtils.isDocumentUri(uri)) {
				// 如果是document类型的uri，则通过document id来处理
				String docId = DocumentsContract.getDocumentId(uri);
				// Only the primary volume is resolved: a document id "primary:DCIM/a.jpg" becomes
				// what appendStoragePath writes, then "/", then "DCIM/a.jpg". Other volumes leave
				// realPath null.
				if ("primary".equalsIgnoreCase(docId.split(":")[0])) {
					int uriDepth = 1;
					StringBuilder storagePath = new StringBuilder();
					ViewHelper.appendStoragePath(storagePath, "/");
					storagePath.append(docId.split(":")[uriDepth]);
					realPath = storagePath.toString();
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				String id = DocumentsContract.getDocumentId(uri);
				try {
					// A numeric id is appended to the public downloads URI; a non-numeric id
					// throws NumberFormatException and the original URI is queried instead.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					realPath = AppUtils.getDataColumn(OnlineCollectCharPrintingCharGridActivity.this, contentUri, null, null);
				} catch (NumberFormatException e) {
					realPath = AppUtils.getDataColumn(OnlineCollectCharPrintingCharGridActivity.this, uri, null, null);
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				String docId = DocumentsContract.getDocumentId(uri);
				// A media document id such as "image:42" gives type "image", which picks the
				// images table, and the query selects _id=42.
				String[] split = docId.split(":");
				String type = split[0];

				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = "_id=?";
				String[] selectionArgs = new String[] { split[1] };
				realPath = AppUtils.getDataColumn(OnlineCollectCharPrintingCharGridActivity.this, contentUri, selection, selectionArgs);
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				// For this authority the path is taken from the URI's last segment instead of a
				// data column query.
				if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) realPath = uri.getLastPathSegment();
				else realPath = AppUtils.getDataColumn(OnlineCollectCharPrintingCharGridActivity.this, uri, null, null);
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				realPath = uri.getPath();
			}
			if (realPath == null) {
				Toast toast = Toast.makeText(OnlineCollectCharPrintingCharGridActivity.this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			//读取图片的旋转的角度
			int rotateDegree = BitmapUtil.readExifRotation(realPath);
			Bitmap bm = null;
			bm = BitmapFactory.decodeFile(realPath);
			if (bm == null) {
				Toast toast = Toast.makeText(OnlineCollectCharPrintingCharGridActivity.this, "系统原因，无法处理图片，可能是内存不足，抱歉！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int previewWidth = 300;
			int previewHeight = 300;
			// Both divisions are done on ints before the cast, so the ratios are whole numbers: a
			// 1000x700 image gives 3 and 2.
			float wRatio = (float) (bm.getWidth() / previewWidth);
			float hRatio = (float) (bm.getHeight() / previewHeight);
								
							float scaleRatio = Math.min(hRatio, wRatio);
									// A minimum ratio above 1 is at least 2, so scaling happens
									// only when both sides are at least 600 pixels; the 1000x700
									// example scales by 2, while 500x400 gives 1 and 1 and is left
									// as is.
									if (scaleRatio > 1) {
										Matrix supMatrix = new Matrix();
										int curSupMatrixWidth = ViewHelper.scaleMatrixGetWidth(1.0f, scaleRatio, supMatrix, bm);
										Bitmap resizedBitmap =
													   Bitmap.createBitmap(
															bm,
															0,
															0,
											   curSupMatrixWidth,
											   bm.getHeight(),
															supMatrix,
															true);
														// The source is recycled only after createBitmap has
														// returned the resized copy.
														bm.recycle();
														bm = resizedBitmap;
									}
									//如果旋转图片
									if (rotateDegree!=0) {
										Bitmap rotateDegreeBitmap = BitmapUtil.rotateBitmap(bm, rotateDegree);
										bm = rotateDegreeBitmap;
									}
									//裁剪图片得到中间的正方形
										Bitmap finalImg = BitmapUtil.cropToSquare(bm);
			// A failed crop returns without any message.
			if (finalImg == null) {
				return;
			}
			Boolean ifSaved; //图片是否已保存成png图片
			String tempdir = ((MyApplication)this.getApplication()).tempDir;
			final String charDir =
					tempdir + "printingchar" + selectedPosition;
			ifSaved = BitmapUtil.saveWatermarkedPng(finalImg, charDir);

					// If saving fails, the entry is left unchanged and no reload or message
					// follows.
					if (ifSaved) {
                        final WorkInfo temp = (WorkInfo) charList.get(selectedPosition);
                        // "-100000" makes prepareCharBitmaps load the saved square from content.
                        temp.title = "-100000";
                        temp.content = charDir;
                        reloadFlag = 1;
                        mTask = new CharLoadTask(1,this);
                        mTask.execute();
					}
		}
    }

}
