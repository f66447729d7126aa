package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.draw.RotateFigura;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoPoint;

/**
 * One instance serves a whole chain of dialogs, so the fields below keep their values from one
 * shape dialog to the next.
 */
class ShapeTypeListener implements DialogInterface.OnClickListener {
    /**
     * Title text for the size dialog, set from the shape type and changed by the checkbox between
     * the round and oval captions.
     */
    String name;
    final CeilingActivity activity;
    final Intent intent;
    /**
     * ov is true once the oval checkbox is ticked; rad is true while the switch asks for radii
     * instead of diameters, and it also picks the starting hints of the next oval dialog.
     */
    boolean ov, rad;
    /**
     * Triangle sides in centimetres, read in the save handler and used for area, perimeter and
     * vertex angles.
     */
    int abR, bcR, acR;
    /**
     * Rectangle sides in centimetres. If a field is left empty, its field keeps an earlier value
     * (0 on first use) or copies the other side.
     */
    int abS, bcS;
    double ploshad, perimetr;

    ShapeTypeListener(CeilingActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * Stores the chosen type first, because dialogPrumougoln reads it back through getTip to lay
     * out its fields. show() returns without waiting, so the save at the end runs with only the
     * new type, before any sizes exist.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the index of the chosen shape in the list
        switch (i) {
            case 0:
                activity.todoCeiling.setTip("овал");
                dialogPrumougoln();
                break;
            case 1:
                activity.todoCeiling.setTip("треугольный");
                dialogPrumougoln();
                break;
            case 2:
                activity.todoCeiling.setTip("прямоугольный");
                dialogPrumougoln();
                break;
            // The polygon choice asks for no sizes here; the "go" extra goes to the started screen
            // along with the type.
            case 3:
                activity.todoCeiling.setTip("многоугольный");
                intent.putExtra("go", "go");
                activity.startActivity(intent);
                break;
        }
        activity.save();
    }

