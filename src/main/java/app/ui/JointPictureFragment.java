/*
 * Hosts the editing screen for a composed picture. A JointPictureImageView holds four item lists
 * (main, up, down, yin) plus global layout settings, and this fragment wires toolbar buttons,
 * popups and background tasks around it. loadJointData rebuilds that state from the JSON the
 * activity reads, copying each saved image from the session directory back to the absolute path
 * recorded for it. saveJointState does the reverse into a fresh random directory, writes the JSON
 * through saveStringToFile, renders a thumbnail and registers the directory with the application.
 * shareJointImage renders the picture and sends it through the WeChat open SDK, and onCreateView
 * must run before any method that touches jointPicture, the icons or wxApi.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Bundle;

import com.fenvevan.buyanshufa.JointActivity;
import com.fenvevan.buyanshufa.JointPictureImageView;
import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import androidx.core.content.ContextCompat;

/**
 * Each toolbar button gets a listener object built from this fragment and an integer. Each
 * deferred action is a prebuilt JointTask or JointMessageHandler made the same way. Instances of
 * one of these classes differ here only in that integer.
 */
public class JointPictureFragment extends androidx.fragment.app.Fragment {

    /**
     * Ten drawable ids for small square backgrounds, fixed at construction, so valid positions run
     * from 0 to 9.
     */
    public final ArrayList smallBackGroundList;
    /**
     * Eleven large frame previews, in the same order as the eleven small icons chosen in
     * updateCharFrameIcon, so positions 0 to 10 line up with the char frame values handled there.
     */
    public final ArrayList bigPhotoList;
    /**
     * The host must assign this before onCreateView, which reads its pictureType to hide buttons;
     * loadJointData, updateGridLayout and onResume also dereference it.
     */
    public JointActivity jointActivity;
    /**
     * The editing view, found in onCreateView. It owns the mainItems, upItems, downItems and
     * yinItems lists and the global settings that loadJointData fills and saveJointState writes
     * out.
     */
    public JointPictureImageView jointPicture;
    public ImageView selectTypeButton;
    public PopupWindow mSelectTypePopup;
    /**
     * Replaced with a new dialog each time startSaveTask or onResume begins background work;
     * earlier instances are not kept here.
     */
    public LoadingDialog progressDialog;
    public final ArrayList<TextState> mTempList;
    public PopupWindow mStylePopup;
    public PopupWindow mSizePopup;
    public PopupWindow mSharePopup;
    public PopupWindow mHelpPopup;
    public PopupWindow mZoomPopup;
    public ImageView charFrameIcon;
    public ImageView zoomIcon;
    public ImageView sizeSettingButton;
    public PopupWindow mColorPopup;
    public PopupWindow mFramePopup;
    public int mFrameType;
    public int mLastScene;
    public int mGridColumns;
    public int mGridRows;
    public int mFrameCount;
    public int mItemCount;
    public String mFileDir;
    public String requestParams;
    public int mSelectedIndex;
    public int mPaddingCount;
    public Boolean mBackgroundMode;
    public Boolean mFlagBoolA;
    public Boolean mTouchEnabled;
    public View rootView;
    public boolean isLoaded;
    /**
     * Created in onCreateView, so shareJointImage can only work once the view has been created.
     */
    public IWXAPI wxApi;
    /**
     * Passed to updateBlankItems when updateGridLayout finds that the blank count has not changed.
     */
    public boolean needRedraw;
    public boolean mRefreshPending;
    /**
     * JointTask instances are Runnables, as onResume hands one to new Thread. Their integers here
     * run from 0 to 12 and then 14, and mTiaofuTask (4) is the one onResume starts.
     */
    public final JointTask mCharFrameTask;
    /**
     * JointMessageHandler integers form their own sequence, from 0 to 10, separate from the
     * JointTask numbers.
     */
    public final JointMessageHandler mCharFrameAction;
    public final JointTask mCharZoomTask;
    public final JointMessageHandler mCharZoomAction;
    public final JointTask mDoufangTask;
    public final JointMessageHandler mDoufangAction;
    public final JointTask mHengpiTask;
    public final JointMessageHandler mHengpiAction;
    public final JointTask mTiaofuTask;
    public final JointMessageHandler mTiaofuAction;
    /**
     * Four pending lists, one per item group (char, up, down, yin). They are created empty and are
     * public final, so code that holds this fragment shares the same instances.
     */
    public final ArrayList mPendingCharList;
    public final ArrayList mPendingUpList;
    public final ArrayList mPendingDownList;
    public final ArrayList mPendingYinList;
    public final JointTask mDuilianTask;
    public final JointTask mShunxuTask;
    public final JointTask mHengpiLeftRightTask;
    public final JointMessageHandler mDuilianAction;
    public final JointTask mShareTask;
    /**
     * Handler(Callback) attaches to the Looper of the constructing thread and throws if there is
     * none, so the fragment has to be constructed on a looper thread, normally the main thread.
     */
    public final Handler mMessageHandler;
    public final JointTask mSizeTask;
    public final JointMessageHandler mSizeAction;
    public final JointTask mKuanTask;
    public final JointMessageHandler mYinTask;
    public final JointTask mFullBackgroundTask;
    public final JointMessageHandler mCharColorTask;
    public final JointTask mSelectTypeTask;
    public final JointMessageHandler mSelectTypeAction;
    public final JointTask mBackTask;
    public final JointMessageHandler mShunxuLeftRightAction;

    /**
     * Only builds collections and task objects. Views, jointPicture and wxApi stay null until
     * onCreateView.
     */
    public JointPictureFragment() {
        smallBackGroundList = new ArrayList<>(Arrays.asList(R.drawable.smallsquareback1, R.drawable.smallsquareback2, R.drawable.smallsquareback3, R.drawable.smallsquareback4, R.drawable.smallsquareback5, R.drawable.smallsquareback6, R.drawable.smallsquareback7, R.drawable.smallsquareback8, R.drawable.smallsquareback9, R.drawable.smallsquareback10));
        bigPhotoList = new ArrayList<>(Arrays.asList(R.drawable.none_photo_big, R.drawable.tian_photo_big, R.drawable.mi_photo_big, R.drawable.ninegong_photo_big, R.drawable.mix_photo_big, R.drawable.ninegongmi_photo_big, R.drawable.circle_photo_big, R.drawable.qigong_photo_big, R.drawable.huangjin_photo_big, R.drawable.custom_photo_big, R.drawable.combine_photo_big));
        mSelectTypePopup = null;
        progressDialog = null;
        mTempList = new ArrayList<>();
        mStylePopup = null;
        mSizePopup = null;
        mSharePopup = null;
        mHelpPopup = null;
        mZoomPopup = null;
        mColorPopup = null;
        mFramePopup = null;
        mRefreshPending = false;
        mCharFrameTask = new JointTask(this, 0);
        mCharFrameAction = new JointMessageHandler(this, 0);
        mCharZoomTask = new JointTask(this, 1);
        mCharZoomAction = new JointMessageHandler(this, 1);
        mDoufangTask = new JointTask(this, 2);
        mDoufangAction = new JointMessageHandler(this, 2);
        mHengpiTask = new JointTask(this, 3);
        mHengpiAction = new JointMessageHandler(this, 3);
        mTiaofuTask = new JointTask(this, 4);
        mTiaofuAction = new JointMessageHandler(this, 4);
        mPendingCharList = new ArrayList<>();
        mPendingUpList = new ArrayList<>();
        mPendingDownList = new ArrayList<>();
        mPendingYinList = new ArrayList<>();
        mDuilianTask = new JointTask(this, 5);
        mShunxuTask = new JointTask(this, 6);
        mHengpiLeftRightTask = new JointTask(this, 7);
        mDuilianAction = new JointMessageHandler(this, 5);
        mShareTask = new JointTask(this, 8);
        mMessageHandler = new Handler(new MessageDispatchCallback(4, this));
        mSizeTask = new JointTask(this, 9);
        mSizeAction = new JointMessageHandler(this, 6);
        mKuanTask = new JointTask(this, 10);
        mYinTask = new JointMessageHandler(this, 7);
        mFullBackgroundTask = new JointTask(this, 11);
        mCharColorTask = new JointMessageHandler(this, 8);
        mSelectTypeTask = new JointTask(this, 12);
        mSelectTypeAction = new JointMessageHandler(this, 9);
        // The integer 13 is skipped in this set of JointTask instances.
        mBackTask = new JointTask(this, 14);
        mShunxuLeftRightAction = new JointMessageHandler(this, 10);
    }

