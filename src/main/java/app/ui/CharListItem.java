/*
 * Holds an image path, its decoded bitmap and a name.
 */
package app.ui;

import android.graphics.Bitmap;

public final class CharListItem {


    public String path;

    public Bitmap bitmap;

    public String name;



}
