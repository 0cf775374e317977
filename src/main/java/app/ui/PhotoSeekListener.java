/*
 * Listens to one of two seek bars on ShowFavoriteCharBigPictureActivity: sychengyuan 0 is the
 * transparency bar and any other value the rotation bar. Transparency progress is saved to
 * preferences and applied to comparingImage. Rotation progress is shifted by 45 and shown as
 * degrees, then added to the activity's rotationIndex and wrapped before being applied. Touch
 * start and stop do nothing for either bar.
 */
package app.ui;

import android.content.Context;
import android.widget.SeekBar;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

public final class PhotoSeekListener implements SeekBar.OnSeekBarChangeListener
{
    /**
     * 0 selects transparency; every other value is handled as rotation.
     */
    public final int sychengyuan;
    public final ShowFavoriteCharBigPictureActivity activity;

    public PhotoSeekListener(ShowFavoriteCharBigPictureActivity whogo, int select){
        sychengyuan = select;
        activity = whogo;
    }

    // 拖动开始/结束时无操作
    private final void onTransparentTrackingStart(SeekBar seekBar) {
    }
    private final void onRotateTrackingStart(SeekBar seekBar) {
    }
    private final void onTransparentTrackingStop(SeekBar seekBar) {
    }
    private final void onRotateTrackingStop(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (sychengyuan) {
            case 0:
                // 透明度
                ViewHelper.putIntPreference("PhotoTransparentValue", activity.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE).edit(), progress);
                activity.comparingImage.setTransparent(progress);
                break;
            default:
                // 旋转角度，进度偏移45
                int rotateDegree = progress - 45;
                // The label shows only this offset, not the combined angle set on the image.
                ViewHelper.setConcatText(rotateDegree,"度", activity.rotateDegreeText);
                rotateDegree = activity.rotationIndex + rotateDegree;
                // One add or subtract of 360 brings the angle into 0–359. For example,
                // rotationIndex 330 and progress 80 give 330 + 35 = 365, which wraps to 5.
                // rotationIndex 0 and progress 10 give −35, which wraps to 325.
                if (rotateDegree < 0)
                {
                    rotateDegree = rotateDegree + 360;
                }
                else if (rotateDegree >= 360)
                {
                    rotateDegree = rotateDegree - 360;
                }
                activity.comparingImage.setRotateAngle(rotateDegree);
                break;
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (sychengyuan) {
            case 0:
                onTransparentTrackingStart(seekBar);
                break;
            default:
                onRotateTrackingStart(seekBar);
                break;
        }

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (sychengyuan) {
            case 0:
                onTransparentTrackingStop(seekBar);
                break;
            default:
                onRotateTrackingStop(seekBar);
                break;
        }

    }
}
