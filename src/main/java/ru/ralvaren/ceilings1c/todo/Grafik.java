/*
 * Plain holder pairing a name with a number, plus an optional text value or second number.
 */
package ru.ralvaren.ceilings1c.todo;

public class Grafik {

    private String name;
    private double it;
    private String dannie;
    private double itDan;

    public Grafik() {

    }
    /**
     * Each constructor fills only its own fields. The rest keep null or 0, so a reader cannot tell
     * an unset itDan from a real zero.
     */
    public Grafik(String name, double it) {
        this.name = name;
        this.it = it;
    }
    public Grafik(String name, double it, String dannie) {
        this.name = name;
        this.it = it;
        this.dannie = dannie;
    }
    public Grafik(String name, double it, double itDan) {
        this.name = name;
        this.it = it;
        this.itDan = itDan;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public double getIt() {
        return it;
    }
    public void setIt(double it) {
        this.it = it;
    }
    public String getDannie() {
        return dannie;
    }
    public void setDannie(String dannie) {
        this.dannie = dannie;
    }
    public double getItDan() {
        return itDan;
    }
    public void setItDan(double itDan) {
        this.itDan = itDan;
    }
}
