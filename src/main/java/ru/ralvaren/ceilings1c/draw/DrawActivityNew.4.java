package ru.ralvaren.ceilings1c.draw;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.DatabaseReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterShov;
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
       VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener,
        GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener,
        AdapterVodDiagonalRecycler.ItemClickListener,FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener,
        FragmentRecycler.OnFragmentInteractionListener {
    DrawViewNew drawView;
    TextView virez, duga, sT, razrezT, lineT, gardT, lineykaT,
            delete, clear, pravka, pT, uroven, shov, ugol, diagonal, storona,
            prozet, prim, srezT,pointT, ugolT, ugolplus, ugolminus,uvelishenie,prymie;
    TodoCeilings todoCeiling;
    SharedPreferences settings;
    boolean ugolShet, dugaShet, virezShet, urovenShet;
    DatabaseReference mChild;
    /**
     * Static, so it is shared by every instance of this activity. All dialogs persist the ceiling
     * through it.
     */
    private static DatabaseReference mCeiling;
    ImageView rotate, podskazka, replay;
    TextView textPodskazka;
    private String status;
    float okrugPlint, okrugBag;
    private String Bad;
    List<TodoDiagonal> list = new ArrayList<>();

    private void nomenklaturaUgol() {

        if (ugolShet) {//если были внутренние углы
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            int colV = 0;
            // Only the first cutout's type is checked. When it is oval, no cutout points are
            // counted, even if other cutouts have points.
            if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {//если есть вырезы
                for (TodoVirez virez : todoCeiling.getTodoListVirez()) {
                    colV = colV + virez.getListPointVirez().size();
                }

            }
            // With ColUgol unset (0), every corner is billed and the item gets the
            // corner-processing name instead of the extra-corner name.
            int colMin = settings.getInt("ColUgol", 0);
            // Billable corners are main points plus cutout points minus the free minimum. For
            // example, 6+4-4 gives 6. A result of 0 or less removes the "dopugol" item instead of
            // writing it.
            if (todoCeiling.getTodoPointList().size() + colV - colMin > 0) {//проверка что точек в вырезе и основном полотне больше чем минимальное количество
                namenklatura.setId("dopugol");
                if (colMin != 0) {
                    namenklatura.setName(getString(R.string.dop_ugol));
                } else {
                    namenklatura.setName(getString(R.string.obrabotka_ugla));
                }
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setEdenica_izmereniy("пог.м.");
                namenklatura.setColishestvo(todoCeiling.getTodoPointList().size() + colV - colMin);
                namenklatura.setEdenica_izmereniy("шт.");
                // The dealer price is read from the same key as the cost, so both come from
                // "SebUgol". The same pattern holds for arcs, cutouts and levels.
                namenklatura.setSebestoimost(settings.getFloat("SebUgol", 0));
                namenklatura.setDiler(settings.getFloat("SebUgol", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontUgol", 0));
                namenklatura.setProdaga(settings.getFloat("ProUgol", 0));
                // In the montagnik role "dopugol" is neither written nor removed. The arc, cutout,
                // level, baguette and plinth items below are written for every role. status must
                // not be null here.
                if (!status.equals(getString(R.string.montagnik))) {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").setValue(namenklatura);//записываем саму номенклатуру
                }

            } else {
                if (!status.equals(getString(R.string.montagnik))) {
                    mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("dopugol").removeValue();//если углов не больше минимума то удаляем
                }
            }
        }
        if (drawView.todoCeilings.getP() != 0) {
            ///////////округление плинтуса и багета до новой пачки рулона и.т.д
            double cPlint = todoCeiling.getP();
            double cBag = todoCeiling.getP();
            if (okrugBag != 0) {
                // Round the length up to whole packs. For example, P=13.2 with okrugBag=2.5 gives
                // ceil(5.28)=6, so 15.0. A step of 0 leaves P as is and avoids dividing by zero.
                cBag = Math.ceil(todoCeiling.getP() / okrugBag) * okrugBag;
            }
            if (okrugPlint != 0) {
                cPlint = Math.ceil(todoCeiling.getP() / okrugPlint) * okrugPlint;
            }

            // Only the quantity field is overwritten, so the other stored fields of the baguette
            // item stay as they were.
            if (drawView.todoCeilings.getBaget() != null) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("baget").child("colishestvo").setValue(cBag);
            }
            // The plinth quantity is written only when a plug is set on the drawn ceiling.
            if (drawView.todoCeilings.getZaglushka() != null) {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("plintus").child("colishestvo").setValue(cPlint);
            }
        }


        if (dugaShet && todoCeiling.getTodoPointList() != null) {//если были добавлены дуги
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            double metrsDuga = 0;
            for (TodoPoint point : todoCeiling.getTodoPointList()) {//перебираем точки и считаем сколько всего метров дуг в полотне
                if (point.getRazmerDuga() != 0) {
                    metrsDuga = metrsDuga + point.getRazmerDuga();
                }
            }
            // Only the first cutout's arcs are added, and only when it has points.
            if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getListPointVirez().size() != 0) {//если есть вырез то выполняем такой же поиск дуг внутри первого выреза
                for (TodoPoint point : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {//перебираем точки и считаем сколько всего метров дуг в вырезе
                    metrsDuga = metrsDuga + point.getRazmerDuga();
                }

            }
            // Non-oval arc sizes are divided by 100. For example, arcs of 150 and 250 give 4.0.
            // For an oval the sum is stored unscaled.
            if (!Objects.equals(todoCeiling.getTip(), "овал")) {
                metrsDuga = metrsDuga / 100;
            }
            if (metrsDuga > 0) {
                namenklatura.setId("duga");
                namenklatura.setName(getString(R.string.crivolineynost));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(metrsDuga);
                namenklatura.setSebestoimost(settings.getFloat("SebDuga", 0));
                namenklatura.setDiler(settings.getFloat("SebDuga", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontDuga", 0));
                namenklatura.setProdaga(settings.getFloat("ProDuga", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("duga").removeValue();//если метров дуги нет то номенклатуру удаляем
            }

        }


        // Only the first cutout's perimeter is billed. When virezShet is false the item is removed
        // even if cutouts exist.
        if (virezShet && todoCeiling.getTodoListVirez().size() != 0) {//если были надрезы то делаем номенклатуру их
            TodoNamenklatura namenklatura = new TodoNamenklatura();
            if (todoCeiling.getTodoListVirez().get(0).getP() > 0) {
                namenklatura.setId("virez");
                namenklatura.setEdenica_izmereniy("п.м.");
                namenklatura.setName(getString(R.string.vnutrvirez));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(todoCeiling.getTodoListVirez().get(0).getP());
                namenklatura.setSebestoimost(settings.getFloat("SebVirez", 0));
                namenklatura.setDiler(settings.getFloat("SebVirez", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontVirez", 0));
                namenklatura.setProdaga(settings.getFloat("ProVirez", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();//если периметра выреза нет то номенклатуру удаляем
            }

        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("virez").removeValue();//если вырезов нет то удаляем номенклатуру
        }
        // Level length is the room level plus the first cutout's level. For example, 5.2+1.8 gives
        // 7.0. Either part may be missing and then counts as 0.
        if (urovenShet && (todoCeiling.getTodoUroven() != null || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null))) {//если были переходы то делаем номенклатуру их
            TodoNamenklatura namenklatura = new TodoNamenklatura();

            if ((todoCeiling.getTodoUroven() != null && todoCeiling.getTodoUroven().getP() > 0) || (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null && todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP() > 0)) {
                double km1 = 0, km2 = 0;
                if (todoCeiling.getTodoUroven() != null) {
                    km1 = todoCeiling.getTodoUroven().getP();
                }
                if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
                    km2 = todoCeiling.getTodoListVirez().get(0).getTodoUroven().getP();
                }

                namenklatura.setId("uroven");
                namenklatura.setEdenica_izmereniy("п.м.");
                namenklatura.setName(getString(R.string.perehod_uroven));
                namenklatura.setCeilId(todoCeiling.getId());
                namenklatura.setObId(todoCeiling.getObId());
                namenklatura.setColishestvo(km1 + km2);
                namenklatura.setSebestoimost(settings.getFloat("SebUroven", 0));
                namenklatura.setDiler(settings.getFloat("SebUroven", 0));
                namenklatura.setZp_montagnik(settings.getFloat("MontUroven", 0));
                namenklatura.setProdaga(settings.getFloat("ProUroven", 0));
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").setValue(namenklatura);//записываем саму номенклатуру
            } else {
                mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();//если метров перехода нет то номенклатуру удаляем
            }

        } else {
            mChild.child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("uroven").removeValue();//если переходов нет то удаляем номенклатуру
        }
    }

    /**
     * This runs only for configuration changes the activity handles itself. The layout is inflated
     * again instead of recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setContentView(R.layout.activity_draw);
        super.onConfigurationChanged(newConfig);
    }


    private void dialogUrovenDelete() {//диалог для удаления уровней
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        String[] vars;
        if (todoCeiling.getTodoListVirez().size() != 0 && todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null) {
            if (todoCeiling.getTodoUroven() != null) {
                vars = new String[]{"Уровень помещения", "Уровень выреза"};
            } else {
                // The blank first entry keeps index 1 meaning "cutout level" in the click handler
                // even when there is no room level.
                vars = new String[]{" ", "Уровень выреза"};
            }
        } else {
            vars = new String[]{"Уровень помещения"};
        }
        adb.setTitle(getResources().getString(R.string.delete));

        adb.setItems(vars, new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Index 0 clears the room level and index 1 clears the first cutout's level. Each
                // choice writes the whole ceiling back.
                switch (which) {
                    case 0:
                        todoCeiling.setTodoUroven(null);
                        // setValue replaces the whole ceiling node with the local object, so every
                        // local change is persisted with it.
                        mCeiling.setValue(todoCeiling);
                        break;
                    case 1:
                        todoCeiling.getTodoListVirez().get(0).setTodoUroven(null);
                        mCeiling.setValue(todoCeiling);
                        break;
                }
            }

        });

        adb.create().

                show();
    }

    private void dialogShov() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.shovist, null);
        ListView list = view1.findViewById(R.id.list);
        List<String> listString = new ArrayList<>();
        // Rows follow the order of getTodoPointList. The clicked position is stored as fT, so it
        // stays an index into that list.
        for (TodoPoint point : todoCeiling.getTodoPointList()) {
            listString.add(point.getNameLines());
        }
        final AdapterShov adapter = new AdapterShov(this, listString);

        list.setAdapter(adapter);
        adb.setView(view1);
        final AlertDialog dialog = adb.create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                todoCeiling.setShov(String.valueOf(adapter.getItem(position)));
                todoCeiling.setfT(position);
                mCeiling.setValue(todoCeiling);
                dialog.cancel();
                dialog.create();
                // After a seam is chosen, the colour selection is reset and the hint is cleared.
                viborcolor(null);
                podskazka.setImageDrawable(null);
                textPodskazka.setText("");
            }
        });
        dialog.show();
    }

    private void dialogDiagonal() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete_diagonal));
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes every diagonal at once, not just one.
                todoCeiling.getTodoDiagonalList().clear();
                mCeiling.setValue(todoCeiling);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Sets tool visibility from the ceiling state. Later blocks override earlier ones, so order
     * matters. For example, the line tool is always hidden at the end even when the area is
     * non-zero.
     */
    public void obnovlenie() {
        if (todoCeiling != null) {
            if (todoCeiling.isSherteg()) {
                // An oval shape only allows cutouts. Side, diagonal, angle and arc tools are
                // hidden.
                if (Objects.equals(todoCeiling.getTip(), "овал")) {
                    ugolT.setVisibility(View.GONE);
                    storona.setVisibility(View.GONE);
                    diagonal.setVisibility(View.GONE);
                    ugol.setVisibility(View.GONE);
                    prim.setVisibility(View.GONE);
                    virez.setVisibility(View.VISIBLE);
                    duga.setVisibility(View.GONE);
                    ugolminus.setVisibility(View.GONE);
                    ugolplus.setVisibility(View.GONE);
                    uvelishenie.setVisibility(View.GONE);
                    rotate.setVisibility(View.GONE);

                } else {

                    storona.setVisibility(View.VISIBLE);
                    diagonal.setVisibility(View.VISIBLE);
                    ugol.setVisibility(View.VISIBLE);
                    prim.setVisibility(View.VISIBLE);
                    pravka.setVisibility(View.VISIBLE);
                    // With zero area, arcs, cutouts, seams and zoom stay hidden. Angle +/- is
                    // offered only while no diagonals exist.
                    if (todoCeiling.getS() == 0) {
                        rotate.setVisibility(View.GONE);
                        duga.setVisibility(View.GONE);
                        virez.setVisibility(View.GONE);
                        shov.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.GONE);

                        if (todoCeiling.getTodoDiagonalList().size() == 0) {
                            ugolminus.setVisibility(View.VISIBLE);
                            ugolplus.setVisibility(View.VISIBLE);
                            ugol.setVisibility(View.VISIBLE);
                        } else {
                            ugolplus.setVisibility(View.GONE);
                        }

                    } else {

                        virez.setVisibility(View.VISIBLE);
                        duga.setVisibility(View.VISIBLE);
                        // Seams are offered once a width or a colour is set.
                        if (todoCeiling.getShirina() == 0 && todoCeiling.getTodoColor() == null) {
                            shov.setVisibility(View.GONE);
                        } else {
                            shov.setVisibility(View.VISIBLE);
                        }
                        ugolplus.setVisibility(View.GONE);
                        uvelishenie.setVisibility(View.VISIBLE);
                    }
                    if (todoCeiling.getTodoPointList() != null) {

                        boolean oval = false;
                        for (TodoPoint point : todoCeiling.getTodoPointList()) {
                            // A side of size 0 marks the outline as curved. This hides the
                            // straighten, cut and point tools.
                            if (point.getRazmer() == 0) {
                                oval = true;
                                break;
                            }
                        }
                        // Straightening is offered only with no diagonals and no zero-size side.
                        if ((todoCeiling.getTodoDiagonalList() == null || (todoCeiling.getTodoDiagonalList() != null && todoCeiling.getTodoDiagonalList().size() == 0)) && !oval) {
                            prymie.setVisibility(View.VISIBLE);

                        } else {
                            prymie.setVisibility(View.GONE);
                        }

                        if (!oval) {
                            srezT.setVisibility(View.VISIBLE);
                            pointT.setVisibility(View.VISIBLE);
                        } else {
                            srezT.setVisibility(View.GONE);
                            pointT.setVisibility(View.GONE);
                        }


                    }
                    // Triangles never show diagonal, angle or straighten, overriding the settings
                    // above.
                    if (Objects.equals(todoCeiling.getTip(), "треугольный")) {
                        diagonal.setVisibility(View.GONE);
                        ugol.setVisibility(View.GONE);
                        prymie.setVisibility(View.GONE);
                    }
                }
            } else {
                storona.setVisibility(View.GONE);
                diagonal.setVisibility(View.GONE);
                ugol.setVisibility(View.GONE);
                prim.setVisibility(View.GONE);
                pravka.setVisibility(View.GONE);
                shov.setVisibility(View.GONE);
                duga.setVisibility(View.GONE);
                virez.setVisibility(View.GONE);
                ugolminus.setVisibility(View.GONE);
                ugolplus.setVisibility(View.GONE);
                uvelishenie.setVisibility(View.VISIBLE);
                // Without a drawing, a hint prompts the user to enter one.
                podskazka.setImageDrawable(getDrawable(R.drawable.ic_polygon));
                textPodskazka.setText(getString(R.string.vvedite_sherteg));
            }


            double sVirez, pVirez;
            if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
                sVirez = todoCeiling.getTodoListVirez().get(0).getS();
                pVirez = todoCeiling.getTodoListVirez().get(0).getP();
            } else {
                sVirez = 0;
                pVirez = 0;
            }
            String scew = "";
            // The extra value is appended only when sVT is non-zero and a canvas is selected.
            if (todoCeiling.getsVT() != 0 && todoCeiling.getTodoColor()!=null
                    && todoCeiling.getTodoColor().getPolotno() != null) {
                // String.format uses the default locale, so the decimal separator may be a comma.
                scew = "; (" + String.format("%.2f", todoCeiling.getsVT()) + ")";
            }
            if (sT != null) {
                // Shown area is the ceiling minus the first cutout, and perimeter is the ceiling
                // plus the first cutout. For example, 20.00-2.50 gives S=17.50 and 18+6 gives
                // P=24.00. Only the first cutout is counted. The sT check also guards pT.
                sT.setText("S=" + String.format("%.2f", todoCeiling.getS() - sVirez) + scew + "m\u00B2");
                pT.setText("P=" + String.format("%.2f", todoCeiling.getP() + pVirez) + "m");
            }

        }

        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
            if (todoCeiling.getTodoListVirez().get(0).getS() != 0) {
                razrezT.setVisibility(View.VISIBLE);
            }

            gardT.setVisibility(View.GONE);
            // The angle tool is hidden whenever cutouts exist, overriding the choice above.
            ugol.setVisibility(View.GONE);

        } else {
            razrezT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);
        }
        // Zoom follows only whether a drawing exists, replacing the earlier choices.
        if (todoCeiling.isSherteg()) {
            uvelishenie.setVisibility(View.VISIBLE);
        } else {
            uvelishenie.setVisibility(View.GONE);
        }
        prozet.setVisibility(View.GONE);
        if (todoCeiling.getS() != 0) {
            uroven.setVisibility(View.VISIBLE);
            lineykaT.setVisibility(View.VISIBLE);
            lineT.setVisibility(View.VISIBLE);
            gardT.setVisibility(View.VISIBLE);

        } else {
            uroven.setVisibility(View.GONE);
            lineykaT.setVisibility(View.GONE);
            lineT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);

        }
        lineT.setVisibility(View.GONE);
        replay.setVisibility(View.GONE);
        // When Bad is set, the ruler, curtain and line tools stay hidden regardless of area.
        if (Bad != null) {
            lineykaT.setVisibility(View.GONE);
            gardT.setVisibility(View.GONE);
            lineT.setVisibility(View.GONE);
        }

    }
}
