/*
 * Serves as one Handler.Callback for several screens. The int passed to the constructor decides
 * which type the stored target object is cast to and what a message does. The branches close
 * progress dialogs, open other activities, show toasts or update dialogs, and stop a LoadTask's
 * timer. Some branches also read msg.what to choose an action. Handled cases return true, and any
 * other caseId returns false.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.CombinePictureSubtypeActivity;
import com.fenvevan.buyanshufa.FavoriteCharActivity;
import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.LoginActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;

import java.util.Timer;
import androidx.core.content.ContextCompat;

public final class MessageDispatchCallback implements Handler.Callback {

    public final int caseId;
    /**
     * Must be an instance of the type that caseId's branch casts it to. A mismatch throws
     * ClassCastException when the first message arrives, not at construction.
     */
    public final Object target;

    public MessageDispatchCallback(int id, Object obj) {
        caseId = id;
        target = obj;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        switch (caseId) {
            case 0: {
                CombinePictureSubtypeActivity activity = (CombinePictureSubtypeActivity) target;
                activity.progressDialog.dismiss();
                // A non-empty history opens JointActivity with PictureType 3 and the history list.
                // An empty one only shows a centered short toast.
                if (activity.history.size() > 0) {
                    Intent intent = new Intent(activity, JointActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("PictureType", 3);
                    bundle.putSerializable("SearchCharInformationArray", activity.history);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the activity
                    // to the front instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast toast = Toast.makeText(activity, "本碑帖内没有查到相应字词！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
            case 1: {
                FavoriteCharActivity activity = (FavoriteCharActivity) target;
                int what = msg.what;
                // msg.what 2 resets the portrait and nickname to the defaults and opens login. 1
                // opens the points exchange screen. Any other value does nothing but still returns
                // true.
                if (what == 2) {
                    MyApplication myApp = (MyApplication) activity.getApplication();
                    BitmapDrawable bmpDraw = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.default_portrait);
                    // getDrawable may return null, and the portrait is then left as it was, while
                    // the nickname is still reset.
                    if (bmpDraw != null) {
                        myApp.portraitBitmap = bmpDraw.getBitmap();
                    }
                    myApp.nickName = activity.getString(R.string.anonymous_user);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Request codes 18 (login) and 19 (exchange) are what onActivityResult
                    // receives to tell the two results apart. Branches 5 and 6 use the same codes.
                    activity.startActivityForResult(intent, 18);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (what == 1) {
                    Intent intent = new Intent(activity, BuyanPointExchangeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, 19);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return true;
            }
            case 2: {
                LoadTask loadTask = (LoadTask) target;
                // release() runs before the timer is cancelled. Setting timer to null afterwards
                // makes a repeated message skip the cancel.
                loadTask.release();
                Timer timer = loadTask.timer;
                if (timer != null) {
                    timer.cancel();
                    loadTask.timer = null;
                }
                return true;
            }
            case 3: {
                NewMainActivity activity = (NewMainActivity) target;
                // A non-empty updateMessage takes priority and shows the update dialog. Otherwise
                // a non-empty updateTitle shows a notice with one OK button. When both are empty,
                // nothing is shown.
                if (!activity.updateMessage.equals("")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("V" + activity.latestVersion + "版软件可更新")
                          .setMessage(activity.updateMessage)
                          .setPositiveButton("更新", new MainDialogClickListener(this, 1))
                          .setNegativeButton("暂不更新", new MainDialogClickListener(this, 0))
                          .create()
                          .show();
                } else if (!activity.updateTitle.equals("")) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("最新提示").setMessage(activity.updateTitle).setPositiveButton("确定", null).show();
                }
                return true;
            }
            case 4: {
                JointPictureFragment fragment = (JointPictureFragment) target;
                fragment.progressDialog.dismiss();
                // When mRefreshPending is false, the toast shows mFileDir. When it is true, a
                // fixed message is shown and then the application's openMiniProgram is called with
                // the hosting activity.
                if (!fragment.mRefreshPending) {
                    Toast.makeText(fragment.getActivity(), fragment.mFileDir, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(fragment.getActivity(), "图片已经存入相册，请到装裱软件里选择相册图片继续装裱操作！", Toast.LENGTH_SHORT).show();
                    ((MyApplication) fragment.getActivity().getApplication()).openMiniProgram(fragment.getActivity());
                }
                return true;
            }
            case 5: {
                int what = msg.what;
                ToolsFragment fragment = (ToolsFragment) target;
                if (what == 2) {
                    MyApplication myApp2 = (MyApplication) fragment.getActivity().getApplication();
                    BitmapDrawable bmpDraw2 = (BitmapDrawable) ContextCompat.getDrawable(fragment.getActivity(), R.drawable.default_portrait);
                    if (bmpDraw2 != null) {
                        myApp2.portraitBitmap = bmpDraw2.getBitmap();
                    }
                    myApp2.nickName = fragment.getString(R.string.anonymous_user);
                    Intent intent3 = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The fragment's own startActivityForResult is used, so the result comes back
                    // to that fragment's onActivityResult rather than only to its activity.
                    fragment.startActivityForResult(intent3, 18);
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (what == 1) {
                    Intent intent2 = new Intent(fragment.getActivity(), BuyanPointExchangeActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.startActivityForResult(intent2, 19);
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return true;
            }
            case 6: {
                int what = msg.what;
                PrintHostFragment fragment = (PrintHostFragment) target;
                if (what == 2) {
                    MyApplication myApp1 = (MyApplication) fragment.getActivity().getApplication();
                    BitmapDrawable bmpDraw1 = (BitmapDrawable) ContextCompat.getDrawable(fragment.getActivity(), R.drawable.default_portrait);
                    if (bmpDraw1 != null) {
                        myApp1.portraitBitmap = bmpDraw1.getBitmap();
                    }
                    myApp1.nickName = fragment.getString(R.string.anonymous_user);
                    Intent intent3 = new Intent(fragment.getActivity(), LoginActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.startActivityForResult(intent3, 18);
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else if (what == 1) {
                    Intent intent5 = new Intent(fragment.getActivity(), BuyanPointExchangeActivity.class);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    fragment.startActivityForResult(intent5, 19);
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                }
                return true;
            }
            default:
                // Returning false lets the Handler go on to its own handleMessage for caseIds not
                // handled here.
                return false;
        }
    }
}
