/*
 * Declares a single callback that takes an int index.
 */
package app.ui;

public interface Marker {
    void init_revision_handler_dialog(int index);
}
