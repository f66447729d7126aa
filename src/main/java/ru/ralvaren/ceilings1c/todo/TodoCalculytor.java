package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TodoCalculytor implements Parcelable {

    private String id;
    private long data;
    private String fio, adres, phone;
    private double itogo, salle;
    private List<TodoNamenklatura> list;

    public TodoCalculytor() {
    }

    /**
     * A mismatch in order or type between this constructor and writeToParcel does not fail by
     * itself, but shifts every later value.
     */
    protected TodoCalculytor(Parcel in) {
        id = in.readString();
        data = in.readLong();
        fio = in.readString();
        adres = in.readString();
        phone = in.readString();
        itogo = in.readDouble();
        salle = in.readDouble();
        list = in.createTypedArrayList(TodoNamenklatura.CREATOR);
    }

    public static final Creator<TodoCalculytor> CREATOR = new Creator<TodoCalculytor>() {
        @Override
        public TodoCalculytor createFromParcel(Parcel in) {
            return new TodoCalculytor(in);
        }

        @Override
        public TodoCalculytor[] newArray(int size) {
            return new TodoCalculytor[size];
        }
    };

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public long getData() {
        return data;
    }
    public void setData(long data) {
        this.data = data;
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
    public double getItogo() {
        return itogo;
    }
    public void setItogo(double itogo) {
        this.itogo = itogo;
    }
    public double getSalle() {
        return salle;
    }
    public void setSalle(double salle) {
        this.salle = salle;
    }
    public List<TodoNamenklatura> getList() {
        return list;
    }
    public void setList(List<TodoNamenklatura> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(data);
        dest.writeString(fio);
        dest.writeString(adres);
        dest.writeString(phone);
        dest.writeDouble(itogo);
        dest.writeDouble(salle);
        // The list goes last, matching the constructor, which reads it after the two doubles.
        dest.writeTypedList(list);
    }
}
