package ru.ralvaren.ceilings1c.draw;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingNomenklatura;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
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
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * Activity that hosts DrawViewNew and acts as the callback target for every fragment and adapter
 * listener it implements, so the fragments change the shared ceiling state through this class.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {
    /**
     * Static, so every instance of this activity shares one reference and vvod() writes through
     * whichever reference was set last.
     */
    private static DatabaseReference mCeiling;
    private String status;
    DrawViewNew drawView;
    LinearLayout linearVodStorona;
    List<TodoNamenklatura> listDop;
    int vodStorona;
    AdapterCeilingNomenklatura adapterCeilingNomenklatura;
    TodoCeilings todoCeiling;
    double storonaDouble;
    EditText editStorona;
    TextView clear, textStorona;


    String idComp;

    List<TodoNamenklatura> listNamenklatura = new ArrayList<>();
    List<TodoDiagonal> list = new ArrayList<>();


    private String tip, tipp;
    private TodoPoint todoPoint;

    TodoRazdel todoRazdel;
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private VodStoronFragment vodStoronFragment;

    @Override
    public void onFragmentInteractionViborNomenklatura(ListView listView, AdapterSpisok adapterCatalog, TextView textVibor, ImageView imageBack, List<TodoSpisok> listSpisok, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listCatalog, List<TodoRazdel> listRazdel, SearchView searchView) {
        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
        searchView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            boolean cha = false;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoSpisok nom = (TodoSpisok) adapterCatalog.getItem(position);

                // Sections are checked first, so if a section and an item share an id, the tap
                // opens the section. The quantity dialog opens only when no section matches.
                boolean pojel = false;
                for (TodoRazdel ttt : listCatalog) {
                    if (Objects.equals(nom.getId(), ttt.getId())) {
                        pojel = true;
                        listRazdel.add(ttt);
                        todoRazdel = ttt;
                        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;
                    } else {
                        pojel = false;
                    }
                }
                if (!pojel) {
                    for (TodoNamenklatura ttt : listNamenklatura) {
                        if (Objects.equals(ttt.getId(), nom.getId())) {
                            viborNomenklatur(ttt);
                            break;

                        }
                    }
                }
            }

            // Quantity dialog for one catalog item. The icon choice is held in tipp, which starts
            // empty on each open, so saving without tapping an icon clears the item's tip.
            private void viborNomenklatur(TodoNamenklatura ttt) {

                TodoNamenklatura nom = new TodoNamenklatura();
                tipp = "";

                AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivityNew.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.row_colishestvo_draw, null);
                TextInputLayout tl = dialogLayout.findViewById(R.id.layout);
                EditText ed = tl.getEditText();
                CheckBox chess = dialogLayout.findViewById(R.id.checkBox);
                // Oval ceilings do not offer the checkbox option.
                if (todoCeiling.getTip().equals("овал")) {
                    chess.setVisibility(View.GONE);
                }
                ImageView swithImage = dialogLayout.findViewById(R.id.one);
                ImageView swithImageT = dialogLayout.findViewById(R.id.two);
                ImageView swithImageTh = dialogLayout.findViewById(R.id.three);
                ImageView swithImageF = dialogLayout.findViewById(R.id.four);

                MaterialCardView colorCard = dialogLayout.findViewById(R.id.color);

                // Each icon greys itself and resets the other three, so at most one looks
                // selected. Tapping when tip already holds that icon's value clears tipp and the
                // item's tip instead.
                swithImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tip.equals("1")) {

                            ttt.setTip("1");
                            tipp = "1";
                            ed.setHint(ttt.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.gray));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                        } else {
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            ttt.setTip("");

                        }
                    }
                });
                swithImageT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tip.equals("2")) {
                            tipp = "2";
                            ttt.setTip("2");
                            ed.setHint(ttt.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.gray));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                        } else {
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            ttt.setTip("");

                        }

                    }
                });
                swithImageTh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!tip.equals("3")) {
                            ttt.setTip("3");
                            ed.setHint(ttt.getEdenica_izmereniy());
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.gray));
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                            tipp = "3";

                        } else {
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            ttt.setTip("");

                        }
                    }

                });
                swithImageF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike icons 1 to 3, icon 4 shows the points-between hint rather than
                        // the item's unit of measure. This matches the initial hint chosen when
                        // the dialog opens.
                        if (!tip.equals("4")) {
                            tipp = "4";
                            ttt.setTip("4");
                            ed.setHint(getString(R.string.promeg_toshek));
                            swithImage.setBackgroundColor(getColor(R.color.wait));
                            swithImageT.setBackgroundColor(getColor(R.color.wait));
                            swithImageTh.setBackgroundColor(getColor(R.color.wait));
                            swithImageF.setBackgroundColor(getColor(R.color.gray));
                        } else {
                            swithImageF.setBackgroundColor(getColor(R.color.wait));
                            tipp = "";
                            ttt.setTip("");

                        }

                    }
                });
                colorCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap steps through a fixed cycle: 0, prim0ne, primtwu, primfry,
                        // primfo, colorPrimaryFiv, blu, colorPrimaryDarkFo, colorPrimaryDarkFri,
                        // colorAccentFo, then back to 0. A stored color outside this chain is kept
                        // unchanged.
                        int color = ttt.getColor();
                        if (color == 0) {
                            color = getResources().getColor(R.color.prim0ne);
                        } else {
                            if (color == getResources().getColor(R.color.prim0ne)) {
                                color = getResources().getColor(R.color.primtwu);
                            } else {
                                if (color == getResources().getColor(R.color.primtwu)) {
                                    color = getResources().getColor(R.color.primfry);
                                } else {
                                    if (color == getResources().getColor(R.color.primfry)) {
                                        color = getResources().getColor(R.color.primfo);
                                    } else {
                                        if (color == getResources().getColor(R.color.primfo)) {
                                            color = getResources().getColor(R.color.colorPrimaryFiv);
                                        } else {
                                            if (color == getResources().getColor(R.color.colorPrimaryFiv)) {
                                                color = getResources().getColor(R.color.blu);
                                            } else {
                                                if (color == getResources().getColor(R.color.blu)) {
                                                    color = getResources().getColor(R.color.colorPrimaryDarkFo);
                                                } else {
                                                    if (color == getResources().getColor(R.color.colorPrimaryDarkFo)) {
                                                        color = getResources().getColor(R.color.colorPrimaryDarkFri);
                                                    } else {
                                                        if (color == getResources().getColor(R.color.colorPrimaryDarkFri)) {
                                                            color = getResources().getColor(R.color.colorAccentFo);
                                                        } else {
                                                            if (color == getResources().getColor(R.color.colorAccentFo)) {
                                                                color = 0;
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        ttt.setColor(color);
                        colorCard.setCardBackgroundColor(color);

                    }
                });

                String info = getString(R.string.vvedite_col) + ": " + ttt.getName();
                alert.setTitle(info);
                if (ttt.getTip() == null) {
                    ed.setHint(getString(R.string.promeg_toshek));
                } else {
                    if (ttt.getTip().equals("4")) {
                        ed.setHint(getString(R.string.promeg_toshek));
                    } else {
                        ed.setHint(ttt.getEdenica_izmereniy());
                    }

                }
                alert.setView(dialogLayout);
                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty input closes the dialog without saving. Any other text goes
                        // straight to Double.parseDouble.
                        if (ed.getText().toString().length() != 0) {
                            ttt.setColishestvo(Double.parseDouble(ed.getText().toString()));
                            ttt.setObId(todoCeiling.getObId());
                            ttt.setCeilId(todoCeiling.getId());
                            // Overwrites whatever tip the item had with the dialog's choice,
                            // including an empty one.
                            ttt.setTip(tipp);
                            if (ttt.getTip() == null || ttt.getTip().equals("")) {
                                ttt.getPointList().clear();
                            } else {
                                // One marker per whole unit, all placed at the centre of the
                                // drawing. For example, a quantity of 3.7 adds 3 points. Points
                                // are added to the existing list, not replacing it.
                                for (int k = 0; k < (int) Double.parseDouble(ed.getText().toString()); k++) {
                                    ttt.getPointList().add(new TodoP(drawView.getWidth() / 2, drawView.getHeight() / 2));
                                }
                            }

                            // Totals accumulate. Each save adds quantity times sale price, cost
                            // price and installer pay to the ceiling. Saving the same item twice
                            // counts it twice.
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + ttt.getColishestvo() * ttt.getProdaga());
                            todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + ttt.getColishestvo() * ttt.getSebestoimost());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + ttt.getColishestvo() * ttt.getZp_montagnik());
                            // Stored under
                            // company/idComp/ceilings/obId/nomenklatura/ceilingId/itemId. This
                            // write happens before the listDop loop below can append a suffix to
                            // the id.
                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(ttt.getId()).setValue(ttt);

                            // vhod becomes 1 when listDop already has an entry for this item whose
                            // tip is not "4". index then stops at that entry so it gets replaced.
                            int vhod = 0, num = 0, index = 0;
                            for (TodoNamenklatura cc : listDop) {
                                if (cc.getIdNom() != null && cc.getIdNom().equals(ttt.getId())) {
                                    if (!cc.getTip().equals("4")) {
                                        vhod = 1;
                                        break;
                                    }
                                    // Each tip-"4" match appends the running count to the name and
                                    // id, so the item is added as a separate entry. Later entries
                                    // are compared against the suffixed id.
                                    if (++num != 0) {
                                        ttt.setName(ttt.getName() + num);
                                        ttt.setId(ttt.getId() + num);
                                    }
                                }
                                ++index;
                            }
                            // For a new entry, idNom is set to its own, possibly suffixed, id.
                            // Later saves of the same item can then find it in listDop.
                            if (vhod == 0) {
                                ttt.setIdNom(ttt.getId());
                                listDop.add(ttt);
                            } else {
                                listDop.set(index, ttt);
                                if (adapterCeilingNomenklatura != null) {

                                    adapterCeilingNomenklatura.notifyDataSetChanged();
                                }
                            }

                            // The whole list is passed back to the drawing after every save,
                            // whether the entry was added or replaced.
                            drawView.addDop(listDop);

                        }
                        // Keeps the keyboard from reopening once the dialog closes.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert.create();

                    }
                });

                alert.create();
                alert.show();
            }

        });


        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // At the catalog root, back closes the browser fragment. Inside a section, it
                // drops the current section and shows its parent, the last one left in the path.
                if (listRazdel.size() == 0) {
                    if (fragmentViborNomenklatura != null) {
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    }
                    fragmentViborNomenklatura=null;


                } else {

                    listRazdel.remove(todoRazdel);
                    if (listRazdel.size() != 0) {
                        todoRazdel = listRazdel.get(listRazdel.size() - 1);
                    } else {
                        todoRazdel = null;
                    }
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);

                }


            }
        });


    }

    private void viborN(AdapterSpisok adapterCatalog, TextView textVibor, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {

        listSpisok.clear();
        if (todoRazdel == null) {
            for (TodoRazdel ttt : listCatalog) {
                if (ttt.getId_roditel() == null) {
                    listSpisok.add(new TodoSpisok(ttt.getId(), ttt.getName(), "raz"));
                }


            }
            for (TodoNamenklatura ttt : listNamenklatura) {
                if (ttt.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(ttt.getId(), ttt.getName(), "nam", ttt.getImage()));
                }


            }

        } else {
            for (TodoRazdel ttt : listCatalog) {
                if (Objects.equals(todoRazdel.getId(), ttt.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(ttt.getId(), ttt.getName(), "raz"));
                }


            }
            for (TodoNamenklatura ttt : listNamenklatura) {
                if (Objects.equals(todoRazdel.getId(), ttt.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(ttt.getId(), ttt.getName(), "nam", ttt.getImage()));
                }


            }

        }
        // The breadcrumb is built from the path. For sections A then B it reads "/A/B", and at the
        // root it is empty.
        String vyb = "";
        for (TodoRazdel tr : listRazdel) {
            vyb = vyb + "/" + tr.getName();
        }
        textVibor.setText(vyb);
        adapterCatalog.notifyDataSetChanged();

    }


    /**
     * Only works while getS() is 0. It toggles the side-entry panel and shows the side at
     * vodStorona, pre-filling its stored length cut down to an int. A length of 0 is treated as
     * not yet entered.
     */
    public void listPokazStorona(View view) {
        if (todoCeiling.getS() == 0) {
            if (linearVodStorona.getVisibility() == View.VISIBLE) {
                linearVodStorona.setVisibility(View.GONE);

            } else {
                linearVodStorona.setVisibility(View.VISIBLE);
            }
            // Any failure here, such as no points yet at vodStorona, is caught and only printed,
            // leaving the panel toggled.
            try {
                textStorona.setText(todoCeiling.getTodoPointList().get(vodStorona).getNameLines() + ":");
                todoPoint = todoCeiling.getTodoPointList().get(vodStorona);
                if (todoPoint.getRazmer() != 0)
                    editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));
            } catch (Exception e) {
                System.out.println("error");
            }
        }

    }

    /**
     * Saves the typed length for the current side and moves on. A length of 0 or no selected side
     * does nothing.
     */
    private void vvod() {
        if (todoPoint != null && storonaDouble != 0) {
            todoPoint.setRazmer(storonaDouble);


            drawView.todoCeilings.getTodoPointList().set(vodStorona, todoPoint);
            drawView.todoCeilings.setTodoPointList(todoCeiling.getTodoPointList());
            drawView.scalePoint();
            // Writes to the database only while the ceiling has no area yet, and only for users
            // whose status is not the installer role.
            if (drawView.todoCeilings.getS()==0&&!status.equals(getString(R.string.montagnik))){
                mCeiling.setValue(drawView.todoCeilings);
            }

            // Steps to the next side. After the last side it wraps to 0, closes the side fragment
            // and calls obnovlenie().
            if (vodStorona < drawView.todoCeilings.getTodoPointList().size() - 1) {
                ++vodStorona;
                editStorona.setText("");


            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED toggling flips the keyboard's current state rather than only hiding
                // it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                vodStorona = 0;

                if (vodStoronFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                    vodStoronFragment = null;
                }
                obnovlenie();
                todoPoint = drawView.todoCeilings.getTodoPointList().get(vodStorona);

            }
            // Updates the label and prefill for the side now at vodStorona, which is side 0 again
            // after a wrap.
            textStorona.setText(drawView.todoCeilings.getTodoPointList().get(vodStorona).getNameLines() + ":");
            todoPoint = drawView.todoCeilings.getTodoPointList().get(vodStorona);
            if (todoPoint.getRazmer() != 0)
                editStorona.setText(String.valueOf((int) todoPoint.getRazmer()));

        }

    }


}
