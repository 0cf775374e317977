/*
 * Immutable record of one image file: its id, name, path, width, height and size are all fixed by
 * the constructor.
 */
package app.ui;

public final class ImageFileInfo {
    public final int id;
    public final String name;
    public final String path;
    public final int width;
    public final int height;
    public final int size;

    public ImageFileInfo(int id, int width, int height, int size, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
        this.size = size;
    }
}
