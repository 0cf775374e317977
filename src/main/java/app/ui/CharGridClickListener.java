/*
 * Handles clicks from OnlineCollectCharPrintingCharGridActivity and picks the action by the mode
 * fixed at construction. Most modes first dismiss the activity's typeSelectPopup and use the entry
 * at its selectedPosition, then start another activity for a result, launch an image picker, or
 * reload the grid with a new CharLoadTask. Modes 4 and 5 check a privilege flag on MyApplication,
 * show a LoadingDialog and run the activity's itemListener0 on a new thread, passing the kind of
 * output through pendingColumn.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.NewShufaDictionaryActivity;
import com.fenvevan.buyanshufa.OnlineCollectCharPrintingCharGridActivity;
import com.fenvevan.buyanshufa.WritingCalligraphyActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * OnlineCollectCharPrintingCharGridActivity 的点击监听，按 mode 分支：
 *   0 → 关闭弹窗，打开 WritingCalligraphyActivity
 *   1 → 关闭弹窗，检查相册权限后从相册选图
 *   2 → 关闭弹窗，标记选中字并重新加载
 *   3 → 取消 loadTask 并 finish
 *   4 → 硬笔打印稿生成
 *   5 → 毛笔打印稿生成
 *   其他 → 关闭弹窗，打开 NewShufaDictionaryActivity
 */
public final class CharGridClickListener implements View.OnClickListener
{
	private static final int MODE_WRITE_CALLIGRAPHY = 0;
	private static final int MODE_PICK_IMAGE = 1;
	private static final int MODE_DELETE = 2;
	private static final int MODE_FINISH = 3;
	private static final int MODE_HARD_PRINT = 4;
	private static final int MODE_BRUSH_PRINT = 5;

	/**
	 * mode is final, so one instance always performs the same action, and each view needs its own
	 * listener.
	 */
	public final int mode;
	public final OnlineCollectCharPrintingCharGridActivity activity;

