package ru.ralvaren.ceilings1c.draw;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;

import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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

 /**
  * Activity that hosts the ceiling drawing (drawView) and its tool panel. It implements the
  * listener interfaces of the fragments and adapters it shows, so those can call back into it.
  */
 public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {


    TodoCeilings todoCeiling;

    TextView shov, prozet, uroven;

    private VodStoronFragment vodStoronFragment;

    private VodDiagonalFragment vodDiagonalFragment;
    DrawViewNew drawView;

    private FragmentSvetLine fragmentSvetLine;

    boolean isSetka;

    ImageView ugolVibor;

    List<TodoDiagonal> list = new ArrayList<>();

    GridView gridView;

    ImageView podskazka;
    TextView textPodskazka;
    /**
     * Wires every toolbar button. Most clicks highlight the button through viborcolor, set the
     * hint icon and text, and switch a mode flag on drawView. The prozet and uroven parameters
     * shadow the fields of the same name, and their listeners bind to the parameters.
     */
    private void clikButton(final TextView storona,final TextView diagonal,final TextView ugol, final TextView duga,  final TextView virez, final TextView setka, final TextView prim, final TextView pravka, final TextView ugolplus, final TextView ugolminus, final TextView prymie, final TextView uvelishenie, final TextView prozet, final TextView uroven, final TextView srezT, final TextView pointT, final TextView lineykaT, final TextView razrezT, final TextView lineT, final TextView gardT) {


        lineT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_line));
                textPodskazka.setText(getString(R.string.add_sline));
                drawView.setLineB(true);

                fragmentSvetLine = FragmentSvetLine.newInstance("", "");
                // Replacing the contents of R.id.frame swaps out whichever tool panel is currently
                // shown there, so only one panel is visible at a time.
                getFragmentManager().beginTransaction().replace(R.id.frame, fragmentSvetLine).commit();
            }
        });
        gardT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(gardT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_gard));
                textPodskazka.setText(getString(R.string.add_gard));
                dialogViborGardina();

            }
        });
        razrezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(razrezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_vertical_align_center_black_24dp));
                textPodskazka.setText(getString(R.string.vibor_ugoll));
                drawView.setRazrezB(true);


            }
        });
        lineykaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(lineykaT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_straighten_black_24dp));
                textPodskazka.setText(getString(R.string.izmerit));
                drawView.setLineykaB(true);
            }
        });
        srezT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(srezT);
                podskazka.setImageDrawable(getDrawable(R.drawable.srez));
                drawView.setSrezB(true);
                textPodskazka.setText(getString(R.string.srez_ange));
            }
        });
        pointT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pointT);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_linear_scale_black_24dp));
                drawView.setAddpointB(true);
                textPodskazka.setText(getString(R.string.add_point));
            }
        });

        uroven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uroven);
                podskazka.setImageDrawable(getDrawable(R.drawable.uroven));
                drawView.setUrovenB(true);
                textPodskazka.setText(getString(R.string.perehod_uroven));
                dialogUroven();
            }
        });
        prozet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prozet);
                podskazka.setImageDrawable(getDrawable(R.drawable.prozet));
                textPodskazka.setText(getString(R.string.vibor_prozet));
                // The choice of prozet is made from this grid, not from a dialog.
                gridView.setVisibility(View.VISIBLE);

            }
        });


        storona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_timeline_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_storoni));
                // Toggle: the first click opens the side-entry panel and turns on side mode. The
                // next click removes the panel, clears the mode and clears the button highlight.
                // The null check on the field is what tracks whether the panel is open.
                if (vodStoronFragment == null) {
                    drawView.setRazmerStoronaB(true);
                    viborcolor(storona);
                    vodStoronFragment = VodStoronFragment.newInstance("", "");
                    getFragmentManager().beginTransaction().replace(R.id.frame, vodStoronFragment).commit();
                } else {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();

                    vodStoronFragment = null;
                    drawView.setRazmerStoronaB(false);
                    viborcolor(null);
                }
            }
        });
        diagonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(diagonal);

                // Runs on both opening and closing, before the toggle.
                drawView.upr();
                // Same open/close toggle as the side panel, for diagonal entry.
                if (vodDiagonalFragment == null) {
                    textPodskazka.setText(getString(R.string.vvedite_diagonali));
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_open_in_new_black_24dp));
                    drawView.setDiagonalB(true);
                    vodDiagonalFragment = VodDiagonalFragment.newInstance("", "");
                    getFragmentManager().beginTransaction().replace(R.id.frame, vodDiagonalFragment).commit();
                } else {
                    getFragmentManager().beginTransaction().remove(vodDiagonalFragment).commit();
                    vodDiagonalFragment = null;
                    drawView.setDiagonalB(false);
                    viborcolor(null);
                }
            }
        });


        prymie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prymie);

                prymieUgli();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_style_black_24dp));
                textPodskazka.setText(getString(R.string.vse_ugli));

            }

            // Asks to make all corners right angles, then recomputes the closing corner and the diagonals
            private void prymieUgli() {

                final AlertDialog.Builder alert = new AlertDialog.Builder(DrawActivityNew.this);

                alert.setTitle(getResources().getString(R.string.ugli_prymie));
                alert.setIcon(getDrawable(R.drawable.ic_border_style_black_24dp));
                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // This is drawView's own point list, so the setUgol calls below change the
                        // current figure in place before it is rotated.
                        List<TodoPoint> todoPointList = drawView.todoCeilings.getTodoPointList();


                        // Point 0 has no earlier neighbour, so the last point stands in as its
                        // predecessor. A left turn becomes a 90° corner, any other turn 270°.
                        if (isLeft(todoPointList.get(todoPointList.size() - 1), todoPointList.get(0), todoPointList.get(1))) {
                            todoPointList.get(0).setUgol(90);
                        } else {
                            todoPointList.get(0).setUgol(270);
                        }

                        // The loop stops before the last point. That corner is not forced to
                        // 90/270; it is computed from the geometry after rotation.
                        for (int i1 = 1; i1 < drawView.todoCeilings.getTodoPointList().size() - 1; i1++) {
                            if (i1 < todoPointList.size() - 1) {
                                if (isLeft(todoPointList.get(i1 - 1), todoPointList.get(i1), todoPointList.get(i1 + 1))) {
                                    todoPointList.get(i1).setUgol(90);
                                } else {
                                    todoPointList.get(i1).setUgol(270);
                                }
                            } else {
                                if (isLeft(todoPointList.get(i1 - 1), todoPointList.get(i1), todoPointList.get(0))) {
                                    todoPointList.get(i1).setUgol(90);
                                } else {
                                    todoPointList.get(i1).setUgol(270);
                                }

                            }
                        }


                        // Rebuilds the point positions from the angles just assigned.
                        List<TodoPoint> value = new RotateFigura().newRotateNewPointNew(todoPointList, drawView);


                        // Screen pixels per unit of size: the drawn length of side 0→1 divided by
                        // its stored razmer. For example, 200 px drawn for a razmer of 400 gives s
                        // = 0.5.
                        double s = abs(sqrt(pow(value.get(0).getY() - value.get(1).getY(), 2) +
                                pow(value.get(0).getX() - value.get(1).getX(), 2))) / value.get(0).getRazmer();
                        // Distance from the second-to-last point back to point 0, converted from
                        // pixels to size units by dividing by s. This is the side opposite the
                        // closing corner.
                        double h = abs(sqrt(pow(value.get(value.size() - 2).getX() - value.get(0).getX(), 2) +
                                pow(value.get(value.size() - 2).getY() - value.get(0).getY(), 2))) / s;
                        // Law of cosines on the closing corner, using the sizes stored on the last
                        // two points and h as the opposite side. Sizes 300 and 400 with h = 500
                        // give cos = (90000 + 160000 − 250000) / 240000 = 0, so 90°. When the
                        // sizes cannot form a triangle, the ratio falls outside [−1, 1] and acos
                        // returns NaN.
                        double ugol = toDegrees(abs(acos((pow(value.get(value.size() - 2).getRazmer(), 2) + pow(value.get(value.size() - 1).getRazmer(), 2) - pow(h, 2)) /
                                (2 * value.get(value.size() - 2).getRazmer() * value.get(value.size() - 1).getRazmer()))));

                        // acos only gives 0–180°, so a corner that does not turn left is taken as
                        // reflex: 90 becomes 270.
                        if(!isLeft(value.get(value.size() - 2), value.get(value.size() - 1), value.get(0))){
                            ugol = 360 - ugol;
                        }


                        value.get(drawView.todoCeilings.getTodoPointList().size() - 1).setUgol(ugol);


                        if (!(value.size() == 0)) {

                            drawView.todoCeilings.setTodoPointList(value);
                            drawView.invalidate();

                            List<TodoDiagonal> value2 = new ArrayList<>();
                            // A null result means the diagonals could not be built from these
                            // sizes. In that case the user is told to check the sizes and the
                            // diagonal list is left unchanged.
                            value2 = (new DiagonaliAllNewPoints().newTreung(value));

                            if (!(value2 == null)) {
                                drawView.todoCeilings.setTodoDiagonalList(value2);

                                // Runs only after the new diagonals are stored.
                                drawView.scalePoint();
                            } else {
                                Toast.makeText(DrawActivityNew.this, getString(R.string.proverit_razmer), Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                    // Sign of the cross product: true when srav lies to the left of the start->end line
                    private boolean isLeft(TodoPoint start, TodoPoint end, TodoPoint srav) {

                        // A collinear result (exactly 0) counts as not left, so such a corner gets
                        // 270 and the closing angle is reflected.
                        float dot = (end.getX() - start.getX()) * (srav.getY() - start.getY()) -
                                (srav.getX() - start.getX()) * (end.getY() - start.getY());

                        if (dot > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }


                });
                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();


            }
        });
        ugol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugol);

                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivityNew.this);
                builder.setTitle(getString(R.string.vibor_ugoll));


                String[] list = {getString(R.string.ugl_prymie), getString(R.string.proiz)};
                // The rounding option is offered only when the ceiling's S is nonzero. Case 2
                // below can therefore be picked only when the list has three items.
                if(!(drawView.todoCeilings.getS() == 0)) list = new String[]{getString(R.string.ugl_prymie), getString(R.string.proiz), getString(R.string.scruglenie)};

                builder.setItems(list, (dialog, item) -> {
                    switch (item) {
                        case 0:
                            drawView.ugolVibor(1);
                            textPodskazka.setText(getString(R.string.vibor_ugoll) + ": " + getString(R.string.grad_dev));
                            break;
                        case 1:
                             drawView.setUgolB(true);
                             textPodskazka.setText(getString(R.string.vvedite_ugl));
                            break;


                        case 2:

                            drawView.setUgolSc(true);
                            textPodskazka.setText(getString(R.string.vibor_ugoll) + " " + getString(R.string.for_scrugl));
                            break;


                    }

                });


                AlertDialog alert = builder.create();
                alert.show();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_filter_none_black_24dp));
            }
        });
        duga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(duga);
                drawView.setDugaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_looks_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_dugi));
            }
        });
        virez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(virez);
                // With no cutout yet, entering one starts. Otherwise the dialog opens only if the
                // first cutout's S is nonzero; if it is zero, a toast is shown instead.
                if (todoCeiling.getTodoListVirez().size() == 0) {
                    virezCl(true);
                    podskazka.setImageDrawable(getDrawable(R.drawable.ic_aspect_ratio_black_24dp));
                    textPodskazka.setText(getString(R.string.vvedite_virez));
                } else {
                    if (((TodoVirez) todoCeiling.getTodoListVirez().get(0)).getS() != 0) {
                        dialogVirez();
                    } else {
                        Toast.makeText(DrawActivityNew.this, getString(R.string.virez_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same touch.
        virez.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });

        setka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // isSetka and the flag passed to drawView are always opposite. isSetka starts
                // false, so the first click sends false to drawView and colours the button with
                // R.color.wait; the second click sends true and restores
                // R.color.colorAccentButton.
                if (!isSetka) {
                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.wait));
                    isSetka = true;
                    drawView.setSetkaB(false);
                } else {
                    isSetka = false;
                    drawView.setSetkaB(true);

                    setka.setBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.colorAccentButton));
                }
            }
        });
        prim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(prim);
                drawView.setPrimSherteg(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_color_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_primeshanie));
            }
        });


        pravka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(pravka);

                drawView.setPravkaB(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_center_focus_strong_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_pravka));
            }
        });
        ugolminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolminus);
                drawView.setMinusUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.minusugol));
                textPodskazka.setText(getString(R.string.vvedite_ugolminus));
            }
        });
        ugolplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(ugolplus);
                drawView.setAddUgol(true);
                podskazka.setImageDrawable(getDrawable(R.drawable.addugol));
                textPodskazka.setText(getString(R.string.vvedite_addugol));

            }
        });

        shov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(shov);
                dialogShov();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_border_vertical_black_24dp));
                textPodskazka.setText(getString(R.string.vvedite_shov));
            }
        });

        uvelishenie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viborcolor(uvelishenie);
                // Resets the view's zoom and position; the hint then reports that the drawing is
                // centred.
                drawView.setUvelishenie();
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_crop_free_black_24dp));
                textPodskazka.setText(getString(R.string.otcentrovanno));
            }
        });


    }

    }
