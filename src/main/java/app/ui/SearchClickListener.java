/*
 * Listener for the seal-search screen. Action 0 closes the activity. Any other action cleans the
 * typed keyword, puts it back in the box with the cursor at the end and hides the keyboard. It
 * then resets paging and the result list, switches to auto-load, and, when a network is available,
 * shows a loading dialog and starts loadRunnable on a new thread.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.YinpuActivity;

public final class SearchClickListener implements View.OnClickListener
{
	public final int action;
	public final YinpuActivity activity;

	public SearchClickListener(YinpuActivity activity, int type)
	{
		this.action = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch (action)
		{
			case 0:
				activity.finish();// 点击左上角键退出
				break;
			default:
				final YinpuActivity ctx = activity;
				// 把搜索框中的内容中的非法字符过滤掉
				ctx.searchKeyword=ctx.searchEditText.getText().toString();
				// Every character outside U+4E00 to U+9FA5 and space becomes a space, then the
				// ends are trimmed. For example, "王 a羲之!!" becomes "王  羲之  " and then "王  羲之".
				ctx.searchKeyword= AppUtils.replaceRegex(ctx.searchKeyword,"[^\u4E00-\u9FA5 ]"," ").trim();// 只留下汉字和空格

				// Collapses runs of spaces, so "王  羲之" becomes "王 羲之"; apostrophes, also in the
				// class, were already removed above.
				ctx.searchKeyword=ctx.searchKeyword.replaceAll("[' ']+"," ");// 把多个连续的空格替换成单个空格
				ctx.searchEditText.setText(ctx.searchKeyword);
				
				// 把光标置于最后的文字上
				Editable edit_text = ctx.searchEditText.getText();
				if (edit_text instanceof Spannable)
				{
					Spannable spannable_text = edit_text;
					Selection.setSelection(spannable_text, edit_text.length());
				}

				// 使软件盘隐去
				InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ctx.searchEditText.getWindowToken(), 0);

				// Starts paging from page 1 so a new keyword does not continue the previous
				// search's pages.
				ctx.page = 1;// 点击搜索键后页码清零
				ctx.noMoreData = false;// 新开始搜索，重置没有更多的数据

				ctx.sealList.clear();// 清空结果集中的数据
				// Manual mode is shown by a footer view, so leaving it removes the footer before
				// switching to auto-load.
				if (!ctx.autoLoad)
				{ // 当前为手动加载模式
					ctx.listView.removeFooterView(ctx.footerView);// 移除页脚视图
					ctx.autoLoad = true;// 更改为自动加载模式
				}
				
				// Without a network, the reset state and the cleared list remain, and no load is
				// started.
				if (!MyApplication.isNetworkAvailable(ctx))
				{
					// 无网络连接
					Toast myToast = Toast.makeText(ctx, "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
					// 显示 Toast 在中央
					myToast.setGravity(Gravity.CENTER, 0, 0);
					myToast.show();
					break;
				}
				//显示加载数据过程框
				ctx.loadingDialog = new LoadingDialog(ctx);
				// 使加载数据过程框，在点击对话框外不会自动关闭
				ctx.loadingDialog.setCanceledOnTouchOutside(false);
				ctx.loadingDialog.show();

				// 使用线程加载数据
				new Thread(ctx.loadRunnable).start();
		}
	}
}
