package ru.ralvaren.ceilings1c.todo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoPpach;
import ru.ralvaren.ceilings1c.draw.TodoUroven;
import ru.ralvaren.ceilings1c.draw.TodoUvelishenie;
import ru.ralvaren.ceilings1c.draw.TodoVirez;

/**
 * Getters return, and setters store, the very list and object references held in the fields. A
 * caller that changes a returned list therefore changes this object's state as well.
 */
public class TodoCeilings implements Parcelable {
    private String id;
    private String obId;
    private String cod_1c;//код 1с
    private String cod_1c_roditel;//код 1с родителя
    private String cod_1c_color;// код 1с цвета
    private long date;
    private String phone;
    private String phone2;
    private boolean sherteg;
    private String fio;
    private String adres;
    private String idUser;//id пользователя
    private String idCompany;//id организации / партнера
    private String sozdatel;// создатель
    private String tip;
    private String material;
    private String primeshanie;
    private String virez;
    private String pomeshenie;
    private int shirina;
    private int pozPomeshenie;
    private int uglov;
    private String proizvoditelMaterial;
    private int pozProiz;
    private int color;// цвет натяжки
    private String zaglushka;
    private String shov;// шов
    private double itogo;// итого заказа
    private double sebest;// себестоимость заказа
    private double ustanovka;
    private String baget;
    /**
     * Accessed through getUstBaget and setUstBaget rather than accessors named after the field.
     * ustanovkaPlinth on the next line is likewise accessed through getUstPlinth and setUstPlinth.
     */
    private double ustanovkaBaget;
    private double ustanovkaPlinth;
    private double stoimZacMat;
    private double itogoSebMat;
    private double itogoCenaMat;
    private double itogoUstMat;
    private double stoimMat;// стоимость материала
    private double cenaUstMat;// цена установки материала
    /**
     * setS stores this value rounded to two decimals. The Parcel constructor assigns it directly,
     * so a parceled value comes back exactly as it was written.
     */
    private double s;// S потолка
    /**
     * Rounded by setP in the same way as s; the Parcel constructor also bypasses that rounding for
     * this field.
     */
    private double p;
    private double sVO;
    private double sVD;
    private double sVT;
    private int sh;
    private int vO;
    private int vD;
    private int vT;
    private int xP;// размер заготовки
    private int yP;// размер заготовки
    private int fO;
    private int fD;
    private int fT;
    private int diametrOne;
    private int diametrTwu;
    private double cenaMat;// цена материала
    private double sebMat;// себестоимость материала
    private double cenaUst;// цена установки
    private double sebUst;// себестоимость установки
    private double cenaSebMat;
    private double cenaBaget;
    private double cenaPlinth;
    private double sebBaget;
    private double sebPlinth;
    private double stoimostJobs;// стоимость работ заказа
    private double sebestoimopstJobs;// себестоимость работ заказа
    private double stoimostComplect;
    private double sebestoimopstComplect;
    private double zp_ustanovka;
    private double zp_cena_ustanovka;
    private float hight;
    private float width;

    /**
     * Lists initialized on their declaration are non-null on a default-constructed object. The
     * Parcel constructor replaces each of them with whatever createTypedArrayList or
     * createStringArrayList returns.
     */
    private List<TodoPoint> todoPointList = new ArrayList<>();
    private List<TodoVirez> todoListVirez = new ArrayList<>();
    private List<TodoDiagonal> todoDiagonalList = new ArrayList<>();
    private List<String> photo = new ArrayList<>();
    /**
     * Unlike most lists here, this field starts as null on a default-constructed object.
     * writeTypedList accepts null, and the Parcel constructor then reads it back as null, so
     * callers of getListUvelishenie must allow for null.
     */
    private List<TodoUvelishenie> listUvelishenie;
    private List<TodoGardina> listGardina=new ArrayList<>();
    private List<TodoSvetLine> todoSvetLines=new ArrayList<>();

    /**
     * These three flags default to false. Each travels through the parcel as one byte.
     */
    private boolean otpravlen;
    private boolean ustanovlen;
    private boolean naotpravku;

