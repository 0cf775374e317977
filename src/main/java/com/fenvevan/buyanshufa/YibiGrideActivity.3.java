package com.fenvevan.buyanshufa;

import util.AppUtils;
import util.BitmapUtil;
import util.LoadingDialog;
import app.ui.ViewHelper;
import app.ui.YibiLoadTask;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;
import java.io.File;

public class YibiGrideActivity extends Activity {
	public LoadingDialog loadingDialog = null;

	public ImageView zoomIcon;
	public int borderLevel;

	public ImageView patternImage;
	public int gridType;

	public ImageView thumbnailView;

	public ImageView previewView;

	public int pickState;
	public Bitmap backgroundBitmap;
	public String selectId, selectUrl;

	public final void updateZoomIcon(){
		if(borderLevel == 0)
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_0);
		else if(borderLevel == 1)
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_5);
		else
			zoomIcon.setImageResource(R.drawable.zoom_char_icon_10);
	}

	public final void updatePatternImage(){
		switch(gridType){
		case 0:
			patternImage.setImageResource(R.drawable.none_photo);
			break;
		case 1:
			patternImage.setImageResource(R.drawable.tian_photo);
			break;
		case 2:
			patternImage.setImageResource(R.drawable.mi_photo);
			break;
		case 3:
			patternImage.setImageResource(R.drawable.ninegong_photo);
			break;
		case 4:
			patternImage.setImageResource(R.drawable.mix_photo);
			break;
		case 5:
			patternImage.setImageResource(R.drawable.ninegongmi_photo);
			break;
		case 6:
			patternImage.setImageResource(R.drawable.circle_photo);
			break;
		case 7:
			patternImage.setImageResource(R.drawable.qigong_photo);
			break;
		case 8:
			patternImage.setImageResource(R.drawable.huangjin_photo);
			break;
		case 9:
			patternImage.setImageResource(R.drawable.custom_photo);
			break;
		case 10:
			patternImage.setImageResource(R.drawable.line_photo);
			break;
		case 11:
			patternImage.setImageResource(R.drawable.row_photo);
			break;
		case 12:
			patternImage.setImageResource(R.drawable.combine_photo);
			break;
		case 13:
			patternImage.setImageResource(R.drawable.totally_none_photo);
			break;
		}
	}
	
	public final YibiLoadTask localTask;
	public final YibiLoadTask selectTask;
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x8081: {
				final String rawId = data.getStringExtra("selectId");
				if (selectId.equals(rawId))
					return;
				selectId = rawId;
				selectUrl = data.getStringExtra("selectURL");

				pickState = -1;

				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(YibiGrideActivity.this);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
				new Thread(selectTask).start();
				break;
			}
			case 0x01: {
		      Uri uri = data.getData();
		      
		      String findPath = null;

				if (AppUtils.isExternalStorageDocument(uri)) {
					// ExternalStorageProvider
					final String docId = DocumentsContract.getDocumentId(uri);
					final String[] split = docId.split(":");
					final String type = split[0];

					if ("primary".equalsIgnoreCase(type)) {
						StringBuilder sb = new StringBuilder();
						ViewHelper.appendStoragePath(sb, "/");
						findPath = sb.append(split[1]).toString();
					}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					// downloads
					final String id = DocumentsContract.getDocumentId(uri);
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

					findPath = AppUtils.getDataColumn(YibiGrideActivity.this, contentUri, null, null);
				} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					// MediaProvider
					final String docId = DocumentsContract.getDocumentId(uri);
					final String[] split = docId.split(":");
					final String type = split[0];

					Uri contentUri = null;
					if ("image".equals(type))
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					else if ("video".equals(type))
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					else if ("audio".equals(type))
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

					final String selection = "_id=?";
					final String[] selectionArgs = new String[] { split[1] };

					findPath = AppUtils.getDataColumn(YibiGrideActivity.this, contentUri, selection, selectionArgs);
				} else if ("content".equalsIgnoreCase(uri.getScheme())) {
					if ("com.google.android.apps.photos.content".equals(uri.getAuthority()))
						findPath = uri.getLastPathSegment();
					else
						findPath = AppUtils.getDataColumn(YibiGrideActivity.this, uri, null, null);
				} else if ("file".equalsIgnoreCase(uri.getScheme()))
					findPath = uri.getPath();

				if (findPath == null) {
					Toast warning = Toast.makeText(YibiGrideActivity.this, "系统原因，无法获得相册中的图片，抱歉！", Toast.LENGTH_SHORT);
					warning.setGravity(Gravity.CENTER, 0, 0);
					warning.show();
					return;
				}

		      if(!new File(findPath).exists())
		    	  return;

		      try {
		         Bitmap b = BitmapFactory.decodeFile(findPath, null);
			     int rotation = BitmapUtil.readExifRotation(findPath);
		         if (rotation != 0) {
		            b = BitmapUtil.rotateBitmap(b, rotation);
		         }

			         selectId = "local";
			         selectUrl = "local";
			         pickState = -1;
			         backgroundBitmap = b;

						if (loadingDialog == null) {
							loadingDialog = new LoadingDialog(YibiGrideActivity.this);
							loadingDialog.setCanceledOnTouchOutside(false);
						}
						loadingDialog.show();
						new Thread(localTask).start();
		      } catch (Exception e) {
		      }
				break;
			}
			default:
				break;
			}
		}
	}
}
