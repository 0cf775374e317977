/*
 * Calls ImageGridAdapter2.loadRange with two values read from the owner's fields, then sets a
 * third owner field to 0 if the call returns true and to 2 if it returns false. The kind chosen at
 * construction selects which pair of fields is passed and which field receives the result. All
 * four branches have this same shape.
 */
package app.ui;

public final class ImageLoadRunnable implements Runnable {
    public final int kind;
    public final ImageGridAdapter2 owner;

    public ImageLoadRunnable(ImageGridAdapter2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ImageGridAdapter2 ui = this.owner;
                // Kind 0 passes a fixed start of 0 and rowCount, and writes the outcome to
                // thumbWidth.
                if (ImageGridAdapter2.loadRange(ui, 0, ui.rowCount)) {
                    ui.thumbWidth = 0;
                } else {
                    ui.thumbWidth = 2;
                }
                break;
            }
            case 1: {
                ImageGridAdapter2 ui = this.owner;
                // Kind 1 passes displayMode and columnCount and writes to scrollOffset; kind 2 and
                // the default follow the same pattern with their own fields.
                if (ImageGridAdapter2.loadRange(ui, ui.displayMode, ui.columnCount)) {
                    ui.scrollOffset = 0;
                } else {
                    ui.scrollOffset = 2;
                }
                break;
            }
            case 2: {
                ImageGridAdapter2 ui = this.owner;
                if (ImageGridAdapter2.loadRange(ui, ui.thumbHeight, ui.imageWidth)) {
                    ui.loadedCount = 0;
                } else {
                    ui.loadedCount = 2;
                }
                break;
            }
            default: {
                ImageGridAdapter2 ui = this.owner;
                if (ImageGridAdapter2.loadRange(ui, ui.pendingLoads, ui.itemHeight)) {
                    ui.imageHeight = 0;
                } else {
                    ui.imageHeight = 2;
                }
            }
        }
    }
}
