/*
 * Handles three ShoppingActivity buttons, chosen by the flag given at construction. 0 goes back in
 * the web view, or finishes the activity when there is no history; 1 raises the text zoom; any
 * other value lowers it.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShoppingActivity;

public final class ShoppingClickListener implements android.view.View.OnClickListener{

    public final int flag;
    public final ShoppingActivity activity;

    public ShoppingClickListener(ShoppingActivity ShoppingActivity1, int i) {
        flag = i;
        activity = ShoppingActivity1;
    }

    @Override
    public final void onClick(View view) {
    	SharedPreferences.Editor editor;
        switch(flag)
        {
    	case 0:
    		if(activity.webView.canGoBack()){
    			activity.webView.goBack();
            }else{
            	activity.finish();
            }
	        return;		
    	case 1:	    		
    		// Steps by 10 and caps at 200, e.g. 195 becomes 200. The page is reloaded to apply the
    		// zoom, and the value is saved under the FONTSIZE key.
    		activity.textZoom += 10;
    		activity.textZoom = Math.min(activity.textZoom, 200);
    		activity.webView.getSettings().setTextZoom(activity.textZoom);
    		activity.webView.reload();
    		editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            editor.putInt(AppUtils.keyOf("FONTSIZE"), activity.textZoom);
            editor.apply();
	        return;
    	default:
    		activity.textZoom -= 10;
    		// The floor is 50, e.g. 55 becomes 50.
    		activity.textZoom = Math.max(activity.textZoom, 50);
    		activity.webView.getSettings().setTextZoom(activity.textZoom);	  
    		activity.webView.reload();
    		editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
            editor.putInt(AppUtils.keyOf("FONTSIZE"), activity.textZoom);
            editor.apply();
	        return;
        }
    }
}
