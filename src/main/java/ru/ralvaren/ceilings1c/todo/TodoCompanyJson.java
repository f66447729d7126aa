/*
 * Holds a company name and phone and carries them across a Parcel: writeToParcel writes name and
 * then phone, and the Parcel constructor reads them back in that order.
 */
package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Company block of TodoGson: the company name and phone. Gson writes the field names as the JSON
 * keys.
 */
public class TodoCompanyJson implements Parcelable {
    private String name;
    private String phone;

    public TodoCompanyJson(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Both fields are strings, so reading them out of order would swap them without any error;
     * keep this order in step with writeToParcel.
     */
    protected TodoCompanyJson(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<TodoCompanyJson> CREATOR = new Creator<TodoCompanyJson>() {
        @Override
        public TodoCompanyJson createFromParcel(Parcel in) {
            return new TodoCompanyJson(in);
        }

        @Override
        public TodoCompanyJson[] newArray(int size) {
            return new TodoCompanyJson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
