/*
 * Updates a colour preview while a SeekBar moves. The bar sets one RGB channel, the other two are
 * parsed from the two channel labels, and the new channel value is written to valueLabel as text.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

public final class ColorSeekListener3 implements SeekBar.OnSeekBarChangeListener
{
    public final TextView valueLabel;
    public final TextView firstChannelLabel;
    public final TextView secondChannelLabel;
    public final TextView preview;
    /**
     * 0 makes the bar drive red, 1 green, and any other value blue.
     */
    public final int mode;

    public ColorSeekListener3(TextView firstLabel, TextView secondLabel, TextView valueText, TextView colorPreview, int operateMode)
    {
        mode = operateMode;
        firstChannelLabel = firstLabel;
        secondChannelLabel = secondLabel;
        valueLabel = valueText;
        preview = colorPreview;
    }

    private void handleBarOne(SeekBar v)
    {

    }

    private void handleBarTwo(SeekBar v)
    {

    }

    private void handleBarThree(SeekBar v)
    {

    }

    private void handleBarFour(SeekBar v)
    {

    }

    private void handleBarFive(SeekBar v)
    {

    }

    private void handleBarSix(SeekBar v)
    {

    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progressPercent, boolean byUser)
    {
        // Progress is taken as 0 to 100 and scaled to 0 to 255 with integer division, e.g. 50
        // gives 50*255/100 = 127 and 100 gives 255.
        int selectedValue = progressPercent * 255 / 100;
        int red, green, blue;
        switch (mode)
        {
            case 0:
                red = selectedValue;
                green = ViewHelper.parseIntText(firstChannelLabel);
                blue = ViewHelper.parseIntText(secondChannelLabel);
                break;
            case 1:
                red = ViewHelper.parseIntText(firstChannelLabel);
                green = selectedValue;
                blue = ViewHelper.parseIntText(secondChannelLabel);
                break;
            default:
                green = ViewHelper.parseIntText(firstChannelLabel);
                red = ViewHelper.parseIntText(secondChannelLabel);
                blue = selectedValue;
                break;
        }
        valueLabel.setText(ViewHelper.concatIntString(selectedValue, ""));
        // Color.rgb combines the three channel values into an opaque colour for the preview
        // background.
        preview.setBackgroundColor(Color.rgb(red, green, blue));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
