package ru.ralvaren.ceilings1c.draw;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterNamenklaturaString;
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
 * Hosts the ceiling drawing in DrawViewNew and receives the callbacks of its input, cutout, line
 * and curtain fragments and of the item adapters.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    /**
     * The toasts in the click handlers use this static reference as their context.
     */
    public static DrawActivityNew drawActivity;
    List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    TextView clear, diagonal;
    DrawViewNew drawView;
    TodoCeilings todoCeiling;

    FragmentVvod fragmentVvod;

    List<TodoDiagonal> list = new ArrayList<>();
    List<TodoNamenklatura> listDop;

    /**
     * Sums the angle at point p over every triangle that has p as a vertex: A adds getAb, B adds
     * getBc, C adds getAc. Returns -1 unless the sum is strictly between 0 and 360.
     */
    private double ugolPoints(TodoPoint p, List<TodoTriangulNewPoints> list) {
        double ugol = 0;
        try {
            for (TodoTriangulNewPoints triangul : list) {
                if (Objects.equals(p.getName(), triangul.getA().getName())) {
                    ugol = ugol + triangul.getAb();
                }
                if (Objects.equals(p.getName(), triangul.getB().getName())) {
                    ugol = ugol + triangul.getBc();
                }
                if (Objects.equals(p.getName(), triangul.getC().getName())) {
                    ugol = ugol + triangul.getAc();
                }
            }
        } catch (Exception ex) {
            System.out.println("error");
        }
        // NaN fails both comparisons, so a NaN sum also yields -1; a full 360 is rejected as well.
        if (ugol > 0 && ugol < 360 && !Objects.equals(String.valueOf(ugol), "NaN")) {
            return ugol;
        } else
            System.out.println("ошибка угла" + ugol);
        return -1;
    }

    public void clearClick(View view) {
        drawView.clear();
        clear.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
        sound();
        // The button shows the pressed background for 200 ms and then reverts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clear.setBackground(ContextCompat.getDrawable(DrawActivityNew.this, R.drawable.edit_draw));
            }
        }, 200);
    }

    public void oneClick(View view) {
        // The settings hint shows only when both lists are null; otherwise the picker opens.
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("1");
        }
    }

    public void twoClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("2");
        }
    }

    public void threeClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("3");
        }
    }

    public void fourClick(View view) {
        if (listNamenklatura == null && listDop == null) {
            Toast.makeText(drawActivity, "Перейдите в настройки", Toast.LENGTH_SHORT).show();
        } else {
            dialogNamen("4");
        }
    }

    private void dialogNamen(String quantity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<TodoNamenklatura> list = new ArrayList<>();
        for (TodoNamenklatura t : listNamenklatura) {
            // Items with a null tip never match and are left out of the list.
            if (t.getTip() != null) {
                if (Objects.equals(t.getTip(), quantity)) {
                    list.add(t);
                }
            }
        }
        AdapterNamenklaturaString adapter = new AdapterNamenklaturaString(this, list);
        View view3 = getLayoutInflater().inflate(R.layout.row_list, null);
        ListView list1 = view3.findViewById(R.id.list);

        //Привязываем адаптер к списку
        list1.setAdapter(adapter);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // close() runs before the quantity dialog for the picked item opens.
                TodoNamenklatura t = (TodoNamenklatura) adapter.getItem(position);
                close();
                dialogCol(t);
            }
        });
        builder.setView(view3);
        builder.create().show();
    }

    private void dialogCol(TodoNamenklatura t) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // 1. Подключим xml-файл
        View layout = getLayoutInflater().inflate(R.layout.row_colishestvo, null);

        // 2. Получим EditText
        final EditText editText = ((TextInputLayout) layout.findViewById(R.id.layout)).getEditText();
        editText.setHint(getString(R.string.coll));

        // 3. Добавляем кнопки
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input closes the dialog without changing the item.
                if (editText.getText().toString().length() > 0) {
                    t.setColishestvo(Double.parseDouble(editText.getText().toString()));
                    t.setObId(todoCeiling.getObId());
                    t.setCeilId(todoCeiling.getId());
                    for (int i = 0; i < Integer.parseInt(editText.getText().toString()); i++) {
                        t.getPointList().add(new TodoP(drawView.getWidth() / 2, drawView.getHeight() / 2));
                    }
                    // listDop is created on first use, so it stays null until an item is saved.
                    if (listDop == null) listDop = new ArrayList<>();
                    listDop.add(t);
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });

        alert.setView(layout);
        alert.create(); //создаем
        alert.show(); //показываем
    }

    @Override
    public void onFragmentInteractionVvod(TextView textView, EditText editText, Button plus, TextView znac, TodoDiagonal t, TodoPoint pp, TodoPoint todoPointVirez) {
        znac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().toString().length() > 0) {
                    if (t != null) {
                        t.setRazmer(Double.parseDouble(editText.getText().toString()));
                        // Only a diagonal whose two end indices differ by exactly 2 moves points
                        // directly; the sign of the difference does not matter.
                        if (t.getOne() - t.getTwu() == 2 || t.getOne() - t.getTwu() == -2) {
                            drawView.izmeneniePointDiagonal(t);
                        }
                        // Points minus diagonals below 4 means the outline is not fully fixed by
                        // sizes, so it is rescaled. Example: 5 points and 2 diagonals give 3, so
                        // scalePoint runs; 6 points and 1 diagonal give 5, so the ceiling is only
                        // stored.
                        if (drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4) {
                            drawView.scalePoint();
                        } else {
                            setTodoCeiling(drawView.todoCeilings);
                        }
                        drawView.closedDialogDiagonal();
                    }
                    if (pp != null) {
                        // Whole numbers typed without a dot are stored as int, anything else as
                        // double. Example: "5" is stored as 5, while "5.0" and "5.5" go through
                        // parseDouble.
                        if (Double.parseDouble(String.valueOf(editText.getText().toString())) % 1 == 0 && !editText.getText().toString().toLowerCase().contains(".".toLowerCase())) {
                            editText.getText().toString().length();
                            editText.getText().toString().length();
                            pp.setRazmer(Integer.parseInt(editText.getText().toString()));
                        } else {
                            pp.setRazmer(Double.parseDouble(editText.getText().toString()));
                        }

                        // A size of 0 means the side has not been entered yet; the outline is
                        // rescaled only once every point has a nonzero size.
                        boolean flagPointNol = false;
                        for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                            if (p.getRazmer() == 0) {
                                flagPointNol = true;
                                break;
                            }
                        }
                        if (!flagPointNol) {
                            drawView.scalePoint();
                        }
                        setTodoCeiling(drawView.todoCeilings);
                        drawView.closedDialogDiagonal();
                    }

                    //при изменении размера контура
                    if (todoPointVirez != null) {
                        todoPointVirez.setRazmer(Integer.parseInt(editText.getText().toString()));
                        //ищем у всех точек 0
                        boolean flagPointVirezNol = false;
                        // Only the first cutout is checked, so the cutout list must hold at least
                        // one entry here.
                        for (TodoPoint p : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                            if (p.getRazmer() == 0) {
                                flagPointVirezNol = true;
                                break;
                            }
                        }
                        if (!flagPointVirezNol) {
                            drawView.scalePointVirez();
                        }
                        setTodoCeiling(drawView.todoCeilings);
                        drawView.closedDialogDiagonal();
                    }
                    drawView.closedDialogDiagonal();
                } else {
                    // Reached only with empty input: the diagonal t is dropped and the point pp is
                    // reset to size 0.
                    if (fragmentVvod != null) {
                        if ((editText.getText().length() == 0 || (editText.getText().length() != 0 && editText.getText().toString().equals("0"))) && t != null) {
                            todoCeiling.getTodoDiagonalList().remove(t);
                            if (todoCeiling.getTodoPointList().size() - todoCeiling.getTodoDiagonalList().size() < 4) {
                                drawView.scalePoint();
                            } else
                                DrawActivityNew.drawActivity.setTodoCeiling(todoCeiling);
                        }
                        if (pp != null) {
                            pp.setRazmer(0);
                            boolean flagPointNol = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                                if (p.getRazmer() == 0) {
                                    flagPointNol = true;
                                    break;
                                }
                            }
                            // && binds tighter than ||, so this reads as (no zero sizes and fewer
                            // than 4 free points) or a nonzero size on pp.
                            if (!flagPointNol && drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4
                                    || pp.getRazmer() != 0) {
                                drawView.scalePoint();
                            } else {
                                setTodoCeiling(drawView.todoCeilings);
                            }
                        }
                    }
                    drawView.closedDialogDiagonal();
                }

                // The fragment reference is cleared so the plus button and the Done key do not
                // remove it a second time.
                if (fragmentVvod != null) {
                    getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                }
                fragmentVvod = null;
                obnovlenie();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles off the keyboard that was forced open when the fragment was attached.
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        });
        // The plus button closes the fragment and drops the diagonal only when its input is empty
        // or "0"; otherwise the typed value is discarded without being applied.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentVvod != null) {
                    if (editText.getText().length() == 0 || (editText.getText().length() != 0 && editText.getText().toString().equals("0"))) {
                        todoCeiling.getTodoDiagonalList().remove(t);
                        if (todoCeiling.getTodoPointList().size() - todoCeiling.getTodoDiagonalList().size() < 4) {
                            drawView.scalePoint();
                        } else
                            DrawActivityNew.drawActivity.setTodoCeiling(todoCeiling);
                    }
                    drawView.closedDialogDiagonal();
                    getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                    fragmentVvod = null;
                }
            }
        });

        // The keyboard Done key repeats the confirm logic. Returning true consumes the action;
        // other actions return false and get the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editText.getText().toString().length() > 0) {
                        if (pp != null) {
                            pp.setRazmer(Integer.parseInt(editText.getText().toString()));
                            boolean flag = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoPointList()) {
                                if (p.getRazmer() == 0) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                drawView.scalePoint();
                            }
                            setTodoCeiling(drawView.todoCeilings);
                        }

                        if (t != null) {
                            t.setRazmer(Double.parseDouble(editText.getText().toString()));
                            if (t.getOne() - t.getTwu() == 2 || t.getOne() - t.getTwu() == -2) {
                                drawView.izmeneniePointDiagonal(t);
                            }
                            if (drawView.todoCeilings.getTodoPointList().size() - drawView.todoCeilings.getTodoDiagonalList().size() < 4) {
                                drawView.scalePoint();
                            }
                            setTodoCeiling(drawView.todoCeilings);
                        }
                        //при изменении размера контура
                        if (todoPointVirez != null) {
                            todoPointVirez.setRazmer(Integer.parseInt(editText.getText().toString()));
                            //ищем у всех точек 0
                            boolean flagPointVirezNol = false;
                            for (TodoPoint p : drawView.todoCeilings.getTodoListVirez().get(0).getListPointVirez()) {
                                if (p.getRazmer() == 0) {
                                    flagPointVirezNol = true;
                                    break;
                                }
                            }
                            if (!flagPointVirezNol) {
                                drawView.scalePointVirez();
                            } else {
                                setTodoCeiling(drawView.todoCeilings);
                            }
                        }
                    }
                    if (fragmentVvod != null) {
                        getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                        fragmentVvod = null;
                    }
                    drawView.closedDialogDiagonal();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    obnovlenie();
                    drawView.closedDialogDiagonal();
                    return true;
                }
                return false;
            }
        });
        // Focus goes to the field and the keyboard is forced open, so typing can start at once.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
