/*
 * Runs one of several small jobs chosen by mode. Each job casts the untyped argument and target to
 * what it needs, so a caller must pair each mode with matching objects or a ClassCastException
 * follows. The jobs download a portrait bitmap into the application, or attach a bitmap to the
 * selected grid item and forward it as progress. Others post a string to a server endpoint,
 * rebuild the splash screen picture, call a consumer with the target, or unregister activity
 * lifecycle callbacks. Modes with no case, such as 6, 7 or 9, do nothing.
 */
package app.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShowBigPictureActivity;
import com.fenvevan.buyanshufa.SplashActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the job in run; only 0 to 5, 8 and 10 have one.
     */
    public final int mode;

    /**
     * Job input, such as a path, request body, bitmap, layout, consumer or application, depending
     * on mode.
     */
    public final Object argument;

    /**
     * Object the job acts on, such as the application, a CharLoadTask, a fragment or an activity,
     * depending on mode.
     */
    public final Object target;

    public TaskRunnable(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Takes argument first; otherwise sets the same three fields as the constructor above.
     */
    public TaskRunnable(Object argument, Object target, int mode, boolean flag) {
        this.mode = mode;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (mode) {
            case 0: {
                // Download the portrait picture and keep a local copy
                String url = MyApplication.serverAddress("https://media.example/".concat((String) argument));
                String address = MyApplication.serverAddress;
                Bitmap bitmap;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream inputStream = connection.getInputStream();
                    // decodeStream gives null when the reply is not an image, and an IOException
                    // also leaves bitmap null; in both cases nothing is stored.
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
                    // A successful download replaces portraitBitmap and is saved as
                    // localportrait.png through the application.
                    application.saveLocalBitmap("localportrait.png", bitmap, 100, true);
                }
                return;
            }
            case 1: {
                // The target CharLoadTask's own target is the grid activity. The bitmap goes into
                // the item at its selectedPosition and is forwarded as one-item progress. A null
                // bitmap leaves the item unchanged.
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
            // Posts argument to api13006.php and discards the reply.
            case 2: {
                ((MyApplication) ((JointPictureFragment) target).jointActivity.getApplication())
                        .postApi((String) argument, "api13006.php", true, 0);
                return;
            }
            case 3: {
                CharLoadTask task = (CharLoadTask) target;
                PictureSelectFragment fragment = (PictureSelectFragment) task.target;
                // Unlike mode 1 there is no null check, so a null bitmap replaces the item's
                // picture.
                CharPicItem item = (CharPicItem) fragment.photoWall.getItemAtPosition(fragment.selectedPosition);
                item.bitmap = (Bitmap) argument;
                CharLoadTask.forwardProgress(task, new CharPicItem[]{item});
                return;
            }
            case 4:
                try {
                    MyApplication application = (MyApplication) ((ShowBigPictureActivity) target).getApplication();
                    // Silent mode is switched on before the post; any exception from either call
                    // is swallowed.
                    application.setSilentMode(true);
                    application.postApi((String) argument, "api12006.php", false, 0);
                } catch (Exception ignored) {
                }
                return;
            case 5: {
                // Touches views, so it has to run on the UI thread. It clears two containers and
                // hides a text view before showing the picture.
                SplashActivity activity = (SplashActivity) target;
                ((LinearLayout) activity.findViewById(R.id.CompanyInformation)).removeAllViews();
                ((LinearLayout) activity.findViewById(R.id.bottom_title)).removeAllViews();
                ImageView pictureView = (ImageView) activity.findViewById(R.id.FlashPicture);
                ((TextView) activity.findViewById(R.id.shulun_tv)).setVisibility(View.GONE);
                try {
                    // Prefers localadvpic.png from app-private storage; only a missing file falls
                    // back to the bundled drawable.
                    activity.shareBitmap = BitmapFactory.decodeStream(activity.openFileInput("localadvpic.png"));
                } catch (FileNotFoundException e) {
                    // No saved picture yet: use the bundled one
                    activity.shareBitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.secondpage))
                            .getBitmap();
                }
                // argument is the LinearLayout shown once the picture is set.
                pictureView.setImageBitmap(activity.shareBitmap);
                ((LinearLayout) argument).setVisibility(View.VISIBLE);
                ((ImageView) activity.findViewById(R.id.share_splash_imageview)).setVisibility(View.GONE);
                return;
            }
            // Hands target to the consumer held in argument.
            case 8:
                ((Consumer) argument).accept(target);
                return;
            // argument is the Application, and target is the callbacks object to remove.
            case 10:
                ((Application) argument).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) target);
                return;
        }
    }
}
