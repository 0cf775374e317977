package app.ui;

public abstract class ImageUtils extends BitmapUtil {
}
