package ru.ralvaren.ceilings1c.todo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TodoGson implements Parcelable {
    private TodoCompanyJson КОМПАНИЯ;
    private List<TodoGsonCeiling> ПОТОЛКИ = new ArrayList<>();
    private List<TodoGsonKomplekt> КОМПЛЕКТУЮЩИЕ = new ArrayList<>();
    /**
     * Unlike the other fields it has no private modifier, so code in the same package can read and
     * write it without the accessors.
     */
    double ИТОГО;

    protected TodoGson(Parcel in) {
        КОМПАНИЯ = in.readParcelable(TodoCompanyJson.class.getClassLoader());
        ПОТОЛКИ = in.createTypedArrayList(TodoGsonCeiling.CREATOR);
        КОМПЛЕКТУЮЩИЕ = in.createTypedArrayList(TodoGsonKomplekt.CREATOR);
        ИТОГО = in.readDouble();
    }

    public static final Creator<TodoGson> CREATOR = new Creator<TodoGson>() {
        @Override
        public TodoGson createFromParcel(Parcel in) {
            return new TodoGson(in);
        }

        @Override
        public TodoGson[] newArray(int size) {
            return new TodoGson[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(КОМПАНИЯ, flags);
        dest.writeTypedList(ПОТОЛКИ);
        dest.writeTypedList(КОМПЛЕКТУЮЩИЕ);
        dest.writeDouble(ИТОГО);
    }

    public TodoCompanyJson getКОМПАНИЯ() {
        return КОМПАНИЯ;
    }

    public void setКОМПАНИЯ(TodoCompanyJson КОМПАНИЯ) {
        this.КОМПАНИЯ = КОМПАНИЯ;
    }

    public TodoGson() {
    }

    /**
     * Both lists are stored by reference and not copied, so the caller's later changes show up
     * here.
     */
    public TodoGson(TodoCompanyJson КОМПАНИЯ, List<TodoGsonCeiling> ПОТОЛКИ, List<TodoGsonKomplekt> КОМПЛЕКТУЮЩИЕ, double ИТОГО) {
        this.КОМПАНИЯ = КОМПАНИЯ;
        this.ПОТОЛКИ = ПОТОЛКИ;
        this.КОМПЛЕКТУЮЩИЕ = КОМПЛЕКТУЮЩИЕ;
        this.ИТОГО = ИТОГО;
    }

    public List<TodoGsonCeiling> getПОТОЛКИ() {
        return ПОТОЛКИ;
    }

    public void setПОТОЛКИ(List<TodoGsonCeiling> ПОТОЛКИ) {
        this.ПОТОЛКИ = ПОТОЛКИ;
    }

    public List<TodoGsonKomplekt> getКОМПЛЕКТУЮЩИЕ() {
        return КОМПЛЕКТУЮЩИЕ;
    }

    public void setКОМПЛЕКТУЮЩИЕ(List<TodoGsonKomplekt> КОМПЛЕКТУЮЩИЕ) {
        this.КОМПЛЕКТУЮЩИЕ = КОМПЛЕКТУЮЩИЕ;
    }

    public double getИТОГО() {
        return ИТОГО;
    }

    public void setИТОГО(double ИТОГО) {
        this.ИТОГО = ИТОГО;
    }
}
