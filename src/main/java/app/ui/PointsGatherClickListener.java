/*
 * Click handling for the points screen, where the action code selects closing, opening
 * ShoppingActivity, opening the donate popup or submitting a donation. Available points are the
 * taobao, other and weidian points minus the consumed points, all held on the activity. The popup
 * is built on first use and cached in the activity. Its submit button gets a listener of this
 * class with code 3, which falls through to the default branch. That branch validates the two edit
 * texts the popup stored on the activity, dismisses the popup and runs refreshRunnable on a new
 * thread behind a loading dialog.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BuyanPointsGatherActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;
import androidx.core.content.ContextCompat;

public final class PointsGatherClickListener implements View.OnClickListener {
  public final int action;
  public final BuyanPointsGatherActivity activity;

  public PointsGatherClickListener(BuyanPointsGatherActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  public final void onClick(View view) {
    BuyanPointsGatherActivity context;
    switch (action) {
      case 0:
        activity.finish();
        return;
      case 1:
        context = activity;
        Intent intent = new Intent(context, ShoppingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 8);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        return;
      case 2:
        context = activity;
        // For example 30 + 10 + 5 − 20 leaves 25 available; a total of zero or less blocks the
        // popup with a toast.
        int availablePoints = (context.taobaoPoints + context.otherPoints + context.weidianPoints) - context.consumedPoints;
        if (availablePoints <= 0) {
          Toast toast = Toast.makeText(context, "您真的没有积分可以送人！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        } else {
          // The popup is built only on first use; later clicks reuse the same window and the same
          // edit-text references that the submit branch reads.
          if (context.popupWindow == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_donate_points, null);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; setting a background
            // drawable along with outside-touchable lets a tap outside dismiss the popup.
            context.popupWindow = new PopupWindow(popupView, -1, -2, false);
            context.popupWindow.setFocusable(true);
            context.popupWindow.setOutsideTouchable(true);
            context.popupWindow.setAnimationStyle(R.style.menushow);
            Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.bg_white);
            context.popupWindow.setBackgroundDrawable(bgDrawable);

            context.doneeUserIdEditText = popupView.findViewById(R.id.donee_user_id_et);
            context.donatePointsEditText = popupView.findViewById(R.id.donate_points_et);
            TextView submitButton = popupView.findViewById(R.id.donate_points_button);
            // Code 3 has no case of its own, so submissions run the default branch.
            submitButton.setOnClickListener(new PointsGatherClickListener(context, 3));
          }

          int[] location = new int[2];
          View parentView = context.findViewById(R.id.taobao_points_ll);
          parentView.getLocationOnScreen(location);
          // Gravity 0 with x 0 puts the popup at the left edge, 20 pixels below the top of the
          // taobao points row; a row at screen y 300 gives y 320.
          int offsetY = location[1] + 20;
          context.popupWindow.showAtLocation((View) context.findViewById(R.id.taobao_points_ll), 0, 0, offsetY);
        }
        return;
      default:
        context = activity;
        String doneeIdStr = context.doneeUserIdEditText.getText().toString();
        String pointsStr = context.donatePointsEditText.getText().toString();
        // Checks run in order, and each failure shows a centred toast and returns with the popup
        // left open.
        if (doneeIdStr.equals("") || pointsStr.equals("")) {
          Toast toast = Toast.makeText(context, "请输入完整信息！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return;
        }
        try {
          // Text that is non-numeric or outside the int range throws NumberFormatException and is
          // reported as invalid input.
          context.doneeUserId = Integer.parseInt(doneeIdStr);
          context.donatedPoints = Integer.parseInt(pointsStr);
        } catch (NumberFormatException e) {
          Toast toast = Toast.makeText(context, "输入信息有误！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return;
        }
        // Zero passes both this check and the balance check below, so a donation of 0 points goes
        // through.
        if (context.doneeUserId < 0 || context.donatedPoints < 0) {
          Toast toast = Toast.makeText(context, "输入信息有误！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return;
        }
        // This is the same sum as in action 2; asking for exactly the available amount is allowed,
        // while one point more is refused.
        int maxAvailable = context.taobaoPoints + context.otherPoints + context.weidianPoints - context.consumedPoints;
        if (context.donatedPoints > maxAvailable) {
          Toast toast = Toast.makeText(context, "您剩余积分不够要赠送的！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          return;
        }
        // The popup is closed and the background work started only after every check passes, and
        // doneeUserId and donatedPoints are already set on the activity before the thread starts.
        context.popupWindow.dismiss();
        context.loadingDialog = new LoadingDialog(context);
        context.loadingDialog.setCanceledOnTouchOutside(false);
        context.loadingDialog.show();
        new Thread(context.refreshRunnable).start();
        return;
    }
  }
}
