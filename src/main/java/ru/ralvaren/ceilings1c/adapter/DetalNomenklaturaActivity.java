package ru.ralvaren.ceilings1c.adapter;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class DetalNomenklaturaActivity extends AppCompatActivity {

    TodoNamenklatura todoNamenklatura;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detal_nomenklatura);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Intent intent = getIntent();

        todoNamenklatura = intent.getParcelableExtra("todo");
        // Without that extra, the toolbar shows the generic nomenclature title.
        if (todoNamenklatura!=null){
            setTitle(todoNamenklatura.getName());
        }
        else
            setTitle(getString(R.string.namenklatura));
    }
}
