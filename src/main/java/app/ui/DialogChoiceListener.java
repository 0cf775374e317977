package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenvevan.buyanshufa.FavoriteBookActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

// 收藏书籍页弹框按钮处理器
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final FavoriteBookActivity activity;
    public DialogChoiceListener(FavoriteBookActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FavoriteBookActivity a = activity;
        switch (mode) {
        // ---- 模式0: 跳转商城页面 ----
        case 0:
            Intent sIntent = new Intent(a, ShoppingActivity.class);
            Bundle pkg10 = new Bundle();
            pkg10.putInt("from", 8);
            sIntent.putExtras(pkg10);
            a.startActivity(sIntent);
            a.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            break;

        // ---- 模式1: 显示等待框 ----
        default:
            int partsA = FavoriteBookActivity.defaultIndex;
            a.showWaitDialog();
            break;
        }
    }
}
