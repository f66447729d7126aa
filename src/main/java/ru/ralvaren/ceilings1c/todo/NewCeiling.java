package ru.ralvaren.ceilings1c.todo;

import android.content.SharedPreferences;

import com.google.gson.Gson;

public class NewCeiling{

    public TodoCeilings newCeilings(TodoObgect item, String idUser, String sozdatel, SharedPreferences preferences){

        TodoCeilings todoCeilings = new TodoCeilings();

        // Id and date each come from their own clock read, so they can differ by a millisecond.
        todoCeilings.setId(String.valueOf(System.currentTimeMillis()));
        todoCeilings.setObId(item.getId());
        todoCeilings.setIdUser(idUser);
        todoCeilings.setDate(System.currentTimeMillis());
        todoCeilings.setSozdatel(sozdatel);
        todoCeilings.setAdres(item.getAdres());
        todoCeilings.setPhone(item.getPhone());
        todoCeilings.setFio(item.getFio());

        String json = preferences.getString("TodoColor", null);
        if (json != null){
            try {
                Gson gson = new Gson();
                TodoColor todoColor = gson.fromJson(json, TodoColor.class);

                todoCeilings.setTodoColor(todoColor);

                String s = "";
                if (todoCeilings.getTodoColor().getFactura() != null) {
                    s = s + " " + todoCeilings.getTodoColor().getFactura();
                }
                if (todoCeilings.getTodoColor().getShirina() != 0) {
                    s = s + " (" + todoCeilings.getTodoColor().getShirina() + ")";
                }
                // Suffixes the color name: name X, factura Y and shirina 3.2 give "X Y (3.2)".
                todoCeilings.getTodoColor().setName(todoCeilings.getTodoColor().getName() + s);

                // cod_1c_roditel is copied only along with a stored color.
                todoCeilings.setCod_1c_roditel(item.getCod_1c());

            } catch (Exception e) {
                // Any failure is printed and the ceiling is still returned, with cod_1c_roditel
                // unset.
                e.printStackTrace();
            }
        }
        return todoCeilings;
    }
}
