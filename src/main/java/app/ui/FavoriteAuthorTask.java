/*
 * Runs one of three jobs for FavoriteAuthorActivity and reports through its handlers. Type 0 posts
 * the selected author's id to the server and signals initListener with 0 for a response, or 1 for
 * null. Type 1 reloads the author list and always notifies pageListener. Any other type reloads
 * the list and signals retryListener with 0 on success and 1 on failure.
 */
package app.ui;

import android.os.Message;

import com.fenvevan.buyanshufa.FavoriteAuthorActivity;
import com.fenvevan.buyanshufa.MyApplication;

import java.util.HashMap;

public final class FavoriteAuthorTask implements Runnable
{
	public final int taskType;
	public final FavoriteAuthorActivity activity;

	public FavoriteAuthorTask( FavoriteAuthorActivity host,int type )
	{
		this.taskType = type;
		this.activity = host;
	}

	@Override
	public void run()
	{
		switch(this.taskType)
		{
            case 0:
				FavoriteAuthorActivity instance = this.activity;
				// 提取作者 ID
				Object idObj = ((HashMap<String, Object>)instance.authorList.get(instance.selectedPosition)).get("authorid");
				String jsonResponse = ((MyApplication)instance.getApplication()).postApi(idObj.toString(), "api10060.php", true, 0);
				boolean nulled = (jsonResponse==null);
				if (nulled)
				{
					instance.initListener.sendEmptyMessage(1);
				}
				else
				{
					instance.initListener.sendEmptyMessage(0);
				}
				break;
            case 1:
				instance = this.activity;
				// The boolean result is ignored here, unlike in the default branch, so the page
				// handler is notified either way.
				FavoriteAuthorActivity.loadAuthors(instance);
				Message msg = instance.pageListener.obtainMessage();
				instance.pageListener.sendMessage(msg);
				break;
            default:
				instance = this.activity;
				boolean ok = FavoriteAuthorActivity.loadAuthors(instance);
				if (ok)
					instance.retryListener.sendEmptyMessage(0);
				else
					instance.retryListener.sendEmptyMessage(1);
				break;
        }
	}
}
