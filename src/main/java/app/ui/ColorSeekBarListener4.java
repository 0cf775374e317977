/*
 * Updates one colour channel from a seek bar and mirrors it into a text label, a preview swatch
 * and the activity's stamp image. The two other channels are read back from their text views, so
 * those views must hold integer text. Each channel's bar has its own listener with a different
 * mode, and the bars work together only through those shared text views.
 */
package app.ui;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.ShowFavoriteCharBigPictureActivity;

/**
 * The two channel views change meaning with mode: mode 0 reads green then blue, mode 1 red then
 * blue, other modes green then red.
 */
public final class ColorSeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
   public final TextView firstChannelView;
   public final int mode;
   public final TextView previewView;
   public final ShowFavoriteCharBigPictureActivity activity;
   public final TextView secondChannelView;
   public final TextView valueText;

   public ColorSeekBarListener4(ShowFavoriteCharBigPictureActivity activity, TextView firstChannelView, TextView secondChannelView, TextView valueText, TextView previewView, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.firstChannelView = firstChannelView;
      this.secondChannelView = secondChannelView;
      this.valueText = valueText;
      this.previewView = previewView;
   }

   private final void onSeekStepOne(SeekBar seekBar) {
   }

   private final void onSeekStepTwo(SeekBar seekBar) {
   }

   private final void onSeekStepThree(SeekBar seekBar) {
   }

   private final void onSeekStepFour(SeekBar seekBar) {
   }

   private final void onSeekStepFive(SeekBar seekBar) {
   }

   private final void onSeekStepSix(SeekBar seekBar) {
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // mode selects the channel this bar edits: 0 red, 1 green, otherwise blue
      switch(this.mode) {
         case 0:
            // Integer scaling maps progress onto 0–255; a progress of 50 gives 50*255/100 = 127,
            // and 100 gives 255.
            progress = progress * 255 / 100;
            // Parsing the labels each time picks up values the other bars last wrote there.
            int green = ViewHelper.parseIntText(this.firstChannelView);
            int blue = ViewHelper.parseIntText(this.secondChannelView);
            String redText = ViewHelper.concatIntString(progress, "");
            this.valueText.setText(redText);
            this.previewView.setBackgroundColor(Color.rgb(progress, green, blue));
            // Red is passed multiplied by 65536, which places it in bits 16–23 of a packed RGB
            // int, while green and blue are passed as plain levels.
            ViewHelper.applyLineColor(green, 256, progress * 65536, blue, this.activity.stampImage);
            break;
         case 1:
            int greenLevel = progress * 255 / 100;
            int red = ViewHelper.parseIntText(this.firstChannelView);
            int blueLevel = ViewHelper.parseIntText(this.secondChannelView);
            String greenText = ViewHelper.concatIntString(greenLevel, "");
            this.valueText.setText(greenText);
            this.previewView.setBackgroundColor(Color.rgb(red, greenLevel, blueLevel));
            // Same argument order as mode 0, with the red level read from the first view and the
            // new green level in the first slot.
            ViewHelper.applyLineColor(greenLevel, 256, red * 65536, blueLevel, this.activity.stampImage);
            break;
         default:
            progress = progress * 255 / 100;
            int greenChannel = ViewHelper.parseIntText(this.firstChannelView);
            int redChannel = ViewHelper.parseIntText(this.secondChannelView);
            String blueText = ViewHelper.concatIntString(progress, "");
            this.valueText.setText(blueText);
            this.previewView.setBackgroundColor(Color.rgb(redChannel, greenChannel, progress));
            // Here the first view holds green and the second red, so the slots match the other
            // modes even though the views are swapped.
            ViewHelper.applyLineColor(greenChannel, 256, redChannel * 65536, progress, this.activity.stampImage);
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      // Does nothing in any mode; the drag itself is handled only by onProgressChanged.
      switch(this.mode) {
      case 0:
         return;
      case 1:
         return;
      default:
      }
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      switch(this.mode) {
      case 0:
         return;
      case 1:
         return;
      default:
      }
   }
}
