/*
 * Click handler for a PageshowwithbackActivity: it first calls the activity's static
 * shareToWeixinMoments with the value 1, then dismisses the activity's tipPopup.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.PageshowwithbackActivity;

public  final  class PageShowBackClickListener implements  View.OnClickListener {

    public final PageshowwithbackActivity activity;

    public PageShowBackClickListener(PageshowwithbackActivity pageshowwithbackActivity) {

        activity = pageshowwithbackActivity;
    }

    @Override
    public final void onClick(View v){
        PageshowwithbackActivity.shareToWeixinMoments(activity, 1);
        activity.tipPopup.dismiss();
    }
}
