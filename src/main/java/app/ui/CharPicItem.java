package app.ui;

import android.graphics.Bitmap;
import android.net.Uri;

// PictureSelectFragment照片墙中的一张图片
public final class CharPicItem {
    public Bitmap bitmap;
    public String picUrl;
    public String charId;
    public String traditionalForm;
    public Uri imageUri;

    public CharPicItem(Bitmap bitmap, String picUrl, String charId, String traditionalForm, Uri imageUri) {
        this.bitmap = bitmap;
        this.picUrl = picUrl;
        this.charId = charId;
        this.traditionalForm = traditionalForm;
        this.imageUri = imageUri;
    }
}
