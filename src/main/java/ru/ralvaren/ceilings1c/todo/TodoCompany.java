package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The class keeps no rules between fields. Any field may be null, zero or false, as the
 * no-argument constructor leaves them, and callers decide which ones get filled.
 */
public class TodoCompany implements Parcelable {
    //справочник контрагентов
    private String id;
    /**
     * The String fields from name through dopString2 sit next to each other in the parcel. Each
     * goes through writeString and readString, so a null value comes back as null rather than as
     * an empty string.
     */
    private String name;
    private String inn;
    private String kpp;
    private String bank;
    private String korSh;
    private String rashSh;
    private String ogrn;
    private String director;
    private String buhgalter;
    private String adres;
    private String phone;
    private String email;
    private String dopString;
    private String dopString1;
    private String dopString2;
    /**
     * summa, dopSumma and dopDouble, like minsebpol further down, are 64-bit doubles and must be
     * read with readDouble. Reading one with readFloat or readInt would shift every later field.
     */
    private double summa;
    private double dopSumma;
    private double dopDouble;
    private List<TodoUser> todoUsers;
    private int col;
    private int colRabotnik;
    /**
     * date, dopLong and dopLong2 are kept as raw longs, and this class never interprets or checks
     * their values.
     */
    private long date;
    private long dopLong;
    private long dopLong2;
    private List<TodoUser> listUser;
    private int dogovor;
    private String preDogovor;
    /**
     * Parcel here has no boolean call, so each flag goes out as one byte, 1 for true and 0 for
     * false. On reading, any nonzero byte counts as true.
     */
    private boolean ugol;
    private boolean duga;
    private boolean virez;
    private boolean uroven;
    private int colUgol;
    /**
     * Each of the four flag groups (Ugol, Duga, Virez, Uroven) has a seb, mont and prod float, and
     * all twelve go out as floats in that group order. A new group needs its three values added at
     * the same spot in both the Parcel constructor and writeToParcel.
     */
    private float  sebUgol;
    private float  montUgol;
    private float  prodUgol;
    private float  sebDuga;
    private float  montDuga;
    private float  prodDuga;
    private float  sebVirez;
    private float  montVirez;
    private float  prodVirez;
    private float  sebUroven;
    private float  montUroven;
    private float  prodUroven;
    private String edenica;
    /**
     * okrugBag and okrugZag are floats and sit between edenica and dog in the parcel, so they are
     * read with readFloat, not readDouble.
     */
    private float okrugBag;
    private float okrugZag;
    private String dog;
    private String act;
    private String ras;
    private String del;
    private String okruglenie;
    /**
     * The four Minimum fields start with a capital letter, which is why most of their setters
     * assign them without this. They travel as ints in the order Minimum, MinimumZp,
     * MinimumPolotnoZp, MinimumPolotno.
     */
    private int Minimum;
    private int MinimumZp;
    private int MinimumPolotnoZp;
    private int MinimumPolotno;
    private String magaz;
    /**
     * listFail holds plain strings. It goes out with writeStringList and comes back from
     * createStringArrayList as a new ArrayList.
     */
    private List<String> listFail;
    private String rashirino;
    private String notedog;
    private String copy;
    private String starDog;
    private boolean roomPred;
    private boolean matPred;
    private List<TodoLocation> locations;
    private double minsebpol;
    private String badUser;
    private String diller;
    private String konstruktor;
    private TodoNamenklatura todoNamenklatura;
    private String client;
    private String sclad;

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel keeps only a
     * read position, not field names. Swapping the reads of col and colRabotnik would silently
     * exchange their values. Swapping a readInt with a readLong would misalign every field after
     * it.
     */
    protected TodoCompany(Parcel in) {
        id = in.readString();
        name = in.readString();
        inn = in.readString();
        kpp = in.readString();
        bank = in.readString();
        korSh = in.readString();
        rashSh = in.readString();
        ogrn = in.readString();
        director = in.readString();
        buhgalter = in.readString();
        adres = in.readString();
        phone = in.readString();
        email = in.readString();
        dopString = in.readString();
        dopString1 = in.readString();
        dopString2 = in.readString();
        // Doubles and floats are read back bit for bit, so a value such as 0.1 is restored exactly
        // as it was written.
        summa = in.readDouble();
        dopSumma = in.readDouble();
        dopDouble = in.readDouble();
        todoUsers = in.createTypedArrayList(TodoUser.CREATOR);
        col = in.readInt();
        colRabotnik = in.readInt();
        date = in.readLong();
        dopLong = in.readLong();
        dopLong2 = in.readLong();
        listUser = in.createTypedArrayList(TodoUser.CREATOR);
        dogovor = in.readInt();
        preDogovor = in.readString();
        // A written byte of 1 becomes true through the != 0 test, and 0 becomes false.
        ugol = in.readByte() != 0;
        duga = in.readByte() != 0;
        virez = in.readByte() != 0;
        uroven = in.readByte() != 0;
        colUgol = in.readInt();
        sebUgol = in.readFloat();
        montUgol = in.readFloat();
        prodUgol = in.readFloat();
        sebDuga = in.readFloat();
        montDuga = in.readFloat();
        prodDuga = in.readFloat();
        sebVirez = in.readFloat();
        montVirez = in.readFloat();
        prodVirez = in.readFloat();
        sebUroven = in.readFloat();
        montUroven = in.readFloat();
        prodUroven = in.readFloat();
        edenica = in.readString();
        okrugBag = in.readFloat();
        okrugZag = in.readFloat();
        dog = in.readString();
        act = in.readString();
        ras = in.readString();
        del = in.readString();
        okruglenie = in.readString();
        Minimum = in.readInt();
        MinimumZp = in.readInt();
        MinimumPolotnoZp = in.readInt();
        MinimumPolotno = in.readInt();
        magaz = in.readString();
        listFail = in.createStringArrayList();
        rashirino = in.readString();
        notedog = in.readString();
        copy = in.readString();
        starDog = in.readString();
        roomPred = in.readByte() != 0;
        matPred = in.readByte() != 0;
        locations = in.createTypedArrayList(TodoLocation.CREATOR);
        minsebpol = in.readDouble();
        badUser = in.readString();
        diller = in.readString();
        konstruktor = in.readString();
        todoNamenklatura = in.readParcelable(TodoNamenklatura.class.getClassLoader());
        client = in.readString();
        sclad = in.readString();
    }

