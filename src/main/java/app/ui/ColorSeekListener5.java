package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowPageCutBigPictureActivity;

public final class ColorSeekListener5 implements SeekBar.OnSeekBarChangeListener
{
    public final int channel;

    public final ShowPageCutBigPictureActivity activity;

    public final TextView firstValueView;

    public final TextView secondValueView;

    public final TextView colorPreview;


    public final TextView valueLabel;

    public ColorSeekListener5(ShowPageCutBigPictureActivity activity, TextView firstValueView,
                                TextView secondValueView, TextView valueLabel, TextView colorPreview, int channel) {
        this.channel = channel;
        this.activity = activity;
        this.firstValueView = firstValueView;
        this.secondValueView = secondValueView;
        this.valueLabel = valueLabel;
        this.colorPreview = colorPreview;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (this.channel)
        {
            case 0:
                int red =  progress * 255 / 100;
                // 获取绿色和蓝色
                int green =  ViewHelper.parseIntText(this.firstValueView);
                int blue = ViewHelper.parseIntText(this.secondValueView);

                // 更新红色数值 TextView
                String redText = ViewHelper.concatIntString(red, "");
                this.valueLabel.setText(redText);

                // 将颜色应用到中间的 TextView
                colorPreview.setBackgroundColor(Color.rgb(red,green,blue));

                ViewHelper.applyLineColor(green, 256, red * 65536, blue, activity.calligraphyImageView);
                break;
            case 1:
                int green2 = progress * 255 /100;
                // 获取红色和蓝色
                int red2 =  ViewHelper.parseIntText(this.firstValueView);
                int blue2 = ViewHelper.parseIntText(this.secondValueView);

                // 更新绿色数值 TextView
                String redText2 = ViewHelper.concatIntString(green2,"");
                this.valueLabel.setText(redText2);

                // 将颜色应用到中间的 TextView
                colorPreview.setBackgroundColor(Color.rgb(red2,green2,blue2));
                ViewHelper.applyLineColor(green2, 256, red2 * 65536, blue2, activity.calligraphyImageView);
                break;
            default:
                int blue3 = progress * 255 /100;
                // 获取绿色和红色
                int green3 =  ViewHelper.parseIntText(this.firstValueView);
                int red3 = ViewHelper.parseIntText(this.secondValueView);

                // 更新蓝色数值 TextView
                String redText3 = ViewHelper.concatIntString(blue3, "");
                this.valueLabel.setText(redText3);

                // 将颜色应用到中间的 TextView
                colorPreview.setBackgroundColor(Color.rgb(red3,green3,blue3));

                ViewHelper.applyLineColor(green3, 256, red3 * 65536, blue3, activity.calligraphyImageView);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        switch (this.channel)
        {
            case 1:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        switch (this.channel)
        {
            case 0:
            case 1:
                break;
        }
    }
}
