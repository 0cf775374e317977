/*
 * A progress dialog with no title bar, inflated from a layout, sized to its content and shown on a
 * transparent window background. The back key cannot close it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvevan.buyanshufa.R;

public final class LoadingDialog extends Dialog {
    public final Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 移除Dialog的标题栏
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_progress_dialog, null);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Make the dialog background transparent to remove any border
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public final void onBackPressed() {
        // Disable back button
    }
}
