/*
 * Static helpers that fold short repeated sequences into single calls. They cover arithmetic on
 * sizes and rectangles, string and StringBuilder concatenation shown in TextViews, preference
 * writes under keys built by AppUtils, window and WebView setup, and bitmap steps. The class has
 * no fields, so each helper depends only on its arguments and the objects it is given.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.buyanshufa.CalligraphyImageView;

import java.util.HashMap;

public abstract class ViewHelper {

    /**
     * For example, first 2, second 3, factor 4 and offset 1 give (2 + 3) * 4 + 1 = 21.
     */
    public static int multiplyAddThenAdd(int first, int second, int factor, int offset) {
        return (first + second) * factor + offset;
    }

    /**
     * The color is computed in int arithmetic, so an overflow wraps around instead of failing.
     */
    public static void applyLineColor(int value, int factor, int addend, int offset, CalligraphyImageView view) {
        view.setLineColor(value * factor + addend + offset);
    }

    public static void setConcatText(int value, String suffix, TextView view) {
        view.setText(value + suffix);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * The given builder receives text and keeps it, and a separate new builder seeded with initial
     * is returned.
     */
    public static StringBuilder appendAndNewBuilder(StringBuilder builder, String text, String initial) {
        builder.append(text);
        return new StringBuilder(initial);
    }

    /**
     * The key is passed through AppUtils.prefKey before writing, so readers must map the key the
     * same way. apply writes to disk asynchronously.
     */
    public static void putIntPreference(String key, SharedPreferences.Editor editor, int value) {
        editor.putInt(AppUtils.prefKey(key), value);
        editor.apply();
    }

    public static void putBooleanPreference(String key, SharedPreferences.Editor editor, boolean value) {
        editor.putBoolean(AppUtils.prefKey(key), value);
        editor.apply();
    }

    /**
     * For example, value 10, scale 3, divisor 2 and offset 50 give 50 - 15 = 35.
     */
    public static float offsetMinusScaled(float value, float scale, float divisor, float offset) {
        return offset - value * scale / divisor;
    }

    public static String concatIntString(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static void addFlagsAndPutInt(Intent intent, int flags, String key, int value) {
        intent.addFlags(flags);
        Bundle extras = new Bundle();
        extras.putInt(key, value);
        intent.putExtras(extras);
    }

    /**
     * Scales the matrix uniformly by target / source, so 200 / 400 halves it. The returned width
     * is the bitmap's own width, not the scaled one. A zero source gives an infinite scale rather
     * than an exception.
     */
    public static int scaleMatrixGetWidth(float target, float source, Matrix matrix, Bitmap bitmap) {
        float scale = target / source;
        matrix.postScale(scale, scale);
        return bitmap.getWidth();
    }

    public static View setTextAndFindView(String prefix, int value, TextView textView, View root, int id) {
        textView.setText(prefix + value);
        return root.findViewById(id);
    }

    public static void appendAndSetTextView(StringBuilder builder, String text, TextView view) {
        builder.append(text);
        view.setText(builder.toString());
    }

    /**
     * No separator is inserted between the storage root and path.
     */
    public static void appendStoragePath(StringBuilder builder, String path) {
        builder.append(Environment.getExternalStorageDirectory()).append(path);
    }

    public static Canvas createColoredCanvas(int color, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return canvas;
    }

    /**
     * Integer division truncates, so (17 - 2) / 4 + 1 = 4. A zero divisor throws
     * ArithmeticException.
     */
    public static int divideOffset(int value, int subtrahend, int divisor, int offset) {
        return (value - subtrahend) / divisor + offset;
    }

    /**
     * The float overload keeps the fraction, so (17 - 2) / 4 + 1 = 4.75. A zero divisor yields
     * infinity or NaN instead of throwing.
     */
    public static float divideOffset(float value, float subtrahend, float divisor, float offset) {
        return (value - subtrahend) / divisor + offset;
    }

    /**
     * Gives the space left after count items of size, split by divisor. For example, (100 - 20 *
     * 3) / 2 = 20.
     */
    public static float remainderDivided(float size, float count, float total, float divisor) {
        return (total - size * count) / divisor;
    }

    /**
     * For example, value 15, origin 10, scale 2 and offset 3 give (15 - 10) * 2 + 3 = 13.
     */
    public static float remapCoordinate(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static void appendAndSetText(StringBuilder builder, String first, String second, TextView view) {
        builder.append(first).append(second);
        view.setText(builder.toString());
    }

    public static void appendAndSetText(StringBuilder builder, int number, String suffix, TextView view) {
        builder.append(number).append(suffix);
        view.setText(builder.toString());
    }

    public static void applyWindowFlags(Window window, int clearFlags, int uiVisibility, int addFlags, int statusBarColor) {
        window.clearFlags(clearFlags);
        window.getDecorView().setSystemUiVisibility(uiVisibility);
        window.addFlags(addFlags);
        window.setStatusBarColor(statusBarColor);
    }

    public static float rectWidthScaledPlus(RectF rect, float scale, float divisor, float offset) {
        return rect.width() * scale / divisor + offset;
    }

    /**
     * getMeasuredHeight is 0 until the layout has been measured, so calling this earlier returns
     * total unchanged.
     */
    public static int layoutHeightOffset(LinearLayout layout, int count, int total) {
        return total - layout.getMeasuredHeight() * count;
    }

    /**
     * Falls back to the WebView's current text zoom when the key is absent.
     */
    public static int getTextZoomPref(WebView webView, SharedPreferences preferences, String key) {
        return preferences.getInt(key, webView.getSettings().getTextZoom());
    }

    /**
     * The stored zoom is read under a key from AppUtils.makeKey, not prefKey, so it must be
     * written under that same key.
     */
    public static void applyWebSettings(WebView webView, SharedPreferences preferences) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webSettings.setTextZoom(getTextZoomPref(webView, preferences, AppUtils.makeKey("FONTSIZE")));
    }

    /**
     * If mapKey is missing, map.get returns null and the toString call throws
     * NullPointerException.
     */
    public static void putMapValueInBundle(HashMap map, String mapKey, Bundle bundle, String bundleKey) {
        bundle.putCharSequence(bundleKey, map.get(mapKey).toString());
    }

    /**
     * The source bitmap is recycled once the thumbnail is cut, so callers must not use it
     * afterwards. Only the thumbnail's bytes are returned.
     */
    public static byte[] extractThumbnailBytes(int width, int height, Bitmap bitmap) {
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        bitmap.recycle();
        return AppUtils.bitmapToBytes(thumbnail);
    }

    public static float rectHeightScaled(RectF rect, float scale, float divisor, float offset) {
        return rect.height() * scale / divisor + offset;
    }

    public static float rectHeightOffset(RectF rect, float scale, float divisor, float offset) {
        return offset - rect.height() * scale / divisor;
    }

    public static float rectWidthOffset(RectF rect, float scale, float divisor, float offset) {
        return offset - rect.width() * scale / divisor;
    }

    /**
     * Throws NumberFormatException unless the text is a plain integer, and empty text also throws.
     */
    public static int parseIntText(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    public static int multiplyAddSum(int value, int factor, int addend, int offset) {
        return value * factor + addend + offset;
    }

    /**
     * For example, value 5, start 1, end 10, divisor 2, shift 1 and total 20 give (10 - 4) / 2 =
     * 3, and then 20 - (1 + 3) = 16.
     */
    public static float computeOffset(float value, float start, float end, float divisor, float shift, float total) {
        return total - (shift + (end - (value - start)) / divisor);
    }

    /**
     * The caller's builder is changed by the appended millisecond time before the whole text is
     * hashed. As a result, equal text hashed within the same millisecond gives the same key.
     */
    public static String timestampKey(StringBuilder builder) {
        return AppUtils.hashString(builder.append(String.valueOf(System.currentTimeMillis())).toString());
    }
}
