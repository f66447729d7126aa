package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an estimate. edenica tells the kind of row: "zagalovok" is a header, "summa" is a
 * total whose amount is prodaga, anything else ("m2", "шт." ...) is an item. A header named
 * "parametr" carries the room totals it, itS, itMat and itMont, and its dil is the dealer total.
 * The row travels in Parcels and, inside TodoSmeta, in the database, so every field has a getter
 * and a setter.
 */
public class TodoNam implements Parcelable {

    private String name;
    private String edenica; // "zagalovok", "summa" или единица измерения
    private double prodaga; // цена продажи за единицу, в строке "summa" сама сумма
    private double sebestoimost; // себестоимость материала за единицу
    private double zp_montagnik;//зарплата монтажника за единицу
    private double dil; // дилерская цена за единицу
    private double colishestvo; // количество или площадь
    private int poz; // номер строки
    private String id; // ID потолка (полотно) или номенклатуры
    private double krat; // кратность
    private double salle; // скидка на строку, %
    private double colMont; // площадь для зарплаты монтажника (без вырезов), 0 - брать colishestvo
    private double it; // итоги помещения в строке "parametr": продажа
    private double itS; // себестоимость (материал + монтаж)
    private double itMat; // материал
    private double itMont; // монтаж

    public TodoNam() {
    }

    /**
     * Header or empty row: only name and kind.
     */
    public TodoNam(String name, String edenica) {
        this.name = name;
        this.edenica = edenica;
    }

    /**
     * Total row: the amount goes to prodaga.
     */
    public TodoNam(String name, String edenica, double prodaga) {
        this.name = name;
        this.edenica = edenica;
        this.prodaga = prodaga;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double colishestvo, String edenica, int poz) {
        this.name = name;
        this.prodaga = prodaga;
        this.sebestoimost = sebestoimost;
        this.zp_montagnik = zp_montagnik;
        this.colishestvo = colishestvo;
        this.edenica = edenica;
        this.poz = poz;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double colishestvo, String edenica, int poz, String id) {
        this(name, prodaga, sebestoimost, zp_montagnik, colishestvo, edenica, poz);
        this.id = id;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double colishestvo, String edenica, int poz, String id, double krat) {
        this(name, prodaga, sebestoimost, zp_montagnik, colishestvo, edenica, poz, id);
        this.krat = krat;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double colishestvo, String edenica, int poz, String id, double krat, double salle) {
        this(name, prodaga, sebestoimost, zp_montagnik, colishestvo, edenica, poz, id, krat);
        this.salle = salle;
    }

    /**
     * colMont is the area the installer is paid for, the area minus the cutouts.
     */
    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double colishestvo, String edenica, int poz, double colMont, String id) {
        this(name, prodaga, sebestoimost, zp_montagnik, colishestvo, edenica, poz, id);
        this.colMont = colMont;
    }

    /**
     * Same as the constructor with colMont above except that the fifth argument is the dealer
     * price dil, followed by the quantity.
     */
    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double dil, double colishestvo, String edenica, int poz, String id) {
        this(name, prodaga, sebestoimost, zp_montagnik, colishestvo, edenica, poz, id);
        this.dil = dil;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double dil, double colishestvo, String edenica, int poz, String id, double krat) {
        this(name, prodaga, sebestoimost, zp_montagnik, dil, colishestvo, edenica, poz, id);
        this.krat = krat;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double dil, double colishestvo, String edenica, int poz, String id, double krat, double salle) {
        this(name, prodaga, sebestoimost, zp_montagnik, dil, colishestvo, edenica, poz, id, krat);
        this.salle = salle;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double dil, double colishestvo, String edenica, int poz, double colMont, String id) {
        this(name, prodaga, sebestoimost, zp_montagnik, dil, colishestvo, edenica, poz, id);
        this.colMont = colMont;
    }

    public TodoNam(String name, double prodaga, double sebestoimost, double zp_montagnik, double dil, double colishestvo, String edenica, int poz, double colMont, String id, double salle) {
        this(name, prodaga, sebestoimost, zp_montagnik, dil, colishestvo, edenica, poz, colMont, id);
        this.salle = salle;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoNam(Parcel in) {
        name = in.readString();
        edenica = in.readString();
        prodaga = in.readDouble();
        sebestoimost = in.readDouble();
        zp_montagnik = in.readDouble();
        dil = in.readDouble();
        colishestvo = in.readDouble();
        poz = in.readInt();
        id = in.readString();
        krat = in.readDouble();
        salle = in.readDouble();
        colMont = in.readDouble();
        it = in.readDouble();
        itS = in.readDouble();
        itMat = in.readDouble();
        itMont = in.readDouble();
    }

    public static final Creator<TodoNam> CREATOR = new Creator<TodoNam>() {
        @Override
        public TodoNam createFromParcel(Parcel in) {
            return new TodoNam(in);
        }

        @Override
        public TodoNam[] newArray(int size) {
            return new TodoNam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(edenica);
        dest.writeDouble(prodaga);
        dest.writeDouble(sebestoimost);
        dest.writeDouble(zp_montagnik);
        dest.writeDouble(dil);
        dest.writeDouble(colishestvo);
        dest.writeInt(poz);
        dest.writeString(id);
        dest.writeDouble(krat);
        dest.writeDouble(salle);
        dest.writeDouble(colMont);
        dest.writeDouble(it);
        dest.writeDouble(itS);
        dest.writeDouble(itMat);
        dest.writeDouble(itMont);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEdenica() {
        return edenica;
    }

    public void setEdenica(String edenica) {
        this.edenica = edenica;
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

    public double getZp_montagnik() {
        return zp_montagnik;
    }

    public void setZp_montagnik(double zp_montagnik) {
        this.zp_montagnik = zp_montagnik;
    }

    public double getDil() {
        return dil;
    }

    public void setDil(double dil) {
        this.dil = dil;
    }

    public double getColishestvo() {
        return colishestvo;
    }

    public void setColishestvo(double colishestvo) {
        this.colishestvo = colishestvo;
    }

    public int getPoz() {
        return poz;
    }

    public void setPoz(int poz) {
        this.poz = poz;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getKrat() {
        return krat;
    }

    public void setKrat(double krat) {
        this.krat = krat;
    }

    public double getSalle() {
        return salle;
    }

    public void setSalle(double salle) {
        this.salle = salle;
    }

    public double getColMont() {
        return colMont;
    }

    public void setColMont(double colMont) {
        this.colMont = colMont;
    }

    public double getIt() {
        return it;
    }

    public void setIt(double it) {
        this.it = it;
    }

    public double getItS() {
        return itS;
    }

    public void setItS(double itS) {
        this.itS = itS;
    }

    public double getItMat() {
        return itMat;
    }

    public void setItMat(double itMat) {
        this.itMat = itMat;
    }

    public double getItMont() {
        return itMont;
    }

    public void setItMont(double itMont) {
        this.itMont = itMont;
    }
}
