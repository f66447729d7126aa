/*
 * Holds a name, a double razmer, the ints nomer, one and twu, and the strings id, ceilingId, obId
 * and virez, and can pass between Android components as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. The constructors fill different subsets,
 * and toString renders the name and size for display.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

public class TodoDiagonal implements Parcelable{
    private String id;
    private String ceilingId;
    private String obId;
    private String name;
    private int nomer;
    private int one;
    private int twu;
    private double razmer;
    private String virez;

    /**
     * Reads in the same order writeToParcel writes: id, ceilingId, obId, nomer, razmer, name, one,
     * twu, virez. Changing one side without the other shifts every later field and reads values of
     * the wrong type.
     */
    protected TodoDiagonal(Parcel in) {
        id = in.readString();
        ceilingId = in.readString();
        obId = in.readString();
        nomer = in.readInt();
        razmer = in.readDouble();
        name = in. readString();
        one = in.readInt();
        twu = in.readInt();
        virez= in.readString();
    }

    /**
     * Parcelable requires this static field: Android finds it by name to rebuild single instances
     * and arrays.
     */
    public static final Creator<TodoDiagonal> CREATOR = new Creator<TodoDiagonal>() {
        @Override
        public TodoDiagonal createFromParcel(Parcel in) {
            return new TodoDiagonal(in);
        }

        @Override
        public TodoDiagonal[] newArray(int size) {
            return new TodoDiagonal[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ceilingId);
        dest.writeString(obId);
        dest.writeInt(nomer);
        dest.writeDouble(razmer);
        dest.writeString(name);
        dest.writeInt(one);
        dest.writeInt(twu);
        dest.writeString(virez);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields a constructor does not set keep their defaults: null for the strings and 0 for the
     * numbers.
     */
    public TodoDiagonal(String name,double razmer, int one, int twu) {
        this.name = name;
        this.razmer = razmer;
        this.one = one;
        this.twu = twu;
    }

    public TodoDiagonal(String name, String id, int one, int twu,double razmer) {
        this.name = name;
        this.id = id;
        this.one = one;
        this.twu = twu;
        this.razmer = razmer;
    }
    public String getVirez() {
        return virez;
    }

    public void setVirez(String virez) {
        this.virez = virez;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCeilingId() {
        return ceilingId;
    }

    public void setCeilingId(String id) {
        this.ceilingId = id;
    }

   public String getObId() {
        return obId;
    }

    public void setObId(String obId) {
        this.obId = obId;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public void setTwu(int twu) {
        this.twu = twu;
    }

    /**
     * Unlike the name-first constructors, this one takes id first and then name, so the two string
     * arguments must be passed in that order.
     */
    public TodoDiagonal(String id, String name, int nomer, int one, int twu, double razmer) {
        this.name = name;
        this.nomer = nomer;
        this.one = one;
        this.twu = twu;
        this.id=id;
        this.razmer = razmer;
    }

    public int getNomer() {
        return nomer;
    }

    public TodoDiagonal() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public int getOne() {
        return one;
    }

    public int getTwu() {
        return twu;
    }

    public void setNomer(int nomer) {
        this.nomer = nomer;
    }

    public TodoDiagonal(String name,int one, int twu) {
        this.name = name;
        this.razmer = razmer;
        this.one = one;
        this.twu = twu;
    }
    public TodoDiagonal(String name,int nomer, int one, int twu) {
        this.name = name;
        this.nomer = nomer;
        this.one = one;
        this.twu = twu;
        this.razmer = razmer;
    }

    public TodoDiagonal(String name,int nomer, int one, int twu,double razmer) {
        this.name = name;
        this.nomer = nomer;
        this.one = one;
        this.twu = twu;
        this.razmer = razmer;
    }

    public double getRazmer() {
        return razmer;
    }

    public void setRazmer(double razmer) {
        this.razmer = razmer;
    }
    @Override
    public String toString() {
       // Whole sizes print without decimals, so 250.0 gives name-250. Others get one decimal in
       // the default locale, and any comma separator is swapped for a dot, so 12.34 gives
       // name-12.3. A null name prints as null.
       if(razmer%1==0){
            return  name+"-"+(int) razmer;
       }
       else {
           String d=String.format("%.1f",razmer).replace(",",".");
           return name + "-" + d;
       }
    }
}
