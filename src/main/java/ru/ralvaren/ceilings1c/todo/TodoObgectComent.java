package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoObgectComent implements Parcelable {

    private String name;
    private String id;
    private String coment;
    private long timeStamp;
    private long data;
    private long time;
    /**
     * The four long fields are unrelated here: setting data or time does not update timeStamp or
     * datetimeNapominanie.
     */
    private long datetimeNapominanie;
    private String nameSozdatel;
    private String idSozdatel;
    private String nameZadasha;
    private String idZadasha;
    private int color;
    private String prosmotr;
    private String vipolnen;
    private String tip;

    /**
     * Leaves the strings null and the longs and color at 0.
     */
    public TodoObgectComent() {
    }

    protected TodoObgectComent(Parcel in) {
        name = in.readString();
        id = in.readString();
        coment = in.readString();
        timeStamp = in.readLong();
        data = in.readLong();
        time = in.readLong();
        datetimeNapominanie = in.readLong();
        nameSozdatel = in.readString();
        idSozdatel = in.readString();
        nameZadasha = in.readString();
        idZadasha = in.readString();
        color = in.readInt();
        prosmotr = in.readString();
        vipolnen = in.readString();
        tip = in.readString();
    }

    public static final Creator<TodoObgectComent> CREATOR = new Creator<TodoObgectComent>() {
        @Override
        public TodoObgectComent createFromParcel(Parcel in) {
            return new TodoObgectComent(in);
        }

        @Override
        public TodoObgectComent[] newArray(int size) {
            return new TodoObgectComent[size];
        }
    };

    public long getDatetimeNapominanie() {
        return datetimeNapominanie;
    }

    public void setDatetimeNapominanie(long datetimeNapominanie) {
        this.datetimeNapominanie = datetimeNapominanie;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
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

    public String getComent() {
        return coment;
    }

    public void setComent(String coment) {
        this.coment = coment;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNameSozdatel() {
        return nameSozdatel;
    }

    public void setNameSozdatel(String nameSozdatel) {
        this.nameSozdatel = nameSozdatel;
    }

    public String getIdSozdatel() {
        return idSozdatel;
    }

    public void setIdSozdatel(String idSozdatel) {
        this.idSozdatel = idSozdatel;
    }

    public String getNameZadasha() {
        return nameZadasha;
    }

    public void setNameZadasha(String nameZadasha) {
        this.nameZadasha = nameZadasha;
    }

    public String getIdZadasha() {
        return idZadasha;
    }

    public void setIdZadasha(String idZadasha) {
        this.idZadasha = idZadasha;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getProsmotr() {
        return prosmotr;
    }

    public void setProsmotr(String prosmotr) {
        this.prosmotr = prosmotr;
    }

    public String getVipolnen() {
        return vipolnen;
    }

    public void setVipolnen(String vipolnen) {
        this.vipolnen = vipolnen;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, so any new field must go
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(coment);
        dest.writeLong(timeStamp);
        dest.writeLong(data);
        dest.writeLong(time);
        dest.writeLong(datetimeNapominanie);
        dest.writeString(nameSozdatel);
        dest.writeString(idSozdatel);
        dest.writeString(nameZadasha);
        dest.writeString(idZadasha);
        dest.writeInt(color);
        dest.writeString(prosmotr);
        dest.writeString(vipolnen);
        dest.writeString(tip);
    }
}
