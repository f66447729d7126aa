/*
 * Holds a large flat set of values (ids and names, a company, several longs, doubles, ints,
 * strings and booleans) and implements Parcelable so one instance can be passed whole between
 * Android components. Four constructors set small subsets and leave the rest null, zero or false
 * for the setters. The Parcel constructor and writeToParcel mirror each other field by field, in
 * an order that differs from the field declarations. Any change must therefore follow the parcel
 * order and be made in both methods.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoUser implements Parcelable {
    private String id;
    private String name;
    private String tip;
    private String company;
    private long date;
    private long time;
    private long dopLong;
    private long ateStart;
    private double summa;
    private double dopSumma;
    private double dopSumma1;
    private double dopSumma2;
    private int col;
    private int colDop;
    private int colDop1;
    private int colDop2;
    private int colDop23;
    private String dopString;
    private String dopString1;
    private String dopString2;
    private String phone;
    private String email;
    private boolean dopBoolean2;
    private boolean dopBoolean3;
    private boolean setevayBoolean;
    private String status;
    private boolean pokaz;
    private String dillerId;
    private String dillerName;
    private String proizId;
    private String proizName;
    private boolean proizOk;

    /**
     * Sets six fields; everything else, dopLong included, stays at its default.
     */
    public TodoUser(String name, String email, String id, String status, boolean pokaz, long date) {
        this.name = name;
        this.email = email;
        this.id = id;
        this.status = status;
        this.pokaz = pokaz;
        this.date = date;
    }

    /**
     * Same as the six-argument constructor, but also sets dopLong; a call with a seventh long
     * argument picks this one.
     */
    public TodoUser(String name, String email, String id, String status, boolean pokaz, long date, long dopLong) {
        this.name = name;
        this.email = email;
        this.id = id;
        this.status = status;
        this.pokaz = pokaz;
        this.date = date;
        this.dopLong = dopLong;
    }

    /**
     * Leaves every field null, zero or false; it is used together with the setters.
     */
    public TodoUser() {
    }

    /**
     * Sets only name, email and id; status stays null and pokaz stays false.
     */
    public TodoUser(String name, String email, String id) {
        this.name = name;
        this.email = email;
        this.id = id;
    }

    public long getAteStart() {
        return ateStart;
    }

    public void setAteStart(long ateStart) {
        this.ateStart = ateStart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDopLong() {
        return dopLong;
    }

    public void setDopLong(long dopLong) {
        this.dopLong = dopLong;
    }

    public double getSumma() {
        return summa;
    }

    public void setSumma(double summa) {
        this.summa = summa;
    }

    public double getDopSumma() {
        return dopSumma;
    }

    public void setDopSumma(double dopSumma) {
        this.dopSumma = dopSumma;
    }

    public double getDopSumma1() {
        return dopSumma1;
    }

    public void setDopSumma1(double dopSumma1) {
        this.dopSumma1 = dopSumma1;
    }

    public double getDopSumma2() {
        return dopSumma2;
    }

    public void setDopSumma2(double dopSumma2) {
        this.dopSumma2 = dopSumma2;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getColDop() {
        return colDop;
    }

    public void setColDop(int colDop) {
        this.colDop = colDop;
    }

    public int getColDop1() {
        return colDop1;
    }

    public void setColDop1(int colDop1) {
        this.colDop1 = colDop1;
    }

    public int getColDop2() {
        return colDop2;
    }

    public void setColDop2(int colDop2) {
        this.colDop2 = colDop2;
    }

    public int getColDop23() {
        return colDop23;
    }

    public void setColDop23(int colDop23) {
        this.colDop23 = colDop23;
    }

    public String getDopString() {
        return dopString;
    }

    public void setDopString(String dopString) {
        this.dopString = dopString;
    }

    public String getDopString1() {
        return dopString1;
    }

    public void setDopString1(String dopString1) {
        this.dopString1 = dopString1;
    }

    public String getDopString2() {
        return dopString2;
    }

    public void setDopString2(String dopString2) {
        this.dopString2 = dopString2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDopBoolean2() {
        return dopBoolean2;
    }

    public void setDopBoolean2(boolean dopBoolean2) {
        this.dopBoolean2 = dopBoolean2;
    }

    public boolean isDopBoolean3() {
        return dopBoolean3;
    }

    public void setDopBoolean3(boolean dopBoolean3) {
        this.dopBoolean3 = dopBoolean3;
    }

    public boolean isSetevayBoolean() {
        return setevayBoolean;
    }

    public void setSetevayBoolean(boolean setevayBoolean) {
        this.setevayBoolean = setevayBoolean;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPokaz() {
        return pokaz;
    }

    public void setPokaz(boolean pokaz) {
        this.pokaz = pokaz;
    }

    public String getDillerId() {
        return dillerId;
    }

    public void setDillerId(String dillerId) {
        this.dillerId = dillerId;
    }

    public String getDillerName() {
        return dillerName;
    }

    public void setDillerName(String dillerName) {
        this.dillerName = dillerName;
    }

    public String getProizId() {
        return proizId;
    }

    public void setProizId(String proizId) {
        this.proizId = proizId;
    }

    public String getProizName() {
        return proizName;
    }

    public void setProizName(String proizName) {
        this.proizName = proizName;
    }

    public boolean isProizOk() {
        return proizOk;
    }

    public void setProizOk(boolean proizOk) {
        this.proizOk = proizOk;
    }

    /**
     * The read order is four strings, four longs, four doubles, five ints, six strings, four
     * booleans, four strings and one boolean. It must equal the write order in writeToParcel
     * exactly.
     */
    protected TodoUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        tip = in.readString();
        company = in.readString();
        date = in.readLong();
        time = in.readLong();
        dopLong = in.readLong();
        ateStart = in.readLong();
        summa = in.readDouble();
        dopSumma = in.readDouble();
        dopSumma1 = in.readDouble();
        dopSumma2 = in.readDouble();
        col = in.readInt();
        colDop = in.readInt();
        colDop1 = in.readInt();
        colDop2 = in.readInt();
        colDop23 = in.readInt();
        dopString = in.readString();
        dopString1 = in.readString();
        dopString2 = in.readString();
        phone = in.readString();
        email = in.readString();
        // status is read here, before the booleans, although it is declared after them. This
        // matches writeToParcel and must continue to.
        status = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads as true. writeToParcel
        // writes only 1 or 0.
        pokaz = in.readByte() != 0;
        dopBoolean2 = in.readByte() != 0;
        dopBoolean3 = in.readByte() != 0;
        setevayBoolean = in.readByte() != 0;
        // dillerId through proizName come after all four booleans. A new field appended at the end
        // of both methods leaves every earlier position unchanged.
        dillerId = in.readString();
        dillerName = in.readString();
        proizId = in.readString();
        proizName = in.readString();
        // proizOk is a fifth boolean, but it sits at the very end, apart from the other four,
        // because the write side puts it there.
        proizOk = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must pair with the read at the same position in the Parcel constructor. A
        // type mismatch, such as a long written where an int is read, misaligns every later field,
        // not just one.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tip);
        dest.writeString(company);
        dest.writeLong(date);
        dest.writeLong(time);
        dest.writeLong(dopLong);
        dest.writeLong(ateStart);
        dest.writeDouble(summa);
        dest.writeDouble(dopSumma);
        dest.writeDouble(dopSumma1);
        dest.writeDouble(dopSumma2);
        dest.writeInt(col);
        dest.writeInt(colDop);
        dest.writeInt(colDop1);
        dest.writeInt(colDop2);
        dest.writeInt(colDop23);
        dest.writeString(dopString);
        dest.writeString(dopString1);
        dest.writeString(dopString2);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(status);
        // A boolean is written as (byte) 1 for true and 0 for false, and the constructor restores
        // it with != 0.
        dest.writeByte((byte) (pokaz ? 1 : 0));
        dest.writeByte((byte) (dopBoolean2 ? 1 : 0));
        dest.writeByte((byte) (dopBoolean3 ? 1 : 0));
        dest.writeByte((byte) (setevayBoolean ? 1 : 0));
        dest.writeString(dillerId);
        dest.writeString(dillerName);
        dest.writeString(proizId);
        dest.writeString(proizName);
        dest.writeByte((byte) (proizOk ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by the name CREATOR and uses it to rebuild instances through
     * the protected Parcel constructor.
     */
    public static final Creator<TodoUser> CREATOR = new Creator<TodoUser>() {
        @Override
        public TodoUser createFromParcel(Parcel in) {
            return new TodoUser(in);
        }

        @Override
        public TodoUser[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new TodoUser[size];
        }
    };
}
