package ru.ralvaren.ceilings1c.draw;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.DatabaseReference;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener,
        SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener,
        VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    private String status;
    DrawViewNew drawView;
    List<TodoPoint> listP = new ArrayList<>();
    List<TodoDuga> listDuga = new ArrayList<>();
    List<TodoDiagonal> list = new ArrayList<>();
    TextView uroven, urovenT, ugol, ugolT, virez, shovT, storonaT, dugaT, virezT, diagonalT, shov, duga, clear;
    ImageView listPokaazStorona;
    DatabaseReference mChild;
    private static DatabaseReference mCeiling;
    EditText edA, edB, edC;
    List<String> listUgol = new ArrayList<>();
    List<TodoNamenklatura> listDop;
    TodoCeilings todoCeiling;


    /**
     * Asks for confirmation, then wipes the drawing: points, diagonals, cutouts, gardinas, totals
     * and level. It also clears the stored nomenklatura for this ceiling and then closes the
     * activity.
     */
    private void deleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.oshistit));
        alert.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        todoCeiling = drawView.todoCeilings;
                        todoCeiling.getTodoListVirez().clear();
                        todoCeiling.getTodoPointList().clear();
                        todoCeiling.getTodoDiagonalList().clear();
                        todoCeiling.getListGardina().clear();
                        todoCeiling.setSherteg(false);
                        todoCeiling.setS(0);
                        todoCeiling.setP(0);
                        todoCeiling.setUglov(0);
                        todoCeiling.setTip(null);
                        todoCeiling.setItogoCenaMat(0.0);
                        todoCeiling.setItogoSebMat(0.0);
                        todoCeiling.setItogoUstMat(0.0);
                        todoCeiling.setTodoUroven(null);


                        // Recalculation runs only after every list and total above is reset, so it
                        // works from the cleared ceiling. Users with the montagnik status skip
                        // both recalculation and the write of the ceiling record.
                        if (!status.equals(getString(R.string.montagnik))) {
                            nomenklaturaUgol();
                            rashetMAterial();
                        }
                        // Any exception from the write is swallowed, so the nomenklatura cleanup
                        // below still runs.
                        try {
                            if (!status.equals(getString(R.string.montagnik))) {
                                mCeiling.setValue(todoCeiling);
                            }
                        } catch (Exception e) {
                        }
                        // These removals run for every status, montagnik included, unlike the
                        // ceiling write above.
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("dopugol").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("duga").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("virez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("otrez").removeValue();
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("montag").removeValue();
                        // Baget and plintus keep their nodes; only their quantity is reset to 0.
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(0);
                        mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").
                                child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(0);
                        // The activity closes 800 ms later rather than at once. The database
                        // writes above are not awaited, so nothing here guarantees they have
                        // finished by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel changes no data.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();
    }

    private void razmerShapka() {
        // The lists are replaced only when the ceiling supplies them; otherwise the previous
        // contents are kept.
        if (todoCeiling.getTodoPointList() != null) {
            listP = todoCeiling.getTodoPointList();
        }
        if (todoCeiling.getTodoDiagonalList() != null) {
            list = todoCeiling.getTodoDiagonalList();
        }
        // The cutout adds corners only when its type is set and is not oval. For example, 4 room
        // points plus a 4-point cutout give a corner count of 8.
        int virezSize = (todoCeiling.getTodoListVirez().size() == 0 || todoCeiling.getTodoListVirez().get(0).getTip() == null || Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) ? 0 :
                todoCeiling.getTodoListVirez().get(0).getListPointVirez().size();
        shovT.setVisibility(View.GONE);
        if (todoCeiling.getShov() == null) {
            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezSize));
        } else {

            ugolT.setText(getResources().getString(R.string.corners) + (listP.size() + virezSize) + ", "
                    + getString(R.string.shov) + " " + todoCeiling.getShov());
        }
        // This compares against the literal "овал", not the R.string.oval resource used elsewhere
        // in this method.
        if (listP.size() == 0 || Objects.equals(todoCeiling.getTip(), "овал")) {
            storonaT.setVisibility(View.GONE);
        } else {
            storonaT.setVisibility(View.VISIBLE);
        }
        storonaT.setText(getResources().getString(R.string.hand) + listP.toString());
        if (listDuga.size() == 0) {
            dugaT.setVisibility(View.GONE);
        } else {
            dugaT.setVisibility(View.VISIBLE);
        }
        dugaT.setText(getString(R.string.duga) + ":" + listDuga.toString());
        // The diagonal line is shown whenever the list object exists, even when it is empty.
        if (todoCeiling.getTodoDiagonalList() == null) {
            diagonalT.setVisibility(View.GONE);

        } else {
            diagonalT.setVisibility(View.VISIBLE);
        }
        if (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0
                && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)) {
            urovenT.setVisibility(View.VISIBLE);

            String s;
            String s1;
            // The text is the ceiling level followed by "; " and the cutout level. With only a
            // cutout level, the text starts with "; ".
            if (todoCeiling.getTodoListVirez().size() == 0 || todoCeiling.getTodoListVirez().get(0).getTodoUroven() == null)
                s = "";
            else
                s = "; " + todoCeiling.getTodoListVirez().get(0).getTodoUroven().toString();
            if (todoCeiling.getTodoUroven() == null) {
                s1 = "";
            } else {
                s1 = todoCeiling.getTodoUroven().toString();
            }

            urovenT.setText(getString(R.string.uroven) + ": " + s1 + s);
        } else {

            urovenT.setVisibility(View.GONE);
        }
        if (todoCeiling.getTodoListVirez() == null || todoCeiling.getTodoListVirez().size() == 0) {
            virezT.setVisibility(View.GONE);
        } else {
            virezT.setVisibility(View.VISIBLE);
            if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() +
                        "; от угла: " + drawView.ugol[(todoCeiling.getvO())]);
            } else {
                // Cutout labels come from drawView.ugol. Indexes vO and vO+1 name the room corners
                // the cutout is measured from. Indexes size and size+1 name the cutout's own
                // corners, which follow the room's letters. So ugol must hold at least size+2
                // entries.
                virezT.setText(getResources().getString(R.string.virez) + todoCeiling.getTodoListVirez().get(0).toString() +
                        drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + "-" +
                        (todoCeiling.getTodoListVirez().get(0).getA()) + "; " + drawView.ugol[(todoCeiling.getvO())] +
                        (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + "-" + todoCeiling.getTodoListVirez().get(0).getB() +
                        "; " + drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1])
                        + "-" + todoCeiling.getTodoListVirez().get(0).getB1());
            }
        }

        // The listeners are set again on every call. A new one replaces the previous one, so they
        // never stack.
        virezT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                diagonalVirezClear();
                return true;
            }
        });
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                diagonalVirezClear();
                return true;
            }
        });
        diagonalT.setText(getResources().getString(R.string.diagonals) + list.toString());
        Spinner spinner = findViewById(R.id.spinnerVirez);
        listUgol.clear();
        if (todoCeiling.getTodoPointList().size() != 0) {
            // The last point is left out, giving size-1 choices, e.g. 3 for 4 points. This keeps
            // vO+1 within the room's corners.
            for (int i = 0; i < todoCeiling.getTodoPointList().size() - 1; i++) {
                listUgol.add(todoCeiling.getTodoPointList().get(i).getName());
            }
            // With 4 points and vO = 0, the hints read ugol[0]ugol[4], ugol[0]ugol[5] and
            // ugol[1]ugol[5].
            edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
            edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
            edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
            if (todoCeiling.getTodoListVirez().size() != 0) {
                // A stored 0 is treated as unset, so the field stays empty and its hint shows.
                if (todoCeiling.getTodoListVirez().get(0).getA() != 0) {
                    edA.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getA()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB() != 0) {
                    edB.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB()));
                }
                if (todoCeiling.getTodoListVirez().get(0).getB1() != 0) {
                    edC.setText(String.valueOf(todoCeiling.getTodoListVirez().get(0).getB1()));
                }
                // An oval cutout uses only two sizes, a and b, so the third field is hidden.
                if (Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
                    edA.setHint("a cm");
                    edB.setHint("b cm");
                    edC.setVisibility(View.GONE);
                } else {
                    edC.setVisibility(View.VISIBLE);
                    edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
                    edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                }
            }
            spinner.setAdapter(new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,
                    listUgol));
            spinner.setSelection(todoCeiling.getvO());
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Changing the base corner updates vO, refreshes the hints and redraws the
                    // ceiling with the new reference corner.
                    todoCeiling.setvO(position);
                    edA.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size()]) + " cm");
                    edB.setHint(drawView.ugol[(todoCeiling.getvO())] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    edC.setHint(drawView.ugol[(todoCeiling.getvO() + 1)] + (drawView.ugol[todoCeiling.getTodoPointList().size() + 1]) + " cm");
                    drawView.setTodoCeiling(todoCeiling, DrawActivityNew.this, listDop);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // Once an area is known, the hint image is hidden. It is never made visible again here.
        if (todoCeiling.getS() != 0) {
            listPokaazStorona.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before removing every cutout from the current ceiling.
     */
    private void diagonalVirezClear() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_virez));
        alert.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Montagnik users change only the local copy; other users also write the
                        // whole ceiling record. The header text is not refreshed here.
                        todoCeiling.getTodoListVirez().clear();
                        if (!status.equals(getString(R.string.montagnik))) {
                            mCeiling.setValue(drawView.todoCeilings);
                        }
                    }
                });
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
        alert.create();
        alert.show();
    }
}
