/*
 * Callback interface that receives a single int value when it changes.
 */
package app.ui;

// 数值回调接口
public interface ValueListener {
    public void onValueChanged(int value);
}
