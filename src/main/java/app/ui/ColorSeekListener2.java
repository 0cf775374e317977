/*
 * Turns a seek bar's progress into one channel of an RGB color and takes the other two channels
 * from text inputs. It then shows the number and a preview swatch, and saves the packed color
 * under the "PinyipinCharColor" preference key. PopupDismissListener2 reads that same key when its
 * popup closes, and that is how the saved color reaches the joint picture. Every progress change
 * writes at once, so the stored color follows the bar while it is dragged.
 */
package app.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvevan.buyanshufa.MyApplication;

public final class ColorSeekListener2 implements SeekBar.OnSeekBarChangeListener {
   /**
    * Picks the channel the bar controls and also which channel each text input supplies; the
    * pairing differs per value.
    */
   public final int channelOrder;
   public final JointPictureFragment activity;
   public final TextView channelInputA;
   public final TextView channelInputB;
   public final TextView previewLabel;
   public final TextView colorPreview;


   /**
    * Only stores references; no view is read until the first progress change.
    */
   public ColorSeekListener2(JointPictureFragment fragment, TextView inputA, TextView inputB, TextView label, TextView preview, int order) {
      this.channelOrder = order;
      this.activity = fragment;
      this.channelInputA = inputA;
      this.channelInputB = inputB;
      this.previewLabel = label;
      this.colorPreview = preview;
   }

   private final void ignoreRedStart(SeekBar seekBar) {
   }

   private final void ignoreRedStop(SeekBar seekBar) {
   }

   private final void ignoreGreenStart(SeekBar seekBar) {
   }

   private final void ignoreGreenStop(SeekBar seekBar) {
   }

   private final void ignoreBlueStart(SeekBar seekBar) {
   }

   private final void ignoreBlueStop(SeekBar seekBar) {
   }

   // The seek bar drives one RGB channel (0 = red, 1 = green, else blue); the other two come from the text inputs.
   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Progress is scaled by 255/100 with integer division, multiplying first, so 50 gives
      // 12750/100 = 127 and 100 gives 255.
      String colorKey = "PinyipinCharColor";
      TextView label;
      String valueText;
      int channelValue;
      switch(this.channelOrder) {
      case 0: {
         channelValue = progress * 255 / 100;
         // In this branch inputA holds green and inputB blue; in the green branch inputA is red,
         // and in the blue branch inputA is green and inputB red.
         int green = ViewHelper.parseIntText(this.channelInputA);
         int blue = ViewHelper.parseIntText(this.channelInputB);
         valueText = ViewHelper.concatIntString(channelValue, "");
         label = this.previewLabel;
         label.setText(valueText);
         this.colorPreview.setBackgroundColor(Color.rgb(channelValue, green, blue));
         // Mode 0 is MODE_PRIVATE; apply() below queues the write asynchronously instead of
         // blocking the UI thread as commit() would.
         SharedPreferences prefs = this.activity.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
         SharedPreferences.Editor editor = prefs.edit();
         String key = AppUtils.prefKey(colorKey);
         // Red enters as red * 65536 with -16777216 (0xFF000000, an opaque alpha byte in Android's
         // ARGB ints) folded in, green with factor 256, and blue as is; for red 127 that third
         // argument is 8323072 - 16777216 = -8454144.
         int packedColor = ViewHelper.multiplyAddSum(green, 256, channelValue * 65536 - 16777216, blue);
         SharedPreferences.Editor updated = editor.putInt(key, packedColor);
         updated.apply();
         break;
      }
      case 1: {
         int green = progress * 255 / 100;
         int red = ViewHelper.parseIntText(this.channelInputA);
         int blue = ViewHelper.parseIntText(this.channelInputB);
         String greenText = ViewHelper.concatIntString(green, "");
         label = this.previewLabel;
         label.setText(greenText);
         this.colorPreview.setBackgroundColor(Color.rgb(red, green, blue));
         SharedPreferences prefs = this.activity.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
         SharedPreferences.Editor editor = prefs.edit();
         String key = AppUtils.prefKey(colorKey);
         // Same argument layout as the red branch, with the bar's value in the green slot.
         int packedColor = ViewHelper.multiplyAddSum(green, 256, red * 65536 - 16777216, blue);
         SharedPreferences.Editor updated = editor.putInt(key, packedColor);
         updated.apply();
         break;
      }
      default: {
         channelValue = progress * 255 / 100;
         int green = ViewHelper.parseIntText(this.channelInputA);
         int red = ViewHelper.parseIntText(this.channelInputB);
         String blueText = ViewHelper.concatIntString(channelValue, "");
         label = this.previewLabel;
         label.setText(blueText);
         this.colorPreview.setBackgroundColor(Color.rgb(red, green, channelValue));
         SharedPreferences prefs = this.activity.getActivity().getSharedPreferences(MyApplication.PREF_NAME, 0);
         SharedPreferences.Editor editor = prefs.edit();
         String key = AppUtils.prefKey(colorKey);
         // The bar's value fills the blue slot, while red and green come from the inputs in their
         // swapped order.
         int packedColor = ViewHelper.multiplyAddSum(green, 256, red * 65536 - 16777216, channelValue);
         SharedPreferences.Editor updated = editor.putInt(key, packedColor);
         updated.apply();
      }
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      switch(this.channelOrder) {
      case 0:
      }

   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      switch(this.channelOrder) {
      case 0:
      }

   }
}
