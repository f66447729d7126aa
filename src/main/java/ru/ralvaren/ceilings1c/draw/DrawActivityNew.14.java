package ru.ralvaren.ceilings1c.draw;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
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
import ru.ralvaren.ceilings1c.todo.TodoGardina;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class DrawActivityNew extends AppCompatActivity implements
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener,
        GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener,
        AdapterVodDiagonalRecycler.ItemClickListener,
        FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    /**
     * Used as the Toast context in the rail add handler.
     */
    public static  DrawActivityNew drawActivity;
    DatabaseReference mChild;
    String idComp;
    private boolean magazin;
    private String status;
    private String nameUser;
    private String idUser;
    List<TodoDiagonal> list = new ArrayList<>();
    TodoCeilings todoCeiling;
    private TodoNamenklatura todoNamenklatura;
    private TodoNamenklatura todoNamUgol;
    DrawViewNew drawView;
    List<TodoNamenklatura> listDop;

    private GardinaFragment gardinaFragment;

    private FragmentRecyclerObshii fragmentRecyclerObshii;
    private FragmentGardinaNew fragmentGardinaNew;

    ToolTipFragment toolTipFragment;


    TextView clear;



    @Override
    public void onFragmentInteractionGardina(Button sledBtn,Button addBtn, EditText edOtstup, EditText edOtstup1,
                                             EditText edOtstup2, ListView listNclatura, TextView zagolovok,
                                             TextView empty, Spinner spGardina, double razmer, String spinButton, int X0, int Y0) {
        

        // Clears any rail picked in an earlier dialog so that it cannot be added without a new
        // choice.
        todoNamenklatura = null;

        zagolovok.setText(getString(R.string.gardina) + " - ");

        List<TodoNamenklatura> namenklaturaList = new ArrayList<>();

        // The adapter wraps the same list that the database callback fills later, so
        // notifyDataSetChanged is enough to show the items.
        AdapterNomenklaturaList adapter = new AdapterNomenklaturaList(this, namenklaturaList);
        listNclatura.setAdapter(adapter);
        listNclatura.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                todoNamenklatura = (TodoNamenklatura) adapter.getItem(i);
                // Vid "2" marks corner pieces. These serve only as companions to a rail and cannot
                // be chosen as the rail itself.
                if (todoNamenklatura.getVid_namenklaturi() != null && !todoNamenklatura.getVid_namenklaturi().equals("2")) {
                    zagolovok.setText(getString(R.string.gardina) + " - " + todoNamenklatura.getName());
                    // The quantity is razmer divided by 100, so 350 gives 3.5.
                    todoNamenklatura.setColishestvo(razmer/100);
                    todoNamenklatura.setCeilId(todoCeiling.getId());
                    todoNamenklatura.setObId(todoCeiling.getObId());
                    // The indent is prefilled with the rail width only when the field is empty, so
                    // a value typed by the user is kept.
                    if (edOtstup.getText().length() == 0) {

                        edOtstup.setText(String.valueOf(todoNamenklatura.getShirina()));
                    }

                    // corner piece of the same width as the chosen rail
                    for (TodoNamenklatura n : namenklaturaList) {
                        // Widths are compared with exact double equality. Only the first corner in
                        // sorted order is taken, because of the break.
                        if (n.getVid_namenklaturi() != null && n.getVid_namenklaturi().equals("2") && n.getShirina() == todoNamenklatura.getShirina()) {
                            todoNamUgol = n;
                            todoNamUgol.setCeilId(todoCeiling.getId());
                            todoNamUgol.setObId(todoCeiling.getObId());
                            if (spinButton.equals("1")) {
                                todoNamUgol = null;
                            } else if (spinButton.equals("2")) {
                                todoNamUgol.setColishestvo(2.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 2шт.");
                            } else if (spinButton.equals("3")) {
                                todoNamUgol.setColishestvo(1.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 1шт.");

                            } else if (spinButton.equals("4")) {
                                todoNamUgol.setColishestvo(2.0);
                                zagolovok.setText(getString(R.string.gardina) + " - "+ todoNamenklatura.getName() + ", " + todoNamUgol.getName() +", кол. 2шт.");
                            }
                            break;
                        }
                    }

                } else {
                    Toast.makeText(DrawActivityNew.this, getString(R.string.carniz_no), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // This is a single read, and only items in the "aaGard" section are kept. If the read is
        // cancelled or finds nothing, the list stays empty and the empty label stays visible.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("company")
                .child(idComp)
                .child("namenklatura")
                .child("tovariuslugi")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            TodoNamenklatura todoNamenklatura = ds.getValue(TodoNamenklatura.class);
                            if (todoNamenklatura != null && todoNamenklatura.getId_razdel() != null
                                    && todoNamenklatura.getId_razdel().equals("aaGard")) {
                                namenklaturaList.add(todoNamenklatura);

                            }
                        }
                        if (namenklaturaList != null && namenklaturaList.size() != 0) {
                            // Items are sorted by name, ignoring case, before being shown.
                            Collections.sort(namenklaturaList, new Comparator<TodoNamenklatura>() {
                                @Override
                                public int compare(TodoNamenklatura t1, TodoNamenklatura t2) {
                                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                                }
                            });
                            empty.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        sledBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( gardinaFragment != null) {
                    getFragmentManager().beginTransaction().remove( gardinaFragment).commit();
                    gardinaFragment = null;
                }
                namenklaturaList.clear();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoNamenklatura != null) {


                    double otstup2;
                    double otstup3;
                    double otstup4;
                    // An empty field counts as 0. Any other text goes to Double.parseDouble.
                    if (edOtstup.getText().toString().length() > 0) {
                        otstup4 = Double.parseDouble(edOtstup.getText().toString());
                    } else {
                        otstup4 = 0.0;
                    }
                    if (edOtstup1.getText().toString().length() > 0) {
                        otstup2 = Double.parseDouble(edOtstup1.getText().toString());
                    } else {
                        otstup2 = 0;
                    }
                    if (edOtstup2.getText().toString().length() > 0) {
                        otstup3 = Double.parseDouble(edOtstup2.getText().toString());
                    } else {
                        otstup3 = 0;
                    }


                    // The add runs only if the first indent is filled in and greater than the rail
                    // width minus 1 (width 8 needs more than 7). Without gardinaFragment nothing
                    // is written and no toast appears.
                    if (edOtstup.getText().toString().length() > 0 && otstup4 > (todoNamenklatura.getShirina() - 1.0)) {
                        if (gardinaFragment != null) {
                            double colVoPog1 = 0;
                            double colVoPog0 = 0;
                            for (TodoNamenklatura t : listDop) {
                                if (t != null && todoNamenklatura.getId() != null && todoNamenklatura.getTip() != null && t.getTip() != null && t.getId() != null) {
                                    if (todoNamenklatura.getId().equals(t.getId())) {
                                        colVoPog0 = t.getColishestvo() * 100.0;
                                        t.setColishestvo(((razmer - otstup2 - otstup3 + otstup4))/100.0 + colVoPog0);
                                    }

                                    if (todoNamUgol != null && todoNamUgol.getId().equals(t.getId())) {

                                        colVoPog1 = t.getColishestvo();
                                        t.setColishestvo(t.getColishestvo() + colVoPog1);
                                    }
                                }
                            }

                            if (todoNamenklatura != null) {
                                // The new part of the stored quantity is (razmer - otstup2 -
                                // otstup3 + otstup4)/100. With 400, 20, 30 and 10 that is 3.6, and
                                // the colVoPog0 taken from listDop is added to it.
                                todoNamenklatura.setColishestvo(colVoPog0 + ((razmer - otstup2 - otstup3 + otstup4))/100.0);

                                // setValue replaces the whole node under
                                // company/idComp/ceilings/obId/nomenklatura/ceilId/itemId, so the
                                // total quantity is written, not the increment.
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamenklatura.getId())
                                        .setValue(todoNamenklatura);
                            }


                            if (todoNamUgol != null) {
                                // Adds the corner amount found in listDop to the count chosen by
                                // mode, so 2 already recorded plus 2 chosen stores 4.
                                todoNamUgol.setColishestvo(todoNamUgol.getColishestvo() + colVoPog1);
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamUgol.getId())
                                        .setValue(todoNamUgol);
                            }

                            // A second ceiling is added only when the indent exceeds the rail
                            // width. Mode "1" uses the full razmer. Mode "2" needs both side
                            // indents above 1 and subtracts them plus two widths (400 - 20 - 30 -
                            // 2*8 = 334). Mode "3" needs one side above 1 and subtracts only the
                            // sides. Mode "4" adds none.
                            if (spinButton.equals("1") && otstup4 > todoNamenklatura.getShirina()) {
                                addCeil(razmer, otstup4, X0, Y0,0,0, spinButton);
                            } else if (spinButton.equals("2") && otstup4 > todoNamenklatura.getShirina() && otstup2 > 1 && otstup3 > 1) {
                                addCeil(razmer - otstup2 - otstup3 - todoNamenklatura.getShirina()*2, otstup4, X0, Y0,otstup2,otstup3, spinButton);
                            } else if (spinButton.equals("3") && otstup4 > todoNamenklatura.getShirina() && (otstup2 > 1 || otstup3 > 1)) {
                                addCeil(razmer - otstup2 - otstup3, otstup4, X0, Y0, otstup2,otstup3, spinButton);
                            }


                            // The dialog is closed only after a successful add. The list is
                            // cleared so the next dialog starts without old items.
                            getFragmentManager().beginTransaction().remove( gardinaFragment).commit();
                            gardinaFragment = null;
                            namenklaturaList.clear();
                        }


                    } else {
                        Toast.makeText(drawActivity, R.string.enter_otstup, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(drawActivity, R.string.carniz_no, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // Adds a rectangular ceiling for the area between the curtain rail and the wall
    private void addCeil(double razmer, double otstup, int X0, int Y0, double otstup2, double otstup3, String spinButton) {
        double dlina = razmer;
        if (spinButton.equals("3")) {
            // In mode "3" one rail width is subtracted here. Mode "2" already subtracted two
            // widths before the call.
            dlina = razmer - todoNamenklatura.getShirina();
        }
        // Builds rectangle A-B-C-D starting at the view centre and scaled by koef. B and C lie
        // above A, since screen y grows downward. Points are numbered 1 to 4 in order.
        TodoPoint point0 = new TodoPoint((float) (drawView.getWidth()/2), (float) (drawView.getHeight()/2), "A", 1, "AB", otstup - todoNamenklatura.getShirina(), 90);
        TodoPoint point1 = new TodoPoint((float) (drawView.getWidth()/2), (float) (drawView.getHeight()/2 - drawView.koef*(otstup - todoNamenklatura.getShirina())), "B", 2, "BC", dlina, 90);
        TodoPoint point2 = new TodoPoint((float) (drawView.getWidth()/2 + drawView.koef*dlina), (float) (drawView.getHeight()/2 - drawView.koef*(otstup - todoNamenklatura.getShirina())), "C", 3, "CD", otstup - todoNamenklatura.getShirina(), 90);
        TodoPoint point3= new TodoPoint((float) (drawView.getWidth()/2 + drawView.koef*dlina), (float) (drawView.getHeight()/2), "D", 4, "AD", dlina, 90);


        List<TodoPoint> listPoint = new ArrayList<>();
        List<TodoDiagonal> list = new ArrayList<>();

        listPoint.add(point0);
        listPoint.add(point1);
        listPoint.add(point2);
        listPoint.add(point3);

        TodoCeilings todoCeiling = new TodoCeilings();

        TodoDiagonal diagonal = new TodoDiagonal();
        diagonal.setOne(1);
        diagonal.setTwu(3);
        diagonal.setName("AC");
        diagonal.setNomer(0);
        diagonal.setRazmer(Math.sqrt(Math.pow(dlina, 2) + Math.pow(otstup, 2)));
        diagonal.setId("1");
        list.add(diagonal);



        todoCeiling.setId(String.valueOf(System.currentTimeMillis()));
        todoCeiling.setObId(this.todoCeiling.getObId());
        // Depth is otstup minus the rail width, and S and P use the same scale as the /100
        // quantities. With razmer 334, otstup 50 and width 8 the depth is 42, S = 42*334/10000 =
        // 1.4028 and P = (334+42)*2/100 = 7.52.
        todoCeiling.setS((otstup - todoNamenklatura.getShirina()) * razmer / 10000);
        todoCeiling.setP(((razmer + (otstup - todoNamenklatura.getShirina())) * 2) / 100);
        todoCeiling.getTodoPointList().clear();
        todoCeiling.setTodoPointList(listPoint);
        // Colour is copied only when the source ceiling has one.
        if (this.todoCeiling.getTodoColor() != null) {
            todoCeiling.setTodoColor(this.todoCeiling.getTodoColor());
        }
        todoCeiling.setUglov(4);
        todoCeiling.setSherteg(true);
        todoCeiling.setTip(getString(R.string.rectangular)  );
        todoCeiling.getTodoDiagonalList().clear();
        todoCeiling.setTodoDiagonalList(list);


        Toast.makeText(this, getString(R.string.add_ceiling), Toast.LENGTH_SHORT).show();

        // Users with the montagnik status do not save the ceiling to the database, but the toast
        // above still shows for them.
        if (!status.equals(getString(R.string.montagnik))) {
            mChild.child("ceilings").child(this.todoCeiling.getObId())
                    .child("ceiling").child(todoCeiling.getId()).setValue(todoCeiling);
        }

        // If both side indents are non-zero, ot1 becomes razmer plus two rail widths. If either
        // one is zero, ot1 becomes dlina plus one width. The value then goes to tGard.
        double ot1 = otstup2;
        double ot2 = otstup3;
        if (otstup2 != 0 && otstup3 != 0) {
            ot1 = razmer + (todoNamenklatura.getShirina()*2);
        }


        if (ot1 == 0 || ot2 ==0) {
            ot1 = dlina + todoNamenklatura.getShirina();
        }

        drawView.tGard(otstup2, X0, Y0, otstup, ot1, ot2);

        // Clears the selection so the next add needs a fresh rail choice.
        todoNamenklatura = null;


    }




    /**
     * Tapping the tooltip text removes the tooltip fragment.
     */
    @Override
    public void onFragmentInteractionToolTip(TextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolTipFragment != null) {
                    getFragmentManager().beginTransaction().remove(toolTipFragment).commit();
                    toolTipFragment = null;
                }
            }
        });
    }

    /**
     * Journal entries are written only when magazin is set. Each entry is keyed by its timestamp
     * under JURNAL/idComp, so two entries in the same millisecond share one key.
     */
    private void vJurnal(String action) {
        if (magazin) {
            TodoJurnal jurnal = new TodoJurnal(nameUser, idUser, System.currentTimeMillis(), action);

            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("JURNAL")
                    .child(idComp).child(String.valueOf(jurnal.getTimeStamp())).setValue(jurnal);
        }
    }


    /**
     * pohozNum must be a valid index into the current ceiling's point list. The fragment is kept
     * so that the add and next buttons can remove it.
     */
    public void dialogGardina(String ceiling, int X0, int Y0, int pohozNum) {

        gardinaFragment = GardinaFragment.newInstance(ceiling,
                todoCeiling.getTodoPointList().get(pohozNum).getNameLines(), todoCeiling.getTodoPointList().get(pohozNum).getRazmer(),
                X0, Y0);

        getFragmentManager().beginTransaction().replace(R.id.frame, gardinaFragment).commit();

    }

    @Override
    public void onFragmentInteractionRecyclerOb(RecyclerView recyclerView, Button sledBtn, TextView title, FloatingActionButton setting) {
        sledBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentRecyclerObshii != null) {
                    getFragmentManager().beginTransaction().remove(fragmentRecyclerObshii).commit();
                    fragmentRecyclerObshii = null;
                }
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUrovenVibor();
            }
        });
    }

    /**
     * Uses frame2, a container separate from the frame used by the rail dialog.
     */
    public void newGardina(TodoNamenklatura n, TodoGardina g) {
        fragmentGardinaNew = FragmentGardinaNew.newInstance(n, g);
        getFragmentManager().beginTransaction().replace(R.id.frame2, fragmentGardinaNew).commit();
    }
}
