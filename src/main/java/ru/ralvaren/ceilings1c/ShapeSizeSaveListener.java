package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.draw.RotateFigura;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

class ShapeSizeSaveListener implements DialogInterface.OnClickListener {
    final ShapeTypeListenerNew outer;
    final EditText AB;
    final EditText BC;
    final CheckBox check;
    final EditText AC;
    final Switch aSwitch;
    final View convert;

    ShapeSizeSaveListener(ShapeTypeListenerNew outer, EditText AB, EditText BC, CheckBox check, EditText AC, Switch aSwitch, View convert) {
        this.outer = outer;
        this.AB = AB;
        this.BC = BC;
        this.check = check;
        this.AC = AC;
        this.aSwitch = aSwitch;
        this.convert = convert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // adres collects the journal suffix from the address, room and colour name, each added
        // only when present; with no address it starts as a bare separator.
        String adres;
        if (outer.activity.todoCeiling.getAdres() != null) {
            adres = ", " + outer.activity.getString(R.string.adres) + ": " + outer.activity.todoCeiling.getAdres();
        } else {
            adres = ", ";
        }

        if (outer.activity.todoCeiling.getPomeshenie() != null) {
            adres = adres + outer.activity.todoCeiling.getPomeshenie();
        }

        if (outer.activity.todoCeiling.getTodoColor() != null && outer.activity.todoCeiling.getTodoColor().getName() != null) {
            adres = adres + ", " + outer.activity.todoCeiling.getTodoColor().getName();
        }

        // Runs if either side was typed. A blank BC makes a square of side AB, while a blank AB
        // leaves abS at whatever the outer listener already held. parseInt throws
        // NumberFormatException on text that is not a whole number.
        if (Objects.equals(outer.activity.todoCeiling.getTip(), "прямоугольный") && (AB.getText().toString().length() > 0 || BC.getText().toString().length() > 0)) {
            if (AB.getText().toString().length() != 0) {
                outer.abS = Integer.parseInt(AB.getText().toString());
            }

            if (BC.getText().toString().length() != 0) {
                outer.bcS = Integer.parseInt(BC.getText().toString());
            } else {
                outer.bcS = outer.abS;
            }

            // Sides are in cm: for 300 by 400, area = 120000 / 10000 = 12.0 m² and perimeter =
            // 1400 / 100 = 14.0 m.
            outer.ploshad = (outer.abS * outer.bcS) / 10000.0D;
            outer.perimetr = ((outer.abS + outer.bcS) * 2) / 100.0D;
            List<TodoDiagonal> todoDiagonalList = new ArrayList<>();
            UUID uuid2 = UUID.randomUUID();
            // Diagonal AC joins points 1 and 3; for 300 by 400 it is sqrt(90000 + 160000) = 500
            // cm.
            todoDiagonalList.add(new TodoDiagonal("AC", uuid2.toString(), 1, 3, Math.sqrt(outer.abS * outer.abS + outer.bcS * outer.bcS)));
            outer.activity.todoCeiling.setTodoDiagonalList(todoDiagonalList);
            ArrayList<TodoPoint> todoPointList = new ArrayList<>();
            // A sits at (100, 100), B is abS above it, C is bcS to the right of B, and D is below
            // C. Each point carries the length of its outgoing side and a 90 degree angle.
            todoPointList.add(new TodoPoint(100.0F, 100.0F, "A", "AB", 1, outer.abS, 90.0D));
            todoPointList.add(new TodoPoint(100.0F, 100 - outer.abS, "B", "BC", 2, outer.bcS, 90.0D));
            todoPointList.add(new TodoPoint(outer.bcS + 100, 100 - outer.abS, "C", "CD", 3, outer.abS, 90.0D));
            todoPointList.add(new TodoPoint(outer.bcS + 100, 100.0F, "D", "AD", 4, outer.bcS, 90.0D));
            outer.activity.todoCeiling.setSherteg(true);
            outer.activity.todoCeiling.setTodoPointList(todoPointList);
            // Rounding to two decimals happens only after the points are built, and the stored P
            // and S are the rounded values.
            outer.perimetr = Math.round(outer.perimetr * 100.0D) / 100.0D;
            outer.ploshad = Math.round(outer.ploshad * 100.0D) / 100.0D;
            outer.activity.todoCeiling.setP(outer.perimetr);
            outer.activity.todoCeiling.setS(outer.ploshad);
            outer.activity.todoCeiling.setSh(3);
            // A zero area is still stored but is not written to the journal.
            if (outer.ploshad != 0.0D) {
                adres = adres + ", S=" + outer.ploshad + ", P=" + outer.perimetr + " ";
                outer.activity.vJurnal(outer.activity.getString(R.string.ceiling_rashitan) + adres);
            }
        }

        // Needs AB. With the check box off, each blank side defaults to AB, so typing only AB also
        // gives an equilateral triangle.
        if (Objects.equals(outer.activity.todoCeiling.getTip(), "треугольный") && AB.getText().length() > 0) {
            if (AB.getText().length() != 0) {
                if (!check.isChecked()) {
                    if (AB.getText().length() != 0) {
                        outer.abR = Integer.parseInt(AB.getText().toString());
                    }

                    if (BC.getText().length() != 0) {
                        outer.bcR = Integer.parseInt(BC.getText().toString());
                    } else {
                        outer.bcR = outer.abR;
                    }

                    if (AC.getText().length() != 0) {
                        outer.acR = Integer.parseInt(AC.getText().toString());
                    } else {
                        outer.acR = outer.abR;
                    }

                    // The triangle inequality is strict: 100, 200, 300 fails because 300 is not
                    // less than 100 + 200. The toast then shows, and return leaves onClick before
                    // anything is saved, started or the keyboard hidden.
                    if (!check.isChecked() && outer.abR < outer.bcR + outer.acR && outer.bcR < outer.abR + outer.acR && outer.acR < outer.abR + outer.bcR) {
                        outer.perimetr = (outer.abR + outer.bcR + outer.acR) / 100.0D;
                        outer.ploshad = outer.getArea(outer.abR, outer.bcR, outer.acR) / 10000.0D;
                    } else {
                        Toast.makeText(outer.activity, outer.activity.getString(R.string.introduced), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // A checked box means equilateral: AB is used for all three sides, since
                    // ShapeVariantCheckListener hides the BC and AC fields.
                    outer.abR = Integer.parseInt(AB.getText().toString());
                    outer.bcR = outer.abR;
                    outer.acR = outer.abR;
                    outer.ploshad = outer.getArea(outer.abR, outer.bcR, outer.acR) / 10000.0D;
                    outer.perimetr = (outer.abR + outer.bcR + outer.acR) / 100.0D;
                }

                List<TodoPoint> point = new ArrayList<>();
                // Angles at B and A by the law of cosines
                double angleB = Math.toDegrees(Math.acos((Math.pow(outer.abR, 2.0D) + Math.pow(outer.bcR, 2.0D) - Math.pow(outer.acR, 2.0D)) / (outer.abR * 2 * outer.bcR)));
                double angleA = Math.toDegrees(Math.acos((Math.pow(outer.abR, 2.0D) + Math.pow(outer.acR, 2.0D) - Math.pow(outer.bcR, 2.0D)) / (outer.abR * 2 * outer.acR)));
                // For sides 300, 400, 500: angleB = acos(0) = 90°, angleA = acos(180000 / 300000)
                // ≈ 53.13°, so C gets 180 - 143.13 = 36.87°. Coordinates stay at zero here.
                point.add(new TodoPoint(0.0F, 0.0F, "A", "AB", 1, outer.abR, angleA));
                point.add(new TodoPoint(0.0F, 0.0F, "B", "BC", 2, outer.bcR, angleB));
                point.add(new TodoPoint(0.0F, 0.0F, "C", "AC", 3, outer.acR, 180.0D - (angleB + angleA)));
                outer.activity.todoCeiling.setSherteg(true);
                outer.activity.todoCeiling.setSh(2);
                outer.activity.todoCeiling.setTodoPointList(point);
                outer.perimetr = Math.round(outer.perimetr * 100.0D) / 100.0D;
                outer.ploshad = Math.round(outer.ploshad * 100.0D) / 100.0D;
                outer.activity.todoCeiling.setP(outer.perimetr);
                outer.activity.todoCeiling.setS(outer.ploshad);
                final RotateFigura rotateFigura = new RotateFigura();
                // The list returned by newRotateNewPoint replaces the unrotated one set just
                // above, so the rotated points are what is stored.
                outer.activity.todoCeiling.setTodoPointList(rotateFigura.newRotateNewPoint(point));
                if (outer.ploshad != 0.0D) {
                    adres = adres + ", S=" + outer.ploshad + ", P=" + outer.perimetr + " ";
                    outer.activity.vJurnal(outer.activity.getString(R.string.ceiling_rashitan) + adres);
                }
            } else {
                Toast.makeText(outer.activity, "Не построен.", Toast.LENGTH_SHORT).show();
            }
        }

        if (Objects.equals(outer.activity.todoCeiling.getTip(), "овал") && AB.getText().length() > 0) {
            // Input is a diameter unless the radius switch is on
            double radius1;
            if (!outer.rad) {
                radius1 = Double.parseDouble(AB.getText().toString()) / 2.0D;
            } else {
                radius1 = Double.parseDouble(AB.getText().toString());
            }

            aSwitch.setVisibility(View.VISIBLE);
            double radius2;
            if (BC.getText().toString().length() != 0) {
                if (!outer.rad) {
                    radius2 = Double.parseDouble(BC.getText().toString()) / 2.0D;
                } else {
                    radius2 = Double.parseDouble(BC.getText().toString());
                }
            } else {
                // A blank BC gives a circle with both radii equal.
                radius2 = radius1;
            }

            // Pi is taken as 3.14, and (r1 + r2) * 3.14 equals 2 * 3.14 * r for a circle. Diameter
            // 200 with rad off gives r = 100, S = 31400 / 10000 = 3.14 m² and P = 628 / 100 = 6.28
            // m.
            outer.ploshad = radius1 * radius2 * 3.14D / 10000.0D;
            outer.perimetr = (radius1 + radius2) * 3.14D / 100.0D;
            ArrayList<TodoPoint> todoPointList1 = new ArrayList<>();
            // The first point stores the first diameter and the still unrounded perimeter as its
            // arc size. The second point sits r1 and r2 away from it and stores the second
            // diameter.
            TodoPoint todoPoint = new TodoPoint();
            todoPoint.setX(10.0F);
            todoPoint.setY(10.0F);
            todoPoint.setRazmer(radius1 * 2.0D);
            todoPoint.setRazmerDuga(outer.perimetr);
            todoPointList1.add(todoPoint);
            TodoPoint todoPoint2 = new TodoPoint();
            todoPoint2.setX((float) (10.0D + radius1));
            todoPoint2.setY((float) (10.0D + radius2));
            todoPoint2.setRazmer(radius2 * 2.0D);
            todoPointList1.add(todoPoint2);
            outer.perimetr = Math.round(outer.perimetr * 100.0D) / 100.0D;
            outer.ploshad = Math.round(outer.ploshad * 100.0D) / 100.0D;
            outer.activity.todoCeiling.setP(outer.perimetr);
            outer.activity.todoCeiling.setS(outer.ploshad);
            outer.activity.todoCeiling.setTodoPointList(todoPointList1);
            outer.activity.todoCeiling.setSherteg(true);
            if (outer.ploshad != 0.0D) {
                String journalText = adres + ", S=" + outer.ploshad + ", P=" + outer.perimetr + " ";
                outer.activity.vJurnal(outer.activity.getString(R.string.ceiling_rashitan) + journalText);
            }
        }

        if (AB.getText().length() > 0) {
            // Round the perimeter up to whole lengths of baguette and plinth
            double bagetLength = outer.activity.todoCeiling.getP();
            if (outer.activity.okrugBag != 0.0D) {
                // Rounds up to a whole multiple: P = 6.28 with okrugBag 0.5 gives ceil(12.56) *
                // 0.5 = 6.5. A step of zero leaves P unrounded.
                bagetLength = Math.ceil(outer.activity.todoCeiling.getP() / outer.activity.okrugBag) * outer.activity.okrugBag;
            }

            double plintLength = outer.activity.todoCeiling.getP();
            if (outer.activity.okrugPlint != 0.0D) {
                plintLength = Math.ceil(outer.activity.todoCeiling.getP() / outer.activity.okrugPlint) * outer.activity.okrugPlint;
            }

            // A quantity is written only when an item is chosen, that is, the value is not null
            // and not the R.string.bez_bagget or R.string.bez_plinth text.
            if (!Objects.equals(outer.activity.todoCeiling.getBaget(), outer.activity.getString(R.string.bez_bagget)) && outer.activity.todoCeiling.getBaget() != null) {
                outer.activity.mNomenklatura.child("baget").child("colishestvo").setValue(bagetLength);
            }

            if (!Objects.equals(outer.activity.todoCeiling.getZaglushka(), outer.activity.getString(R.string.bez_plinth)) && outer.activity.todoCeiling.getZaglushka() != null) {
                outer.activity.mNomenklatura.child("plintus").child("colishestvo").setValue(plintLength);
            }

            // The quantities are written before rashetMAterial and save are called, and both calls
            // run before outer.intent is started.
            outer.activity.rashetMAterial();
            outer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            outer.activity.save();
            // listD is attached only when non-empty; otherwise the started activity gets no
            // listNamenklatura extra.
            if (outer.activity.listD.size() != 0) {
                outer.intent.putExtra("listNamenklatura", outer.activity.listD);
            }

            outer.activity.startActivity(outer.intent);
        } else {
            Toast.makeText(outer.activity, outer.activity.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
        }

        // Reached on both the saved and the empty-AB paths, but not after the triangle rejection
        // return.
        InputMethodManager inputMethodManager = (InputMethodManager) outer.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(convert.getWindowToken(), 0);
    }
}
