/*
 * Reacts to a switch toggle on one of four activity classes, picked by the type given at
 * construction; the stored activity must be of the class that type expects, or the cast throws
 * ClassCastException. Types 0 and 2 only set an all-fonts flag on their activity. Type 1 and any
 * other value store the new "AccurateMatch" preference, copy it into the activity's accurateMatch
 * field and reset its search. They then show a shared loading dialog and start a new thread that
 * runs the activity's reload task.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.fenvevan.buyanshufa.CombinePictureTypesActivity;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingActivity;
import com.fenvevan.buyanshufa.ShufaDictionaryActivity;

public final class AccurateMatchToggleListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Chooses the branch in onCheckedChanged: 0, 1 and 2 are handled explicitly, and every other
     * value reaches the default branch.
     */
    public final int switchType;
	public final Activity activity;

    public AccurateMatchToggleListener(Activity activity, int type)
	{
        this.switchType = type;
		this.activity = activity;
    }

	@Override
	public void onCheckedChanged(CompoundButton switchView, boolean checked)
	{
        switch (this.switchType)
		{
            case 0:
                CombinePictureTypesActivity activityInstance = (CombinePictureTypesActivity)activity;
                if (checked)//字体全选
					activityInstance.useAllFonts = true;
				else
					activityInstance.useAllFonts = false;
				break;
			case 1:
                String prefName = MyApplication.PREF_NAME;
                NewShufaDictionaryActivity instance = (NewShufaDictionaryActivity)activity;
                // Mode 0 is Context.MODE_PRIVATE, so this is the app's private preference file.
                SharedPreferences prefs = instance.getSharedPreferences(prefName, 0);
                SharedPreferences.Editor editor = prefs.edit();
                if (checked)//精确匹配
				{
					// The same "AccurateMatch" key is written in the default branch, so both
					// dictionary screens share one stored setting.
					ViewHelper.putBooleanPreference("AccurateMatch",editor,true);
					instance.accurateMatch = true;
				}
				else
				{
					ViewHelper.putBooleanPreference("AccurateMatch",editor,false);
					instance.accurateMatch = false;
				}
				int state=NewShufaDictionaryActivity.DEFAULT_STATE;
				// The flag is set and the search state is reset before the thread starts, so the
				// reload task sees the new matching mode.
				instance.resetSearchState();
				// The dialog is created once and kept on the activity for later toggles; it cannot
				// be closed by tapping outside, so the user waits for the load.
				if( instance.loadingDialog==null )
				{
					instance.loadingDialog=new LoadingDialog(instance);
					instance.loadingDialog.setCanceledOnTouchOutside(false);
				}
				instance.loadingDialog.show();
				// The load runs on its own thread rather than in this callback, which runs on the
				// UI thread.
				Thread thread=new Thread(instance.loadTaskTwo);
				thread.start();
                break;
            case 2:
                if (checked)//字体全选
					((OnlineCollectCharPrintingActivity)activity).useFontAll=true;
				else
					((OnlineCollectCharPrintingActivity)activity).useFontAll=false;
				break;
			// Both arms below differ only in the boolean they store; each resets the search and
			// starts searchTask behind the loading dialog.
			default:
                prefName = MyApplication.PREF_NAME;
                ShufaDictionaryActivity shufaInstance = (ShufaDictionaryActivity)activity;
                prefs = shufaInstance.getSharedPreferences(prefName, 0);
                editor = prefs.edit();
                if (checked)//精确匹配
				{
					ViewHelper.putBooleanPreference("AccurateMatch",editor,true);
					shufaInstance.accurateMatch = true;
					shufaInstance.resetSearch();
					if( shufaInstance.loadingDialog==null )
					{
						shufaInstance.loadingDialog=new LoadingDialog(shufaInstance);
						shufaInstance.loadingDialog.setCanceledOnTouchOutside(false);
					}
					shufaInstance.loadingDialog.show();
					thread=new Thread(shufaInstance.searchTask);
					thread.start();
				}
				else
				{
					ViewHelper.putBooleanPreference("AccurateMatch",editor,false);
					shufaInstance.accurateMatch = false;
					shufaInstance.resetSearch();
					if( shufaInstance.loadingDialog==null )
					{
						shufaInstance.loadingDialog=new LoadingDialog(shufaInstance);
						shufaInstance.loadingDialog.setCanceledOnTouchOutside(false);
					}
					shufaInstance.loadingDialog.show();
					thread=new Thread(shufaInstance.searchTask);
					thread.start();
				}
				break;
        }
	}
}