    /**
     * May be null; writeParcelable and readParcelable carry a null reference across the parcel as
     * null.
     */
    private TodoUroven todoUroven;
    private TodoColor todoColor;
    private long dataDelete;
    private String primeshanieMont;
    private List<String> listPhoto=new ArrayList<>();
    /**
     * Starts as null, like listUvelishenie, until a setter or the Parcel constructor assigns it.
     */
    private List<TodoComent> listComentariy;
    private List<TodoPpach> listEasy=new ArrayList<>();
    /**
     * Also starts as null on a default-constructed object.
     */
    private List<TodoUroven> listUroven;
    private String zakaz;
    //*******************************Constructors*****************************************************

    public TodoCeilings() {
    }

    //*******************************Parcelable******************************************************
    protected TodoCeilings(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, which is not the
        // declaration order. Inserting, removing or reordering a read here without the matching
        // write shifts every later value onto the wrong field. For example, a readDouble could
        // then consume bytes that were written by writeString.
        id = in.readString();
        obId = in.readString();
        cod_1c = in.readString();
        cod_1c_roditel = in.readString();
        cod_1c_color = in.readString();
        idUser = in.readString();
        idCompany = in.readString();
        s = in.readDouble();
        p = in.readDouble();
        primeshanie = in.readString();
        uglov = in.readInt();
        proizvoditelMaterial = in.readString();
        pozProiz = in.readInt();
        material = in.readString();
        baget = in.readString();
        cenaBaget = in.readDouble();
        sebBaget = in.readDouble();
        ustanovkaBaget = in.readDouble();
        zaglushka = in.readString();
        cenaPlinth = in.readDouble();
        sebPlinth = in.readDouble();
        ustanovkaPlinth = in.readDouble();
        pomeshenie = in.readString();
        pozPomeshenie = in.readInt();
        itogo = in.readDouble();
        sebest = in.readDouble();
        ustanovka = in.readDouble();
        stoimMat = in.readDouble();
        stoimostJobs = in.readDouble();
        sebestoimopstJobs = in.readDouble();
        stoimostComplect = in.readDouble();
        sebestoimopstComplect = in.readDouble();
        tip = in.readString();
        // Booleans are read back from a single byte, and any non-zero byte becomes true.
        sherteg = in.readByte() != 0;
        diametrOne = in.readInt();
        diametrTwu = in.readInt();
        cenaMat = in.readDouble();
        sebMat = in.readDouble();
        cenaUst = in.readDouble();
        cenaUstMat = in.readDouble();
        itogoUstMat = in.readDouble();
        itogoCenaMat = in.readDouble();
        itogoSebMat = in.readDouble();
        zp_ustanovka = in.readDouble();
        zp_cena_ustanovka = in.readDouble();
        sebUst = in.readDouble();
        cenaSebMat = in.readDouble();
        stoimZacMat = in.readDouble();
        otpravlen = in.readByte() != 0;
        ustanovlen = in.readByte() != 0;
        naotpravku = in.readByte() != 0;
        color = in.readInt();
        shirina = in.readInt();
        shov = in.readString();
        sozdatel = in.readString();
        date = in.readLong();
        adres = in.readString();
        fio = in.readString();
        phone = in.readString();
        phone2 = in.readString();
        sVO = in.readDouble();
        sVD = in.readDouble();
        sVT = in.readDouble();
        xP = in.readInt();
        yP = in.readInt();
        width = in.readFloat();
        hight = in.readFloat();
        // Each typed list is rebuilt with its element type's CREATOR. A list written as null comes
        // back null; otherwise a new ArrayList replaces the field's initial empty list.
        todoPointList = in.createTypedArrayList(TodoPoint.CREATOR);
        todoListVirez = in.createTypedArrayList(TodoVirez.CREATOR);
        todoDiagonalList = in.createTypedArrayList(TodoDiagonal.CREATOR);
        // String lists are read with createStringArrayList to match writeStringList. Mixing these
        // with the typed-list calls would misread the stream.
        photo = in.createStringArrayList();
        listUvelishenie = in.createTypedArrayList(TodoUvelishenie.CREATOR);
        listGardina = in.createTypedArrayList(TodoGardina.CREATOR);
        virez = in.readString();
        sh = in.readInt();
        vO = in.readInt();
        vD = in.readInt();
        vT = in.readInt();
        fO = in.readInt();
        fD = in.readInt();
        fT = in.readInt();
        // Single nested objects are read using their own class's loader so the parcel can
        // instantiate them. A null written by writeParcelable reads back as null.
        todoUroven=in.readParcelable(TodoUroven.class.getClassLoader());
        todoColor=in.readParcelable(TodoColor.class.getClassLoader());
        todoSvetLines = in.createTypedArrayList(TodoSvetLine.CREATOR);
        dataDelete=in.readLong();
        primeshanieMont=in.readString();
        listPhoto=in.createStringArrayList();
        listComentariy=in.createTypedArrayList(TodoComent.CREATOR);
        listEasy=in.createTypedArrayList(TodoPpach.CREATOR);
        listUroven=in.createTypedArrayList(TodoUroven.CREATOR);
        // This is the last value read. A new field must be appended both here and at the end of
        // writeToParcel to keep the two sequences aligned.
        zakaz=in.readString();
    }