    /**
     * Static helper that maps jointPicture's zoom level onto the matching white zoom icon. Any
     * level outside 0 to 4 leaves the current icon in place. It dereferences jointPicture and
     * zoomIcon, so the view must already exist.
     */
    public static void updateZoomIcon(JointPictureFragment jointPictureFragment) {
        int zoomLevel = jointPictureFragment.jointPicture.getZoomLevel();
        // Levels 0, 1 and 2 pick the icons named 0, 5 and 10, and levels 3 and 4 pick the 5in and
        // 10in variants. The early returns and the else-if chain each end after exactly one
        // choice.
        if (zoomLevel == 0) {
            jointPictureFragment.zoomIcon.setImageResource(R.drawable.zoom_char_icon_0_white);
            return;
        }
        if (zoomLevel == 1) {
            jointPictureFragment.zoomIcon.setImageResource(R.drawable.zoom_char_icon_5_white);
            return;
        }
        if (zoomLevel == 2) {
            jointPictureFragment.zoomIcon.setImageResource(R.drawable.zoom_char_icon_10_white);
        } else if (zoomLevel == 3) {
            jointPictureFragment.zoomIcon.setImageResource(R.drawable.zoom_char_icon_5in_white);
        } else if (zoomLevel == 4) {
            jointPictureFragment.zoomIcon.setImageResource(R.drawable.zoom_char_icon_10in_white);
        }
    }

