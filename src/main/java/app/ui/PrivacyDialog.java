/*
 * A dialog for the privacy agreement whose texts come from its public fields, which must be set
 * before it is first shown. onCreate reads them only once, so later changes must go to the views
 * directly. The ok and cancel views get PopupClickListener with codes 0 and 1.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.buyanshufa.R;

public final class PrivacyDialog extends Dialog {
    public String cancelText;
    public TextView cancelView;
    public SpannableString content;
    public View.OnClickListener listener;
    public TextView okView;
    public String okText;
    public String titleText;
    public TextView titleView;
    public TextView contentView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.popup_private_info_agreement);
        this.okView = (TextView) findViewById(R.id.tv_dialog_ok);
        this.titleView = (TextView) findViewById(R.id.tv_sprint_title);
        this.contentView = (TextView) findViewById(R.id.tv_sprint_content);
        this.cancelView = (TextView) findViewById(R.id.tv_dialog_no);
        // LinkMovementMethod makes clickable spans in the content react to taps.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // When okText or cancelText is null or empty, the layout's own labels stay.
        if (!TextUtils.isEmpty(this.okText)) {
            this.okView.setText(this.okText);
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            this.cancelView.setText(this.cancelText);
        }
        // Touches outside the dialog do not close it, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.okView.setOnClickListener(new PopupClickListener(this, 0));
        this.cancelView.setOnClickListener(new PopupClickListener(this, 1));

        if (!TextUtils.isEmpty(null)) {
            this.contentView.setText((CharSequence)null);
        } else {
            this.contentView.setText(this.content);
        }

        // titleText is set without an empty check, so a null title shows as empty text.
        this.titleView.setText(this.titleText);
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
