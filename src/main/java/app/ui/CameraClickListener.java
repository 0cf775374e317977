/*
 * Handles clicks on the camera screen's controls, chosen by the mode given at construction: close
 * the screen, take a picture, open the writing screen, or, for any other mode, open the photo
 * cropper once album read permission is in place. The permission path reads a first-launch flag
 * from preferences, picks the permission that fits the platform version, and only starts the
 * cropper when that permission is already granted.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CameraActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.PhotoCutActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class CameraClickListener implements View.OnClickListener {
   public final CameraActivity cameraActivity;
   public final int mode;

   public CameraClickListener(CameraActivity activity, int mode) {
      this.mode = mode;
      this.cameraActivity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         this.cameraActivity.finish();
         break;
      case 1:
         CameraActivity captureActivity = this.cameraActivity;
         if (captureActivity.previewStarted) {
            Camera camera = captureActivity.camera;
            if (camera != null) {
               // A picture is taken only after the preview has started and a camera is open; the
               // JPEG data goes to the activity's eventHelper callback.
               camera.takePicture(null, null, captureActivity.eventHelper);
            }
         }
         break;
      case 2:
         CameraActivity writingActivity = this.cameraActivity;
         Intent writingIntent = new Intent(writingActivity, WritingCalligraphyActivity.class);
         // Passes the same flag value 131072 as the cropper launch below, with from set to 3, and
         // starts the writing screen for request code 32897.
         ViewHelper.addFlagsAndPutInt(writingIntent, 131072, "from", 3);
         writingActivity.startActivityForResult(writingIntent, 32897);
         break;
      default:
         int sdkVersion = Build.VERSION.SDK_INT;
         String prefName = MyApplication.PREF_NAME;
         CameraActivity activity = this.cameraActivity;
         SharedPreferences preferences = activity.getSharedPreferences(prefName, 0);
         String firstPermitKey = AppUtils.encodeKey("isFirstPermited");
         // The flag defaults to true, so when no value has been stored yet this early exit is
         // skipped.
         boolean firstPermitted = preferences.getBoolean(firstPermitKey, true);
         if (!firstPermitted) {
            // When the first-launch flag is false and neither READ_MEDIA_IMAGES nor
            // READ_EXTERNAL_STORAGE is granted, a long toast centred by gravity 17
            // (Gravity.CENTER) asks the user to enable album access in system settings, and break
            // ends the click.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
               if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                  String message = "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动墨香字帖的读写相册权限使用权限，谢谢！";
                  Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                  byte gravity = 17;
                  toast.setGravity(gravity, 0, 0);
                  toast.show();
                  break;
               }
            }
         }

         // On API 33 and later only READ_MEDIA_IMAGES is requested; below 33 the legacy read and
         // write storage permissions are requested together. Either request uses code 8888 and
         // ends this click without opening the cropper.
         if (sdkVersion >= 33) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_MEDIA_IMAGES") != 0) {
               ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_MEDIA_IMAGES"}, 8888);
               break;
            }
         }

         Intent photoCutIntent;
         if (sdkVersion < 33) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
               ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 8888);
               break;
            }
         }

         // Reached only when the permission for this API level is granted; 131072 is
         // FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing cropper in the task is brought forward,
         // and it is started for request code 32898 with from set to 1.
         photoCutIntent = new Intent(activity, PhotoCutActivity.class);
         photoCutIntent.addFlags(131072);
         Bundle bundle = new Bundle();
         bundle.putInt("from", 1);
         photoCutIntent.putExtras(bundle);
         activity.startActivityForResult(photoCutIntent, 32898);
         activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
      }

   }
}
