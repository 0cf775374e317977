package app.ui;

/**
 * Callback interface whose single method receives an int value.
 */
public interface ProgressCallback {
    void onValueChanged(int value);
}
