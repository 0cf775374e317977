/*
 * Processes a camera capture for one of two screens, chosen by mode. Each path decodes the bytes
 * into a bitmap kept on the activity, shrinks wide images, stops preview, rotates 90 degrees and
 * draws onto a white ARGB_8888 canvas. The camera path either crops the masked area for
 * AIReadingCharActivity or saves the photo to the gallery. The comparing path overlays
 * app.cachedBitmap, then saves, shares or passes the image to WeiboShareActivity. Both paths end
 * by restarting preview and setting their preview flag to true.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AIReadingCharActivity;
import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.MaskComparingActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.WeiboShareActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PictureTakenCallback implements Camera.PictureCallback {
   public PictureTakenCallback(Activity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
         }
   
   /**
    * Cast to CameraActivity when mode is 0 and to MaskComparingActivity for any other mode, so a
    * mismatched pair throws ClassCastException on the first capture.
    */
   public final Activity activity;
   public final int mode;
   
   @Override
   public final void onPictureTaken(byte[] data, Camera cameraDevice){
      switch (mode) {
      case 0: {
         CameraActivity act = (CameraActivity) activity;
         // With null data nothing is decoded and preview is not stopped, so the steps below reuse
         // the photoBitmap left from an earlier capture.
         if (data != null) {
            act.photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Only captures wider than 800 px are shrunk, to width 600 with the height scaled by
            // integer division: 1600x1200 gives 1200*600/1600 = 450, so 600x450.
            if (act.photoBitmap.getWidth() > 800) {
               act.photoBitmap = BitmapUtil.scaleTo(600, (act.photoBitmap
                  .getHeight() * 600) / act.photoBitmap.getWidth(),
                  act.photoBitmap);
            }

            // Preview stays stopped while the still is processed, and previewStarted tracks that
            // until preview restarts at the end.
            act.camera.stopPreview();
            act.previewStarted = false;
         }

         Matrix matrix = new Matrix();
         // A positive angle rotates clockwise and swaps width and height, so the 600x450 example
         // becomes 450x600. Filtering is off because a quarter turn maps pixels exactly.
         matrix.postRotate(90.0F);
         Bitmap sourceBitmap = act.photoBitmap;
         Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), act.photoBitmap.getHeight(), matrix, false);
         if (rotatedBitmap != null) {
            // fromSource 1 crops the masked area for character reading; any other value saves the
            // whole rotated photo.
            if (act.fromSource == 1) {
               MyApplication app = (MyApplication)act.getApplication();
               Bitmap croppedBitmapFornspeed = Bitmap.createBitmap(128,
                     128, Bitmap.Config.ARGB_8888);
               Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE,
                  croppedBitmapFornspeed);
               // The crop window is centred and spans widthRatio and heightRatio of each side. For
               // 450x600 with ratios 0.8 and 0.6 the window is left 45, top 120, right 405, bottom
               // 480, so a 360x360 area is scaled onto the 128x128 bitmap.
               float widthRatio = act.maskView.widthRatio;
               float heightRatio = act.maskView.heightRatio;
               int srcLeft = (int) (rotatedBitmap.getWidth() * (1 - widthRatio) / 2);
               int srcTop = (int) (rotatedBitmap.getHeight() * (1 - heightRatio) / 2);
               int srcRight = (int) (rotatedBitmap.getWidth() * widthRatio) + srcLeft;
               int srcBottom = (int) (rotatedBitmap.getHeight() * heightRatio) + srcTop;
               canvas.drawBitmap(
                  rotatedBitmap,
                  new Rect(srcLeft, srcTop, srcRight, srcBottom),
                  new Rect(0, 0, 128, 128), null);
               canvas.save();
               canvas.restore();
               // The 128x128 image is written under app.tempDir before AIReadingCharActivity
               // starts, using a file name produced by AppUtils.convertKey.
               BitmapUtil.saveWatermarkedPng(croppedBitmapFornspeed, app.tempDir
                  + AppUtils.convertKey("forAICharReadadagiaodasfda"));
               Intent readingChar = new Intent(act, AIReadingCharActivity.class);
               // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing
               // AIReadingCharActivity in the task forward instead of stacking a new one.
               readingChar.addFlags(131072);
               Bundle extras = new Bundle();
               extras.putInt("from", 1);
               readingChar.putExtras(extras);
               // Request code 32896 identifies this launch in CameraActivity's onActivityResult.
               act.startActivityForResult(readingChar, 32896);
               act.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            } else {
               Bitmap croppedBitmapFornspeed = Bitmap.createBitmap(
                  rotatedBitmap.getWidth(), rotatedBitmap.getHeight(),
                  Bitmap.Config.ARGB_8888);
               Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE,
                  croppedBitmapFornspeed);
               Rect srcRect = new Rect(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
               Rect dstRect = new Rect(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
               canvas.drawBitmap(rotatedBitmap, srcRect, dstRect, (Paint) null);
               canvas.save();
               canvas.restore();
               int androidVersion = Build.VERSION.SDK_INT;
               String requiredPermission = "android.permission.READ_EXTERNAL_STORAGE";
               // Saving goes ahead when either READ_EXTERNAL_STORAGE or READ_MEDIA_IMAGES is
               // granted. Only when both are denied does the code ask for access or show a
               // warning.
               if (ContextCompat.checkSelfPermission(act, requiredPermission) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act, "android.permission.READ_MEDIA_IMAGES") != 0) {
                  SharedPreferences pref = act.getSharedPreferences(MyApplication.PREF_NAME, 0);
                  // In this branch both permissions are already denied, so only the preference
                  // under convertKey("isFirstPermited") decides. It reads true when never written,
                  // and then access is requested; otherwise a settings hint is shown.
                  if (pref.getBoolean(AppUtils.convertKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(act, requiredPermission) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(act, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                     // API 33 and above request READ_MEDIA_IMAGES, and older versions request read
                     // and write external storage. Code 8888 goes to the activity's permission
                     // callback, and nothing is saved on this pass.
                     if (androidVersion >= 33) {
                        ActivityCompat.requestPermissions(act, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                     } else {
                        ActivityCompat.requestPermissions(act, new String[]{requiredPermission, "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                     }
                  } else {
                     Toast toast = Toast.makeText(act, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                  }
               } else {
                  // The boolean result picks either the saved toast or the check-storage toast,
                  // and the copy is recycled because it is not used again here.
                  boolean successSave = BitmapUtil.saveBitmapToGallery(
                     act, act.getString(R.string.char_save_dir),
                     croppedBitmapFornspeed, "");
                  Toast toast;
                  if (successSave) {
                     toast = Toast.makeText(act, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
                  } else {
                     toast = Toast.makeText(act, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
                  }

                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  croppedBitmapFornspeed.recycle();
               }
            }

            rotatedBitmap.recycle();
         }

         // Preview restarts whichever path was taken above, including when data was null.
         act.camera.startPreview();
         act.previewStarted = true;
         break;
      }
   default: {
      MaskComparingActivity act = (MaskComparingActivity)this.activity;
      if (data != null) {
          act.capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          if (act.capturedBitmap.getWidth() > 800) {
              act.capturedBitmap = BitmapUtil.scaleTo(600,
                 (act.capturedBitmap.getHeight() * 600) / act.capturedBitmap.getWidth(),
            		 act.capturedBitmap);
          }

          act.camera.stopPreview();
          act.previewing = false;
      }

      Matrix matrix = new Matrix();
      matrix.postRotate(90.0F);
      Bitmap rotatedBitmap = Bitmap.createBitmap(
            		  act.capturedBitmap,
         0,
         0,
         act.capturedBitmap.getWidth(),
         act.capturedBitmap.getHeight(),
         matrix,
         false);
      if (rotatedBitmap != null) {
          MyApplication app = (MyApplication)act.getApplication();
          Bitmap processedBitmap = Bitmap.createBitmap(
        		  rotatedBitmap.getWidth(),
        		  rotatedBitmap.getHeight(),
        		  Bitmap.Config.ARGB_8888);
          Canvas canvas = ViewHelper.createColoredCanvas(Color.WHITE,
            processedBitmap);
          Rect srcRect = new Rect(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
          Rect dstRect = new Rect(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
          canvas.drawBitmap(rotatedBitmap, srcRect, dstRect, (Paint) null);
          // overlay the mask image centered on the photo, both sides scaled by the mask ratio
          float ratio = act.maskView.zoomRatio;
          // The overlay is stretched to ratio times each photo side, ignoring its own aspect
          // ratio. For 450x600 and ratio 0.5 it is 225x300 at left 112.5 and top 150, truncated to
          // Rect(112, 150, 337, 450). A ratio above 1 runs past the edges and is clipped.
          float maskW = rotatedBitmap.getWidth() * ratio;
          float maskH = ratio * rotatedBitmap.getHeight();
          float left = (rotatedBitmap.getWidth() - maskW) / 2;
          float top = (rotatedBitmap.getHeight() - maskH) / 2;
          float right = left + maskW;
          float bottom = top + maskH;
          dstRect = new Rect((int)left, (int)top, (int)right, (int)bottom);
          srcRect = new Rect(0, 0, app.cachedBitmap.getWidth(),
              app.cachedBitmap.getHeight());
          canvas.drawBitmap(app.cachedBitmap, srcRect, dstRect, (Paint) null);
          canvas.save();
          canvas.restore();
          // act.mode picks the outcome: 0 saves to the gallery, 1 and 2 call shareImage with 0 or
          // 1, 3 passes the image to WeiboShareActivity, and any other value only recycles the
          // image.
          if (act.mode == 0) {
            int androidVersion = Build.VERSION.SDK_INT;
            if (ContextCompat.checkSelfPermission(act, "android.permission.READ_EXTERNAL_STORAGE") != 0 && ContextCompat.checkSelfPermission(act, "android.permission.READ_MEDIA_IMAGES") != 0) {
              SharedPreferences pref = act.getSharedPreferences(MyApplication.PREF_NAME, 0);
              if (pref.getBoolean(AppUtils.convertKey("isFirstPermited"), true) || ContextCompat.checkSelfPermission(act, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(act, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED) {
                // The two level checks exclude each other, and each also requires its own
                // permission to still be denied, so at most one request is made.
                if (androidVersion >= 33 && ContextCompat.checkSelfPermission(act, "android.permission.READ_MEDIA_IMAGES") != 0) {
                  ActivityCompat.requestPermissions(act, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
                }

                if (androidVersion < 33 && ContextCompat.checkSelfPermission(act, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                  ActivityCompat.requestPermissions(act, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
                }
              } else {
                Toast toast = Toast.makeText(act, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动示例字帖的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
              }
            } else {
              boolean successSave = BitmapUtil.saveBitmapToGallery(act, act.getString(R.string.char_save_dir), processedBitmap, "");
              Toast toast;
              if (successSave) {
                toast = Toast.makeText(act, "图片已经存储到手机相册里！", Toast.LENGTH_SHORT);
              } else {
                toast = Toast.makeText(act, "图片保存到相册不成功，请查一下手机空间！", Toast.LENGTH_SHORT);
              }

              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
              processedBitmap.recycle();
            }
          } else if (act.mode == 1) {
        	  // processedBitmap is recycled as soon as shareImage returns.
        	  act.shareImage(0, processedBitmap);
        	  processedBitmap.recycle();
          } else if (act.mode == 2) {
        	  act.shareImage(1, processedBitmap);
        	  processedBitmap.recycle();
          } else if (act.mode == 3) {
            // Without a network only a toast is shown, and nothing is passed to
            // WeiboShareActivity.
            if (!MyApplication.isNetworkAvailable(act)) {
              Toast toast = Toast.makeText(act, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            } else {
              Intent intent = new Intent(act, WeiboShareActivity.class);
              // setFlags replaces any existing flags with FLAG_ACTIVITY_REORDER_TO_FRONT (131072).
              intent.setFlags(131072);
              // extractThumbnail scales and centre-crops to 600x600. The thumbnail is written as
              // weiboshareimage.jpg, and cacheKey is set to the share text before the activity
              // starts.
              Bitmap thumbImage = ThumbnailUtils.extractThumbnail(processedBitmap, 600, 600);
              app.saveLocalBitmap("weiboshareimage.jpg", thumbImage, 70, false);
              app.cacheKey = "#示例字帖#比一比";
              act.startActivity(intent);
              processedBitmap.recycle();
            }
          } else {
        	  processedBitmap.recycle();
          }

          rotatedBitmap.recycle();
      }

      // Preview restarts and previewing becomes true whichever act.mode branch ran.
      act.camera.startPreview();
      act.previewing = true;
   }
   }
   }
   }
