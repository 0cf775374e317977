/*
 * Immutable value holder with eleven text fields and two int fields, all set once by the
 * constructor.
 */
package app.ui;

public final class ShareRecord {
    public final String code;
    public final String name;
    public final String address;
    public final String phone;
    public final String email;
    public final String fax;
    public final String remark;
    public final String note;
    public final String city;
    public final String province;
    public final String zipCode;
    public final int type;
    public final int count;
    /**
     * Argument order differs from field order: zipCode comes after remark, and count comes before
     * type. Callers must pass values in constructor order, not field order.
     */
    public ShareRecord(String code, String name, String address, String phone, String email,
                       String fax, String remark, String zipCode, String note, String city,
                       String province, int count, int type) {
        super();
        this.code = code;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.fax = fax;
        this.remark = remark;
        this.zipCode = zipCode;
        this.note = note;
        this.city = city;
        this.province = province;
        this.count = count;
        this.type = type;
    }
}
