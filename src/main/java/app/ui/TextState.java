/*
 * Holds five public string fields with no behaviour; all start out null.
 */
package app.ui;

public final class TextState {

    public TextState() {
    }

    public String text;
    public String key;
    public String value;
    public String label;
    public String mode;
}
