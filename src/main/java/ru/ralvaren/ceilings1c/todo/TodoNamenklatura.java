package ru.ralvaren.ceilings1c.todo;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.draw.TodoP;

public class TodoNamenklatura implements Parcelable {

    /**
     * Both lists go through the parcel. The initializers give a new object empty lists instead of
     * null, and the Parcel constructor then replaces them with the lists it reads.
     */
    private List<TodoP> pointList = new ArrayList<>();
    private List<TodoComplect> complectList = new ArrayList<>();
    /**
     * These four lists are never written to the parcel. An object rebuilt from a Parcel keeps the
     * empty lists from these initializers, whatever the sending object held.
     */
    private List<Double> listZp = new ArrayList<>();
    private List<Double> listProdaga = new ArrayList<>();
    private List<Double> listDiler = new ArrayList<>();
    private List<Double> listSebest = new ArrayList<>();

    protected TodoNamenklatura(Parcel in) {
        name = in.readString();
        id = in.readString();
        cod_1c = in.readString();
        cod_1c_roditel = in.readString();
        id_razdel = in.readString();
        edenica_izmereniy = in.readString();
        vid_namenklaturi = in.readString();
        categoriy = in.readString();
        opisanie = in.readString();
        bag_zag = in.readString();
        prodaga = in.readDouble();
        sebestoimost = in.readDouble();
        zp_montagnik = in.readDouble();
        colishestvo = in.readDouble();
        diler = in.readDouble();
        obId = in.readString();
        ceilId = in.readString();
        image = in.readInt();
        tip = in.readString();
        idNom = in.readString();
        pointList = in.createTypedArrayList(TodoP.CREATOR);
        color = in.readInt();
        kratno = in.readDouble();
        shirina = in.readDouble();
        complectList = in.createTypedArrayList(TodoComplect.CREATOR);
        procentMont = in.readDouble();
        gradus = in.readDouble();
        procentDop = in.readDouble();
        salle = in.readDouble();
    }

    /**
     * The Android framework finds this static field by its name, CREATOR, when it rebuilds objects
     * from a Parcel. It must stay public, static and final, and keep that name.
     */
    public static final Creator<TodoNamenklatura> CREATOR = new Creator<TodoNamenklatura>() {
        @Override
        public TodoNamenklatura createFromParcel(Parcel in) {
            // Hands the whole read to the protected constructor, so the field order is kept in
            // that one place.
            return new TodoNamenklatura(in);
        }

        @Override
        public TodoNamenklatura[] newArray(int size) {
            // Only allocates the array, with every slot null. The framework fills the slots
            // itself.
            return new TodoNamenklatura[size];
        }
    };

    /**
     * Sets only the name. Strings stay null, numbers stay 0, and the lists stay the empty lists
     * from the initializers.
     */
    public TodoNamenklatura(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor or another special
        // object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(cod_1c);
        dest.writeString(cod_1c_roditel);
        dest.writeString(id_razdel);
        dest.writeString(edenica_izmereniy);
        dest.writeString(vid_namenklaturi);
        dest.writeString(categoriy);
        dest.writeString(opisanie);
        dest.writeString(bag_zag);
        dest.writeDouble(prodaga);
        dest.writeDouble(sebestoimost);
        dest.writeDouble(zp_montagnik);
        dest.writeDouble(colishestvo);
        dest.writeDouble(diler);
        dest.writeString(obId);
        dest.writeString(ceilId);
        dest.writeInt(image);
        dest.writeString(tip);
        dest.writeString(idNom);
        dest.writeTypedList(pointList);
        dest.writeInt(color);
        dest.writeDouble(kratno);
        dest.writeDouble(shirina);
        dest.writeTypedList(complectList);
        dest.writeDouble(procentMont);
        dest.writeDouble(gradus);
        dest.writeDouble(procentDop);
        dest.writeDouble(salle);
    }

    private String name; // наименование номенклатуры
    private String id; //  ID номенклатуры
    private String cod_1c; //  код из 1С
    private String id_razdel; // ID раздела номенклатуры (ссылка на вышестоящий уровень)
    private String cod_1c_roditel; // код 1с из родительского раздела
    private String edenica_izmereniy; // единица измерения
    private String vid_namenklaturi; // вид номенклатуры
    private String categoriy; // категория
    private String opisanie; // описание
    private String bag_zag; // наименование БАГ_ЗАГ
    private double prodaga; // цена продажи
    private double sebestoimost; // себестоимость

