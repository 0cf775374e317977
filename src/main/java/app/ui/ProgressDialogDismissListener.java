/*
 * Runs when a YibiGrideActivity popup closes: it shows the activity's LoadingDialog and starts its
 * localTask on a new thread, and mode 0 first clears overlayBitmap.
 */
package app.ui;

import android.widget.PopupWindow;

import com.fenvevan.buyanshufa.YibiGrideActivity;

/**
 * YibiGrideActivity 的 PopupWindow 关闭监听：
 * mode=0 → 清空 overlayBitmap 后显示加载框并启动 localTask
 * 其他 → 显示加载框并启动 localTask
 */
public final class ProgressDialogDismissListener implements PopupWindow.OnDismissListener
{
	private static final int MODE_SAMPLE = 0;

	public final int mode;
	public final YibiGrideActivity activity;

	public ProgressDialogDismissListener(YibiGrideActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onDismiss()
	{
		switch(mode)
		{
			case MODE_SAMPLE:
				YibiGrideActivity self = activity;
				self.overlayBitmap = null;
				// The dialog is created only once, cannot be cancelled by an outside touch, and is
				// reused on later dismissals.
				if(self.loadingDialog == null)
				{
					self.loadingDialog = new LoadingDialog(self);
					self.loadingDialog.setCanceledOnTouchOutside(false);
				}
				self.loadingDialog.show();
				Thread thread = new Thread(self.localTask);
				thread.start();
				break;
			default:
				YibiGrideActivity self2 = activity;
				if(self2.loadingDialog == null)
				{
					self2.loadingDialog = new LoadingDialog(self2);
					self2.loadingDialog.setCanceledOnTouchOutside(false);
				}
				self2.loadingDialog.show();
				Thread thread2 = new Thread(self2.localTask);
				thread2.start();
				break;
		}
	}
}
