/*
 * Handles a click in the auto-save backup dialog, with the action chosen by the mode fixed at
 * construction. Mode 0 clears the application's book cache and stores false under the "BackBook"
 * preference.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.fenvevan.buyanshufa.MyApplication;

public final class BackupDialogClickListener implements DialogInterface.OnClickListener {
	public final int mode;
	public final AutoSaveSwitchListener owner;
	
	public BackupDialogClickListener( AutoSaveSwitchListener owner, int mode ) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch ( mode ) {
		case 0:
			AutoSaveSwitchListener o = owner;
			final MyApplication myApp = (MyApplication) o.fragment.getActivity().getApplication();
			myApp.clearBookCache();
			ViewHelper.putBooleanPreference( "BackBook", 
					o.fragment.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 
							Context.MODE_PRIVATE).edit(), false);
			break;
			
		default:
			// In every mode other than 0, the owner's switch is set back to checked.
			owner.switchView.setChecked(true);
			break;
		}	
		
	}
	

}
