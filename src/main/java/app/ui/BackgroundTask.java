/*
 * Runs one of three background jobs for a StructureTabFragment, chosen by mode, and reports back
 * through the fragment's handlers. Mode 0 reloads user info and signals the login state on
 * mainHandler. Mode 1 resets every url in the application's charList to "0", saves, then starts
 * the fragment's structureTask on a new thread. Any other mode rebuilds the application's shared
 * charIndexList from charList using the fragment's current_stroke, filterMode and sortMode, then
 * posts to dataHandler. That list is cleared and refilled in place, so until message 0 is sent it
 * holds partial results.
 */
package app.ui;

import com.fenvevan.buyanshufa.MyApplication;

import java.util.ArrayList;

/**
 * 后台任务，按 mode 分支执行：
 * - 0: 加载用户信息后按登录状态通知 handler
 * - 1: 将字表各项 url 置为 "0" 并保存，随后启动 structureTask
 * - 其他: 按结构、筛选与排序条件重建 charIndexList，完成后通知 dataHandler
 */
public final class BackgroundTask implements Runnable
{
	private static final int MODE_LOGIN_ASYNC = 0;
	private static final int MODE_RELOAD_ASYNC = 1;

	public final int mode;
	public final StructureTabFragment owner;

	public BackgroundTask(StructureTabFragment owner, int mode)
	{
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch(mode)
		{
			case MODE_LOGIN_ASYNC: {
				StructureTabFragment self = owner;
				MyApplication application = (MyApplication)self.getActivity().getApplication();
				application.loadUserInfo(false);
				// After loading, message 2 means not logged in and message 1 means logged in.
				if(application.loggedIn == false)
				{
					self.mainHandler.sendEmptyMessage(2);
				} else
				{
					self.mainHandler.sendEmptyMessage(1);
				}
			}
			break;
			case MODE_RELOAD_ASYNC: {
				StructureTabFragment self = owner;
				MyApplication application = (MyApplication)self.getActivity().getApplication();
				if(application.initCharList()) {
					ArrayList<WorkInfo> allCharList = application.charList;
					int listSize = allCharList.size();
					for(int index = 0; index < listSize; index++)
					{
						allCharList.get(index).url = "0";
					}
					application.saveCharInfo(true);
				}
				// structureTask starts whether or not initCharList succeeded, so it can run
				// without the urls having been reset.
				Thread thread = new Thread(self.structureTask);
				thread.start();
			}
			break;
			default: {
				StructureTabFragment self = owner;
				MyApplication application = (MyApplication)self.getActivity().getApplication();
				int currentStructure = self.current_stroke;
				int currentFilter = self.filterMode;
				int currentSort = self.sortMode;
				// On load failure dataHandler gets message 1, and break leaves the switch before
				// charIndexList is touched.
				if(!application.initCharList())
				{
					self.dataHandler.sendEmptyMessage(1);
					break;
				}
				ArrayList<WorkInfo> allCharList = application.charList;
				final int allCharListLength = allCharList.size();
				ArrayList<WorkInfo> charIndexList = application.charIndexList;
				charIndexList.clear();
				charLoop:
				for(int index = 0; index < allCharListLength; index++)
				{
					WorkInfo charDetail = allCharList.get(index);
					// A structure of 0 keeps every entry; otherwise author must equal the number's
					// decimal text, so 3 matches only "3".
					if((currentStructure == 0) || (charDetail.author.equals(""+currentStructure)))
					{
						// Filter 1 keeps only the first entry for each coverUrl, 2 keeps only
						// state "1", 3 drops state "1", and any other value keeps all.
						if(currentFilter == 1)
						{
							int charIndexListSize = charIndexList.size();
							for(int idx = 0; idx < charIndexListSize; idx++)
							{
								if(charIndexList.get(idx).coverUrl.equals(charDetail.coverUrl))
								{
									continue charLoop;
								}
							}
						}
						else if(currentFilter == 2)
						{
							if(!charDetail.getState().equals("1"))
							{
								continue charLoop;
							}
						}
						else if(currentFilter == 3)
						{
							if(charDetail.getState().equals("1"))
							{
								continue charLoop;
							}
						}
						switch(currentSort)
						{
							case 0:
								charIndexList.add(charDetail);
								break;
							default:
								// 按创建时间升序：逐一比较，插入到第一个创建时间更晚的元素之前
								int charIndexListSize = charIndexList.size();
								for(int idx = 0; idx < charIndexListSize; idx++)
								{
									WorkInfo tempCharDetail = charIndexList.get(idx);
									// The strict > places an entry after those with equal
									// createdAt, so ties keep charList order; for example, times
									// [5, 9] plus 7 gives [5, 7, 9]. A non-numeric createdAt makes
									// parseLong throw NumberFormatException.
									if(Long.parseLong(tempCharDetail.createdAt) > Long.parseLong(charDetail.createdAt))
									{
										charIndexList.add(idx, charDetail);
										continue charLoop;
									}
								}
								charIndexList.add(charDetail);
								break;
						}
					}
				}
				self.dataHandler.sendEmptyMessage(0);
			}
			break;
		}
	}
}
