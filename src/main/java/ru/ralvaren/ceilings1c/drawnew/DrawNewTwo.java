package ru.ralvaren.ceilings1c.drawnew;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import ru.ralvaren.ceilings1c.draw.DrawActivityNew;
import ru.ralvaren.ceilings1c.draw.DrawViewNew;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * The drawing view of the older DrawActivityNewTwo: DrawViewNew under the names that screen uses.
 * It draws the ceiling; changes are not sent back to that screen.
 */
public class DrawNewTwo extends DrawViewNew {

    public String[] ug;

    public DrawNewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        ug = ugol;
    }

    public TodoCeilings getTodoCeiling() {
        return todoCeilings;
    }

    public void setTodoCeiling(TodoCeilings todoCeilings, DrawActivityNewTwo drawActivity, List<TodoNamenklatura> listDop) {
        setTodoCeiling(todoCeilings, (DrawActivityNew) null, listDop);
    }

    public boolean isDiagonal() {
        return diagClick;
    }

    public void setDiagonal(boolean diagonal) {
        setDiagClick(diagonal);
    }

    public boolean isStorona() {
        return stClick;
    }

    public void setStorona(boolean storona) {
        setStoronaPokaz(storona);
    }

    public boolean isUgol() {
        return ugClick;
    }

    public void setUgol(boolean ugol) {
        setUgolPokaz(ugol);
    }
}
