package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final ShowFavoriteCharBigPictureActivity activity;

    public ClickActionListener(ShowFavoriteCharBigPictureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShowFavoriteCharBigPictureActivity a = this.activity;
        switch (this.action) {
            case 4://移动字
                a.charMoveEnabled = !a.charMoveEnabled;
                a.updateMoveIcon();
                break;
            case 11://锁定缩放比例，解除
                if (a.backPressLocked) {
                    return;
                }
                boolean scaleLocked = a.scaleLocked;
                a.scaleLocked = !scaleLocked;
                if (!scaleLocked) {
                    a.scaleLockImage.setImageResource(R.drawable.scalelockicon);
                } else {
                    a.scaleLockImage.setImageResource(R.drawable.scaleunlockicon);
                }
                SharedPreferences scaleLockedSetings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = scaleLockedSetings.edit();
                editor.putBoolean(AppUtils.getPrefKey("ScaleLockedd"), a.scaleLocked);
                editor.apply();
                break;
            default://按实际尺寸显示
                if (!a.scaleLocked) {
                    SharedPreferences scaleSettings = a.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
                    float screenUnitsInInch = scaleSettings.getFloat(AppUtils.getPrefKey("ScreenWidth"), 0);
                    if (screenUnitsInInch > 0) {
                        float screenCmWidth = a.baseSize / 300f * 2.54f;
                        if (screenCmWidth > screenUnitsInInch) {
                            Toast outOfScreenToast = Toast.makeText(a, "对不起，本字实际尺寸已经超过屏幕宽度，无法进行原大呈现！", Toast.LENGTH_SHORT);
                            outOfScreenToast.setGravity(Gravity.CENTER, 0, 0);
                            outOfScreenToast.show();
                            a.pictureScale = 1;
                            a.displayScale = a.screenSize / (float) a.baseSize;
                        } else {
                            a.pictureScale = screenCmWidth / screenUnitsInInch;
                            a.displayScale = a.screenSize * a.pictureScale / (float) a.baseSize;
                        }
                        SharedPreferences.Editor scaleEditor = scaleSettings.edit();
                        scaleEditor.putFloat(AppUtils.getPrefKey("PictureScale"), a.pictureScale);
                        scaleEditor.putFloat(AppUtils.getPrefKey("ShufaRealScale"), a.displayScale);
                        scaleEditor.apply();
                        Bitmap bitmap = a.originalBitmap;
                        if (bitmap != null) {
                            a.baseBitmap = a.renderPicture(bitmap);
                            a.bigPictureImage.setImageBitmap(a.baseBitmap);
                        }
                    }
                }
                break;
        }
    }
}
