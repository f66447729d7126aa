package ru.ralvaren.ceilings1c.draw;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingVibor;
import ru.ralvaren.ceilings1c.adapter.AdapterNomenklaturaList;
import ru.ralvaren.ceilings1c.adapter.AdapterSvetLineRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodDiagonalRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentGardinaNew;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentRecyclerObshii;
import ru.ralvaren.ceilings1c.fragment.FragmentSvetLine;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentVvod;
import ru.ralvaren.ceilings1c.fragment.GardinaFragment;
import ru.ralvaren.ceilings1c.fragment.ToolTipFragment;
import ru.ralvaren.ceilings1c.fragment.VirezFragment;
import ru.ralvaren.ceilings1c.fragment.VodDiagonalFragment;
import ru.ralvaren.ceilings1c.fragment.VodStoronFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Drawing screen that receives callbacks from the input fragments and list adapters it hosts.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    /**
     * Static, so every instance of this activity writes through the same reference.
     */
    private static DatabaseReference mCeiling;
    AdapterCeilingVibor adapter;
    private int col;
    AlertDialog dialog;
    DrawViewNew drawView;
    String idComp;
    TextView textPodskazka;
    TodoCeilings todoCeiling;
    private VirezFragment virezFragment;
    List<TodoDiagonal> list = new ArrayList<>();
    private List<TodoNamenklatura> listGardina;
    private String tip;
    private TodoNamenklatura todoNamenklatura;
    int st;
    int en;
    String enT;
    TextView uroven;
    TextView clear;
    TextView diagonal;
    TextView ugol;

    // выбор профиля гардины из номенклатуры
    private void dialogViborGardina() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewList = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView listView = (ListView) viewList.findViewById(R.id.list);
        builder.setView(viewList);
        List<TodoNamenklatura> listNom = new ArrayList<>();
        AdapterNomenklaturaList adapterNomenklatura = new AdapterNomenklaturaList(this, listNom);
        listView.setAdapter(adapterNomenklatura);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                todoNamenklatura = (TodoNamenklatura) adapterNomenklatura.getItem(i);
            }
        });
        // One-time read: the list is filled once per opening, and later database changes do not
        // reach it.
        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // listGardina is refilled from scratch on each read, so opening the dialog again
                // does not duplicate entries.
                listGardina.clear();
                for (DataSnapshot fileSnapshot : dataSnapshot.getChildren()) {
                    TodoNamenklatura todoNamenklatura1 = fileSnapshot.getValue(TodoNamenklatura.class);
                    // Only elements of section "aaGard" are kept. All of them go to listGardina,
                    // but only vid "1" ones are offered in the list.
                    if (todoNamenklatura1 != null && todoNamenklatura1.getId_razdel() != null && todoNamenklatura1.getId_razdel().equals("aaGard")) {
                        if (todoNamenklatura1.getVid_namenklaturi() != null && todoNamenklatura1.getVid_namenklaturi().equals("1")) {
                            listNom.add(todoNamenklatura1);
                        }
                        listGardina.add(todoNamenklatura1);
                    }
                }
                if (listNom.size() != 0) {
                    // Names are compared ignoring case.
                    Collections.sort(listNom, new Comparator<TodoNamenklatura>() {
                        @Override
                        public int compare(TodoNamenklatura namenklatura, TodoNamenklatura namenklatura1) {
                            return String.CASE_INSENSITIVE_ORDER.compare(namenklatura.getName(), namenklatura1.getName());
                        }
                    });
                } else {
                    // гардин нет, создаем профиль и угол по умолчанию
                    TodoNamenklatura namenklatura = new TodoNamenklatura();
                    // With no profile in the section, a default profile and a 90-degree angle are
                    // written to the database and added to listGardina. Only the profile appears
                    // in the list because the angle is vid "2". The id is also the child key under
                    // tovariuslugi.
                    namenklatura.setId(String.valueOf(System.currentTimeMillis()));
                    namenklatura.setName("ПК-5");
                    namenklatura.setId_razdel("aaGard");
                    namenklatura.setKratno(1.0);
                    namenklatura.setOpisanie("ПРОФИЛЬ ДЛЯ ГАРДИНЫ ПК 5");
                    namenklatura.setShirina(9.0);
                    namenklatura.setEdenica_izmereniy("пог.м.");
                    namenklatura.setVid_namenklaturi("1");
                    namenklatura.setProdaga(1500.0);
                    namenklatura.setSebestoimost(500.0);
                    namenklatura.setZp_montagnik(300.0);
                    listNom.add(namenklatura);
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(namenklatura.getId()).setValue(namenklatura);
                    TodoNamenklatura namenklatura1 = new TodoNamenklatura();
                    namenklatura1.setId(String.valueOf(System.currentTimeMillis()));
                    namenklatura1.setName("УГОЛ");
                    namenklatura1.setId_razdel("aaGard");
                    namenklatura1.setKratno(1.0);
                    namenklatura1.setOpisanie("УГОЛ ПОВОРОТА 90гр");
                    namenklatura1.setShirina(9.0);
                    namenklatura1.setGradus(90.0);
                    namenklatura1.setEdenica_izmereniy("шт.");
                    namenklatura1.setVid_namenklaturi("2");
                    namenklatura1.setProdaga(500.0);
                    namenklatura1.setSebestoimost(200.0);
                    namenklatura1.setZp_montagnik(50.0);
                    listGardina.add(namenklatura);
                    listGardina.add(namenklatura1);
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(namenklatura1.getId()).setValue(namenklatura1);
                }
                adapterNomenklatura.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Tapping a profile passes it to the drawing, trims listGardina to match it and closes the
        // dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                TodoNamenklatura item = (TodoNamenklatura) adapterNomenklatura.getItem(i);
                if (item != null) {
                    drawView.setGardB(true, item);
                }
                // оставляем только выбранный профиль и элементы его ширины
                for (int i1 = listGardina.size() - 1; i1 > -1; i1--) {
                    TodoNamenklatura gardina = listGardina.get(i1);
                    if (gardina.getVid_namenklaturi() != null && gardina.getVid_namenklaturi().equals("1") && !gardina.getId().equals(item.getId())) {
                        listGardina.remove(i1);
                    } else if (gardina.getVid_namenklaturi() != null && gardina.getVid_namenklaturi().equals("3") && gardina.getShirina() != item.getShirina()) {
                        listGardina.remove(i1);
                    }
                }
                close();
            }
        });
        builder.create();
        dialog = builder.show();
    }

    // диалог действий с вырезом
    private void dialogVirez() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = new String[]{getString(R.string.peremestit_virez), getString(R.string.vvesti_razmer_otstupa), getString(R.string.add_virez)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Двигаем
                    case 0:
                        drawView.setDvigaem();
                        break;
                    // вводим отступ
                    case 1:
                        // The fragment replaces whatever is in R.id.frame. The reference is kept
                        // so the delete and save handlers can remove it.
                        virezFragment = VirezFragment.newInstance("", "");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.frame, virezFragment).commit();
                        break;
                    // добавить вырез
                    case 2:
                        Toast.makeText(DrawActivityNew.this, "В РАЗРАБОТКЕ!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        // создаем диалоговое окно и отображаем его
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void deleteVirezClick(View view) {
        // The null check and the reset make a second tap do nothing once the fragment is gone.
        if (virezFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(virezFragment).commit();
            virezFragment = null;
        }
    }

    public void saveVirezOvalClick(View view) {
        if (virezFragment != null) {
            getFragmentManager().beginTransaction()
                    .remove(virezFragment).commit();
            virezFragment = null;
        }
    }

    //кнопка добавить вырез
    private TodoVirez todoVirez;

    /**
     * Starts a new cutout with ugol 0 and lets the user choose its kind: a side cutout or another
     * ceiling of the same object.
     */
    private void virezCl(boolean bok) {
        todoVirez = new TodoVirez();
        todoVirez.setUgol(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String obl = getString(R.string.oval);
        String mnogo = getString(R.string.polygon);
        String file = getString(R.string.iz_fail);
        String bokovoi = getString(R.string.bokovoi);
        // Without bok, the first entry is blank and choosing it leaves tip unchanged.
        if (!bok) {
            bokovoi = " ";
        }
        String[] items = new String[]{bokovoi, "НЕТ ФАЙЛОВ"};
        // The file option is offered only when col is above 1. Otherwise the second entry is the
        // "НЕТ ФАЙЛОВ" placeholder.
        if (col > 1) {
            items = new String[]{bokovoi, file};
        }
        builder.setTitle(getResources().getString(R.string.vibor_virez));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (bok) {
                            tip = "bok";
                        }
                        break;
                    case 1:
                        if (col > 1) {
                            tip = "vibor";
                        } else {
                            // With no file choice, the cutout list of the current ceiling is
                            // cleared and the user is asked to build a cutout.
                            todoCeiling.getTodoListVirez().clear();
                            Toast.makeText(DrawActivityNew.this, "ПОСТРОЙТЕ ВЫРЕЗ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // tip is a field and keeps its value from earlier dialogs. With col below 2, every
                // choice except a stored "vibor" turns on side-cutout mode in the drawing.
                if (Objects.equals(tip, "vibor") || Objects.equals(tip, "bok") || col < 2) {
                    if (Objects.equals(tip, "vibor")) {
                        dialogVstavkaCeiling();
                    } else {
                        drawView.setBokvirezB(true);
                    }
                } else {
                    // Создаем вырез
                    if (!tip.equals("овал")) {
                        todoVirez.setTip(tip);
                        drawView.todoCeilings.getTodoListVirez().add(todoVirez);
                        drawView.virezNew();
                    } else {
                        Toast.makeText(DrawActivityNew.this, getString(R.string.ovall) + " " + getString(R.string.v_razrabotke), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // диалог из списка
    private void dialogVstavkaCeiling() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View viewCeilings = getLayoutInflater().inflate(R.layout.row_ceilings, null);
        GridView gridView = viewCeilings.findViewById(R.id.grid);
        List<TodoCeilings> listCeil = new ArrayList<>();
        adapter = new AdapterCeilingVibor(this, listCeil);
        gridView.setNumColumns(2);
        gridView.setColumnWidth(10);
        DatabaseReference mC = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("ceiling");
        // A continuous listener that stays attached until a ceiling is picked below.
        ValueEventListener val = mC.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot fileSnapshot : dataSnapshot.getChildren()) {
                    TodoCeilings todoCeilings1 = fileSnapshot.getValue(TodoCeilings.class);
                    if (!Objects.equals(todoCeilings1.getId(), todoCeiling.getId())) {
                        // Only other ceilings of the same object with a strictly smaller area S
                        // than the current one are offered for insertion. The current ceiling is
                        // excluded by id.
                        if (todoCeiling.getS() > todoCeilings1.getS()) {
                            TodoCeilings todoCeiling = (TodoCeilings) fileSnapshot.getValue(TodoCeilings.class);
                            listCeil.add(todoCeiling);
                        }
                    }
                }
                // The field adapter is replaced here because the click handler below reads items
                // from it.
                adapter = new AdapterCeilingVibor(DrawActivityNew.this, listCeil);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long id) {
                TodoCeilings todoCeilings = (TodoCeilings) adapter.getItem(i);
                alert.create();
                close();
                listCeil.clear();
                // Detaching before saveVirez keeps later database changes from refilling listCeil.
                if (val != null) {
                    mC.removeEventListener(val);
                }
                saveVirez(todoCeilings);
            }
        });
        alert.setView(viewCeilings);
        alert.setTitle(getString(R.string.vstavit_potolok));
        alert.create();
        dialog = alert.show();
    }

    /**
     * Turns the picked ceiling into a cutout of the drawn ceiling. It renames its points and
     * diagonals, copies tip, S and P, and appends the cutout to the cutout list.
     */
    private void saveVirez(TodoCeilings todoCengings) {
        List<TodoPoint> todoPointList = new ArrayList<>();
        List<TodoDiagonal> todoDiagonalList = new ArrayList<>();
        List<TodoPoint> todoPointList1 = drawView.todoCeilings.getTodoPointList();

        int one = todoPointList1.size();
        int twu = todoPointList1.size() - 1;

        // точки выреза получают имена углов после точек потолка
        for (TodoPoint todoPoint1 : todoCengings.getTodoPointList()) {
            new TodoPoint();
            todoPoint1.setName(drawView.ugol[one]);
            todoPoint1.setNameLines(drawView.ugol[one] + drawView.ugol[one + 1]);
            one++;
            todoPointList.add(todoPoint1);
        }
        // последняя линия замыкается на первую точку выреза
        todoPointList.get(todoPointList.size() - 1).setNameLines(drawView.ugol[twu + 1] + drawView.ugol[one - 1]);
        for (TodoDiagonal todoDiagonal : todoCengings.getTodoDiagonalList()) {
            // Diagonal endpoints are shifted by twu, the ceiling point count minus one, so
            // endpoint 1 maps to the first cutout name. With 4 ceiling points, getOne() == 1 gives
            // ugol[4].
            todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() + twu] + drawView.ugol[todoDiagonal.getTwu() + twu]);
            todoDiagonalList.add(todoDiagonal);
        }
        TodoVirez todoVir = new TodoVirez();
        todoVir.setListPointVirez(todoPointList);
        todoVir.setListDiagonalVirez(todoDiagonalList);
        todoVir.setUgol(1);
        todoVir.setTip(todoCengings.getTip());
        todoVir.setS(todoCengings.getS());
        todoVir.setP(todoCengings.getP());
        drawView.todoCeilings.setvO(0);
        drawView.todoCeilings.getTodoListVirez().add(todoVir);
        if (drawView.todoCeilings.getTodoListVirez() != null && drawView.todoCeilings.getTodoListVirez().size() > 0 && drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez() != null) {
            for (TodoPoint todoPoint1 : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                System.out.println("name " + todoPoint1.getName() + " nameLine " + todoPoint1.getNameLines() + " nameLine " + todoPoint1.getNomer());
            }
        }
        System.out.println("2");
        // Cutout points are scaled before the view is redrawn and obnovlenie runs.
        drawView.scalePointVirez();
        drawView.invalidate();
        obnovlenie();
    }

    //Уровень потолка на пологе
    private void dialogUroven() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] items = new String[]{getString(R.string.along_the_perimeter), getString(R.string.proiz)};
        builder.setTitle(getResources().getString(R.string.vibor_uroven));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        textPodskazka.setText(getString(R.string.perehod_uroven));
                        // указываем уровень по периметру
                        if (!Objects.equals(todoCeiling.getTip(), "овал")) {
                            dialogUrovenVibor();
                        } else {
                            dialogUrovenOval();
                        }
                        break;
                    case 1:
                        textPodskazka.setText(getString(R.string.perehod_uroven_na));
                        clear.setVisibility(View.VISIBLE);
                        drawView.setUrovenProiz();
                        break;
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogUrovenOval() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        View viewMyReq = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
        final EditText editText = (EditText) viewMyReq.findViewById(R.id.vod);
        editText.setHint(getString(R.string.visota_sm));
        alert.setView(viewMyReq);
        alert.setTitle(getString(R.string.enter_visota_vireza));

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Empty input closes the dialog without changes. The level spans st to en and ends
                // at enT, which are set outside this method. The whole ceiling is then written to
                // mCeiling.
                if (editText.getText().length() != 0) {
                    TodoUroven todoUroven = new TodoUroven();
                    todoUroven.setVisota(Double.parseDouble(editText.getText().toString()));
                    todoUroven.setStart("По периметру");
                    todoUroven.setOne(st);
                    todoUroven.setTwu(en);
                    todoUroven.setEnd(enT);
                    todoUroven.setP(drawView.todoCeilings.getP());
                    drawView.todoCeilings.setTodoUroven(todoUroven);
                    mCeiling.setValue(drawView.todoCeilings);

                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();

    }

}