    /**
     * The order of writes in writeToParcel defines the wire format that the Parcel constructor
     * consumes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(obId);
        dest.writeString(cod_1c);
        dest.writeString(cod_1c_roditel);
        dest.writeString(cod_1c_color);
        dest.writeString(idUser);
        dest.writeString(idCompany);
        dest.writeDouble(s);
        dest.writeDouble(p);
        dest.writeString(primeshanie);
        dest.writeInt(uglov);
        dest.writeString(proizvoditelMaterial);
        dest.writeInt(pozProiz);
        dest.writeString(material);
        dest.writeString(baget);
        dest.writeDouble(cenaBaget);
        dest.writeDouble(sebBaget);
        dest.writeDouble(ustanovkaBaget);
        dest.writeString(zaglushka);
        dest.writeDouble(cenaPlinth);
        dest.writeDouble(sebPlinth);
        dest.writeDouble(ustanovkaPlinth);
        dest.writeString(pomeshenie);
        dest.writeInt(pozPomeshenie);
        dest.writeDouble(itogo);
        dest.writeDouble(sebest);
        dest.writeDouble(ustanovka);
        dest.writeDouble(stoimMat);
        dest.writeDouble(stoimostJobs);
        dest.writeDouble(sebestoimopstJobs);
        dest.writeDouble(stoimostComplect);
        dest.writeDouble(sebestoimopstComplect);
        dest.writeString(tip);
        // Each boolean becomes one byte, 1 for true and 0 for false. The constructor decodes it
        // with a != 0 test.
        dest.writeByte((byte) (sherteg ? 1 : 0));
        dest.writeInt(diametrOne);
        dest.writeInt(diametrTwu);
        dest.writeDouble(cenaMat);
        dest.writeDouble(sebMat);
        dest.writeDouble(cenaUst);
        dest.writeDouble(cenaUstMat);
        dest.writeDouble(itogoUstMat);
        dest.writeDouble(itogoCenaMat);
        dest.writeDouble(itogoSebMat);
        dest.writeDouble(zp_ustanovka);
        dest.writeDouble(zp_cena_ustanovka);
        dest.writeDouble(sebUst);
        dest.writeDouble(cenaSebMat);
        dest.writeDouble(stoimZacMat);
        dest.writeByte((byte) (otpravlen ? 1 : 0));
        dest.writeByte((byte) (ustanovlen ? 1 : 0));
        dest.writeByte((byte) (naotpravku ? 1 : 0));
        dest.writeInt(color);
        dest.writeInt(shirina);
        dest.writeString(shov);
        dest.writeString(sozdatel);
        dest.writeLong(date);
        dest.writeString(adres);
        dest.writeString(fio);
        dest.writeString(phone);
        dest.writeString(phone2);
        dest.writeDouble(sVO);
        dest.writeDouble(sVD);
        dest.writeDouble(sVT);
        dest.writeInt(xP);
        dest.writeInt(yP);
        dest.writeFloat(width);
        dest.writeFloat(hight);
        // writeTypedList writes a count and then each element through that element's own
        // writeToParcel. A null list is written as a marker that reads back as null.
        dest.writeTypedList(todoPointList);
        dest.writeTypedList(todoListVirez);
        dest.writeTypedList(todoDiagonalList);
        // photo and listPhoto are separate string lists, each with its own slot in the sequence.
        dest.writeStringList(photo);
        dest.writeTypedList(listUvelishenie);
        dest.writeTypedList(listGardina);
        dest.writeString(virez);
        dest.writeInt(sh);
        dest.writeInt(vO);
        dest.writeInt(vD);
        dest.writeInt(vT);
        dest.writeInt(fO);
        dest.writeInt(fD);
        dest.writeInt(fT);
        // Passes the same flags on, so nested objects see the write context given to this call.
        dest.writeParcelable(todoUroven,flags);
        dest.writeParcelable(todoColor,flags);
        dest.writeTypedList(todoSvetLines);
        dest.writeLong(dataDelete);
        dest.writeString(primeshanieMont);
        dest.writeStringList(listPhoto);
        dest.writeTypedList(listComentariy);
        dest.writeTypedList(listEasy);
        dest.writeTypedList(listUroven);
        // Must remain the final write while zakaz is the final read in the constructor.
        dest.writeString(zakaz);
    }

    /**
     * describeContents reports no special contents, since only primitives, strings and nested
     * parcelables are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel-based code finds this static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the protected constructor, which performs all the reading.
     */
    public static final Creator<TodoCeilings> CREATOR = new Creator<TodoCeilings>() {
        @Override
        public TodoCeilings createFromParcel(Parcel in) {
            return new TodoCeilings(in);
        }

        @Override
        public TodoCeilings[] newArray(int size) {
            // Only allocates the array, whose elements stay null until they are filled.
            return new TodoCeilings[size];
        }
    };

