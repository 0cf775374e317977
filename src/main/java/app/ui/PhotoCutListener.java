/*
 * Click handler for a photo-cut screen with one behaviour per mode. Mode 0 finishes with result
 * code 152 and hands back the launching intent. Mode 1 confirms the cut. Other modes open a system
 * picker for any openable image.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.fenvevan.buyanshufa.PhotoCutActivity;

/**
 * PhotoCutActivity 的点击监听器，按 mode 分派。
 */
public final class PhotoCutListener implements View.OnClickListener {
    /** 0=返回结果(152)，1=确认裁剪，其他=选择图片 */
    public final int mode;
    public final PhotoCutActivity activity;

    public PhotoCutListener(PhotoCutActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PhotoCutActivity a = activity;
        switch (mode) {
            case 0:
                // The intent that started the activity is returned unchanged as the result data.
                a.setResult(152, a.getIntent());
                a.finish();
                break;
            case 1:
                a.confirmCut();
                break;
            default: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 6666 identifies this pick when Android delivers the chosen content
                // back to the activity's onActivityResult.
                a.startActivityForResult(intent, 6666);
                break;
            }
        }
    }
}
