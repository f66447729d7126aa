package ru.ralvaren.ceilings1c.draw;
import android.media.SoundPool;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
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

/**
 * Hosts DrawViewNew and receives callbacks from the fragments and adapters listed here.
 */
public class DrawActivityNew extends AppCompatActivity implements
        FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener,
        AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener,
        FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener,//Листенер для фрагмента вобора типа освещения
        GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener,//Листенер для фрагмента диагоналей
        FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {
    DrawViewNew drawView;
    TextView ugol;
    List<TodoDiagonal> list = new ArrayList<>();
    private FragmentRecycler fragmentRecycler;
    TodoCeilings todoCeiling;
    private TodoNamenklatura todoNamenklatura;

    TodoGardina todoGard;
    /**
     * XG and YG are the two sizes shown in the nisha label. XP, YP and ZP keep A, B and C for
     * perimeter mode. As fields, they carry over between calls.
     */
    private double XG, YG, XP, YP, ZP;

    @Override
    public void onFragmentInteractionGardinaNew(TextInputLayout layoutA, TextInputLayout layoutB, TextInputLayout layoutc, TextView btnNew, TextView btnPosmotr, Switch sw, TodoNamenklatura todoNomen, TodoGardina todoGard, TextView nisha) {
        drawView.rashetNewGard(todoGard);
        // Reset before the branches below. A case that matches none of them keeps uglov 0 and tip
        // "1".
        todoGard.setUglov(0);
        todoGard.setTip("1");
        EditText A = layoutA.getEditText();
        EditText B = layoutB.getEditText();
        EditText C = layoutc.getEditText();
        layoutc.setVisibility(View.GONE);
        // st equal to fi is the corner case: uglov 2, a third field and no switch. The defaults
        // truncate shirina before adding, so shirina 80.6 gives A 80, B 130 and C 100.
        if (todoGard.getSt() - todoGard.getFi() == 0) {//угол

            sw.setVisibility(View.GONE);
            todoGard.setUglov(2);
            layoutc.setVisibility(View.VISIBLE);
            A.setText(String.valueOf((int) todoGard.getShirina()));
            B.setText(String.valueOf((int) todoGard.getShirina() + 50));
            C.setText(String.valueOf((int) todoGard.getShirina() + 20));
            todoGard.setA((int) todoGard.getShirina());
            todoGard.setB((int) todoGard.getShirina() + 50);
            todoGard.setC((int) todoGard.getShirina() + 20);
        }

        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {//через точку
            todoGard.setUglov(1);
            A.setText(String.valueOf((int) todoGard.getShirina()));
            B.setText(String.valueOf((int) todoGard.getShirina() + 50));
            todoGard.setA((int) todoGard.getShirina());
            todoGard.setB((int) todoGard.getShirina() + 50);

        }

        // For two points uglov stays 0, and both sides default to shirina + 30.
        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 2) {//Две точки
            layoutc.setVisibility(View.GONE);
            A.setText(String.valueOf((int) todoGard.getShirina() + 30));
            B.setText(String.valueOf((int) todoGard.getShirina() + 30));
            todoGard.setA((int) todoGard.getShirina() + 30);
            todoGard.setB((int) todoGard.getShirina() + 30);

        }
        double value = 0;
        // Looks at the angle of the point after st, wrapping to point 0 at the end of the list.
        // The point list must not be empty.
        if (todoGard.getSt() < todoCeiling.getTodoPointList().size() - 1) {
            value = todoCeiling.getTodoPointList().get(todoGard.getSt() + 1).getUgol();
        } else {
            value = todoCeiling.getTodoPointList().get(0).getUgol();
        }
        // The perimeter switch is offered only when that angle is at most 160.
        if (value > 160) {
            sw.setVisibility(View.GONE);
        }


        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sw.setText("по периметру");
                    layoutB.setVisibility(View.GONE);
                    // In perimeter mode uglov becomes the index distance plus 2, giving 3 or 4.
                    // Only then are the saved XP, YP and ZP put back into A, B and C.
                    todoGard.setUglov(Math.abs(todoGard.getSt() - todoGard.getFi()) + 2);
                    todoGard.setTip("2");
                    if (todoGard.getUglov() > 2) {
                        todoGard.setA(XP);
                        todoGard.setB(YP);
                        todoGard.setC(ZP);
                        A.setText(String.valueOf(XP));
                        B.setText(String.valueOf(YP));
                        C.setText(String.valueOf(ZP));
                    }



                } else {
                    sw.setText("по прямой");
                    todoGard.setTip("2");
                    layoutc.setVisibility(View.GONE);
                    if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {
                        todoGard.setUglov(1);
                    } else {
                        todoGard.setUglov(0);
                    }
                }

                drawView.rashetNewGard(todoGard);
            }
        });


        A.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text stores 0. Any non-empty text must parse as a number.
                if (s.length() > 0) {
                    todoGard.setA(Double.parseDouble(s.toString()));
                    // XG is A minus shirina, for example 130 - 80 = 50. It is the first number in
                    // the nisha label.
                    XG = todoGard.getA() - todoGard.getShirina();
                    XP = todoGard.getA();
                } else {
                    todoGard.setA(0);
                    XG = 0;
                    XP = XG;
                }
                drawView.rashetNewGard(todoGard);

                // The label changes only when both sizes are positive; otherwise it keeps its
                // previous text.
                if (XG > 0 && YG > 0) {
                    if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                        nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        B.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    todoGard.setB(Double.parseDouble(s.toString()));
                } else {
                    todoGard.setB(0);
                }

                double b;
                double с;
                // An empty B or C counts as 0 and is not widened by shirina, so an unfilled field
                // subtracts nothing.
                if (todoGard.getB() != 0) {
                    b = todoGard.getB() + todoGard.getShirina();
                } else {
                    b = 0;
                }
                if (todoGard.getC() != 0) {
                    с = todoGard.getC() + todoGard.getShirina();
                } else {
                    с = 0;
                }
                if (todoGard.getUglov() == 0) {
                    // With uglov 0, YG is the razmer of the point after st. There is no wrap here,
                    // so st + 1 must lie inside the point list.
                    YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt() + 1).getRazmer();
                } else {
                    if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 2) {
                        // When st and fi are two apart, YG is the side at st minus B and C, each
                        // widened by shirina. For example, razmer 3000, B 130, C 100 and shirina
                        // 80 give 3000 - 210 - 180 = 2610.
                        YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt()).getRazmer() - b - с;
                    } else {
                        if (Math.abs(todoGard.getSt() - todoGard.getFi()) == 1) {
                            YG = todoGard.getB() - todoGard.getShirina();
                        }
                    }
                }

                drawView.rashetNewGard(todoGard);

                if (XG > 0 && YG > 0) {
                    if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                        nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                }
                // In perimeter mode YP follows YG. ZP is seeded from YP only while it is still 0,
                // so a value typed into C is kept.
                if (sw.isChecked()) {
                    YP = YG;
                    if (ZP == 0) {
                        ZP = YP;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        C.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    todoGard.setC(Double.parseDouble(s.toString()));
                    ZP = Double.parseDouble(s.toString());
                } else {
                    todoGard.setC(0);
                    ZP = 0;
                }

                // Edits to C are only stored unless uglov is above 2, that is, perimeter mode.
                // Only then are YG and the drawing recomputed.
                if (todoGard.getUglov() > 2) {
                    double b;
                    double с;
                    if (todoGard.getB() != 0) {
                        b = todoGard.getB() + todoGard.getShirina();
                    } else {
                        b = 0;
                    }
                    if (todoGard.getC() != 0) {
                        с = todoGard.getC() + todoGard.getShirina();
                    } else {
                        с = 0;
                    }
                    if (todoGard.getUglov() == 2) {
                        YG = drawView.todoCeilings.getTodoPointList().get(todoGard.getSt()).getRazmer() - b - с;
                    } else {
                        YG = todoGard.getB() - todoGard.getShirina();
                    }
                    drawView.rashetNewGard(todoGard);

                    if (XG > 0 && YG > 0) {
                        if (todoGard.getUglov() == 1 || todoGard.getUglov() == 2 || (todoGard.getUglov() == 0 && Math.abs(todoGard.getSt() - todoGard.getFi()) == 2))
                            nisha.setText("ПОТОЛОК В НИШУ: " + (int) XG + "*" + (int) YG);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        btnPosmotr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedGardNew();
            }
        });

        btnNew.setOnClickListener(new View.OnClickListener() {//добавляем фигуру потолка в простие через присоединения по точкам
            @Override
            public void onClick(View v) {
                TodoGardina todoGardina = drawView.todoGardina;
                TodoCeilings todoCeilings = drawView.todoCeilings;
                // Nothing is added until drawView has calculated the gardina. Uglov 0, 3 and 4
                // build a figure from the whole point list; 1 and 2 start from the point at st.
                if (todoGardina.isOk()) {
                    if (todoGardina.getUglov() == 0 ) {
                        addCeilZero(todoGardina, todoCeilings.getTodoPointList());
                    }
                    if ( todoGardina.getUglov() > 2) {
                        addCeilZero(todoGardina, todoCeilings.getTodoPointList());
                    }
                    if (todoGardina.getUglov() == 1) {
                        TodoPoint todoPoint = todoCeilings.getTodoPointList().get(todoGardina.getSt());
                        addCeilOne(todoGardina, todoPoint);
                    }
                    if (todoGardina.getUglov() == 2) {
                        TodoPoint todoPoint = todoCeilings.getTodoPointList().get(todoGardina.getSt());
                        addCeilOne(todoGardina, todoPoint);
                    }
                    closedGardNew();
                    DrawActivityNew.this.todoGard = todoGardina;
                    fragmentRecycler = FragmentRecycler.newInstance("1");
                    getFragmentManager().beginTransaction().
                            replace(R.id.frame2, fragmentRecycler).
                            commit();


                } else {
                    Toast.makeText(DrawActivityNew.this, "ГАРДИНА НЕ РАССЧИТАНА!", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a separate ceiling from the area cut off by the gardina. This happens only when A
     * exceeds shirina by more than 2; otherwise only tGardOne runs.
     */
    private void addCeilZero(TodoGardina todoGardina, List<TodoPoint> listpoi) {
        if ( todoGardina.getA() - todoGardina.getShirina() > 2) {
            List<TodoPoint> list = new ArrayList<>();
            List<TodoPoint> listR = new ArrayList<>();
            TodoPoint todoPoint = new TodoPoint();
            // Gardina point 1 becomes corner A, and its side length is A minus shirina.
            todoPoint.setUgol(todoGardina.getListPoint().get(1).getUgol());
            todoPoint.setX(todoGardina.getListPoint().get(1).getX());
            todoPoint.setY(todoGardina.getListPoint().get(1).getY());
            todoPoint.setName("A");
            todoPoint.setNameLines("AB");
            todoPoint.setNomer(1);
            todoPoint.setRazmer(todoGardina.getA() - todoGardina.getShirina());
            list.add(todoPoint);
            int i = 2;
            // Copies the ceiling points from st + 1 through fi inclusive. They are named from
            // drawView.ugol by running number, so ugol must hold more names than the points added.
            for (int st = todoGardina.getSt() + 1; st < todoGardina.getFi() + 1; st++) {
                TodoPoint todoPointBu = new TodoPoint();
                todoPointBu.setNomer(i);
                todoPointBu.setName(drawView.ugol[i - 1]);
                todoPointBu.setNameLines(drawView.ugol[i - 1] + drawView.ugol[i]);
                todoPointBu.setUgol(listpoi.get(st).getUgol());
                todoPointBu.setX(listpoi.get(st).getX());
                todoPointBu.setY(listpoi.get(st).getY());
                todoPointBu.setRazmer(listpoi.get(st).getRazmer());
                list.add(todoPointBu);
                i++;
            }
            // The last copied side is overwritten with the same A minus shirina, making it
            // parallel to side AB.
            list.get(list.size() - 1).setRazmer(todoGardina.getA() - todoGardina.getShirina());
            // A four-point gardina adds one closing corner, taken from its point 2. The length
            // comes from point 1, and the line name runs back to A.
            if (todoGardina.getListPoint().size() == 4) {
                TodoPoint todoPointRi = new TodoPoint();
                todoPointRi.setNomer(i);
                todoPointRi.setName(drawView.ugol[i - 1]);
                todoPointRi.setNameLines(drawView.ugol[0] + drawView.ugol[i - 1]);
                todoPointRi.setUgol(todoGardina.getListPoint().get(2).getUgol());
                todoPointRi.setX(todoGardina.getListPoint().get(2).getX());
                todoPointRi.setY(todoGardina.getListPoint().get(2).getY());
                todoPointRi.setRazmer(todoGardina.getListPoint().get(1).getRazmer());
                list.add(todoPointRi);
            } else {
                // Otherwise the gardina points are walked back from the middle index down to 2.
                // Each side takes the razmer of the point before it, and the last line is renamed
                // to close on A.
                int all = todoGardina.getListPoint().size() / 2;
                for (int st = all; st > 1; st--) {
                    TodoPoint todoPointRi = new TodoPoint();
                    todoPointRi.setNomer(i);
                    todoPointRi.setName(drawView.ugol[i - 1]);
                    todoPointRi.setNameLines(drawView.ugol[i - 1] + drawView.ugol[i]);
                    todoPointRi.setUgol(todoGardina.getListPoint().get(st).getUgol());
                    todoPointRi.setX(todoGardina.getListPoint().get(st).getX());
                    todoPointRi.setY(todoGardina.getListPoint().get(st).getY());
                    todoPointRi.setRazmer(todoGardina.getListPoint().get(st - 1).getRazmer());
                    list.add(todoPointRi);
                    i++;
                }
                list.get(list.size() - 1).setNameLines("A" + list.get(list.size() - 1).getName());
            }

            TodoCeilings todoCeilingsRi = new TodoCeilings();
            todoCeilingsRi.setId(String.valueOf(System.currentTimeMillis()));
            todoCeilingsRi.setObId(todoCeiling.getObId());
            // Clears the default list of the new object before the built one is set.
            todoCeilingsRi.getTodoPointList().clear();
            todoCeilingsRi.setTodoPointList(list);
            if (todoCeiling.getTodoColor() != null) {
                todoCeilingsRi.setTodoColor(todoCeiling.getTodoColor());
            }
            // The new figure is always tagged with uglov 4 and the rectangular type.
            todoCeilingsRi.setUglov(4);
            todoCeilingsRi.setSherteg(true);
            todoCeilingsRi.setTip(getString(R.string.rectangular));
            todoCeilingsRi.getTodoDiagonalList().clear();

            DiagonaliAllNewPoints diagonaliAllNewPoints = new DiagonaliAllNewPoints();
            List<TodoDiagonal> todoDiagonals = diagonaliAllNewPoints.newTreung(list);
            todoCeilingsRi.setTodoDiagonalList(todoDiagonals);
           // The gardina is applied to the drawing only when newFiguraB accepts the new points and
           // diagonals.
           if( newFiguraB(list,todoDiagonals)){
               drawView.tGardOne(todoGardina);
           }

        } else {
            drawView.tGardOne(todoGardina);
        }

        // Runs on both paths.
        todoNamenklatura = null;
    }

}