    public List<TodoGardina> getListGardina() {
        // Returns the live list rather than a copy.
        return listGardina;
    }

    public void setListGardina(List<TodoGardina> listGardina) {
        this.listGardina = listGardina;
    }

    public String getZakaz() {
        return zakaz;
    }

    public void setZakaz(String zakaz) {
        this.zakaz = zakaz;
    }

    /**
     * A string list distinct from photo. Both are parceled, but setCopy copies neither.
     */
    public List<String> getListPhoto() {
        return listPhoto;
    }

    public void setListPhoto(List<String> listPhoto) {
        this.listPhoto = listPhoto;
    }

    public String getPrimeshanieMont() {
        return primeshanieMont;
    }

    public void setPrimeshanieMont(String primeshanieMont) {
        this.primeshanieMont = primeshanieMont;
    }

    public long getDataDelete() {
        return dataDelete;
    }

    public void setDataDelete(long dataDelete) {
        this.dataDelete = dataDelete;
    }

    /**
     * setCopy shares this list with the copy it builds.
     */
    public List<TodoSvetLine> getTodoSvetLines() {
        return todoSvetLines;
    }

    public void setTodoSvetLines(List<TodoSvetLine> todoSvetLines) {
        this.todoSvetLines = todoSvetLines;
    }

    public int getxP() {
        return xP;
    }

    public void setxP(int xP) {
        this.xP = xP;
    }

    public int getyP() {
        return yP;
    }

    public void setyP(int yP) {
        this.yP = yP;
    }

    public TodoColor getTodoColor() {
        return todoColor;
    }

    public void setTodoColor(TodoColor todoColor) {
        this.todoColor = todoColor;
    }

    public TodoUroven getTodoUroven() {
        return todoUroven;
    }

    public void setTodoUroven(TodoUroven todoUroven) {
        this.todoUroven = todoUroven;
    }

    public int getfO() {
        return fO;
    }

    public void setfO(int fO) {
        this.fO = fO;
    }

    public int getfD() {
        return fD;
    }

    public void setfD(int fD) {
        this.fD = fD;
    }

    public int getfT() {
        return fT;
    }

    public void setfT(int fT) {
        this.fT = fT;
    }