    /**
     * Builds the size dialog for the current type. Only the branch whose type matches changes the
     * layout; the fields it hides stay empty and are never read for that shape.
     */
    private void dialogPrumougoln() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.row_dialog, null);
        EditText one = ((TextInputLayout) view.findViewById(R.id.one)).getEditText();
        ImageView view1 = view.findViewById(R.id.image);
        TextInputLayout twu = view.findViewById(R.id.twu);
        EditText two = twu.getEditText();
        TextInputLayout fri = view.findViewById(R.id.fri);
        EditText three = fri.getEditText();
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        Switch aSwitch = view.findViewById(R.id.checkR);
        // Rectangle: two sides, with no checkbox and no third field.
        if (Objects.equals(activity.todoCeiling.getTip(), "прямоугольный")) {
            checkBox.setVisibility(View.GONE);
            fri.setVisibility(View.GONE);
            one.setHint(activity.getString(R.string.ab_sm));
            two.setHint(activity.getString(R.string.bc_sm));
            name = "Прямоугольный потолок";
            view1.setImageDrawable(activity.getDrawable(R.drawable.rectang));
        }

        // Triangle: three sides, and the checkbox marks the triangle as equilateral.
        if (Objects.equals(activity.todoCeiling.getTip(), "треугольный")) {
            checkBox.setText(activity.getString(R.string.ravnostoronni));
            one.setHint(activity.getString(R.string.ab_sm));
            two.setHint(activity.getString(R.string.bc_sm));
            three.setHint(activity.getString(R.string.ac_sm));
            name = "Треугольный потолок";
            view1.setImageDrawable(activity.getDrawable(R.drawable.treug));
        }
        // Round ceiling: one size field at first, with hints chosen from the rad state left by the
        // previous dialog.
        if (Objects.equals(activity.todoCeiling.getTip(), activity.getString(R.string.ovall))) {
            checkBox.setText(activity.getString(R.string.oval));
            aSwitch.setVisibility(View.VISIBLE);
            if (!rad) {
                one.setHint("d,cm");
                two.setHint("d2,cm");
            } else {
                one.setHint("r,cm");
                two.setHint("r2,cm");
            }
            twu.setVisibility(View.GONE);
            fri.setVisibility(View.GONE);
            name = "Круглый потолок";
            view1.setImageDrawable(activity.getDrawable(R.drawable.civ));
        }
        // Swaps hints and picture between radius and diameter input. The picture also depends on
        // ov, so a round or an oval outline is kept.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean shechet) {
                if (shechet) {
                    if (!ov) {
                        view1.setImageDrawable(activity.getDrawable(R.drawable.cir));
                    } else {
                        view1.setImageDrawable(activity.getDrawable(R.drawable.cirov));
                    }
                    rad = true;
                    one.setHint("r,cm");
                    two.setHint("r2,cm");
                    aSwitch.setText(activity.getString(R.string.radius));
                } else {
                    one.setHint("d,cm");
                    two.setHint("d2,cm");
                    if (!ov) {
                        view1.setImageDrawable(activity.getDrawable(R.drawable.civ));
                    } else {
                        view1.setImageDrawable(activity.getDrawable(R.drawable.civov));
                    }
                    rad = false;
                    aSwitch.setText(activity.getString(R.string.diametr_sm));
                }
            }
        });
        // For the oval type, the checkbox reveals the second size and turns the circle into an
        // oval. For the triangle type, it hides the two other sides because an equilateral
        // triangle needs only one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (Objects.equals(activity.todoCeiling.getTip(), activity.getString(R.string.ovall))) {
                        twu.setVisibility(View.VISIBLE);
                        name = "Овальный потолок";
                        if (!rad) {
                            view1.setImageDrawable(activity.getDrawable(R.drawable.civov));
                        } else {
                            view1.setImageDrawable(activity.getDrawable(R.drawable.cirov));
                        }
                        ov = true;
                    }
                    if (Objects.equals(activity.todoCeiling.getTip(), "треугольный")) {
                        two.setVisibility(View.GONE);
                        three.setVisibility(View.GONE);
                        view1.setImageDrawable(activity.getDrawable(R.drawable.treugpr));

                    }
                } else {
                    if (Objects.equals(activity.todoCeiling.getTip(), activity.getString(R.string.ovall))) {
                        twu.setVisibility(View.GONE);
                        name = "Круглый потолок";
                        if (!rad) {
                            view1.setImageDrawable(activity.getDrawable(R.drawable.civ));
                        } else {
                            view1.setImageDrawable(activity.getDrawable(R.drawable.cir));
                        }
                        ov = false;
                    }
                    if (Objects.equals(activity.todoCeiling.getTip(), "треугольный")) {
                        two.setVisibility(View.VISIBLE);
                        three.setVisibility(View.VISIBLE);
                        view1.setImageDrawable(activity.getDrawable(R.drawable.treug));
                    }

                }
            }
        });

        builder.setView(view);
        // The title is read once here, so later changes of name by the checkbox do not reach the
        // open dialog.
        builder.setTitle(name);
        // Computes the shape for the current type and then runs the common material step. Any
        // field with text must hold digits, as parseInt and parseDouble throw on anything else.
        builder.setPositiveButton(activity.getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Objects.equals(activity.todoCeiling.getTip(), "прямоугольный")) {
                    // Example: AB 300 and BC 400 give area 120000/10000 = 12.0 and perimeter
                    // (300+400)*2/100 = 14.0. A blank BC makes a square of side AB.
                    if (one.getText().toString().length() > 0 || two.getText().toString().length() > 0) {
                        if (one.getText().toString().length() != 0) {
                            abS = Integer.parseInt(one.getText().toString());
                        }
                        if (two.getText().toString().length() != 0) {
                            bcS = Integer.parseInt(two.getText().toString());
                        } else {
                            bcS = abS;
                        }
                        ploshad = (double) (abS * bcS) / 10000;
                        perimetr = (double) (abS + bcS) * 2 / 100;
                        List<TodoDiagonal> todoShtrihList = new ArrayList<>();
                        String id = UUID.randomUUID().toString();
                        // The single diagonal AC joins points 1 and 3. For 300 by 400 it is
                        // sqrt(90000+160000) = 500.
                        todoShtrihList.add(new TodoDiagonal("AC", id, 1, 3, Math.sqrt(abS * abS + bcS * bcS)));
                        activity.todoCeiling.setTodoDiagonalList(todoShtrihList);
                        ArrayList<TodoPoint> todoPointList = new ArrayList<>();
                        // Corners start at (100,100) and go round A, B, C, D. Each corner holds
                        // the length of the side leaving it and a 90 degree angle.
                        todoPointList.add(new TodoPoint(100, 100, "A", "AB", 1, abS, (double) 90));
                        todoPointList.add(new TodoPoint(100, 100 - abS, "B", "BC", 2, bcS, (double) 90));
                        todoPointList.add(new TodoPoint(100 + bcS, 100 - abS, "C", "CD", 3, abS, (double) 90));
                        todoPointList.add(new TodoPoint(100 + bcS, 100, "D", "AD", 4, bcS, (double) 90));
                        activity.todoCeiling.setSherteg(true);
                        activity.todoCeiling.setTodoPointList(todoPointList);
                        activity.todoCeiling.setP(perimetr);
                        activity.todoCeiling.setS(ploshad);
                        activity.todoCeiling.setSh(3);

                    }
                }
                // Triangle: the outer and inner length checks below test the same field, so the
                // "Не построен." branch is only reached when the first check passes and the second
                // fails.
                if (Objects.equals(activity.todoCeiling.getTip(), "треугольный")) {
                    if (one.getText().length() > 0) {

                        if (one.getText().length() != 0) {
                            if (!checkBox.isChecked()) {
                                if (one.getText().length() != 0) {
                                    abR = Integer.parseInt(one.getText().toString());
                                }
                                if (two.getText().length() != 0) {
                                    bcR = Integer.parseInt(two.getText().toString());
                                } else {
                                    bcR = abR;
                                }
                                if (three.getText().length() != 0) {
                                    acR = Integer.parseInt(three.getText().toString());
                                } else {
                                    acR = abR;
                                }
                                if (!checkBox.isChecked()) {
                                    // This is the strict triangle inequality. Flat or impossible
                                    // sides show a message and nothing more is stored.
                                    if (abR < (bcR + acR) && bcR < (abR + acR) && acR < (abR + bcR)) {
                                        perimetr = (double) (abR + bcR + acR) / 100;
                                        ploshad = getArea(abR, bcR, acR) / 10000;
                                    } else {
                                        Toast.makeText(activity, activity.getString(R.string.introduced), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }


                            } else {
                                // Equilateral: one side stands for all three, and there is no
                                // inequality check because equal positive sides always form a
                                // triangle.
                                abR = Integer.parseInt(one.getText().toString());
                                bcR = abR;
                                acR = abR;
                                ploshad = getArea(abR, bcR, acR) / 10000;
                                perimetr = (double) (abR + bcR + acR) / 100;
                            }
                            //Todo Проверка точности расчетов
                            List<TodoPoint> todoPointList = new ArrayList<>();
                            // Law of cosines for the angles at B and A. Example: 300, 400 and 500
                            // give beta = acos(0/240000) = 90 and alfa = acos(180000/300000) ≈
                            // 53.13, which leaves about 36.87 for C; Heron gives area 60000/10000
                            // = 6.0.
                            double beta = (Math.toDegrees(Math.acos(((Math.pow(abR, 2) + Math.pow(bcR, 2)) - Math.pow(acR, 2)) / (2 * abR * bcR))));
                            double alfa = (Math.toDegrees(Math.acos(((Math.pow(abR, 2) + Math.pow(acR, 2)) - Math.pow(bcR, 2)) / (2 * abR * acR))));
                            todoPointList.add(new TodoPoint(0, 0, "A", "AB", 1, abR, alfa));
                            todoPointList.add(new TodoPoint(0, 0, "B", "BC", 2, bcR, beta));
                            todoPointList.add(new TodoPoint(0, 0, "C", "AC", 3, acR, 180 - (alfa + beta)));
                            activity.todoCeiling.setSherteg(true);
                            activity.todoCeiling.setSh(2);
                            activity.todoCeiling.setTodoPointList(todoPointList);
                            activity.todoCeiling.setP(perimetr);
                            activity.todoCeiling.setS(ploshad);
                            RotateFigura rotateFigura = new RotateFigura();
                            activity.todoCeiling.setTodoPointList(rotateFigura.newRotateNewPoint(todoPointList));
                        } else {
                            Toast.makeText(activity, "Не построен.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Round or oval ceiling. Sizes become half-axes in one1 and two2: diameters are
                // halved, and radii are used as they are.
                if (Objects.equals(activity.todoCeiling.getTip(), activity.getString(R.string.ovall))) {
                    if (one.getText().length() > 0) {
                        double one1, two2;
                        if (!rad) {
                            one1 = Double.parseDouble(one.getText().toString()) / 2;
                        } else {
                            one1 = Double.parseDouble(one.getText().toString());
                        }

                        aSwitch.setVisibility(View.VISIBLE);
                        // An empty or identical second size makes a circle. Diameter 200 gives
                        // one1 = 100, area 100*100*3.14/10000 = 3.14 and perimeter 6.28*100/100 =
                        // 6.28.
                        if (two.getText().toString().length() == 0 || Objects.equals(two.getText().toString(), one.getText().toString())) {
                            two2 = one1;
                            ploshad = (one1 * one1 * 3.14) / 10000;
                            perimetr = (6.28 * one1) / 100;
                        } else {
                            if (!rad) {
                                two2 = Double.parseDouble(two.getText().toString()) / 2;
                            } else {
                                two2 = Double.parseDouble(two.getText().toString());
                            }
                            // The ellipse perimeter uses 3.14*(a+b). Diameters 200 and 100 give a
                            // = 100 and b = 50, area 1.57 and perimeter 4.71.
                            ploshad = (one1 * two2 * 3.14) / 10000;
                            perimetr = ((one1 + two2) * 3.14) / 100;
                        }
                        ArrayList<TodoPoint> todoPointList = new ArrayList<>();
                        // The first point holds the full first size and the arc length. The second
                        // point sits one1 and two2 away from it and holds the full second size.
                        TodoPoint todoPoint = new TodoPoint();
                        todoPoint.setX(10);
                        todoPoint.setY(10);
                        todoPoint.setRazmer(one1 * 2);
                        todoPoint.setRazmerDuga(perimetr);
                        todoPointList.add(todoPoint);
                        TodoPoint todoPoint2 = new TodoPoint();
                        todoPoint2.setX((float) (10 + one1));
                        todoPoint2.setY((float) (10 + two2));
                        todoPoint2.setRazmer(two2 * 2);
                        todoPointList.add(todoPoint2);
                        activity.todoCeiling.setP(perimetr);
                        activity.todoCeiling.setS(ploshad);
                        activity.todoCeiling.setTodoPointList(todoPointList);
                        activity.todoCeiling.setSherteg(true);
                    }
                }


                // The common step runs only when the first field has text. A rectangle with only
                // BC filled still has its sizes stored but ends with the cancel toast.
                if (one.getText().length() > 0) {
                    double colish = activity.todoCeiling.getP();
                    if (activity.okrugBag != 0) {
                        colish = Math.ceil(activity.todoCeiling.getP() / activity.okrugBag) * activity.okrugBag;
                    }
                    double colishPlint = activity.todoCeiling.getP();
                    if (activity.okrugPlint != 0) {
                        colishPlint = Math.ceil(activity.todoCeiling.getP() / activity.okrugPlint) * activity.okrugPlint;
                    }
                    // A quantity is written only when a baget or plintus is chosen, meaning not
                    // null and not the "without" string.
                    if (!Objects.equals(activity.todoCeiling.getBaget(), activity.getString(R.string.bez_bagget)) && activity.todoCeiling.getBaget() != null) {
                        activity.mNomenklatura.child("baget").child("colishestvo").setValue(colish);
                    }
                    if (!Objects.equals(activity.todoCeiling.getZaglushka(), activity.getString(R.string.bez_plinth)) && activity.todoCeiling.getZaglushka() != null) {
                        activity.mNomenklatura.child("plintus").child("colishestvo").setValue(colishPlint);
                    }
                    // Materials are recalculated after the quantities are written and before save,
                    // and save runs before the next screen starts.
                    activity.rashetMAterial();
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    activity.save();
                    // The nomenclature list is attached only when it is not empty.
                    if (activity.listD.size() != 0) {
                        intent.putExtra("listNamenklatura", activity.listD);
                    }
                    activity.startActivity(intent);
                } else
                    Toast.makeText(activity, activity.getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }

        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                builder.create();
            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Heron's formula on the half perimeter, giving the area in square centimetres. The callers
     * divide by 10000 to get square metres.
     */
    final double getArea(int a, int b, int c) {
        double halfp = (a + b + c) / 2.0;
        return Math.sqrt((halfp - a) * halfp * (halfp - b) * (halfp - c));
    }
}
