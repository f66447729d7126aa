package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;

import java.util.List;

import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Baget or plinth choices in a ListView dialog: the rows of AdapterNamenklatura (code and name),
 * so the name-only "without baget/plinth" entry shows as well. getItem returns the
 * TodoNamenklatura.
 */
public class AdapterPlinthBaget extends AdapterNamenklatura {

    public AdapterPlinthBaget(List<TodoNamenklatura> list, Context context) {
        super(list, context);
    }
}
