package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.DogovorNewActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.rashet.InwordsNew;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoNom;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Holds no configuration; every input arrives as a method argument, and the only state kept
 * between calls is the three fields below.
 */
public class ListSmeta {
    List <TodoNam> newDop = new ArrayList<>();
    /**
     * Cut-out area and perimeter of the ceiling being processed. virezArea is reset to 0 for each
     * ceiling, so a ceiling without cut-outs does not inherit the area subtracted from the ceiling
     * before it.
     */
    private double virezPerimeter, virezArea;


    /**
     * Clears and refills listNomenklatura, which is also the return value, and
     * listNazvaniyaDogovor, which receives one "N. room" label per ceiling in listCeiling order.
     * razdel picks which totals are appended: "cena" adds the customer totals and the amount in
     * words, "seb" the cost and profit rows, "mat" material only, "mont" installation with the
     * notes, "dil" the dealer sum. okrugl controls rounding of the final amount. A zero
     * minMaketPrice or minMontazhPrice turns that minimum off.
     */
    public ArrayList<TodoNam> smetaPokaz(Activity activity, List<String> listNazvaniyaDogovor, String razdel,
                                         TodoObgect todoObgect, String valuta, ArrayList<TodoNam> listNomenklatura,
                                         ArrayList <TodoCeilings> listCeiling,
                                         ArrayList <TodoNamenklatura> listPolotnaDoc,
                                         List <TodoUser> listUser,
                                         String okrugl,
                                         int minMaketPrice, int minMontazhPrice){
        ArrayList <TodoNom> listpolotnaList = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();

        // Collects the installation notes of all ceilings. The result reaches the output only in
        // the "mont" section, as its last row.
        StringBuilder primeshanie = new StringBuilder("\n" + activity.getString(R.string.note) + "\n");

        // All three stay 0 unless a matching user is found below. They are subtracted from profit
        // in the "seb" rows and in the per-ceiling profit rows.
        double tehnProdaga = 0, kompensaciy = 0, menedjer = 0;

        //Проверяем отнимать ли технологу деньги или нет
        //На первое условие проверяем есть ли техолог, есть ли площадь и есть ли сумма
        //На второе условие проверяем что ПРОЦЕНТ за замер не нулевой
        if (todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // The user whose getId equals the order's getIdZamershik supplies the percentages. The
            // break means only the first match counts, and null entries in listUser are skipped.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getIdZamershik() != null && tu.getId().equals(todoObgect.getIdZamershik())) {
                    if (tu.getDopSumma1() != 0)
                        tehnProdaga = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()) / 100;
                    if (tu.getDopSumma() != 0)
                        kompensaciy = todoObgect.getKm() * tu.getDopSumma();
                    break;
                }
            }
        }

        //Проверяем отнимать ли Менеджеру деньги или нет
        //На первое условие проверяем есть ли Менеджер, есть ли площадь и есть ли сумма
        //На второе условие проверяем что DopSumma2 не нулевой
        if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // Unlike the block above, this user is matched by getName against getOtvetstvenniy,
            // not by id.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getOtvetstvenniy() != null && tu.getName().equals(todoObgect.getOtvetstvenniy())) {
                    if (tu.getDopSumma2() != 0)
                        menedjer = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma2()) / 100;
                    break;
                }
            }
        }


        // listNazvaniyaDogovor and listNomenklatura belong to the caller and act as outputs.
        // Clearing them stops rows from a previous call from piling up when the same lists are
        // passed again.
        newDop.clear();
        listNazvaniyaDogovor.clear();
        listNomenklatura.clear();
        listCeilingRasxet.clear();
        // One row list per ceiling, added in the same order as listNazvaniyaDogovor. The summary
        // loop later relies on this by using the same index j for both.
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        // Placeholder at index 0. Its text is replaced after the loop, once the total area is
        // known.
        listNomenklatura.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        int poz = 1;

        double ploschadTotal = 0, sumTotalDogovor = 0, polSummSalle = 0;

        // One pass per ceiling. Each pass adds one entry to listNazvaniyaDogovor, listCeilingRows,
        // listCeilingRasxet and listNomenklatura, so all four stay aligned by ceiling order.
        for (TodoCeilings tp : listCeiling) {
            String prim = "";
            // A note is recorded only when the ceiling has one, and is prefixed with "room: " when
            // a room name exists.
            if (tp.getPrimeshanieMont() != null) {
                if (tp.getPomeshenie() != null) prim = tp.getPomeshenie() + ": ";
                primeshanie.append(prim).append(tp.getPrimeshanieMont()).append("\n");
            }
            String pom = "";
            String pozPol;
            // Нумерация потолков
            //Потолки, есть помещение
            if (tp.getPomeshenie() != null) {
                // Label such as "3. " plus the room name. Without a room, the generic pomeshenie
                // string is used, but the position number still counts up.
                pozPol = poz + ". " + tp.getPomeshenie();
                // pom is appended to the ceiling's row name in listNomenklatura, so the row shows
                // which room it belongs to.
                pom = " - " + tp.getPomeshenie();
            } else {
                pozPol = poz + ". " + activity.getString(R.string.pomeshenie);
            }

            listNazvaniyaDogovor.add(pozPol);
            List <TodoNam> list = new ArrayList<>();

            virezArea = 0;

            // Only the first cut-out in getTodoListVirez is used. Example: getS 20 with a first
            // cut-out of 2 gives s = 18.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }

            // Stays as the no_dan text only when there is no color object and the ceiling's own
            // getMaterial is null.
            String material = activity.getString(R.string.no_dan);
            double prodaga, sebestoimost, zp_montagnik;
            double s = tp.getS() - virezArea;

            double vstS = 0;
            double skidkaPrice = 0;

            // Если материала в маркетинге нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                // Without a color object, the three per-m2 figures come from the ceiling itself
                // and no dealer price is set, so skidkaPrice stays 0.
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                String factura ="";
                String shirina = "";
                // The label joins factura followed by a tab and comma, the color name, and a tab
                // and the width. Parts whose value is null or zero are left out.
                if (tp.getTodoColor().getFactura() != null) factura = (tp.getTodoColor().getFactura() + "\t,");
                if (tp.getTodoColor().getShirina() != 0) shirina = ("\t" + tp.getTodoColor().getShirina());
                material = (factura + tp.getTodoColor().getName()+ shirina);

                // Base price plus its getProcentDop markup. Example: 500 with 10 gives 500 + 50 =
                // 550.
                prodaga = tp.getTodoColor().getProdaga() + ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getProcentDop()) / 100);
                sebestoimost = tp.getTodoColor().getSebestoimost();
                skidkaPrice = tp.getTodoColor().getCenaDiler();
                // A zero getProcentMont uses the color's fixed amount. Otherwise the amount is a
                // percent of the base price after the order's getSalleProcent. Example: 500 with
                // getSalleProcent 10 and getProcentMont 20 gives (500 − 50) × 20 / 100 = 90.
                if (tp.getTodoColor().getProcentMont() == 0)
                    zp_montagnik = tp.getTodoColor().getZp_montagnik();
                else zp_montagnik = (tp.getTodoColor().getProdaga() - (tp.getTodoColor().getProdaga() * todoObgect.getSalleProcent() / 100)) * tp.getTodoColor().getProcentMont() / 100;

                // Если есть вставка текстиля, площадь берем по вставке
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    // Insert case: the priced area becomes getsVT, and vstS keeps the full area
                    // minus the cut-out. vstS being non-zero marks this case for the installation
                    // rate below and is carried on the rows.
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            // Material discount percent for this ceiling's row. It stays 0 when there is no color
            // or no discount.
            double salle = 0;
            //Если у материала есть скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                // The percent is cast to int for the text, so 12.5 shows as "12%".
                pom =  pom +"\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
                // The discount amount uses the base color price without the markup. Example: 500 ×
                // 10 / 100 × 18 m2 = 900 is added to polSummSalle.
                polSummSalle = polSummSalle + (((tp.getTodoColor().getProdaga() * tp.getTodoColor().getSalle()) / 100) * s);
                salle = tp.getTodoColor().getSalle();
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = (tp.getItogoCenaMat() / s);
            }

            listpolotnaList.add(new TodoNom(material + pom, "m2", null, s, 0.0, tp.getId(), tp.getCenaSebMat()));
            double zForMetur;
            // The installation rate is spread over the full area in the insert case and over the
            // priced area otherwise.
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            //Если итоговая зарплата за монтаж не совпадает с зарплатой материала, берем ее из итоговой
            if (tp.getTodoColor() != null) {
                // Same idea as the price override, applied to the stored installation total.
                // Example: getItogoUstMat 3600 over 18 m2 gives 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
            }
            // A zero zForMetur makes the division above infinite or NaN. Resetting to 0 keeps such
            // values out of every sum that follows.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;

            // This ceiling's share of sumTotalDogovor. Example: 550 × 18 = 9900.
            double itogoCena = prodaga * s;
            ploschadTotal += s;

            list.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, tp.getId()));
            listCeilingRows.add(list);
            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            // Breakdown title is "address: room", or the room alone. It is left null when the
            // ceiling has no room, even if an address exists.
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            // The ceiling id is what getCeilId of each nomenclature item is compared with when
            // items are attached below.
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            // First row of the breakdown gets index 1. Items attached later are numbered from the
            // list size plus one, so they continue from 2.
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", 1, vstS, tp.getId()));
            listCeilingRasxet.add(todoCeilingRasxet);

            sumTotalDogovor = sumTotalDogovor + itogoCena;

            // The visible row carries the pom suffix, vstS and the material discount percent, so
            // the room and discount text appear under the material name.
            listNomenklatura.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            poz++;
        }

        // Ceiling subtotal net of material discounts. Example: 9900 + 6000 with 900 of discounts
        // shows 15000.
        if (razdel.equals("cena"))
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", sumTotalDogovor - polSummSalle));

        // Rounds to two decimals. Example: 18.456 × 100 = 1845.6, rounded to 1846, divided by 100
        // gives 18.46.
        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;
        listNomenklatura.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int nyNomenklatura = 1;
        // Ends at 0 when the scan of newDop finds no match and at 2 after a merge. newDop only
        // grows during this loop, so once it is non-empty the scan always runs and resets the
        // flag. While newDop is still empty, the starting 0 applies.
        int sovpalo = 0;
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            // When getProcentMont is set, the fixed amount is replaced by a percent of the price
            // after the order's getSalleProcent. Example: 200 with 10 and 15 gives (200 − 20) × 15
            // / 100 = 27.
            double zpNom = listPolotnaDoc.get(i).getZp_montagnik();
            if (listPolotnaDoc.get(i).getProcentMont() != 0)
                zpNom = (listPolotnaDoc.get(i).getProdaga() - (listPolotnaDoc.get(i).getProdaga() * todoObgect.getSalleProcent() / 100.0))
                        * listPolotnaDoc.get(i).getProcentMont() / 100.0;

            int y = 0;
            while (y < newDop.size()) {
                // Merging needs exact equality of name, prodaga, sebestoimost and the computed
                // zpNom. Any difference, even a tiny floating one, yields a separate row. On a
                // match, only the quantity is added: 3 plus 2 gives 5.
                if (Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        && Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        && Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        && Objects.equals(newDop.get(y).getZp_montagnik(), zpNom)) {
                    newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                    sovpalo = 2;
                    break;
                }
                y++;
                sovpalo = 0;
            }
            if (sovpalo == 0) {
                // The stored price includes the getProcentDop markup. Example: 200 with 10 becomes
                // 220. nyNomenklatura numbers new rows in the order they are created, before
                // sorting.
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(),
                        listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                        listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno(), listPolotnaDoc.get(i).getSalle()));
                nyNomenklatura++;
            }
            // Besides the merged list, each item is copied into the breakdown of every ceiling
            // whose id equals its getCeilId. Quantities are therefore not merged inside a ceiling.
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    // An item with a null getCeilId throws on equals. The empty catch skips it, so
                    // such an item appears only in newDop and never in the per-ceiling sums.
                    if (listPolotnaDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listPolotnaDoc.get(i).getName(),
                                listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                                listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                                listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive order by name. Numbers set during merging are overwritten right
            // after, so positions follow this order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            // A null name makes the comparator throw. The catch lets the method go on with newDop
            // in whatever order it holds.
            System.out.println();
        }

        // Renumbers from 1 so row positions match the sorted order.
        poz = 1;
        double polSummMat = 0, dopSumma = 0;

        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            // Items with a discount get the percent text on their name. The amount, price ×
            // percent / 100 × quantity, goes into both polSummSalle and polSummMat. Example: 220 ×
            // 10 / 100 × 5 = 110.
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)i.getSalle()) + "%";
                i.setName(i.getName() + pom);
                polSummSalle = polSummSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
                polSummMat = polSummMat + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
            }
            // Sum of all merged items at their marked-up price, discount not yet taken off.
            dopSumma = dopSumma + (i.getProdaga() * i.getColishestvo());
        }

        // j runs over listNazvaniyaDogovor, which has exactly one entry per ceiling, so
        // listCeilingRows.get(j) is always present.
        for (int j = 0; j < listNazvaniyaDogovor.size(); j++) {
            double itMont = 0, itMat = 0, itProd = 0, itDiler = 0;
            for (TodoNam t : listCeilingRows.get(j)) {
                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itDiler = itDiler + (t.getDil() * t.getColishestvo());
            }
            // Summary row named "parametr" and marked "zagalovok". It holds the ceiling's sale
            // total, material, installation, their sum and the getDil total.
            TodoNam t = new TodoNam();
            t.setName("parametr");
            t.setEdenica("zagalovok");
            t.setIt(itProd);
            t.setItS(itMat + itMont);
            t.setItMat(itMat);
            t.setItMont(itMont);
            t.setDil(itDiler);
            listCeilingRows.get(j).add(t);
        }

        listNomenklatura.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatura.addAll(newDop);

        // Order discount as a fraction of the order sum, not a percent. Example: 10000 / 100000 =
        // 0.1. A zero sum gives 0 instead of dividing.
        double salleProcent = todoObgect.getSumma() != 0 ? (todoObgect.getSalle() / todoObgect.getSumma()) : 0;

        double itMont = 0;
        double itProd = 0;
        double itMat = 0;
        double itDil = 0;

        // Grand totals are built from the breakdowns. Only ceiling rows and items attached to a
        // ceiling count, so unattached items add to dopSumma but not to itProd.
        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomMont = 0;
            double itNomProd = 0;
            double itNomMat = 0;
            double itNomDil = 0;

            // Each breakdown is summed before its own summary rows are appended. Reversing the
            // order would add the "summa" values into the totals.
            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomProd = itNomProd + (t.getProdaga() * t.getColishestvo());
                itNomMat = itNomMat + (t.getSebestoimost() * t.getColishestvo());
                itNomMont = itNomMont + (t.getZp_montagnik() * t.getColishestvo());
                itNomDil = itNomDil + (t.getDil() * t.getColishestvo());

                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itDil = itDil + (t.getDil() * t.getColishestvo());
            }


            if (razdel.equals("cena")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itNomProd));
                // Discount rows exist only when the order has a discount. Example: itNomProd 20000
                // at 0.1 shows 2000 off and 18000 to pay.
                if (todoObgect.getSalle() != 0) {
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.salle) + ":", "summa",
                                    itNomProd * salleProcent));
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.k_oplate), "summa",
                                    itNomProd - (itNomProd * salleProcent)));
                }
            }
            // Ceiling profit is net sales minus material and installation minus the three staff
            // amounts. Example: 18000 − 6000 − 4000 − 4500 − 600 − 1800 = 1100.
            if (razdel.equals("seb")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", itNomMat + itNomMont ));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.pribil), "summa",  (itNomProd - itNomProd * salleProcent) - itNomMat - itNomMont - tehnProdaga - kompensaciy - menedjer));
            }

            if (razdel.equals("mat")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
            }

            if (razdel.equals("mont")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
            }

            if (razdel.equals("dil")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.diler), "summa", itNomDil));
            }


        }

        // Minimums raise the totals only when set. Example: itMont 2500 with minMontazhPrice 3000
        // becomes 3000. The minimum is applied after the per-ceiling rows, so those rows keep the
        // raw sums.
        if (minMontazhPrice != 0 && itMont < minMontazhPrice) itMont = minMontazhPrice;
        if (minMaketPrice != 0 && itProd < minMaketPrice) itProd = minMaketPrice;

        // Amount to pay. Example: itProd 100000, order getSalle 10000 and polSummSalle 1010 give
        // 88990.
        double skidka = itProd - todoObgect.getSalle() - polSummSalle;
        // Any non-null okrugl rounds to whole units first. "2" then rounds to tens and "3" to
        // hundreds. Example: 12345.6 becomes 12346, then 12350 with "2" or 12300 with "3".
        if (okrugl != null) {
            skidka = Math.round(skidka);
            itProd = Math.round(itProd);
            if (okrugl.equals("2")) {
                skidka = Math.round(skidka / 10.0) * 10.0;
                itProd = Math.round(itProd / 10.0) * 10.0;
            }
            if (okrugl.equals("3")) {
                skidka = Math.round(skidka / 100.0) * 100.0;
                itProd = Math.round(itProd / 100.0) * 100.0;
            }
        }

        // Adds up payments of tip "oplata" from the order.
        double oplata = 0;
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                // A payment is left out only when its summa equals getAvans and its date, compared
                // through Utils.getDate, matches the contract date. Otherwise it counts. Example:
                // avans 5000 with a 5000 payment on the contract date is skipped, but the same
                // payment a week later is added. This keeps that payment from being counted a
                // second time next to getAvans.
                if (t.getTip().equals("oplata")) {
                    if ((todoObgect.getAvans() == t.getSumma()) && (!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || (todoObgect.getAvans() != t.getSumma()))
                        oplata = oplata + t.getSumma();
                }
            }
        }

        if (razdel.equals("cena")) {
            // Item subtotal: dopSumma minus the item discounts only. Ceiling discounts were
            // already taken off in the ceiling subtotal.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", (dopSumma - polSummMat)));
            listNomenklatura.add(new TodoNam(" ", "zagalovok"));

            // Optional note text saved under "Notesmeta" in the private "IdUser" preferences.
            SharedPreferences sPref = activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            String notePref = sPref.getString("Notesmeta", "");

            String noteSmeta = "";
            // An empty saved note adds nothing. A non-empty one becomes a paragraph after the
            // amount in words.
            if (notePref != null && !notePref.equals(""))
                noteSmeta = "\n\n" + activity.getString(R.string.note) + ":" + notePref;
            String notesm = "";
            if (todoObgect.getNotesm() != null) notesm = "\n" + todoObgect.getNotesm();

            // Grand total after minimum and rounding. It can therefore differ from the sum of the
            // two subtotals above.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", itProd));
            if (polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salledop) + ":", "summa", polSummSalle));
            if (todoObgect.getSalle() != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salle) + ":", "summa", todoObgect.getSalle()));
            // The to-pay row appears only when some discount exists. Otherwise itogo already
            // equals what is due.
            if (todoObgect.getSalle() != 0 || polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate), "summa", skidka));
            if (todoObgect.getAvans() != 0 || oplata != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.avans) + ":", "summa", todoObgect.getAvans() + oplata));
            // Remainder after advance and payments. Example: 88990 − 5000 − 20000 = 63990.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));

            listNomenklatura.add(new TodoNam("", "zagalovok"));

            // With a null valuta, the amount-in-words row is left out entirely.
            if (valuta != null) {
                //Если в валюте написано Руб. или ₽ или просто Рубли то сумма прописью без указания валюты
                if (valuta.equals("руб.") || valuta.equals("Руб.") || valuta.equals("РУБ.")
                        || valuta.equals("Руб") || valuta.equals("Рубли") || valuta.equals("₽")) {
                    // The rouble spellings listed use Inwords.inwords without a currency argument.
                    // Any other valuta goes to InwordsNew.inwords along with the currency text.
                    listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate) + " " + Inwords.inwords(skidka) + noteSmeta + notesm, "zagalovok"));
                } else {
                    //В остальных случаях сумма прописью вместе с валютой
                    listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate) + " " + InwordsNew.inwords(skidka, valuta) + noteSmeta + notesm, "zagalovok"));
                }
            }
        }

        if (razdel.equals("seb")) {
            // Cost section: material and installation totals, then the partner and staff amounts
            // only when non-zero.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
            if(todoObgect.getItPartner() != 0) listNomenklatura.add(new TodoNam(activity.getString(R.string.partner), "summa", todoObgect.getItPartner()));

            if (tehnProdaga != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.tehnolog), "summa", tehnProdaga));
            if (kompensaciy != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.compensaciy), "summa", kompensaciy));
            if (menedjer != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.menedger), "summa", menedjer));

            // Full cost. Example: 30000 + 20000 + 0 + 4500 + 600 + 1800 = 56900.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", (itMont + itMat) + todoObgect.getItPartner() + tehnProdaga + kompensaciy + menedjer));
            // Profit is taken from the rounded amount to pay. Example: 88990 − 56900 = 32090.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.pribil), "summa", skidka - (itMont + itMat) - todoObgect.getItPartner() - tehnProdaga - kompensaciy - menedjer));
        }

        if (razdel.equals("mat")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
        }
        if (razdel.equals("mont")) {
            // The installation section also shows the remaining balance and ends with the
            // collected notes.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));
            listNomenklatura.add(new TodoNam(primeshanie.toString(), "zagalovok"));
        }

        if (razdel.equals("dil")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.diler), "summa", itDil));
        }
        // The same list object the caller passed in, now filled.
        return listNomenklatura;
    }



    /**
     * Runs the same ceiling and item pipeline as smetaPokaz but returns five lists in fixed order.
     * Index 0 is the caller's listNomenklatura, with customer totals only when razdel is "cena".
     * Index 1 holds cost and profit rows, index 2 material, index 3 installation with remaining
     * balance and notes, and index 4 the dealer sum. Lists 1 to 4 are filled whatever razdel is,
     * and razdel still chooses the rows added to the per-ceiling breakdowns.
     */
    public List <ArrayList<TodoNam>> smetaPokazNew(Activity activity, List<String> listNazvaniyaDogovor, String razdel,
                                         TodoObgect todoObgect, String valuta, ArrayList<TodoNam> listNomenklatura,
                                         ArrayList <TodoCeilings> listCeiling,
                                         ArrayList <TodoNamenklatura> listNomenklatuDoc,
                                         List <TodoUser> listUser,
                                         String okrugl,
                                         int minMaketPrice, int minMontazhPrice){
        // Four fresh lists that get the same ceiling and item rows as listNomenklatura but
        // different closing rows.
        ArrayList<TodoNam> listNomenklatuDoc1 = new ArrayList<>();
        ArrayList<TodoNam> listNomenklatuDoc2 = new ArrayList<>();
        ArrayList<TodoNam> listNomenklatuDoc3 = new ArrayList<>();
        ArrayList<TodoNam> listNomenklatuDoc4 = new ArrayList<>();
        ArrayList <TodoNom> listpolotnaList = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();

        StringBuilder primeshanie = new StringBuilder("\n" + activity.getString(R.string.note) + "\n");

        double tehnProdaga = 0, kompensaciy = 0, menedjer = 0;

        //Проверяем отнимать ли технологу деньги или нет
        //На первое условие проверяем есть ли техолог, есть ли площадь и есть ли сумма
        //На второе условие проверяем что ПРОЦЕНТ за замер не нулевой
        if (todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getIdZamershik() != null && tu.getId().equals(todoObgect.getIdZamershik())) {
                    if (tu.getDopSumma1() != 0)
                        tehnProdaga = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()) / 100;
                    if (tu.getDopSumma() != 0)
                        kompensaciy = todoObgect.getKm() * tu.getDopSumma();
                    break;
                }
            }
        }

        //Проверяем отнимать ли Менеджеру деньги или нет
        //На первое условие проверяем есть ли Менеджер, есть ли площадь и есть ли сумма
        //На второе условие проверяем что DopSumma2 не нулевой
        if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getOtvetstvenniy() != null && tu.getName().equals(todoObgect.getOtvetstvenniy())) {
                    if (tu.getDopSumma2() != 0)
                        menedjer = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma2()) / 100;
                    break;
                }
            }
        }


        // listNomenklatura is not cleared here, unlike smetaPokaz, so rows are appended after
        // anything the caller left in it.
        newDop.clear();
        listNazvaniyaDogovor.clear();
        listCeilingRasxet.clear();
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        // The same header is added to all five lists. Each list's first element is renamed after
        // the loop, which is this header only when the list started empty.
        listNomenklatura.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        listNomenklatuDoc2.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        listNomenklatuDoc3.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        listNomenklatuDoc4.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        int poz = 1;

        double ploschadTotal = 0, sumTotalDogovor = 0, polSummSalle = 0;

        // Same per-ceiling steps as in smetaPokaz, including the factura and width label and the
        // collected notes.
        for (TodoCeilings tp : listCeiling) {
            String prim = "";
            if (tp.getPrimeshanieMont() != null) {
                if (tp.getPomeshenie() != null) prim = tp.getPomeshenie() + ": ";
                primeshanie.append(prim).append(tp.getPrimeshanieMont()).append("\n");
            }
            String pom = "";
            String pozPol;
            // Нумерация потолков
            //Потолки, есть помещение
            if (tp.getPomeshenie() != null) {
                pozPol = poz + ". " + tp.getPomeshenie();
                pom = " - " + tp.getPomeshenie();
            } else {
                pozPol = poz + ". " + activity.getString(R.string.pomeshenie);
            }

            listNazvaniyaDogovor.add(pozPol);
            List <TodoNam> list = new ArrayList<>();

            // Reset for each ceiling so a ceiling without cut-outs subtracts nothing.
            virezArea = 0;

            // Only the first cut-out counts. Example: 15.5 m2 minus a 0.5 m2 cut-out gives s = 15.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }

            String material = activity.getString(R.string.no_dan);
            double prodaga, sebestoimost, zp_montagnik;
            double s = tp.getS() - virezArea;

            double vstS = 0;
            double skidkaPrice = 0;

            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                String factura ="";
                String shirina = "";
                if (tp.getTodoColor().getFactura() != null) factura = (tp.getTodoColor().getFactura() + "\t,");
                if (tp.getTodoColor().getShirina() != 0) shirina = ("\t" + tp.getTodoColor().getShirina());
                material = (factura + tp.getTodoColor().getName()+ shirina);

                // Marked-up price. Example: 800 with getProcentDop 5 gives 840.
                prodaga = tp.getTodoColor().getProdaga() + ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getProcentDop()) / 100);
                sebestoimost = tp.getTodoColor().getSebestoimost();
                skidkaPrice = tp.getTodoColor().getCenaDiler();
                // Fixed installation amount unless getProcentMont is set. Example: 800 at order
                // getSalleProcent 0 and getProcentMont 25 gives 200.
                if (tp.getTodoColor().getProcentMont() == 0)
                    zp_montagnik = tp.getTodoColor().getZp_montagnik();
                else zp_montagnik = (tp.getTodoColor().getProdaga() - (tp.getTodoColor().getProdaga() * todoObgect.getSalleProcent() / 100)) * tp.getTodoColor().getProcentMont() / 100;

                // Если есть вставка текстиля, площадь берем по вставке
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    // Insert case prices getsVT. vstS keeps the full area for the installation
                    // spread.
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }

            }

            double salle = 0;
            //Если у материала есть скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                pom =  pom +"\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
                // Discount on the base price over the priced area. Example: 800 × 5 / 100 × 15 =
                // 600.
                polSummSalle += ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getSalle()) / 100) * s;
                salle = tp.getTodoColor().getSalle();
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = (tp.getItogoCenaMat() / s);
            }

            listpolotnaList.add(new TodoNom(material + pom, "m2", null, s, 0.0, tp.getId(), tp.getCenaSebMat()));
            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 3000 over 15 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
            }
            // An infinite or NaN rate from a zero area is replaced by 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;
            double itogoCena = prodaga * s;
            ploschadTotal += s;

            list.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, tp.getId()));

            listCeilingRows.add(list);
            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            // Breakdown starts with the ceiling row at index 1. Attached items continue from the
            // list size plus one.
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", 1, vstS, tp.getId()));
            listCeilingRasxet.add(todoCeilingRasxet);

            sumTotalDogovor = sumTotalDogovor + itogoCena;

            listNomenklatura.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            listNomenklatuDoc1.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            listNomenklatuDoc2.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            listNomenklatuDoc3.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            listNomenklatuDoc4.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            poz++;
        }

        // Ceiling subtotal goes only into list 0 and only for "cena".
        if (razdel.equals("cena"))
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", sumTotalDogovor - polSummSalle));

        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;
        // Each list's first element gets the area text. Example: 15 + 18.46 = 33.46 m2.
        listNomenklatura.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");
        listNomenklatuDoc1.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");
        listNomenklatuDoc2.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");
        listNomenklatuDoc3.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");
        listNomenklatuDoc4.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int nyNomenklatura = 1;
        // 0 means the scan found no match and 2 means a merge happened. The loop below resets it
        // on each miss.
        int sovpalo = 0;
        for (int i = 0; i < listNomenklatuDoc.size(); i++) {
            double zpNom = listNomenklatuDoc.get(i).getZp_montagnik();
            // Percent-based installation for the item. Example: 300 at getSalleProcent 0 with
            // getProcentMont 10 gives 30.
            if (listNomenklatuDoc.get(i).getProcentMont() != 0)
                zpNom = (listNomenklatuDoc.get(i).getProdaga() - (listNomenklatuDoc.get(i).getProdaga() * todoObgect.getSalleProcent() / 100.0))
                        * listNomenklatuDoc.get(i).getProcentMont() / 100.0;

            int y = 0;
            while (y < newDop.size()) {
                // Written with continue instead of a positive test, but it works as in smetaPokaz.
                // A row differing in any of the four values is skipped. An exact match adds the
                // item's quantity and stops.
                if (!Objects.equals(newDop.get(y).getName(), listNomenklatuDoc.get(i).getName())
                        || !Objects.equals(newDop.get(y).getProdaga(), listNomenklatuDoc.get(i).getProdaga())
                        || !Objects.equals(newDop.get(y).getSebestoimost(), listNomenklatuDoc.get(i).getSebestoimost())
                        || !Objects.equals(newDop.get(y).getZp_montagnik(), zpNom)) {
                    y++;
                    sovpalo = 0;
                    continue;
                }
                newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listNomenklatuDoc.get(i).getColishestvo());
                sovpalo = 2;
                break;
            }
            if (sovpalo == 0) {
                // A new merged row with the marked-up price. Example: 300 with 20 gives 360. Its
                // number comes from nyNomenklatura and is replaced after sorting.
                newDop.add(new TodoNam(listNomenklatuDoc.get(i).getName(),
                        listNomenklatuDoc.get(i).getProdaga() + listNomenklatuDoc.get(i).getProdaga() * listNomenklatuDoc.get(i).getProcentDop() / 100.0,
                        listNomenklatuDoc.get(i).getSebestoimost(), zpNom, listNomenklatuDoc.get(i).getDiler(),
                        listNomenklatuDoc.get(i).getColishestvo(), listNomenklatuDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listNomenklatuDoc.get(i).getId(), listNomenklatuDoc.get(i).getKratno(), listNomenklatuDoc.get(i).getSalle()));
                nyNomenklatura++;
            }
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    // Items with a null getCeilId throw here and are skipped by the empty catch,
                    // staying out of every ceiling breakdown.
                    if (listNomenklatuDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listNomenklatuDoc.get(i).getName(),
                                listNomenklatuDoc.get(i).getProdaga() + listNomenklatuDoc.get(i).getProdaga() * listNomenklatuDoc.get(i).getProcentDop() / 100.0,
                                listNomenklatuDoc.get(i).getSebestoimost(), zpNom, listNomenklatuDoc.get(i).getDiler(),
                                listNomenklatuDoc.get(i).getColishestvo(), listNomenklatuDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive sort by name. A null name throws and leaves the order as it stands.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;
        double polSummMat = 0, dopSumma = 0;

        // Renumbers after sorting. Discounted items get percent text, and their discount adds to
        // polSummSalle and polSummMat. Example: 360 × 10 / 100 × 4 = 144.
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)i.getSalle()) + "%";
                i.setName(i.getName() + pom);
                polSummSalle = polSummSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
                polSummMat = polSummMat + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
            }
            dopSumma = dopSumma + (i.getProdaga() * i.getColishestvo());
        }

        // Builds a "parametr" summary row for each ceiling. The index is shared with
        // listNazvaniyaDogovor, which has one label per ceiling.
        for (int j = 0; j < listNazvaniyaDogovor.size(); j++) {
            double itMont = 0, itMat = 0, itProd = 0, itDil = 0;
            for (TodoNam t : listCeilingRows.get(j)) {
                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itDil = itDil + (t.getDil() * t.getColishestvo());
            }
            TodoNam t = new TodoNam();
            t.setName("parametr");
            t.setEdenica("zagalovok");
            t.setIt(itProd);
            t.setItS(itMat + itMont);
            t.setItMat(itMat);
            t.setItMont(itMont);
            t.setDil(itDil);
            listCeilingRows.get(j).add(t);
        }

        listNomenklatura.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatuDoc2.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatuDoc3.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatuDoc4.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatura.addAll(newDop);
        listNomenklatuDoc1.addAll(newDop);
        listNomenklatuDoc2.addAll(newDop);
        listNomenklatuDoc3.addAll(newDop);
        listNomenklatuDoc4.addAll(newDop);

        // Order discount as a fraction. Example: 5000 / 50000 = 0.05. A zero sum gives 0.
        double salleProcent = todoObgect.getSumma() != 0 ? (todoObgect.getSalle() / todoObgect.getSumma()) : 0;

        double itMont = 0;
        double itProd = 0;
        double itMat = 0;
        double itDil = 0;

        // Per-ceiling sums and grand totals come from the breakdowns, so only attached items
        // count. Summary rows are appended after each breakdown is summed.
        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomMont = 0;
            double itNomProd = 0;
            double itNomMat = 0;
            double itNomDil = 0;

            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomProd = itNomProd + (t.getProdaga() * t.getColishestvo());
                itNomMat = itNomMat + (t.getSebestoimost() * t.getColishestvo());
                itNomMont = itNomMont + (t.getZp_montagnik() * t.getColishestvo());
                itNomDil = itNomDil + (t.getDil() * t.getColishestvo());

                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itDil = itDil + (t.getDil() * t.getColishestvo());
            }


            if (razdel.equals("cena")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itNomProd));
                // Example: itNomProd 12600 at 0.05 shows 630 off and 11970 to pay.
                if (todoObgect.getSalle() != 0) {
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.salle) + ":", "summa",
                                    itNomProd * salleProcent));
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.k_oplate), "summa",
                                    itNomProd - (itNomProd * salleProcent)));
                }
            }
            if (razdel.equals("seb")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", itNomMat + itNomMont ));
                // Example: 11970 − 4000 − 3000 − 0 − 0 − 0 = 4970 when no staff amounts apply.
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.pribil), "summa",  (itNomProd - itNomProd * salleProcent) - itNomMat - itNomMont - tehnProdaga - kompensaciy - menedjer));
            }

            if (razdel.equals("mat")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
            }

            if (razdel.equals("mont")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
            }

            if (razdel.equals("dil")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.diler), "summa", itNomDil));
            }

        }

        // Minimums apply to the grand totals only. The per-ceiling rows above keep the raw sums.
        if (minMontazhPrice != 0 && itMont < minMontazhPrice) itMont = minMontazhPrice;
        if (minMaketPrice != 0 && itProd < minMaketPrice) itProd = minMaketPrice;


        // Example: itProd 40000, getSalle 5000, polSummSalle 744 give 34256.
        double skidka = itProd - todoObgect.getSalle() - polSummSalle;

        // Example: 34256 stays 34256 under plain rounding, becomes 34260 with "2" and 34300 with
        // "3". Other non-null values stop after whole-unit rounding.
        if (okrugl != null) {
            skidka = Math.round(skidka);
            itProd = Math.round(itProd);
            if (okrugl.equals("2")) {
                skidka = Math.round(skidka / 10.0) * 10.0;
                itProd = Math.round(itProd / 10.0) * 10.0;
            }
            if (okrugl.equals("3")) {
                skidka = Math.round(skidka / 100.0) * 100.0;
                itProd = Math.round(itProd / 100.0) * 100.0;
            }
        }

        // Payments of tip "oplata" count unless one equals getAvans and falls on the contract
        // date, compared through Utils.getDate.
        double oplata = 0;
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                if (t.getTip().equals("oplata")) {
                    if ((todoObgect.getAvans() == t.getSumma()) && (!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || (todoObgect.getAvans() != t.getSumma()))
                        oplata = oplata + t.getSumma();
                }
            }
        }


        // List 0 gets the customer block only for "cena": item subtotal, grand total, discounts,
        // to-pay, advance, remainder and amount in words.
        if (razdel.equals("cena")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", (dopSumma - polSummMat)));
            listNomenklatura.add(new TodoNam(" ", "zagalovok"));

            // The saved note under "Notesmeta" in "IdUser" preferences is appended only when
            // non-empty.
            SharedPreferences sPref = activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            String notePref = sPref.getString("Notesmeta", "");

            String noteSmeta = "";
            if (notePref != null && !notePref.equals(""))
                noteSmeta = "\n\n" + activity.getString(R.string.note) + ":" + notePref;
            String notesm = "";
            if (todoObgect.getNotesm() != null) notesm = "\n" + todoObgect.getNotesm();

            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", itProd));
            if (polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salledop) + ":", "summa", polSummSalle));
            if (todoObgect.getSalle() != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salle) + ":", "summa", todoObgect.getSalle()));
            if (todoObgect.getSalle() != 0 || polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate), "summa", skidka));
            if (todoObgect.getAvans() != 0 || oplata != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.avans) + ":", "summa", todoObgect.getAvans() + oplata));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));

            listNomenklatura.add(new TodoNam("", "zagalovok"));

            // A null valuta leaves out the amount-in-words row. Rouble spellings use Inwords,
            // anything else uses InwordsNew with the currency.
            if (valuta != null) {
                //Если в валюте написано Руб. или ₽ или просто Рубли то сумма прописью без указания валюты
                if (valuta.equals("руб.") || valuta.equals("Руб.") || valuta.equals("РУБ.")
                        || valuta.equals("Руб") || valuta.equals("Рубли") || valuta.equals("₽")) {
                    listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate) + " " + Inwords.inwords(skidka) + noteSmeta + notesm, "zagalovok"));
                } else {
                    //В остальных случаях сумма прописью вместе с валютой
                    listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate) + " " + InwordsNew.inwords(skidka, valuta) + noteSmeta + notesm, "zagalovok"));
                }
            }
        }

        // List 1 is filled whatever razdel is: material, installation, and non-zero partner and
        // staff amounts.
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
        if(todoObgect.getItPartner() != 0) listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.partner), "summa", todoObgect.getItPartner()));

        if (tehnProdaga != 0)
            listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.tehnolog), "summa", tehnProdaga));
        if (kompensaciy != 0)
            listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.compensaciy), "summa", kompensaciy));
        if (menedjer != 0)
            listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.menedger), "summa", menedjer));

        // Example: 20000 + 15000 + 2000 + 0 + 0 + 1800 = 38800 of cost.
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", (itMont + itMat) + todoObgect.getItPartner() + tehnProdaga + kompensaciy + menedjer));
        // Example: 34256 − 35000 − 2000 − 0 − 0 − 1800 = −4544. A negative profit is shown as is.
        listNomenklatuDoc1.add(new TodoNam(activity.getString(R.string.pribil), "summa", skidka - (itMont + itMat) - todoObgect.getItPartner() - tehnProdaga - kompensaciy - menedjer));

        listNomenklatuDoc2.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
        // List 3 ends with the remaining balance and the collected installation notes.
        listNomenklatuDoc3.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
        listNomenklatuDoc3.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));
        listNomenklatuDoc3.add(new TodoNam(primeshanie.toString(), "zagalovok"));
        listNomenklatuDoc4.add(new TodoNam(activity.getString(R.string.diler), "summa", itDil));

        // The order of these five adds fixes each list's index in the result.
        List <ArrayList<TodoNam>> listSmetaAllResult = new ArrayList<>();
        listSmetaAllResult.add(listNomenklatura);
        listSmetaAllResult.add(listNomenklatuDoc1);
        listSmetaAllResult.add(listNomenklatuDoc2);
        listSmetaAllResult.add(listNomenklatuDoc3);
        listSmetaAllResult.add(listNomenklatuDoc4);

        return listSmetaAllResult;
    }



    /**
     * Fills listNomenklatura in the same way as smetaPokaz and returns one number chosen by
     * razdel. "dil" gives the dealer total, "mont" installation and "mat" material. "seb" gives
     * full cost and "cena" the rounded amount to pay. Any other value gives 0. The material label
     * is just the color name, no notes are collected, and no amount-in-words row is added.
     */
    public double smetaPokazD(Activity activity, List<String> listNazvaniyaDogovor, String razdel,
                                         TodoObgect todoObgect, String valuta, ArrayList<TodoNam> listNomenklatura,
                                         ArrayList <TodoCeilings> listCeiling,
                                         ArrayList <TodoNamenklatura> listPolotnaDoc,
                                         List <TodoUser> listUser,
                              String okrugl,
                              int minMaketPrice, int minMontazhPrice){
        ArrayList <TodoNom> listpolotnaList = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();

        double tehnProdaga = 0, kompensaciy = 0, menedjer = 0;

        //Проверяем отнимать ли технологу деньги или нет
        if (todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // First user whose id equals getIdZamershik sets the technologist percent and the
            // per-unit compensation. Example: net 90000 at 4 gives 3600.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getIdZamershik() != null && tu.getId().equals(todoObgect.getIdZamershik())) {
                    if (tu.getDopSumma1() != 0)
                        tehnProdaga = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()) / 100;
                    if (tu.getDopSumma() != 0)
                        kompensaciy = todoObgect.getKm() * tu.getDopSumma();
                    break;
                }
            }
        }

        //Проверяем отнимать ли Менеджеру деньги или нет
        //На первое условие проверяем есть ли Менеджер, есть ли площадь и есть ли сумма
        //На второе условие проверяем что DopSumma2 не нулевой
        if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // Manager is matched by name. Example: net 90000 at 3 gives 2700.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getOtvetstvenniy() != null && tu.getName().equals(todoObgect.getOtvetstvenniy())) {
                    if (tu.getDopSumma2() != 0)
                        menedjer = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma2()) / 100;
                    break;
                }
            }
        }

        // Clears the shared merge list and the caller's two output lists so repeated calls do not
        // accumulate rows.
        newDop.clear();
        listNazvaniyaDogovor.clear();
        listNomenklatura.clear();
        listCeilingRasxet.clear();
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        listNomenklatura.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        int poz = 1;

        double ploschadTotal = 0, sumTotalDogovor = 0, polSummSalle = 0;

        for (TodoCeilings tp : listCeiling) {

            String pom = "";
            String pozPol;
            // Нумерация потолков
            //Потолки, есть помещение
            if (tp.getPomeshenie() != null) {
                pozPol = poz + ". " + tp.getPomeshenie();
                pom = " - " + tp.getPomeshenie();
            } else {
                pozPol = poz + ". " + activity.getString(R.string.pomeshenie);
            }

            listNazvaniyaDogovor.add(pozPol);
            List <TodoNam> list = new ArrayList<>();

            virezArea = 0;

            // Only the first cut-out counts. Example: 12 − 1.5 = 10.5 m2.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }

            String material = activity.getString(R.string.no_dan);
            double prodaga, sebestoimost, zp_montagnik;
            double s = tp.getS() - virezArea;

            double vstS = 0;
            double skidkaPrice = 0;

            // Если материала в маркетинге нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                // Only the color name is used here, without factura or width.
                material = tp.getTodoColor().getName();

                // Example: 600 with getProcentDop 0 stays 600.
                prodaga = tp.getTodoColor().getProdaga() + ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getProcentDop()) / 100);
                sebestoimost = tp.getTodoColor().getSebestoimost();
                skidkaPrice = tp.getTodoColor().getCenaDiler();
                if (tp.getTodoColor().getProcentMont() == 0)
                    zp_montagnik = tp.getTodoColor().getZp_montagnik();
                else zp_montagnik = (tp.getTodoColor().getProdaga() - (tp.getTodoColor().getProdaga() * todoObgect.getSalleProcent() / 100)) * tp.getTodoColor().getProcentMont() / 100;

                // Если есть вставка текстиля, площадь берем по вставке
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    // Insert case switches the priced area to getsVT and keeps the full area in
                    // vstS.
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            double salle = 0;
            //Если у материала есть скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                pom =  pom +"\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
                // Example: 600 × 10 / 100 × 10.5 = 630 of material discount.
                polSummSalle += ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getSalle()) / 100) * s;
                salle = tp.getTodoColor().getSalle();
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = (tp.getItogoCenaMat() / s);
            }

            listpolotnaList.add(new TodoNom(material + pom, "m2", null, s, 0.0, tp.getId(), tp.getCenaSebMat()));
            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            //Если итоговая зарплата за монтаж не совпадает с зарплатой материала, берем ее из итоговой
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 2100 over 10.5 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik()) {
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
                }
            }
            // A zero divisor yields an infinite or NaN rate, which is turned into 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;
            double itogoCena = prodaga * s;
            ploschadTotal += s;

            list.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, tp.getId()));

            listCeilingRows.add(list);
            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", 1, vstS, tp.getId()));
            listCeilingRasxet.add(todoCeilingRasxet);

            // Collects prodaga × s per ceiling. Example: 660 × 10.5 = 6930.
            sumTotalDogovor = sumTotalDogovor + itogoCena;

            listNomenklatura.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salle));
            poz++;
        }

        if (razdel.equals("cena"))
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", sumTotalDogovor - polSummSalle));

        // Two-decimal rounding. Example: 10.499 becomes 10.5.
        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;
        listNomenklatura.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int nyNomenklatura = 1;
        int sovpalo = 0;
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            double zpNom = listPolotnaDoc.get(i).getZp_montagnik();
            if (listPolotnaDoc.get(i).getProcentMont() != 0)
                zpNom = (listPolotnaDoc.get(i).getProdaga() - (listPolotnaDoc.get(i).getProdaga() * todoObgect.getSalleProcent() / 100.0))
                        * listPolotnaDoc.get(i).getProcentMont() / 100.0;
            // The item installation amount is also guarded here: a non-finite result becomes 0
            // before it is used in matching and sums.
            if (!Double.isFinite(zpNom)) zpNom = 0;

            int y = 0;
            while (y < newDop.size()) {
                // Exact match on name, prodaga, sebestoimost and zpNom merges by adding
                // quantities. A miss keeps scanning, and no match leaves sovpalo at 0.
                if (Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        && Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        && Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        && Objects.equals(newDop.get(y).getZp_montagnik(), zpNom)) {
                    newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                    sovpalo = 2;
                    break;
                }
                y++;
                sovpalo = 0;
            }
            if (sovpalo == 0) {
                // New merged row at the marked-up price. Example: 150 with 10 gives 165.
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(),
                        listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                        listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno(), listPolotnaDoc.get(i).getSalle()));
                nyNomenklatura++;
            }
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    // Attaches the item to its ceiling's breakdown. A null getCeilId throws and is
                    // skipped by the empty catch.
                    if (listPolotnaDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listPolotnaDoc.get(i).getName(),
                                listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                                listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                                listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Sort by name ignoring case. A null name throws and the catch keeps the current
            // order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;
        double polSummMat = 0, dopSumma = 0;

        // Renumbers after sorting and adds item discounts to polSummSalle and polSummMat. Example:
        // 165 × 5 / 100 × 2 = 16.5.
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            if (i.getSalle() != 0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int) i.getSalle()) + "%";
                i.setName(i.getName() + pom);
                polSummSalle = polSummSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
                polSummMat = polSummMat + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
            }
            dopSumma = dopSumma + (i.getProdaga() * i.getColishestvo());
        }

        // Builds a "parametr" summary row per ceiling. The index matches listNazvaniyaDogovor,
        // which holds one label per ceiling.
        for (int j = 0; j < listNazvaniyaDogovor.size(); j++) {
            double itMont = 0, itMat = 0, itProd = 0, itDiler = 0;
            for (TodoNam t : listCeilingRows.get(j)) {
                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itDiler = itDiler + (t.getDil() * t.getColishestvo());
            }
            TodoNam t = new TodoNam();
            t.setName("parametr");
            t.setEdenica("zagalovok");
            t.setIt(itProd);
            t.setItS(itMat + itMont);
            t.setItMat(itMat);
            t.setItMont(itMont);
            t.setDil(itDiler);
            listCeilingRows.get(j).add(t);
        }

        listNomenklatura.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));

        listNomenklatura.addAll(newDop);

        // Fraction of the order sum. Example: 3000 / 60000 = 0.05. A zero sum gives 0.
        double salleProcent = todoObgect.getSumma() != 0 ? (todoObgect.getSalle() / todoObgect.getSumma()) : 0;

        double itMont = 0;
        double itProd = 0;
        double itMat = 0;
        double itDiler = 0;

        // Totals come from the breakdowns, so only attached items count. Each breakdown is summed
        // before its summary rows are appended.
        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomMont = 0;
            double itNomProd = 0;
            double itNomMat = 0;
            double itNomDil = 0;

            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomProd = itNomProd + (t.getProdaga() * t.getColishestvo());
                itNomMat = itNomMat + (t.getSebestoimost() * t.getColishestvo());
                itNomMont = itNomMont + (t.getZp_montagnik() * t.getColishestvo());
                System.out.println("itMont 2  " + itNomMont + "    t.getZp_montagnik() * t.getColishestvo() 2  " + (t.getZp_montagnik() * t.getColishestvo()) + "  t.getZp_montagnik()  " + t.getZp_montagnik());
                itNomDil = itNomDil + (t.getDil() * t.getColishestvo());

                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itDiler = itDiler + (t.getDil() * t.getColishestvo());
            }


            if (razdel.equals("cena")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itNomProd));
                if (todoObgect.getSalle() != 0) {
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.salle) + ":", "summa",
                                    itNomProd * salleProcent));
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.k_oplate), "summa",
                                    itNomProd - (itNomProd * salleProcent)));
                }
            }
            if (razdel.equals("seb")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", itNomMat + itNomMont));
                // Example: (6930 − 346.5) − 2000 − 2100 − 0 − 0 − 0 = 2483.5.
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.pribil), "summa",  (itNomProd - itNomProd * salleProcent) - itNomMat - itNomMont - tehnProdaga - kompensaciy - menedjer));
            }

            if (razdel.equals("mat")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.materiall), "summa", itNomMat));
            }

            if (razdel.equals("mont")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itNomMont));
            }

            if (razdel.equals("dil")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.diler), "summa", itNomDil));
            }

        }

        // Minimums lift the grand totals only. Example: itProd 5000 under minMaketPrice 8000
        // becomes 8000.
        if (minMontazhPrice != 0 && itMont < minMontazhPrice) itMont = minMontazhPrice;
        if (minMaketPrice != 0 && itProd < minMaketPrice) itProd = minMaketPrice;

        // Example: 8000 − 3000 − 646.5 = 4353.5. Rounding below makes it 4354, then 4350 with "2"
        // or 4400 with "3".
        double skidka = itProd - todoObgect.getSalle() - polSummSalle;

        if (okrugl != null) {
            skidka = Math.round(skidka);
            itProd = Math.round(itProd);
            if (okrugl.equals("2")) {
                skidka = Math.round(skidka / 10.0) * 10.0;
                itProd = Math.round(itProd / 10.0) * 10.0;
            }
            if (okrugl.equals("3")) {
                skidka = Math.round(skidka / 100.0) * 100.0;
                itProd = Math.round(itProd / 100.0) * 100.0;
            }
        }

        // Payments count unless one equals getAvans and shares the contract date through
        // Utils.getDate.
        double oplata = 0;
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                if (t.getTip().equals("oplata")) {
                    if ((todoObgect.getAvans() == t.getSumma()) && (!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || (todoObgect.getAvans() != t.getSumma()))
                        oplata = oplata + t.getSumma();
                }
            }
        }

        if (razdel.equals("cena")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", (dopSumma - polSummMat)));
            listNomenklatura.add(new TodoNam(" ", "zagalovok"));
            String notePref = activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Notesmeta", "");
            String notesm = "";
            if (notePref != null && !notePref.equals(""))
                notesm = "\n\n" + activity.getString(R.string.note) + ":" + notePref;
            if (todoObgect.getNotesm() != null) notesm = "\n" + todoObgect.getNotesm();

            // The customer block holds the grand total, discounts, to-pay, advance and remainder.
            // Unlike smetaPokaz, no note or amount-in-words row follows.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", itProd));
            if (polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salledop) + ":", "summa", polSummSalle));
            if (todoObgect.getSalle() != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.salle) + ":", "summa", todoObgect.getSalle()));
            if (todoObgect.getSalle() != 0 || polSummSalle != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.k_oplate), "summa", skidka));
            if (todoObgect.getAvans() != 0 || oplata != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.avans) + ":", "summa", todoObgect.getAvans() + oplata));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));


        }

        // Cost rows are as in smetaPokaz. Example: 2000 + 2100 + 0 + 3600 + 0 + 2700 = 10400 of
        // cost.
        if (razdel.equals("seb")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
            if(todoObgect.getItPartner() != 0) listNomenklatura.add(new TodoNam(activity.getString(R.string.partner), "summa", todoObgect.getItPartner()));

            if (tehnProdaga != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.tehnolog), "summa", tehnProdaga));
            if (kompensaciy != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.compensaciy), "summa", kompensaciy));
            if (menedjer != 0)
                listNomenklatura.add(new TodoNam(activity.getString(R.string.menedger), "summa", menedjer));

            listNomenklatura.add(new TodoNam(activity.getString(R.string.sebestoimosti), "summa", (itMont + itMat) + todoObgect.getItPartner() + tehnProdaga + kompensaciy + menedjer));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.pribil), "summa", skidka - (itMont + itMat) - todoObgect.getItPartner() - tehnProdaga - kompensaciy - menedjer));
        }

        if (razdel.equals("mat")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.materiall), "summa", itMat));
        }
        if (razdel.equals("mont")) {
            // The installation section here shows the remaining balance but no notes row.
            listNomenklatura.add(new TodoNam(activity.getString(R.string.zp_montagnikov), "summa", itMont));
            listNomenklatura.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));
        }

        if (razdel.equals("dil")) {
            listNomenklatura.add(new TodoNam(activity.getString(R.string.diler), "summa", itDiler));
        }


        // Return value by razdel. Example: "seb" with itogo 4100 and staff amounts 3600 and 2700
        // returns 10400. "cena" returns the rounded skidka, which already has the minimum and
        // discounts applied.
        double itogo = itMont + itMat;
        if (razdel.equals("dil")) {
            return itDiler;
        } else if (razdel.equals("mont")) {
            return itMont;
        } else if (razdel.equals("mat")) {
            return itMat;
        } else if (razdel.equals("seb")) {
            return itogo + todoObgect.getItPartner() + tehnProdaga + kompensaciy + menedjer;
        } else if (razdel.equals("cena")) {
            return skidka;
        }
        // Reached for any razdel outside the five names. listNomenklatura has still been filled
        // with the ceiling and item rows.
        return 0;
    }


    /**
     * Runs the shared pipeline and returns six totals in a double array. listNomenklatura receives
     * the ceiling rows, one ceiling subtotal when razdel is "cena", and the merged items. It gets
     * no total rows, and razdel affects nothing else.
     */
    public  double[] smetaPokazDN(Activity activity, List<String> listNazvaniyaDogovor, String razdel,
                              TodoObgect todoObgect, String valuta, ArrayList<TodoNam> listNomenklatura,
                              ArrayList <TodoCeilings> listCeiling,
                              ArrayList <TodoNamenklatura> listPolotnaDoc,
                              List <TodoUser> listUser,
                              String okrugl,
                                  int minMaketPrice, int minMontazhPrice){
        ArrayList <TodoNom> listpolotnaList = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();

        double tehnProdaga = 0, kompensaciy = 0, menedjer = 0;

        //Проверяем отнимать ли технологу деньги или нет
        if (todoObgect.getIdZamershik() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // Technologist and compensation amounts from the first user whose id matches
            // getIdZamershik. They enter only the cost slot of the result.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getIdZamershik() != null && tu.getId().equals(todoObgect.getIdZamershik())) {
                    if (tu.getDopSumma1() != 0)
                        tehnProdaga = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma1()) / 100;
                    if (tu.getDopSumma() != 0)
                        kompensaciy = todoObgect.getKm() * tu.getDopSumma();
                    break;
                }
            }
        }

        //Проверяем отнимать ли Менеджеру деньги или нет
        //На первое условие проверяем есть ли Менеджер, есть ли площадь и есть ли сумма
        //На второе условие проверяем что DopSumma2 не нулевой
        if (todoObgect.getOtvetstvenniy() != null && todoObgect.getS() != 0 && todoObgect.getSumma() != 0) {
            // Manager amount from the first user matched by name. Example: net 50000 at 2 gives
            // 1000.
            for (TodoUser tu : listUser) {
                if (tu != null && todoObgect.getOtvetstvenniy() != null && tu.getName().equals(todoObgect.getOtvetstvenniy())) {
                    if (tu.getDopSumma2() != 0)
                        menedjer = ((todoObgect.getSumma() - todoObgect.getSalle()) * tu.getDopSumma2()) / 100;
                    break;
                }
            }
        }

        // The shared merge list and the caller's output lists are emptied so this call starts from
        // nothing.
        newDop.clear();
        listNazvaniyaDogovor.clear();
        listNomenklatura.clear();
        listCeilingRasxet.clear();
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        listNomenklatura.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));
        int poz = 1;

        double ploschadTotal = 0, sumTotalDogovor = 0, polSummSalle = 0;

        for (TodoCeilings tp : listCeiling) {

            String pom = "";
            String pozPol;
            // Нумерация потолков
            //Потолки, есть помещение
            if (tp.getPomeshenie() != null) {
                pozPol = poz + ". " + tp.getPomeshenie();
                pom = " - " + tp.getPomeshenie();
            } else {
                pozPol = poz + ". " + activity.getString(R.string.pomeshenie);
            }

            listNazvaniyaDogovor.add(pozPol);
            List <TodoNam> list = new ArrayList<>();

            virezArea = 0;

            // First cut-out only. Example: 25 − 3 = 22 m2.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }

            String material = activity.getString(R.string.no_dan);
            double prodaga, sebestoimost, zp_montagnik;
            double s = tp.getS() - virezArea;

            double vstS = 0;
            double skidkaPrice = 0;

            // Если материала в маркетинге нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                material = tp.getTodoColor().getName();

                // Example: 400 with getProcentDop 25 gives 500.
                prodaga = tp.getTodoColor().getProdaga() + ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getProcentDop()) / 100);
                sebestoimost = tp.getTodoColor().getSebestoimost();
                skidkaPrice = tp.getTodoColor().getCenaDiler();
                if (tp.getTodoColor().getProcentMont() == 0)
                    zp_montagnik = tp.getTodoColor().getZp_montagnik();
                else zp_montagnik = (tp.getTodoColor().getProdaga() - (tp.getTodoColor().getProdaga() * todoObgect.getSalleProcent() / 100)) * tp.getTodoColor().getProcentMont() / 100;

                // Если есть вставка текстиля, площадь берем по вставке
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    // Insert case prices getsVT and keeps the full area in vstS.
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            // Holds the ceiling material's discount percent for its row, not the order-wide
            // fraction that the other methods call by this name.
            double salleProcent = 0;
            //Если у материала есть скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                pom =  pom +"\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
                // Example: 400 × 10 / 100 × 22 = 880 of material discount.
                polSummSalle = polSummSalle + ((tp.getTodoColor().getProdaga() * tp.getTodoColor().getSalle()) / 100) * s;
                salleProcent = tp.getTodoColor().getSalle();
            }

            // Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = tp.getItogoCenaMat() / s;
            }

            listpolotnaList.add(new TodoNom(material + pom, "m2", null, s, 0.0, tp.getId(), tp.getCenaSebMat()));
            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;

            // Если итоговая зарплата за монтаж не совпадает с зарплатой материала, берем ее из итоговой
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 4400 over 22 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = tp.getItogoUstMat() / zForMetur;
            }
            // Non-finite rates from a zero divisor become 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;
            double itogoCena = prodaga * s;
            ploschadTotal += s;

            list.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, tp.getId()));
            listCeilingRows.add(list);

            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            // The breakdown's first row is built from material, prices, area, vstS and id, with no
            // dealer price passed.
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", 1, vstS, tp.getId()));
            listCeilingRasxet.add(todoCeilingRasxet);

            sumTotalDogovor = sumTotalDogovor + itogoCena;

            listNomenklatura.add(new TodoNam(material + pom, prodaga, sebestoimost, zp_montagnik, skidkaPrice, s, "m2", poz, vstS, tp.getId(), salleProcent));

            poz++;
        }

        // The only total row this method adds to listNomenklatura.
        if (razdel.equals("cena"))
            listNomenklatura.add(new TodoNam(activity.getString(R.string.itogo), "summa", sumTotalDogovor - polSummSalle));

        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;
        listNomenklatura.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2" + "   ");

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int sovpalo = 0;
        int nyNomenklatura = 1;
        // Merges items exactly as the other methods do: equal name, prodaga, sebestoimost and
        // guarded zpNom add quantities, and otherwise a new marked-up row is appended.
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            double zpNom = listPolotnaDoc.get(i).getZp_montagnik();
            if (listPolotnaDoc.get(i).getProcentMont() != 0)
                zpNom = (listPolotnaDoc.get(i).getProdaga() - (listPolotnaDoc.get(i).getProdaga() * todoObgect.getSalleProcent() / 100.0))
                        * listPolotnaDoc.get(i).getProcentMont() / 100.0;
            // A non-finite item installation amount becomes 0 before matching.
            if (!Double.isFinite(zpNom)) zpNom = 0;

            int y = 0;
            while (y < newDop.size()) {
                // Needs exact equality of all four values. Example: quantities 1.5 and 2.5 of the
                // same row become 4.
                if (Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        && Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        && Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        && Objects.equals(newDop.get(y).getZp_montagnik(), zpNom)) {
                    newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                    sovpalo = 2;
                    break;
                }
                y++;
                sovpalo = 0;
            }
            if (sovpalo == 0) {
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(),
                        listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                        listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno(), listPolotnaDoc.get(i).getSalle()));
                nyNomenklatura++;
            }
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    // Attaches items to ceilings by id. A null getCeilId throws and the empty
                    // catch leaves the item out of every breakdown.
                    if (listPolotnaDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listPolotnaDoc.get(i).getName(),
                                listPolotnaDoc.get(i).getProdaga() + listPolotnaDoc.get(i).getProdaga() * listPolotnaDoc.get(i).getProcentDop() / 100.0,
                                listPolotnaDoc.get(i).getSebestoimost(), zpNom, listPolotnaDoc.get(i).getDiler(),
                                listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive sort by name. A null name throws and the catch keeps the current
            // order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;

        // Only the discount amount is collected here. No item subtotal is kept, because the totals
        // come from the breakdowns below.
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)i.getSalle()) + "%";
                i.setName(i.getName() + pom);
                polSummSalle = polSummSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
            }
        }

        // Builds per-ceiling "parametr" rows, indexed in step with listNazvaniyaDogovor.
        for (int j = 0; j < listNazvaniyaDogovor.size(); j++) {
            double itMont = 0, itMat = 0, itProd = 0, itDil = 0;

            for (TodoNam t : listCeilingRows.get(j)) {
                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itDil = itDil + (t.getDil() * t.getColishestvo());
            }
            TodoNam t = new TodoNam();
            t.setName("parametr");
            t.setEdenica("zagalovok");
            t.setIt(itProd);
            t.setItS(itMat + itMont);
            t.setItMat(itMat);
            t.setItMont(itMont);
            t.setDil(itDil);
            listCeilingRows.get(j).add(t);
        }

        listNomenklatura.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        listNomenklatura.addAll(newDop);

        // Grand totals from the breakdowns, which hold only ceiling rows and attached items. No
        // summary rows are appended to the breakdowns in this method.
        double itMont = 0;
        double itProd = 0;
        double itMat = 0;
        double itDil = 0;

        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomMont = 0;

            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomMont = itNomMont + (t.getZp_montagnik() * t.getColishestvo());
                System.out.println("itMont 2  " + itNomMont + "    t.getZp_montagnik() * t.getColishestvo() 2  " + (t.getZp_montagnik() * t.getColishestvo()) + "  t.getZp_montagnik()  " + t.getZp_montagnik());

                itProd = itProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
                itDil = itDil + (t.getDil() * t.getColishestvo());
            }
        }

        // Minimums lift the grand totals. Example: itMont 2000 under minMontazhPrice 2500 becomes
        // 2500.
        if (minMontazhPrice != 0 && itMont < minMontazhPrice) itMont = minMontazhPrice;
        if (minMaketPrice != 0 && itProd < minMaketPrice) itProd = minMaketPrice;

        // Example: itProd 30000, getSalle 2000 and polSummSalle 880 give 27120. Rounding then
        // gives 27120 with "2" and 27100 with "3".
        double skidka = itProd - todoObgect.getSalle() - polSummSalle;

        if (okrugl != null) {
            skidka = Math.round(skidka);
            itProd = Math.round(itProd);
            if (okrugl.equals("2")) {
                skidka = Math.round(skidka / 10.0) * 10.0;
                itProd = Math.round(itProd / 10.0) * 10.0;
            }
            if (okrugl.equals("3")) {
                skidka = Math.round(skidka / 100.0) * 100.0;
                itProd = Math.round(itProd / 100.0) * 100.0;
            }
        }

        double oplata = 0;
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                if (t.getTip().equals("oplata")) {
                    if ((todoObgect.getAvans() == t.getSumma()) && (!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || (todoObgect.getAvans() != t.getSumma()))
                        oplata = oplata + t.getSumma();
                }
            }
        }

        // The meaning of each value is its index, so changing the order of these assignments
        // changes what every reader of the array receives.
        double[] tableSalle = new double[6];

        tableSalle[0] = skidka;// К оплате
        // Example: 2500 + 9000 + 0 + 0 + 0 + 1000 = 12500.
        tableSalle[1] = itMont + itMat + todoObgect.getItPartner() + tehnProdaga + kompensaciy + menedjer;// Себестоимость
        tableSalle[2] = itMat;// Материал
        tableSalle[3] = itMont;// Монтаж
        tableSalle[4] = itDil;// Дилер
        tableSalle[5] = itProd;// Итого

        return tableSalle;
    }


    /**
     * Builds a price list in one call: ceiling rows, a ceiling sum, merged items, an item sum,
     * then discounts, advance and remainder. No markup from getProcentDop and no percent-based
     * installation is applied here. Items are not attached to ceilings, and no minimum prices are
     * checked.
     */
    public ArrayList<TodoNam> list(Activity activity, String razdel, ArrayList<TodoCeilings> listCeiling,
                                   ArrayList<TodoNamenklatura> listPolotnaDoc, TodoObgect todoObgect, String okrugl) {
        // A fresh list is returned each call. Only the shared newDop field is reused.
        ArrayList<TodoNam> list = new ArrayList<>();
        list.clear();
        newDop.clear();
        List<List <TodoNam>> listCeilingRows = new ArrayList<>();

        // Header placeholder at index 0. Its text is set after the ceiling loop, when the total
        // area is known.
        list.add(new TodoNam(activity.getString(R.string.polotna), "zagalovok"));

        int poz = 1;
        double ploschadTotal = 0, sumTotalDogovor = 0, polSummSalle = 0;

        for (TodoCeilings tp : listCeiling) {
            // Нумерация потолков
            String pozPol;
            String pom = "";
            //Потолки, есть помещение
            if (tp.getPomeshenie() != null) {
                pozPol = poz + ". " + tp.getPomeshenie();
                pom = " - " + tp.getPomeshenie();
            } else {
                pozPol = poz + ". " + activity.getString(R.string.pomeshenie);
            }
            List <TodoNam> list1 = new ArrayList<>();

            virezArea = 0;

            // First cut-out only. Example: 14 − 2 = 12 m2.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }
            String material = activity.getString(R.string.no_dan);
            double sebestoimost;
            double prodaga;
            double zp_montagnik;
            double s = tp.getS() - virezArea;
            double vstS = 0;
            // Если материала нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                // With a color object, sebestoimost comes from getCenaDiler, and price and
                // installation are the plain color values without markup.
                material = tp.getTodoColor().getName();
                prodaga = tp.getTodoColor().getProdaga();
                sebestoimost = tp.getTodoColor().getCenaDiler();
                zp_montagnik = tp.getTodoColor().getZp_montagnik();

                // Insert case prices getsVT and keeps the full area in vstS.
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            // Discount text is kept apart from the room suffix and joined to the row name later.
            String salleText = "";
            double salle = 0;
            //Если стоит скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                salleText = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
                // Example: 700 × 10 / 100 × 12 = 840 of material discount.
                polSummSalle = polSummSalle + (((tp.getTodoColor().getProdaga() * tp.getTodoColor().getSalle()) / 100) * s);
                salle = tp.getTodoColor().getSalle();
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = tp.getItogoCenaMat() / s;
            }

            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 2400 over 12 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
            }
            // A zero divisor leaves a non-finite rate, which is turned into 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;

            ploschadTotal += s;

            list1.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", poz, tp.getId()));
            listCeilingRows.add(list1);

            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", 1, vstS, tp.getId()));

            // The visible row joins material, room suffix and discount text, and carries vstS and
            // the material discount percent.
            list.add(new TodoNam(material + pom + salleText, prodaga, sebestoimost, zp_montagnik, 0.0, s, "m2", poz, vstS, tp.getId(), salle));
            poz++;
            // Example: 12 × 750 = 9000 added to the ceiling sum.
            sumTotalDogovor = sumTotalDogovor + s * prodaga;
        }

        // Ceiling sum net of material discounts. Example: 9000 − 840 = 8160.
        list.add(new TodoNam(activity.getString(R.string.na_summu), "summa", sumTotalDogovor - polSummSalle));

        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;
        // The area header is set without the trailing spaces the other methods add.
        list.get(0).setName(activity.getString(R.string.polotna) + ", " +
                activity.getString(R.string.obshay_s) + " " + ploschadTotal + "m2");

        // Объединяем одинаковые позиции номенклатуры
        int sovpalo = 0;
        int nyNomenklatura = 1;
        // Matching compares the raw item values, including the stored getZp_montagnik. New rows
        // keep the raw price, so identical items always merge. Example: quantities 2 and 3 of
        // equal rows give 5.
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            int y = 0;
            while (y < newDop.size()) {
                if (!Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        || !Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        || !Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        || !Objects.equals(newDop.get(y).getZp_montagnik(), listPolotnaDoc.get(i).getZp_montagnik())) {
                    y++;
                    sovpalo = 0;
                    continue;
                }
                System.out.println("1" + newDop.get(y).getName() + " - " + newDop.get(y).getColishestvo() + "+"
                        + listPolotnaDoc.get(i).getColishestvo());
                newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                sovpalo = 2;
                break;
            }
            if (sovpalo == 0) {
                // New merged row with the item's raw price and no discount percent passed. Its
                // number is replaced after sorting.
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(), listPolotnaDoc.get(i).getProdaga(),
                        listPolotnaDoc.get(i).getSebestoimost(), listPolotnaDoc.get(i).getZp_montagnik(), listPolotnaDoc.get(i).getDiler(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno()));
                nyNomenklatura++;
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive sort by name. A null name throws and the catch keeps the current
            // order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;
        double dopSumma = 0, dopSalle = 0;
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            // Adds discount text to the name, and the discount to both polSummSalle and dopSalle.
            // Example: 150 × 10 / 100 × 5 = 75.
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)i.getSalle()) + "%";
                i.setName(i.getName() + pom);
                polSummSalle = polSummSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
                dopSalle = dopSalle + (((i.getProdaga() * i.getSalle()) / 100) * i.getColishestvo());
            }
            dopSumma = dopSumma + i.getProdaga() * i.getColishestvo();
        }

        list.add(new TodoNam(activity.getString(R.string.uslugi_materiali), "zagalovok"));
        list.addAll(newDop);
        // Item sum net of item discounts. Example: 750 − 75 = 675.
        list.add(new TodoNam(activity.getString(R.string.na_summu), "summa", dopSumma - dopSalle));
        list.add(new TodoNam(" ", "zagalovok"));

        // Unlike smetaPokaz, the base here is the two raw sums, not breakdown totals. Example:
        // 9000 + 750 − 1000 − 915 = 7835.
        double skidka = sumTotalDogovor + dopSumma - todoObgect.getSalle() - polSummSalle;
        // Whole units first, then tens for "2" or hundreds for "3". Example: 7835 becomes 7840 or
        // 7800.
        if (okrugl != null) {
            skidka = Math.round(skidka);
            if (okrugl.equals("2")) {
                skidka = Math.round(skidka / 10.0) * 10.0;
            }
            if (okrugl.equals("3")) {
                skidka = Math.round(skidka / 100.0) * 100.0;
            }
        }


        // Counts payments of tip "oplata" except one that equals getAvans and shares the contract
        // date through Utils.getDate.
        double oplata = 0;
        if (todoObgect.getListOplata() != null) {
            for (TodoOplata t : todoObgect.getListOplata()) {
                if (t.getTip().equals("oplata")) {
                    if ((todoObgect.getAvans() == t.getSumma()) && (!Utils.getDate(todoObgect.getDataDogovor()).equals(Utils.getDate(t.getDate())))
                            || (todoObgect.getAvans() != t.getSumma()))
                        oplata = oplata + t.getSumma();
                }
            }
        }

        activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Notesmeta", "null");
        list.add(new TodoNam(activity.getString(R.string.itogo), "summa", 0.0));

        if (polSummSalle != 0)
            list.add(new TodoNam(activity.getString(R.string.salledop) + ":", "summa", polSummSalle));
        // The discount and to-pay rows appear only when the order itself has a discount. A
        // material-only discount shows just the salledop row.
        if (todoObgect.getSalle() != 0) {
            list.add(new TodoNam(activity.getString(R.string.salle) + ":", "summa", todoObgect.getSalle()));
            list.add(new TodoNam(activity.getString(R.string.k_oplate) + ":", "summa", skidka));
        }
        if (todoObgect.getAvans() != 0 || oplata != 0)
            list.add(new TodoNam(activity.getString(R.string.avans) + ":", "summa", todoObgect.getAvans() + oplata));
        // Remainder. Example: 7835 − 2000 − 1000 = 4835.
        list.add(new TodoNam(activity.getString(R.string.ostatok), "summa", skidka - todoObgect.getAvans() - oplata));

        return list;
    }


    /**
     * Returns a new list of per-ceiling breakdowns. Each holds the ceiling row, then the items
     * attached by getCeilId, then total rows picked by razdel. Prices are the raw color or item
     * values with no markup. Merged items are built in newDop, but only the breakdowns are
     * returned.
     */
    public ArrayList<TodoCeilingRashet> listRas(DogovorNewActivity activity, String vid, ArrayList<TodoCeilings> listCeiling,
                                                         ArrayList <TodoNamenklatura> listPolotnaDoc, TodoObgect todoObgect, String razdel) {
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();

        newDop.clear();
        listCeilingRasxet.clear();
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        double ploschadTotal = 0;
        int poz = 1;

        for (TodoCeilings tp : listCeiling) {
            List <TodoNam> list1 = new ArrayList<>();

            virezArea = 0;

            // First cut-out only. Example: 30 − 4 = 26 m2.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }
            String material = activity.getString(R.string.no_dan);
            double sebestoimost;
            double prodaga;
            double zp_montagnik;
            double s = tp.getS() - virezArea;
            double vstS = 0;
            // Если материала нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                // With a color object, price, cost and installation are the plain color values.
                material = tp.getTodoColor().getName();
                prodaga = tp.getTodoColor().getProdaga();
                sebestoimost = tp.getTodoColor().getSebestoimost();
                zp_montagnik = tp.getTodoColor().getZp_montagnik();

                // Insert case prices getsVT and keeps the full area in vstS for the installation
                // spread.
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            //Если стоит скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                String pom =  "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = tp.getItogoCenaMat() / s;
            }

            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 5200 over 26 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
            }
            // Non-finite rates from a zero divisor become 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;

            ploschadTotal += s;


            list1.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", poz, tp.getId()));
            listCeilingRows.add(list1);


            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            // The breakdown starts with the ceiling row numbered 1. Attached items take the list
            // size plus one.
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", 1, vstS, tp.getId()));

            listCeilingRasxet.add(todoCeilingRasxet);
            poz++;
        }

        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int nyNomenklatura = 1;
        int sovpalo = 0;
        // Same raw-value merge as in list: an exact match on four values adds quantities, and
        // otherwise a new row is appended.
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            int y = 0;
            while (y < newDop.size()) {
                if (!Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        || !Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        || !Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        || !Objects.equals(newDop.get(y).getZp_montagnik(), listPolotnaDoc.get(i).getZp_montagnik())) {
                    y++;
                    sovpalo = 0;
                    continue;
                }
                sovpalo = 2;
                System.out.println("1" + newDop.get(y).getName() + " - " + newDop.get(y).getColishestvo() + "+"
                        + listPolotnaDoc.get(i).getColishestvo());
                newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                break;
            }
            if (sovpalo == 0) {
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(), listPolotnaDoc.get(i).getProdaga(),
                        listPolotnaDoc.get(i).getSebestoimost(), listPolotnaDoc.get(i).getZp_montagnik(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno()));
                nyNomenklatura++;
            }
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    // Copies each item into the breakdown whose id matches its getCeilId. A null
                    // getCeilId throws and the empty catch skips it.
                    if (listPolotnaDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listPolotnaDoc.get(i).getName(), listPolotnaDoc.get(i).getProdaga(),
                                listPolotnaDoc.get(i).getSebestoimost(), listPolotnaDoc.get(i).getZp_montagnik(),
                                listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive sort by name. A null name throws and the catch keeps the current
            // order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;
        // Renumbers the sorted items and appends discount text to discounted names.
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int) i.getSalle()) + "%";
                i.setName(i.getName() + pom);
            }
        }

        // Order discount as a fraction of getSumma. Example: 4000 / 80000 = 0.05.
        double salleProcent = (todoObgect.getSalle() / todoObgect.getSumma());

        // Each breakdown is summed before its total rows are appended, so those rows do not feed
        // back into the sums.
        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomProd = 0;
            double itMat = 0;
            double itMont = 0;
            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomProd = itNomProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
            }
            activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Notesmeta", "null");

            if (razdel.equals("cena")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itNomProd));
                // Example: itNomProd 15000 at 0.05 shows 750 off and 14250 to pay.
                if (todoObgect.getSalle() != 0) {
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.salle) + ":", "summa",
                                    itNomProd * salleProcent));
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.k_oplate) + ":", "summa",
                                    itNomProd - (itNomProd * salleProcent)));
                }
            }


            // The "mont", "mat" and "seb" totals all use the itogo label. Only the value differs:
            // installation, material, or their sum.
            if (razdel.equals("mont")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMont));
            }

            if (razdel.equals("mat")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMat));
            }

            // Example: material 6000 plus installation 5200 gives 11200.
            if (razdel.equals("seb")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMat + itMont));
            }

        }

        // One breakdown per ceiling in listCeiling order.
        return listCeilingRasxet;
    }



    public List <ArrayList<TodoCeilingRashet>> listRasNew(DogovorNewActivity activity, String vid, ArrayList<TodoCeilings> listCeiling,
                                                ArrayList <TodoNamenklatura> listPolotnaDoc, TodoObgect todoObgect, String razdel) {
        // Five lists built side by side. Each gets the same breakdown object for every ceiling.
        ArrayList <TodoCeilingRashet> listCeilingRasxet = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet2 = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet3 = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet4 = new ArrayList<>();
        ArrayList <TodoCeilingRashet> listCeilingRasxet5 = new ArrayList<>();

        newDop.clear();
        List <List<TodoNam>> listCeilingRows = new ArrayList<>();

        double ploschadTotal = 0;
        int poz = 1;

        for (TodoCeilings tp : listCeiling) {
            List <TodoNam> list1 = new ArrayList<>();

            virezArea = 0;

            // First cut-out only. Example: 9 − 0.5 = 8.5 m2.
            if (tp.getTodoListVirez().size() != 0) {
                virezArea = tp.getTodoListVirez().get(0).getS();
                virezPerimeter = tp.getTodoListVirez().get(0).getP();
            }
            String material = activity.getString(R.string.no_dan);
            double sebestoimost;
            double prodaga;
            double zp_montagnik;
            double s = tp.getS() - virezArea;
            double vstS = 0;
            // Если материала нет, берем универсальный материал
            if (tp.getTodoColor() == null) {
                prodaga = tp.getCenaMat();
                sebestoimost = tp.getCenaSebMat();
                zp_montagnik = tp.getCenaUstMat();
                if (tp.getMaterial() != null) material = tp.getMaterial();
            } else {
                // Plain color price, cost and installation, without markup.
                material = tp.getTodoColor().getName();
                prodaga = tp.getTodoColor().getProdaga();
                sebestoimost = tp.getTodoColor().getSebestoimost();
                zp_montagnik = tp.getTodoColor().getZp_montagnik();

                // Insert case prices getsVT and keeps the full area in vstS.
                if (tp.getTodoColor() != null && tp.getTodoColor().getPolotno() != null && tp.getTodoColor().getOtrez() == null
                        && tp.getsVT() != 0) {
                    s = tp.getsVT();
                    vstS = tp.getS() - virezArea;
                }
            }


            //Если стоит скидка
            if (tp.getTodoColor() != null && tp.getTodoColor().getSalle() !=0) {
                String pom =  "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int)tp.getTodoColor().getSalle()) + "%" ;
            }

            //Если итоговая цена не совпадает с ценой материала, цену за м2 берем из итоговой
            if (tp.getTodoColor() != null && s != 0 && tp.getItogoCenaMat() != 0 && (tp.getItogoCenaMat() / s) != tp.getTodoColor().getProdaga()){
                prodaga = tp.getItogoCenaMat() / s;
            }

            double zForMetur;
            if (vstS != 0)
                zForMetur = vstS;
            else zForMetur = s;
            if (tp.getTodoColor() != null) {
                // Example: getItogoUstMat 1700 over 8.5 m2 sets the rate to 200.
                if ((tp.getItogoUstMat() / zForMetur) != tp.getTodoColor().getZp_montagnik())
                    zp_montagnik = (tp.getItogoUstMat() / zForMetur);
            }
            // Non-finite rates from a zero divisor become 0.
            if(!Double.isFinite(zp_montagnik)) zp_montagnik = 0;

            ploschadTotal += s;


            list1.add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", poz, tp.getId()));
            listCeilingRows.add(list1);


            TodoCeilingRashet todoCeilingRasxet = new TodoCeilingRashet();
            if (tp.getPomeshenie() != null) {
                if(tp.getAdres() != null) todoCeilingRasxet.setName(tp.getAdres() + ": " + tp.getPomeshenie());
                else todoCeilingRasxet.setName(tp.getPomeshenie());
            } else {
                todoCeilingRasxet.setName(tp.getPomeshenie());
            }
            todoCeilingRasxet.setId(tp.getId());
            todoCeilingRasxet.setTodoCeilings(tp);
            todoCeilingRasxet.getTodoNamList().add(new TodoNam(material, prodaga, sebestoimost, zp_montagnik, s, "m2", 1, vstS, tp.getId()));

            // The same object is added five times. The lists share each breakdown instead of
            // holding copies.
            listCeilingRasxet.add(todoCeilingRasxet);
            listCeilingRasxet2.add(todoCeilingRasxet);
            listCeilingRasxet3.add(todoCeilingRasxet);
            listCeilingRasxet4.add(todoCeilingRasxet);
            listCeilingRasxet5.add(todoCeilingRasxet);
            poz++;
        }

        ploschadTotal = Math.round(ploschadTotal * 100.0) / 100.0;

        // Объединяем одинаковые позиции номенклатуры и раскладываем их по потолкам
        int nyNomenklatura = 1;
        int sovpalo = 0;
        // Raw-value merge: equal name, prodaga, sebestoimost and getZp_montagnik add quantities,
        // and otherwise a new row is appended.
        for (int i = 0; i < listPolotnaDoc.size(); i++) {
            int y = 0;
            while (y < newDop.size()) {
                if (!Objects.equals(newDop.get(y).getName(), listPolotnaDoc.get(i).getName())
                        || !Objects.equals(newDop.get(y).getProdaga(), listPolotnaDoc.get(i).getProdaga())
                        || !Objects.equals(newDop.get(y).getSebestoimost(), listPolotnaDoc.get(i).getSebestoimost())
                        || !Objects.equals(newDop.get(y).getZp_montagnik(), listPolotnaDoc.get(i).getZp_montagnik())) {
                    y++;
                    sovpalo = 0;
                    continue;
                }
                System.out.println("1" + newDop.get(y).getName() + " - " + newDop.get(y).getColishestvo() + "+"
                        + listPolotnaDoc.get(i).getColishestvo());
                newDop.get(y).setColishestvo(newDop.get(y).getColishestvo() + listPolotnaDoc.get(i).getColishestvo());
                sovpalo = 2;
                break;
            }
            if (sovpalo == 0) {
                newDop.add(new TodoNam(listPolotnaDoc.get(i).getName(), listPolotnaDoc.get(i).getProdaga(),
                        listPolotnaDoc.get(i).getSebestoimost(), listPolotnaDoc.get(i).getZp_montagnik(),
                        listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(), nyNomenklatura,
                        listPolotnaDoc.get(i).getId(), listPolotnaDoc.get(i).getKratno()));
                nyNomenklatura++;
            }
            // Items are attached through list 0. Because the objects are shared, the other four
            // lists see the same items.
            for (TodoCeilingRashet rashet : listCeilingRasxet) {
                // Позиция может быть не привязана к потолку
                try {
                    if (listPolotnaDoc.get(i).getCeilId().equals(rashet.getId())) {
                        TodoNam nam = new TodoNam(listPolotnaDoc.get(i).getName(), listPolotnaDoc.get(i).getProdaga(),
                                listPolotnaDoc.get(i).getSebestoimost(), listPolotnaDoc.get(i).getZp_montagnik(),
                                listPolotnaDoc.get(i).getColishestvo(), listPolotnaDoc.get(i).getEdenica_izmereniy(),
                                rashet.getTodoNamList().size() + 1, rashet.getId());
                        rashet.getTodoNamList().add(nam);
                    }
                } catch (Exception e) {}
            }
        }

        // Сортируем доп. услуги по названию
        try {
            // Case-insensitive sort by name. A null name throws and the catch keeps the current
            // order.
            Collections.sort(newDop, new Comparator<TodoNam>() {
                @Override
                public int compare(TodoNam t1, TodoNam t2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), t2.getName());
                }
            });

        } catch (Exception e) {
            System.out.println();
        }

        poz = 1;
        // Renumbers the sorted items and adds discount text to discounted names.
        for (TodoNam i : newDop) {
            i.setPoz(poz);
            poz++;
            if (i.getSalle() !=0) {
                String pom = "\n" + activity.getString(R.string.ushet_salle) + " " + String.valueOf((int) i.getSalle()) + "%";
                i.setName(i.getName() + pom);
            }
        }

        // The discount is taken as a share of sum plus discount. Example: getSumma 90000 and
        // getSalle 10000 give 10000 / 100000 = 0.1. A zero discount gives 0 without dividing.
        double salleProcent = todoObgect.getSalle() != 0
                ? todoObgect.getSalle() / (todoObgect.getSumma() + todoObgect.getSalle()) : 0;

        // Each breakdown is summed first, and its total rows are appended afterwards.
        for (int j = 0; j < listCeilingRasxet.size(); j++) {
            double itNomProd = 0;
            double itMat = 0;
            double itMont = 0;
            for (TodoNam t : listCeilingRasxet.get(j).getTodoNamList()) {
                itNomProd = itNomProd + (t.getProdaga() * t.getColishestvo());
                itMat = itMat + (t.getSebestoimost() * t.getColishestvo());
                itMont = itMont + (t.getZp_montagnik() * t.getColishestvo());
            }
            activity.getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("Notesmeta", "null");

            if (razdel.equals("cena")) {
                listCeilingRasxet.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itNomProd));
                // Example: itNomProd 20000 at 0.1 shows 2000 off and 18000 to pay.
                if (todoObgect.getSalle() != 0) {
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.salle) + ":", "summa",
                                    itNomProd * salleProcent));
                    listCeilingRasxet.get(j).getTodoNamList()
                            .add(new TodoNam(activity.getString(R.string.k_oplate) + ":", "summa",
                                    itNomProd - (itNomProd * salleProcent)));
                }
            }

            // Rows added through lists 4, 3 and 2 land in the shared breakdown objects, so every
            // returned list shows them.
            if (razdel.equals("mont")) {
                listCeilingRasxet5.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMont));
            }
            if (razdel.equals("mat")) {
                listCeilingRasxet4.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMat));
            }
            if (razdel.equals("seb")) {
                listCeilingRasxet3.get(j).getTodoNamList()
                        .add(new TodoNam(activity.getString(R.string.itogo), "summa", itMat + itMont));
            }
        }

        List <ArrayList<TodoCeilingRashet>> listNomenklatuDocAll = new ArrayList<>();
        listNomenklatuDocAll.add(listCeilingRasxet);
        listNomenklatuDocAll.add(listCeilingRasxet2);
        listNomenklatuDocAll.add(listCeilingRasxet3);
        listNomenklatuDocAll.add(listCeilingRasxet4);
        listNomenklatuDocAll.add(listCeilingRasxet5);

        // Index order follows the five adds above. Every entry lists the same breakdown objects.
        return listNomenklatuDocAll;
    }

}
