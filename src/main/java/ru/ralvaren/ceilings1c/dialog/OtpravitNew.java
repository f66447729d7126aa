/*
 * Declares a class with one package-private FragmentsSmetaDogovor field and a method otpravitVse
 * that takes an image, a card, ceiling and item lists, two flags and a context, and has an empty
 * body.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.content.Context;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import java.util.List;

import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaDogovor;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;

public class OtpravitNew {
    FragmentsSmetaDogovor fragmentsSmetaDogovor;

    public void otpravitVse(ImageView imageView,
                            CardView cardViewZakKP,   List<TodoCeilings> mListCeiling, boolean kpOrZak,
                            boolean internet, List<TodoNam> mListNam, Context context) {
    }
}