    public int getSh() {
        return sh;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public int getvO() {
        return vO;
    }

    public void setvO(int vO) {
        this.vO = vO;
    }

    public int getvD() {
        return vD;
    }

    public void setvD(int vD) {
        this.vD = vD;
    }

    public int getvT() {
        return vT;
    }

    public void setvT(int vT) {
        this.vT = vT;
    }

    public double getsVO() {
        return sVO;
    }

    public void setsVO(double sVO) {
        this.sVO = sVO;
    }

    public double getsVD() {
        return sVD;
    }

    public void setsVD(double sVD) {
        this.sVD = sVD;
    }

    public double getsVT() {
        return sVT;
    }

    public void setsVT(double sVT) {
        this.sVT = sVT;
    }

    public String getVirez() {
        return virez;
    }

    public void setVirez(String virez) {
        this.virez = virez;
    }

    public List<TodoVirez> getTodoListVirez() {
        return todoListVirez;
    }

    public void setTodoListVirez(List<TodoVirez> todoListVirez) {
        this.todoListVirez = todoListVirez;
    }

    /**
     * May return null, because listUvelishenie has no initial value.
     */
    public List<TodoUvelishenie> getListUvelishenie() {
        return listUvelishenie;
    }

    public void setListUvelishenie(List<TodoUvelishenie> listUvelishenie) {
        this.listUvelishenie = listUvelishenie;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    public List<TodoDiagonal> getTodoDiagonalList() {
        return todoDiagonalList;
    }

    public void setTodoDiagonalList(List<TodoDiagonal> todoDiagonalList) {
        this.todoDiagonalList = todoDiagonalList;
    }

    public List<TodoPoint> getTodoPointList() {
        return todoPointList;
    }

    public void setTodoPointList(List<TodoPoint> todoPointList) {
        this.todoPointList = todoPointList;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getCenaUstMat() {
        return cenaUstMat;
    }

    public void setCenaUstMat(double cenaUstMat) {
        this.cenaUstMat = cenaUstMat;
    }

    public double getItogoUstMat() {
        return itogoUstMat;
    }

    public void setItogoUstMat(double itogoUstMat) {
        this.itogoUstMat = itogoUstMat;
    }

    public double getItogoCenaMat() {
        return itogoCenaMat;
    }

    public void setItogoCenaMat(double itogoCenaMat) {
        this.itogoCenaMat = itogoCenaMat;
    }

    public double getItogoSebMat() {
        return itogoSebMat;
    }

    public void setItogoSebMat(double itogoSebMat) {
        this.itogoSebMat = itogoSebMat;
    }

    public double getCenaSebMat() {
        return cenaSebMat;
    }

    public void setCenaSebMat(double cenaSebMat) {
        this.cenaSebMat = cenaSebMat;
    }

    public String getCod_1c_color() {
        return cod_1c_color;
    }

    public void setCod_1c_color(String cod_1c_color) {
        this.cod_1c_color = cod_1c_color;
    }

    public double getZp_ustanovka() {
        return zp_ustanovka;
    }

    public void setZp_ustanovka(double zp_ustanovka) {
        this.zp_ustanovka = zp_ustanovka;
    }

    public double getZp_cena_ustanovka() {
        return zp_cena_ustanovka;
    }

    public void setZp_cena_ustanovka(double zp_cena_ustanovka) {
        this.zp_cena_ustanovka = zp_cena_ustanovka;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObId() {
        return obId;
    }

    public void setObId(String obId) {
        this.obId = obId;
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

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdCompany() {
        return idCompany;
    }

    public void setIdCompany(String idCompany) {
        this.idCompany = idCompany;
    }

    public double getS() {
        return s;
    }

    //округляем до 2х цифр
    public void setS(double s) {
        // Stores the rounded value rather than the argument itself. For example, setS(7.456) makes
        // getS() return 7.46.
        this.s = roundAvoid(s);
    }

    /**
     * Scales by 100, rounds to the nearest long with Math.round, then divides back as a double.
     * For example, 3.14159 becomes 314.159, then 314, then 3.14. Math.round breaks ties toward
     * positive infinity, so -0.125 gives -12.5, then -12, then -0.12. NaN becomes 0, and a
     * magnitude too large for a long is clamped to Long.MIN_VALUE or Long.MAX_VALUE before
     * dividing.
     */
    private double roundAvoid(double value) {
        double scale = Math.pow(10, 2);
        return Math.round(value * scale) / scale;
    }

    public double getP() {
        return p;
    }

    public void setP(double p) {
        // Uses the same two-decimal rounding as setS.
        this.p = roundAvoid(p);
    }

    public String getPrimeshanie() {
        return primeshanie;
    }

    public void setPrimeshanie(String primeshanie) {
        this.primeshanie = primeshanie;
    }

    public int getUglov() {
        return uglov;
    }

    public void setUglov(int uglov) {
        this.uglov = uglov;
    }

    public String getProizvoditelMaterial() {
        return proizvoditelMaterial;
    }

    public void setProizvoditelMaterial(String proizvoditelMaterial) {
        this.proizvoditelMaterial = proizvoditelMaterial;
    }

    public int getPozProiz() {
        return pozProiz;
    }

    public void setPozProiz(int pozProiz) {
        this.pozProiz = pozProiz;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getBaget() {
        return baget;
    }

    public void setBaget(String baget) {
        this.baget = baget;
    }

    public double getCenaBaget() {
        return cenaBaget;
    }

    public void setCenaBaget(double cenaBaget) {
        this.cenaBaget = cenaBaget;
    }

    public double getSebBaget() {
        return sebBaget;
    }

    public void setSebBaget(double sebBaget) {
        this.sebBaget = sebBaget;
    }

    /**
     * Returns the ustanovkaBaget field; the accessor name does not match the field name.
     */
    public double getUstBaget() {
        return ustanovkaBaget;
    }

    public void setUstBaget(double ustanovkaBaget) {
        this.ustanovkaBaget = ustanovkaBaget;
    }

    public String getZaglushka() {
        return zaglushka;
    }

    public void setZaglushka(String zaglushka) {
        this.zaglushka = zaglushka;
    }

    public double getCenaPlinth() {
        return cenaPlinth;
    }

    public void setCenaPlinth(double cenaPlinth) {
        this.cenaPlinth = cenaPlinth;
    }

    public double getSebPlinth() {
        return sebPlinth;
    }

    public void setSebPlinth(double sebPlinth) {
        this.sebPlinth = sebPlinth;
    }

    public double getUstPlinth() {
        return ustanovkaPlinth;
    }

    /**
     * Writes the ustanovkaPlinth field.
     */
    public void setUstPlinth(double ustPlinth) {
        this.ustanovkaPlinth = ustPlinth;
    }

    public String getPomeshenie() {
        return pomeshenie;
    }

    public void setPomeshenie(String pomeshenie) {
        this.pomeshenie = pomeshenie;
    }

    public int getPozPomeshenie() {
        return pozPomeshenie;
    }

    public void setPozPomeshenie(int pozPomeshenie) {
        this.pozPomeshenie = pozPomeshenie;
    }

    public double getItogo() {
        return itogo;
    }

    public void setItogo(double itogo) {
        this.itogo = itogo;
    }

    public double getSebest() {
        return sebest;
    }

    public void setSebest(double sebest) {
        this.sebest = sebest;
    }

    public double getUstanovka() {
        return ustanovka;
    }

    public void setUstanovka(double ustanovka) {
        this.ustanovka = ustanovka;
    }

    public double getStoimMat() {
        return stoimMat;
    }

    public void setStoimMat(double stoimMat) {
        this.stoimMat = stoimMat;
    }

    public double getStoimostJobs() {
        return stoimostJobs;
    }

    public void setStoimostJobs(double stoimostJobs) {
        this.stoimostJobs = stoimostJobs;
    }

    public double getSebestoimopstJobs() {
        return sebestoimopstJobs;
    }

    public void setSebestoimopstJobs(double sebestoimopstJobs) {
        this.sebestoimopstJobs = sebestoimopstJobs;
    }

    public double getStoimostComplect() {
        return stoimostComplect;
    }

    public void setStoimostComplect(double stoimostComplect) {
        this.stoimostComplect = stoimostComplect;
    }

    public double getSebestoimopstComplect() {
        return sebestoimopstComplect;
    }

    public void setSebestoimopstComplect(double sebestoimopstComplect) {
        this.sebestoimopstComplect = sebestoimopstComplect;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSherteg() {
        return sherteg;
    }

    public void setSherteg(boolean sherteg) {
        this.sherteg = sherteg;
    }

    public int getDiametrOne() {
        return diametrOne;
    }

    public void setDiametrOne(int diametrOne) {
        this.diametrOne = diametrOne;
    }

    public int getDiametrTwu() {
        return diametrTwu;
    }

    public void setDiametrTwu(int diametrTwu) {
        this.diametrTwu = diametrTwu;
    }

    public double getCenaMat() {
        return cenaMat;
    }

    public void setCenaMat(double cenaMat) {
        this.cenaMat = cenaMat;
    }

    public double getSebMat() {
        return sebMat;
    }

    public void setSebMat(double sebMat) {
        this.sebMat = sebMat;
    }

    public double getCenaUst() {
        return cenaUst;
    }

    public void setCenaUst(double cenaUst) {
        this.cenaUst = cenaUst;
    }

    public double getSebUst() {
        return sebUst;
    }

    public void setSebUst(double sebUst) {
        this.sebUst = sebUst;
    }

    public double getStoimZacMat() {
        return stoimZacMat;
    }

    public void setStoimZacMat(double stoimZacMat) {
        this.stoimZacMat = stoimZacMat;
    }

    public boolean isOtpravlen() {
        return otpravlen;
    }

    public void setOtpravlen(boolean otpravlen) {
        this.otpravlen = otpravlen;
    }

    public boolean isUstanovlen() {
        return ustanovlen;
    }

    public void setUstanovlen(boolean ustanovlen) {
        this.ustanovlen = ustanovlen;
    }

    public boolean isNaotpravku() {
        return naotpravku;
    }

    public void setNaotpravku(boolean naotpravku) {
        this.naotpravku = naotpravku;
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

    public String getShov() {
        return shov;
    }

    public void setShov(String shov) {
        this.shov = shov;
    }

    public String getSozdatel() {
        return sozdatel;
    }

    public void setSozdatel(String sozdatel) {
        this.sozdatel = sozdatel;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHight() {
        return hight;
    }

    public void setHight(float hight) {
        this.hight = hight;
    }

    public String getRashitat(Context context) {
        // Starts as a single space so the equals check below can tell whether any name was
        // appended.
        StringBuilder result = new StringBuilder(" ");
        for (TodoPoint todoPoint : todoPointList)
            if (todoPoint.getUgol() == 0)
                result.append(todoPoint.getName()).append(",");
        // For points named A, B and C with getUgol() values 0, 90 and 0, the text becomes " A,C,".
        // That differs from " ", so the resource string and a space are inserted in front, and the
        // trailing comma is kept. When no point has a value of 0, the method returns the single
        // space unchanged.
        if (!result.toString().equals(" "))
            result.insert(0, context.getString(R.string.ne_rashitan) + " ");
        return result.toString();
    }

    public List<TodoComent> getListComentariy() {
        // May return null, since listComentariy starts as null.
        return listComentariy;
    }

    public void setListComentariy(List<TodoComent> listComentariy) {
        this.listComentariy = listComentariy;
    }

    public List<TodoPpach> getListEasy() {
        return listEasy;
    }

    public void setListEasy(List<TodoPpach> listEasy) {
        this.listEasy = listEasy;
    }

    public List<TodoUroven> getListUroven() {
        // May return null, since listUroven starts as null.
        return listUroven;
    }

    public void setListUroven(List<TodoUroven> listUroven) {
        this.listUroven = listUroven;
    }

    // новый объект с частью полей переданного; списки не копируются, передаются ссылки
    public TodoCeilings setCopy(TodoCeilings ceilings) {
        // Reads only from the argument and never from this object, so the result does not depend
        // on which instance the method is called on.
        TodoCeilings copy = new TodoCeilings();
        copy.setListUroven(ceilings.getListUroven());
        copy.setTodoListVirez(ceilings.getTodoListVirez());
        copy.setTodoPointList(ceilings.getTodoPointList());
        copy.setTodoDiagonalList(ceilings.getTodoDiagonalList());
        copy.setTodoSvetLines(ceilings.getTodoSvetLines());
        copy.setTodoColor(ceilings.getTodoColor());
        copy.setListComentariy(ceilings.getListComentariy());
        copy.setListEasy(ceilings.getListEasy());
        copy.setId(ceilings.getId());
        copy.setIdCompany(ceilings.getIdCompany());
        copy.setObId(ceilings.getObId());
        copy.setTip(ceilings.getTip());
        copy.setfD(ceilings.getfD());
        copy.setfO(ceilings.getfO());
        copy.setfT(ceilings.getfT());
        copy.setFio(ceilings.getFio());
        copy.setMaterial(ceilings.getMaterial());
        // setS and setP round again. A value that setS already rounded keeps its value, for
        // example 7.46 stays 7.46, but a value restored unrounded from a parcel is rounded here.
        copy.setS(ceilings.getS());
        copy.setP(ceilings.getP());
        copy.setSh(ceilings.getSh());
        copy.setShov(ceilings.getShov());
        copy.setSherteg(ceilings.isSherteg());
        copy.setUglov(ceilings.getUglov());
        copy.setShirina(ceilings.getShirina());
        return copy;
    }
}
