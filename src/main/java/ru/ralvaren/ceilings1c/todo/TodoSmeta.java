package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoSmeta implements Parcelable {
    private String name;
    private String logo;
    private String left;
    private String right;
    private String nomer;
    private String one;
    private String two;
    private String three;
    private String four;
    private String fife;
    private String six;
    private String avans;
    private String ostatok;
    private String koplata;
    private String skidka;
    private String dopskidka;
    private String itogo;
    private String nasummu;
    private String uslugimater;
    private String sushetomskidki;
    private String polotna;
    private String obshaypoloten;
    private String netdannih;
    private String pomeshenie;
    /**
     * Starts empty so items can be added straight away through getList, which returns this same
     * list.
     */
    private List<TodoNam> list=new ArrayList<>();

    /**
     * Leaves all strings null; values arrive through setters, setTodo or the Parcel constructor.
     */
    public TodoSmeta(){

    }

    protected TodoSmeta(Parcel in) {
        name = in.readString();
        logo = in.readString();
        left = in.readString();
        right = in.readString();
        nomer = in.readString();
        one = in.readString();
        two = in.readString();
        three = in.readString();
        four = in.readString();
        fife = in.readString();
        six = in.readString();
        avans = in.readString();
        ostatok = in.readString();
        koplata = in.readString();
        skidka = in.readString();
        dopskidka = in.readString();
        itogo = in.readString();
        nasummu = in.readString();
        uslugimater = in.readString();
        sushetomskidki = in.readString();
        polotna = in.readString();
        obshaypoloten = in.readString();
        netdannih = in.readString();
        pomeshenie = in.readString();
        // A null list set through setList(null) is read back as null rather than as an empty list.
        list = in.createTypedArrayList(TodoNam.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getNomer() {
        return nomer;
    }

    public void setNomer(String nomer) {
        this.nomer = nomer;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getThree() {
        return three;
    }

    public void setThree(String three) {
        this.three = three;
    }

    public String getFour() {
        return four;
    }

    public void setFour(String four) {
        this.four = four;
    }

    public String getFife() {
        return fife;
    }

    public void setFife(String fife) {
        this.fife = fife;
    }

    public String getSix() {
        return six;
    }

    public void setSix(String six) {
        this.six = six;
    }

    public String getAvans() {
        return avans;
    }

    public void setAvans(String avans) {
        this.avans = avans;
    }

    public String getOstatok() {
        return ostatok;
    }

    public void setOstatok(String ostatok) {
        this.ostatok = ostatok;
    }

    public String getKoplata() {
        return koplata;
    }

    public void setKoplata(String koplata) {
        this.koplata = koplata;
    }

    public String getSkidka() {
        return skidka;
    }

    public void setSkidka(String skidka) {
        this.skidka = skidka;
    }

    public String getDopskidka() {
        return dopskidka;
    }

    public void setDopskidka(String dopskidka) {
        this.dopskidka = dopskidka;
    }

    public String getItogo() {
        return itogo;
    }

    public void setItogo(String itogo) {
        this.itogo = itogo;
    }

    public String getNasummu() {
        return nasummu;
    }

    public void setNasummu(String nasummu) {
        this.nasummu = nasummu;
    }

    public String getUslugimater() {
        return uslugimater;
    }

    public void setUslugimater(String uslugimater) {
        this.uslugimater = uslugimater;
    }

    public String getSushetomskidki() {
        return sushetomskidki;
    }

    public void setSushetomskidki(String sushetomskidki) {
        this.sushetomskidki = sushetomskidki;
    }

    public String getPolotna() {
        return polotna;
    }

    public void setPolotna(String polotna) {
        this.polotna = polotna;
    }

    public String getObshaypoloten() {
        return obshaypoloten;
    }

    public void setObshaypoloten(String obshaypoloten) {
        this.obshaypoloten = obshaypoloten;
    }

    public String getNetdannih() {
        return netdannih;
    }

    public void setNetdannih(String netdannih) {
        this.netdannih = netdannih;
    }

    public String getPomeshenie() {
        return pomeshenie;
    }

    public void setPomeshenie(String pomeshenie) {
        this.pomeshenie = pomeshenie;
    }

    /**
     * Returns the live list, not a copy; setTodo never touches it.
     */
    public List<TodoNam> getList() {
        return list;
    }

    public void setList(List<TodoNam> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(logo);
        parcel.writeString(left);
        parcel.writeString(right);
        parcel.writeString(nomer);
        parcel.writeString(one);
        parcel.writeString(two);
        parcel.writeString(three);
        parcel.writeString(four);
        parcel.writeString(fife);
        parcel.writeString(six);
        parcel.writeString(avans);
        parcel.writeString(ostatok);
        parcel.writeString(koplata);
        parcel.writeString(skidka);
        parcel.writeString(dopskidka);
        parcel.writeString(itogo);
        parcel.writeString(nasummu);
        parcel.writeString(uslugimater);
        parcel.writeString(sushetomskidki);
        parcel.writeString(polotna);
        parcel.writeString(obshaypoloten);
        parcel.writeString(netdannih);
        parcel.writeString(pomeshenie);
        parcel.writeTypedList(list);
    }

    public static final Creator<TodoSmeta> CREATOR = new Creator<TodoSmeta>() {
        @Override
        public TodoSmeta createFromParcel(Parcel in) {
            return new TodoSmeta(in);
        }

        @Override
        public TodoSmeta[] newArray(int size) {
            return new TodoSmeta[size];
        }
    };

    public void setTodo(TodoSmeta todoSmeta){
        name=todoSmeta.getName();
        logo=todoSmeta.getLogo();
        left=todoSmeta.getLeft();
        right=todoSmeta.getRight();
        nomer=todoSmeta.getNomer();
        one=todoSmeta.getOne();
        two=todoSmeta.getTwo();
        three=todoSmeta.getThree();
        four=todoSmeta.getFour();
        fife=todoSmeta.getFife();
        six=todoSmeta.getSix();
        avans=todoSmeta.getAvans();
        ostatok=todoSmeta.getOstatok();
        koplata=todoSmeta.getKoplata();
        skidka=todoSmeta.getSkidka();
        dopskidka=todoSmeta.getDopskidka();
        itogo=todoSmeta.getItogo();
        nasummu=todoSmeta.getNasummu();
        uslugimater=todoSmeta.getUslugimater();
        sushetomskidki=todoSmeta.getSushetomskidki();
        polotna=todoSmeta.getPolotna();
        obshaypoloten=todoSmeta.getObshaypoloten();
        netdannih=todoSmeta.getNetdannih();
        pomeshenie=todoSmeta.getPomeshenie();
    }
}
