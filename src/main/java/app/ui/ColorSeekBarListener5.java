/*
 * Keeps a color picker in step with one of three seek bars. Each progress change rescales the bar
 * to a 0 to 255 channel and reads the other two channels from their text views. It then updates
 * the value label, the preview swatch and the activity's line image. The mode chosen at
 * construction fixes which channel this bar drives: 0 red, 1 green, anything else blue. The touch
 * start and stop callbacks do nothing in any mode.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.FreeComparingActivity;

public final class ColorSeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
   public final int mode;
   public final FreeComparingActivity activity;
   /**
    * Holds green in mode 0 and in any mode above 1; holds red in mode 1.
    */
   public final TextView firstChannelText;
   /**
    * Holds blue in modes 0 and 1, and red in any other mode.
    */
   public final TextView secondChannelText;
   public final TextView progressText;
   public final TextView colorPreview;
   private final void onRedTrackingStarted(SeekBar bar) {
   }

   private final void onRedTrackingStopped(SeekBar bar) {
   }

   private final void onGreenTrackingStarted(SeekBar bar) {
   }

   private final void onGreenTrackingStopped(SeekBar bar) {
   }

   private final void onBlueTrackingStarted(SeekBar bar) {
   }

   private final void onBlueTrackingStopped(SeekBar bar) {
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      int value;
      int firstValue;
      int secondValue;
      String valueText;
      // progress 0..100 is scaled to a 0..255 color channel
      switch(this.mode) {
      case 0:
         // Integer arithmetic truncates: progress 50 gives 50 * 255 / 100 = 127, and 100 gives
         // 255.
         value = progress * 255 / 100;
         firstValue = ViewHelper.parseIntText(this.firstChannelText);
         secondValue = ViewHelper.parseIntText(this.secondChannelText);
         valueText = ViewHelper.concatIntString(value, "");
         this.progressText.setText(valueText);
         this.colorPreview.setBackgroundColor(Color.rgb(value, firstValue, secondValue));
         // Every mode passes green first, then 256, then red times 65536, then blue, so the
         // argument order stays the same whatever channel this bar drives.
         ViewHelper.applyLineColor(firstValue, 256, value * 65536, secondValue, this.activity.lineImageView);
         return;
      case 1:
         value = progress * 255 / 100;
         firstValue = ViewHelper.parseIntText(this.firstChannelText);
         secondValue = ViewHelper.parseIntText(this.secondChannelText);
         valueText = ViewHelper.concatIntString(value, "");
         this.progressText.setText(valueText);
         this.colorPreview.setBackgroundColor(Color.rgb(firstValue, value, secondValue));
         ViewHelper.applyLineColor(value, 256, firstValue * 65536, secondValue, this.activity.lineImageView);
         return;
      default:
         value = progress * 255 / 100;
         firstValue = ViewHelper.parseIntText(this.firstChannelText);
         secondValue = ViewHelper.parseIntText(this.secondChannelText);
         valueText = ViewHelper.concatIntString(value, "");
         this.progressText.setText(valueText);
         this.colorPreview.setBackgroundColor(Color.rgb(secondValue, firstValue, value));
         ViewHelper.applyLineColor(firstValue, 256, secondValue * 65536, value, this.activity.lineImageView);
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
      switch(this.mode) {
      case 0:
      default:
         return;
      }
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      switch(this.mode) {
      case 0:
      default:
      }
   }

   public ColorSeekBarListener5(FreeComparingActivity activity, TextView firstChannelText, TextView secondChannelText, TextView progressText, TextView colorPreview, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.firstChannelText = firstChannelText;
      this.secondChannelText = secondChannelText;
      this.progressText = progressText;
      this.colorPreview = colorPreview;
   }
}
