/*
 * Runs one of three jobs for a HostFragment, chosen by taskType, and reports back through one of
 * the fragment's handlers. Type 0 splits the query into single characters and copies matching
 * entries from the app's character list into one photo list per character position. Type 1 reloads
 * user info and reports whether the user is logged in. Any other type builds the list of distinct
 * subtitles once, guarded by the app's pendingSync flag.
 */
package app.ui;

import android.os.Message;

import com.fenvevan.buyanshufa.MyApplication;

import java.util.ArrayList;

public final class BackgroundTask2 implements Runnable
{
    public final int taskType;
	public final HostFragment owner;
	
	public BackgroundTask2(HostFragment host,int type)
	{
        this.taskType=type;
		this.owner=host;
	}

	@Override
	public void run()
	{
        switch (this.taskType)
		{
			case 0:
				HostFragment host = this.owner;
				String filename=host.query;
				// List j receives the matches for character j of the query, so all 20 lists are
				// emptied before refilling.
				host.adapters.clear();
				for( int j=0;j<20;j++ )
					host.photoLists[j].clear();
				MyApplication app=(MyApplication)host.getActivity().getApplication();
				if( app.initCharList() )
				{
					int pos2=0;
					int count=0;
					int flag=host.mode;
					// Sends the query and mode joined as "text&mode", for example "永&1".
					app.postApi( filename+"&"+flag,"api11026.php",false,0 );
					count=filename.length();
					// 逐字筛选匹配的条目
					for( int j=0;j<count;j++ )
					{
						String key=filename.substring(j,j+1);
						ArrayList<WorkInfo> pp=app.charList;
						ArrayList<WorkInfo> pp2=host.photoLists[j];
						pos2=pp.size();
						// Mode 1 matches on cover or coverUrl, and any other mode matches on
						// subtitle; for query "永和" in subtitle mode, works whose subtitle is "永"
						// go to list 0.
						if( flag==1 )
						{
							for( int i=0;i<pos2;i++ )
							{
								WorkInfo qq=(WorkInfo)pp.get(i);
								if( qq.cover.equals(key)||qq.coverUrl.equals(key) )
									pp2.add(qq);
							}
						}
						else
						{
							for( int i=0;i<pos2;i++ )
							{
								WorkInfo qq=(WorkInfo)pp.get(i);
								if( qq.subtitle.equals(key) )
									pp2.add(qq);
							}
						}
					}
				}
				// This is sent even when initCharList fails, so the handler also runs with empty
				// lists.
				Message message=host.statusHandler.obtainMessage();
				host.statusHandler.sendMessage(message);
                break;
            case 1:
				host = this.owner;
                app=(MyApplication)host.getActivity().getApplication();
				app.loadUserInfo(false);
				// Code 2 means not logged in and code 1 means logged in.
				if( !app.loggedIn )
					host.searchHandler.sendEmptyMessage(2);
				else
					host.searchHandler.sendEmptyMessage(1);
                break;
            default:
                host = this.owner;
				app=(MyApplication)host.getActivity().getApplication();
				boolean bool;
				app.initCharList();
				// After one successful build, pendingSync stays true, so later runs skip the
				// rebuild and only notify.
				if( !app.pendingSync )
				{
					if( app.initCharList() )
					{
						// 收集不重复的副标题
						ArrayList<String> indexList=(ArrayList<String>)app.tempList;
						indexList.clear();
						ArrayList<WorkInfo> collectList=(ArrayList<WorkInfo>)app.charList;
						int total=collectList.size();
						// Keeps subtitles in first-seen order with a linear scan; subtitles A, B,
						// A give [A, B].
						for( int i=0;i<total;i++ )
						{
							String title=((WorkInfo)collectList.get(i)).subtitle;
							bool=true;
							int idxTotal=indexList.size();
							for( int j=0;j<idxTotal;j++ )
								if( indexList.get(j).equals(title) )
								{
									bool=false;
									break;
								}
							if( bool )
								indexList.add(title);
						}
						// Set only after a successful build, so a failed initCharList leaves the
						// next run free to try again.
						app.pendingSync = true;
					}
				}
				Message msg=host.resultHandler.obtainMessage();
				host.resultHandler.sendMessage(msg);
				break;
        }
	}
}
