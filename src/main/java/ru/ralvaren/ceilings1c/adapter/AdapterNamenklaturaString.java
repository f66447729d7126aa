package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * List of catalogue items of one marker kind for the drawing screen; the rows are those of
 * AdapterNomenklaturaList and getItem returns the TodoNamenklatura.
 */
public class AdapterNamenklaturaString extends AdapterNomenklaturaList {

    public AdapterNamenklaturaString(Context context, List<TodoNamenklatura> list) {
        super(context, list);
    }
}
