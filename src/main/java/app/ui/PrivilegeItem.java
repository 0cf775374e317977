package app.ui;

public final class PrivilegeItem {

    public int year;
    public String type;
    public int id;
    public int triyear;
    public int ever;
    public String introd;
    public String endTime;
    public int month;
    public int halfYear;

}
