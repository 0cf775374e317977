package app.ui;

public final class CharEntry {

    public int code;
    public String title;
    public int typeId;
    public int state;
    public int flag;
    public String pinyin;
    public String meaning;
    public int sortKey;
    public int pageNumber;

}
