/*
 * Holds one record as plain fields plus six typed lists of child records, and implements
 * Parcelable so Android can flatten it into a Parcel and rebuild it. writeToParcel writes every
 * field in a fixed sequence, and the protected Parcel constructor reads them back in that same
 * sequence. The static CREATOR is what the framework calls to run that constructor. The getters
 * and setters only store and return fields: nothing here checks a value or computes one field from
 * another, so sums and percentages hold whatever callers last set.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TodoObgect implements Parcelable{

    private String id;
    private String idComp;
    private String cod_1c;
    private String idCompany;
    private String fio;
    private String adres;
    private String phone;
    private String phone2;
    private String email;
    private String primeshanie;
    private String primeshanieDogovor;
    /**
     * The long fields from data through timeMontag_closed, plus dataHistory and dataDelete, go
     * into and out of the parcel as raw long values with no conversion, so whatever unit a caller
     * stores comes back unchanged.
     */
    private long data;
    private long dataDogovor;
    private long dataZamer;
    private long timeZamer;
    private long timeZamer_closed;
    private long dataMontag;
    private long timeMontag;
    private long timeMontag_closed;

    private long dataHistory;

    private String status;
    private String prishinaOtmen;
    private String uriDogovor;
    private String uriAct;

    private String idZamershik;
    private String nameZamershik;
    private String idMontagnik;
    private String nameMontagnik;
    private String idPArtner;
    private String namePartner;

    private double itPartner;


    private double s;
    private double p;
    /**
     * The sum, cost, profit and percentage doubles are independent: setSumma, setPribil and the
     * others never update one another, so a caller that changes one must also set any other field
     * it wants kept in step.
     */
    private double summa;
    private double summaSebes;
    private double summaMateriaal;
    private double summaZp;

    private double sebestoimost;
    private double pribil;
    private double salle;
    private double salleProcent;

    private int colCeiling;//Колличество полотен на обгекте
    private int color;
    private String note;

    private double avans;
    private double ostatok;

    // процент выполнения проекта(ронтажа)
    private double vipolnenieProcent;

    private double km;
    /**
     * The three flags are independent booleans, and nothing here stops more than one of them being
     * true at the same time.
     */
    private boolean vipolnen;
    private boolean vrabote;
    private boolean zaclushen;

    private String dogovor;
    private String otvetstvenniy;

    /**
     * Any of the lists may be null: writeTypedList records a null list as a marker and
     * createTypedArrayList turns that marker back into null, so an unset list is still null after
     * a round trip and callers must check before iterating. A non-null list comes back as a new
     * ArrayList of newly built elements.
     */
    private List<TodoCeilings> todoCeilingses;
    private List<TodoOplata> listOplata;

    private List<TodoData> listData;//расширенный список дат по которым будит обгект

    private List<TodoObgectComent> listComent;//расширенный перечень доп примечаний

    //Список коментариев
    private List<TodoComent> listComentariy;
    private List<TodoUser> listMontag;
    private long dataDelete;
    private String sity;

    private String notesm;
    private String idKlient;

    /**
     * Leaves every field at its Java default: null for the strings and lists, 0 for the numbers
     * and false for the flags.
     */
    public TodoObgect() {
    }

    /**
     * Sets only adres, which is also what toString returns; every other field keeps its default as
     * in the no-argument constructor.
     */
    public TodoObgect(String adres) {
        this.adres = adres;
    }

    /**
     * Rebuilds the object by reading values in exactly the sequence writeToParcel wrote them,
     * because a Parcel carries no field names. If one read is added, removed or moved without the
     * same change in writeToParcel, every later field gets the wrong bytes. For example, swapping
     * the data and dataDogovor reads would silently exchange those two values, while moving a
     * string read in front of a long would misalign everything after it.
     */
    protected TodoObgect(Parcel in) {
        id = in.readString();
        idComp = in.readString();
        cod_1c = in.readString();
        idCompany = in.readString();
        fio = in.readString();
        adres = in.readString();
        phone = in.readString();
        phone2 = in.readString();
        email = in.readString();
        primeshanie = in.readString();
        primeshanieDogovor = in.readString();
        data = in.readLong();
        dataDogovor = in.readLong();
        dataZamer = in.readLong();
        timeZamer = in.readLong();
        timeZamer_closed = in.readLong();
        dataMontag = in.readLong();
        timeMontag = in.readLong();
        timeMontag_closed = in.readLong();
        dataHistory = in.readLong();
        status = in.readString();
        prishinaOtmen = in.readString();
        uriDogovor = in.readString();
        uriAct = in.readString();
        idZamershik = in.readString();
        nameZamershik = in.readString();
        idMontagnik = in.readString();
        nameMontagnik = in.readString();
        idPArtner = in.readString();
        namePartner = in.readString();
        itPartner = in.readDouble();
        s = in.readDouble();
        p = in.readDouble();
        summa = in.readDouble();
        summaSebes = in.readDouble();
        summaMateriaal = in.readDouble();
        summaZp = in.readDouble();
        sebestoimost = in.readDouble();
        pribil = in.readDouble();
        salle = in.readDouble();
        salleProcent = in.readDouble();
        colCeiling = in.readInt();
        color = in.readInt();
        note = in.readString();
        avans = in.readDouble();
        ostatok = in.readDouble();
        vipolnenieProcent = in.readDouble();
        km = in.readDouble();
        vipolnen = in.readByte() != 0;
        vrabote = in.readByte() != 0;
        zaclushen = in.readByte() != 0;
        dogovor = in.readString();
        otvetstvenniy = in.readString();
        // Each list is rebuilt with its element type's own CREATOR, so each element class must
        // likewise read its fields in the order its writeToParcel uses, or the reads after that
        // list go out of step here too.
        todoCeilingses = in.createTypedArrayList(TodoCeilings.CREATOR);
        listOplata = in.createTypedArrayList(TodoOplata.CREATOR);
        listData = in.createTypedArrayList(TodoData.CREATOR);
        listComent = in.createTypedArrayList(TodoObgectComent.CREATOR);
        listComentariy = in.createTypedArrayList(TodoComent.CREATOR);
        listMontag = in.createTypedArrayList(TodoUser.CREATOR);
        // These four fields come after the lists in both methods, so a new field appended here
        // must also be written last in writeToParcel.
        dataDelete = in.readLong();
        sity = in.readString();
        notesm = in.readString();
        idKlient = in.readString();
    }

    /**
     * The framework finds this static field by the name CREATOR when unflattening;
     * createFromParcel just hands the parcel to the protected constructor.
     */
    public static final Creator<TodoObgect> CREATOR = new Creator<TodoObgect>() {
        @Override
        public TodoObgect createFromParcel(Parcel in) {
            return new TodoObgect(in);
        }

        @Override
        public TodoObgect[] newArray(int size) {
            return new TodoObgect[size];
        }
    };

    public String getIdKlient() {
        return idKlient;
    }

    public void setIdKlient(String idKlient) {
        this.idKlient = idKlient;
    }

    public String getNotesm() {
        return notesm;
    }

    public void setNotesm(String notesm) {
        this.notesm = notesm;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's list. The same holds for every list getter here, and each list setter keeps
     * the caller's list by reference.
     */
    public List<TodoObgectComent> getListComent() {
        return listComent;
    }

    public void setListComent(List<TodoObgectComent> listComent) {
        this.listComent = listComent;
    }

    public long getDataDelete() {
        return dataDelete;
    }

    public void setDataDelete(long dataDelete) {
        this.dataDelete = dataDelete;
    }

    public List<TodoData> getListData() {
        return listData;
    }

    public void setListData(List<TodoData> listData) {
        this.listData = listData;
    }

    public double getItPartner() {
        return itPartner;
    }

    public void setItPartner(double itPartner) {
        this.itPartner = itPartner;
    }

    public long getDataHistory() {
        return dataHistory;
    }

    public void setDataHistory(long dataHistory) {
        this.dataHistory = dataHistory;
    }

    public double getKm() {
        return km;
    }

    public void setKm(double km) {
        this.km = km;
    }

    public String getIdPArtner() {
        return idPArtner;
    }

    public void setIdPArtner(String idPArtner) {
        this.idPArtner = idPArtner;
    }

    public String getNamePartner() {
        return namePartner;
    }

    public void setNamePartner(String namePartner) {
        this.namePartner = namePartner;
    }

    public String getPrimeshanieDogovor() {
        return primeshanieDogovor;
    }

    public void setPrimeshanieDogovor(String primeshanieDogovor) {
        this.primeshanieDogovor = primeshanieDogovor;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getUriDogovor() {
        return uriDogovor;
    }

    public void setUriDogovor(String uriDogovor) {
        this.uriDogovor = uriDogovor;
    }

    public String getUriAct() {
        return uriAct;
    }

    public void setUriAct(String uriAct) {
        this.uriAct = uriAct;
    }

    public List<TodoOplata> getListOplata() {
        return listOplata;
    }

    public void setListOplata(List<TodoOplata> listOplata) {
        this.listOplata = listOplata;
    }

    public double getSalleProcent() {
        return salleProcent;
    }

    public void setSalleProcent(double salleProcent) {
        this.salleProcent = salleProcent;
    }

    public String getOtvetstvenniy() {
        return otvetstvenniy;
    }

    public void setOtvetstvenniy(String otvetstvenniy) {
        this.otvetstvenniy = otvetstvenniy;
    }

    public String getDogovor() {
        return dogovor;
    }

    public void setDogovor(String dogovor) {
        this.dogovor = dogovor;
    }

    public String getIdComp() {
        return idComp;
    }

    public void setIdComp(String idComp) {
        this.idComp = idComp;
    }

    public double getSummaMateriaal() {
        return summaMateriaal;
    }

    public void setSummaMateriaal(double summaMateriaal) {
        this.summaMateriaal = summaMateriaal;
    }

    public double getSummaZp() {
        return summaZp;
    }

    public void setSummaZp(double summaZp) {
        this.summaZp = summaZp;
    }

    public String getPrishinaOtmen() {
        return prishinaOtmen;
    }

    public void setPrishinaOtmen(String prishinaOtmen) {
        this.prishinaOtmen = prishinaOtmen;
    }

    public double getSummaSebes() {
        return summaSebes;
    }

    public void setSummaSebes(double summaSebes) {
        this.summaSebes = summaSebes;
    }

    public long getData() {
        return data;
    }

    public long getDataDogovor() {
        return dataDogovor;
    }

    public void setDataDogovor(long dataDogovor) {
        this.dataDogovor = dataDogovor;
    }

    public void setData(long data) {
        this.data = data;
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

    public String getIdCompany() {
        return idCompany;
    }

    public void setIdCompany(String idCompany) {
        this.idCompany = idCompany;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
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

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPrimeshanie() {
        return primeshanie;
    }

    public void setPrimeshanie(String primeshanie) {
        this.primeshanie = primeshanie;
    }

    public long getDataZamer() {
        return dataZamer;
    }

    public void setDataZamer(long dataZamer) {
        this.dataZamer = dataZamer;
    }

    public long getTimeZamer() {
        return timeZamer;
    }

    public void setTimeZamer(long timeZamer) {
        this.timeZamer = timeZamer;
    }

    public long getTimeZamer_closed() {
        return timeZamer_closed;
    }

    public void setTimeZamer_closed(long timeZamer_closed) {
        this.timeZamer_closed = timeZamer_closed;
    }

    public long getDataMontag() {
        return dataMontag;
    }

    public void setDataMontag(long dataMontag) {
        this.dataMontag = dataMontag;
    }

    public long getTimeMontag() {
        return timeMontag;
    }

    public void setTimeMontag(long timeMontag) {
        this.timeMontag = timeMontag;
    }

    public long getTimeMontag_closed() {
        return timeMontag_closed;
    }

    public void setTimeMontag_closed(long timeMontag_closed) {
        this.timeMontag_closed = timeMontag_closed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdZamershik() {
        return idZamershik;
    }

    public void setIdZamershik(String idZamershik) {
        this.idZamershik = idZamershik;
    }

    public String getNameZamershik() {
        return nameZamershik;
    }

    public void setNameZamershik(String nameZamershik) {
        this.nameZamershik = nameZamershik;
    }

    public String getIdMontagnik() {
        return idMontagnik;
    }

    public void setIdMontagnik(String idMontagnik) {
        this.idMontagnik = idMontagnik;
    }

    public String getNameMontagnik() {
        return nameMontagnik;
    }

    public void setNameMontagnik(String nameMontagnik) {
        this.nameMontagnik = nameMontagnik;
    }

    public double getS() {
        return s;
    }

    public void setS(double s) {
        this.s = s;
    }

    public double getP() {
        return p;
    }

    public void setP(double p) {
        this.p = p;
    }

    public double getSumma() {
        return summa;
    }

    public void setSumma(double summa) {
        this.summa = summa;
    }

    public double getSebestoimost() {
        return sebestoimost;
    }

    public void setSebestoimost(double sebestoimost) {
        this.sebestoimost = sebestoimost;
    }

    public double getPribil() {
        return pribil;
    }

    public void setPribil(double pribil) {
        this.pribil = pribil;
    }

    public double getSalle() {
        return salle;
    }

    public void setSalle(double salle) {
        this.salle = salle;
    }

    public int getColCeiling() {
        return colCeiling;
    }

    public void setColCeiling(int colCeiling) {
        this.colCeiling = colCeiling;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getAvans() {
        return avans;
    }

    public void setAvans(double avans) {
        this.avans = avans;
    }

    public double getOstatok() {
        return ostatok;
    }

    public void setOstatok(double ostatok) {
        this.ostatok = ostatok;
    }

    public double getVipolnenieProcent() {
        return vipolnenieProcent;
    }

    public void setVipolnenieProcent(double vipolnenieProcent) {
        this.vipolnenieProcent = vipolnenieProcent;
    }

    public boolean isVipolnen() {
        return vipolnen;
    }

    public void setVipolnen(boolean vipolnen) {
        this.vipolnen = vipolnen;
    }

    public boolean isVrabote() {
        return vrabote;
    }

    public void setVrabote(boolean vrabote) {
        this.vrabote = vrabote;
    }

    public boolean isZaclushen() {
        return zaclushen;
    }

    public void setZaclushen(boolean zaclushen) {
        this.zaclushen = zaclushen;
    }

    public List<TodoCeilings> getTodoCeilingses() {
        return todoCeilingses;
    }

    public void setTodoCeilingses(List<TodoCeilings> todoCeilingses) {
        this.todoCeilingses = todoCeilingses;
    }

    /**
     * Returns adres alone, so anything that renders this object as text shows only that field, and
     * gets null if adres was never set.
     */
    @Override
    public String toString() {
        return adres;
    }

    public List<TodoComent> getListComentariy() {
        return listComentariy;
    }

    public void setListComentariy(List<TodoComent> listComentariy) {
        this.listComentariy = listComentariy;
    }

    public List<TodoUser> getListMontag() {
        return listMontag;
    }

    public void setListMontag(List<TodoUser> listMontag) {
        this.listMontag = listMontag;
    }

    public String getSity() {
        return sity;
    }

    public void setSity(String sity) {
        this.sity = sity;
    }

    /**
     * Returns 0 because nothing that writeToParcel writes is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the fixed sequence the Parcel constructor reads. Strings, longs,
     * doubles and ints each use their own typed write call, so the reader must use the matching
     * read call at each position. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(idComp);
        dest.writeString(cod_1c);
        dest.writeString(idCompany);
        dest.writeString(fio);
        dest.writeString(adres);
        dest.writeString(phone);
        dest.writeString(phone2);
        dest.writeString(email);
        dest.writeString(primeshanie);
        dest.writeString(primeshanieDogovor);
        dest.writeLong(data);
        dest.writeLong(dataDogovor);
        dest.writeLong(dataZamer);
        dest.writeLong(timeZamer);
        dest.writeLong(timeZamer_closed);
        dest.writeLong(dataMontag);
        dest.writeLong(timeMontag);
        dest.writeLong(timeMontag_closed);
        dest.writeLong(dataHistory);
        dest.writeString(status);
        dest.writeString(prishinaOtmen);
        dest.writeString(uriDogovor);
        dest.writeString(uriAct);
        dest.writeString(idZamershik);
        dest.writeString(nameZamershik);
        dest.writeString(idMontagnik);
        dest.writeString(nameMontagnik);
        dest.writeString(idPArtner);
        dest.writeString(namePartner);
        dest.writeDouble(itPartner);
        dest.writeDouble(s);
        dest.writeDouble(p);
        dest.writeDouble(summa);
        dest.writeDouble(summaSebes);
        dest.writeDouble(summaMateriaal);
        dest.writeDouble(summaZp);
        dest.writeDouble(sebestoimost);
        dest.writeDouble(pribil);
        dest.writeDouble(salle);
        dest.writeDouble(salleProcent);
        dest.writeInt(colCeiling);
        dest.writeInt(color);
        dest.writeString(note);
        dest.writeDouble(avans);
        dest.writeDouble(ostatok);
        dest.writeDouble(vipolnenieProcent);
        dest.writeDouble(km);
        // Each flag goes out as one byte, 1 for true and 0 for false, and the constructor reads
        // any nonzero byte as true. For example, vipolnen true and vrabote false become the bytes
        // 1 and 0 and read back as true and false.
        dest.writeByte((byte) (vipolnen ? 1 : 0));
        dest.writeByte((byte) (vrabote ? 1 : 0));
        dest.writeByte((byte) (zaclushen ? 1 : 0));
        dest.writeString(dogovor);
        dest.writeString(otvetstvenniy);
        // Each element is flattened by its own writeToParcel, so changing the field order of an
        // element class also changes what these lists put into the parcel.
        dest.writeTypedList(todoCeilingses);
        dest.writeTypedList(listOplata);
        dest.writeTypedList(listData);
        dest.writeTypedList(listComent);
        dest.writeTypedList(listComentariy);
        dest.writeTypedList(listMontag);
        dest.writeLong(dataDelete);
        dest.writeString(sity);
        dest.writeString(notesm);
        dest.writeString(idKlient);
    }
}
