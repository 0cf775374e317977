/*
 * Handles taps on the point-exchange screen, with actionId chosen when the listener is built: 0
 * closes the activity. Any other value opens ShoppingActivity with from=8 and a
 * slide-in-from-right transition.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvevan.buyanshufa.BuyanPointExchangeActivity;
import com.fenvevan.buyanshufa.R;
import com.fenvevan.buyanshufa.ShoppingActivity;

/**
 * 积分兑换界面的点击事件监听器
 */
public final class PointExchangeClickListener implements View.OnClickListener {
    public final BuyanPointExchangeActivity activity;
    public final int actionId;

    public PointExchangeClickListener(final BuyanPointExchangeActivity activity, final int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final BuyanPointExchangeActivity act = this.activity;
        switch (this.actionId) {
            // Although default is written first, Java still matches case 0 by value, so actionId 0
            // finishes while 1 or -1 opens the shop.
            default: { // 打开商城
                Intent intent = new Intent(act, ShoppingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 8);
                intent.putExtras(bundle);
                act.startActivity(intent);
                // Called right after startActivity so this launch uses the right-to-left slide
                // instead of the default animation.
                act.overridePendingTransition(R.anim.activity_in_from_right,  R.anim.activity_out_to_left);

            }
            break;
            case 0: act.finish(); break; // 关闭界面
        }
    }
}
