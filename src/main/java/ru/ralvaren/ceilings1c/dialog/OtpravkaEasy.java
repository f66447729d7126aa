package ru.ralvaren.ceilings1c.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;

/**
 * The "easy" (.ec) export of the ceilings' contours: the same file and share as OtpravkaXLS.easy.
 */
public class OtpravkaEasy {

    public static void easy(Context context, TodoCompany todoCompany, ArrayList<TodoCeilings> list) {
        OtpravkaXLS.easy(context, todoCompany, list);
    }

    /**
     * The production order's ceilings under the dealer's company name; the order's items are not
     * part of the listing.
     */
    public static void easyZakaz(Context context, String nameComp, List<TodoCeilings> list, List<TodoNomenklaturaZakaz> listNomenklatura) {
        TodoCompany todoCompany = new TodoCompany();
        todoCompany.setName(nameComp);
        OtpravkaXLS.easy(context, todoCompany, new ArrayList<>(list));
    }
}
