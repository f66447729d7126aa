package ru.ralvaren.ceilings1c.todo;

public class TodoZadasha {
    private String idObg;
    private String tip;
    private String adres;
    private String summa;
    private TodoObgectComent todoObgectComent;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIdObg() {
        return idObg;
    }

    public void setIdObg(String idObg) {
        this.idObg = idObg;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getSumma() {
        return summa;
    }

    public void setSumma(String summa) {
        this.summa = summa;
    }

    public TodoObgectComent getTodoObgectComent() {
        return todoObgectComent;
    }

    public void setTodoObgectComent(TodoObgectComent todoObgectComent) {
        this.todoObgectComent = todoObgectComent;
    }
}
