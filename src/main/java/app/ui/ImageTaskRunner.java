package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageTaskRunner implements Runnable {
    public final int action;
    public Object target;      // fragment, animator or handler
    public Object payload;     // fontType, view or call
    public Object extra;       // name, adapter or consumer
    public ImageTaskRunner() { action = 2; }
    public ImageTaskRunner(JointPictureFragment dListener, String fontType, String name) { action = 0; target = dListener; payload = fontType; extra = name; }
    public ImageTaskRunner(View next, ViewAnimations.AnimationConfig config, CharGalleryAdapter font, ValueAnimator animTimer) { action = 1; target = animTimer; payload = next; extra = font; }
    @Override
    public void run() {
        switch (action) {
        case 0: {
            JointPictureFragment df = (JointPictureFragment)target;
            MyApplication feedback = (MyApplication)df.jointActivity.getApplication();
            if (df.jointActivity.itemCount > 2 && ((String)payload).equals("-10000")) {
                df.jointPicture.applyItem((String)extra, -1, 1, (String)payload);
            } else if (df.jointActivity.itemCount > 3 && ((String)payload).equals("-1000")) {
            } else {
                ResourceEntry preview = feedback.fetchCharPreview(300, (String)payload);
                Bitmap setGuide = (Bitmap)preview.value;
                if (setGuide != null) {
                    String path;
                    if (df.jointPicture.layoutType == 1) path = "pinyipin" + df.jointPicture.pageId;
                    else if (df.jointPicture.layoutType == 2) path = "downkuanpinyipin" + df.jointPicture.pageId;
                    else if (df.jointPicture.layoutType == 3) path = "upkuanpinyipin" + df.jointPicture.pageId;
                    else path = "pinyipin" + df.jointPicture.pageId;
                    String brush = androidx.fragment.app.Lil_2.Ilil(new StringBuilder(), feedback.tempDir, path);
                    if (BitmapUtil.saveWatermarkedPng(setGuide, brush)) df.jointPicture.applyItem(brush, preview.sourceId, preview.layoutId, (String)payload);
                    setGuide.recycle();
                }
            }
            df.mDuilianAction.sendMessage(df.mDuilianAction.obtainMessage());
            break;
        }
        case 1: {
            View view = (View)payload;
            CharGalleryAdapter adapter = (CharGalleryAdapter)extra;
            ViewAnimations.ViewAnimationHelper.animateInto(view, adapter);
            ((ValueAnimator)target).start();
            break;
        }
        default: {
            Object result = null;
            try {
                result = ((Callbacks.ResultCall)payload).call();
            } catch (Exception e) {
                // a failed call hands on null
            }
            ResultDispatch dispatch = new ResultDispatch((Callbacks.ResultConsumer)extra, result, 8, false);
            ((Handler)target).post(dispatch);
        }
        }
    }
}
