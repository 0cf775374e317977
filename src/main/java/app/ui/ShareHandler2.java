/*
 * Handler run after the comparison photo is prepared. It closes the loading dialog and reports
 * failure when what is 0. Otherwise it sends the saved image weiboshareimage.jpg to a WeChat chat,
 * with a 60×60 thumbnail and a title built from the book, character and author names.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenvevan.buyanshufa.MyApplication;
import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

// 分享处理器
// 将处理好的对比图片分享给微信好友
public final class ShareHandler2 extends Handler {
    public final ShowPageCutBigPictureActivity activity;
    public ShareHandler2(ShowPageCutBigPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        ShowPageCutBigPictureActivity a = activity;
        // 关闭掉对话框
        if(a.loadingDialog!=null){
            a.loadingDialog.dismiss();
            a.loadingDialog = null;
        }
        if(msg.what==0){
            Toast.makeText(a, "图片处理错误，无法分享!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The not-installed toast appears only when both the SDK check and AppUtils.isWxAvailable
        // fail; if either passes, the share goes ahead.
        if(!a.api.isWXAppInstalled()&&!AppUtils.isWxAvailable(a)){
            Toast.makeText(a, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        MyApplication myApp = (MyApplication)a.getApplication();
        Bitmap bmp = myApp.loadLocalBitmap("weiboshareimage.jpg");
        WXImageObject wxImgObj = new WXImageObject(bmp);
        WXMediaMessage wxMsg = new WXMediaMessage();
        wxMsg.mediaObject = wxImgObj;
        wxMsg.title = "#不厌书法#《" +  myApp.bookName + "》“" + a.charName +"("+a.authorName+")”拍照对比";
        byte[] thumbData = ViewHelper.extractThumbnailBytes(60, 60, bmp);
        wxMsg.thumbData = thumbData;
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.transaction = ViewHelper.timestampKey(new StringBuilder("img"));
        wxReq.message = wxMsg;
        // WXSceneSession sends the image to a single chat rather than to Moments.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        a.api.sendReq(wxReq);
    }
}
