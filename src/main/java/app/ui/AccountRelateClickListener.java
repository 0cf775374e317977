/*
 * Handles clicks on the account-linking screen. The action code fixed at construction picks the
 * behaviour. Codes 0 and 1 leave the screen, either by returning result 66 with the launch intent
 * or by opening ShoppingActivity. Codes 2 and 3 show or hide one of two input panels. Code 4 and
 * every other code copy an order field and a phone field into the activity, record which form was
 * used in relateState and, when both fields are non-empty, show a loading dialog and run the
 * activity's taobaoTask on a new thread.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AccountRelateActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class AccountRelateClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick; values 0 to 4 have their own cases and any other value takes
   * the default branch.
   */
  public final int action;
  public final AccountRelateActivity activity;

  public AccountRelateClickListener(AccountRelateActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  public final void onClick(View view) {
    AccountRelateActivity context;
    switch (action) {
      case 0:
        context = activity;
        // Result code 66 and launchIntent go back to the activity that started this one for a
        // result, and then the screen closes.
        context.setResult(66, context.launchIntent);
        context.finish();
        return;
      case 1:
        context = activity;
        Intent intent = new Intent(context, ShoppingActivity.class);
        Bundle bundle = new Bundle();
        // The only extra passed is the int from = 8.
        bundle.putInt("from", 8);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
        return;
      case 2:
        context = activity;
        // Only VISIBLE switches to GONE; a panel that is GONE or INVISIBLE becomes VISIBLE, so
        // repeated clicks alternate between the two.
        if (context.weidianInputLayout.getVisibility() == LinearLayout.VISIBLE) {
          context.weidianInputLayout.setVisibility(LinearLayout.GONE);
        } else {
          context.weidianInputLayout.setVisibility(LinearLayout.VISIBLE);
        }
        return;
      case 3:
        context = activity;
        if (context.taobaoInputLayout.getVisibility() == LinearLayout.VISIBLE) {
          context.taobaoInputLayout.setVisibility(LinearLayout.GONE);
        } else {
          context.taobaoInputLayout.setVisibility(LinearLayout.VISIBLE);
        }
        return;
      case 4:
        context = activity;
        EditText orderInput = (EditText) context.findViewById(R.id.weidian_input_order_input);
        context.pendingNickname = orderInput.getText().toString();
        EditText phoneInput = (EditText) context.findViewById(R.id.weidian_input_phone_input);
        context.pendingPhone = phoneInput.getText().toString();
        // relateState is set before the empty check, so it becomes 1 even when the input is
        // rejected and no task starts.
        context.relateState = 1;
        if (context.pendingNickname.isEmpty() || context.pendingPhone.isEmpty()) {
          Toast toast = Toast.makeText(context, "输入信息不全，请重新输入！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        } else {
          // A fresh dialog replaces whatever loadingDialog held, and touches outside cannot cancel
          // it while the background task runs.
          context.loadingDialog = new LoadingDialog(context);
          context.loadingDialog.setCanceledOnTouchOutside(false);
          context.loadingDialog.show();
          new Thread(context.taobaoTask).start();
        }
        return;
      default:
        context = activity;
        EditText taobaoOrder = (EditText) context.findViewById(R.id.taobao_input_order_input);
        context.pendingNickname = taobaoOrder.getText().toString();
        EditText taobaoPhone = (EditText) context.findViewById(R.id.taobao_input_phone_input);
        context.pendingPhone = taobaoPhone.getText().toString();
        // Same flow as code 4 but over the taobao inputs and with relateState 2; length() == 0 is
        // the same empty test as isEmpty().
        context.relateState = 2;
        if (context.pendingNickname.length() == 0 || context.pendingPhone.length() == 0) {
          Toast toast = Toast.makeText(context, "输入信息不全，请重新输入！", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        } else {
          context.loadingDialog = new LoadingDialog(context);
          context.loadingDialog.setCanceledOnTouchOutside(false);
          context.loadingDialog.show();
          new Thread(context.taobaoTask).start();
        }
        return;
    }
  }
}
