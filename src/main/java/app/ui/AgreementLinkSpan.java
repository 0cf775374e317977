/*
 * A clickable text span for the splash screen that opens one of two web documents in a viewing app
 * when tapped, and draws its text in a fixed color over a fixed background with no underline. The
 * kind field chooses the document, and onClick acts only while the tapped view is attached to a
 * window.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.fenvevan.buyanshufa.SplashActivity;

public final class AgreementLinkSpan extends ClickableSpan {
    public final SplashActivity activity;
    public final int kind;
    /**
     * Holds the text color passed in as color, which updateDrawState applies.
     */
    public final int priority;
    public final int backgroundColor;

    /**
     * kind 0 selects the service agreement and any other value selects the privacy policy.
     */
    public AgreementLinkSpan(SplashActivity activity, int color, int start, int background, int end, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
        this.priority = color;
        this.backgroundColor = background;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        // Taps that arrive after the view has left its window are ignored, so no activity is
        // started from a detached span.
        if (ViewCompat.isAttachedToWindow(view)) {
            switch(this.kind) {
                case 0:
                    Intent agreementIntent = new Intent();
                    agreementIntent.setAction("android.intent.action.VIEW");
                    Uri agreementUri = Uri.parse("https://docs.example/onlinehelp/software_service_agreement.html");
                    agreementIntent.setData(agreementUri);
                    context.startActivity(agreementIntent);
                    break;
                default:

                    Intent policyIntent = new Intent();
                    policyIntent.setAction("android.intent.action.VIEW");
                    Uri policyUri = Uri.parse("https://docs.example/onlinehelp/private_information_policy.html");
                    policyIntent.setData(policyUri);
                    context.startActivity(policyIntent);
            }

        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        paint.setColor(this.priority);
        paint.bgColor = this.backgroundColor;
        // Turns off the underline that ClickableSpan draws by default.
        paint.setUnderlineText(false);
    }
}
