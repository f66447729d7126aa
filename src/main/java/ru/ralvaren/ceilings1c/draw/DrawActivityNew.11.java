package ru.ralvaren.ceilings1c.draw;

import android.media.SoundPool;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.database.FirebaseDatabase;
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
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Screen that hosts the ceiling drawing fragments and receives their callbacks; rashetMAterial
 * recalculates one ceiling's material and extra lines.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener,
        VirezFragment.OnFragmentInteractionListener,
        VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener,
        FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener,
        AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener,
        ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener,
        AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener,
        FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    /**
     * Company key, the first level under "company" in every database path written here.
     */
    String idComp;

    /**
     * Minimum totals for sale, cost and installer pay; zero turns that minimum off.
     */
    private int minCenaPolotno, minCenaPolotnoSeb, minCenaPolotnoZp;
    private String status;
    /**
     * Extra lines as currently stored; each recalculation subtracts a stored line's totals before
     * adding the new ones, so the list must match the database or totals drift.
     */
    List<TodoNamenklatura> listDop;

    TodoCeilings todoCeiling;


    //математика расчет стоимости полотна с минимальным расчетом
    private void rashetMAterial() {
        double otrezi = 0;
        // Only the first cutout's area is taken off the billed area.
        if (todoCeiling.getTodoListVirez() != null && todoCeiling.getTodoListVirez().size() != 0) {
            TodoVirez todoVirez = todoCeiling.getTodoListVirez().get(0);
            otrezi = todoVirez.getS();
        }
        // Installers get no pricing, and a zero area is skipped, which keeps the divisions by s
        // below off zero area.
        if (!status.equals(getString(R.string.montagnik)) && todoCeiling.getS() != 0.0) {
            double s = todoCeiling.getS() - otrezi;

            //перерасчет после добавления излочки материал устанровка и прочее
            if (todoCeiling.getTodoColor() == null && todoCeiling.getMaterial() != null) {

                // Without a colour, the material is a plain per-area multiply with no minimums.
                todoCeiling.setItogoCenaMat(todoCeiling.getCenaMat() * s);
                todoCeiling.setItogoUstMat(todoCeiling.getCenaUstMat() * s);
                todoCeiling.setItogoSebMat(todoCeiling.getCenaSebMat() * s);
            }

            //начало подсчета материала
            if (todoCeiling.getTodoColor() != null) {
                //перерасчет после изменения/добавления стоиости монтажа
                if (todoCeiling.getTodoColor().getPolotno() == null || (todoCeiling.getTodoColor().getPolotno() != null && todoCeiling.getTodoColor().getCenaMontaga() != 0)) {
                    if (todoCeiling.getTodoColor().getMontagOtdelno() != null) {

                        TodoNamenklatura todoNamenklatura = new TodoNamenklatura();
                        // Prints an empty line to standard output.
                        System.out.println();
                        // Quantity is the full area, not s with the cutout taken off.
                        todoNamenklatura.setColishestvo(todoCeiling.getS());
                        todoNamenklatura.setObId(todoCeiling.getObId());
                        todoNamenklatura.setCeilId(todoCeiling.getId());
                        todoNamenklatura.setId("montag");
                        todoNamenklatura.setProdaga(todoCeiling.getTodoColor().getCenaMontaga());
                        todoNamenklatura.setName(getString(R.string.montag_work));
                        // Take back the previous "montag" line first, so repeated runs do not add
                        // it twice; only the first match counts.
                        for (TodoNamenklatura todoNamenklaturas : listDop) {
                            if (todoNamenklaturas.getId().equals("montag")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getZp_montagnik());
                                break;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getCenaMontaga());
                        todoCeiling.setSebestoimopstComplect(todoCeiling.getSebestoimopstComplect() + todoNamenklatura.getColishestvo() * todoNamenklatura.getSebestoimost());
                        todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() + todoNamenklatura.getColishestvo() * todoCeiling.getTodoColor().getZp_montagnik());
                        // Fixed key "montag", so this write replaces the previous line.
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklatura.getId()).setValue(todoNamenklatura);


                    } else {

                        //требудет реального перерасчета кода при удалении/добавлении



                        for (TodoNamenklatura todoNamenklaturas : listDop) {
                            // Without separate installation, any earlier "montag" line is taken
                            // out of the totals and deleted.
                            if (todoNamenklaturas.getId().equals("montag")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getProdaga());
                                todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklaturas.getColishestvo() * todoNamenklaturas.getZp_montagnik());
                                break;
                            }
                        }
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("montag").removeValue();


                    }
                }

                //Математика подсчета отрезков
                //начало расчета не отдельной покраски зависимое от 2 параметров(Площадь Воды - вода с разводами + отрезы * расход)

                if (todoCeiling.getTodoColor().getPolotno() != null && (todoCeiling.getTodoColor().getPolotno() == null || todoCeiling.getTodoColor().getOtrez() == null)) {

                    // Sale, cost and dealer totals use sVT, installer pay uses s.
                    double sOtrezi = todoCeiling.getsVT();
                    double itogoCenaMat = sOtrezi * todoCeiling.getTodoColor().getProdaga();
                    double itogoUstMat = s * todoCeiling.getTodoColor().getZp_montagnik();
                    double itogoSebMat = sOtrezi * todoCeiling.getTodoColor().getSebestoimost();
                    double itogoDilerMat = sOtrezi * todoCeiling.getTodoColor().getCenaDiler();
                    System.out.println("CM  2  " + itogoCenaMat);
                    System.out.println("CU  2   " + itogoUstMat);
                    //начало перерасчета минимальной стоимости полотна
                    if (minCenaPolotno != 0 && (itogoCenaMat - 1.0) < minCenaPolotno) {
                        itogoCenaMat = (double) (minCenaPolotno);
                        // The unit price is stored raised, so later runs start from it and hit the
                        // minimum exactly.
                        todoCeiling.getTodoColor().setProdaga(itogoCenaMat / sOtrezi);
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoSebMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / sOtrezi);
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoDilerMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setCenaDiler(minCenaPolotnoSeb / sOtrezi);
                    }
                    if (minCenaPolotnoZp != 0 && itogoUstMat < minCenaPolotnoZp) {
                        itogoUstMat = minCenaPolotnoZp;
                        // Same as dividing by s.
                        todoCeiling.getTodoColor().setZp_montagnik(minCenaPolotnoZp / (todoCeiling.getS() - otrezi));

                    }
                    //конец расчета минимальной стоимости полотна
                    todoCeiling.setItogoCenaMat(itogoCenaMat);
                    todoCeiling.setItogoUstMat(itogoUstMat);
                    // Uses the possibly raised unit cost, so the cost total is never below
                    // minCenaPolotnoSeb when that is set.
                    todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * sOtrezi);



                } else {
                    // Without the cut rule, every total is based on s.
                    double itogoSebMat = s * todoCeiling.getTodoColor().getSebestoimost();
                    double itogoDilerMat = s * todoCeiling.getTodoColor().getCenaDiler();
                    double cenaMat = s * todoCeiling.getTodoColor().getProdaga();
                    double itogoUstat = s * todoCeiling.getTodoColor().getZp_montagnik();

                    //начало расчета минимальной сумы полотна без отрезков
                    if (minCenaPolotno != 0 && (cenaMat) < minCenaPolotno) {
                        cenaMat = minCenaPolotno;
                        todoCeiling.getTodoColor().setProdaga(minCenaPolotno / (s));

                    }
                    if (minCenaPolotnoZp != 0 && (itogoUstat) < minCenaPolotnoZp) {
                        itogoUstat = minCenaPolotnoZp;
                        todoCeiling.getTodoColor().setZp_montagnik(minCenaPolotnoZp / (s));

                    }
                    if (minCenaPolotnoSeb != 0 && (itogoSebMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setSebestoimost(minCenaPolotnoSeb / (s));
                    }
                    if (minCenaPolotnoSeb != 0 && (itogoDilerMat) < minCenaPolotnoSeb) {
                        todoCeiling.getTodoColor().setCenaDiler(minCenaPolotnoSeb / (s));
                    }

                    todoCeiling.setItogoCenaMat(cenaMat);
                    todoCeiling.setItogoUstMat(itogoUstat);
                    // Recomputed from the possibly raised unit cost.
                    todoCeiling.setItogoSebMat(todoCeiling.getTodoColor().getSebestoimost() * s);


                }


                //конец расчета не отдельной покраски математика конец
                //начало расчета стоимости отрезков если они добавлены
                if (todoCeiling.getTodoColor().getCenaOtrez() != 0 && todoCeiling.getsVT() != 0) {
                    // Only area bought beyond the ceiling area is billed. Example: sVT 12, S 10
                    // gives 2 units at the cut price.
                    double sotrezi = todoCeiling.getsVT() - todoCeiling.getS();
                    if (sotrezi > 0) {
                        TodoNamenklatura todoNamenklaturaOtrezi = new TodoNamenklatura();
                        todoNamenklaturaOtrezi.setObId(todoCeiling.getObId());
                        todoNamenklaturaOtrezi.setCeilId(todoCeiling.getId());
                        todoNamenklaturaOtrezi.setId("otrez");
                        todoNamenklaturaOtrezi.setProdaga(todoCeiling.getTodoColor().getCenaOtrez());
                        todoNamenklaturaOtrezi.setName(getString(R.string.stoimost_otrezkov));
                        todoNamenklaturaOtrezi.setColishestvo(sotrezi);
                        // Only the sale total of the previous "otrez" line is taken back;
                        // installer pay is left alone.
                        for (TodoNamenklatura todoNamenklatura : listDop) {
                            if (todoNamenklatura.getId().equals("otrez")) {
                                todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - (todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga()));
                                break;
                            }
                        }
                        todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() + sotrezi * todoNamenklaturaOtrezi.getProdaga());
                        // Fixed key "otrez", so the write replaces any earlier line.
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").
                                child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child(todoNamenklaturaOtrezi.getId()).setValue(todoNamenklaturaOtrezi);
                    }


                } else {
                    // With no cut price or no sVT, the earlier "otrez" line is taken back from
                    // both totals and deleted.
                    for (TodoNamenklatura todoNamenklatura : listDop) {
                        if (todoNamenklatura.getId().equals("otrez")) {
                            todoCeiling.setStoimostComplect(todoCeiling.getStoimostComplect() - todoNamenklatura.getColishestvo() * todoNamenklatura.getProdaga());
                            todoCeiling.setZp_ustanovka(todoCeiling.getZp_ustanovka() - todoNamenklatura.getColishestvo() * todoNamenklatura.getZp_montagnik());
                            break;
                        }
                    }

                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoCeiling.getObId()).child("nomenklatura").child(todoCeiling.getId()).child("otrez").removeValue();

                }
                //конец рсчета стоимости отрезков
            }
        }

    }


}
