package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.ShowShufaBigPictureActivity;

public final class WxChatShareClickListener implements View.OnClickListener
{

    public final ShowShufaBigPictureActivity activity;
    public WxChatShareClickListener(ShowShufaBigPictureActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onClick(View view)
    {
        ShowShufaBigPictureActivity.shareToWeixin(activity, 0);
        activity.shareTypePopup.dismiss();
    }
}
