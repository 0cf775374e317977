/*
 * Fetches a bitmap for an id string, writes it with BitmapUtil.saveWatermarkedPng to a file under
 * the application's tempDir, and records that file in the fragment's jointPicture. It then signals
 * the fragment's mDuilianAction. The untyped target, payload and extra fields hold the fragment,
 * the id and a name, and the only constructor sets action 0.
 */
package app.ui;

import android.graphics.Bitmap;

import com.fenvevan.buyanshufa.MyApplication;

public final class ImageTaskRunner implements Runnable {
    public final int action;
    public Object target;      // fragment, animator or handler
    public Object payload;     // fontType, view or call
    public Object extra;       // name, adapter or consumer
    public ImageTaskRunner(JointPictureFragment dListener, String fontType, String name) { action = 0; target = dListener; payload = fontType; extra = name; }
    @Override
    public void run() {
        switch (action) {
        case 0: {
            JointPictureFragment df = (JointPictureFragment)target;
            MyApplication feedback = (MyApplication)df.jointActivity.getApplication();
            // With pictureType above 2, id -10000 records extra without fetching anything. With
            // pictureType above 3, id -1000 skips the work. The first test is checked first, so
            // -10000 never reaches the second.
            if (df.jointActivity.pictureType > 2 && ((String)payload).equals("-10000")) {
                df.jointPicture.updateItem((String)extra, -1, 1, (String)payload);
            } else if (df.jointActivity.pictureType > 3 && ((String)payload).equals("-1000")) {
            } else {
                BitmapResult preview = feedback.fetchResourceEntry(300, (String)payload);
                Bitmap setGuide = (Bitmap)preview.value;
                if (setGuide != null) {
                    String path;
                    // The file name prefix follows flipState: flipState 2 with clickedIndex 5
                    // gives downkuanpinyipin5, and states other than 2 and 3 use pinyipin.
                    if (df.jointPicture.flipState == 1) path = "pinyipin" + df.jointPicture.clickedIndex;
                    else if (df.jointPicture.flipState == 2) path = "downkuanpinyipin" + df.jointPicture.clickedIndex;
                    else if (df.jointPicture.flipState == 3) path = "upkuanpinyipin" + df.jointPicture.clickedIndex;
                    else path = "pinyipin" + df.jointPicture.clickedIndex;
                    String brush = ViewHelper.appendAndBuild(new StringBuilder(), feedback.tempDir, path);
                    // The item is updated only if saving succeeds. The bitmap is recycled either
                    // way, so it must not be used after this line.
                    if (BitmapUtil.saveWatermarkedPng(setGuide, brush)) df.jointPicture.updateItem(brush, preview.sourceId, preview.layoutId, (String)payload);
                    setGuide.recycle();
                }
            }
            // This message is sent on every path, including the skipped ones and those where the
            // fetch or save failed.
            df.mDuilianAction.sendMessage(df.mDuilianAction.obtainMessage());
            break;
        }
        }
    }
}
