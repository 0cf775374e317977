/*
 * Input filter that accepts an edit only when every inserted character lies in a CJK ideograph
 * block or a CJK, general or half/full-width punctuation block.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class CjkInputFilter implements  InputFilter {

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {

        // A single char outside these six blocks rejects the whole insertion: returning "" drops
        // it, null keeps it as typed. Pasting "ab" plus an ideograph inserts nothing, and
        // deletions (start == end) always pass.
        for (int i = start; i < end; i++) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(source.charAt(i));
            if (!(unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            )) {
                return "";
            }
        }
        return null;
    }
}
