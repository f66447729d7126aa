/*
 * Computes a sale total for an order from its ceilings and its extra nomenclature items. The first
 * loop prices each ceiling by area. It works out the billable area and picks a per-unit price from
 * the ceiling or its color. It then applies any override derived from an entered item total,
 * subtracts a percentage discount, and adds the result. The second loop sums each nomenclature
 * item's price times quantity with its own discount, and the method returns the two sums added.
 */
package ru.ralvaren.ceilings1c.rashet;

import java.util.ArrayList;
import java.util.Iterator;

import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class RashetStoimosti {

    /**
     * Example: a ceiling of area 20 with a first cutout of 2 gives s = 18. With a color price of
     * 500 and a 10 percent discount, salle = 500 * 10 / 100 * 18 = 900, and the ceiling adds 500 *
     * 18 - 900 = 8100. An item priced 100, quantity 3, discount 20 gives 100 * 80 / 100 * 3 = 240,
     * so the result is 8340. Two empty lists return 0.
     */
    public static double rashetIt(ArrayList<TodoCeilings> resultTodoCeiligs, ArrayList<TodoNamenklatura> resultTodoNamenklatura){
                double resultMaterialIt = 0;
                double resultIt = 0;
                double resultPeriMat = 0;
                double s = 0;
                double p;
                double cenaMat = 0;
                double pMat = 0;
                double pUstMat = 0;
                double sumUst = 0;
                double salle = 0;
                double sVT;

                double sVTUst = 0, sumUstSebestoimost = 0, sumUstSebestComplektMont = 0;
                // Per-ceiling values are reset at the start of each pass so nothing carries over
                // from the previous ceiling.
                for (TodoCeilings todoCeilings : resultTodoCeiligs){
                    s = 0;
                    sVT = 0;
                    p = 0;
                    cenaMat = 0;
                    pMat = 0;
                    pUstMat = 0;
                    sumUst = 0;
                    salle = 0;
                    sVTUst = 0;

                    // Only the first entry of the cutout list is used; with no entries, sVT stays
                    // 0 and the full area counts.
                    if (todoCeilings.getTodoListVirez().size() != 0) {
                        sVT = todoCeilings.getTodoListVirez().get(0).getS();
                        p = todoCeilings.getTodoListVirez().get(0).getP();
                    }
                    // Площадь без присоединений
                    s = todoCeilings.getS() - sVT;


                    // Если есть цвет вытаскиваем цену за 1 кв
                    if (todoCeilings.getTodoColor() == null){
                        if (todoCeilings.getMaterial() != null){
                            cenaMat = todoCeilings.getCenaMat();
                        }else{
                            cenaMat = 0;
                        }
                        pMat = todoCeilings.getCenaSebMat();
                        pUstMat = todoCeilings.getCenaUstMat();
                    }else{
                        // With a color, sale price, cost and installer pay all come from the color
                        // instead of the ceiling.
                        cenaMat = todoCeilings.getTodoColor().getProdaga();
                        pMat = todoCeilings.getTodoColor().getSebestoimost();
                        pUstMat = todoCeilings.getTodoColor().getZp_montagnik();

                        if (todoCeilings.getTodoColor() != null) {
                            if (todoCeilings.getTodoColor().getPolotno() != null) {
                                if (todoCeilings.getTodoColor().getOtrez() == null) {
                                    // For a color with polotno set and no otrez, a nonzero getsVT
                                    // replaces the billable area. sVTUst then keeps the area minus
                                    // the first cutout for the install calculation.
                                    if (todoCeilings.getsVT() !=0){
                                        s = todoCeilings.getsVT();
                                        sVTUst = todoCeilings.getS() - sVT;
                                    }
                                }
                            }
                        }
                    }

                    // ЕСЛИ ЕСЬ ИТОГОВАЯ СУММА МАТЕРИАЛА
                    if (s < 0){
                        // A cutout larger than the ceiling would give a negative area, so s falls
                        // back to the whole area; for example, area 5 with a cutout of 7 bills 5.
                        s = todoCeilings.getS();
                    }
                    if (todoCeilings.getTodoColor() != null) {
                        // An entered material total overrides the unit price when it implies a
                        // different price: a total of 9000 over s = 18 gives 500 per unit. The s
                        // != 0 guard avoids dividing by zero.
                        if (s != 0 && todoCeilings.getItogoCenaMat() != 0) {
                            if (todoCeilings.getItogoCenaMat() / s != todoCeilings.getTodoColor().getProdaga()) {
                                cenaMat = todoCeilings.getItogoCenaMat() / s;
                            }
                        }
                    }

                    // Without a separate install area, installation uses the billable area.
                    if (sVTUst == 0){
                        sVTUst = s;
                    }

                            // ЕСЛИ ЕСЬ ИТОГОВАЯ СУММА МОНТАЖА
                    if (todoCeilings.getTodoColor() != null) {
                        if (todoCeilings.getItogoUstMat() / sVTUst != todoCeilings.getTodoColor().getZp_montagnik()) {
                            pUstMat = todoCeilings.getItogoUstMat()/sVTUst;
                        }
                    }

                    if (todoCeilings.getTodoColor() != null) {
                        if (todoCeilings.getTodoColor().getSalle() != 0) {
                            // The discount is a percentage of the color's list price, not of an
                            // overridden cenaMat, multiplied by the area.
                            salle = todoCeilings.getTodoColor().getProdaga() * todoCeilings.getTodoColor().getSalle() / 100 * s;
                        }
                    }

                    // Ceilings without a positive unit price add nothing to the totals or to the
                    // summed area.
                    if (cenaMat >0){
                        sumUst = todoCeilings.getZp_cena_ustanovka();
                        sumUstSebestComplektMont = todoCeilings.getSebestoimopstComplect();
                        sumUstSebestoimost = todoCeilings.getSebestoimopstJobs();

                        resultMaterialIt = resultMaterialIt + cenaMat * s - salle;
                        resultIt = resultIt + cenaMat * s - salle;
                        resultPeriMat = resultPeriMat + s;
                    }
                }

                double roundP;

                roundP = (double)Math.round(resultPeriMat * 100)/100;
                System.out.println("RASHET MAT    " + resultMaterialIt);

                double itogo = 0;

                double nomColZP = 0;
                double nomColMat = 0;
                double nomColSebestoimost = 0;
                double nomMat = 0;

                // A nonzero discount is taken as a percentage off the price: price 100, discount
                // 20 and quantity 3 give 240 instead of 300.
                for (int i = 0; i < resultTodoNamenklatura.size() ; i++) {
                    double nomSumMat = 0;

                        nomSumMat = resultTodoNamenklatura.get(i).getProdaga() * resultTodoNamenklatura.get(i).getColishestvo();
                    if (resultTodoNamenklatura.get(i).getSalle() != 0){
                        nomSumMat = resultTodoNamenklatura.get(i).getProdaga() * (100 - resultTodoNamenklatura.get(i).getSalle())/100 * resultTodoNamenklatura.get(i).getColishestvo();
                    }
                    nomColZP = nomColZP + resultTodoNamenklatura.get(i).getZp_montagnik()*resultTodoNamenklatura.get(i).getColishestvo();
                    nomColMat = nomColMat + resultTodoNamenklatura.get(i).getSebestoimost()*resultTodoNamenklatura.get(i).getColishestvo();
                    nomMat = nomMat + nomSumMat;
                    itogo = itogo + nomSumMat;
                }

                System.out.println("RASHET NOM    " + nomMat);

                // The returned value is the ceiling sum plus the nomenclature sum.
                itogo = resultIt   + nomMat;


        return itogo;
    }
}
