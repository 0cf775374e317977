/*
 * Background thread that downloads one image by URL, stores it in the shared image cache as a soft
 * reference keyed by that URL, then sends the Drawable to the handler as message what 0.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

// 图片加载线程
// 异步加载图片
public final class ImageLoadThread extends Thread {
    public final ViewEventAdapter imageCache;
    public final String url;
    public final ActivityMessageHandler handler;
    public ImageLoadThread(ViewEventAdapter imageCache, String url, ActivityMessageHandler handler) {
        this.imageCache = imageCache;
        this.url = url;
        this.handler = handler;
    }

    @Override
    public final void run() {
        InputStream is = null;
        String u = url;
        // Download errors are only printed, and the stream is left null.
        try {
            is = (InputStream) (new URL(u).getContent());
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(is, "src");

        // 将图片放在缓存中
        ViewEventAdapter c = imageCache;
        ((HashMap<String, SoftReference<Drawable>>)c.target).put(u, new SoftReference<Drawable>(d));
        // 通知界面显示
        handler.sendMessage(handler.obtainMessage(0, d));
    }
}
