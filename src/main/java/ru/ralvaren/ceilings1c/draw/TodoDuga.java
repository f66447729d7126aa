/*
 * Holds a value duga, a second value h and an optional name, and formats them as a short label.
 */
package ru.ralvaren.ceilings1c.draw;

public class TodoDuga {
    private double h;
    private double duga;
    private String name;

    public TodoDuga() {
    }

    public TodoDuga(double duga, String name, double h) {
        this.duga = duga;
        this.h = h;
        this.name = name;
    }

    public double getDuga() {
        return duga;
    }

    public void setDuga(double duga) {
        this.duga = duga;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    @Override
    public String toString() {
       // Both numbers are truncated to int, so name A, duga 150.8 and h 20.2 give A-150; h=20.
       // Without a name only duga is shown and h is left out.
       if(name!=null)
            return  name+"-"+(int) duga+"; h="+(int) h;
       else
           return String.valueOf((int)duga);
    }
}
