/*
 * Routes messages for the grid paper screen to one of four branches, chosen by the type fixed at
 * construction rather than by the message itself. Message.what then reports the outcome of the
 * background work. The branches start background loading, bind the loaded background items to the
 * scroll view, report a save result, or show the loaded bitmap. Apart from the type-0 success
 * path, which leaves it open, the branches that use the progress dialog dismiss it and null the
 * field.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.GridPaperActivity;

import java.util.ArrayList;

public final class GridPaperHandler extends Handler {

    /**
     * Each instance serves a single kind of work, so the same what value means different things
     * across instances.
     */
    public GridPaperHandler(GridPaperActivity activity,int type){
        this.messageType = type;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(this.messageType) {
            case 0:
                // On success it refreshes the view and starts loadTask on a new thread, leaving
                // the dialog open; any other value ends the wait.
                if(message.what == 0) {
                    this.activity.backgroundScrollView.refresh();
                    new Thread(this.activity.loadTask).start();
                } else if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }

                return;
            case 1:
                if(message.what == 0) {
                    // pendingItems must be filled before this message; if it is still null, the
                    // screen shows a toast and closes.
                    if(this.activity.pendingItems != null) {
                        // Each success builds a new adapter and replaces any earlier one held in
                        // taskManager.
                        this.activity.taskManager = new BackgroundGridAdapter(this.activity, this.activity.backgroundScrollView, this.activity.pendingItems);
                        this.activity.backgroundScrollView.bindAdapter(this.activity.taskManager);
                        this.activity.backgroundScrollView.refresh();
                    } else {
                        Toast toast = Toast.makeText(this.activity, "对不起，位置原因导致背景图信息未拿到！", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        this.activity.finish();
                    }
                } else {
                    // On failure the grid is hidden, but the activity stays open.
                    this.activity.backgroundScrollView.setVisibility(View.GONE);
                }
                return;
            case 2:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }
                // Here success is what == 1, unlike types 0 and 1, where 0 takes the success path.
                if(message.what == 1) {
                    Toast.makeText(activity, "图片保存成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity , "图片保存失败，请查找是否已无空间！", Toast.LENGTH_SHORT).show();
                }
                return;
            // Any type other than 0, 1 or 2, such as 3, lands here, and message.what is ignored.
            default:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }

                // backgroundBitmap must be assigned before this message is sent.
                this.activity.bitmapView.setImageBitmap(this.activity.backgroundBitmap);

        }

    }

    public final GridPaperActivity activity;
    public final int messageType;

}
