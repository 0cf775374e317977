package com.fenvevan.buyanshufa;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DictionaryScreensTest extends JobTest {

    // MenuClickListener3 21/22/23 (tools 康熙字典, 词典, 成语词典) start them with no extras
    static <T extends Activity> T open(Class<T> screen, boolean reorderToFront) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (reorderToFront) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static int zoom(Activity dictionary) {
        return ((WebView) dictionary.findViewById(R.id.char_explain_webview)).getSettings().getTextZoom();
    }

    static int savedFontSize() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.PREF_NAME, Context.MODE_PRIVATE)
                .getInt(AppUtils.prefKey("FONTSIZE"), 0);
    }

    static void fontUpRaisesTheZoomAndSavesIt(Activity dictionary) {
        int before = zoom(dictionary);
        dictionary.findViewById(R.id.fontup_btn).performClick();
        assertEquals(before + 10, zoom(dictionary));
        assertEquals(before + 10, savedFontSize());
    }

    @Test
    public void kangxiFontUpIsKeptForTheNextOpening() {
        fontUpRaisesTheZoomAndSavesIt(open(KangxiDictionayActivity.class, true));
        assertEquals(savedFontSize(), zoom(open(KangxiDictionayActivity.class, true)));
    }

    @Test
    public void wordsDictionaryFontUp() {
        fontUpRaisesTheZoomAndSavesIt(open(ChineseWordsDictionaryActivity.class, false));
    }

    @Test
    public void idiomDictionaryFontUp() {
        fontUpRaisesTheZoomAndSavesIt(open(ChineseIdiomDictionaryActivity.class, true));
    }
}
