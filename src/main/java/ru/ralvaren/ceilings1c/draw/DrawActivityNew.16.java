package ru.ralvaren.ceilings1c.draw;

import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterEditTextRecycler;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class DrawActivityNew extends AppCompatActivity implements
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener,
        GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener,
        AdapterVodDiagonalRecycler.ItemClickListener,
        FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {


    DatabaseReference mChild;
    private String status;

    private FragmentRecycler fragmentRecycler;
    private FragmentGardinaNew fragmentGardinaNew;
    TodoCeilings todoCeiling;
    private TodoNamenklatura todoNamenklatura;
    TodoGardina todoGard;

    List<TodoDiagonal> list = new ArrayList<>();
    DrawViewNew drawView;
    TextView diagonal;
    private List<TodoNamenklatura> listGardina;
    List<TodoNamenklatura> listDop;

    String idComp;



    private void addCeilOne(TodoGardina todoGardina, TodoPoint todoPoint){
        if ((todoGardina.getA() - todoGardina.getShirina()) > 2){

            if (!(todoGardina.getC() == 0)) {
                double koeff = (todoGardina.getC() + todoGardina.getShirina());

            }


            double koef = todoGardina.getC() + todoGardina.getShirina();
            //если комната четырехугольная
            float x1 = 50, y1 = 50;
            // Corner A is fixed at (50, 50) and B is placed by subtracting along y. Side lengths
            // are scaled by drawView.koef into drawing coordinates.
            float x2 = 50, y2 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
            float x3 = (float) (drawView.koef * (todoGardina.getB()  - todoGardina.getShirina()) +50), y3 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
            float x4 = (float) (drawView.koef * (todoGardina.getB() - todoGardina.getShirina()) +50), y4 = 50;



            // All four points are created here, but the Uglov == 2 branch replaces ln2 to ln4; ln1
            // always stays. Each point carries its side length and a 90 angle.
            TodoPoint ln1 = new TodoPoint(x1,y1,"A",1,"AB",todoGardina.getA() - todoGardina.getShirina(),90);
            TodoPoint ln2 = new TodoPoint(x2,y2,"B",2,"BC",todoGardina.getB()- todoGardina.getShirina(),90);
            TodoPoint ln3 = new TodoPoint(x3,y3,"C",3,"CD",todoGardina.getA() - todoGardina.getShirina(),90);
            TodoPoint ln4 = new TodoPoint(x4,y4,"D",4,"AD",todoGardina.getB() - todoGardina.getShirina(),90);

            // In this branch the second side is Razmer - B - Shirina - (C + Shirina). For example,
            // Razmer 500, B 100, Shirina 10 and C 20 give 500 - 100 - 10 - 30 = 360.
            if (todoGardina.getUglov() == 2){
                x2 = 50; y2 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
                x3 = (float) (drawView.koef * (todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef) + 50); y3 = (float) (50 - drawView.koef * (todoGardina.getA() - todoGardina.getShirina()));
                x4 = (float) (drawView.koef * (todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef) + 50); y4 = 50;

                ln2 = new TodoPoint(x2,y2,"B",2,"BC",todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef,90);
                ln3 = new TodoPoint(x3,y3,"C",3,"CD",todoGardina.getA() - todoGardina.getShirina(),90);
                ln4 = new TodoPoint(x4,y4,"D",4,"AD",todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef,90);

            }


            List<TodoPoint> list = new ArrayList<>();
            List<TodoDiagonal> listD = new ArrayList<>();
            list.add(ln1);
            list.add(ln2);
            list.add(ln3);
            list.add(ln4);


            TodoCeilings todoCeilings = new TodoCeilings();


            //добавляем диагонали
            //сначала размеры прямоугольное
            TodoDiagonal diagonal = new TodoDiagonal();
            //добавляем диагонали
            diagonal.setOne(1);
            //AC
            diagonal.setTwu(3);
            diagonal.setName("AC");
            diagonal.setNomer(0);
            // Diagonal AC runs from corner 1 to corner 3 and is the hypotenuse of the two sides.
            // For example, sides of 300 and 400 give 500.
            if (todoGardina.getUglov() == 2){
                diagonal.setRazmer(Math.sqrt(Math.pow(todoGardina.getA() - todoGardina.getShirina(), 2.0) + Math.pow((todoPoint.getRazmer() - todoGardina.getB() - todoGardina.getShirina() - koef), 2.0)));
            }else {
                diagonal.setRazmer(Math.sqrt(Math.pow((todoGardina.getA() - todoGardina.getShirina()),2.0) + Math.pow((todoGardina.getB() - todoGardina.getShirina()),2.0)));
            }
            diagonal.setId("1");
            listD.add(diagonal);


            // The id is the current time in milliseconds, and it is also the database key used for
            // the write below.
            todoCeilings.setId(String.valueOf(System.currentTimeMillis()));
            todoCeilings.setObId(todoCeiling.getObId());
            if (todoGardina.getUglov() == 2){
                // S is the product of the sides divided by 10000, and P is the perimeter divided
                // by 100. For example, sides of 300 and 400 give S = 12.0 and P = 14.0.
                todoCeilings.setS((todoGardina.getA() - todoGardina.getShirina()) * ((todoPoint.getRazmer() - todoGardina.getB()  - todoGardina.getShirina() - koef)) / 10000.0);
                todoCeilings.setP((((todoGardina.getA() - todoGardina.getShirina()) + (todoPoint.getRazmer() - todoGardina.getB()  - todoGardina.getShirina() - koef)) * 2) / 100.0);
            }else {
                todoCeilings.setS((todoGardina.getA() - todoGardina.getShirina()) * (todoGardina.getB() - todoGardina.getShirina()) / 10000.0);
                todoCeilings.setP((((todoGardina.getA() - todoGardina.getShirina()) + (todoGardina.getB() - todoGardina.getShirina())) * 2) / 100.0);
            }
            todoCeilings.getTodoPointList().clear();
            todoCeilings.setTodoPointList(list);
            // The colour is copied only when the source ceiling has one; otherwise the new object
            // keeps its own value.
            if (todoCeiling.getTodoColor() != null){
                todoCeilings.setTodoColor(todoCeiling.getTodoColor());
            }

            todoCeilings.setUglov(4);
            todoCeilings.setSherteg(true);
            todoCeilings.setTip(getString(R.string.rectangular));
            todoCeilings.getTodoDiagonalList().clear();
            todoCeilings.setTodoDiagonalList(listD);


            Toast.makeText(DrawActivityNew.this, getString(R.string.add_ceiling), Toast.LENGTH_SHORT).show();

            // The toast above appears even when this write is skipped. status must be non-null
            // here.
            if (!status.equals(getString(R.string.montagnik))) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("ceiling").child(todoCeilings.getId()).setValue(todoCeilings);
            }

        }
        // This runs whether or not a ceiling was created.
        drawView.tGardOne(todoGardina);
        todoNamenklatura = null;
    }


    @Override
    public void onFragmentInteractionRecycler(RecyclerView recyclerView, Button b, Button b1) {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        for (TodoNamenklatura todoNamenklatura : listGardina){
            if (todoNamenklatura != null && todoNamenklatura.getVid_namenklaturi() != null){
                if (todoNamenklatura.getVid_namenklaturi().equals("1")){
                    if (todoGard != null) {
                        // The quantity is Razmer / 100 rounded up to two decimals. For example,
                        // Razmer 123.456 gives ceil(123.456) / 100 = 1.24.
                        double ost = (todoGard.getRazmer() / 100.0);
                        todoNamenklatura.setColishestvo(Math.ceil(ost * Math.pow(10, 2)) / Math.pow(10, 2));
                    }
                    break;
                }
            }
        }
        AdapterEditTextRecycler adapterEditTextRecycler = new AdapterEditTextRecycler(listGardina, this,"");
        recyclerView.setAdapter(adapterEditTextRecycler);

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fragmentRecycler != null){
                    getFragmentManager()
                            .beginTransaction()
                            .remove(fragmentRecycler)
                            .commit();
                }
                todoGard = null;
            }
        });

        // Only entries with a quantity above zero are saved. An entry whose id already exists in
        // listDop is merged by adding the quantities. Otherwise it gets this ceiling's ids, is
        // appended, and is written as a new entry.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (TodoNamenklatura todoNamenklatura : listGardina){
                    if (todoNamenklatura.getColishestvo() > 0){
                        boolean add = false;

                        for (TodoNamenklatura todoNamenklatura1 : listDop){
                            // The check that the quantity is not zero is already ensured by the
                            // outer test. The break means only the first entry with a matching id
                            // is merged.
                            if (todoNamenklatura1.getId() != null && todoNamenklatura.getId() != null && todoNamenklatura1.getId().equals(todoNamenklatura.getId()) && todoNamenklatura.getColishestvo() != 0){
                                todoNamenklatura1.setColishestvo(todoNamenklatura1.getColishestvo() + todoNamenklatura.getColishestvo());
                                add = true;
                                // The path is
                                // company/idComp/ceilings/obId/nomenklatura/ceilingId/itemId, so
                                // writing the same item again overwrites it instead of adding a
                                // duplicate.
                                FirebaseDatabase.getInstance()
                                        .getReference()
                                        .child("company")
                                        .child(idComp)
                                        .child("ceilings")
                                        .child(todoCeiling.getObId())
                                        .child("nomenklatura")
                                        .child(todoCeiling.getId())
                                        .child(todoNamenklatura1.getId())
                                        .setValue(todoNamenklatura1);
                                break;
                            }
                        }
                        if (!add){
                            todoNamenklatura.setCeilId(todoCeiling.getId());
                            todoNamenklatura.setObId(todoCeiling.getObId());
                            listDop.add(todoNamenklatura);
                            FirebaseDatabase.getInstance()
                                    .getReference()
                                    .child("company")
                                    .child(idComp)
                                    .child("ceilings")
                                    .child(todoCeiling.getObId())
                                    .child("nomenklatura")
                                    .child(todoCeiling.getId())
                                    .child(todoNamenklatura.getId())
                                    .setValue(todoNamenklatura);
                        }
                    }


                }


                if (fragmentRecycler != null){
                    getFragmentManager()
                            .beginTransaction()
                            .remove(fragmentRecycler)
                            .commit();
                }
                todoGard = null;
            }
        });
    }

    /**
     * Setting the field to null makes a repeated call do nothing, including skipping
     * drawView.closedGard.
     */
    private void closedGardNew(){
        if (fragmentGardinaNew != null){
            getFragmentManager()
                    .beginTransaction()
                    .remove(fragmentGardinaNew)
                    .commit();
            fragmentGardinaNew = null;
            drawView.closedGard();
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {


    }

    public void rotateClick(View view) {
    }

    @Override
    public void onItemClickRecycler(View view, int position) {

    }

    @Override
    public void onItemClickRecyclerLine(View view, int position) {
    }
}
