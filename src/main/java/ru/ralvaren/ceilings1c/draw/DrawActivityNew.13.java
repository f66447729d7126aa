package ru.ralvaren.ceilings1c.draw;
import android.media.SoundPool;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DatabaseReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
import ru.ralvaren.ceilings1c.todo.TodoSvetLine;

public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {


    private static DatabaseReference mCeiling;
    private AdapterVodRecycler adapterVod;
    List<TodoPoint> listP = new ArrayList<>();
    List<TodoDiagonal> list = new ArrayList<>();
    private String status;
    private FragmentSvetLine fragmentSvetLine;
    private TodoPoint todoPoint;
    private VodDiagonalFragment vodDiagonalFragment;
    private VodStoronFragment vodStoronFragment;
    private AdapterVodDiagonalRecycler adapterVodDiagonal;
    private AdapterSvetLineRecycler adapterSvetLineRecycler;
    private SoundPool sp;
    private int soundIdShot;

    AlertDialog dialog;

    FragmentVvod fragmentVvod;

    TodoCeilings todoCeiling;
    int vodStorona;
    double storonaDouble;
    TextView textStorona;

    TextView sT;
    DrawViewNew drawView;


    private void rashetUglov(EditText editTextDlina, EditText editTextL1, EditText editTextL2) {


        // The base side is the point at index getvO(). Its size is truncated to whole units for
        // the triangle checks.
        int razmerOsnovnoi = (int) todoCeiling.getTodoPointList().get(todoCeiling.getvO()).getRazmer();


        int l1 = Integer.parseInt(editTextL1.getText().toString());
        int l2 = 0;
        // An empty second length counts as 0. An empty first length or an empty triangle length
        // makes parseInt throw.
        if (editTextL2.getText().toString().length() != 0) {
            l2 = Integer.parseInt(editTextL2.getText().toString());
        }
        int dlinatreugolnika = Integer.parseInt(editTextDlina.getText().toString());


        int razmerVirez = 0;
        if (todoCeiling.getTodoListVirez().size() != 0) {
            // The cutout side is the first point of the first cutout. It stays 0 when there are no
            // cutouts.
            razmerVirez = (int) todoCeiling.getTodoListVirez().get(0).getListPointVirez().get(0).getRazmer();

        }


        // The oval cutout uses one triangle built from base, dlina and l1. Every other cutout type
        // uses two triangles.
        if (!Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {

            // стороны должны образовывать треугольники, углы считаются по теореме косинусов
            if (razmerOsnovnoi + l1 > l2 && razmerOsnovnoi + l2 > l1 && l1 + l2 > razmerOsnovnoi && dlinatreugolnika + razmerVirez > l1 && dlinatreugolnika + l1 > razmerVirez && l1 + razmerVirez > dlinatreugolnika
                    || razmerOsnovnoi + l1 > l2 && razmerOsnovnoi + l2 > l1 && l1 + l2 > razmerOsnovnoi && dlinatreugolnika + razmerVirez == l1 && dlinatreugolnika + l1 > razmerVirez && l1 + razmerVirez > dlinatreugolnika) {
                // Law of cosines for the angle between the base and l1, opposite l2. For example,
                // base 3, l1 4, l2 5 gives (9 + 16 - 25) / 24 = 0, so acos is π/2. Math.pow makes
                // the numerator a double, so the int denominator does not cause integer division.
                double ugol1 = Math.acos((Math.pow(razmerOsnovnoi, 2) + Math.pow(l1, 2) - Math.pow(l2, 2)) / (2 * razmerOsnovnoi * l1));

                double ugol2 = 0;

                // When dlina + cutout equals l1 the triangle is flat, so ugol2 stays 0 instead of
                // going through acos.
                if (dlinatreugolnika + razmerVirez != l1) {
                    ugol2 = Math.acos((Math.pow(l1, 2) + Math.pow(dlinatreugolnika, 2) - Math.pow(razmerVirez, 2)) / (2 * dlinatreugolnika * l1));
                }


                // acos returns NaN when rounding pushes its argument outside [-1, 1]. Either NaN
                // angle stops the drawing.
                if (Objects.equals(String.valueOf(ugol1), "NaN") || Objects.equals(String.valueOf(ugol2), "NaN"))
                    Toast.makeText(this, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
                else
                    drawView.uglivirez(ugol1, ugol2);
            } else {
                Toast.makeText(this, "Проверьте размеры.", Toast.LENGTH_SHORT).show();
            }

        } else {
            // If the oval triangle check fails, nothing happens and no message is shown.
            if (razmerOsnovnoi + dlinatreugolnika > l1 && razmerOsnovnoi + l1 > dlinatreugolnika && l1 + dlinatreugolnika > razmerOsnovnoi) {
                double ugol1 = Math.acos((Math.pow(razmerOsnovnoi, 2) + Math.pow(dlinatreugolnika, 2) - Math.pow(l1, 2)) / (2 * razmerOsnovnoi * dlinatreugolnika));

                // -1 marks that there is no second angle in the oval case.
                drawView.uglivirez(ugol1, -1);

            }


        }


    }


    @Override
    public void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonScall, TextView radioButtonMove) {

        // The list is created before the adapter is built, so the adapter never receives null.
        if (drawView.todoCeilings.getTodoSvetLines() == null) {
            ArrayList<TodoSvetLine> todoSvetLineArrayList = new ArrayList<>();
            drawView.todoCeilings.setTodoSvetLines(todoSvetLineArrayList);
        }

        adapterSvetLineRecycler = new AdapterSvetLineRecycler(drawView.todoCeilings.getTodoSvetLines(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterSvetLineRecycler);
        adapterSvetLineRecycler.setClickListener(this);

        radioButtonScall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentSvetLine != null) {
                    getFragmentManager().beginTransaction().remove(fragmentSvetLine).commit();
                }
            }
        });

        radioButtonMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DrawActivityNew.this, "Разделим на полотна", Toast.LENGTH_SHORT).show();
                obnovlenie();
            }
        });

        scalleMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSvetLine();

            }
        });

    }

    /**
     * The card listeners read the dialog field when clicked. By then show() has assigned it.
     */
    private void dialogSvetLine() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        final View rowList = getLayoutInflater().inflate(R.layout.row_svet_line_dialog, null);


        MaterialCardView one, two, three;


        one = rowList.findViewById(R.id.one);
        two = rowList.findViewById(R.id.two);
        three = rowList.findViewById(R.id.three);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        adb.setView(rowList);
        adb.create();
        dialog = adb.show();


    }


    @Override
    public void onFragmentInteractionDiagonal(ImageView scallePlus, ImageView scalleMinus, final RecyclerView recyclerView, LinearLayout linearLayout, TextView radioButtonStorona) {

        // If the adapter setup fails, the exception is ignored and the list stays empty. The
        // button listener below is still attached.
        try {
            adapterVodDiagonal = new AdapterVodDiagonalRecycler(drawView.todoCeilings.getTodoPointList(), drawView.todoCeilings.getTodoDiagonalList(), this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapterVodDiagonal);
            adapterVodDiagonal.setClickListener(this);
        } catch (Exception ignored) {

        }

        radioButtonStorona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodDiagonalFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodDiagonalFragment).commit();
                    // Clearing the reference makes a second tap skip the remove.
                    vodDiagonalFragment = null;
                }
            }
        });
    }

    @Override
    public void onFragmentInteractionVod(ImageView scallePlus, ImageView scalleMinus, RecyclerView recyclerView, TextView textStorona, final EditText editText, LinearLayout linearLayout, TextView radioButtonStorona, TextView radioButtonVvod) {

        adapterVod = new AdapterVodRecycler(drawView.todoCeilings.getTodoPointList(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterVod);
        adapterVod.setClickListener(this);

        radioButtonStorona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vodStoronFragment != null) {
                    getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                }
            }
        });

        // Two watchers update storonaDouble. This one reads the text during the change and the
        // later one reads it after the change. Empty text means 0.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() != 0) {
                    storonaDouble = Double.parseDouble(charSequence.toString());
                } else {
                    storonaDouble = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
        });

        this.textStorona = textStorona;
        // vodStorona indexes both the ceiling's point list and listP. An index missing from either
        // list only prints "error" and leaves the field empty.
        try {
            textStorona.setText(todoCeiling.getTodoPointList().get(vodStorona).getNameLines() + ":");
            todoPoint = listP.get(vodStorona);
            if (todoPoint.getRazmer() != 0) {
                // A size of 0 is treated as not entered, so the field stays blank.
                editText.setText(String.valueOf((int) todoPoint.getRazmer()));
            }
        } catch (Exception e) {
            System.out.println("error");
        }

        radioButtonVvod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button path also calls obnovlenie(). The keyboard Done path below does not.
                vvod();
                editText.setText("");
                adapterVod.notifyDataSetChanged();
                obnovlenie();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    storonaDouble = Double.parseDouble(editable.toString());
                } else {
                    storonaDouble = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    vvod();
                    editText.setText("");
                    adapterVod.notifyDataSetChanged();
                    // Returning true marks the Done action as handled.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClickDiagonalRecycler(TodoDiagonal todoDiagonal) {

        // Diagonals are matched by name, not by identity.
        boolean replaceElementRecycler = false;
        int position = 0;
        for (TodoDiagonal d : drawView.todoCeilings.getTodoDiagonalList()) {
            if (!d.getName().equals(todoDiagonal.getName())) {
                position++;
                continue;

            }
            // A non-zero size replaces the entry in place. A size of 0 deletes it.
            if (todoDiagonal.getRazmer() != 0) {
                drawView.todoCeilings.getTodoDiagonalList().set(position, todoDiagonal);
            } else {
                // Removing while iterating is safe only because the loop breaks right after the
                // removal.
                drawView.todoCeilings.getTodoDiagonalList().remove(d);
            }
            replaceElementRecycler = true;
            break;

        }
        // A name not in the list is appended as a new diagonal.
        if (!replaceElementRecycler) {
            drawView.todoCeilings.getTodoDiagonalList().add(todoDiagonal);
        }


        drawView.invalidate();
        obnovlenie();
        drawView.scalePoint();
        // The ceiling is written to the database only when status is not the montagnik string.
        // status must be set before this runs.
        if (!status.equals(getString(R.string.montagnik))) {
            mCeiling.setValue(drawView.todoCeilings);
        }
    }

    @Override
    public void onItemClickRecyclerDlina(CharSequence charSequence, int position) {
        TodoPoint todoPoint = adapterVod.getItem(position);


        // Empty text sets the size to 0.
        if ((charSequence.length()) > 0) {
            todoPoint.setRazmer(Double.parseDouble(charSequence.toString()));
        } else {
            todoPoint.setRazmer(0);
        }


        // The item is written back at the same position the adapter reported.
        drawView.todoCeilings.getTodoPointList().set(position, todoPoint);

        drawView.invalidate();

        drawView.scalePoint();

    }

    @Override
    public void onItemClickRecyclerDuga(CharSequence charSequence, int position) {

        TodoPoint todoPoint = adapterVod.getItem(position);
        // Empty text passes an arc of 0.
        if (charSequence.toString().length() > 0) {
            drawView.dugaVod(Double.parseDouble(charSequence.toString()), todoPoint, position);
        } else {
            drawView.dugaVod(0, todoPoint, position);
        }


    }

    /**
     * This only updates the model. The view is not invalidated here.
     */
    @Override
    public void onItemClickRecyclerCheck(boolean aBoolean, int position) {
        TodoPoint todoPoint = adapterVod.getItem(position);
        todoPoint.setVnutr(aBoolean);
        drawView.todoCeilings.getTodoPointList().set(position, todoPoint);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool1, int sampleId, int status) {
        System.out.println("onLoadComplete, sampleId = " + sampleId + ", status = " + status);
    }

    /**
     * Does nothing until the SoundPool exists.
     */
    public void sound() {
        if (sp != null) {
            // Nearly silent volume on both channels, priority 0, no loop, played at 1.5 times
            // normal speed.
            sp.play(soundIdShot, 0.01f, 0.01f, 0, 0, 1.5f);
        }


    }

    public void addRazdelClick(View view) {
        Toast.makeText(this, ".", Toast.LENGTH_SHORT).show();


    }

    /**
     * The initial text is blank for a size of 0. A whole number is shown without decimals, so
     * 250.0 becomes "250". Any other value gets one decimal with US grouping, so 1234.56 becomes
     * "1,234.6".
     */
    public void vvodDannnie(TodoDiagonal todoDiagonal) {

        // Exactly one of the last three arguments is non-null. Its position tells FragmentVvod
        // whether a diagonal, a side or a cutout side is being edited.
        fragmentVvod = FragmentVvod.newInstance(getString(R.string.diagonall) + " " + todoDiagonal.getName(), todoDiagonal.getRazmer() != 0 ? todoDiagonal.getRazmer() % 1 == 0 ? (String.valueOf((int) todoDiagonal.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoDiagonal.getRazmer()) : "", todoDiagonal, null, null);
        // replace() swaps out whatever input fragment is already in R.id.frame.
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    public void vvodStorona(TodoPoint todoPoint) {
        fragmentVvod = FragmentVvod.newInstance(getString(R.string.storona) + " " + todoPoint.getNameLines(), todoPoint.getRazmer() != 0 ? todoPoint.getRazmer() % 1 == 0 ? (String.valueOf((int) todoPoint.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoPoint.getRazmer()) : "", null, todoPoint, null);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    public void vvodStoronaVirez(TodoPoint todoPoint) {
        // Same as vvodStorona, but the point goes in the cutout slot.
        fragmentVvod = FragmentVvod.newInstance(getString(R.string.storona) + " " + todoPoint.getNameLines(), todoPoint.getRazmer() != 0 ? todoPoint.getRazmer() % 1 == 0 ? (String.valueOf((int) todoPoint.getRazmer())) : String.format(Locale.US, "%1$,.1f", todoPoint.getRazmer()) : "", null, null, todoPoint);
        getFragmentManager().beginTransaction().replace(R.id.frame, fragmentVvod).commit();
    }

    public void scalle() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.good);
        sT.startAnimation(animation);
    }

}
