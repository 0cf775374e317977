/*
 * Click handler for a text-input screen, and mode picks the button. Modes 1 to 3 clear a style,
 * author or book preference by restoring its label, setting its id to 9999999 and hiding its
 * delete button. Modes 4 to 6 open picker activities for a result, using request codes 19, 18 and
 * 20. Mode 0 closes the screen and any other value submits the form. On submit, an empty character
 * string sends only the blank count back to the caller with result code 98. Up to ten characters
 * instead start the activity's clickListener runnable on a background thread behind a loading
 * dialog.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.AuthorListActivity;
import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.KeyStyleListActivity;
import com.fenvevan.buyanshufa.KuanInputActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class KuanInputClickListener implements View.OnClickListener {
    public final KuanInputActivity activity;

    public final int mode;

    public KuanInputClickListener(KuanInputActivity activity, int channel) {
        mode = channel;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KuanInputActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.fontStyleTextView.setText("字体风格倾向：");
                // The id is reset to 9999999, the same value modes 2 and 3 write for their own
                // preferences.
                activity.keyStyleId = "9999999";
                activity.fontStyleDeleteButton.setVisibility(View.GONE);
                break;
            case 2:
                activity.authorNameTextView.setText("书法家倾向：");
                activity.authorId = "9999999";
                activity.authorDeleteButton.setVisibility(View.GONE);
                break;
            case 3:
                activity.freeBookNameTextView.setText("碑帖倾向：");
                activity.bookId = "9999999";
                activity.bookDeleteButton.setVisibility(View.GONE);
                break;
            case 4:
                Intent intent = new Intent(activity, AuthorListActivity.class);
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the
                // picker is brought to the front instead of a new one being started.
                intent.addFlags(131072);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "aptauthorselect");
                intent.putExtras(bundle);
                // Request code 19 lets the activity's result handling tell this author pick apart
                // from the book (18) and style (20) picks.
                activity.startActivityForResult(intent, 19);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 5:
                Intent intent2 = new Intent(activity, BookSelectTopActivity.class);
                intent2.addFlags(131072);
                Bundle bundle2 = new Bundle();
                bundle2.putCharSequence("from", "aptcombinebookselect");
                // The current style and author ids go along with the request, as 9999999 when they
                // have been cleared.
                bundle2.putCharSequence("keystyle", activity.keyStyleId);
                bundle2.putCharSequence("author", activity.authorId);
                intent2.putExtras(bundle2);
                activity.startActivityForResult(intent2, 18);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            case 6:
                Intent intent3 = new Intent(activity, KeyStyleListActivity.class);
                intent3.addFlags(131072);
                activity.startActivityForResult(intent3, 20);
                activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                break;
            default:
                if (!MyApplication.isNetworkAvailable(activity)) {
                    Toast toast = Toast.makeText(activity, AppUtils.decodeText("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // With no network the screen closes straight after the toast, and nothing is
                    // submitted.
                    activity.finish();
                    break;
                }
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.freeStringEditText.getWindowToken(), 0);
                // Remove non-CJK characters from the input.
                String charString = AppUtils.replaceAll(activity.freeStringEditText.getText().toString(), "[^一-龥]", "");
                // An empty field counts as 0 blanks; any other text goes to Integer.parseInt,
                // which throws NumberFormatException for text such as "3a" or for a number outside
                // the int range.
                String emptyChar = activity.emptyCharNumberEditText.getText().toString().trim();
                if (emptyChar.equals("")) {
                    activity.emptyCharNumber = 0;
                } else {
                    activity.emptyCharNumber = Integer.parseInt(emptyChar);
                }
                activity.freeBookName = charString.replace(" ", "");
                // With no characters left, only the blank count changes: the extras are put on the
                // activity's own intent and returned with result code 98, with OnlyChangeEmpty set
                // to true.
                if (activity.freeBookName.equals("")) {
                    activity.intent.putExtra("EmptyCharNumber", activity.emptyCharNumber);
                    activity.intent.putExtra("UpComment", activity.isUpCommentsFirst);
                    activity.intent.putExtra("OnlyChangeEmpty", true);
                    activity.setResult(98, activity.intent);
                    activity.finish();
                } else if (activity.freeBookName.length() <= 10) {
                    activity.dialog = new LoadingDialog(activity);
                    activity.dialog.setCanceledOnTouchOutside(false);
                    activity.dialog.show();
                    new Thread(activity.clickListener).start();
                } else {
                    Toast toast2 = Toast.makeText(activity, "您输入的字数超过了十个，请减少一次拼图字数！", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER, 0, 0);
                    toast2.show();
                }
                break;
        }
    }
}
