package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenvevan.buyanshufa.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageLoadTask2 extends AsyncTask
{
	public String imageKey;
	public final ImageGridAdapter2 host;
	
	public ImageLoadTask2(ImageGridAdapter2 adapter)
	{
		host = adapter;
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		String[] strParams = (String[])params;
		imageKey = strParams[0];// 取传入的url图片文件完整名称作为图片Key
		MyApplication myApp = (MyApplication)host.context.getApplicationContext();
		String cacheFileName=AppUtils.hashKey(imageKey).toUpperCase();
		File cachedBmp = new File(myApp.tempDir, cacheFileName);// 检查本地缓存
		Bitmap bitmap = null;
		if (cachedBmp.exists())// 文件存在，直接从本地文件加载图片
		{
			bitmap = BitmapFactory.decodeFile(myApp.tempDir + cacheFileName, null);
		}
		else
		{
			bitmap = MyApplication.downloadBitmap(MyApplication.serverAddress("https://images.example/"+strParams[0]));// 如果没有就从网络下载

			long freeStorage = StorageUtils.getAvailableStorage();
			freeStorage = freeStorage / 1024 / 1024;
			if (bitmap != null)// 保存图片到本地缓存，如果空间不足就不保存
			{
				if (freeStorage > 600)// 剩余空间大于600时才保存
				{
					try
					{
						FileOutputStream fos = new FileOutputStream(cachedBmp);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
						fos.close();
					}
					catch (IOException e){}
				}
			}
			else
			{
				return null;
			}
		}
		if (bitmap != null)
		{
			// 内存缓存不存在时加入它
			if (((MyApplication)host.context.getApplicationContext()).bitmapCache.get(strParams[0]) == null )  {
				((MyApplication)host.context.getApplicationContext()).bitmapCache.put(strParams[0], bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public final void onPostExecute(Object bitmap)// 把加载到的图片放到对应位置的图片控件中
	{
		super.onPostExecute(bitmap);
		// 这里根据tag找到对应的view,防止爆异常（imageView == null）。
		ImageView imageView = (ImageView)host.gridView.findViewWithTag(imageKey);
		if ((imageView != null) && (bitmap != null))
		{
			imageView.setImageBitmap((Bitmap)bitmap);
		}
		host.runningTasks.remove(this);
	}
}
