package app.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.PageCutCharActivity;

public final class PageCutCharClickListener implements View.OnClickListener {
    /** 0=返回，1=选择图片，2=硬笔摹写稿，其他=毛笔摹写稿 */
    public final int type;
    public final PageCutCharActivity activity;

    public PageCutCharClickListener(PageCutCharActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PageCutCharActivity a = activity;
        switch (type) {
            case 0:
                a.finish();
                break;
            case 1: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                a.startActivityForResult(intent, 6666);
                break;
            }
            default: {
                if (a.cutBitmaps.size() == 0) {
                    Toast toast = Toast.makeText(a, "您还未切字，请双击屏幕切字！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                a.cutInProgress = type == 2;
                a.currentTask = new LoadingDialog(a);
                a.currentTask.setCanceledOnTouchOutside(false);
                a.currentTask.show();
                new Thread(a.saveTask).start();
            }
        }
    }
}
