package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.BookSelectTopActivity;
import com.fenvevan.buyanshufa.CombinePictureSubtypeActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;

public final class CombineSubtypeClickListener implements View.OnClickListener {
    public final CombinePictureSubtypeActivity activity;
    public final int mode;

    public CombineSubtypeClickListener(CombinePictureSubtypeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        CombinePictureSubtypeActivity self = activity;
        switch (mode) {
            case 0:
                self.finish();
                return;
            case 1: {
                //选择碑帖
                Intent intent = new Intent(self, BookSelectTopActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("from", "combinebookselect");
                intent.putExtras(bundle);
                self.startActivityForResult(intent, 65);
                self.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
                return;
            }
            default: {
                ((InputMethodManager) self.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        self.inputEditText.getWindowToken(), 0);
                self.selectedText = AppUtils.replaceRegex(self.inputEditText.getText().toString(), "[^\u4e00-\u9fa5]", "");
                if (self.selectedText.isEmpty()) {
                    showToast("请输入要集字的汉字！");
                    return;
                }
                if (mode == 2) {
                    //在选定的碑帖中集字
                    if (self.bookId.isEmpty()) {
                        showToast("请先选择碑帖！");
                        return;
                    }
                    if (!MyApplication.isNetworkAvailable(self)) {
                        showToast("无法检测到可用网络，请检查网络连接！");
                        return;
                    }
                    self.progressDialog = new LoadingDialog(self);
                    self.progressDialog.setCanceledOnTouchOutside(false);
                    self.progressDialog.show();
                    new Thread(new BookLoader(self, 0)).start();
                } else {
                    //在当前深度学习的碑帖中集字
                    self.loadingDialog = new LoadingDialog(self);
                    self.loadingDialog.setCanceledOnTouchOutside(false);
                    self.loadingDialog.show();
                    new Thread(new BookLoader(self, 1)).start();
                }
                return;
            }
        }
    }

    public final void showToast(String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