    public static final Creator<TodoCompany> CREATOR = new Creator<TodoCompany>() {
        @Override
        public TodoCompany createFromParcel(Parcel in) {
            // Hands off to the protected Parcel constructor, so any change to the field order
            // belongs there and in writeToParcel.
            return new TodoCompany(in);
        }

        @Override
        public TodoCompany[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels arrays of this type.
            return new TodoCompany[size];
        }
    };

    /**
     * Returns the held list itself, so a caller's changes to it also change this object.
     * getTodoUsers, getListUser and getListFail behave the same way.
     */
    public List<TodoLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<TodoLocation> locations) {
        this.locations = locations;
    }

    public double getMinsebpol() {
        return minsebpol;
    }

    public void setMinsebpol(double minsebpol) {
        this.minsebpol = minsebpol;
    }

    public String getBadUser() {
        return badUser;
    }

    public void setBadUser(String badUser) {
        this.badUser = badUser;
    }

    public String getDiller() {
        return diller;
    }

    public void setDiller(String diller) {
        this.diller = diller;
    }

    public String getStarDog() {
        return starDog;
    }

    public void setStarDog(String starDog) {
        this.starDog = starDog;
    }

    public boolean isRoomPred() {
        return roomPred;
    }

    public void setRoomPred(boolean roomPred) {
        this.roomPred = roomPred;
    }

    public boolean isMatPred() {
        return matPred;
    }

    public void setMatPred(boolean matPred) {
        this.matPred = matPred;
    }

    public String getKonstruktor() {
        return konstruktor;
    }

    public void setKonstruktor(String konstruktor) {
        this.konstruktor = konstruktor;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getNotedog() {
        return notedog;
    }

    public void setNotedog(String notedog) {
        this.notedog = notedog;
    }

    public String getRashirino() {
        return rashirino;
    }

    public void setRashirino(String rashirino) {
        this.rashirino = rashirino;
    }

    public TodoNamenklatura getTodoNamenklatura() {
        return todoNamenklatura;
    }

    public void setTodoNamenklatura(TodoNamenklatura todoNamenklatura) {
        this.todoNamenklatura = todoNamenklatura;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSclad() {
        return sclad;
    }

    public void setSclad(String sclad) {
        this.sclad = sclad;
    }

    public TodoCompany() {
    }

    /**
     * The first argument is the email and the second the id, the reverse of the field order. Only
     * these two fields are set, and the rest keep their defaults.
     */
    public TodoCompany(String email, String id) {
        this.id = id;
        this.email = email;
    }

    public String getMagaz() {
        return magaz;
    }

    public void setMagaz(String magaz) {
        this.magaz = magaz;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public int getMinimumPolotnoZp() {
        return MinimumPolotnoZp;
    }

    public void setMinimumPolotnoZp(int minimumPolotnoZp) {
        MinimumPolotnoZp = minimumPolotnoZp;
    }

    public int getMinimumPolotno() {
        return MinimumPolotno;
    }

    public void setMinimumPolotno(int minimumPolotno) {
        MinimumPolotno = minimumPolotno;
    }

    public int getMinimumZp() {
        return MinimumZp;
    }

    public void setMinimumZp(int minimumZp) {
        MinimumZp = minimumZp;
    }

    public String getOkruglenie() {
        return okruglenie;
    }

    public void setOkruglenie(String okruglenie) {
        this.okruglenie = okruglenie;
    }

    public int getMinimum() {
        return Minimum;
    }

    public void setMinimum(int minimum) {
        this.Minimum = minimum;
    }

    public String getDog() {
        return dog;
    }

    public void setDog(String dog) {
        this.dog = dog;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getRas() {
        return ras;
    }

    public void setRas(String ras) {
        this.ras = ras;
    }

    public float getOkrugBag() {
        return okrugBag;
    }

    public void setOkrugBag(float okrugBag) {
        this.okrugBag = okrugBag;
    }

    public float getOkrugZag() {
        return okrugZag;
    }

    public void setOkrugZag(float okrugZag) {
        this.okrugZag = okrugZag;
    }

    public String getEdenica() {
        return edenica;
    }

    public void setEdenica(String edenica) {
        this.edenica = edenica;
    }

    public boolean isUgol() {
        return ugol;
    }

    public void setUgol(boolean ugol) {
        this.ugol = ugol;
    }

    public boolean isDuga() {
        return duga;
    }

    public void setDuga(boolean duga) {
        this.duga = duga;
    }

    public boolean isVirez() {
        return virez;
    }

    public void setVirez(boolean virez) {
        this.virez = virez;
    }

    public boolean isUroven() {
        return uroven;
    }

    public void setUroven(boolean uroven) {
        this.uroven = uroven;
    }

    public int getColUgol() {
        return colUgol;
    }

    public void setColUgol(int colUgol) {
        this.colUgol = colUgol;
    }

    public float getSebUgol() {
        return sebUgol;
    }

    public void setSebUgol(float sebUgol) {
        this.sebUgol = sebUgol;
    }

    public float getMontUgol() {
        return montUgol;
    }

    public void setMontUgol(float montUgol) {
        this.montUgol = montUgol;
    }

    public float getProdUgol() {
        return prodUgol;
    }

    public void setProdUgol(float prodUgol) {
        this.prodUgol = prodUgol;
    }

    public float getSebDuga() {
        return sebDuga;
    }

    public void setSebDuga(float sebDuga) {
        this.sebDuga = sebDuga;
    }

    public float getMontDuga() {
        return montDuga;
    }

    public void setMontDuga(float montDuga) {
        this.montDuga = montDuga;
    }

    public float getProdDuga() {
        return prodDuga;
    }

    public void setProdDuga(float prodDuga) {
        this.prodDuga = prodDuga;
    }

    public float getSebVirez() {
        return sebVirez;
    }

    public void setSebVirez(float sebVirez) {
        this.sebVirez = sebVirez;
    }

    public float getMontVirez() {
        return montVirez;
    }

    public void setMontVirez(float montVirez) {
        this.montVirez = montVirez;
    }

    public float getProdVirez() {
        return prodVirez;
    }

    public void setProdVirez(float prodVirez) {
        this.prodVirez = prodVirez;
    }

    public float getSebUroven() {
        return sebUroven;
    }

    public void setSebUroven(float sebUroven) {
        this.sebUroven = sebUroven;
    }

    public float getMontUroven() {
        return montUroven;
    }

    public void setMontUroven(float montUroven) {
        this.montUroven = montUroven;
    }

    public float getProdUroven() {
        return prodUroven;
    }

    public void setProdUroven(float prodUroven) {
        this.prodUroven = prodUroven;
    }

    public int getDogovor() {
        return dogovor;
    }

    public void setDogovor(int dogovor) {
        this.dogovor = dogovor;
    }

    public String getPreDogovor() {
        return preDogovor;
    }

    public void setPreDogovor(String preDogovor) {
        this.preDogovor = preDogovor;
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

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getKpp() {
        return kpp;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getKorSh() {
        return korSh;
    }

    public void setKorSh(String korSh) {
        this.korSh = korSh;
    }

    public String getRashSh() {
        return rashSh;
    }

    public void setRashSh(String rashSh) {
        this.rashSh = rashSh;
    }

    public String getOgrn() {
        return ogrn;
    }

    public void setOgrn(String ogrn) {
        this.ogrn = ogrn;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getBuhgalter() {
        return buhgalter;
    }

    public void setBuhgalter(String buhgalter) {
        this.buhgalter = buhgalter;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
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

    public double getDopDouble() {
        return dopDouble;
    }

    public void setDopDouble(double dopDouble) {
        this.dopDouble = dopDouble;
    }

    public List<TodoUser> getTodoUsers() {
        return todoUsers;
    }

    public void setTodoUsers(List<TodoUser> todoUsers) {
        this.todoUsers = todoUsers;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getColRabotnik() {
        return colRabotnik;
    }

    public void setColRabotnik(int colRabotnik) {
        this.colRabotnik = colRabotnik;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDopLong() {
        return dopLong;
    }

    public void setDopLong(long dopLong) {
        this.dopLong = dopLong;
    }

    public long getDopLong2() {
        return dopLong2;
    }

    public void setDopLong2(long dopLong2) {
        this.dopLong2 = dopLong2;
    }

    public List<TodoUser> getListUser() {
        return listUser;
    }

    public void setListUser(List<TodoUser> listUser) {
        this.listUser = listUser;
    }

    public List<String> getListFail() {
        return listFail;
    }

    public void setListFail(List<String> listFail) {
        this.listFail = listFail;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(inn);
        dest.writeString(kpp);
        dest.writeString(bank);
        dest.writeString(korSh);
        dest.writeString(rashSh);
        dest.writeString(ogrn);
        dest.writeString(director);
        dest.writeString(buhgalter);
        dest.writeString(adres);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(dopString);
        dest.writeString(dopString1);
        dest.writeString(dopString2);
        dest.writeDouble(summa);
        dest.writeDouble(dopSumma);
        dest.writeDouble(dopDouble);
        dest.writeTypedList(todoUsers);
        dest.writeInt(col);
        dest.writeInt(colRabotnik);
        dest.writeLong(date);
        dest.writeLong(dopLong);
        dest.writeLong(dopLong2);
        dest.writeTypedList(listUser);
        dest.writeInt(dogovor);
        dest.writeString(preDogovor);
        dest.writeByte((byte) (ugol ? 1 : 0));
        dest.writeByte((byte) (duga ? 1 : 0));
        dest.writeByte((byte) (virez ? 1 : 0));
        dest.writeByte((byte) (uroven ? 1 : 0));
        dest.writeInt(colUgol);
        dest.writeFloat(sebUgol);
        dest.writeFloat(montUgol);
        dest.writeFloat(prodUgol);
        dest.writeFloat(sebDuga);
        dest.writeFloat(montDuga);
        dest.writeFloat(prodDuga);
        dest.writeFloat(sebVirez);
        dest.writeFloat(montVirez);
        dest.writeFloat(prodVirez);
        dest.writeFloat(sebUroven);
        dest.writeFloat(montUroven);
        dest.writeFloat(prodUroven);
        dest.writeString(edenica);
        dest.writeFloat(okrugBag);
        dest.writeFloat(okrugZag);
        dest.writeString(dog);
        dest.writeString(act);
        dest.writeString(ras);
        dest.writeString(del);
        dest.writeString(okruglenie);
        dest.writeInt(Minimum);
        dest.writeInt(MinimumZp);
        dest.writeInt(MinimumPolotnoZp);
        dest.writeInt(MinimumPolotno);
        dest.writeString(magaz);
        dest.writeStringList(listFail);
        dest.writeString(rashirino);
        dest.writeString(notedog);
        dest.writeString(copy);
        dest.writeString(starDog);
        dest.writeByte((byte) (roomPred ? 1 : 0));
        dest.writeByte((byte) (matPred ? 1 : 0));
        dest.writeTypedList(locations);
        dest.writeDouble(minsebpol);
        dest.writeString(badUser);
        dest.writeString(diller);
        dest.writeString(konstruktor);
        // Passing flags on gives the nested object the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(todoNamenklatura, flags);
        dest.writeString(client);
        // sclad is the last value in the stream, matching the final readString in the Parcel
        // constructor.
        dest.writeString(sclad);
    }
}
