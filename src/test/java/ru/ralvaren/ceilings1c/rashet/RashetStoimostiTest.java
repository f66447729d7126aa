/*
 * Checks RashetStoimosti.rashetIt, which totals an object's ceilings and extra items, each
 * discounted by its percentage, and lets a typed canvas total replace area times price.
 */
package ru.ralvaren.ceilings1c.rashet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/** The object's cost total over its ceilings and extra items. */
public class RashetStoimostiTest {

    @Test
    public void ceilingsLessTheirDiscountPlusDiscountedItems() {
        TodoColor canvas = new TodoColor();
        canvas.setProdaga(400);
        canvas.setSalle(10);
        TodoCeilings ceiling = new TodoCeilings();
        ceiling.setS(10);
        ceiling.setTodoColor(canvas);
        TodoNamenklatura item = new TodoNamenklatura();
        item.setProdaga(100);
        item.setColishestvo(2);
        item.setSalle(50);
        ArrayList<TodoCeilings> ceilings = new ArrayList<>();
        ceilings.add(ceiling);
        ArrayList<TodoNamenklatura> items = new ArrayList<>();
        items.add(item);

        // Canvas 400 × area 10 = 4000, less 10% = 3600. Item 100 × 2 = 200, less 50% = 100. Total
        // 3600 + 100 = 3700.
        assertEquals(3700.0, RashetStoimosti.rashetIt(ceilings, items), 0.001);
    }

    @Test
    public void aTotalEnteredForTheCanvasOverridesItsPrice() {
        TodoColor canvas = new TodoColor();
        canvas.setProdaga(400);
        TodoCeilings ceiling = new TodoCeilings();
        ceiling.setS(10);
        ceiling.setTodoColor(canvas);
        ceiling.setItogoCenaMat(4500);
        ArrayList<TodoCeilings> ceilings = new ArrayList<>();
        ceilings.add(ceiling);

        // Area times price would give 400 × 10 = 4000, but the entered 4500 is used instead.
        assertEquals(4500.0, RashetStoimosti.rashetIt(ceilings, new ArrayList<>()), 0.001);
    }
}
