package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.WritingCalligraphyActivity;

public final class WxCommunicationListener implements View.OnClickListener {
    public final WritingCalligraphyActivity activity;

    public WxCommunicationListener(WritingCalligraphyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WritingCalligraphyActivity self = activity;
        int option = 0;
        WritingCalligraphyActivity.shareToWeChat(self, option);
        self.sharePopup.dismiss();
    }
}