    private double zp_montagnik;//зарплата монтажника
    private double colishestvo; // количество единиц (сколько единиц надо)

    private double diler;// дилерская
    private String obId;
    private String ceilId;// ID потолка
    private  int image;
    private double gradus;
    private double procentDop;
    private String tip;
    private String idNom;
    private int color;
    private double kratno;
    private double shirina;
    private double procentMont;
    private double salle;

    /**
     * Package-private and left out of the parcel. After crossing a Parcel it is null and must be
     * set again.
     */
    Drawable drawable;


    public double getGradus() {
        return gradus;
    }

    public void setGradus(double gradus) {
        this.gradus = gradus;
    }

    public double getProcentDop() {
        return procentDop;
    }

    public void setProcentDop(double procentDop) {
        this.procentDop = procentDop;
    }

    public double getProcentMont() {
        return procentMont;
    }

    public void setProcentMont(double procentMont) {
        this.procentMont = procentMont;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Each list getter returns the stored list itself, not a copy, so a caller who changes it
     * changes this object.
     */
    public List<Double> getListZp() {
        return listZp;
    }

    /**
     * Each list setter stores the caller's reference. Later changes on either side are seen by
     * both, and passing null here makes the matching getter return null.
     */
    public void setListZp(List<Double> listZp) {
        this.listZp = listZp;
    }

    public List<Double> getListProdaga() {
        return listProdaga;
    }

    public void setListProdaga(List<Double> listProdaga) {
        this.listProdaga = listProdaga;
    }

    public List<Double> getListDiler() {
        return listDiler;
    }

    public void setListDiler(List<Double> listDiler) {
        this.listDiler = listDiler;
    }

    public List<Double> getListSebest() {
        return listSebest;
    }

    public void setListSebest(List<Double> listSebest) {
        this.listSebest = listSebest;
    }

    public double getSalle() {
        return salle;
    }

    public void setSalle(double salle) {
        this.salle = salle;
    }

    /**
     * Returns the live list that writeToParcel sends, so elements added here travel with the
     * object.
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

    public double getDiler() {
        return diler;
    }

    public void setDiler(double diler) {
        this.diler = diler;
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<TodoP> getPointList() {
        return pointList;
    }

    public void setPointList(List<TodoP> pointList) {
        this.pointList = pointList;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /**
     * Leaves every field at its default, name included. Only the lists start non-null.
     */
    public TodoNamenklatura() {
    }


    public String getObId() {
        return obId;
    }

    public void setObId(String obId) {
        this.obId = obId;
    }

    public String getCeilId() {
        return ceilId;
    }

    public void setCeilId(String ceilId) {
        this.ceilId = ceilId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCod_1c() {
        return cod_1c;
    }

    public void setCod_1c(String cod_1c) {
        this.cod_1c = cod_1c;
    }

    public String getCod_1c_roditel() {
        return cod_1c_roditel;
    }

    public void setCod_1c_roditel(String cod_1c_roditel) {
        this.cod_1c_roditel = cod_1c_roditel;
    }

    public String getId_razdel() {
        return id_razdel;
    }

    public void setId_razdel(String id_razdel) {
        this.id_razdel = id_razdel;
    }

    public String getEdenica_izmereniy() {
        return edenica_izmereniy;
    }

    public void setEdenica_izmereniy(String edenica_izmereniy) {
        this.edenica_izmereniy = edenica_izmereniy;
    }

    public String getVid_namenklaturi() {
        return vid_namenklaturi;
    }

    public void setVid_namenklaturi(String vid_namenklaturi) {
        this.vid_namenklaturi = vid_namenklaturi;
    }

    public String getCategoriy() {
        return categoriy;
    }

    public void setCategoriy(String categoriy) {
        this.categoriy = categoriy;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public String getBag_zag() {
        return bag_zag;
    }

    public void setBag_zag(String bag_zag) {
        this.bag_zag = bag_zag;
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

}
