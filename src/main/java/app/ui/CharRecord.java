/*
 * Immutable, serializable record holding five strings and an integer count, all set once in the
 * constructor.
 */
package app.ui;

import java.io.Serializable;

/**
 * 可序列化的记录实体。
 */
public final class CharRecord implements Serializable {

    /**
     * Fields are public and final, so callers read them directly.
     */
    public final String text;
    public final String label;
    public final String source;
    public final String extra;
    public final String meta;
    public final int count;

    public CharRecord(String text, String label, String source, String extra, String meta, int count) {
        this.text = text;
        this.label = label;
        this.source = source;
        this.extra = extra;
        this.meta = meta;
        this.count = count;
    }
}
