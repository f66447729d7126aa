package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TodoNom implements Parcelable {

    /**
     * This list has no initializer, so it is null after the no-arg constructor and stays null
     * through a Parcel round trip unless a list is set first.
     */
    private List<TodoComplect> complectList;

    /**
     * The reads mirror writeToParcel field for field. If the two orders drift apart, later fields
     * get each other's bytes.
     */
    protected TodoNom(Parcel in) {
        name = in.readString();
        edenica_izmereniy = in.readString();
        opisanie = in.readString();
        prodaga = in.readDouble();
        sebestoimost = in.readDouble();
        zp_montagnik = in.readDouble();
        colishestvo = in.readDouble();
        idNom = in.readString();
        kratno = in.readDouble();
        shirina = in.readDouble();
        id = in.readString();
        salle = in.readDouble();
        // A Parcel has no boolean type, so ok is stored as one byte. Any value other than 0 reads
        // back as true.
        ok = in.readByte() != 0;
        complectList = in.createTypedArrayList(TodoComplect.CREATOR);
    }

    public static final Creator<TodoNom> CREATOR = new Creator<TodoNom>() {
        @Override
        public TodoNom createFromParcel(Parcel in) {
            return new TodoNom(in);
        }

        @Override
        public TodoNom[] newArray(int size) {
            return new TodoNom[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(edenica_izmereniy);
        dest.writeString(opisanie);
        dest.writeDouble(prodaga);
        dest.writeDouble(sebestoimost);
        dest.writeDouble(zp_montagnik);
        dest.writeDouble(colishestvo);
        dest.writeString(idNom);
        dest.writeDouble(kratno);
        dest.writeDouble(shirina);
        dest.writeString(id);
        dest.writeDouble(salle);
        dest.writeByte((byte) (ok ? 1 : 0));
        dest.writeTypedList(complectList);
    }

    public double getSalle() {
        return salle;
    }

    public void setSalle(double salle) {
        this.salle = salle;
    }


    private String name;
    private String edenica_izmereniy;
    private String opisanie;
    private double prodaga;
    private double sebestoimost;
    private double zp_montagnik;//зарплата монтажника
    private double kratno;
    private double shirina;
    private String id;
    private double salle;


    private double colishestvo;
    private String idNom;

    /**
     * Has no initializer, so it starts false under both public constructors and changes only
     * through setOk or a Parcel.
     */
    private boolean ok;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public TodoNom() {
    }

    public TodoNom(String name, String edenica, List<TodoComplect> list, double colishestvo, double kratno, String id, double sebestoimost) {
        this.name = name;
        this.edenica_izmereniy = edenica;
        this.complectList = list;
        this.colishestvo = colishestvo;
        this.kratno = kratno;
        this.id = id;
        this.sebestoimost = sebestoimost;
    }

    /**
     * Returns the stored list itself. It may be null if the object was made with the no-arg
     * constructor.
     */
    public List<TodoComplect> getComplectList() {
        return complectList;
    }

    public void setComplectList(List<TodoComplect> complectList) {
        this.complectList = complectList;
    }

    public double getShirina() {
        return shirina;
    }

    public void setShirina(double shirina) {
        this.shirina = shirina;
    }

    public double getKratno() {
        return kratno;
    }

    public void setKratno(double kratno) {
        this.kratno = kratno;
    }

    public String getIdNom() {
        return idNom;
    }

    public void setIdNom(String idNom) {
        this.idNom = idNom;
    }


    public double getColishestvo() {
        return colishestvo;
    }

    public void setColishestvo(double colishestvo) {
        this.colishestvo = colishestvo;
    }

    public double getZp_montagnik() {
        return zp_montagnik;
    }

    public void setZp_montagnik(double zp_montagnik) {
        this.zp_montagnik = zp_montagnik;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public double getProdaga() {
        return prodaga;
    }

    public void setProdaga(double prodaga) {
        this.prodaga = prodaga;
    }

    public double getSebestoimost() {
        return sebestoimost;
    }

    public void setSebestoimost(double sebestoimost) {
        this.sebestoimost = sebestoimost;
    }

    public String getEdenica_izmereniy() {
        return edenica_izmereniy;
    }

    public void setEdenica_izmereniy(String edenica_izmereniy) {
        this.edenica_izmereniy = edenica_izmereniy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
