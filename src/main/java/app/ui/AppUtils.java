package app.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppUtils {

    public static String installationId = null;

    public static final String[] blockedPaths = {"/system/bin/su", "/system/xbin/su"};

    public static final String[] checkedFilePaths = blockedPaths;

    private static final int TOUCH_TOLERANCE = 30;

    private static final Pattern BASE64_TEXT = Pattern.compile("\\s*(?:[A-Za-z0-9+/]\\s*){4,}={0,2}\\s*");

    private AppUtils() {
    }

    // keys: MD5 of the UTF-8 bytes, 32 lower-case hex characters

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String prefKey(String s) {
        return md5(s);
    }

    public static String encodeKey(String s) {
        return md5(s);
    }

    public static String keyOf(String s) {
        return md5(s);
    }

    public static String getPrefKey(String s) {
        return md5(s);
    }

    public static String keyName(String s) {
        return md5(s);
    }

    public static String decodeKey(String s) {
        return md5(s);
    }

    public static String storageKey(String s) {
        return md5(s);
    }

    public static String makeKey(String s) {
        return md5(s);
    }

    public static String hashKey(String s) {
        return md5(s);
    }

    public static String resolveKey(String s) {
        return md5(s);
    }

    public static String getKey(String s) {
        return md5(s);
    }

    public static String hashString(String s) {
        return md5(s);
    }

    public static String saltedKey(String s) {
        return md5(s);
    }

    public static String stringKey(String s) {
        return md5(s);
    }

    public static String toPrefKey(String s) {
        return md5(s);
    }

    public static String toKey(String s) {
        return md5(s);
    }

    public static String keyFor(String s) {
        return md5(s);
    }

    public static String hashName(String s) {
        return md5(s);
    }

    public static String encryptKey(String s) {
        return md5(s);
    }

    public static String convertKey(String s) {
        return md5(s);
    }

    public static String encodeName(String s) {
        return md5(s);
    }

    public static String toFileKey(String s) {
        return md5(s);
    }

    public static String preferenceKey(String s) {
        return md5(s);
    }

    public static String getSettingKey(String s) {
        return md5(s);
    }

    public static String buildKey(String s) {
        return md5(s);
    }

    public static String hash(String s) {
        return md5(s);
    }

    public static String toFileName(String s) {
        return md5(s);
    }

    public static String toCacheFileName(String s) {
        return md5(s);
    }

    public static String fileNameFromUrl(String s) {
        return md5(s);
    }

    public static String getConfigValue(String s) {
        return md5(s);
    }

    public static String getSetting(String s) {
        return md5(s);
    }

    // Base64 messages; text that is not Base64 comes back as it is

    public static String decodeText(String s) {
        if (!BASE64_TEXT.matcher(s).matches()) {
            return s;
        }
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return s;
        }
    }

    public static String decodeString(String s) {
        return decodeText(s);
    }

    public static String decode(String s) {
        return decodeText(s);
    }

    public static String getString(String s) {
        return decodeText(s);
    }

    public static String textOf(String s) {
        return decodeText(s);
    }

    public static String getMessage(String s) {
        return decodeText(s);
    }

    public static String resolveText(String s) {
        return decodeText(s);
    }

    public static String resolveString(String s) {
        return decodeText(s);
    }

    public static String localizeText(String s) {
        return decodeText(s);
    }

    public static String decryptText(String s) {
        return decodeText(s);
    }

    // session cipher of the server calls (key and iv travel RSA-encrypted as para1/para2)

    public static String encryptString(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    public static String decryptString(String base64, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    public static String encrypt(String plain, String key, String iv) throws Exception {
        return encryptString(plain, key, iv);
    }

    public static String sign(String plain, String key, String iv) throws Exception {
        return encryptString(plain, key, iv);
    }

    public static String signRequest(String plain, String key, String iv) throws Exception {
        return encryptString(plain, key, iv);
    }

    public static String signParams(String plain, String key, String iv) throws Exception {
        return encryptString(plain, key, iv);
    }

    public static String buildSignature(String plain, String key, String iv) throws Exception {
        return encryptString(plain, key, iv);
    }

    // files and password-protected zips

    public static boolean unzipFile(File zip, String destDir, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip, password.toCharArray());
        try {
            zipFile.extractAll(destDir);
            return true;
        } catch (ZipException e) {
            if (e.getType() == ZipException.Type.WRONG_PASSWORD || e.getType() == ZipException.Type.CHECKSUM_MISMATCH) {
                return false;
            }
            throw e;
        } finally {
            try {
                zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    public static boolean encryptFile(File plain, String destPath, String password) {
        File dest = new File(destPath);
        if (dest.exists()) {
            dest.delete();
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        ZipFile zipFile = new ZipFile(dest, password.toCharArray());
        try {
            zipFile.addFile(plain, parameters);
            zipFile.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkFile(File plain, String destPath, String password) {
        return encryptFile(plain, destPath, password);
    }

    public static boolean deleteDir(String path) {
        return deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return deleteDir(path);
    }

    public static boolean deleteFile(String path) {
        return deleteDir(path);
    }

    public static void writeText(String path, String text) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path, false), StandardCharsets.UTF_8);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
        }
    }

    public static void writeTextFile(String path, String text) {
        writeText(path, text);
    }

    public static void writeInstallationFile(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }

    public static String readInstallationFile(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) in.length()];
        in.readFully(bytes);
        in.close();
        return new String(bytes);
    }

    // WeChat installed (the fallback when the SDK can't tell)

    public static boolean isAppInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context);
    }

    public static boolean isWeixinInstalled(Context context) {
        return isAppInstalled(context);
    }

    public static boolean isWxAvailable(Context context) {
        return isAppInstalled(context);
    }

    public static boolean isWeChatAvailable(Context context) {
        return isAppInstalled(context);
    }

    public static boolean checkWxInstalled(Context context) {
        return isAppInstalled(context);
    }

    public static boolean checkWeixinAvailable(Context context) {
        return isAppInstalled(context);
    }

    public static boolean canOpenWeChat(Context context) {
        return isAppInstalled(context);
    }

    public static boolean hasWeChat(Context context) {
        return isAppInstalled(context);
    }

    public static boolean hasWeChatClient(Context context) {
        return isAppInstalled(context);
    }

    public static boolean hasLocalWeChat(Context context) {
        return isAppInstalled(context);
    }

    public static boolean hasWeChatPackage(Context context) {
        return isAppInstalled(context);
    }

    public static boolean isPackageInstalled(Context context) {
        return isAppInstalled(context);
    }

    public static boolean isNetworkReady(Context context) {
        return isAppInstalled(context);
    }

    public static boolean hasPhotoApp(Context context) {
        return isAppInstalled(context);
    }

    // unsafe install: a system built with test keys (the su files are checked by the callers)

    public static boolean isUnsafeEnvironment() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    public static boolean isDeviceBlocked() {
        return isUnsafeEnvironment();
    }

    // UI and geometry

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    // the largest text size at which the text fits into maxWidth x maxHeight
    public static int fitTextSize(String text, Paint paint, int maxWidth, int maxHeight) {
        Paint measure = new Paint(paint);
        int low = 1;
        int high = Math.max(1, maxHeight);
        while (low < high) {
            int size = (low + high + 1) / 2;
            measure.setTextSize(size);
            Paint.FontMetrics fm = measure.getFontMetrics();
            if (measure.measureText(text) <= maxWidth && fm.descent - fm.ascent <= maxHeight) {
                low = size;
            } else {
                high = size - 1;
            }
        }
        return low;
    }

    public static float centeredBaseline(float value, float start, float end, float divisor, float shift, float total) {
        return ViewHelper.computeOffset(value, start, end, divisor, shift, total);
    }

    public static Canvas createColoredCanvas(int color, Bitmap bitmap) {
        return ViewHelper.createColoredCanvas(color, bitmap);
    }

    public static String tstamped(StringBuilder builder) {
        return ViewHelper.timestampKey(builder);
    }

    public static RectF transformRect(RectF r, float scale, float dx, float dy) {
        return new RectF(r.left * scale + dx, r.top * scale + dy, r.right * scale + dx, r.bottom * scale + dy);
    }

    public static RectF mapRect(RectF r, float scale, float dx, float dy) {
        return transformRect(r, scale, dx, dy);
    }

    public static RectF toScreenRect(RectF r, float scale, float dx, float dy) {
        return transformRect(r, scale, dx, dy);
    }

    // corners left-top, right-top, right-bottom, left-bottom turned by degrees about the centre
    public static PointF[] getRotatedCorners(RectF r, float degrees) {
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float cx = r.centerX();
        float cy = r.centerY();
        float[][] points = {{r.left, r.top}, {r.right, r.top}, {r.right, r.bottom}, {r.left, r.bottom}};
        PointF[] corners = new PointF[4];
        for (int i = 0; i < 4; i++) {
            float x = points[i][0] - cx;
            float y = points[i][1] - cy;
            corners[i] = new PointF(cx + x * cos - y * sin, cy + x * sin + y * cos);
        }
        return corners;
    }

    public static PointF[] rotatedCorners(RectF r, float degrees) {
        return getRotatedCorners(r, degrees);
    }

    // whether the point (px, py) lies within touch distance of the segment (x1, y1)-(x2, y2)
    public static boolean isNearLine(int x1, int y1, int px, int py, int x2, int y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        double nearX = x1 + t * dx - px;
        double nearY = y1 + t * dy - py;
        return nearX * nearX + nearY * nearY <= TOUCH_TOLERANCE * TOUCH_TOLERANCE;
    }

    public static boolean isSameRect(RectF a, RectF b) {
        return a.left == b.left && a.top == b.top && a.right == b.right && a.bottom == b.bottom;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getDataColumn(context, uri, selection, selectionArgs);
    }

    public static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getDataColumn(context, uri, selection, selectionArgs);
    }

    public static String queryUriPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getDataColumn(context, uri, selection, selectionArgs);
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDocumentUri(Uri uri) {
        return isExternalStorageDocument(uri);
    }

    public static Bitmap loadScaledBitmap(Context context, int resId, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null || bitmap.getWidth() == 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap loadSizedBitmap(Context context, int resId, int width) {
        return loadScaledBitmap(context, resId, width);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] toThumbBytes(Bitmap bitmap) {
        return bitmapToBytes(bitmap);
    }

    // text

    public static String replaceRegex(String input, String regex, String replacement) {
        return Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }

    public static String replaceAll(String input, String regex, String replacement) {
        return replaceRegex(input, regex, replacement);
    }

    public static String replacePattern(String input, String regex, String replacement) {
        return replaceRegex(input, regex, replacement);
    }

    public static String replaceAllRegex(String input, String regex, String replacement) {
        return replaceRegex(input, regex, replacement);
    }

    public static String replaceAllMatches(String input, String regex, String replacement) {
        return replaceRegex(input, regex, replacement);
    }

    public static Date parseDate(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            return new Date(System.currentTimeMillis());
        }
    }

    public static String describeScore(int score) {
        return "得分：" + score + "分";
    }

    public static String formatScore(int score) {
        return describeScore(score);
    }

    public static String getLabel(int score) {
        return describeScore(score);
    }

    // a password: at least 6 characters, not one character repeated, not a plain run such as 123456 or abcdef
    public static boolean isNotEmpty(String password) {
        if (password == null || password.length() < 6) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return !same && !up && !down;
    }

    // lunar calendar, 1900-2100

    public static final String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static final String[] stems = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    public static final String[] branches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    public static final String[] lunarMonths = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    public static final String[] lunarDays = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    public static final String[] jieQiNames = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    // solar holidays "MMDD name", by date; 19, 20, 22, 27, 31, 34 and 37 count from the year they began
    public static final String[] solarTerms = {"0101 元旦", "0214 情人节", "0308 妇女节", "0312 植树节", "0315 消费者权益日",
            "0401 愚人节", "0407 世界卫生日", "0422 世界地球日", "0423 世界读书日", "0501 劳动节",
            "0504 青年节", "0508 世界红十字日", "0512 护士节", "0518 国际博物馆日", "0531 世界无烟日",
            "0601 儿童节", "0605 世界环境日", "0606 全国爱眼日", "0626 国际禁毒日", "0701 建党节",
            "0801 建军节", "0808 父亲节", "0909 毛泽东逝世纪念", "0910 教师节", "0920 全国爱牙日",
            "0927 世界旅游日", "0928 孔子诞辰", "1001 国庆节", "1006 老人节", "1024 联合国日",
            "1112 孙中山诞辰纪念", "1117 国际大学生节", "1201 世界艾滋病日", "1210 世界人权日", "1220 澳门回归纪念",
            "1224 平安夜", "1225 圣诞节", "1226 毛泽东诞辰纪念"};

    // lunar holidays "MMDD name"; the last day of the twelfth month is looked up as 0100
    public static final String[] lunarFestivals = {"0101 春节", "0115 元宵节", "0202 龙抬头", "0303 上巳节", "0505 端午节",
            "0707 七夕", "0715 中元节", "0815 中秋节", "0909 重阳节", "1001 寒衣节",
            "1208 腊八节", "1223 小年", "0100 除夕"};

    // per year from 1900: bits 16-5 big (30-day) months 1-12, bits 3-0 the leap month, bit 16 a big leap month
    private static final int[] lunarInfo = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};

    // minutes from the 小寒 of a year to each of its 24 solar terms
    private static final int[] sTermInfo = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072, 240693,
            263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758};

    private static int leapMonth(int year) {
        return lunarInfo[year - 1900] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (lunarInfo[year - 1900] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (lunarInfo[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int yearDays(int year) {
        int sum = 348;
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            if ((lunarInfo[year - 1900] & i) != 0) {
                sum++;
            }
        }
        return sum + leapDays(year);
    }

    private static long utcMillis(int year, int month0, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month0, day, hour, minute);
        return c.getTimeInMillis();
    }

    // {lunar year, lunar month 1-12, lunar day 1-30, 1 if the month is a leap month}
    public static int[] lunarDate(int year, int month, int day) {
        int offset = (int) ((utcMillis(year, month - 1, day, 0, 0) - utcMillis(1900, 0, 31, 0, 0)) / 86400000L);
        int lunarYear;
        int days = 0;
        for (lunarYear = 1900; lunarYear < 2101 && offset > 0; lunarYear++) {
            days = yearDays(lunarYear);
            offset -= days;
        }
        if (offset < 0) {
            offset += days;
            lunarYear--;
        }
        int leap = leapMonth(lunarYear);
        boolean isLeap = false;
        int lunarMonth;
        for (lunarMonth = 1; lunarMonth < 13 && offset > 0; lunarMonth++) {
            if (leap > 0 && lunarMonth == leap + 1 && !isLeap) {
                --lunarMonth;
                isLeap = true;
                days = leapDays(lunarYear);
            } else {
                days = monthDays(lunarYear, lunarMonth);
            }
            if (isLeap && lunarMonth == leap + 1) {
                isLeap = false;
            }
            offset -= days;
        }
        if (offset == 0 && leap > 0 && lunarMonth == leap + 1) {
            if (isLeap) {
                isLeap = false;
            } else {
                isLeap = true;
                --lunarMonth;
            }
        }
        if (offset < 0) {
            offset += days;
            --lunarMonth;
        }
        return new int[]{lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0};
    }

    // day of the month of solar term n of the year (0 = 小寒, two per month)
    public static int jieQiDay(int year, int n) {
        long millis = (long) (31556925974.7 * (year - 1900)) + sTermInfo[n] * 60000L + utcMillis(1900, 0, 6, 2, 5);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
