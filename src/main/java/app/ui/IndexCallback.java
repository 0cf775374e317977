package app.ui;

// Callback that receives an index.
public interface IndexCallback {
    /**
     * No range is checked here, so an implementer must handle any int.
     */
    void onIndexSelected(int index);
}
