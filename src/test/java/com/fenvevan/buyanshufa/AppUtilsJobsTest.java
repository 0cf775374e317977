package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import net.lingala.zip4j.exception.ZipException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ui.AppUtils;
import app.ui.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsJobsTest extends JobTest {

    @Test
    public void consentGivenOnTheSplashScreenIsReadUnderTheOtherKeyNames() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.firstUse);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tv_dialog_ok).performClick();

        SharedPreferences prefs = splash.getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE);
        // the picture screens ask for the storage permission under these names
        assertTrue(prefs.getBoolean(AppUtils.storageKey("isFirstPermited"), false));
        assertTrue(prefs.getBoolean(AppUtils.keyOf("isFirstPermited"), false));
        assertFalse(Robolectric.buildActivity(SplashActivity.class).setup().get().firstUse);
    }

    @Test
    public void serverParametersDecryptWithTheSessionKeyOnly() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String sessionKey = MyApplication.randomString(16);
        String sessionIv = MyApplication.randomString(16);
        String plain = app.installId + "&YOUR_APP_KEY&1&" + app.versionCode + "&" + "10001&张旭";
        String para3 = URLEncoder.encode(AppUtils.encryptString(plain, sessionKey, sessionIv), "UTF-8");

        String received = URLDecoder.decode(para3, "UTF-8");
        assertEquals(plain, serverDecrypt(received, sessionKey, sessionIv));
        String reply = "[{\"id\":\"1\"}]";
        assertEquals(reply, AppUtils.decryptString(serverEncrypt(reply, sessionKey, sessionIv), sessionKey, sessionIv));
        try {
            assertNotEquals(plain, serverDecrypt(received, MyApplication.randomString(16), sessionIv));
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void cachedPageZipOpensWithItsOwnPasswordOnly() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String dir = app.getFilesDir().getPath() + "/";
        Bitmap page = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLACK);
        File plain = new File(dir + MyApplication.randomString(30));
        assertTrue(ImageUtils.saveWatermarkedPng(page, plain.getPath()));
        String fileName = AppUtils.encodeKey("page7").toUpperCase();
        assertTrue(AppUtils.encryptFile(plain, dir + fileName, AppUtils.encodeKey(fileName + "dfojgymc")));
        plain.delete();

        Bitmap cached = MyApplication.loadZippedBitmap(dir, fileName);
        assertNotNull(cached);
        assertEquals(40, cached.getWidth());

        boolean opened;
        try {
            opened = AppUtils.unzipFile(new File(dir + fileName), dir + "extracts", AppUtils.encodeKey("page8dfojgymc"));
        } catch (ZipException e) {
            opened = false;
        }
        assertFalse(opened);
    }

    private static String serverDecrypt(String base64, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static String serverEncrypt(String text, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }
}
