/*
 * Holds one row of mostly string fields plus three doubles (sUroven, cena, itogo) and copies it
 * through an Android Parcel. The reading constructor and writeToParcel both follow the field
 * declaration order: twenty values in all, with the doubles in positions six, twelve and thirteen.
 * Two swapped string calls would exchange values without any error. A misplaced double call would
 * throw the later fields out of step. Values such as width and uglov stay as text, and nothing
 * here parses or checks them.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoGsonCeiling implements Parcelable {
    private String id;
    private String room;
    private String width;
    private String polotno;
    private String factura;
    /**
     * Being a double, unlike its text neighbours, it is parcelled with writeDouble and defaults to
     * 0.0 rather than null when never set.
     */
    private double sUroven;
    private String uglov;
    private String shov;
    private String kriv;
    private String krivvirez;
    private String ugolVirez;
    private double cena;
    private double itogo;
    private String zakaz;
    private String s;
    private String p;
    private String sUs;
    private String pUs;
    private String sVirez;
    private String pVr;

    /**
     * Leaves every string null and every double at 0.0 until the setters fill them.
     */
    public TodoGsonCeiling() {
    }

    /**
     * Each read call here must match both the type and the position of its write call in
     * writeToParcel.
     */
    protected TodoGsonCeiling(Parcel in) {
        id = in.readString();
        room = in.readString();
        width = in.readString();
        polotno = in.readString();
        factura = in.readString();
        sUroven = in.readDouble();
        uglov = in.readString();
        shov = in.readString();
        kriv = in.readString();
        krivvirez = in.readString();
        ugolVirez = in.readString();
        cena = in.readDouble();
        itogo = in.readDouble();
        zakaz = in.readString();
        s = in.readString();
        p = in.readString();
        sUs = in.readString();
        pUs = in.readString();
        sVirez = in.readString();
        pVr = in.readString();
    }

    public static final Creator<TodoGsonCeiling> CREATOR = new Creator<TodoGsonCeiling>() {
        @Override
        public TodoGsonCeiling createFromParcel(Parcel in) {
            return new TodoGsonCeiling(in);
        }

        @Override
        public TodoGsonCeiling[] newArray(int size) {
            return new TodoGsonCeiling[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(room);
        dest.writeString(width);
        dest.writeString(polotno);
        dest.writeString(factura);
        dest.writeDouble(sUroven);
        dest.writeString(uglov);
        dest.writeString(shov);
        dest.writeString(kriv);
        dest.writeString(krivvirez);
        dest.writeString(ugolVirez);
        dest.writeDouble(cena);
        dest.writeDouble(itogo);
        dest.writeString(zakaz);
        dest.writeString(s);
        dest.writeString(p);
        dest.writeString(sUs);
        dest.writeString(pUs);
        dest.writeString(sVirez);
        dest.writeString(pVr);
    }

    public void setZakaz(String zakaz) {
        this.zakaz = zakaz;
    }

    public String getZakaz() {
        return zakaz;
    }

    public String getFactura() {
        return factura;
    }

    public  void setFactura(String factura){
        this.factura = factura;
    }

    public String getKriv() {
        return kriv;
    }

    public void setKriv(String kriv) {
        this.kriv = kriv;
    }

    public String getKrivvirez() {
        return krivvirez;
    }

    public void setKrivvirez(String krivvirez) {
        this.krivvirez = krivvirez;
    }

    public String getUgolVirez() {
        return ugolVirez;
    }

    public void setUgolVirez(String ugolVirez) {
        this.ugolVirez = ugolVirez;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public double getItogo() {
        return itogo;
    }

    /**
     * Stores the value as given; it is never recalculated from cena or any other field, so callers
     * must keep the two consistent.
     */
    public void setItogo(double itogo) {
        this.itogo = itogo;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    /**
     * The accessor names keep the field's lower-case first letter, so sUs is reached through
     * getsUs and setsUs rather than getSUs.
     */
    public String getsUs() {
        return sUs;
    }

    public void setsUs(String sUs) {
        this.sUs = sUs;
    }

    public String getpUs() {
        return pUs;
    }

    public void setpUs(String pUs) {
        this.pUs = pUs;
    }

    public String getsVirez() {
        return sVirez;
    }

    public void setsVirez(String sVirez) {
        this.sVirez = sVirez;
    }

    public String getpVr() {
        return pVr;
    }

    public void setpVr(String pVr) {
        this.pVr = pVr;
    }

    public double getsUroven() {
        return sUroven;
    }

    public void setsUroven(double sUroven) {
        this.sUroven = sUroven;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getPolotno() {
        return polotno;
    }

    public void setPolotno(String polotno) {
        this.polotno = polotno;
    }

    public String getUglov() {
        return uglov;
    }

    public void setUglov(String uglov) {
        this.uglov = uglov;
    }

    public String getShov() {
        return shov;
    }

    public void setShov(String shov) {
        this.shov = shov;
    }
}
