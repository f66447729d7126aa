package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Link of a user or a firm to a company: the company name and id, a flag and the role (status),
 * e.g. "admin", dealer or supplier. Stored under user/&lt;uid&gt;/listCompanys/&lt;id&gt;, diler and
 * postavshik. UserFragment also reads a full TodoCompany node into this class, so the property
 * names name and id match TodoCompany and no other TodoCompany property name is reused.
 */
public class TodoCompanys implements Parcelable {
    private String name;
    private String id;
    private boolean aktiv;
    private String status;

    public TodoCompanys() {
    }

    public TodoCompanys(String name, String id, boolean aktiv, String status) {
        this.name = name;
        this.id = id;
        this.aktiv = aktiv;
        this.status = status;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected TodoCompanys(Parcel in) {
        name = in.readString();
        id = in.readString();
        aktiv = in.readByte() != 0;
        status = in.readString();
    }

    public static final Creator<TodoCompanys> CREATOR = new Creator<TodoCompanys>() {
        @Override
        public TodoCompanys createFromParcel(Parcel in) {
            return new TodoCompanys(in);
        }

        @Override
        public TodoCompanys[] newArray(int size) {
            return new TodoCompanys[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeByte((byte) (aktiv ? 1 : 0));
        dest.writeString(status);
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

    public boolean isAktiv() {
        return aktiv;
    }

    public void setAktiv(boolean aktiv) {
        this.aktiv = aktiv;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
