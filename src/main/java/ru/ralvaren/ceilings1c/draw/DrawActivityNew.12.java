package ru.ralvaren.ceilings1c.draw;

import android.app.Service;
import android.media.SoundPool;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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

public class DrawActivityNew  extends AppCompatActivity
        implements FragmentViborNomenklatura.OnFragmentInteractionListener,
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
        FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {
   public static DrawActivityNew drawActivity;
   TextView clear;
   TextView diagonal;
   DrawViewNew drawView;
   TodoCeilings todoCeiling;
   TextView ugol;
   private VirezFragment virezFragment;
   List<TodoDiagonal> list = new ArrayList<>();
   List<String> listUgol = new ArrayList<>();


    private boolean addceil;//добавлять диагонали, точки в виды вставок в базу

    /**
     * Fills the cutout editor from the first cutout and attaches its listeners. The spinner, hints
     * and panel switch are set up only when the ceiling has points. The clear and save buttons are
     * wired in every case.
     */
    @Override
    public void onFragmentInteraction(EditText edA, EditText edB, EditText edC, EditText edR, EditText edS, EditText edT, EditText edL, Spinner spinnerUgol, TextInputLayout tedA, TextInputLayout tedB, TextInputLayout tedC, TextView clearVirez, TextView saveVirez, CheckBox chDiagonal, Switch swUgol, TextInputLayout edUA, TextInputLayout edUB, TextInputLayout edUC, LinearLayout otcStoron, LinearLayout otcUgl) {
        // Cleared on every call so repeated calls don't add the corner names twice.
        listUgol.clear();
        EditText edUAt=edUA.getEditText();
        EditText edUBt=edUB.getEditText();
        EditText edUCt=edUC.getEditText();
        if (todoCeiling.getTodoPointList().size() != 0) {
            // The last point is left out, so the spinner has size-1 entries and vO must stay below
            // that count.
            for (int k = 0; k < todoCeiling.getTodoPointList().size() - 1; k++) {
                listUgol.add(todoCeiling.getTodoPointList().get(k).getName());
            }
            swUgol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        otcStoron.setVisibility(View.VISIBLE);
                        otcUgl.setVisibility(View.GONE);
                        swUgol.setText("от сторон");
                    }else {
                        otcUgl.setVisibility(View.VISIBLE);
                        otcStoron.setVisibility(View.GONE);
                        swUgol.setText("от углов");
                    }
                }
            });
            chDiagonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    // Save adds the cutout's points and diagonals through addCeilings only while
                    // this box is checked.
                    addceil=b;
                }
            });
            System.out.println("spinner--" + listUgol.size());
           // Hints index ugol at vO, vO+1, size and size+1, so ugol needs at least size+2 entries.
           // Example: 4 points with vO=0 read ugol[0]+ugol[4], ugol[0]+ugol[5] and
           // ugol[1]+ugol[5].
           edA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
            edB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            edC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
            if (todoCeiling.getTodoListVirez().size() != 0) {
                // A stored zero counts as unset, and the field is left blank.
                if (todoCeiling.getTodoListVirez().get(0).getA() != 0) {
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0) {
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0) {
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getaS() != 0) {
                    // The angle offsets are shown truncated to whole numbers.
                    edUAt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getaS2() != 0) {
                    edUBt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS2()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getbS2() != 0) {
                    edUCt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getbS2()));
                }
                // An oval uses only the two sizes a and b, so the third field is hidden.
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    tedA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    tedB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    tedC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                }
            }
            ArrayAdapter<String> adaptUg;
            adaptUg = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listUgol);
            spinnerUgol.setAdapter(adaptUg);
            spinnerUgol.setSelection(todoCeiling.getvO());
            spinnerUgol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // vO is updated before the hints and redraw, which read it.
                    todoCeiling.setvO(position);
                    tedA.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size()] + " cm");
                    tedB.setHint(drawView.ugol[todoCeiling.getvO()] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    tedC.setHint(drawView.ugol[todoCeiling.getvO() + 1] + drawView.ugol[todoCeiling.getTodoPointList().size() + 1] + " cm");
                    drawView.todoCeilingVirez(todoCeiling);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        clearVirez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulled after removal so a second click does nothing.
                if(virezFragment!=null){
                    getFragmentManager().beginTransaction().remove(virezFragment).commit();
                    virezFragment=null;
                }
            }
        });
        // This try covers only attaching the listener. The code inside onClick runs later, on a
        // click, outside this try.
        try {

            saveVirez.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every save path uses the cutout at index 0, so the cutout list must not be
                    // empty. For an oval cutout a click does nothing.
                    if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                        // The mode follows the panel that is visible: otcUgl takes the three
                        // sides, otcStoron takes the offsets. If the filled fields don't match the
                        // visible panel, the toast is shown.
                        if (edA.getText().length() > 0 && edB.getText().length() > 0 && edC.getText().length() > 0 && otcUgl.getVisibility() == View.VISIBLE) {
                            // P and S are read before rashetUglov and the updates below, so
                            // addCeilings receives the values as they were when save was pressed.
                            double sPav=todoCeiling.getTodoListVirez().get(0).getP();
                            double sS=todoCeiling.getTodoListVirez().get(0).getS();
                            // toggleSoftInput would open a hidden keyboard, so it runs only when
                            // the keyboard is already shown.
                            if (isKeyboardShown(edA.getRootView())) {     //скрываем клавиатуру
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Service.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                            }

                            // The length checks only ensure the fields are not empty.
                            // Integer.parseInt still throws NumberFormatException on text such as
                            // "12.5".
                            todoCeiling.getTodoListVirez().get(0).setA(Integer.parseInt(edA.getText().toString()));
                            todoCeiling.getTodoListVirez().get(0).setB(Integer.parseInt(edB.getText().toString()));
                            todoCeiling.getTodoListVirez().get(0).setB1(Integer.parseInt(edC.getText().toString()));
                            // a is the length of the ceiling side at the chosen corner vO,
                            // truncated to int.
                            int a = (int) todoCeiling.getTodoPointList().get(todoCeiling.getvO()).getRazmer();
                            int b = Integer.parseInt(edB.getText().toString());
                            int c;
                            if (edC.getText().toString().length() != 0) {
                                c = Integer.parseInt(edC.getText().toString());
                            } else {
                                c = 0;
                            }
                            int as = Integer.parseInt(edA.getText().toString());
                            int rad;
                            if (todoCeiling.getTodoListVirez().size() != 0) {
                                rad = (int) todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer();
                            } else {
                                rad = 0;
                            }
                            // Both alternatives demand a valid triangle a, b, c and the same two
                            // strict inequalities for as, b, rad. The only difference is as + rad
                            // > b versus as + rad == b, so together they require as + rad >= b.
                            // Outside these bounds the acos arguments below leave [-1, 1] and give
                            // NaN, so the coordinate block is skipped.
                            if ((a + b > c && a + c > b && b + c > a && as + rad > b && as + b > rad && b + rad > as) || (a + b > c && a + c > b && b + c > a && as + rad == b && as + b > rad && b + rad > as)) {
                                // Law of cosines: the angle at corner vO between side a and length
                                // b. Example: a=300, b=100, c=250 gives (90000+10000-62500)/60000
                                // = 0.625, so ugA is about 0.896 rad.
                                double ugA = Math.acos((Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2)) / (2 * a * b));
                                double ugB = Math.acos((Math.pow(b, 2) + Math.pow(as, 2) - Math.pow(rad, 2)) / (2 * as * b));
                                // With that example cs = 100·0.781 = 78.06 (perpendicular distance
                                // from side a) and bs = 100·0.625 = 62.5 (offset along side a).
                                double cs = b * Math.sin(ugA);
                                double bs = b * Math.cos(ugA);
                                // The remaining run along side a to the far end. In the example
                                // sqrt(62500-6093.75) = 237.5, and 62.5 + 237.5 = 300 = a.
                                double as2 = Math.sqrt((Math.pow(c, 2)) - Math.pow(cs, 2));
                                // Adds the angle between b and as (opposite rad) to ugA, so bs2
                                // and cs2 locate the second point measured from side a.
                                double ugA2 = ugA + Math.acos((Math.pow(b, 2) + Math.pow(as, 2) - Math.pow(rad, 2)) / (2 * as * b));
                                double bs2 = as * Math.cos(ugA2);
                                double cs2 = as * Math.sin(ugA2);


                                // bS2 and cS both take the perpendicular distance cs. cS2 is
                                // truncated to int.
                                todoCeiling.getTodoListVirez().get(0).setbS2(cs);

                                todoCeiling.getTodoListVirez().get(0).setcS(cs);

                                todoCeiling.getTodoListVirez().get(0).setcS2((int) as2);

                                todoCeiling.getTodoListVirez().get(0).setbS(bs);

                                todoCeiling.getTodoListVirez().get(0).setaS(bs2);

                                todoCeiling.getTodoListVirez().get(0).setaS2(cs2);
                                // Only nonzero results are copied into the offset fields.
                                if (todoCeiling.getTodoListVirez().get(0).getaS() != 0) {
                                    edUAt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS()));
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getaS2() != 0) {
                                    edUBt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getaS2()));
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getbS2() != 0) {
                                    edUCt.setText(String.valueOf((int) todoCeiling.getTodoListVirez().get(0).getbS2()));
                                }
                            }
                            // Runs whether or not the triangle check above passed.
                            rashetUglov(edA, edB, edC);
                            if (addceil) {
                                // The ArrayList copies are shallow, so the renaming below changes
                                // the cutout's own points and diagonals, not copies.
                                List<TodoPoint> listTodoPoint = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListPointVirez());
                                List<TodoDiagonal> listTodoDiagonal = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez());
                                int i = 0;
                                for (TodoPoint todoPoint : listTodoPoint) {
                                    // Point i gets label ugol[i] and line ugol[i]+ugol[i+1]. The
                                    // last point closes the outline as ugol[0]+ugol[last]. With 4
                                    // points the lines are 0-1, 1-2, 2-3 and 0-3.
                                    if (i < todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[i] + drawView.ugol[i + 1]);
                                    } else {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[0] + drawView.ugol[i]);
                                    }
                                    i++;
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez().size() != 0) {
                                    for (TodoDiagonal todoDiagonal : listTodoDiagonal) {
                                        // getOne and getTwu are 1-based, hence the -1 before
                                        // indexing ugol.
                                        todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() - 1] + drawView.ugol[todoDiagonal.getTwu() - 1]);
                                    }
                                }
                                addCeilings(listTodoPoint, listTodoDiagonal, "V", sPav, sS);
                            }
                        } else if (edUAt.getText().length() > 0 && edUBt.getText().length() > 0 && edUCt.getText().length() > 0 && otcStoron.getVisibility() == View.VISIBLE) {
                            double uga = Double.parseDouble(edUAt.getText().toString());
                            double ugb = Double.parseDouble(edUBt.getText().toString());
                            double ugc = Double.parseDouble(edUCt.getText().toString());
                            todoCeiling.getTodoListVirez().get(0).setaS(uga);
                            // bS is the far end along the wall: the offset plus the first cutout
                            // edge length.
                            double bs = todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer() + uga;

                            todoCeiling.getTodoListVirez().get(0).setbS(bs);

                            todoCeiling.getTodoListVirez().get(0).setaS2(ugb);

                            todoCeiling.getTodoListVirez().get(0).setbS2(ugc);
                            double sPav=todoCeiling.getTodoListVirez().get(0).getP();
                            double sS=todoCeiling.getTodoListVirez().get(0).getS();

                            // Straight-line distance from the corner to the first cutout point.
                            // Example: uga=30, ugb=40 gives 50.
                            double ac = Math.abs(Math.sqrt(Math.pow(uga, 2) + Math.pow(ugb, 2)));
                            // Both branches below overwrite ab and bb before they are used.
                            double bb = Math.abs(Math.pow(Double.parseDouble(edUAt.getText().toString()), 2) + Math.pow(Double.parseDouble(edUAt.getText().toString()), 2));
                            double ab = Math.abs(Math.pow(Double.parseDouble(edUAt.getText().toString()), 2) + Math.pow(Double.parseDouble(edUAt.getText().toString()), 2));
                            // Equal offsets put the cutout edge parallel to the wall. ab is
                            // measured from corner vO and bb from the far end of that side.
                            if (ugb == ugc) {

                                ab = Math.abs(Math.sqrt(Math.pow(bs, 2) + Math.pow(ugb, 2)));
                                bb = Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs, 2) + Math.pow(ugb, 2)));

                            } else {
                                // A tilted edge: its run along the wall is sqrt(len² −
                                // (ugb−ugc)²). Example: len=50, ugb=40, ugc=10 gives 40, and with
                                // uga=30, bs1 = 70. If |ugb−ugc| exceeds len the root is NaN, and
                                // the (int) casts below turn it into 0.
                                double bs1 = uga + Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer(), 2) - Math.pow(Math.abs(ugb - ugc), 2)));
                                double cs2 = Math.abs(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs1);
                                System.out.println("as     "+bs1);
                                System.out.println("cs     "+todoCeiling.getTodoListVirez().get(0).getcS());
                                System.out.println("cs2     "+todoCeiling.getTodoListVirez().get(0).getcS2());
                                todoCeiling.getTodoListVirez().get(0).setbS(bs1);
                                todoCeiling.getTodoListVirez().get(0).setcS(ugc);

                                todoCeiling.getTodoListVirez().get(0).setcS2(cs2);
                                ab = Math.abs(Math.sqrt(Math.pow(bs1, 2) + Math.pow(ugc, 2)));
                                bb = Math.abs(Math.sqrt(Math.pow(todoCeiling.getTodoPointList().get(spinnerUgol.getSelectedItemPosition()).getRazmer() - bs1, 2) + Math.pow(ugc, 2)));
                            }

                            // The derived sides are written back truncated to int, so the
                            // corner-mode fields show these values.
                            edA.setText(String.valueOf((int) ac));
                            edB.setText(String.valueOf((int) ab));
                            edC.setText(String.valueOf((int) bb));
                            todoCeiling.getTodoListVirez().get(0).setA((int) ac);
                            todoCeiling.getTodoListVirez().get(0).setB((int) ab);
                            todoCeiling.getTodoListVirez().get(0).setB1((int) bb);
                            System.out.println("ac     " + ac);
                            System.out.println("ab     " + ab);
                            System.out.println("bb     " + bb);
                            rashetUglov(edA, edB, edC);
                            if (isKeyboardShown(edA.getRootView())) {     //скрываем клавиатуру
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Service.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                            }
                            if (addceil) {
                                List<TodoPoint> listTodoPoint = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListPointVirez());
                                List<TodoDiagonal> listTodoDiagonal = new ArrayList<>(todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez());
                                int i = 0;
                                for (TodoPoint todoPoint : listTodoPoint) {
                                    if (i < todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() - 1) {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[i] + drawView.ugol[i + 1]);
                                    } else {
                                        todoPoint.setName(drawView.ugol[i]);
                                        todoPoint.setNameLines(drawView.ugol[0] + drawView.ugol[i]);
                                    }
                                    i++;
                                }
                                if (todoCeiling.getTodoListVirez().get(0).getListDiagonalVirez().size() != 0) {
                                    for (TodoDiagonal todoDiagonal : listTodoDiagonal) {
                                        todoDiagonal.setName(drawView.ugol[todoDiagonal.getOne() - 1] + drawView.ugol[todoDiagonal.getTwu() - 1]);
                                    }
                                }
                                addCeilings(listTodoPoint, listTodoDiagonal, "V",sPav,sS);
                            }
                        } else {
                            Toast.makeText(drawActivity, "Введите все данные.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Save error - " + e.toString());
        }
    }
}
