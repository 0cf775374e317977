package com.fenvevan.buyanshufa;
import android.graphics.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import app.ui.*;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H10ProbeTest {
    @Test public void probe() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        System.out.println("add " + app.addBookToList("88", "九成宫", "欧阳询", "1", 0, false));
        System.out.println("offline " + app.offlineMode + " storage " + StorageUtils.getAvailableStorage() + " userDir " + app.userDir);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        System.out.println("png " + BitmapUtil.saveWatermarkedPng(b, app.userDir + "x"));
        System.out.println("enc " + AppUtils.encryptFile(new java.io.File(app.userDir + "x"), app.userDir + "Y", AppUtils.encodeKey("Ydfojgymc")));
    }
}
