/*
 * Holds the app-wide state of the signed-in account, with its privilege flags, and of the open
 * book, with its character and page lists, and fills them from the server and from local files.
 * Encrypted requests join installId, an app key, 1, versionCode and the parameters, encrypt that
 * text under a fresh random key and IV, RSA-wrap the key and IV, and post all three. Fetched lists
 * are cached in encrypted files, and per-book preference flags record which caches exist. onCreate
 * must run first; addBookToList then selects a book before initCharList and loadPageList fill it,
 * and fetchUserStatus or loadUserInfo sign in and refresh privileges.
 */
package com.fenvevan.buyanshufa;

import app.ui.BitmapLruCache;
import app.ui.ViewHelper;
import app.ui.WorkInfo;
import app.ui.StorageUtils;
import app.ui.TaskRunnable;
import app.ui.AppUtils;
import app.ui.ImageFileInfo;
import app.ui.LaunchMiniProgramListener;
import app.ui.MyAppTask;
import app.ui.BitmapCacheThread;
import app.ui.BitmapResult;
import app.ui.ImageUtils;

import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;


import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import net.lingala.zip4j.exception.ZipException;

public class MyApplication extends Application {

    // first line of the server's RSA public key; the rest is appended in loadPublicKey()
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiGf1sm9Gq+IQHlE/VQjYwH2bA\n";

    /**
     * SharedPreferences file name used by every getSharedPreferences call here. Like each
     * preference key in this class, it is passed through AppUtils.encodeKey, so stored values are
     * found again only when reads and writes use the same encoding.
     */
    public static final String PREF_NAME = AppUtils.encodeKey("buyanshufaconfig");

    // the API host every postApi call goes to
    public static final String serverAddress = "https://assets.example/API/";

    /**
     * One generator shared by all randomString calls, which supply the per-request session keys
     * and IVs as well as temporary and encrypted file names.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * Directory of the open book, built in addBookToList as the files dir plus encodeKey(bookid +
     * bookname) plus a trailing "/". Callers append names straight onto it, as in userDir +
     * "extract", so the trailing slash must stay. It is null until a book is added.
     */
    public String userDir;

    /**
     * Path handed to openLoadingMiniProgram. It is assigned just before loadingPageTask starts on
     * its new thread, and it is not put into the launch request itself.
     */
    public String pendingPath;

    /**
     * Account kind, restored from the encoded "STATUS" preference in onCreate and replaced by the
     * server's "type" in loadUserInfo. 0 means signed out: each privilege refresh then sets its
     * flag false without a request, and loadUserInfo returns 6.
     */
    public int userType;
    /**
     * Loaded from the encoded "forbidscreenshot" preference in onCreate and changed only by
     * refreshScreenshotForbid, which also persists it.
     */
    public boolean screenshotForbidden = false;

    /**
     * App version as text, read in onCreate and put into every encrypted request plaintext; it
     * stays "0" when the package lookup fails.
     */
    public String versionCode = "0";

    /**
     * When true, saveThumbnail, savePageImage, savePageInfo and saveCharInfo write nothing, and
     * loadBujianInfo counts its merge as a success without persisting it.
     */
    public boolean offlineMode = false;
    // set around calls whose failure the user is not told about (view logs)
    public boolean silentMode = false;
    public boolean restrictedMode = false;
    /**
     * True once the character items carry their bujian arrays. It is set by loadCharInfoResult and
     * loadBujianInfo, cleared by loadCharZip whose items have none, and checked by loadBujianInfo
     * to skip the download.
     */
    public boolean bujianLoaded;
    /**
     * Guards initCharList so the list is built once per book; addBookToList resets it.
     */
    public boolean charInfoLoaded;
    /**
     * Mirrors the encoded preference bookId + bookName + "CHARZIPYESORNOT". True means a
     * downloaded character list was saved, so initCharList tries the local file before the server.
     */
    public boolean charZipReady;
    /**
     * Mirrors the encoded preference bookId + bookName + "PAGEZIPYESORNOT". True sends
     * loadPageList to the local encrypted page file instead of the server.
     */
    public boolean pageZipReady;
    public boolean pendingSync;
    /**
     * WorkInfo items, one per character of the open book. As saveCharInfo shows, title holds the
     * id, bookId the page, cover and coverUrl the simp and trad forms, content the server image
     * name, and summary the local encrypted image name, which is "" until the image is downloaded.
     */
    public final ArrayList charList = new ArrayList<>();
    public final ArrayList charIndexList = new ArrayList<>();
    /**
     * Parsed array from the character element dictionary. It is null until
     * loadCharElementDictionary succeeds, and downloadAllImages reads it, so the dictionary must
     * be loaded first.
     */
    public JSONArray dictionaryEntries;
    /**
     * ImageFileInfo items, one per page of the open book. id is the page number, name is the full
     * image path used by fetchPageImage and getPageFileName, and path is the thumbnail path.
     */
    public final ArrayList pageList = new ArrayList<>();

    public final ArrayList tempList = new ArrayList<>();
    public ArrayList cacheList;

    /**
     * Parallel arrays filled by loadPageIds: pageIds[i] and pageNames[i] come from the same server
     * entry.
     */
    public int[] pageIds;
    public String[] pageNames;
    /**
     * Makes loadPageIds fetch the table only once per process; addBookToList does not reset it.
     */
    public boolean pageIdsLoaded = false;
    /**
     * Guards loadPageList. It is reset by addBookToList and set false again whenever a load fails.
     */
    public boolean pageInfoLoaded;

    public final ArrayList bookmarkList = new ArrayList<>();
    public final ArrayList historyList = new ArrayList<>();

    /**
     * Current avatar. onCreate and resetUserState fall back to the default_portrait drawable, and
     * onCreate prefers the saved "localportrait.png" when an account is restored.
     */
    public Bitmap portraitBitmap = null;
    /**
     * Scratch directory, files dir + "/bytemp/", created in onCreate. It ends with a slash because
     * names are appended to it directly.
     */
    public String tempDir;
    /**
     * Category of the open book, set by addBookToList. loadPageList maps "0" and "1" to page type
     * 1 and every other value to 2, and needs it to be non-null.
     */
    public String bookType;
    public String bookName = "";
    public String bookId = "";

    /**
     * Set true only when loadUserInfo completes its parse. While it is true, loadUserInfo(false)
     * returns 0 without a request.
     */
    public boolean loggedIn;
    public String nickName = "";
    /**
     * Installation id read from the INSTALLATION file in onCreate; it starts every encrypted
     * request plaintext.
     */
    public String installId;
    /**
     * Session token for the privilege endpoints. It is restored from the encoded "EXCHANGETOKEN"
     * preference and replaced by fetchUserStatus ("newToken") and loadUserInfo ("token").
     */
    public String exchangeToken;
    public String userId = "";
    public boolean pendingFlag = false;

    /**
     * Created in onCreate with a size of one eighth of the int-cast maximum heap.
     */
    public BitmapLruCache bitmapCache;

    public String cacheKey;
    public Bitmap cachedBitmap;

    /**
     * The account fields below are filled from the loadUserInfo reply. fetchUserStatus sends
     * userType, thirdId, accessToken, expireTime, refreshToken, tenId and nickName joined with "&"
     * in that order.
     */
    public String thirdId = "";
    public String newThirdId = "";
    public String accessToken = "";
    public long expireTime = 0;
    public String refreshToken = "";
    public String tenId = "";
    public String regDate = "";

    /**
     * Password for the dictionary archive. It is received from api10083 and kept in preferences,
     * so loadCharElementDictionary can open the archive on a later start.
     */
    public String dictionaryPass = "";
    /**
     * dictionaryLoaded means dictionaryEntries has been parsed in memory. dictionaryDownloaded,
     * which is persisted, means the archive file is on disk.
     */
    public boolean dictionaryLoaded = false;
    public boolean dictionaryDownloaded = false;

    /**
     * Privilege flags start false and are set by loadUserInfo and its refresh methods. Each is
     * true only when its endpoint answers exactly "ITSOK" for the current exchangeToken, and
     * resetUserState clears them all.
     */
    public boolean canDownloadAll = false;
    public boolean hasSpecialAccess = false;
    public boolean canPrintAll = false;
    public boolean canDownloadOne = false;
    public boolean canExportBook = false;
    public boolean canPrintPage = false;
    public boolean canShareAll = false;
    /**
     * A Boolean persisted under the encoded "NOADVPRIVILEGE" key. It is set from api10119 in
     * loadUserInfo and reset by resetUserState.
     */
    public Boolean noAdvPrivilege = Boolean.FALSE;

    /**
     * Set from api10139 in loadUserInfo and persisted under "SVIPMEMBERSHIP"; refreshSvipStatus
     * does not touch it.
     */
    public boolean isSvip = false;

    public boolean canEditCharInfo = false;

    /**
     * Set from api10144 in loadUserInfo; while it is false, addBookToList refuses any action above
     * 8.
     */
    public boolean canUseAi = false;

    /**
     * Each is a single Runnable instance; every launch in openMiniProgram or
     * openLoadingMiniProgram starts a new Thread on that same instance.
     */
    public final MyAppTask miniProgramTask = new MyAppTask(this, 1);
    public final MyAppTask loadingPageTask = new MyAppTask(this, 2);

    /**
     * Builds a string of length characters, each drawn from the 36 digits and lowercase letters,
     * so a length of 0 or less gives "". Example: randomString(2) could give "k7". It supplies the
     * 16-character session key and IV of each request and 30-character file names.
     */
    public static String randomString(int length){
        String[] dis=new String[]{"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
        String string = "";
        for(int i= 0; i<length;i++){
            // nextInt(36) yields an index from 0 to 35, so every entry of dis can be picked.
            string= new StringBuilder().append(string).append(dis[SECURE_RANDOM.nextInt(36)]).toString();
        }
        return string;
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network is reported
     * available; with no active network it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false; // 无网络连接
        } else {
            return connectivity.getActiveNetworkInfo() != null
                    && connectivity.getActiveNetworkInfo().isAvailable();
        }
    }

    /**
     * Reads an image that saveThumbnail stored under the same path and name. The file is an
     * encrypted archive keyed with encodeKey(fileName + "dfojgymc"), the same derivation
     * saveThumbnail uses. It is decoded with ImageUtils.loadWatermarkedBitmap, and the result is
     * null when the file is missing, extraction fails or a ZipException is thrown.
     */
    public static Bitmap loadZippedBitmap(String path, String fileName) {
        Bitmap b;
        File cachedFile = new File(ViewHelper.concatStrings(path, fileName));
        if (!cachedFile.exists()) {
            return null;
        }
        // path is joined by plain concatenation, so it must end with a separator for the
        // extraction folder to sit inside it.
        String extDir = path + "extracts";
        try {
            if (!AppUtils.unzipFile(cachedFile, extDir, AppUtils.encodeKey(fileName + "dfojgymc"))) {
                AppUtils.deleteDir(extDir);
                return null;
            }
            File[] files = new File(extDir).listFiles();
            // Exactly one extracted entry is accepted; zero or several give null after the folder
            // is removed.
            if (files.length != 1) {
                AppUtils.deleteDir(extDir);
                return null;
            }
            b = ImageUtils.loadWatermarkedBitmap(files[0].getPath());
            AppUtils.deleteDir(extDir);
        } catch (ZipException e) {
            return null;
        }
        return b;
    }

