package ru.ralvaren.ceilings1c.dialog;

import android.content.Context;
import android.widget.ImageView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoObgectComent;

public class ViborColor {

    /**
     * The order is 0, prim0ne, primtwu, primfry, primfo, colorPrimaryFiv, blu, then back to 0; for
     * example, an item holding the resolved primtwu value moves to primfry. A value outside this
     * list matches no branch and is kept and reapplied unchanged.
     */
    public static void color(Context context, ImageView image_color, TodoObgect todoObgect) {
        int temp_color= todoObgect.getColor();
        if(temp_color==0){
            // Each branch compares against the resolved ARGB int, so if two of these resources
            // resolve to the same value, the first matching branch decides the next color.
            temp_color =  context.getResources().getColor(R.color.prim0ne);
        }else if (temp_color== context.getResources().getColor(R.color.prim0ne)){
            temp_color =  context.getResources().getColor(R.color.primtwu);
        }else if (temp_color== context.getResources().getColor(R.color.primtwu)) {
            temp_color = context.getResources().getColor(R.color.primfry);
        }else if (temp_color== context.getResources().getColor(R.color.primfry)){
            temp_color =  context.getResources().getColor(R.color.primfo);
        }else if (temp_color== context.getResources().getColor(R.color.primfo)) {
            temp_color = context.getResources().getColor(R.color.colorPrimaryFiv);
        }else if (temp_color== context.getResources().getColor(R.color.colorPrimaryFiv)) {
            temp_color = context.getResources().getColor(R.color.blu);
        }else if (temp_color== context.getResources().getColor(R.color.blu)){
            temp_color =0;}
        todoObgect.setColor(temp_color);
        // The filter is read back from the item after setColor, so the image shows exactly what
        // was stored.
        image_color.setColorFilter(todoObgect.getColor());
    }

    public static void color2(Context context, ImageView image_color, TodoObgectComent todoObgectComent) {
        int temp_color= todoObgectComent.getColor();
        if(temp_color==0){
            temp_color =  context.getResources().getColor(R.color.prim0ne);
        }else if (temp_color== context.getResources().getColor(R.color.prim0ne)){
            temp_color =  context.getResources().getColor(R.color.primtwu);
        }else if (temp_color== context.getResources().getColor(R.color.primtwu)) {
            temp_color = context.getResources().getColor(R.color.primfry);
        }else if (temp_color== context.getResources().getColor(R.color.primfry)){
            temp_color =  context.getResources().getColor(R.color.primfo);
        }else if (temp_color== context.getResources().getColor(R.color.primfo)) {
            temp_color = context.getResources().getColor(R.color.colorPrimaryFiv);
        }else if (temp_color== context.getResources().getColor(R.color.colorPrimaryFiv)) {
            temp_color = context.getResources().getColor(R.color.blu);
        }else if (temp_color== context.getResources().getColor(R.color.blu)){
            temp_color =0;}
        todoObgectComent.setColor(temp_color);
        image_color.setColorFilter(todoObgectComent.getColor());
    }
}
