package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoPredlogenie implements Parcelable {

    private String id;
    private long timeStamp;
    private String name;
    private String idSozdatel;
    private String nameSozdatel;
    private String citySozdatel;
    private String opisanie;
    private String pogelanie;
    /**
     * The lists start empty rather than null, so a freshly built object can be appended to at
     * once. Setters or parcel reading can still replace them, including with null.
     */
    private List<String> listYas=new ArrayList<>();
    private List<String> listNo =new ArrayList<>();
    private List<TodoComent> listComent =new ArrayList<>();

    public TodoPredlogenie() {
    }

    /**
     * createStringArrayList returns null when the writer passed a null list. A null set through
     * setListYas therefore survives the round trip as null, not as an empty list.
     */
    protected TodoPredlogenie(Parcel in) {
        id = in.readString();
        timeStamp = in.readLong();
        name = in.readString();
        idSozdatel = in.readString();
        nameSozdatel = in.readString();
        citySozdatel = in.readString();
        opisanie = in.readString();
        pogelanie = in.readString();
        listYas = in.createStringArrayList();
        listNo  = in.createStringArrayList();
        listComent = in.createTypedArrayList(TodoComent.CREATOR);
    }

    public static final Creator<TodoPredlogenie> CREATOR = new Creator<TodoPredlogenie>() {
        @Override
        public TodoPredlogenie createFromParcel(Parcel in) {
            return new TodoPredlogenie(in);
        }

        @Override
        public TodoPredlogenie[] newArray(int size) {
            return new TodoPredlogenie[size];
        }
    };

    public String getCitySozdatel() {
        return citySozdatel;
    }

    public void setCitySozdatel(String citySozdatel) {
        this.citySozdatel = citySozdatel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdSozdatel() {
        return idSozdatel;
    }

    public void setIdSozdatel(String idSozdatel) {
        this.idSozdatel = idSozdatel;
    }

    public String getNameSozdatel() {
        return nameSozdatel;
    }

    public void setNameSozdatel(String nameSozdatel) {
        this.nameSozdatel = nameSozdatel;
    }

    public String getOpisanie() {
        return opisanie;
    }

    public void setOpisanie(String opisanie) {
        this.opisanie = opisanie;
    }

    public String getPogelanie() {
        return pogelanie;
    }

    public void setPogelanie(String pogelanie) {
        this.pogelanie = pogelanie;
    }

    public List<String> getListYas() {
        return listYas;
    }

    public void setListYas(List<String> listYas) {
        this.listYas = listYas;
    }

    public List<String> getListNo() {
        return listNo;
    }

    public void setListNo(List<String> listNo) {
        this.listNo = listNo;
    }

    public List<TodoComent> getListComent() {
        return listComent;
    }

    public void setListComent(List<TodoComent> listComent) {
        this.listComent = listComent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeLong(timeStamp);
        parcel.writeString(name);
        parcel.writeString(idSozdatel);
        parcel.writeString(nameSozdatel);
        parcel.writeString(citySozdatel);
        parcel.writeString(opisanie);
        parcel.writeString(pogelanie);
        parcel.writeStringList(listYas);
        parcel.writeStringList(listNo);
        parcel.writeTypedList(listComent);
    }
}
