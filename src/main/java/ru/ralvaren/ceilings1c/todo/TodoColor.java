package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Canvas (полотно) of the catalog with its colour, texture and prices. It is stored in the
 * database under company/&lt;id&gt;/polotna/color and inside every ceiling, so it keeps a no-argument
 * constructor and a getter and setter for each field.
 * <p>
 * The "TodoColor" preference is written from a TodoNamenklatura and read back with Gson into this
 * class, and Gson matches JSON keys to field names. The shared fields (name, id, cod_1c, prodaga,
 * sebestoimost, zp_montagnik, salle, procentDop, procentMont, shirina, color) must therefore keep
 * the names they have in TodoNamenklatura.
 */
public class TodoColor implements Parcelable {

    private String id;
    private String name;
    private String factura; // наименование фактуры
    private String id_factura; // ID фактуры-родителя, "0" - корень
    /**
     * polotno and otrez are markers that may be null: polotno set and otrez null means the canvas
     * is billed by the cut area instead of the ceiling area.
     */
    private String polotno;
    private String otrez;
    private String montagOtdelno; // не null - монтаж считается отдельно по cenaMontaga
    private String cod_1c; //  код из 1С
    private String shirinaPolotna;
    private double prodaga; // цена продажи
    private double sebestoimost; // себестоимость
    private double zp_montagnik;//зарплата монтажника
    private double salle; // скидка, %
    private double cenaDiler;
    private double cenaMontaga;
    private double cenaOtrez;
    private double procentMont; // зарплата монтажника в % от цены, 0 - по zp_montagnik
    private double procentDop; // наценка, %
    private int color;
    private int shirina;

    public TodoColor() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoColor(Parcel in) {
        id = in.readString();
        name = in.readString();
        factura = in.readString();
        id_factura = in.readString();
        polotno = in.readString();
        otrez = in.readString();
        montagOtdelno = in.readString();
        cod_1c = in.readString();
        shirinaPolotna = in.readString();
        prodaga = in.readDouble();
        sebestoimost = in.readDouble();
        zp_montagnik = in.readDouble();
        salle = in.readDouble();
        cenaDiler = in.readDouble();
        cenaMontaga = in.readDouble();
        cenaOtrez = in.readDouble();
        procentMont = in.readDouble();
        procentDop = in.readDouble();
        color = in.readInt();
        shirina = in.readInt();
    }

    public static final Creator<TodoColor> CREATOR = new Creator<TodoColor>() {
        @Override
        public TodoColor createFromParcel(Parcel in) {
            return new TodoColor(in);
        }

        @Override
        public TodoColor[] newArray(int size) {
            return new TodoColor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(factura);
        dest.writeString(id_factura);
        dest.writeString(polotno);
        dest.writeString(otrez);
        dest.writeString(montagOtdelno);
        dest.writeString(cod_1c);
        dest.writeString(shirinaPolotna);
        dest.writeDouble(prodaga);
        dest.writeDouble(sebestoimost);
        dest.writeDouble(zp_montagnik);
        dest.writeDouble(salle);
        dest.writeDouble(cenaDiler);
        dest.writeDouble(cenaMontaga);
        dest.writeDouble(cenaOtrez);
        dest.writeDouble(procentMont);
        dest.writeDouble(procentDop);
        dest.writeInt(color);
        dest.writeInt(shirina);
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

    public String getFactura() {
        return factura;
    }

    public void setFactura(String factura) {
        this.factura = factura;
    }

    public String getId_factura() {
        return id_factura;
    }

    public void setId_factura(String id_factura) {
        this.id_factura = id_factura;
    }

    public String getPolotno() {
        return polotno;
    }

    public void setPolotno(String polotno) {
        this.polotno = polotno;
    }

    public String getOtrez() {
        return otrez;
    }

    public void setOtrez(String otrez) {
        this.otrez = otrez;
    }

    public String getMontagOtdelno() {
        return montagOtdelno;
    }

    public void setMontagOtdelno(String montagOtdelno) {
        this.montagOtdelno = montagOtdelno;
    }

    public String getCod_1c() {
        return cod_1c;
    }

    public void setCod_1c(String cod_1c) {
        this.cod_1c = cod_1c;
    }

    public String getShirinaPolotna() {
        return shirinaPolotna;
    }

    public void setShirinaPolotna(String shirinaPolotna) {
        this.shirinaPolotna = shirinaPolotna;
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

    public double getSalle() {
        return salle;
    }

    public void setSalle(double salle) {
        this.salle = salle;
    }

    public double getCenaDiler() {
        return cenaDiler;
    }

    public void setCenaDiler(double cenaDiler) {
        this.cenaDiler = cenaDiler;
    }

    public double getCenaMontaga() {
        return cenaMontaga;
    }

    public void setCenaMontaga(double cenaMontaga) {
        this.cenaMontaga = cenaMontaga;
    }

    public double getCenaOtrez() {
        return cenaOtrez;
    }

    public void setCenaOtrez(double cenaOtrez) {
        this.cenaOtrez = cenaOtrez;
    }

    public double getProcentMont() {
        return procentMont;
    }

    public void setProcentMont(double procentMont) {
        this.procentMont = procentMont;
    }

    public double getProcentDop() {
        return procentDop;
    }

    public void setProcentDop(double procentDop) {
        this.procentDop = procentDop;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getShirina() {
        return shirina;
    }

    public void setShirina(int shirina) {
        this.shirina = shirina;
    }
}