    /**
     * Fetches an image URL and decodes it in one pass with a 5 s connect and 10 s read timeout.
     * Every exception, a timeout included, yields null, as does undecodable data, and the
     * connection is disconnected in every case.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception error) {

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return (bitmap);
    }

    // an address of the app's own server, on the scheme and host of the setting buyanshufa.server when it is set
    public static String serverAddress(String address) {
        // When the buyanshufa.server system property is set and non-empty, the address keeps its
        // path and query but takes the scheme and encoded authority of that property; otherwise it
        // is returned unchanged. The property is read on each call, so a change applies to the
        // next request.
        String server = System.getProperty("buyanshufa.server");
        if (server == null || server.equals("")) {
            return address;
        }
        Uri host = Uri.parse(server);
        Uri uri = Uri.parse(address);
        return uri.buildUpon().scheme(host.getScheme()).encodedAuthority(host.getEncodedAuthority()).build().toString();
    }

    /**
     * True only when the active network is in state CONNECTED and is of type TYPE_WIFI. A mobile
     * connection or no active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the RSA key used by every encrypted request, creating a new key on each call. A
     * non-null buyanshufa.serverKey system property replaces the built-in key entirely; otherwise
     * PUBLIC_KEY and the continuation below are joined and decoded. The bytes must be an X.509
     * encoded key, and a value that does not decode to one makes this throw, which the request
     * methods catch as a failed request.
     */
    public static PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        String serverKey = System.getProperty("buyanshufa.serverKey");
        byte[] decoded = serverKey != null ? Base64.decode(serverKey, Base64.DEFAULT) : Base64.decode(PUBLIC_KEY
                + "qlPIaCuTqd590lNn4d+xh+nupOimG3yzvJkW93Q1iu9DXmGd0NrsdhSaf6Y8/fKs\nU6fFpJYMkrostZBe0X4HohCFG46sUGxn9UxkLWL7KdlBiQsG12ErN3FnqjkfDNUm\nPX/npUjfIdb6A7LojQIDAQAB",
                Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decoded);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509);
    }

    /**
     * Writes the bitmap into the app-private files area under name, where loadLocalBitmap reads
     * it. quality applies to JPEG, while PNG is lossless and ignores it. If the file cannot be
     * opened the method just returns, and close errors are ignored.
     */
    public final void saveLocalBitmap(String name, Bitmap bitmap, int quality, boolean png) {
        FileOutputStream stream;
        try {
            stream = openFileOutput(name, MODE_PRIVATE);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, stream);
        } catch (FileNotFoundException e) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
        }
    }

    /**
     * Deletes every book folder listed in bookList, using the files dir + encodeKey(id + name)
     * rule that addBookToList uses for userDir, then deletes bookList itself. A missing or
     * unreadable list does nothing. A malformed entry stops the loop and keeps bookList, but
     * folders already removed stay removed.
     */
    public final void clearBookCache() {
        JSONArray jsonArray = loadBookList();
        if(jsonArray == null) return;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                // Same folder rule that addBookToList uses to build userDir.
                String bookDir = getApplicationContext().getFilesDir().getPath() + "/" + AppUtils.encodeKey(id + name);
                AppUtils.deleteDir(bookDir);
            }
        } catch (JSONException ignored) {
            return;
        }
        String path = getApplicationContext().getFilesDir().getPath() + "/" + "bookList";
        File listFile = new File(path);
        if (listFile.exists()) {
            listFile.delete();
        }
    }

    /**
     * Downloads the small image of every character that has no local file yet. In the first pass,
     * item 0 and any item whose index is not a multiple of 8 and lies more than 10 before the end
     * go to a BitmapCacheThread; the rest are fetched here. Example with 30 items: threads get
     * 0-7, 9-15 and 17-19, and 8, 16 and 20-29 are fetched here. Any fetch or save failure returns
     * false at once.
     */
    public final boolean downloadCharImages() {
        ArrayList localList = charList;
        int length = localList.size();
        for (int i = 0; i < length; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            // For 10 items or fewer, length - 10 is 0 or less, so only item 0 goes to a thread and
            // the rest are fetched here. Example with 5 items: items 1-4 are fetched here, and
            // only 4, the last, saves the info.
            if (i == 0 || (i % 8 != 0 && i < length - 10)) {
                BitmapCacheThread bitmapCacheThread = new BitmapCacheThread();
                bitmapCacheThread.item = workInfo;
                bitmapCacheThread.application = this;
                bitmapCacheThread.start();
            } else {
                String cardName = workInfo.title;
                Bitmap bitmap;
                String fileName = workInfo.summary;
                if (!fileName.equals("")) {
                    continue;
                }
                bitmap = fetchCharImage(cardName, false);
                if (bitmap == null) {
                    return false;
                }
                // saveCharInfo rewrites the whole encrypted character file, and here it runs only
                // at indexes divisible by 10 and at the last index. Example with 30 items: it runs
                // at 20 and 29, so summaries set at 8 and 16 reach disk only then.
                if (i % 10 == 0 || i == length - 1) {
                    if (!savePageImage(cardName, bitmap, true)) {
                        return false;
                    }
                } else {
                    if (!savePageImage(cardName, bitmap, false)) {
                        return false;
                    }
                }
            }
        }
        // Second pass over the whole list in order: every item whose summary is still "" by now,
        // whichever path it took above, is fetched here, and each success saves the character
        // info.
        for (int i = 0; i < length; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            String cardName = workInfo.title;
            Bitmap bitmap;
            String fileName = workInfo.summary;
            if (!fileName.equals("")) {
                continue;
            }
            bitmap = fetchCharImage(cardName, false);
            if (bitmap == null) {
                return false;
            }
            if (!savePageImage(cardName, bitmap, true)) {
                return false;
            }
        }
        return true;
    }

    // writes the text to a plain file in the book directory, encrypts it into encryptedName and removes the plain file
    public final void saveEncryptedFile(String content, String plainName, String encryptedName) {
        // userDir must be set, since both names are appended to it. The plain copy exists only
        // during the call and is deleted whether encryptFile succeeds or not, and no failure is
        // reported to the caller. The key encodeKey("fdafdaolnafafap") is the same one
        // loadCharInfoResult and loadPageInfoFromZip unzip with.
        File jsonOutput = new File(ViewHelper.appendAndBuild(new StringBuilder(), userDir, plainName));
        if(jsonOutput.exists()){
            jsonOutput.delete();
        }
        try {
            jsonOutput.createNewFile();
            BufferedReader in = new BufferedReader(new StringReader(content));
            BufferedWriter out = new BufferedWriter(new FileWriter(jsonOutput));
            int c;
            char[] buffer = new char[1024];
            while((c = in.read(buffer)) != -1){
                out.write(buffer, 0, c);
            }
            out.flush();//清空数据流缓冲区，将所有数据立即发出。
            out.close();
            in.close();
            if (!AppUtils.encryptFile(jsonOutput, userDir + encryptedName, AppUtils.encodeKey("fdafdaolnafafap"))) {
                jsonOutput.delete();
                return;
            }
            jsonOutput.delete();
        } catch (IOException e) {
        }
    }

    /**
     * Posts params + "&" + id to api14006 and expects an array of exactly one object whose numbers
     * arrive as strings. The image at "Path" is fetched with fetchPageImage and returned with size
     * * 10000 / avg in integer math; for example, size 3 and avg 4 give 7500. An avg of 0, a size
     * above 214748 overflowing the int product, a missing field, any other array length or a
     * failed image give null or a wrapped value as Java int math dictates; only the first three
     * are caught as null.
     */
    public final BitmapResult fetchResourceEntry(int id, String params) {
        String returnString = postApi(params + "&" + id, "api14006.php", true, 0);
        if (returnString != null && !returnString.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(returnString);
                if (jsonArray.length() == 1) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String path = jsonObject.getString("Path");
                    int size = Integer.parseInt(jsonObject.getString("size"));
                    int avg = Integer.parseInt(jsonObject.getString("avg"));
                    int type = Integer.parseInt(jsonObject.getString("type"));
                    Bitmap bitmap = fetchPageImage(path);
                    if (bitmap != null) {
                        return new BitmapResult(size * 10000 / avg, type, bitmap);
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Makes dictionaryEntries available, downloading the archive only when the persisted
     * dictionaryDownloaded flag is false. A download asks api10083 for the archive address and its
     * password, stores the password at once, and saves the archive under a fixed name in the files
     * dir, where loadCharElementDictionary opens it. The outcome, success or not, is written back
     * to preferences, so a failed attempt downloads again on the next call; when the flag is
     * already true, only the local archive is parsed.
     */
    public final boolean ensureCharElementDictionary() {
        if (dictionaryLoaded) {
            return true;
        }
        if (!dictionaryDownloaded) {
            boolean success = true;
            String returnString = postApi("", "api10083.php", true, 0);
            if (returnString != null && !returnString.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(returnString);
                    String file = jsonObject.getString("file");
                    dictionaryPass = jsonObject.getString("pass");
                    SharedPreferences.Editor configEditor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
                    configEditor.putString(AppUtils.encodeKey("CharElementDictionaryPass"), dictionaryPass);
                    configEditor.apply();
                    if (!downloadZipFile(file, "uvskaghdaskjdbasefwebvaskjfda34gffd",
                            getApplicationContext().getFilesDir().getPath() + "/")) {
                        success = false;
                    }
                } catch (Exception e) {
                    success = false;
                }
            } else {
                success = false;
            }
            dictionaryDownloaded = success;
            SharedPreferences.Editor configEditor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
            configEditor.putBoolean(AppUtils.encodeKey("CharElementDictionayDownloaded"), dictionaryDownloaded);
            configEditor.apply();
            if (dictionaryDownloaded) {
                dictionaryLoaded = loadCharElementDictionary();
            }
        } else {
            dictionaryLoaded = loadCharElementDictionary();
        }
        return dictionaryLoaded;
    }

    /**
     * Makes bookid the open book, and any action above 8 needs canUseAi. bookList, a {"bookInfo":
     * [...]} file, is rewritten with this book first and every other book after it in its old
     * order, so each id appears once. The new entry keeps "onekeydownloaded" as "YES" only when
     * the old entry had exactly that; for example, [A, B, C] plus B gives [B, A, C]. After that,
     * isNewatableast, which must not be null, may trigger an api10012 post whose answer is
     * ignored, and the per-book state is reset.
     */
    public final boolean addBookToList(String bookid, String bookname, String bookautho, String bookcate, int action, Boolean isNewatableast) {
        if (action > 8 && !canUseAi) {
            return false;
        }
        String bookListPath = getApplicationContext().getFilesDir().getPath() + "/bookList";
        File bookList = new File(bookListPath);
        boolean success = true;
        // A newly created file is empty, which the empty-string branch below treats as the first
        // book.
        if (!bookList.exists()) {
            try {
                bookList.createNewFile();
            } catch (IOException e) {
                success = false;
            }
        }
        if (success) {
            JSONArray updatedList;
            try {
                String jsonString = "";
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(bookList), "UTF-8");
                String line;
                BufferedReader in = new BufferedReader(inputStreamReader);
                line = in.readLine();
                while (line != null) {
                    jsonString += line;
                    line = in.readLine();
                }
                updatedList = new JSONArray();
                JSONObject updatedObject = new JSONObject();
                updatedObject.put("id", bookid);
                updatedObject.put("name", bookname);
                updatedObject.put("author", bookautho);
                updatedObject.put("booktype", bookcate);
                if (jsonString.equals("")) {
                    updatedObject.put("onekeydownloaded", "NO");
                    updatedList.put(updatedObject);
                } else {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    JSONArray jarray = jsonObject.getJSONArray("bookInfo");
                    int length = jarray.length();
                    // Only the entry with the same id is consulted, to carry its download mark
                    // over; a missing key leaves "NO".
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jarray.getJSONObject(i);
                        String queryId = item.getString("id");
                        if (queryId.equals(bookid)) {
                            try {
                                String judgeItem = item.getString("onekeydownloaded");
                                if (judgeItem == null) {
                                    updatedObject.put("onekeydownloaded", "NO");
                                } else if (judgeItem.equals("YES")) {
                                    updatedObject.put("onekeydownloaded", "YES");
                                } else {
                                    updatedObject.put("onekeydownloaded", "NO");
                                }
                            } catch (Exception e) {
                                updatedObject.put("onekeydownloaded", "NO");
                            }
                        }
                    }
                    // the added book goes first, followed by the other books
                    updatedList.put(updatedObject);
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jarray.getJSONObject(i);
                        if (!item.getString("id").equals(bookid)) {
                            updatedList.put(item);
                        }
                    }
                }
                // saveBookList writes the list as a new file, and false from it ends the method
                // before any book state changes.
                bookList.delete();
                success = saveBookList(updatedList);
            } catch (IOException | JSONException e) {
                success = false;
            }
        }
        if (!success) {
            return false;
        }

        if (isNewatableast) {
            postApi(bookid, "api10012.php", true, 0);
        }
        String what = getApplicationContext().getFilesDir().getPath();
        // Same folder rule that clearBookCache uses to delete the folder.
        userDir = what + "/" + AppUtils.encodeKey(bookid + bookname) + "/";
        File dir = new File(userDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        bookId = bookid;
        bookName = bookname;
        bookType = bookcate;

        SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // The cache-ready flags are keyed by bookId + bookName, so each book remembers its own
        // caches. The clears below drop the previous book's items before initCharList or
        // loadPageList refill them.
        charZipReady = config.getBoolean(AppUtils.encodeKey(bookId + bookName + "CHARZIPYESORNOT"), false);
        pageZipReady = config.getBoolean(AppUtils.encodeKey(bookId + bookName + "PAGEZIPYESORNOT"), false);
        pageInfoLoaded = false;
        charInfoLoaded = false;
        pendingSync = false;
        charList.clear();
        charIndexList.clear();
        pageList.clear();
        tempList.clear();
        bookmarkList.clear();
        return true;
    }

    /**
     * Sets canDownloadOne from api10118, posting exchangeToken: it is true only for the exact
     * reply "ITSOK". Being signed out, a null reply from a failed request, "" or any other text
     * all give false. The other refresh methods follow the same pattern with their own endpoint
     * and flag.
     */
    public final void refreshOneKeyAccess() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            canDownloadOne = false;
        } else {
            fB64 = "api10118.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                canDownloadOne = false;
            } else if (returnString.equals("ITSOK")) {
                canDownloadOne = true;
            } else {
                canDownloadOne = false;
            }
        }
    }

    /**
     * Fetches the page id and name table once, so later calls return at once. A parse failure
     * returns false with both arrays newly allocated and possibly only partly filled. An empty or
     * failed reply returns false and leaves the arrays as they were.
     */
    public final boolean loadPageIds() {
        if (pageIdsLoaded) {
            return true;
        }
        String returnString = postApi("", "api10037.php", true, 0);
        if (returnString != null && !returnString.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(returnString);
                int length = jsonArray.length();
                pageNames = new String[length];
                pageIds = new int[length];
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    pageIds[i] = jsonObject.getInt("id");
                    pageNames[i] = jsonObject.getString("name");
                }
                pageIdsLoaded = true;
            } catch (Exception e) {
                pageIdsLoaded = false;
            }
            return pageIdsLoaded;
        }
        return false;
    }

    /**
     * Returns 0 when api10047 answers msg "ok" and 1 for "hasadd". Any other msg, a failed or
     * empty reply, or unparsable JSON gives 2.
     */
    public final int addCollection(String bookid) {
        String returnString = postApi(bookid, "api10047.php", true, 0);
        if (returnString == null || returnString.equals("")) {
            return 2;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnString);
            String msg = jsonObject.getString("msg");
            if (msg.equals("ok")) {
                return 0;
            } else if (msg.equals("hasadd")) {
                return 1;
            }
        } catch (JSONException e) {
        }
        return 2;
    }

    /**
     * Same pattern: canDownloadAll comes from api10111.
     */
    public final void refreshCanDownloadAll() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            canDownloadAll = false;
        } else {
            fB64 = "api10111.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                canDownloadAll = false;
            } else if (returnString.equals("ITSOK")) {
                canDownloadAll = true;
            } else {
                canDownloadAll = false;
            }
        }
    }

    /**
     * Posts charId + "&" + pageid to api10053 and maps msg to codes: "addok" 1, "removeok" 2,
     * "hasadd" 3, "notadded" 4 and "userloss" 5. Anything else, including a failed request, gives
     * 0, and removeCollection uses the same codes.
     */
    public final int updateCollection(int pageid, String charId) {
        String returnString = postApi(charId + "&" + pageid, "api10053.php", true, 0);
        if (returnString == null || returnString.equals("")) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnString);
            String msg = jsonObject.getString("msg");
            if (msg.equals("removeok")) {
                return 2;
            }
            if (msg.equals("addok")) {
                return 1;
            }
            if (msg.equals("hasadd")) {
                return 3;
            }
            if (msg.equals("notadded")) {
                return 4;
            }
            if (msg.equals("userloss")) {
                return 5;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Wraps the array as {"bookInfo": [...]}, the shape that loadBookList, addBookToList and
     * markBookDownloaded parse, and writes it through FileWriter, which replaces any old content.
     * Returns false on a JSON or I/O error.
     */
    public final boolean saveBookList(JSONArray jsonArray) {
        String fileName = getApplicationContext().getFilesDir().getPath()+"/"+"bookList";
        File listFile = new File(fileName);
        if (!listFile.exists()) {
            listFile.delete();
        }
        String jsonString = "";
        try {
            jsonString = new JSONStringer().object().key("bookInfo").
                    value(jsonArray).endObject().toString();
        } catch (JSONException e) {
            return false;
        }
        BufferedReader in = new BufferedReader(new StringReader(jsonString));
        BufferedWriter out;
        try {
            out = new BufferedWriter(new FileWriter(listFile));
            int c;
            char[] buffer = new char[1024];
            while((c = in.read(buffer)) != -1){
                out.write(buffer, 0, c);
            }
            out.flush();//清空数据流缓冲区，将所有数据立即发出。
            out.close();
            in.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Opens the mini program through the IWXAPI. If neither the IWXAPI nor AppUtils.isAppInstalled
     * reports the app as installed, a centered toast is shown and nothing else happens. Until the
     * encoded "isPermitLaunchAddFrameMiniProgram" preference is true, a confirmation dialog is
     * shown whose positive button is handled by LaunchMiniProgramListener. Once the preference is
     * true, the launch request is sent directly and miniProgramTask starts on a new thread.
     */
    public final void openMiniProgram(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled() && !AppUtils.isAppInstalled(context)) {
            CharSequence str =
                    "“本功能为微信小程序，依赖于微信，"
                            + "您还未安装微信，因此无法打开此功能！";
            Toast toast = null;
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);// 创建toast对象
            toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast的显示位置
            toast.show();
            return;
        }
        SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        boolean ifAllowed = config.getBoolean(AppUtils.encodeKey("isPermitLaunchAddFrameMiniProgram"), false);
        if (!ifAllowed) {
            new AlertDialog.Builder(context)
                    .setTitle("")
                    .setMessage("本功能为第三方微信小程序，其服务与收费与示例应用无关，打开后将跳转到该小程序界面使用相关功能，是否继续？")
                    .setPositiveButton("继续", new LaunchMiniProgramListener(this, api))
                    .setNegativeButton("放弃", null)
                    .show();
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
            String path = "pages/index/index?scene=channel%3DUK254955";
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
            new Thread(miniProgramTask).start();
        }
    }

    /**
     * Prepares the whole book for offline use in four passes. Each pass stops with false at the
     * first failure and skips files that already exist, so a rerun resumes where it stopped.
     * Character and dictionary images go to tempDir as JPEG at quality 80, page thumbnails go to
     * tempDir, and full page images go through fetchPageImage and saveThumbnail into userDir.
     * dictionaryEntries must already be loaded.
     */
    public final boolean downloadAllImages() {
        ArrayList localList = charList;
        int length = localList.size();
        for (int i = 0; i < length; i++) {
            String serverName = ((WorkInfo) localList.get(i)).content;
            // The file name derives only from the server name, so an image shared by two items is
            // downloaded once.
            String fileName = AppUtils.encodeKey(serverName).toUpperCase();
            File file = new File(tempDir, fileName);
            if (!file.exists()) {
                Bitmap bitmap = downloadBitmap(serverAddress("https://assets.example/" + serverName));
                if (bitmap == null) {
                    return false;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        int entryCount = dictionaryEntries.length();
        for (int i = 0; i < entryCount; i++) {
            String url;
            try {
                url = dictionaryEntries.getJSONObject(i).getString("url");
            } catch (JSONException e) {
                return false;
            }
            String fileName = AppUtils.encodeKey(url).toUpperCase();
            File file = new File(tempDir, fileName);
            if (!file.exists()) {
                Bitmap bitmap = downloadBitmap(serverAddress("https://assets.example/" + url));
                if (bitmap == null) {
                    return false;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        ArrayList pages = pageList;
        int pageCount = pages.size();
        for (int i = 0; i < pageCount; i++) {
            String thumb = ((ImageFileInfo) pages.get(i)).path;
            // Thumbnails use encodeKey(thumb) without toUpperCase, unlike the other passes, so any
            // reader of these files must derive the name the same way.
            String fileName = AppUtils.encodeKey(thumb);
            File file = new File(tempDir, fileName);
            if (!file.exists()) {
                Bitmap bitmap = downloadBitmap(serverAddress("https://assets.example/" + thumb));
                if (bitmap == null) {
                    return false;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        for (int i = 0; i < pageCount; i++) {
            String url = ((ImageFileInfo) pages.get(i)).name;
            String fileName = AppUtils.encodeKey(url).toUpperCase();
            // saveThumbnail returns quietly when offline or low on storage, leaving no file. This
            // pass still counts the page as done, and the next run fetches it again.
            if (!new File(userDir, fileName).exists()) {
                Bitmap bitmap = fetchPageImage(url);
                if (bitmap == null) {
                    return false;
                }
                saveThumbnail(bitmap, userDir, fileName);
            }
        }
        return true;
    }

    /**
     * True only when the first entry with this id has "onekeydownloaded" exactly "YES". A missing
     * list, a missing or different mark, or a malformed entry before the match gives false.
     */
    public final boolean isBookDownloaded(String bookid) {
        JSONArray jsonArray = loadBookList();
        if (jsonArray == null) {
            return false;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item;
            boolean matches;
            try {
                item = jsonArray.getJSONObject(i);
                matches = item.getString("id").equals(bookid);
            } catch (JSONException e) {
                return false;
            }
            if (matches) {
                try {
                    String judgeItem = item.getString("onekeydownloaded");
                    if (judgeItem == null) {
                        return false;
                    }
                    if (judgeItem.equals("YES")) {
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Loads the character list from the encrypted file that saveCharInfo writes under the same
     * name, appending to charList without clearing it. The file is accepted only when it holds the
     * "charInfowithbujianpinyin" key written by saveCharInfo(true), so a file saved without bujian
     * returns false and initCharList falls back to the server. Every item must carry "bujian",
     * because bujianLoaded is set before the loop.
     */
    public final Boolean loadCharInfoResult() throws ZipException {
        File zipFile = new File(userDir, "IHKBGZRDFDEFAFEPPUOOPHBFAMBIGEAG");
        if (!zipFile.exists()) {
            return Boolean.FALSE;
        }
        String extDir = userDir + "extract";
        // The shared userDir + "extract" folder is cleared first, so the one-file check below sees
        // only this extraction.
        AppUtils.deleteDir(extDir);
        if (!AppUtils.unzipFile(zipFile, extDir, AppUtils.encodeKey("fdafdaolnafafap"))) {
            AppUtils.deleteDir(extDir);
            return Boolean.FALSE;
        }
        File[] jsonFiles = new File(extDir).listFiles();
        if (jsonFiles.length != 1) {
            AppUtils.deleteDir(extDir);
            return Boolean.FALSE;
        }
        File jsonFile = new File(jsonFiles[0].getPath());
        BufferedReader in = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
            in = new BufferedReader(inputStreamReader);
            String jsonString = "";
            String line = in.readLine();
            while (line != null) {
                jsonString = jsonString + line;
                line = in.readLine();
            }
            AppUtils.deleteDir(extDir);
            // A plain text search for the key, done before parsing, tells the form
            // saveCharInfo(true) writes apart from the "charInfo" form.
            if (jsonString.indexOf("charInfowithbujianpinyin") < 0) {
                return Boolean.FALSE;
            }
            JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("charInfowithbujianpinyin");
            bujianLoaded = true;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jO = jsonArray.getJSONObject(i);
                String times;
                String pinned = "0";
                // times and pined are read together: if "pined" is missing, times falls back to
                // "0" even when present, and pinned stays "0". Example: {"times": "4"} without
                // "pined" yields times "0". offsetX and offsetY below behave the same way, with
                // offsetY in the place of pined.
                try {
                    times = jO.getString("times");
                    pinned = jO.getString("pined");
                } catch (Exception e) {
                    times = "0";
                }
                String offsetX;
                String offsetY = "0";
                try {
                    offsetX = jO.getString("offsetX");
                    offsetY = jO.getString("offsetY");
                } catch (Exception e) {
                    offsetX = "0";
                }
                WorkInfo workInfo = new WorkInfo(
                        jO.getString("id"),
                        jO.getString("stru"),
                        jO.getString("page"),
                        jO.getString("simp"),
                        jO.getString("trad"),
                        jO.getString("offset"),
                        jO.getString("bushou"),
                        jO.getString("size"),
                        jO.getString("servername"),
                        jO.getString("localbigname"),
                        jO.getString("pydid"),
                        jO.getString("pycode"),
                        times,
                        pinned,
                        offsetX,
                        offsetY);
                if (bujianLoaded) {
                    workInfo.chapters = new JSONArray(jO.getString("bujian"));
                }
                charList.add(workInfo);
            }
        } catch (Exception e) {
            return Boolean.FALSE;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    return Boolean.FALSE;
                }
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Returns the id of the page after currentPage in pageList order, or currentPage when that is
     * the last page or is not in the list. Example with ids [3, 5, 9]: 5 gives 9, 9 gives 9, and 7
     * gives 7 because an unfound id leaves jilu at pageCount.
     */
    public final int getNextPageId(int currentPage) {
        ArrayList localList = pageList;
        int pageCount = localList.size();
        boolean chuxian = false;
        int jilu = pageCount;
        for(int i = 0; !chuxian && i < pageCount; i ++) {
            ImageFileInfo pageInfo = (ImageFileInfo) localList.get(i);
            if(pageInfo.id == currentPage) {
                chuxian = true;
                jilu = i;
            }
        }
        int returnthis;
        if(jilu < pageCount - 1) {
            returnthis = (((ImageFileInfo) localList.get((jilu + 1))).id);
        } else returnthis = currentPage;
        return returnthis;
    }

    /**
     * Signs the stored account in again. Type 1 first overwrites refreshToken and tenId with fixed
     * values, and type 2 needs a thirdId. The fields go to api12045 with up to 3 retries. It
     * returns 5 for a missing thirdId or a failed request, 16 for an empty reply and 17 for an
     * unparsable one. Otherwise it stores the new token, starts MyAppTask code 0 when portraitURL
     * is "isNULL", and returns loadUserInfo(false), which gives 0 at once when already signed in.
     */
    public final int fetchUserStatus() {
        if (userType == 1) {
            refreshToken = "WXREFpad";
            tenId = "WXUIDpad";
        } else if (userType == 2) {
            if (thirdId.equals("")) {
                return 5;
            }
        }
        String jsonstring = userType + "&" + thirdId + "&" + accessToken + "&" + expireTime
                + "&" + refreshToken + "&" +
                tenId + "&" + nickName;
        String fB64 = "api12045.php";
        String returnString = postApi(jsonstring, fB64, true, 3);
        if (returnString == null) {
            return 5;
        }
        if (returnString.equals("")) {
            return 16;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnString);
            exchangeToken = jsonObject.getString("newToken");
            String portraiturl = jsonObject.getString("portraitURL");
            if (portraiturl.equals("isNULL")) {
                MyAppTask thread = new MyAppTask(this, 0);
                new Thread(thread).start();
            }
            return loadUserInfo(false);
        } catch (Exception e) {
            return 17;
        }
    }

    /**
     * Returns to the signed-out state: every privilege flag false, token and thirdId cleared, the
     * default avatar, the anonymous_user name and userType 0. STATUS, EXCHANGETOKEN and
     * NOADVPRIVILEGE are written to the same encoded keys onCreate reads, so the next start is
     * signed out too. accessToken, refreshToken, tenId and userId keep their values.
     */
    public final void resetUserState() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.default_portrait);
        canPrintAll = false;
        hasSpecialAccess = false;
        canDownloadAll = false;
        canDownloadOne = false;
        canExportBook = false;
        canPrintPage = false;
        canShareAll = false;
        noAdvPrivilege = Boolean.FALSE;
        canEditCharInfo = false;
        isSvip = false;
        canUseAi = false;
        thirdId = "";
        exchangeToken = "";
        loggedIn = false;

        portraitBitmap = bitmapDrawable.getBitmap();
        nickName = getString(R.string.anonymous_user);

        userType = 0;
        SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor configEditor = config.edit();
        configEditor.putInt(AppUtils.encodeKey("STATUS"), userType);
        configEditor.putString(AppUtils.encodeKey("EXCHANGETOKEN"), exchangeToken);
        configEditor.putBoolean(AppUtils.encodeKey("NOADVPRIVILEGE"), noAdvPrivilege);
        configEditor.apply();
    }

    /**
     * Sends a launch request for the loading page with a fixed path. The path argument is only
     * stored in pendingPath, just before loadingPageTask starts on a new thread.
     */
    public final void openLoadingMiniProgram(Context context, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_LOADING_MINI_PROGRAM_ID";
        req.path = "pages/home/loading-page";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        pendingPath = path;
        new Thread(loadingPageTask).start();
    }

    /**
     * Loads the page list if needed, which may go to the network, and returns the first page's id,
     * or -1 when loading fails or the book has no pages.
     */
    public final int getFirstPageId() {
        loadPageList();
        if(!pageInfoLoaded) return -1;
        ArrayList localList = pageList;
        if(localList.size() > 0) {
            return (((ImageFileInfo) localList.get(0)).id);
        }else {
            return -1;
        }
    }

    /**
     * Adds bujian arrays to the items already in charList. api11082 gives an archive address and
     * password, and the archive is saved as "cdatas" in userDir, unpacked into userDir + "extract"
     * and deleted. Each array goes to the first WorkInfo whose title equals the item's id, and
     * unmatched ids are ignored. Unless offlineMode, the merged list is saved with
     * saveCharInfo(true), the form loadCharInfoResult accepts. Any failure returns false and
     * leaves bujianLoaded false.
     */
    public final boolean loadBujianInfo() {
        if (bujianLoaded) {
            return true;
        }
        boolean success = false;
        String returnString = postApi(bookId, "api11082.php", true, 0);
        if (returnString != null && !returnString.equals("")) {
            try {
                JSONObject jsonObject = new JSONArray(returnString).getJSONObject(0);
                String zipFileUrl = jsonObject.getString("file");
                String zipPass = jsonObject.getString("pass");
                File dirFile = new File(userDir);
                if (!dirFile.exists()) {
                    dirFile.mkdir();
                }
                if (downloadZipFile(zipFileUrl, "cdatas", userDir)) {
                    String extDir = userDir + "extract";
                    AppUtils.deleteDir(extDir);
                    File zipFile = new File(userDir, "cdatas");
                    if (!AppUtils.unzipFile(zipFile, extDir, zipPass)) {
                        zipFile.delete();
                    } else {
                        zipFile.delete();
                        File[] jsonFiles = new File(extDir).listFiles();
                        if (jsonFiles.length != 1) {
                            AppUtils.deleteDir(extDir);
                        } else {
                            File jsonFile = new File(jsonFiles[0].getPath());
                            BufferedReader in = null;
                            try {
                                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
                                in = new BufferedReader(inputStreamReader);
                                String jsonString = "";
                                String line = in.readLine();
                                while (line != null) {
                                    jsonString = jsonString + line;
                                    line = in.readLine();
                                }
                                AppUtils.deleteDir(extDir);
                                JSONArray jArray = new JSONArray(jsonString);
                                int length = jArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject item = jArray.getJSONObject(i);
                                    String id = item.getString("id");
                                    JSONArray bujian = new JSONArray(item.getString("bujian"));
                                    ArrayList localList = charList;
                                    int charCount = localList.size();
                                    for (int j = 0; j < charCount; j++) {
                                        WorkInfo workInfo = (WorkInfo) localList.get(j);
                                        if (workInfo.title.equals(id)) {
                                            workInfo.chapters = bujian;
                                            break;
                                        }
                                    }
                                }
                                // In offlineMode nothing is written, yet the merge still counts as
                                // a success.
                                success = offlineMode || saveCharInfo(true);
                            } catch (Exception e) {
                                success = false;
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        success = false;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (success) {
            bujianLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * Same pattern: canExportBook comes from api10122.
     */
    public final void refreshCanExport() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            canExportBook = false;
        } else {
            fB64 = "api10122.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                canExportBook = false;
            } else if (returnString.equals("ITSOK")) {
                canExportBook = true;
            } else {
                canExportBook = false;
            }
        }
    }

    /**
     * Downloads the character list without bujian and appends it to charList. It returns 0 on any
     * failure, 1 when the list loaded but saveCharInfo(false) reported false, as it does in
     * offlineMode, and 2 when the list was also saved. bujianLoaded is cleared first because these
     * items carry none. The saved file uses the "charInfo" key, which loadCharInfoResult rejects,
     * so a local load works only after loadBujianInfo has saved the bujian form.
     */
    public final int loadCharZip() {
        bujianLoaded = false;
        String returnString;
        String jsonPath;
        String jsonString = "";
        String jsonstring;
        String secondversion;
        jsonstring = bookId;
        secondversion = "api22014.php";
        returnString = postApi(jsonstring, secondversion, true, 0);
        if (returnString == null || returnString.equals("")) return 0;
        try {
            JSONArray jsonArray = new JSONArray(returnString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            File zipFile;
            String zipPass,//zip文件密钥
                    zipFileUrl;
            zipFileUrl = jsonObject.getString("jsonFile");
            zipPass = jsonObject.getString("jsonPass");
            File dirFile = new File(userDir);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            if (!downloadZipFile(zipFileUrl, "cdatas", userDir)) {
                return 0;
            }
            jsonPath = userDir + "extract";
            AppUtils.deleteDir(jsonPath);
            zipFile = new File(userDir, "cdatas");
            if (!AppUtils.unzipFile(zipFile, jsonPath, zipPass)) {
                zipFile.delete();
                return 0;
            }
            zipFile.delete();
            File[] jsonFiles = new File(jsonPath).listFiles();
            if (jsonFiles.length != 1) {
                AppUtils.deleteDir(jsonPath);
                return 0;
            }
            File jsonFile = new File(jsonFiles[0].getPath());
            BufferedReader in = null;
            boolean isDone;
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
                in = new BufferedReader(inputStreamReader);
                String line = in.readLine();
                while (line != null) {
                    jsonString = jsonString + line;
                    line = in.readLine();
                }
                AppUtils.deleteDir(jsonPath);
                jsonArray = new JSONArray(jsonString);
                WorkInfo workInfo;
                int length = jsonArray.length();
                JSONObject jO;
                for (int i = 0; i < length; i++) {
                    jO = jsonArray.getJSONObject(i);
                    // "Path" from the server fills the servername slot, and the local image name
                    // starts as "", which marks the character as not yet downloaded.
                    workInfo = new WorkInfo(
                            jO.getString("id"),
                            jO.getString("stru"),
                            jO.getString("page"),
                            jO.getString("simp"),
                            jO.getString("trad"),
                            jO.getString("offset"),
                            jO.getString("bushou"),
                            jO.getString("size"),
                            jO.getString("Path"),
                            "",
                            jO.getString("pydid"),
                            jO.getString("pycode"),
                            "0",//printtimes
                            "0",//pinedornot
                            "0",//offsetX
                            "0");//offsetY
                    charList.add(workInfo);
                }
                isDone = saveCharInfo(false);
            } catch (Exception e) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                return 0;
            }
            try {
                in.close();
            } catch (IOException e) {
                return 0;
            }
            if (isDone) {
                return 2;
            } else return 1;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Same pattern, but this method sets canPrintAll, from api10115.
     */
    public final void refreshBookAccess() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            canPrintAll = false;
        } else {
            fB64 = "api10115.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                canPrintAll = false;
            } else if (returnString.equals("ITSOK")) {
                canPrintAll = true;
            } else {
                canPrintAll = false;
            }
        }
    }

    /**
     * Returns null when the app-private file is missing or cannot be decoded.
     */
    public final Bitmap loadLocalBitmap(String name) {
        Bitmap image = null;
        try {
            FileInputStream fis = openFileInput(name);
            image = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            image = null;
        }
        return image;
    }

    /**
     * Same pattern, but this method sets canPrintPage, from api10135.
     */
    public final void refreshCanShare() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            canPrintPage = false;
        } else {
            fB64 = "api10135.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                canPrintPage = false;
            } else if (returnString.equals("ITSOK")) {
                canPrintPage = true;
            } else {
                canPrintPage = false;
            }
        }
    }

    /**
     * Returns 1 for msg "hasadd", 2 for "notadd" and 0 for anything else, including a failed
     * request.
     */
    public final int checkCollection(String charId) {
        String returnString = postApi(charId, "api10054.php", true, 0);
        if (returnString == null || returnString.equals("")) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnString);
            String msg = jsonObject.getString("msg");
            if (msg.equals("hasadd")) {
                return 1;
            }
            if (msg.equals("notadd")) {
                return 2;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Reads files dir/combineindex, the {"index": [...]} file that addToCombineIndex writes. A
     * missing or empty file, unreadable text or a missing "index" key gives null.
     */
    public final JSONArray loadIndexArray() {
        File indexFile = new File(getApplicationContext().getFilesDir().getPath() + "/combineindex");
        if (!indexFile.exists()) {
            return null;
        }
        BufferedReader in = null;
        String jsonString = "";
        String line;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(indexFile), "UTF-8");
            in = new BufferedReader(inputStreamReader);
            line = in.readLine();
            while (line != null) {
                jsonString += line;
                line = in.readLine();
            }
            if (jsonString.equals("")) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jarray = jsonObject.getJSONArray("index");
            return jarray;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Puts {"path": uniFileName} in front of the existing entries and rewrites the whole file,
     * with no duplicate check. Example: [a, b] plus c gives [c, a, b]. When the old file cannot be
     * read, loadIndexArray returns null and the file is rewritten with the new entry alone.
     */
    public final boolean addToCombineIndex(String uniFileName) {
        JSONArray jarray = loadIndexArray();
        File indexFile = new File(getApplicationContext().getFilesDir().getPath() + "/combineindex");
        JSONArray jArray = new JSONArray();
        JSONObject aJson = new JSONObject();
        try {
            aJson.put("path", uniFileName);
            jArray.put(aJson);
            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject tempJson = (JSONObject) jarray.get(i);
                    jArray.put(tempJson);
                }
            }
            String jsonString = new JSONStringer().object().key("index").value(jArray).endObject().toString();
            BufferedReader in = new BufferedReader(new StringReader(jsonString));
            BufferedWriter out = new BufferedWriter(new FileWriter(indexFile));
            char[] buffer = new char[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
        } catch (JSONException | IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Builds charList once per book. Without a saved local file it downloads with loadCharZip;
     * with one, it tries loadCharInfoResult first and downloads only if that fails. A result of 2
     * means the download was also saved, so the per-book preference and charZipReady are set,
     * while a result of 1 still counts as loaded. loadBujianInfo runs in every loaded case, and
     * its result does not change the return value. A ZipException from the local file gives false.
     */
    public final boolean initCharList() {
        if (charInfoLoaded) {
            return true;
        }
        if (!charZipReady) {
            int result = loadCharZip();
            if (result != 0) {
                if (result == 2) {
                    SharedPreferences.Editor configEditor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
                    configEditor.putBoolean(AppUtils.encodeKey(bookId + bookName + "CHARZIPYESORNOT"), true);
                    configEditor.apply();
                    charZipReady = true;
                }
                // loadCharZip saved the list without bujian; loadBujianInfo adds the arrays and
                // saves the form that loadCharInfoResult accepts on a later start.
                loadBujianInfo();
                charInfoLoaded = true;
                return true;
            }
            return false;
        }
        try {
            if (loadCharInfoResult()) {
                charInfoLoaded = true;
                // bujianLoaded is already true here, so this returns at once without a request.
                loadBujianInfo();
                return true;
            }
            int result = loadCharZip();
            if (result != 0) {
                if (result == 2) {
                    SharedPreferences.Editor configEditor = getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
                    configEditor.putBoolean(AppUtils.encodeKey(bookId + bookName + "CHARZIPYESORNOT"), true);
                    configEditor.apply();
                    charZipReady = true;
                }
                loadBujianInfo();
                charInfoLoaded = true;
                return true;
            }
        } catch (ZipException e) {
        }
        return false;
    }

    /**
     * Downloads a full page image from api10120, with path as the request parameter and the same
     * para1/para2/para3 framing as postApi. The reply is binary and is not decrypted. A non-200
     * status, any exception or undecodable data gives null.
     */
    public final Bitmap fetchPageImage(String path) {
        String sessionKey = randomString(16);
        String sessionIv = randomString(16);
        String plain = installId + "&YOUR_APP_KEY&1&" + versionCode + "&" + path;
        try {
            String encrypted = AppUtils.encryptString(plain, sessionKey, sessionIv);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey());
            String para1 = new String(Base64.encode(cipher.doFinal(sessionKey.getBytes("UTF-8")), Base64.DEFAULT));
            String para2 = new String(Base64.encode(cipher.doFinal(sessionIv.getBytes("UTF-8")), Base64.DEFAULT));
            HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress("https://assets.example/API/api10120.php"))
                    .openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            String body = "para1=" + URLEncoder.encode(para1, "UTF-8") + "&para2=" + URLEncoder.encode(para2, "UTF-8")
                    + "&para3=" + URLEncoder.encode(encrypted, "UTF-8");
            connection.getOutputStream().write(body.getBytes());
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }
                byte[] data = stream.toByteArray();
                int size = stream.size();
                // the first byte holds the length of the padding in front of the image
                int start = data[0] + 1;
                // Example: 1000 bytes with data[0] = 5 give start 6 and a 994-byte image copied
                // from data[6] onward. data[0] is a signed byte, so values above 127 read as
                // negative.
                int imageLength = size - start;
                byte[] image = new byte[imageLength];
                for (int i = 0; i < imageLength; i++) {
                    image[i] = data[i + start];
                }
                // restore the JPEG header
                image[0] = -1;
                image[1] = -40;
                image[2] = -1;
                return BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Fills pageList once per book. With pageZipReady the local encrypted file is read; if that
     * fails, the flag and its preference are cleared and false is returned, so the next call goes
     * to the server. Otherwise api11042 supplies the pages and savePageInfo decides whether
     * pageZipReady is set, and the call still returns true when saving fails. A parse failure
     * empties the list.
     */
    public final boolean loadPageList() {
        if(pageInfoLoaded) return true;
        if(pageZipReady) {
            try {
                // loadPageInfoFromZip appends to pageList; entries left by a failed attempt are
                // cleared by the server branch before it refills the list.
                boolean isDone = loadPageInfoFromZip();
                if(isDone)
                {
                    pageInfoLoaded = true;
                }
                else
                {
                    pageInfoLoaded = false;
                    pageZipReady = false;
                    SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor configEditor = config.edit();
                    configEditor.putBoolean(AppUtils.encodeKey(bookId+bookName+"PAGEZIPYESORNOT"), false);
                    configEditor.apply();
                }
                return isDone;
            } catch (ZipException e) {
                pageInfoLoaded = false;
                pageZipReady = false;
                SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor configEditor = config.edit();
                configEditor.putBoolean(AppUtils.encodeKey(bookId+bookName+"PAGEZIPYESORNOT"), false);
                configEditor.apply();
                return false;
            }

        }else {
            ArrayList localList = pageList;
            localList.clear();
            String jsonString = bookId;
            String fB64 = "api11042.php";
            String returnString = postApi(jsonString, fB64, true, 0);
            if(returnString != null && !returnString.equals("")){
                // bookType must already be set by addBookToList when this runs.
                int type = bookType.equals("0") || bookType.equals("1") ? 1 : 2;
                try{
                    JSONArray jsonArray = new JSONArray(returnString);
                    ImageFileInfo pageInfo;
                    int length = jsonArray.length();
                    for(int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int pageId = jsonObject.getInt("page");
                        String path = jsonObject.getString("Path");
                        String thumb = jsonObject.getString("thumb");
                        int pageHeight = jsonObject.getInt("height");
                        int pageWidth = jsonObject.getInt("width");
                        pageInfo = new ImageFileInfo(pageId, pageHeight, pageWidth, type, path, thumb);
                        localList.add(pageInfo);
                    }
                    pageInfoLoaded = true;
                    SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor configEditor = config.edit();
                    if(savePageInfo()) {
                        configEditor.putBoolean(AppUtils.encodeKey(bookId+bookName+"PAGEZIPYESORNOT"), true);
                        pageZipReady = true;
                    }else {
                        configEditor.putBoolean(AppUtils.encodeKey(bookId+bookName+"PAGEZIPYESORNOT"), false);
                        pageZipReady = false;
                    }
                    configEditor.apply();
                    return true;
                }catch(Exception e){
                    pageInfoLoaded = false;
                    localList.clear();
                    return false;
                }
            }else {
                pageInfoLoaded = false;
                return false;
            }
        }
    }

    /**
     * Downloads a file from api10121 into dir/fileName, replacing any existing file, with url as
     * the parameter and the same framing as postApi. Returns true only for a 200 status with the
     * whole stream copied. Any exception gives false, and a copy that fails partway can leave a
     * partial file behind.
     */
    public final boolean downloadZipFile(String url, String fileName, String dir) {
        String sessionKey = randomString(16);
        String sessionIv = randomString(16);
        String plain = installId + "&YOUR_APP_KEY&1&" + versionCode + "&" + url;
        try {
            String encrypted = AppUtils.encryptString(plain, sessionKey, sessionIv);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey());
            String para1 = new String(Base64.encode(cipher.doFinal(sessionKey.getBytes("UTF-8")), Base64.DEFAULT));
            String para2 = new String(Base64.encode(cipher.doFinal(sessionIv.getBytes("UTF-8")), Base64.DEFAULT));
            HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress("https://assets.example/API/api10121.php"))
                    .openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            String body = "para1=" + URLEncoder.encode(para1, "UTF-8") + "&para2=" + URLEncoder.encode(para2, "UTF-8")
                    + "&para3=" + URLEncoder.encode(encrypted, "UTF-8");
            connection.getOutputStream().write(body.getBytes());
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                FileOutputStream stream = null;
                if (inputStream != null) {
                    File file = new File(dir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    stream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        stream.write(buffer, 0, read);
                    }
                }
                stream.flush();
                stream.close();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * TRUE when the first item with this title has a local image name in summary; FALSE when
     * summary is "" or no item matches.
     */
    public final Boolean isCharDownloaded(String cardName) {
        ArrayList localList = charList;
        int length = localList.size();
        for(int i = 0; i < length; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            String currerntCardName = workInfo.title;
            if(currerntCardName.equals(cardName)) {
                String subcontent = workInfo.summary;
                if(subcontent.equals("")) {
                    return Boolean.FALSE;
                }else{
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Stores an image encrypted as dir + fileName under the key encodeKey(fileName + "dfojgymc"),
     * which loadZippedBitmap and loadBitmapFromCache use. A watermarked PNG is first written under
     * a random 30-character name and deleted after encryption. Nothing is written in offlineMode
     * or when getAvailableStorage divided by 1024 twice is under 600; for example, 500 * 1024 *
     * 1024 gives 500. The caller is not told either way.
     */
    public final void saveThumbnail(Bitmap bitmap, String dir, String fileName) {
        if (offlineMode) {
            return;
        }
        if (StorageUtils.getAvailableStorage() / 1024L / 1024L < 600L) {
            return;
        }
        String plainPath = ViewHelper.concatStrings(dir, randomString(30));
        if (!ImageUtils.saveWatermarkedPng(bitmap, plainPath)) {
            return;
        }
        File plainFile = new File(plainPath);
        if (!AppUtils.encryptFile(plainFile, ViewHelper.concatStrings(dir, fileName), AppUtils.encodeKey(fileName + "dfojgymc"))) {
            plainFile.delete();
            return;
        }
        plainFile.delete();
    }

    /**
     * Stores a character image the way saveThumbnail does, but under a new name whose key derives
     * from that name. The name is recorded in the summary of the first WorkInfo with this title,
     * and with saveInfo the character file is saved too. It returns false, deleting the encrypted
     * file, when no item matches or saving fails; offlineMode and low storage also give false.
     */
    public final boolean savePageImage(String cardName, Bitmap bitmap, boolean saveInfo) {
        if (offlineMode) {
            return false;
        }
        if (StorageUtils.getAvailableStorage() / 1024L / 1024L < 600L) {
            return false;
        }
        String plainName = randomString(30);
        String plainPath = ViewHelper.appendAndBuild(new StringBuilder(), userDir, plainName);
        if (!ImageUtils.saveWatermarkedPng(bitmap, plainPath)) {
            return false;
        }
        File plainFile = new File(plainPath);
        // Example: a 30-character lowercase plain name plus two more characters gives a
        // 32-character uppercase name for the encrypted file.
        String encryptedName = new StringBuilder().append(plainName).append(randomString(2)).toString().toUpperCase();
        if (!AppUtils.encryptFile(plainFile, ViewHelper.appendAndBuild(new StringBuilder(), userDir, encryptedName),
                AppUtils.encodeKey(encryptedName + "dfojgymc"))) {
            plainFile.delete();
            return false;
        }
        plainFile.delete();
        ArrayList localList = charList;
        int length = localList.size();
        boolean found = false;
        for (int i = 0; i < length; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            if (workInfo.title.equals(cardName)) {
                workInfo.summary = encryptedName;
                found = saveInfo ? saveCharInfo(true) : true;
                break;
            }
        }
        if (!found) {
            File encryptedFile = new File(ViewHelper.appendAndBuild(new StringBuilder(), userDir, encryptedName));
            if (encryptedFile.exists()) {
                encryptedFile.delete();
            }
            return false;
        }
        return true;
    }

    /**
     * Loads the account from api12046 with exchangeToken, then refreshes every privilege flag. It
     * returns 6 when signed out, 0 at once when already signed in and not forced, 7 for a failed
     * request, 8 for an empty reply (both after resetUserState), 9 for an unparsable reply and 0
     * on success. None of these requests is retried, and Android rejects network access on the
     * main thread, which postApi reports as null, so this must run on a worker thread.
     */
    public final int loadUserInfo(boolean iforceload) {
        if (userType == 0) {
            return 6;
        }
        if (loggedIn && !iforceload) {
            return 0;
        }

        String fB64;
        String jsonstring;
        String returnString = postApi(exchangeToken, "api12046.php", true, 0);
        if (returnString == null) {
            resetUserState();
            userType = 0;
            return 7;
        } else if (returnString.equals("")) {
            resetUserState();
            userType = 0;
            return 8;
        }
        try {
            JSONArray jsonArray = new JSONArray(returnString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String portraiturl = jsonObject.getString("portraitURL");
            if (!portraiturl.equals("isNULL")) {
                TaskRunnable thread = new TaskRunnable(this, 0, portraiturl);
                new Thread(thread).start();
            }
            // userType is replaced by the server's value before the flag refreshes below, each of
            // which checks it.
            userType = jsonObject.getInt("type");
            thirdId = jsonObject.getString("thirdId");
            newThirdId = jsonObject.getString("newThirdId");
            tenId = jsonObject.getString("tenId");
            accessToken = jsonObject.getString("access");
            refreshToken = jsonObject.getString("refresh");
            nickName = jsonObject.getString("nickName");
            // Only types up to 2 carry an expiry time; others store 0.
            if (userType <= 2) {
                expireTime = jsonObject.getLong("exptime");
            } else {
                expireTime = 0;
            }
            regDate = jsonObject.getString("regdate");
            // The new token must be stored before the refresh calls below, since each of them
            // posts exchangeToken.
            exchangeToken = jsonObject.getString("token");
            userId = jsonObject.getString("id");
            // The editor is opened here and applied only after the privilege flags, so REGDATE,
            // EXCHANGETOKEN, NOADVPRIVILEGE and SVIPMEMBERSHIP are written together.
            SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
            SharedPreferences.Editor configEditor = config.edit();
            configEditor.putString(AppUtils.encodeKey("REGDATE"), regDate);
            configEditor.putString(AppUtils.encodeKey("EXCHANGETOKEN"), exchangeToken);
            // loggedIn is set before the refreshes; a refresh that fails only leaves its own flag
            // false.
            loggedIn = true;

            refreshBookAccess();
            refreshSvipStatus();
            refreshCanExport();
            refreshOneKeyAccess();
            refreshCanDownloadAll();
            // canShareAll has no refresh method of its own; it comes from api10114 here.
            if (userType == 0) {
                canShareAll = false;
            } else {
                fB64 = "api10114.php";
                jsonstring = exchangeToken;
                returnString = postApi(jsonstring, fB64, true, 0);
                if (returnString == null) {
                    canShareAll = false;
                } else if (returnString.equals("ITSOK")) {
                    canShareAll = true;
                } else {
                    canShareAll = false;
                }
            }
            refreshCanShare();

            if (userType == 0) {
                noAdvPrivilege = Boolean.FALSE;
            } else {
                fB64 = "api10119.php";
                jsonstring = exchangeToken;
                returnString = postApi(jsonstring, fB64, true, 0);
                if (returnString == null) {
                    noAdvPrivilege = Boolean.FALSE;
                } else if (returnString.equals("ITSOK")) {
                    noAdvPrivilege = Boolean.TRUE;
                } else {
                    noAdvPrivilege = Boolean.FALSE;
                }
            }
            configEditor.putBoolean(AppUtils.encodeKey("NOADVPRIVILEGE"), noAdvPrivilege);
            if (userType == 0) {
                isSvip = false;
            } else {
                fB64 = "api10139.php";
                jsonstring = exchangeToken;
                returnString = postApi(jsonstring, fB64, true, 0);
                if (returnString == null) {
                    isSvip = false;
                } else if (returnString.equals("ITSOK")) {
                    isSvip = true;
                } else {
                    isSvip = false;
                }
            }
            configEditor.putBoolean(AppUtils.encodeKey("SVIPMEMBERSHIP"), isSvip);
            configEditor.apply();

            if (userType == 0) {
                canEditCharInfo = false;
            } else {
                fB64 = "api10140.php";
                jsonstring = exchangeToken;
                returnString = postApi(jsonstring, fB64, true, 0);
                if (returnString == null) {
                    canEditCharInfo = false;
                } else if (returnString.equals("ITSOK")) {
                    canEditCharInfo = true;
                } else {
                    canEditCharInfo = false;
                }
            }

            if (userType == 0) {
                canUseAi = false;
            } else {
                fB64 = "api10144.php";
                jsonstring = exchangeToken;
                returnString = postApi(jsonstring, fB64, true, 0);
                if (returnString == null) {
                    canUseAi = false;
                } else if (returnString.equals("ITSOK")) {
                    canUseAi = true;
                } else {
                    canUseAi = false;
                }
            }

            return 0;
        } catch (Exception e) {
            return 9;
        }
    }

    /**
     * Writes pageList as {"pageInfoNew": [...]} into the encrypted file that loadPageInfoFromZip
     * reads. The keys cross the field names: the width field goes under "height" and height under
     * "width". size goes under "beitie" and comes back in the slot where loadPageList passes the
     * page type, so these three methods must change together. It returns false in offlineMode or
     * on a JSON error, and file errors are not reported.
     */
    public final boolean savePageInfo() {
        if(offlineMode) return false;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        ArrayList localList = pageList;
        int length = localList.size();
        try {
            for(int i = 0; i < length; i++) {
                ImageFileInfo pageInfo = (ImageFileInfo) localList.get(i);
                jsonObject = new JSONObject();
                jsonObject.put("page", pageInfo.id);
                jsonObject.put("url", pageInfo.name);
                jsonObject.put("thumb", pageInfo.path);
                jsonObject.put("height", pageInfo.width);
                jsonObject.put("width", pageInfo.height);
                jsonObject.put("beitie", pageInfo.size);
                jsonArray.put(jsonObject);
            }
            saveEncryptedFile(new JSONStringer().object().key("pageInfoNew").value(jsonArray).endObject().toString(),
                    "OIUBUYGDIJIGUIFTVRMKUVPVXZADYHBG", "JBYIWSDEBJIULONUYU67PHBFAMBIGINV");
            return true;
        }catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reads an image stored in userDir by savePageImage, or by saveThumbnail with userDir as the
     * folder. It is unpacked into userDir + "extract" with the key derived from its name, must
     * yield exactly one file, and is decoded with ImageUtils.loadWatermarkedBitmap. Returns null
     * when the file is missing, cannot be unpacked or does not decode.
     */
    public final Bitmap loadBitmapFromCache(String fileName) {
        Bitmap b;
        File cachedFile = new File(ViewHelper.appendAndBuild(new StringBuilder(), userDir, fileName));
        if (!cachedFile.exists()) {
            return null;
        }
        try {
            String extDir = userDir + "extract";
            boolean success = AppUtils.unzipFile(cachedFile, extDir, AppUtils.encodeKey(fileName + "dfojgymc"));
            if (!success) {
                AppUtils.deleteDir(extDir);
                return null;
            }
            File[] bitmapFiles = new File(extDir).listFiles();
            int filesLength = bitmapFiles.length;
            if (filesLength != 1) {
                AppUtils.deleteDir(extDir);
                return null;
            }
            b = ImageUtils.loadWatermarkedBitmap(bitmapFiles[0].getPath());
            AppUtils.deleteDir(extDir);
            if (b != null) {
                return b;
            }
        } catch (ZipException e) {
        }
        return null;
    }

    /**
     * Returns the position of the page with this id, or 0 when none matches, so a missing id looks
     * the same as the first page.
     */
    public final int indexOfPage(int pageId) {
        ArrayList localList = pageList;
        int length = localList.size();
        for(int i = 0; i < length; i ++) {
            ImageFileInfo pageInfo = (ImageFileInfo) localList.get(i);
            if(pageInfo.id == pageId) return i;
        }
        return 0;
    }

    /**
     * Saves charList into the encrypted character file that loadCharInfoResult reads, writing each
     * WorkInfo field under the key that method reads it from, such as title as "id" and summary as
     * "localbigname". With withBujian the root key is "charInfowithbujianpinyin" and each item
     * gets "bujian" as its array text, or "[]" when it has none; without it the root key is
     * "charInfo". Returns false in offlineMode or on a JSON error; true only means the JSON was
     * built.
     */
    public final boolean saveCharInfo(boolean withBujian) {
        if (offlineMode) {
            return false;
        }
        JSONArray jsonArray = new JSONArray();
        ArrayList localList = charList;
        try {
            for (int i = 0; i < localList.size(); i++) {
                WorkInfo workInfo = (WorkInfo) localList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", workInfo.title);
                jsonObject.put("simp", workInfo.cover);
                jsonObject.put("trad", workInfo.coverUrl);
                jsonObject.put("bushou", workInfo.subtitle);
                jsonObject.put("stru", workInfo.author);
                jsonObject.put("page", workInfo.bookId);
                jsonObject.put("offset", workInfo.category);
                jsonObject.put("size", workInfo.fileName);
                jsonObject.put("servername", workInfo.content);
                jsonObject.put("localbigname", workInfo.summary);
                jsonObject.put("pydid", workInfo.createdAt);
                jsonObject.put("pycode", workInfo.updatedAt);
                jsonObject.put("times", workInfo.url);
                jsonObject.put("pined", workInfo.getState());
                jsonObject.put("offsetX", workInfo.tag);
                jsonObject.put("offsetY", workInfo.note);
                if (withBujian) {
                    JSONArray chapters = workInfo.chapters;
                    if (chapters != null) {
                        jsonObject.put("bujian", chapters.toString());
                    } else {
                        jsonObject.put("bujian", "[]");
                    }
                }
                jsonArray.put(jsonObject);
            }
            saveEncryptedFile(!withBujian ? new JSONStringer().object().key("charInfo").value(jsonArray).endObject().toString()
                            : new JSONStringer().object().key("charInfowithbujianpinyin").value(jsonArray).endObject()
                            .toString(), "NJHGRECUY35UYKJGHGJYKJNBBMNKHGVL", "IHKBGZRDFDEFAFEPPUOOPHBFAMBIGEAG");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Same pattern, but this method sets hasSpecialAccess, from api10116; isSvip is set only in
     * loadUserInfo.
     */
    public final void refreshSvipStatus() {
        String fB64;
        String jsonstring;
        String returnString;
        if (userType == 0) {
            hasSpecialAccess = false;
        } else {
            fB64 = "api10116.php";
            jsonstring = exchangeToken;
            returnString = postApi(jsonstring, fB64, true, 0);
            if (returnString == null) {
                hasSpecialAccess = false;
            }else if (returnString.equals("ITSOK")) {
                hasSpecialAccess = true;
            }else hasSpecialAccess = false;
        }
    }

    /**
     * Builds a caption for the page at position TheRealPosition of pageList, which is not a page
     * id. Each size is the field divided by 1200, multiplied by 25.4 millimetres per inch and
     * truncated, so 2400 gives 50; the width figure comes from the height field and the height
     * figure from width. The simp forms, then the trad forms, of the characters on that page
     * follow after an underscore each; without any characters, the text ends after the height
     * number.
     */
    public final String buildPageSizeText(int TheRealPosition){
        ArrayList localList = charList;
        int listLength = localList.size();
        String tmpStr = ""+((ImageFileInfo) pageList.get(TheRealPosition)).id;
        if (tmpStr.equals("")) return "";
        int myWidth = (int) (1.0*((ImageFileInfo) pageList.get(TheRealPosition)).height/(1200)*25.4);
        int myHeight = (int) (1.0*((ImageFileInfo) pageList.get(TheRealPosition)).width/(1200)*25.4);
        String pinDouHao = "";
        String charTrad = "";
        for(int i=0; i < listLength; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            if(workInfo.bookId.equals(tmpStr)) {
                pinDouHao = new StringBuilder().append(pinDouHao).append(workInfo.cover).toString();
                charTrad = new StringBuilder().append(charTrad).append(workInfo.coverUrl).toString();
            }
        }
        if (pinDouHao.equals("")) {pinDouHao = "宽："+myWidth+"毫米_高："+myHeight;
        }else pinDouHao = "宽："+myWidth+"毫米_高："+myHeight+"毫米_"+pinDouHao+"_"+charTrad;
        return pinDouHao;
    }

    /**
     * Uploads the saved avatar "localportrait.png". Images wider or taller than 512 are scaled
     * with ImageUtils.scaleTo(512, 512, bitmap), passed through a watermarked PNG in tempDir and
     * ImageUtils.extractEmbeddedPng, and sent as Base64 with code 11 when wixinkey is true and 10
     * otherwise. The api11400 request is not retried and its answer is ignored; a missing avatar
     * sends nothing.
     */
    public final void uploadPortrait(boolean wixinkey) {
        Bitmap bitmap = loadLocalBitmap("localportrait.png");
        if (bitmap == null) {
            return;
        }
        int checkPoint = 512;
        if (bitmap.getWidth() > checkPoint || bitmap.getHeight() > checkPoint) {
            bitmap = ImageUtils.scaleTo(checkPoint, checkPoint, bitmap);
        }
        ImageUtils.saveWatermarkedPng(bitmap, tempDir + AppUtils.encodeKey("forportraitdafd"));
        byte[] bt = ImageUtils.extractEmbeddedPng(tempDir + AppUtils.encodeKey("forportraitdafd"));
        String inputString;
        if (wixinkey) {
            inputString = userType + "&" + thirdId + "&" + 11 + "&" + Base64.encodeToString(bt, Base64.DEFAULT);
        } else {
            inputString = userType + "&" + thirdId + "&" + 10 + "&" + Base64.encodeToString(bt, Base64.DEFAULT);
        }
        postApi(inputString, "api11400.php", false, 0);
    }

    /**
     * Returns the "bookInfo" array of files dir/bookList, or null when the file is missing, empty
     * or unreadable.
     */
    public final JSONArray loadBookList() {
        File booklist;
        JSONArray jsonArray;
        String listFileName = getApplicationContext().getFilesDir().getPath()+"/"+"bookList";
        File listFile = new File(listFileName);
        if(!listFile.exists()){
            return null;
        }else {
            booklist = listFile;
        }
        BufferedReader in = null;
        try {
            String jsonString = "";
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(booklist), "UTF-8");
            in = new BufferedReader(inputStreamReader);
            String line = in.readLine();
            while (line != null) {
                jsonString = jsonString + line;
                line = in.readLine();
            }
            if(jsonString.equals("")) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            jsonArray = jsonObject.getJSONArray("bookInfo");
            return jsonArray;
        } catch (Exception e) {
            return null;
        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
    }

    public final void deleteFileNameFile() {
        File fileNameFile = new File(getApplicationContext().getFilesDir().getPath() + "/fileName");
        if (!fileNameFile.exists()) {
            fileNameFile.delete();
        }
    }

    /**
     * Posts bookId + "&" + pageId to api10068, page second despite the argument order, and maps
     * msg to the same codes as updateCollection; failures give 0.
     */
    public final int removeCollection(int pageId, String bookId) {
        String returnString = postApi(bookId + "&" + pageId, "api10068.php", true, 0);
        if (returnString == null || returnString.equals("")) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(returnString);
            String msg = jsonObject.getString("msg");
            if (msg.equals("removeok")) {
                return 2;
            } else if (msg.equals("addok")) {
                return 1;
            } else if (msg.equals("hasadd")) {
                return 3;
            } else if (msg.equals("notadded")) {
                return 4;
            } else if (msg.equals("userloss")) {
                return 5;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Opens the archive that ensureCharElementDictionary saved in the files dir, using
     * dictionaryPass, and extracts it to tempDir + "extract". Its one file is parsed as a
     * top-level JSON array into dictionaryEntries. Returns false when unpacking fails, the folder
     * does not hold exactly one file, or the text is not an array.
     */
    public final boolean loadCharElementDictionary() {
        String zipPath = getApplicationContext().getFilesDir().getPath() + "/uvskaghdaskjdbasefwebvaskjfda34gffd";
        String extDir = tempDir + "extract";
        AppUtils.deleteDir(extDir);
        File zipFile = new File(zipPath);
        try {
            if (!AppUtils.unzipFile(zipFile, extDir, dictionaryPass)) {
                return false;
            }
        } catch (ZipException e) {
            e.printStackTrace();
            AppUtils.deleteDir(extDir);
            return false;
        }
        File[] jsonFiles = new File(extDir).listFiles();
        if (jsonFiles.length != 1) {
            AppUtils.deleteDir(extDir);
            return false;
        }
        File jsonFile = new File(jsonFiles[0].getPath());
        BufferedReader in = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
            in = new BufferedReader(inputStreamReader);
            String jsonString = "";
            String line = in.readLine();
            while (line != null) {
                jsonString = jsonString + line;
                line = in.readLine();
            }
            AppUtils.deleteDir(extDir);
            dictionaryEntries = new JSONArray(jsonString);
        } catch (Exception e) {
            AppUtils.deleteDir(extDir);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the file that savePageInfo writes and appends a page for each "pageInfoNew" entry. It
     * uses its own userDir + "extractp" folder, separate from the "extract" folder of the
     * character loaders. Returns false when the file is missing or cannot be unpacked or parsed,
     * and a ZipException reaches loadPageList.
     */
    public final boolean loadPageInfoFromZip() throws ZipException {
        File zipFile = new File(userDir, "JBYIWSDEBJIULONUYU67PHBFAMBIGINV");
        if (!zipFile.exists()) {
            return false;
        }
        String extDir = userDir + "extractp";
        AppUtils.deleteDir(extDir);
        if (!AppUtils.unzipFile(zipFile, extDir, AppUtils.encodeKey("fdafdaolnafafap"))) {
            AppUtils.deleteDir(extDir);
            return false;
        }
        File[] jsonFiles = new File(extDir).listFiles();
        if (jsonFiles.length != 1) {
            AppUtils.deleteDir(extDir);
            return false;
        }
        File jsonFile = new File(jsonFiles[0].getPath());
        BufferedReader in = null;
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
            in = new BufferedReader(inputStreamReader);
            String jsonString = "";
            String line = in.readLine();
            while (line != null) {
                jsonString = jsonString + line;
                line = in.readLine();
            }
            AppUtils.deleteDir(extDir);
            JSONArray jsonArray = new JSONObject(jsonString).getJSONArray("pageInfoNew");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int pageId = jsonObject.getInt("page");
                String url = jsonObject.getString("url");
                String thumb = jsonObject.getString("thumb");
                ImageFileInfo pageInfo = new ImageFileInfo(pageId, jsonObject.getInt("height"), jsonObject.getInt("width"),
                        jsonObject.getInt("beitie"), url, thumb);
                pageList.add(pageInfo);
            }
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
        try {
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets up the state every other method relies on, in this order: tempDir, versionCode and
     * installId, which feed every request, then the bitmap cache, then the account and dictionary
     * state saved in preferences. loggedIn stays false even for a stored account, so the first
     * loadUserInfo call asks the server.
     */
    @Override
    public final void onCreate() {
        tempDir = getApplicationContext().getFilesDir().getPath() + "/bytemp/";
        File tempFolder = new File(tempDir);
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }
        userType = 0;
        loggedIn = false;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.fenvevan.buyanshufa", 0);
            // getLongVersionCode exists from API 28 on; older releases use the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = "" + packageInfo.getLongVersionCode();
            } else {
                versionCode = "" + packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "0";
        }
        Context applicationContext = getApplicationContext();
        String id;
        // The lock on AppUtils.class lets only one caller create and read the INSTALLATION file.
        // Any failure is rethrown as a RuntimeException, which stops onCreate.
        synchronized (AppUtils.class) {
            if (AppUtils.installationId == null) {
                File installation = new File(applicationContext.getFilesDir(), "INSTALLATION");
                try {
                    if (!installation.exists()) {
                        AppUtils.writeInstallationFile(installation);
                    }
                    AppUtils.installationId = AppUtils.readInstallationFile(installation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            id = AppUtils.installationId;
        }
        installId = id;
        // The cast applies before the division: a maxMemory of 268435456 gives 33554432, while a
        // value above Integer.MAX_VALUE would wrap before dividing.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        bitmapCache = new BitmapLruCache(cacheSize, 1);
        SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        userType = config.getInt(AppUtils.encodeKey("STATUS"), 0);
        exchangeToken = config.getString(AppUtils.encodeKey("EXCHANGETOKEN"), "");
        dictionaryDownloaded = config.getBoolean(AppUtils.encodeKey("CharElementDictionayDownloaded"), false);
        dictionaryPass = config.getString(AppUtils.encodeKey("CharElementDictionaryPass"), "");
        screenshotForbidden = config.getBoolean(AppUtils.encodeKey("forbidscreenshot"), false);
        // regDate falls back to the current time, formatted as yyyy-MM-dd HH:mm:ss, when none is
        // stored.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        regDate = config.getString(AppUtils.encodeKey("REGDATE"), now);
        if (userType != 0) {
            loggedIn = false;
            nickName = config.getString(AppUtils.encodeKey("NICKNAME"), "");
            if ((portraitBitmap = loadLocalBitmap("localportrait.png")) == null) {
                portraitBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.default_portrait)).getBitmap();
            }
        } else {
            portraitBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.default_portrait)).getBitmap();
        }
        super.onCreate();
    }

    /**
     * Marks one book's entry "onekeydownloaded": "YES", rebuilding it from its id, name, author
     * and booktype, and rewrites bookList with all entries in their old order. Returns false when
     * the file is empty or newly created, an entry lacks those keys, or reading fails. An id that
     * is not in the list rewrites the list unchanged and returns the save result.
     */
    public final boolean markBookDownloaded(String bookid) {
        String bookListPath = getApplicationContext().getFilesDir().getPath() + "/bookList";
        File bookList = new File(bookListPath);
        String jsonString = "";
        if (!bookList.exists()) {
            try {
                bookList.createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(bookList), "UTF-8");
            String line;
            BufferedReader in = new BufferedReader(inputStreamReader);
            line = in.readLine();
            while (line != null) {
                jsonString += line;
                line = in.readLine();
            }
            JSONArray updatedList = new JSONArray();
            if (!jsonString.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray jarray = jsonObject.getJSONArray("bookInfo");
                int length = jarray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tempObj = jarray.getJSONObject(i);
                    String getid = tempObj.getString("id");
                    if (getid.equals(bookid)) {
                        JSONObject updatedObject = new JSONObject();
                        updatedObject.put("id", tempObj.getString("id"));
                        updatedObject.put("name", tempObj.getString("name"));
                        updatedObject.put("author", tempObj.getString("author"));
                        updatedObject.put("booktype", tempObj.getString("booktype"));
                        updatedObject.put("onekeydownloaded", "YES");
                        updatedList.put(updatedObject);
                    } else {
                        updatedList.put(tempObj);
                    }
                }
                bookList.delete();
                return saveBookList(updatedList);
            }
            return false;
        } catch (IOException | JSONException e) {
        }
        return false;
    }

    /**
     * Updates screenshotForbidden from api10143: "itsOK" allows screenshots and "itsNotOK" forbids
     * them, each persisted. These replies differ in case from the "ITSOK" of the privilege
     * endpoints. Any other reply, or a failed request, leaves the current value and preference as
     * they are.
     */
    public final void refreshScreenshotForbid() {
        SharedPreferences config = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor configEditor = config.edit();
        String fB64 = "api10143.php";
        String jsonString = "";
        String returnString = postApi(jsonString, fB64, true, 0);
        if (returnString != null) {
            if (returnString.equals("itsOK")) {
                screenshotForbidden = false;
                configEditor.putBoolean(AppUtils.encodeKey("forbidscreenshot"), screenshotForbidden);
                configEditor.apply();
            } else if (returnString.equals("itsNotOK")) {
                screenshotForbidden = true;
                configEditor.putBoolean(AppUtils.encodeKey("forbidscreenshot"), screenshotForbidden);
                configEditor.apply();
            }
        }
    }

    public final void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    // posts the encrypted parameters to the given API; on failure it retries while retries remain
    public final String postApi(String params, String apiName, boolean retry, int retries) {
        // Each attempt, every retry included, draws a new 16-character key and IV. The reply is
        // null for a local encryption failure or an exception such as a network error; it is ""
        // for a non-200 status, an empty body or an IllegalBlockSizeException; otherwise it is the
        // decrypted text. Callers such as loadUserInfo tell null and "" apart. retries counts
        // extra attempts and applies only when retry is true, so 3 allows up to 4 attempts and 0
        // allows one.
        String sessionKey = randomString(16);
        String sessionIv = randomString(16);
        String base = installId + "&YOUR_APP_KEY&1&" + versionCode;
        // An empty params adds no trailing "&". Example: params "12" gives installId, the app key,
        // 1, versionCode and 12, joined with "&".
        String plain = !params.equals("") ? base + "&" + params : base;
        String encrypted;
        try {
            encrypted = AppUtils.encryptString(plain, sessionKey, sessionIv);
        } catch (Exception e) {
            if (retry && retries > 0) {
                return postApi(params, apiName, retry, retries - 1);
            }
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey());
            // The key and the IV are each RSA-encrypted with PKCS#1 padding and sent as para1 and
            // para2, beside the encrypted text in para3.
            String para1 = new String(Base64.encode(cipher.doFinal(sessionKey.getBytes("UTF-8")), Base64.DEFAULT));
            String para2 = new String(Base64.encode(cipher.doFinal(sessionIv.getBytes("UTF-8")), Base64.DEFAULT));
            String apiUrl = serverAddress("https://assets.example/API/".concat(apiName));
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            String body = "para1=" + URLEncoder.encode(para1, "UTF-8") + "&para2=" + URLEncoder.encode(para2, "UTF-8")
                    + "&para3=" + URLEncoder.encode(encrypted, "UTF-8");
            // After URL encoding the body is plain ASCII, so the platform charset used by getBytes
            // does not change it.
            connection.getOutputStream().write(body.getBytes());
            if (connection.getResponseCode() == 200) {
                InputStream stream = new BufferedInputStream(connection.getInputStream());
                StringBuffer buffer = new StringBuffer();
                byte[] bytes = new byte[4096];
                int read;
                while ((read = stream.read(bytes)) != -1) {
                    buffer.append(new String(bytes, 0, read));
                }
                String response = buffer.toString();
                // An empty 200 body is retried like a failure; with no retries left it gives "".
                if (response == null || response.equals("")) {
                    if (retry && retries > 0) {
                        return postApi(params, apiName, retry, retries - 1);
                    }
                    return "";
                }
                String result = AppUtils.decryptString(response, sessionKey, sessionIv);
                connection.disconnect();
                return result;
            }
            if (retry && retries > 0) {
                return postApi(params, apiName, retry, retries - 1);
            }
            return "";
        } catch (IllegalBlockSizeException e) {
            if (retry && retries > 0) {
                return postApi(params, apiName, retry, retries - 1);
            }
            return "";
        } catch (Exception e) {
            if (retry && retries > 0) {
                return postApi(params, apiName, retry, retries - 1);
            }
            return null;
        }
    }

    /**
     * Returns the first WorkInfo whose title equals cardName, or null.
     */
    public final WorkInfo findCharById(String cardName) {
        ArrayList localList = charList;
        int length = localList.size();
        for(int i = 0; i < length; i++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            String currerntCardName = workInfo.title;
            if(currerntCardName.equals(cardName)) {
                return workInfo;
            }
        }
        return null;
    }

    /**
     * Returns the id of the page before currentPage in pageList order, or currentPage when that is
     * the first page or is absent. Example with ids [3, 5, 9]: 5 gives 3, 3 gives 3, and 7 gives
     * 7.
     */
    public final int getPrevPageId(int currentPage) {
        ArrayList localList = pageList;
        int pageCount = localList.size();
        boolean chuxian = false;
        int jilu = - 1;
        for(int i = 0; !chuxian &&i < pageCount; i ++) {
            ImageFileInfo pageInfo = (ImageFileInfo) localList.get(i);
            if(pageInfo.id == currentPage) {
                chuxian = true;
                jilu = i;
            }
        }
        int returnthis;
        if(jilu > 0) returnthis = (((ImageFileInfo) localList.get(jilu - 1)).id);
        else returnthis = currentPage;
        return returnthis;
    }

    /**
     * Returns the full image path (name) of the page with this id. It loads the page list first,
     * possibly from the network, and gives "" when loading fails or no page matches.
     */
    public final String getPageFileName(int pageId) {
        loadPageList();
        if(!pageInfoLoaded) return "";
        ArrayList localList = pageList;
        int length = localList.size();
        for(int i = 0; i < length; i ++) {
            ImageFileInfo pageInfo = (ImageFileInfo) localList.get(i);
            if(pageInfo.id == pageId) return (pageInfo.name);
        }
        return "";
    }

    /**
     * Counts characters whose page field (bookId) equals the decimal text of pageId; an item
     * stored as "07" does not match 7.
     */
    public final int countCharsOnPage(int pageId) {
        ArrayList localList = charList;
        int length = localList.size();
        int count = 0;
        String currentPageStr = ""+pageId;
        for(int i = 0; i < length; i ++) {
            WorkInfo workInfo = (WorkInfo) localList.get(i);
            String workPageIdStr = workInfo.bookId;
            if(workPageIdStr.equals(currentPageStr)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Downloads one character image from api16006 with the parameter cardName + "&1" when large
     * and cardName + "&2" otherwise. It uses the same request framing and reply byte handling as
     * fetchPageImage, and any failure gives null.
     */
    public final Bitmap fetchCharImage(String cardName, boolean large) {
        String param = large ? ViewHelper.concatStrings(cardName, "&1") : ViewHelper.concatStrings(cardName, "&2");
        String sessionKey = randomString(16);
        String sessionIv = randomString(16);
        String plain = installId + "&YOUR_APP_KEY&1&" + versionCode + "&" + param;
        Bitmap bitmap = null;
        try {
            String encrypted = AppUtils.encryptString(plain, sessionKey, sessionIv);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey());
            String para1 = new String(Base64.encode(cipher.doFinal(sessionKey.getBytes("UTF-8")), Base64.DEFAULT));
            String para2 = new String(Base64.encode(cipher.doFinal(sessionIv.getBytes("UTF-8")), Base64.DEFAULT));
            HttpURLConnection connection = (HttpURLConnection) new URL(serverAddress("https://assets.example/API/api16006.php"))
                    .openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            String body = "para1=" + URLEncoder.encode(para1, "UTF-8") + "&para2=" + URLEncoder.encode(para2, "UTF-8")
                    + "&para3=" + URLEncoder.encode(encrypted, "UTF-8");
            connection.getOutputStream().write(body.getBytes());
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }
                byte[] data = stream.toByteArray();
                int size = stream.size();
                // the first byte holds the length of the padding in front of the image
                int start = data[0] + 1;
                int imageLength = size - start;
                byte[] image = new byte[imageLength];
                for (int i = 0; i < imageLength; i++) {
                    image[i] = data[i + start];
                }
                // restore the JPEG header
                image[0] = -1;
                image[1] = -40;
                image[2] = -1;
                return BitmapFactory.decodeStream(new ByteArrayInputStream(image));
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
}
