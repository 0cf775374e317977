package app.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.SplashActivity;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;

public final class TaskRunnable implements Runnable {

    public final int mode;

    public final Object argument;

    public final Object target;

    public TaskRunnable(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    public TaskRunnable(Object argument, Object target, int mode, boolean flag) {
        this.mode = mode;
        this.argument = argument;
        this.target = target;
    }

    public TaskRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean flag) {
        this.mode = 6;
        this.target = swipeDismissBehavior;
        this.argument = view;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0: {
                // Download the portrait picture and keep a local copy
                String url = "https://media.example/".concat((String) argument);
                String address = MyApplication.serverAddress;
                Bitmap bitmap;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream inputStream = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    MyApplication application = (MyApplication) target;
                    application.portraitBitmap = bitmap;
                    application.saveBitmap("localportrait.png", bitmap, 100, true);
                }
                return;
            }
            case 1: {
                Bitmap bitmap = (Bitmap) argument;
                if (bitmap != null) {
                    CharLoadTask task = (CharLoadTask) target;
                    OnlineCollectCharPrintingCharGridActivity activity = (OnlineCollectCharPrintingCharGridActivity) task.target;
                    CharListItem item = (CharListItem) activity.photoWallGridView.getItemAtPosition(activity.selectedPosition);
                    item.bitmap = bitmap;
                    CharLoadTask.forwardProgressAlt(task, new CharListItem[]{item});
                }
                return;
            }
            case 2: {
                ((MyApplication) ((PickerPanel) target).jointActivity.getApplication())
                        .postApi((String) argument, "api13006.php", true, 0);
                return;
            }
            case 3: {
                CharLoadTask task = (CharLoadTask) target;
                PictureSelectFragment fragment = (PictureSelectFragment) task.target;
                PictureGridItem item = (PictureGridItem) fragment.pictureGridView.getItemAtPosition(fragment.selectedPosition);
                item.bitmap = (Bitmap) argument;
                CharLoadTask.forwardProgress(task, new PictureGridItem[]{item});
                return;
            }
            case 4:
                try {
                    MyApplication application = (MyApplication) ((ShowBigPictureActivity) target).getApplication();
                    application.setSilentMode(true);
                    application.postApi((String) argument, "api12006.php", false, 0);
                } catch (Exception ignored) {
                }
                return;
            case 5: {
                SplashActivity activity = (SplashActivity) target;
                ((LinearLayout) activity.findViewById(R.id.CompanyInformation)).removeAllViews();
                ((LinearLayout) activity.findViewById(R.id.bottom_title)).removeAllViews();
                ImageView pictureView = (ImageView) activity.findViewById(R.id.FlashPicture);
                ((TextView) activity.findViewById(R.id.shulun_tv)).setVisibility(View.GONE);
                try {
                    activity.shareBitmap = BitmapFactory.decodeStream(activity.openFileInput("localadvpic.png"));
                } catch (FileNotFoundException e) {
                    // No saved picture yet: use the bundled one
                    activity.shareBitmap = ((BitmapDrawable) drawables.DrawableLoader.getDrawable(activity, R.drawable.secondpage))
                            .getBitmap();
                }
                pictureView.setImageBitmap(activity.shareBitmap);
                ((LinearLayout) argument).setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.share_splash_imageview)).setVisibility(View.GONE);
                return;
            }
            case 6: {
                drag.DragHelper dragHelper = ((SwipeDismissBehavior) target).viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap animatorMap = viewsupport.ViewSupport.animatorMap;
                    viewsupport.AnimationPoster.postOnAnimation((View) argument, this);
                }
                return;
            }
            case 7: {
                fonts.TypefaceListener listener = (fonts.TypefaceListener) ((TypefaceRequest) argument).listener;
                if (listener != null) {
                    listener.onTypefaceLoaded((Typeface) target);
                }
                return;
            }
            case 8:
                ((consumers.ValueConsumer) argument).accept(target);
                return;
            case 9:
                ((recreation.RecreationCallbacks) argument).recreatingActivity = target;
                return;
            case 10:
                ((Application) argument).unregisterActivityLifecycleCallbacks((recreation.RecreationCallbacks) target);
                return;
            default:
                try {
                    Method method = recreation.ActivityRestarter.stopActivityThreeParams;
                    if (method != null) {
                        method.invoke(argument, target, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        recreation.ActivityRestarter.stopActivityTwoParams.invoke(argument, target, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }
                return;
        }
    }
}
