/*
 * Holds one name string with five int counters and four double totals, named in parallel (colOk
 * with sumOk, colOtk with sumOtk, colDum with sumDum, plus colZam and sum). Nothing computes sum
 * from the other totals, so any consistency between them is left to whoever fills the object.
 * Unlike the other types in this package it does not implement Parcelable.
 */
package ru.ralvaren.ceilings1c.todo;

/**
 * Only the implicit no-argument constructor exists, so name starts null and every count and total
 * starts at zero until its setter is called.
 */
public class TodoSotrudnik {
    private String name;
    private int colZam;
    private int colOk;
    private int colOtk;
    private int colDum;
    private double sum;
    private double sumOk;
    private double sumOtk;
    private double sumDum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColZam() {
        return colZam;
    }

    public void setColZam(int colZam) {
        this.colZam = colZam;
    }

    public int getColOk() {
        return colOk;
    }

    public void setColOk(int colOk) {
        this.colOk = colOk;
    }

    public int getColOtk() {
        return colOtk;
    }

    public void setColOtk(int colOtk) {
        this.colOtk = colOtk;
    }

    public int getColDum() {
        return colDum;
    }

    public void setColDum(int colDum) {
        this.colDum = colDum;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public double getSumOk() {
        return sumOk;
    }

    public void setSumOk(double sumOk) {
        this.sumOk = sumOk;
    }

    public double getSumOtk() {
        return sumOtk;
    }

    public void setSumOtk(double sumOtk) {
        this.sumOtk = sumOtk;
    }

    public double getSumDum() {
        return sumDum;
    }

    public void setSumDum(double sumDum) {
        this.sumDum = sumDum;
    }
}