	public CharGridClickListener(OnlineCollectCharPrintingCharGridActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// Case blocks without braces share one scope, so each branch names its local self2, self3
		// and so on. The default label comes before cases 4 and 5, but Java matches labels by
		// value, so only unmatched modes reach it.
		switch(mode)
		{
			case MODE_WRITE_CALLIGRAPHY:
				OnlineCollectCharPrintingCharGridActivity self = activity;
				self.typeSelectPopup.dismiss();
				Intent intent2 = new Intent(self, WritingCalligraphyActivity.class);
				intent2.addFlags(131072);
				Bundle extras2 = new Bundle();
				extras2.putInt("from", 2);
				extras2.putInt("indexInArray", self.selectedPosition);
				intent2.putExtras(extras2);
				// The result returns to the activity's onActivityResult under request code 81.
				self.startActivityForResult(intent2, 81);
				break;
			case MODE_PICK_IMAGE:
				OnlineCollectCharPrintingCharGridActivity self2 = activity;
				self2.typeSelectPopup.dismiss();
				int sdkInt = Build.VERSION.SDK_INT;
				SharedPreferences settings = self2.getSharedPreferences(MyApplication.PREF_NAME, android.content.Context.MODE_PRIVATE);
				// The flag defaults to true when it was never written, so the refusal toast can
				// only appear once false has been stored.
				boolean isFirstPermited = settings.getBoolean(AppUtils.prefKey("isFirstPermited"), true);
				// A permission check result other than 0 counts as not granted. The toast appears
				// only when the flag is false and neither the storage permission nor the
				// media-images permission is held.
				if(!isFirstPermited && ContextCompat.checkSelfPermission(self2, Manifest.permission.READ_EXTERNAL_STORAGE) != 0&& ContextCompat.checkSelfPermission(self2, Manifest.permission.READ_MEDIA_IMAGES) != 0)
				{
					Toast toast = Toast.makeText(self2, "您在初次启动已经拒绝APP的用户隐私协议，我们无法获取读写相册权限并使用相册内容为您提供服务。如您需要使用此功能，请自行到手机设置中启动不厌书法的读写相册权限使用权限，谢谢！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
				{
					// From API 33 image access is checked with READ_MEDIA_IMAGES. Older releases
					// check READ_EXTERNAL_STORAGE, and the request there also asks for write
					// access.
					if(sdkInt >= Build.VERSION_CODES.TIRAMISU)
					{
						if(ContextCompat.checkSelfPermission(self2, Manifest.permission.READ_MEDIA_IMAGES) != 0)
						{
							String[] permissions = { Manifest.permission.READ_MEDIA_IMAGES };
							// This branch only shows the permission dialog under code 8888; it
							// does not open the picker.
							ActivityCompat.requestPermissions(self2, permissions, 8888);
						} else
						{
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							self2.startActivityForResult(intent, 6666);
						}
					} else
					{
						if(ContextCompat.checkSelfPermission(self2, Manifest.permission.READ_EXTERNAL_STORAGE) != 0)
						{
							String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
							ActivityCompat.requestPermissions(self2, permissions, 8888);
						} else
						{
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							self2.startActivityForResult(intent, 6666);
						}
					}
				}
				break;
			case MODE_DELETE:
				OnlineCollectCharPrintingCharGridActivity self3 = activity;
				self3.typeSelectPopup.dismiss();
				CharListItem item3 = (CharListItem)self3.photoWallGridView.getItemAtPosition(self3.selectedPosition);
				// The same selectedPosition indexes both the grid and charList, so the two must
				// stay in the same order.
				WorkInfo charDetail = (WorkInfo) self3.charList.get(self3.selectedPosition);
				// The entry is marked by setting title to "-1000" and copying coverUrl into
				// content. reloadFlag 1 and a new CharLoadTask in mode 1 then reload the grid.
				charDetail.title = "-1000";
				charDetail.content = charDetail.coverUrl;
				String pathStr = item3.path;
				self3.reloadFlag = 1;
				self3.mTask = new CharLoadTask(1, self3);
				self3.mTask.execute();
				break;
			case MODE_FINISH:
				OnlineCollectCharPrintingCharGridActivity self4 = activity;
				// mTask is null if no load was ever started; cancel(true) also allows a running
				// task's thread to be interrupted.
				if(self4.mTask != null)
				{
					self4.mTask.cancel(true);
				}
				self4.finish();
				break;
			default:
				OnlineCollectCharPrintingCharGridActivity self5 = activity;
				self5.typeSelectPopup.dismiss();
				CharListItem item5 = (CharListItem)self5.photoWallGridView.getItemAtPosition(self5.selectedPosition);
				// The selected item's name and path, plus the activity's font style, author and
				// book ids, go to the dictionary screen with from=2 under request code 49.
				String name5 = item5.name;
				Intent intent5 = new Intent(self5, NewShufaDictionaryActivity.class);
				intent5.addFlags(131072);
				Bundle extras5 = new Bundle();
				extras5.putString("CharId", name5);
				extras5.putString("sTrad", item5.path);
				extras5.putString("FreeFontStyleId", self5.freeFontStyleId);
				extras5.putString("FreeAuthorId", self5.authorId);
				extras5.putString("FreeBookId", self5.bookId);
				extras5.putInt("from", 2);
				intent5.putExtras(extras5);
				self5.startActivityForResult(intent5, 49);
				break;
			case MODE_HARD_PRINT: {
				OnlineCollectCharPrintingCharGridActivity self6 = activity;
				MyApplication application = (MyApplication)self6.getApplication();
				// canPrintAll gates the hard-pen mode; without it only a toast is shown and
				// nothing starts.
				if(!application.canPrintAll)
				{
					Toast toast = Toast.makeText(self6, "您尚无硬笔打印稿生成权限，请换好特权再来使用此功能！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
				{
					String text = "如果选择字数较多，处理时间会很久，请耐心等候！";
					int duration = Toast.LENGTH_SHORT;
					((Toast.makeText(self6, text, duration))).show();
					self6.pendingDialog = new LoadingDialog(self6);
					self6.pendingDialog.setCanceledOnTouchOutside(false);
					// Touching outside cannot dismiss the dialog, so it stays until it is closed
					// in code.
					self6.pendingDialog.show();
					// pendingColumn is set before start(), and actions before Thread.start
					// happen-before the new thread runs, so the worker sees the value. Mode 4 uses
					// 1 and mode 5 uses 91.
					self6.pendingColumn = 1;
					Thread thread = new Thread(self6.itemListener0);
					thread.start();
				}
				break;
			}
			case MODE_BRUSH_PRINT: {
				OnlineCollectCharPrintingCharGridActivity self7 = activity;
				MyApplication application = (MyApplication)self7.getApplication();
				// The brush mode is gated by hasSpecialAccess, not canPrintAll; apart from that
				// and its pendingColumn it matches mode 4.
				if(!application.hasSpecialAccess)
				{
					Toast toast = Toast.makeText(self7, "您尚无毛笔打印稿生成权限，请换好特权再来使用此功能！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
				{
					String text = "如果选择字数较多，处理时间会很久，请耐心等候！";
					int duration = Toast.LENGTH_SHORT;
					((Toast.makeText(self7, text, duration))).show();
					self7.pendingDialog = new LoadingDialog(self7);
					self7.pendingDialog.setCanceledOnTouchOutside(false);
					self7.pendingDialog.show();
					self7.pendingColumn = 91;
					Thread thread = new Thread(self7.itemListener0);
					thread.start();
				}
				break;
			}
		}
	}
}
