/*
 * Single-method callback that receives one int value.
 */
package app.ui;

/**
 * 接收一个整数值的回调
 */
public interface ValueCallback {
    void onValueChanged(int value);
}
