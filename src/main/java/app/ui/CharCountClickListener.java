/*
 * One click listener serves several buttons of CharCountActivity, and the type passed to the
 * constructor picks the action. The actions are: close the screen, paste the clipboard into the
 * input box, clear both boxes, count the input, copy the output, or hand the output to one of two
 * other activities. Each handler looks up the input_edit_text or output_edit_text views by id on
 * every click instead of keeping references. Five of the seven branches first hide the soft
 * keyboard, using the window token of the box they are about to read or fill.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.CharCountActivity;
import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ScrollEditText;
import com.fenvevan.buyanshufa.TypeSettingActivity;

public final class CharCountClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 to 5 each have their own case, and every other value falls to
     * the default branch, which opens CombinePictureTypesActivity.
     */
    public final int type;
    public final CharCountActivity activity;

    public CharCountClickListener(CharCountActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {

            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                final ScrollEditText inputEdit = (ScrollEditText) activity.findViewById(R.id.input_edit_text);
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the input box is overwritten, so the pasted text
                // is not left under an open keyboard.
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

                ClipboardManager clipboard = (ClipboardManager)
                        activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                // Pastes only when there is a clip, it has at least one item, and that first item
                // has text; a clip whose first item holds only a URI or an intent falls through to
                // the toast.
                if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    // Replaces the whole input box rather than appending, and uses only the first
                    // clip item, ignoring any others.
                    inputEdit.setText(item.getText().toString());
                } else {
                    // Centered toast saying the clipboard holds no text; the input box is left
                    // unchanged in this branch.
                    Toast toast = Toast.makeText(activity, "剪贴板内无文字哦！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            }
            case 2: {
                final ScrollEditText inputEdit = (ScrollEditText) activity.findViewById(R.id.input_edit_text);
                final ScrollEditText outputEdit = (ScrollEditText) activity.findViewById(R.id.output_edit_text);
                // Clears both boxes with no further checks and leaves the keyboard as it is.
                inputEdit.setText("");
                outputEdit.setText("");
                break;
            }
            case 3: {
                final ScrollEditText inputEdit = (ScrollEditText) activity.findViewById(R.id.input_edit_text);
                // The input text is read before the keyboard is hidden and passed unchanged to the
                // static counter, together with the activity.
                String input = inputEdit.getText().toString();
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                CharCountActivity.showCharCount(activity, input);
                break;
            }
            case 4: {
                final ClipboardManager clipjb = (ClipboardManager)
                        activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                final ScrollEditText outputEdit = (ScrollEditText) activity.findViewById(R.id.output_edit_text);
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(outputEdit.getWindowToken(), 0);
                // This branch counts the output box's text, not the input's.
                String input = outputEdit.getText().toString();
                CharCountActivity.showCharCount(activity, input);
                // The output box is read a second time, so the copy below holds whatever the box
                // contains after showCharCount returns.
                input = outputEdit.getText().toString();
                // An empty box copies nothing and only shows a toast, so the clipboard keeps its
                // earlier content.
                if (input.length() > 0) {
                    clipjb.setPrimaryClip(ClipData.newPlainText("simple text", input));
                    Toast toast = Toast.makeText(activity, "结果内容已经复制到剪贴板！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(activity, "结果文字框为空！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            }
            case 5: {
                final ScrollEditText outputEdit = (ScrollEditText) activity.findViewById(R.id.output_edit_text);
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(outputEdit.getWindowToken(), 0);
                String input = outputEdit.getText().toString();

                // Navigation happens only for a non-empty result box; an empty one just shows a
                // centered toast.
                if (input.length() > 0) {
                    Intent intent = new Intent(activity, TypeSettingActivity.class);
                    // REORDER_TO_FRONT brings an existing TypeSettingActivity in the task to the
                    // front instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle ex = new Bundle();
                    // The receiver gets from=1 and the text under "inputstr"; the default branch
                    // sends the same two keys but with from=3.
                    ex.putInt("from", 1);
                    ex.putString("inputstr", input);
                    intent.putExtras(ex);
                    activity.startActivity(intent);
                    // Slides the new screen in from the right and the current one out to the left,
                    // matching the default branch.
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast toast = Toast.makeText(activity, "“结果文字框为空！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            }
            // Reached for any type outside 0 to 5; it is the same as case 5 except for the target
            // activity and the "from" value.
            default: {
                final ScrollEditText outputEdit = (ScrollEditText) activity.findViewById(R.id.output_edit_text);
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(outputEdit.getWindowToken(), 0);
                String input = outputEdit.getText().toString();

                if (input.length() > 0) {
                    Intent intent = new Intent(activity, CombinePictureTypesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Bundle ex = new Bundle();
                    ex.putInt("from", 3);
                    ex.putString("inputstr", input);
                    intent.putExtras(ex);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                } else {
                    Toast toast = Toast.makeText(activity, "“结果文字框为空！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

}
