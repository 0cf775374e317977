/*
 * Acts on the two items of the popup menu that JointPictureWithFullbackgroundImageView shows for a
 * layer. Type 0 toggles the layer's style and any other type deletes the layer. Both paths end
 * with the same steps: rebuild the layer cache, redraw, and clear layerPopup, so layerPopup must
 * be non-null when the click arrives.
 */
package app.ui;

import android.view.View;

import com.fenvevan.buyanshufa.JointPictureWithFullbackgroundImageView;

public final class JointPictureMenuListener implements View.OnClickListener {
    /**
     * Index into pictureView.layers of the layer the menu was opened for; both actions use it
     * directly, so it must still point at that layer when the click arrives.
     */
    public final int position;
    public final JointPictureWithFullbackgroundImageView pictureView;
    /**
     * 0 toggles the style; any other value deletes the layer.
     */
    public final int type;

    public JointPictureMenuListener(JointPictureWithFullbackgroundImageView pictureView, int position, int type) {
        this.type = type;
        this.pictureView = pictureView;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {

                pictureView.layerPopup.dismiss();

                // 切换图层的styleIndex参数（0与1互换）。
                if (pictureView.layers.get(position).styleIndex == 0) {
                    pictureView.layers.get(position).styleIndex = 1;
                } else {
                    pictureView.layers.get(position).styleIndex = 0;
                }

                // 重新建立图层缓存。
                pictureView.rebuildLayerCache();
                // 完成图层样式修改后，要重绘画面以即时看到效果。
                pictureView.invalidate();
                // 最后把弹出窗口的变量清空。
                pictureView.layerPopup = null;
                break;
            }
            default: {
                // 删除图层的方法：1.先关闭弹出菜单;2.删除图层列表中的图层;3.重建图层缓存;4.重绘图片子件界面;5.清空弹出窗口变量。
                // 关闭弹出菜单
                pictureView.layerPopup.dismiss();
                // 删除选中的图层（或子图）
                pictureView.layers.remove(position);
                // 删掉图层后，去除选中状态
                pictureView.selectedLayer = null;
                // 删掉图层后，重新建立图层缓存。
                pictureView.rebuildLayerCache();
                // 完成删除修改后，要重绘画面以即时看到效果。
                pictureView.invalidate();
                // 最后把弹出窗口的变量清空。
                pictureView.layerPopup = null;
            }
        }
    }
}
