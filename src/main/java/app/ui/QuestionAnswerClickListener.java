/*
 * Click handler for a QuestionAnswerActivity whose action is fixed by the int given at
 * construction. 0 finishes the activity, and 1 clears the question field. Any other value shows a
 * loading dialog that outside touches cannot dismiss and starts the activity's requestRunnable on
 * a new thread.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.QuestionAnswerActivity;

public final class QuestionAnswerClickListener implements View.OnClickListener {
    public final QuestionAnswerActivity bookName;
    public final int byteCount;

    public QuestionAnswerClickListener(QuestionAnswerActivity questionAnswerActivity, int i) {
        this.byteCount = i;
        this.bookName = questionAnswerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        QuestionAnswerActivity questionAnswerActivity;
        switch (this.byteCount) {
            case 0:
                this.bookName.finish();
                return;
            case 1:
                this.bookName.questionEdittext.setText("");
                return;
            default:
                questionAnswerActivity = this.bookName;
                break;
        }
        // Each click builds a new dialog and replaces whatever pendingHandler held before.
        questionAnswerActivity.pendingHandler = new LoadingDialog(questionAnswerActivity);
        questionAnswerActivity.pendingHandler.setCanceledOnTouchOutside(false);
        questionAnswerActivity.pendingHandler.show();
        new Thread(questionAnswerActivity.requestRunnable).start();
    }
}