    /**
     * Writes content to filename as plain text in 1024-char chunks, then hands that file, the
     * secret path and a derived key to AppUtils.checkFile. It returns nothing: an IOException at
     * any step is caught and ignored, leaving whatever files that step had produced.
     */
    public static void saveStringToFile(String content, String filename, String secret) {
        File outFile = new File(filename);
        // Deleting first lets createNewFile start a fresh file. If the delete fails, createNewFile
        // just returns false, and FileWriter still truncates the existing file because it does not
        // append.
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            outFile.createNewFile();
            // Reading through a StringReader copies exactly the characters of content, and an
            // empty string yields an empty file.
            BufferedReader reader = new BufferedReader(new StringReader(content));
            BufferedWriter writer = new BufferedWriter(new FileWriter(outFile));
            char[] buf = new char[1024];
            while (true) {
                // For a non-empty buffer, read returns either -1 at the end of content or at least
                // one character, so the loop always advances and stops.
                int count = reader.read(buf);
                if (count == -1) {
                    break;
                }
                writer.write(buf, 0, count);
            }
            // Flushing and closing before checkFile puts every buffered character on disk before
            // checkFile opens the file.
            writer.flush();
            writer.close();
            reader.close();
            // The temporary file is turned into the target file with the derived key and removed either way
            if (!AppUtils.checkFile(outFile, secret, AppUtils.keyFor("dagaedsagasweeasdg"))) {
                outFile.delete();
                return;
            }
            outFile.delete();
        } catch (IOException e) {
        }
    }

    /**
     * Sends the rendered picture to WeChat. The checks run in order: network, client installed,
     * then API level. The first two abort with a toast; the third only shows a toast and
     * downgrades the scene. The caller passes scene as one of the SendMessageToWX.Req scene
     * constants.
     */
    public static void shareJointImage(JointPictureFragment jointPictureFragment, int scene) {
        // With no network, a centred toast says that no usable network was detected, and the
        // method stops before rendering anything.
        if (!MyApplication.isNetworkAvailable(jointPictureFragment.getActivity())) {
            Toast t = Toast.makeText(jointPictureFragment.getActivity(), "无法检测到可用网络，请检查网络连接！", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            return;
        }
        // Sharing is refused only when both the SDK and AppUtils.hasLocalWeChat report no client;
        // either one finding it is enough to continue.
        if (!jointPictureFragment.wxApi.isWXAppInstalled() && !AppUtils.hasLocalWeChat(jointPictureFragment.getActivity())) {
            Toast.makeText(jointPictureFragment.getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // A client whose supported API is below this threshold still shares. The toast says
        // posting to the timeline is unsupported, and scene is forced to WXSceneSession, so the
        // image goes to a chat instead.
        if (jointPictureFragment.wxApi.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(jointPictureFragment.getActivity(), "您安装的微信客户端版本太低，不支持好友圈分享！", Toast.LENGTH_SHORT).show();
            scene = SendMessageToWX.Req.WXSceneSession;
        }
        // Rendered with the possibly downgraded scene. A null result is reported below as no
        // picture having been selected.
        Bitmap bmp = jointPictureFragment.jointPicture.renderBitmap(scene, true, true);
        if (bmp != null) {
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            msg.description = "";
            // The 60x60 thumbnail is cut before recycle because recycle frees bmp's pixel memory.
            // recycle comes only after both WXImageObject and the thumbnail have been built from
            // bmp.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, 60, 60);
            bmp.recycle();
            // thumbData holds the PNG bytes that ImageUtils.bitmapToPngBytes produces from the
            // thumbnail.
            msg.thumbData = ImageUtils.bitmapToPngBytes(thumb);
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // transaction is "img" plus a suffix from ViewHelper.timestampKey, which gives each
            // request its own identifier.
            request.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
            request.message = msg;
            request.scene = scene;
            // The boolean returned by sendReq is not checked here.
            jointPictureFragment.wxApi.sendReq(request);
            return;
        }
        Toast.makeText(jointPictureFragment.getActivity(), "您还未选择拼图图片！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors jointPicture.getCharFrame() onto the toolbar icon. Values 0 to 10 pick none, tian,
     * mi, ninegong, mix, ninegongmi, circle, qigong, huangjin, custom and combine, the same order
     * as bigPhotoList. Any other value leaves the icon unchanged.
     */
    public final void updateCharFrameIcon() {
        switch (this.jointPicture.getCharFrame()) {
            case 0:
                this.charFrameIcon.setImageResource(R.drawable.none_photo);
                break;
            case 1:
                this.charFrameIcon.setImageResource(R.drawable.tian_photo);
                break;
            case 2:
                this.charFrameIcon.setImageResource(R.drawable.mi_photo);
                break;
            case 3:
                this.charFrameIcon.setImageResource(R.drawable.ninegong_photo);
                break;
            case 4:
                this.charFrameIcon.setImageResource(R.drawable.mix_photo);
                break;
            case 5:
                this.charFrameIcon.setImageResource(R.drawable.ninegongmi_photo);
                break;
            case 6:
                this.charFrameIcon.setImageResource(R.drawable.circle_photo);
                break;
            case 7:
                this.charFrameIcon.setImageResource(R.drawable.qigong_photo);
                break;
            case 8:
                this.charFrameIcon.setImageResource(R.drawable.huangjin_photo);
                break;
            case 9:
                this.charFrameIcon.setImageResource(R.drawable.custom_photo);
                break;
            case 10:
                this.charFrameIcon.setImageResource(R.drawable.combine_photo);
                break;
        }
    }

    /**
     * Rebuilds jointPicture from the JSON returned by readCombineFullInfo: first the global
     * settings, then the main, up, down and yin arrays in that order. Each entry becomes a
     * PictureSettings appended to the matching list. Images are restored by copying the same-named
     * file from the session directory to the absolute path stored in the JSON. Any JSON or IO
     * failure shows a toast and finishes the activity, and items appended before the failure stay
     * in the lists.
     */
    public final void loadJointData() {
        JSONObject combineFullInfo = this.jointActivity.readCombineFullInfo();
        // A null result means there is nothing to load. The toast says loading failed because the
        // local file may be damaged, and the activity is closed.
        if (combineFullInfo == null) {
            Toast.makeText(getActivity(), "装载数据失败，可能本地文件损坏！", Toast.LENGTH_SHORT).show();
            this.jointActivity.finish();
            return;
        }
        // Two nested try blocks route JSONException (inner) and IOException from the file copies
        // (outer) to separate handlers, which show the same toast and finish the activity.
        try {
            try {

                String filesDir = getActivity().getApplication().getFilesDir().getPath();
                // The session directory that holds the saved files, where copies are looked up by
                // basename. For example, filesDir "/data/files" with localPath "abc" gives
                // "/data/files/abc/".
                String dirPath = filesDir + "/" + jointActivity.localPath + "/";

                JSONArray mainPictures = combineFullInfo.getJSONArray("viewmainpicture");
                JSONObject jointGlobal = combineFullInfo.getJSONObject("viewglobal");
                // framtype is the key saveJointState writes from getCharFrame(); here its value
                // goes into borderWidth2.
                this.jointPicture.borderWidth2 = jointGlobal.getInt("framtype");
                this.jointPicture.setBackGroundMode(jointGlobal.getBoolean("withbackground"));
                this.jointPicture.setJointStyle(jointGlobal.getInt("jointstyle"));
                this.jointPicture.setShunxuLines(jointGlobal.getInt("shunxulines"));
                // picturetype replaces the maxCount that onCreateView took from the activity.
                this.jointPicture.maxCount = jointGlobal.getInt("picturetype");
                this.jointPicture.tailBlankCharNumber = jointGlobal.getInt("emptycharnumber");
                this.jointPicture.setBackGroundId(jointGlobal.getInt("backgroundid"));
                // The key is spelled scale4screenile in both load and save, so the two spellings
                // have to stay paired.
                this.jointPicture.setScale4ScreenFile((float) jointGlobal.getDouble("scale4screenile"));

                JointPictureImageView jointPictureImageView = this.jointPicture;
                // charcolor goes into backgroundColor, the same field onCreateView fills from
                // preferences. It is assigned only when it differs, but either way the field ends
                // up equal to charcolor.
                int color = jointGlobal.getInt("charcolor");
                if (color != jointPictureImageView.backgroundColor) {
                    jointPictureImageView.backgroundColor = color;
                }
                
                // zoomLevel may be absent. A missing key makes getInt throw, and the level falls
                // back to 0 instead of aborting the load.
                try {
                    this.jointPicture.setZoomLevel(jointGlobal.getInt("zoomLevel"));
                } catch (JSONException e2) {
                    this.jointPicture.setZoomLevel(0);
                }

                // These four keys are read as one group. If any one is missing, all four are reset
                // to defaults (scale 1, no offset, no leading blanks), including those already
                // read.
                try {
                    this.jointPicture.scale = (float) jointGlobal.getDouble("RectZoomScale");
                    this.jointPicture.offsetX = (float) jointGlobal.getDouble("RectLeftShift");
                    this.jointPicture.offsetY = (float) jointGlobal.getDouble("RectTopShift");
                    this.jointPicture.headBlankCharNumber = jointGlobal.getInt("FirstLineBlankNumber");
                } catch (JSONException e) {
                    this.jointPicture.scale = 1.0f;
                    this.jointPicture.offsetX = 0.0f;
                    this.jointPicture.offsetY = 0.0f;
                    this.jointPicture.headBlankCharNumber = 0;
                }

                // For main items, id, trad and name become secondText, firstText and titleText.
                // name is an absolute path whose last segment names the copy in dirPath: for
                // example, "/x/y/char1.png" makes dirPath + "char1.png" be copied to
                // "/x/y/char1.png".
                for (int i = 0; i < mainPictures.length(); i++) {
                    JSONObject item = (JSONObject) mainPictures.get(i);
                    PictureSettings settings = new PictureSettings();
                    settings.secondText = item.get("id").toString();
                    settings.firstText = item.get("trad").toString();
                    settings.titleText = item.get("name").toString();

                    String[] nameParts = settings.titleText.split("/");
                    String localFile = dirPath + nameParts[nameParts.length - 1];
                    // A missing session file throws FileNotFoundException, an IOException, which
                    // reaches the outer catch and ends the load.
                    FileInputStream fis = new FileInputStream(localFile);
                    FileOutputStream fos = new FileOutputStream(settings.titleText);
                    // Copies in 1024-byte blocks until read returns -1. The same buffer is reused
                    // for the back image below.
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = fis.read(buf);
                        if (len == -1) break;
                        fos.write(buf, 0, len);
                    }
                    fis.close();
                    fos.flush();
                    fos.close();

                    settings.rotation = (float) item.getDouble("roateangle");
                    settings.sizeIndex = item.getInt("index");
                    // size is read as an int into scale, and saveJointState writes scale back
                    // under the same key.
                    settings.scale = item.getInt("size");
                    settings.cropIndex = item.getInt("booktype");
                    // colorIndex records the source list: 0 here, 1 for up, 2 for down and 3 for
                    // yin items.
                    settings.colorIndex = 0;
                    // Every loaded item starts with enabled set to false.
                    settings.enabled = false;

                    // The filerect, movingrect and targetrect key groups fill outlineRect,
                    // frameRect and cropRect in that order. RectF keeps the four values exactly as
                    // given and does not sort them.
                    float left = (float) item.getDouble("filerectleft");
                    float top = (float) item.getDouble("filerecttop");
                    float right = (float) item.getDouble("filerectright");
                    float bottom = (float) item.getDouble("filerectbottom");
                    settings.outlineRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("movingrectleft");
                    top = (float) item.getDouble("movingrecttop");
                    right = (float) item.getDouble("movingrectright");
                    bottom = (float) item.getDouble("movingrectbottom");
                    settings.frameRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("targetrectleft");
                    top = (float) item.getDouble("targetrecttop");
                    right = (float) item.getDouble("targetrectright");
                    bottom = (float) item.getDouble("targetrectbottom");
                    settings.cropRect = new RectF(left, top, right, bottom);

                    // imageUri is cleared, so loaded items are represented only by their files.
                    settings.imageUri = null;
                    // backpathname is an optional second image path. An empty string means there
                    // is no back image, and the copy is skipped.
                    settings.subtitleText = item.get("backpathname").toString();
                    if (settings.subtitleText != null && !settings.subtitleText.equals("")) {
                        String[] brutePathParts = settings.subtitleText.split("/");
                        // Same basename lookup as for name: the file in dirPath is copied to the
                        // full backpathname path.
                        String bruteLocalFile = dirPath + brutePathParts[brutePathParts.length - 1];
                        FileInputStream fis2 = new FileInputStream(bruteLocalFile);
                        FileOutputStream fos2 = new FileOutputStream(settings.subtitleText);
                        while (true) {
                            int len = fis2.read(buf);
                            if (len == -1) break;
                            fos2.write(buf, 0, len);
                        }
                        fis2.close();
                        fos2.flush();
                        fos2.close();
                    }
                    // Added only after both copies succeed, so an item whose files cannot be
                    // copied never enters mainItems.
                    jointPicture.mainItems.add(settings);
                }

                // Up items use the same format as main items; only colorIndex differs, set to 1.
                JSONArray upPictures = combineFullInfo.getJSONArray("viewuppicture");
                for (int i = 0; i < upPictures.length(); i++) {
                    JSONObject item = (JSONObject) upPictures.get(i);
                    PictureSettings settings = new PictureSettings();
                    settings.secondText = item.get("id").toString();
                    settings.firstText = item.get("trad").toString();
                    settings.titleText = item.get("name").toString();
                    settings.colorIndex = 1;

                    String[] nameParts = settings.titleText.split("/");
                    String localFile = dirPath + nameParts[nameParts.length - 1];
                    FileInputStream fis = new FileInputStream(localFile);
                    FileOutputStream fos = new FileOutputStream(settings.titleText);
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = fis.read(buf);
                        if (len == -1) break;
                        fos.write(buf, 0, len);
                    }
                    fis.close();
                    fos.flush();
                    fos.close();

                    settings.rotation = (float) item.getDouble("roateangle");
                    settings.sizeIndex = item.getInt("index");
                    settings.scale = item.getInt("size");
                    settings.cropIndex = item.getInt("booktype");
                    settings.enabled = false;

                    float left = (float) item.getDouble("filerectleft");
                    float top = (float) item.getDouble("filerecttop");
                    float right = (float) item.getDouble("filerectright");
                    float bottom = (float) item.getDouble("filerectbottom");
                    settings.outlineRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("movingrectleft");
                    top = (float) item.getDouble("movingrecttop");
                    right = (float) item.getDouble("movingrectright");
                    bottom = (float) item.getDouble("movingrectbottom");
                    settings.frameRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("targetrectleft");
                    top = (float) item.getDouble("targetrecttop");
                    right = (float) item.getDouble("targetrectright");
                    bottom = (float) item.getDouble("targetrectbottom");
                    settings.cropRect = new RectF(left, top, right, bottom);

                    settings.imageUri = null;
                    settings.subtitleText = item.get("backpathname").toString();
                    if (settings.subtitleText != null && !settings.subtitleText.equals("")) {
                        String[] brutePathParts = settings.subtitleText.split("/");
                        String bruteLocalFile = dirPath + brutePathParts[brutePathParts.length - 1];
                        FileInputStream fis2 = new FileInputStream(bruteLocalFile);
                        FileOutputStream fos2 = new FileOutputStream(settings.subtitleText);
                        while (true) {
                            int len = fis2.read(buf);
                            if (len == -1) break;
                            fos2.write(buf, 0, len);
                        }
                        fis2.close();
                        fos2.flush();
                        fos2.close();
                    }
                    jointPicture.upItems.add(settings);
                }

                // Down items use the same format again, with colorIndex 2, and are appended to
                // downItems.
                JSONArray downPictures = combineFullInfo.getJSONArray("viewdownpicture");
                for (int i = 0; i < downPictures.length(); i++) {
                    JSONObject item = (JSONObject) downPictures.get(i);
                    PictureSettings settings = new PictureSettings();
                    settings.secondText = item.get("id").toString();
                    settings.firstText = item.get("trad").toString();
                    settings.titleText = item.get("name").toString();
                    settings.colorIndex = 2;

                    String[] nameParts = settings.titleText.split("/");
                    String localFile = dirPath + nameParts[nameParts.length - 1];
                    FileInputStream fis = new FileInputStream(localFile);
                    FileOutputStream fos = new FileOutputStream(settings.titleText);
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = fis.read(buf);
                        if (len == -1) break;
                        fos.write(buf, 0, len);
                    }
                    fis.close();
                    fos.flush();
                    fos.close();

                    settings.rotation = (float) item.getDouble("roateangle");
                    settings.sizeIndex = item.getInt("index");
                    settings.scale = item.getInt("size");
                    settings.cropIndex = item.getInt("booktype");
                    settings.enabled = false;

                    float left = (float) item.getDouble("filerectleft");
                    float top = (float) item.getDouble("filerecttop");
                    float right = (float) item.getDouble("filerectright");
                    float bottom = (float) item.getDouble("filerectbottom");
                    settings.outlineRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("movingrectleft");
                    top = (float) item.getDouble("movingrecttop");
                    right = (float) item.getDouble("movingrectright");
                    bottom = (float) item.getDouble("movingrectbottom");
                    settings.frameRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("targetrectleft");
                    top = (float) item.getDouble("targetrecttop");
                    right = (float) item.getDouble("targetrectright");
                    bottom = (float) item.getDouble("targetrectbottom");
                    settings.cropRect = new RectF(left, top, right, bottom);

                    settings.imageUri = null;
                    settings.subtitleText = item.get("backpathname").toString();
                    if (settings.subtitleText != null && !settings.subtitleText.equals("")) {
                        String[] brutePathParts = settings.subtitleText.split("/");
                        String bruteLocalFile = dirPath + brutePathParts[brutePathParts.length - 1];
                        FileInputStream fis2 = new FileInputStream(bruteLocalFile);
                        FileOutputStream fos2 = new FileOutputStream(settings.subtitleText);
                        while (true) {
                            int len = fis2.read(buf);
                            if (len == -1) break;
                            fos2.write(buf, 0, len);
                        }
                        fis2.close();
                        fos2.flush();
                        fos2.close();
                    }
                    jointPicture.downItems.add(settings);
                }

                // Yin items have no id, trad or name and no main image; only the optional back
                // image is copied back. colorIndex is 3.
                JSONArray yinPictures = combineFullInfo.getJSONArray("viewyinpicture");
                for (int i = 0; i < yinPictures.length(); i++) {
                    JSONObject item = (JSONObject) yinPictures.get(i);
                    PictureSettings settings = new PictureSettings();
                    settings.rotation = (float) item.getDouble("roateangle");
                    settings.sizeIndex = item.getInt("index");
                    settings.scale = item.getInt("size");
                    settings.cropIndex = item.getInt("booktype");
                    settings.enabled = false;
                    settings.colorIndex = 3;

                    float left = (float) item.getDouble("filerectleft");
                    float top = (float) item.getDouble("filerecttop");
                    float right = (float) item.getDouble("filerectright");
                    float bottom = (float) item.getDouble("filerectbottom");
                    settings.outlineRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("movingrectleft");
                    top = (float) item.getDouble("movingrecttop");
                    right = (float) item.getDouble("movingrectright");
                    bottom = (float) item.getDouble("movingrectbottom");
                    settings.frameRect = new RectF(left, top, right, bottom);

                    left = (float) item.getDouble("targetrectleft");
                    top = (float) item.getDouble("targetrecttop");
                    right = (float) item.getDouble("targetrectright");
                    bottom = (float) item.getDouble("targetrectbottom");
                    settings.cropRect = new RectF(left, top, right, bottom);

                    settings.imageUri = null;
                    settings.subtitleText = item.get("backpathname").toString();
                    if (settings.subtitleText != null && !settings.subtitleText.equals("")) {
                        String[] brutePathParts = settings.subtitleText.split("/");
                        String bruteLocalFile = dirPath + brutePathParts[brutePathParts.length - 1];
                        FileInputStream fis = new FileInputStream(bruteLocalFile);
                        FileOutputStream fos = new FileOutputStream(settings.subtitleText);
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = fis.read(buf);
                            if (len == -1) break;
                            fos.write(buf, 0, len);
                        }
                        fis.close();
                        fos.flush();
                        fos.close();
                    }
                    jointPicture.yinItems.add(settings);
                }
            } catch (JSONException e2) {
                // JSON errors, including any required key missing above, end the load with the
                // damaged-file toast and close the activity.
                Toast.makeText(getActivity(), "装载数据失败，可能本地文件损坏！", Toast.LENGTH_SHORT).show();
                this.jointActivity.finish();
            }
        } catch (IOException e3) {
            // IO errors from any of the file copies take the same path.
            Toast.makeText(getActivity(), "装载数据失败，可能本地文件损坏！", Toast.LENGTH_SHORT).show();
            this.jointActivity.finish();
        }
    }

    /**
     * Handles only request code 8888, and other codes are ignored. The toast is chosen from the
     * current permission state, not from grantResults.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 8888) {
            // The refusal text appears only when both READ_EXTERNAL_STORAGE and READ_MEDIA_IMAGES
            // are denied. Holding either permission shows the permitted text.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES") != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), getString(R.string.tipssdcardrefuse), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.tipssdcardpermit), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a LoadingDialog that a touch outside cannot dismiss, then runs ImageTaskRunner with
     * both strings on a new thread to keep the work off the UI thread. The dialog is stored in
     * progressDialog, where code holding this fragment can reach it.
     */
    public final void startSaveTask(String str, String str2) {
        this.progressDialog = new LoadingDialog(getActivity());
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        new Thread(new ImageTaskRunner(this, str, str2)).start();
    }

    /**
     * Adds nothing beyond the default pause behaviour.
     */
    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Checks the grid size typed into the size popup for joint styles 4 and 6. total is columns
     * times rows, and it counts as short when total minus getCharSize() minus a style-specific
     * term is negative. Short totals show in red with the "(不够)" suffix and others in black. Other
     * styles leave the label unchanged, and mSizePopup must already exist.
     */
    public final void updateSizeText() {
        EditText etHorizontal = (EditText) mSizePopup.getContentView().findViewById(R.id.horizontal_size_et);
        EditText etVertical = (EditText) mSizePopup.getContentView().findViewById(R.id.vertial_size_et);
        EditText etFirstLine = (EditText) mSizePopup.getContentView().findViewById(R.id.firstline_size_et);
        TextView tvTotal = (TextView) mSizePopup.getContentView().findViewById(R.id.total_grid_size_tv);
        try {
            // The first-line field is parsed first, so a non-number there clears the label even
            // for styles other than 4 and 6.
            int value = Integer.parseInt(etFirstLine.getText().toString());
            int charSize = this.jointPicture.getCharSize();
            if (this.jointPicture.getJointStyle() == 4) {
                int cols = Integer.parseInt(etHorizontal.getText().toString());
                int rows = Integer.parseInt(etVertical.getText().toString());
                int total = cols * rows;
                if ((total - charSize) - (rows - value) < 0) {
                    tvTotal.setText(total + "(不够)");
                    // As ARGB ints, -65536 is opaque red (0xFFFF0000) and -16777216 is opaque
                    // black (0xFF000000).
                    tvTotal.setTextColor(-65536);
                    return;
                } else {
                    tvTotal.setText("" + total);
                    tvTotal.setTextColor(-16777216);
                    return;
                }
            }
            if (this.jointPicture.getJointStyle() == 6) {
                int cols = Integer.parseInt(etHorizontal.getText().toString());
                int rows = Integer.parseInt(etVertical.getText().toString());
                int total = cols * rows;
                if ((total - charSize) - (cols - value) < 0) {
                    tvTotal.setText(total + "(不够)");
                    tvTotal.setTextColor(-65536);
                    return;
                } else {
                    tvTotal.setText("" + total);
                    tvTotal.setTextColor(-16777216);
                }
            }
        } catch (NumberFormatException e) {
            // Any of the three fields that is empty or not an integer clears the total label.
            tvTotal.setText("");
        }
    }

    /**
     * Saves the current composition as a new entry. A random 32-character directory under filesDir
     * receives copies of the item image files, the encoded JSON data file and a thumbnail, and its
     * name is registered through addToCombineIndex. Returns true only if the whole sequence
     * finishes. The JSON layout matches what loadJointData reads back.
     */
    public final boolean saveJointState() {
        String randomString = MyApplication.randomString(32);
        // destDir ends with "/", so file names can be appended directly.
        String destDir = getActivity().getApplication().getFilesDir().getPath() + "/" + randomString + "/";
        File destFile = new File(destDir);
        if (!destFile.exists()) {
            // mkdir creates one level only, which is enough because getFilesDir has already made
            // the parent.
            destFile.mkdir();
        }
        getActivity().getApplication().getFilesDir().getPath();
        JSONObject jsonObject = new JSONObject();
        // The cast requires the host activity to be a JointActivity. Its search character list and
        // preset ids are saved alongside the picture.
        JointActivity jointActivity = (JointActivity) getActivity();
        try {
            // searchCharInfo records each WorkInfo's title, cover url and content under the keys
            // id, trad and servername.
            JSONArray searchCharInfo = new JSONArray();
            for (int i = 0; i < jointActivity.searchCharInfos.size(); i++) {
                WorkInfo item = (WorkInfo) jointActivity.searchCharInfos.get(i);
                JSONObject itemJson = new JSONObject();
                itemJson.put("id", item.getTitle());
                itemJson.put("trad", item.getCoverUrl());
                itemJson.put("servername", item.getContent());
                searchCharInfo.put(itemJson);
            }
            jsonObject.put("searchCharInfo", searchCharInfo);
        } catch (JSONException e) {
            // This failure returns before any file has been written into destDir.
            e.getMessage();
            return false;
        }
        try {
            // nineApt stores nine activity values: the free style, author and book ids plus the up
            // and down variants of each.
            JSONObject nineApt = new JSONObject();
            nineApt.put("styleApt", jointActivity.freeFontStyleId);
            nineApt.put("authorApt", jointActivity.freeAuthorId);
            nineApt.put("bookApt", jointActivity.freeBookId);
            nineApt.put("upStyleApt", jointActivity.upStyleApt);
            nineApt.put("upAuthorApt", jointActivity.upAuthorApt);
            nineApt.put("upBookApt", jointActivity.upBookApt);
            nineApt.put("downStyleApt", jointActivity.downStyleApt);
            nineApt.put("downAuthorApt", jointActivity.downAuthorApt);
            nineApt.put("downBookApt", jointActivity.downBookApt);
            jsonObject.put("nineApt", nineApt);
        } catch (JSONException e) {
            e.getMessage();
            // Every failure handled from here on deletes destDir and returns false.
            AppUtils.deleteDirectory(destDir);
            return false;
        }
        try {
            // Each main item's image at titleText is copied into destDir under its basename. The
            // JSON keeps the full path under name so that loadJointData can copy it back.
            JSONArray mainItems = new JSONArray();
            for (int i = 0; i < this.jointPicture.mainItems.size(); i++) {
                PictureSettings item = (PictureSettings) this.jointPicture.mainItems.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", item.secondText);
                obj.put("trad", item.firstText);
                obj.put("name", item.titleText);
                String[] pathParts = item.titleText.split("/");
                // Copies happen while the JSON is being built, so a missing source file throws
                // FileNotFoundException, which is caught below and discards the whole save.
                FileInputStream fis = new FileInputStream(item.titleText);
                FileOutputStream fos = new FileOutputStream(destDir + pathParts[pathParts.length - 1]);
                byte[] buf = new byte[1024];
                while (true) {
                    int len = fis.read(buf);
                    if (len == -1) break;
                    fos.write(buf, 0, len);
                }
                fis.close();
                fos.flush();
                fos.close();
                obj.put("roateangle", item.rotation);
                obj.put("booktype", item.cropIndex);
                obj.put("index", item.sizeIndex);
                obj.put("size", item.scale);
                obj.put("filerectleft", item.outlineRect.left);
                obj.put("filerecttop", item.outlineRect.top);
                obj.put("filerectright", item.outlineRect.right);
                obj.put("filerectbottom", item.outlineRect.bottom);
                obj.put("movingrectleft", item.frameRect.left);
                obj.put("movingrecttop", item.frameRect.top);
                obj.put("movingrectright", item.frameRect.right);
                obj.put("movingrectbottom", item.frameRect.bottom);
                obj.put("targetrectleft", item.cropRect.left);
                obj.put("targetrecttop", item.cropRect.top);
                obj.put("targetrectright", item.cropRect.right);
                obj.put("targetrectbottom", item.cropRect.bottom);
                obj.put("backpathname", item.subtitleText);
                // The back image, if any, is copied the same way. Items whose paths share a
                // basename write to the same file in destDir, and the later copy replaces the
                // earlier one.
                if (item.subtitleText != null && !item.subtitleText.equals("")) {
                    String[] bruteParts = item.subtitleText.split("/");
                    FileInputStream fis2 = new FileInputStream(item.subtitleText);
                    FileOutputStream fos2 = new FileOutputStream(destDir + bruteParts[bruteParts.length - 1]);
                    while (true) {
                        int len = fis2.read(buf);
                        if (len == -1) break;
                        fos2.write(buf, 0, len);
                    }
                    fis2.close();
                    fos2.flush();
                    fos2.close();
                }
                mainItems.put(obj);
            }
            jsonObject.put("viewmainpicture", mainItems);
            // Up items write all their JSON fields first and copy the files afterwards; the stored
            // data matches the main items.
            JSONArray upItems = new JSONArray();
            for (int i = 0; i < this.jointPicture.upItems.size(); i++) {
                PictureSettings item = (PictureSettings) this.jointPicture.upItems.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", item.secondText);
                obj.put("trad", item.firstText);
                obj.put("name", item.titleText);
                obj.put("roateangle", item.rotation);
                obj.put("booktype", item.cropIndex);
                obj.put("index", item.sizeIndex);
                obj.put("size", item.scale);
                obj.put("filerectleft", item.outlineRect.left);
                obj.put("filerecttop", item.outlineRect.top);
                obj.put("filerectright", item.outlineRect.right);
                obj.put("filerectbottom", item.outlineRect.bottom);
                obj.put("movingrectleft", item.frameRect.left);
                obj.put("movingrecttop", item.frameRect.top);
                obj.put("movingrectright", item.frameRect.right);
                obj.put("movingrectbottom", item.frameRect.bottom);
                obj.put("targetrectleft", item.cropRect.left);
                obj.put("targetrecttop", item.cropRect.top);
                obj.put("targetrectright", item.cropRect.right);
                obj.put("targetrectbottom", item.cropRect.bottom);
                obj.put("backpathname", item.subtitleText);
                String[] pathParts = item.titleText.split("/");
                FileInputStream fis3 = new FileInputStream(item.titleText);
                FileOutputStream fos3 = new FileOutputStream(destDir + pathParts[pathParts.length - 1]);
                byte[] buf = new byte[1024];
                while (true) {
                    int len = fis3.read(buf);
                    if (len == -1) break;
                    fos3.write(buf, 0, len);
                }
                fis3.close();
                fos3.flush();
                fos3.close();
                if (!item.subtitleText.equals("")) {
                    String[] bruteParts = item.subtitleText.split("/");
                    FileInputStream fis4 = new FileInputStream(item.subtitleText);
                    FileOutputStream fos4 = new FileOutputStream(destDir + bruteParts[bruteParts.length - 1]);
                    while (true) {
                        int len = fis4.read(buf);
                        if (len == -1) break;
                        fos4.write(buf, 0, len);
                    }
                    fis4.close();
                    fos4.flush();
                    fos4.close();
                }
                upItems.put(obj);
            }
            jsonObject.put("viewuppicture", upItems);
            // Down items follow the main-item order: copy the image, then write the fields.
            JSONArray downItems = new JSONArray();
            for (int i = 0; i < this.jointPicture.downItems.size(); i++) {
                PictureSettings item = (PictureSettings) this.jointPicture.downItems.get(i);
                JSONObject obj = new JSONObject();
                obj.put("id", item.secondText);
                obj.put("trad", item.firstText);
                obj.put("name", item.titleText);
                String[] pathParts = item.titleText.split("/");
                FileInputStream fis5 = new FileInputStream(item.titleText);
                FileOutputStream fos5 = new FileOutputStream(destDir + pathParts[pathParts.length - 1]);
                byte[] buf = new byte[1024];
                while (true) {
                    int len = fis5.read(buf);
                    if (len == -1) break;
                    fos5.write(buf, 0, len);
                }
                fis5.close();
                fos5.flush();
                fos5.close();
                obj.put("roateangle", item.rotation);
                obj.put("booktype", item.cropIndex);
                obj.put("index", item.sizeIndex);
                obj.put("size", item.scale);
                obj.put("filerectleft", item.outlineRect.left);
                obj.put("filerecttop", item.outlineRect.top);
                obj.put("filerectright", item.outlineRect.right);
                obj.put("filerectbottom", item.outlineRect.bottom);
                obj.put("movingrectleft", item.frameRect.left);
                obj.put("movingrecttop", item.frameRect.top);
                obj.put("movingrectright", item.frameRect.right);
                obj.put("movingrectbottom", item.frameRect.bottom);
                obj.put("targetrectleft", item.cropRect.left);
                obj.put("targetrecttop", item.cropRect.top);
                obj.put("targetrectright", item.cropRect.right);
                obj.put("targetrectbottom", item.cropRect.bottom);
                obj.put("backpathname", item.subtitleText);
                if (item.subtitleText != null && !item.subtitleText.equals("")) {
                    String[] bruteParts = item.subtitleText.split("/");
                    FileInputStream fis6 = new FileInputStream(item.subtitleText);
                    FileOutputStream fos6 = new FileOutputStream(destDir + bruteParts[bruteParts.length - 1]);
                    while (true) {
                        int len = fis6.read(buf);
                        if (len == -1) break;
                        fos6.write(buf, 0, len);
                    }
                    fis6.close();
                    fos6.flush();
                    fos6.close();
                }
                downItems.put(obj);
            }
            jsonObject.put("viewdownpicture", downItems);
            // Yin items store no id, trad or name, matching loadJointData, which reads only
            // geometry and backpathname for them.
            JSONArray yinItems = new JSONArray();
            for (int i = 0; i < this.jointPicture.yinItems.size(); i++) {
                PictureSettings item = (PictureSettings) this.jointPicture.yinItems.get(i);
                JSONObject obj = new JSONObject();
                obj.put("roateangle", item.rotation);
                obj.put("booktype", item.cropIndex);
                obj.put("index", item.sizeIndex);
                obj.put("size", item.scale);
                obj.put("filerectleft", item.outlineRect.left);
                obj.put("filerecttop", item.outlineRect.top);
                obj.put("filerectright", item.outlineRect.right);
                obj.put("filerectbottom", item.outlineRect.bottom);
                obj.put("movingrectleft", item.frameRect.left);
                obj.put("movingrecttop", item.frameRect.top);
                obj.put("movingrectright", item.frameRect.right);
                obj.put("movingrectbottom", item.frameRect.bottom);
                obj.put("targetrectleft", item.cropRect.left);
                obj.put("targetrecttop", item.cropRect.top);
                obj.put("targetrectright", item.cropRect.right);
                obj.put("targetrectbottom", item.cropRect.bottom);
                obj.put("backpathname", item.subtitleText);
                if (item.subtitleText != null && !item.subtitleText.equals("")) {
                    String[] bruteParts = item.subtitleText.split("/");
                    FileInputStream fis7 = new FileInputStream(item.subtitleText);
                    FileOutputStream fos7 = new FileOutputStream(destDir + bruteParts[bruteParts.length - 1]);
                    byte[] buf2 = new byte[1024];
                    while (true) {
                        int len = fis7.read(buf2);
                        if (len == -1) break;
                        fos7.write(buf2, 0, len);
                    }
                    fis7.close();
                    fos7.flush();
                    fos7.close();
                }
                yinItems.put(obj);
            }
            jsonObject.put("viewyinpicture", yinItems);
        } catch (JSONException jsonException) {
            jsonException.getMessage();
            AppUtils.deleteDirectory(destDir);
            return false;
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.getMessage();
            AppUtils.deleteDirectory(destDir);
            return false;
        } catch (IOException ioException) {
            ioException.getMessage();
            AppUtils.deleteDirectory(destDir);
            return false;
        }
        try {
            // viewglobal holds the keys loadJointData reads back, including the optional zoomLevel
            // and the four Rect and FirstLine values that it resets as one group.
            JSONObject globalSettings = new JSONObject();
            // getCharFrame() is saved under framtype, which loadJointData restores into
            // borderWidth2.
            globalSettings.put("framtype", this.jointPicture.getCharFrame());
            globalSettings.put("withbackground", this.jointPicture.getBackGroundMode());
            globalSettings.put("jointstyle", this.jointPicture.getJointStyle());
            globalSettings.put("shunxulines", this.jointPicture.getShunxuLines());
            globalSettings.put("picturetype", this.jointPicture.maxCount);
            globalSettings.put("emptycharnumber", this.jointPicture.tailBlankCharNumber);
            globalSettings.put("FirstLineBlankNumber", this.jointPicture.headBlankCharNumber);
            globalSettings.put("backgroundid", this.jointPicture.getBackGroundId());
            globalSettings.put("scale4screenile", this.jointPicture.getScale4ScreenFile());
            // getCharColor() is saved under charcolor, which loadJointData puts into
            // backgroundColor.
            globalSettings.put("charcolor", this.jointPicture.getCharColor());
            globalSettings.put("zoomLevel", this.jointPicture.getZoomLevel());
            globalSettings.put("RectZoomScale", this.jointPicture.scale);
            globalSettings.put("RectLeftShift", this.jointPicture.offsetX);
            globalSettings.put("RectTopShift", this.jointPicture.offsetY);
            jsonObject.put("viewglobal", globalSettings);
        } catch (JSONException e16) {
            e16.getMessage();
            AppUtils.deleteDirectory(destDir);
            return false;
        }
        try {
            JSONStringer stringer = new JSONStringer();
            // The data is wrapped as {"combinefullinfo": {...}} and passed to saveStringToFile
            // with two paths inside destDir: the first for the text, the second as its secret
            // argument.
            saveStringToFile(stringer.object().key("combinefullinfo").value(jsonObject).endObject().toString(), destDir + "eadgaweafeokag", destDir + "oawegafdafweaf");
        } catch (JSONException e17) {
            e17.getMessage();
            AppUtils.deleteDirectory(destDir);
            return false;
        }
        // The thumbnail is a render of the whole picture, padded to a square by makeSquarePadded
        // and saved as "thumbnail" in destDir.
        Bitmap thumbnail = ImageUtils.makeSquarePadded(this.jointPicture.renderBitmap(99999, false, true));
        ImageUtils.saveBitmapToFile(thumbnail, destDir + "thumbnail");
        // Registration is the last step. If the application rejects the directory name, the files
        // already written are deleted and false is returned.
        if (!((MyApplication) getActivity().getApplication()).addToCombineIndex(randomString)) {
            AppUtils.deleteDirectory(destDir);
            return false;
        }
        return true;
    }

    /**
     * Shows the disabled icon whenever background mode is off, whatever the group select status.
     * With background mode on, status 0 picks single, 1 picks group, and any other value picks the
     * all-select icon.
     */
    public final void updateSelectTypeIcon() {
        if (!this.jointPicture.getBackGroundMode()) {
            this.selectTypeButton.setImageResource(R.drawable.single_select_disable_icon);
            return;
        }
        if (this.jointPicture.getGroupSelectStatus() == 0) {
            this.selectTypeButton.setImageResource(R.drawable.single_select_icon);
        } else if (this.jointPicture.getGroupSelectStatus() == 1) {
            this.selectTypeButton.setImageResource(R.drawable.group_select_icon);
        } else {
            this.selectTypeButton.setImageResource(R.drawable.all_select_icon);
        }
    }

    /**
     * Builds the toolbar around the editing view. jointPicture gets maxCount from the activity's
     * pictureType, a cell size of 300 and the saved character colour. Buttons are then hidden or
     * wired by pictureType: 1 hides the back-frame button, values below 2 hide the colour button
     * and three other views, and values below 4 hide kuan, yin and full background. For example,
     * pictureType 3 keeps back frame and colour but hides kuan, yin and full background.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_picture_joint, container, false);
        this.wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID");
        ((ImageView) this.rootView.findViewById(R.id.picture_joint_back)).setOnClickListener(new JointMenuClickListener2(this, 10));
        this.jointPicture = (JointPictureImageView) this.rootView.findViewById(R.id.joint_picture_imageview);
        this.jointPicture.maxCount = ((JointActivity) getActivity()).pictureType;
        this.jointPicture.context = (JointActivity) getActivity();
        this.jointPicture.cellSize = 300;
        // The colour is read from the app preferences under a key derived by AppUtils.keyFor.
        // -16777216, opaque black, is used when nothing is stored.
        int color = getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0).getInt(AppUtils.keyFor("PinyipinCharColor"), -16777216);
        JointPictureImageView jointPictureImageView = this.jointPicture;
        if (color != jointPictureImageView.backgroundColor) {
            jointPictureImageView.backgroundColor = color;
        }
        ImageView charBackFrame = (ImageView) this.rootView.findViewById(R.id.calli_back_frame);
        // This reads the jointActivity field rather than getActivity(), so the field must be set
        // before the view is created.
        if (this.jointActivity.pictureType == 1) {
            charBackFrame.setVisibility(View.GONE);
        } else {
            charBackFrame.setOnClickListener(new JointMenuClickListener2(this, 17));
        }
        ImageView addKuan = (ImageView) this.rootView.findViewById(R.id.add_kuan);
        ImageView addYin = (ImageView) this.rootView.findViewById(R.id.add_yin);
        ImageView fullBackground = (ImageView) this.rootView.findViewById(R.id.full_background);
        ImageView charColor = (ImageView) this.rootView.findViewById(R.id.char_color);
        if (this.jointActivity.pictureType < 2) {
            charColor.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.a4l7).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.a4l6).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.a4l8).setVisibility(View.GONE);
        } else {
            charColor.setOnClickListener(new JointMenuClickListener2(this, 20));
        }
        // a4l7 is hidden by both checks, so for any pictureType below 4 it is hidden regardless of
        // the earlier branch.
        if (this.jointActivity.pictureType < 4) {
            this.rootView.findViewById(R.id.a4l4).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.a4l5).setVisibility(View.GONE);
            addKuan.setVisibility(View.GONE);
            addYin.setVisibility(View.GONE);
            fullBackground.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.a4l7).setVisibility(View.GONE);
        } else {
            addKuan.setOnClickListener(new JointMenuClickListener2(this, 28));
            // Listener integers belong to each listener class separately; 4 is used both here and
            // by JointMenuClickListener2 on the tiaofu button.
            addYin.setOnClickListener(new JointMenuClickListener(this, 4));
            fullBackground.setOnClickListener(new JointMenuClickListener(this, 5));
        }
        this.selectTypeButton = (ImageView) this.rootView.findViewById(R.id.select_type_btn);
        // The icon is set once here from the view's current state. updateSelectTypeIcon has to run
        // again after background mode or group status changes.
        updateSelectTypeIcon();
        this.selectTypeButton.setOnClickListener(new JointMenuClickListener(this, 6));
        this.sizeSettingButton = (ImageView) this.rootView.findViewById(R.id.vhsize_setting_btn);
        this.sizeSettingButton.setOnClickListener(new JointMenuClickListener(this, 7));
        ((ImageView) this.rootView.findViewById(R.id.joint_share)).setOnClickListener(new JointMenuClickListener(this, 8));
        this.charFrameIcon = (ImageView) this.rootView.findViewById(R.id.char_frame);
        // Like the select icon, the frame icon reflects only the frame set at this moment.
        updateCharFrameIcon();
        this.charFrameIcon.setOnClickListener(new JointMenuClickListener2(this, 0));
        this.zoomIcon = (ImageView) this.rootView.findViewById(R.id.char_zoom_btn);
        // The zoom icon is not refreshed here; its image changes only when updateZoomIcon is
        // called.
        this.zoomIcon.setOnClickListener(new JointMenuClickListener2(this, 1));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_doufang_iv)).setOnClickListener(new JointMenuClickListener2(this, 2));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_hengpi_iv)).setOnClickListener(new JointMenuClickListener2(this, 3));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_tiaofu_iv)).setOnClickListener(new JointMenuClickListener2(this, 4));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_duilian_iv)).setOnClickListener(new JointMenuClickListener2(this, 5));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_shunxu_iv)).setOnClickListener(new JointMenuClickListener2(this, 6));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_hengpileftright_iv)).setOnClickListener(new JointMenuClickListener2(this, 7));
        ((ImageView) this.rootView.findViewById(R.id.joint_style_shunxuleftright_iv)).setOnClickListener(new JointMenuClickListener2(this, 8));
        return this.rootView;
    }

    /**
     * Applies the activity's emptyCharNumber to the view. When the tail blank count changes, the
     * layout mode is checked against the new item total, the view relays out, and the size button
     * is shown only for styles 4 and 6, the ones updateSizeText checks. When it is unchanged, only
     * updateBlankItems runs with needRedraw.
     */
    public final void updateGridLayout() {
        int currentTailBlank = this.jointPicture.tailBlankCharNumber;
        int requestedTailBlank = this.jointActivity.emptyCharNumber;
        if (currentTailBlank != requestedTailBlank) {
            this.jointPicture.tailBlankCharNumber = requestedTailBlank;
            // The total counts main items plus both blank runs. For example, 5 items, 1 tail and 0
            // head give 6: mode 2 falls back to 4 because 6 is not 4, while mode 3 stays because 6
            // is even.
            int totalItems = this.jointPicture.mainItems.size() + this.jointPicture.tailBlankCharNumber + this.jointPicture.headBlankCharNumber;
            // Mode 2 is kept only for exactly 4 cells and mode 3 only for an even count; in the
            // other cases mode 4 is used.
            if (this.jointPicture.layoutMode == 2 && totalItems != 4) {
                this.jointPicture.layoutMode = 4;
            }
            if (this.jointPicture.layoutMode == 3 && totalItems % 2 != 0) {
                this.jointPicture.layoutMode = 4;
            }
            // relayout runs after the mode is settled, so it lays out with the corrected mode.
            this.jointPicture.relayout();
            if (this.jointPicture.getJointStyle() == 4 || this.jointPicture.getJointStyle() == 6) {
                this.sizeSettingButton.setVisibility(View.VISIBLE);
                return;
            } else {
                this.sizeSettingButton.setVisibility(View.GONE);
                return;
            }
        }
        this.jointPicture.updateBlankItems(needRedraw);
    }

    /**
     * Acts only when the fragment is both shown and user-visible. With preset data, the flag is
     * cleared first so a later resume does not reload again, mainItems is emptied, the dialog is
     * shown and mTiaofuTask runs on a new thread. Without it, the view is marked for redraw and
     * invalidated.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (this.jointActivity.hasPresetData) {
            this.jointActivity.hasPresetData = false;
            // Only mainItems is cleared here; the up, down and yin lists keep their contents.
            this.jointPicture.mainItems.clear();
            this.progressDialog = new LoadingDialog(getActivity());
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
            new Thread(this.mTiaofuTask).start();
        } else {
            // needsRedraw is a boxed Boolean on the view, set before invalidate schedules the next
            // draw.
            this.jointPicture.needsRedraw = Boolean.valueOf(true);
            this.jointPicture.invalidate();
        }
    }


}
