package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewMainActivity;
import com.fenvevan.buyanshufa.R;

public final class MainHandlerCallback implements Handler.Callback {
    public final NewMainActivity activity;

    public MainHandlerCallback(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        NewMainActivity activity = this.activity;
        if (msg.what == 2) {
            MyApplication app = (MyApplication) activity.getApplication();
            BitmapDrawable portrait = (BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.default_portrait);
            if (portrait != null) {
                app.portraitBitmap = portrait.getBitmap();
            }
            app.nickName = activity.getString(R.string.anonymous_user);
        }
        new Thread(activity.portraitRunnable).start();
        return true;
    }
}
