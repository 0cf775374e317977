/*
 * Reacts to item taps in VideoListActivity; the flag chosen at construction selects the behaviour:
 * 0 for the video list, any other value for the font popup. Both paths first require a network
 * connection, and otherwise show a short, centred toast. A list tap either opens a nested
 * VideoListActivity one level deeper or opens a playback URL outside the app. A popup tap switches
 * the font, saves it and reloads from page 1 on a background thread.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.VideoListActivity;

import java.util.HashMap;

public final class VideoItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{   
    public final int flag;
    public final VideoListActivity activity;

    public VideoItemClickListener(VideoListActivity VideoListActivity, int i)
    {
        flag = i;
        activity = VideoListActivity;
    }

    @Override
    public final void onItemClick(AdapterView abslistview, View view, int i, long l)
    {
        switch(flag) {
	    	case 0:
	    		if(!MyApplication.isNetworkAvailable(activity)) {
	            	Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
	            	break;
	    		}
	        	// An entry whose haveVideo value is "1" holds further entries: its videoid becomes
	        	// the child list's parentId, and level goes up by 1.
	        	if(((HashMap)activity.videoList.get(i)).get("haveVideo").toString().equals("1"))
	        	{
	        		android.content.Intent intent1 = new android.content.Intent(activity, VideoListActivity.class);
	                int level = activity.level;
	                Bundle bundle = new Bundle();
	                bundle.putInt("level", level + 1);
	                ViewHelper.putMapValueInBundle((HashMap)activity.videoList.get(i), "videoid", bundle, "parentId");
	                intent1.putExtras(bundle);
	                activity.startActivity(intent1);
	                break;
	        	}
                MyApplication mya1 = (MyApplication)activity.getApplication();
                // i is reused: first it holds the tapped entry's videoid, then half the screen
                // width in pixels (e.g. 540 on a 1080-pixel screen). Each is XORed with its own
                // constant before going into the query string.
                i= Integer.parseInt(((HashMap)activity.videoList.get(i)).get("videoid").toString());  
                int enParam = i^0x11e5aa2;  
            	
                DisplayMetrics displaymetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                i= displaymetrics.widthPixels/2;
                int deParam = i^0x96b42b;
        	
                String url = "https://www.app-host.example/videoapi/videoplay.php?p1="+enParam+"&p2="+deParam;
                String action = "android.intent.action.VIEW";
                Intent intent = new Intent();
                intent.setAction(action);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                activity.startActivity(intent);
            		break;
	    	default:
	        	// The popup is dismissed before the network check, so it closes even when offline.
	        	activity.popupWindow.dismiss();
	        	if(!MyApplication.isNetworkAvailable(activity)) {
	            	Toast toast = Toast.makeText(activity, AppUtils.textOf("5peg5rOV5qOA5rWL5Yiw5Y+v55So572R57uc77yM6K+35qOA5p+l572R57uc6L+e5o6l77yB"), Toast.LENGTH_SHORT);
	                toast.setGravity(Gravity.CENTER, 0, 0);
	                toast.show();
	            	break;
	        	}else if(activity.fontType != i+1){
	        	activity.fontType = i+1;
	        	TextView titleView = activity.titleView;
	        	StringBuilder sb = new StringBuilder("书法视频-");
	        	ViewHelper.appendAndSetTextView(sb, activity.fontNames[activity.fontType-1], titleView);

	    		 SharedPreferences.Editor editor = activity.getSharedPreferences(MyApplication.PREF_NAME, 0).edit();
	             editor.putInt(AppUtils.keyOf("DefaultVedioFont"), activity.fontType);
	             editor.apply();
                // Paging is reset before reloading: page 1, reachedEnd cleared and the list
                // emptied. If autoLoad was off, the footer view is removed and autoLoad is turned
                // back on.
                activity.page=1;
                activity.reachedEnd=false;
                activity.videoList.clear();
                if(!activity.autoLoad){
                	activity.listView.removeFooterView(activity.footerView);
                	activity.autoLoad=true;
                }
                // A new LoadingDialog that ignores touches outside it is shown while loadTask runs
                // on a new thread.
                activity.progressDialog=new LoadingDialog(activity);
            	activity.progressDialog.setCanceledOnTouchOutside(false);
            	activity.progressDialog.show();
            	(new Thread(activity.loadTask)).start();
	            break;
	        	}
    	}   
    }
}
