/*
 * Holds one entry made of start and end strings, a visota, two doubles s and p, and two ints one
 * and twu. It passes them through an Android Parcel and renders them as a line of Russian text in
 * toString. toString picks one of three layouts by comparing start with two fixed strings. one and
 * twu play no part in the text; they are only stored, parcelled and exposed through accessors.
 */
package ru.ralvaren.ceilings1c.draw;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

@SuppressWarnings("ALL")
public class TodoUroven implements Parcelable {

    private String start;
    private String end;
    private double visota;
    private double s;
    private double p;
    private int one;
    private int twu;

    public TodoUroven() {
    }

    /**
     * Reads in writeToParcel's order: start, end, visota, s, p, one, twu.
     */
    protected TodoUroven(Parcel in) {
        start = in.readString();
        end = in.readString();
        visota = in.readDouble();
        s = in.readDouble();
        p = in.readDouble();
        one = in.readInt();
        twu = in.readInt();
    }

    public static final Creator<TodoUroven> CREATOR = new Creator<TodoUroven>() {
        @Override
        public TodoUroven createFromParcel(Parcel in) {
            return new TodoUroven(in);
        }

        @Override
        public TodoUroven[] newArray(int size) {
            return new TodoUroven[size];
        }
    };

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public double getVisota() {
        return visota;
    }

    public void setVisota(double visota) {
        this.visota = visota;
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

    public int getOne() {
        return one;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public int getTwu() {
        return twu;
    }

    public void setTwu(int twu) {
        this.twu = twu;
    }


    @Override
    public String toString() {
        // Any start other than "По вырезу" and "По периметру" takes the full "from … to …" form,
        // including a null start.
        if (!Objects.equals(start, "По вырезу") && !Objects.equals(start, "По периметру")) {
            // The int cast truncates visota rather than rounding it, so 250.9 prints as 250. p and
            // s get two decimals in the default locale, so p of 3.456 prints as 3.46, or 3,46
            // where the locale uses a comma.
            return  "от " + start + "; до " + end +
                    "; высота: " +(int)visota+"см" +
                    "; длина: " + String.format("%.2f", p)
                    + " п.м.S=" + String.format("%.2f", s) + " m\u00B2";
        } else if (!Objects.equals(start, "По периметру")) {
            // Reached only when start equals "По вырезу": end is left out and the text begins with
            // start itself, followed by height, length and S.
            return start + "; высота: " + (int) visota + "см" + "; длина: " + String.format("%.2f", p) + " п.м.S=" + String.format("%.2f", s) + " m\u00B2";
        } else {
            // Reached when start equals "По периметру": the same layout as the branch above but
            // without the S part, so s is never shown for this case.
            return start + "; высота: " + (int) visota + "см" + "; длина: " + String.format("%.2f", p) + " п.м.";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor's reads.
        dest.writeString(start);
        dest.writeString(end);
        dest.writeDouble(visota);
        dest.writeDouble(s);
        dest.writeDouble(p);
        dest.writeInt(one);
        dest.writeInt(twu);
    }
}
