package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.text.DecimalFormat;
import java.util.ArrayList;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements2;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew2;
import ru.ralvaren.ceilings1c.fragment.FragmentKlient;
import ru.ralvaren.ceilings1c.fragment.FragmentKlientList;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.fragment.SalleFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Activity that implements the interaction callbacks of its fragments and list adapters.
 * Long-pressing an estimate row opens a price dialog, and that dialog writes its changes to
 * Firebase.
 */
public class MeasurimentActivity2 extends AppCompatActivity implements FragmentCustomerNew2.OnFragmentInteractionListener,
        FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
        FragmentsSmetaNew2.OnFragmentInteractionListener, AdapterCeilingRecycler.ItemClickListener,
        AdapterCeilingRecycler.ItemLongClickListener, DialogFragmentMat.OnFragmentInteractionListener, FragmentViborNomenklatura.OnFragmentInteractionListener,
        AdapterSmetaRecycler.ItemLongClickListener, AdapterPartnerRecycler.ItemClickListener, AdapterTehnologRecycler.ItemClickListener,
        CeilingFragment.OnFragmentInteractionListener, ComentFragment.OnFragmentInteractionListener,
        SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener,
        FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener {

    private DecimalFormat df;
    private SharedPreferences settings;
    private ImageView material;
    private String s = "cena";
    private TextView salle;
    private TodoObgect todoObgect;
    private String edenica;
    private AdapterSmetaRecycler adapterSmetaRecycler;
    private DatabaseReference mCeil;
    private ArrayList<TodoNamenklatura> listDop;

    private String idComp;
    private TodoCompany todoCompany;
    ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
    ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();

    private void sendSmsMsgFnc(String sss, String title) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The text is built once and is used both as the dialog title and as the SMS body.
        final String sssMs = title+": " + Utils.getDate(todoObgect.getData()) + " в " + Utils.getTime(todoObgect.getTimeZamer()) + ", к вам подъедит: " + todoObgect.getNameZamershik() + ". " + todoCompany.getName();
        alert.setTitle("Отправить SMS: " + sssMs);
        alert.setPositiveButton(getString(R.string.yes),     new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("smsto:"));
                intent.putExtra("sms_body", sssMs);
                intent.putExtra(Intent.EXTRA_STREAM, sss);
                // resolveActivity returns null when no installed app handles the intent. Calling
                // startActivity in that case would throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });alert.setNegativeButton(getString(R.string.cancel),     new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();

            }
        });
        alert.create();
        alert.show();
    }





    @Override
    protected void onPause() {
        super.onPause();
        // Saving here keeps edits when the activity leaves the foreground, because the process may
        // be killed after onPause without later callbacks.
        save();
    }

    @Override
    public void onItemLongSmeta(View view, int position) {
        TodoNam todoNam = adapterSmetaRecycler.getItem(position);
        // Rows with a null id open no dialog.
        if (todoNam.getId() != null) {
            boolean isMat = false;
            for (TodoCeilings ceilings : listCEILINGS) {
                // A ceiling matches only when its id equals the row id and its area S is exactly
                // equal (double ==) to the row quantity. The first match wins.
                if (ceilings.getId().equals(todoNam.getId()) && ceilings.getS() == todoNam.getColishestvo()) {
                    dialogMaterial(ceilings, adapterSmetaRecycler);
                    isMat = true;
                    break;
                }
            }
            // Rows that match no ceiling are looked up in listDop by id plus exact equality of all
            // three prices. Only the first such entry opens a dialog.
            if (!isMat) {
                for (TodoNamenklatura namenklatura : listDop) {
                    if (namenklatura.getId().equals(todoNam.getId()) && namenklatura.getZp_montagnik() == todoNam.getZp_montagnik() && namenklatura.getProdaga() == todoNam.getProdaga() && namenklatura.getSebestoimost() == todoNam.getSebestoimost()) {
                        dialogNomenklatura(namenklatura, adapterSmetaRecycler, todoNam.getColishestvo());
                        Toast.makeText(this, "Номенклатура - " + namenklatura.getName(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }

    }

    private void dialogMaterial(final TodoCeilings ceiling, final AdapterSmetaRecycler adapterSmetaPomeshenieRecycler) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.izmenenie_smeta_mat, null);
        final TextInputLayout cenaTextInputLayout = dialogView.findViewById(R.id.cena);
        final TextInputLayout cenaSebTextInputLayout = dialogView.findViewById(R.id.cenaSeb);
        final TextInputLayout cenaZpTextInputLayout = dialogView.findViewById(R.id.cenaZp);
        final TextInputLayout salleTextInputLayout = dialogView.findViewById(R.id.salle);

        final EditText cena = cenaTextInputLayout.getEditText();

        final EditText cenaSeb = cenaSebTextInputLayout.getEditText();

        final EditText cenaZp = cenaZpTextInputLayout.getEditText();

        final EditText edSalle = salleTextInputLayout.getEditText();
        if (ceiling != null) {
            cena.setText(String.valueOf(ceiling.getTodoColor().getProdaga()));
            cenaSeb.setText(String.valueOf(ceiling.getTodoColor().getSebestoimost()));
            cenaZp.setText(String.valueOf(ceiling.getTodoColor().getZp_montagnik()));
            // A zero salle leaves the field empty. An empty field on save keeps the stored value.
            if (ceiling.getTodoColor().getSalle() != 0) {
                edSalle.setText(String.valueOf(ceiling.getTodoColor().getSalle()));
            }


        }

        // cost and installer pay fields are shown to admins only
        if (!settings.getString("Status", "null").equals(getString(R.string.admin)) && !settings.getString("Status", "null").equals("admin")) {
            // A missing Status key reads as "null", which also hides both fields.
            cenaSeb.setVisibility(View.GONE);
            cenaZp.setVisibility(View.GONE);
        }


        cena.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // The hint shows the total for the entered unit price: 450 over an area of
                    // 12.5 reads 5625 followed by edenica. Clearing the field restores the plain
                    // hint.
                    cenaTextInputLayout.setHint(getString(R.string.prodaga) + " " + df.format(Double.parseDouble(s.toString()) * ceiling.getS()) + edenica);

                } else cenaTextInputLayout.setHint(getString(R.string.prodaga));


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cenaZp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cenaZpTextInputLayout.setHint(getString(R.string.zp) + ": " + df.format(Double.parseDouble(s.toString()) * ceiling.getS()) + edenica);

                } else cenaZpTextInputLayout.setHint(getString(R.string.zp));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cenaSeb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cenaSebTextInputLayout.setHint(getString(R.string.sebestoimosti) + " " + df.format(Double.parseDouble(s.toString()) * ceiling.getS()) + edenica);

                } else cenaSebTextInputLayout.setHint(getString(R.string.sebestoimosti));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The title shows the material name and its area S with df formatting, in square metres.
        alert.setTitle(getString(R.string.izmenenie_cen) + " " + ceiling.getTodoColor().getName() + " - " + df.format(ceiling.getS()) + "m\u00B2");
        alert.setView(dialogView);

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ceiling != null) {

                    // An empty field leaves that price as stored, and only non-empty fields
                    // overwrite.
                    if (cenaZp.getText().toString().length() > 0) {
                        ceiling.getTodoColor().setZp_montagnik(Double.parseDouble(cenaZp.getText().toString()));
                    }

                    if (cenaSeb.getText().toString().length() > 0) {
                        ceiling.getTodoColor().setSebestoimost(Double.parseDouble(cenaSeb.getText().toString()));
                    }

                    if (cena.getText().toString().length() > 0) {
                        ceiling.getTodoColor().setProdaga(Double.parseDouble(cena.getText().toString()));
                    }
                    if (edSalle.getText().toString().length() > 0) {
                        ceiling.getTodoColor().setSalle(Double.parseDouble(edSalle.getText().toString()));
                    }


                    // Sale and cost totals use sVT instead of S when sVT is non-zero and a polotno
                    // is set, while installer pay always uses S. With S = 20, sVT = 22, price 500
                    // and pay 100, the sale total is 500*22 = 11000 and the pay total is 20*100 =
                    // 2000.
                    double s = ceiling.getS();
                    if (ceiling.getsVT() != 0 && ceiling.getTodoColor().getPolotno() != null) {
                        s = ceiling.getsVT();
                    }
                    ceiling.setItogoCenaMat(ceiling.getTodoColor().getProdaga() * s);
                    ceiling.setItogoUstMat(ceiling.getS() * ceiling.getTodoColor().getZp_montagnik());

                    ceiling.setItogoSebMat(s * ceiling.getTodoColor().getSebestoimost());
                    // setValue replaces the whole ceiling node, so every field of ceiling is
                    // stored, not only the edited prices.
                    mCeil.child(ceiling.getId()).setValue(ceiling);
                    if (adapterSmetaPomeshenieRecycler != null) {
                        adapterSmetaPomeshenieRecycler.notifyDataSetChanged();
                    }
                    vJurnal(getString(R.string.izmenenie_cen) + " " + getString(R.string.material));
                }


                // This keeps the soft keyboard hidden when the activity regains focus after the
                // dialog closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }

        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {


                alert.create();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            }
        });


        alert.create();
        alert.show();


    }

    private void dialogNomenklatura(final TodoNamenklatura nomenklatura, final AdapterSmetaRecycler adapterSmetaPomeshenieRecycler, final double colishestvo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.izmenenie_smeta_mat, null);
        final TextInputLayout cenaTextInputLayout = dialogView.findViewById(R.id.cena);
        final TextInputLayout cenaSebTextInputLayout = dialogView.findViewById(R.id.cenaSeb);
        final TextInputLayout cenaZpTextInputLayout = dialogView.findViewById(R.id.cenaZp);
        final TextInputLayout salleTextInputLayout = dialogView.findViewById(R.id.salle);

        final EditText cena = cenaTextInputLayout.getEditText();

        final EditText cenaSeb = cenaSebTextInputLayout.getEditText();

        final EditText cenaZp = cenaZpTextInputLayout.getEditText();

        final EditText edSalle = salleTextInputLayout.getEditText();
        if (nomenklatura != null) {
            cena.setText(String.valueOf(nomenklatura.getProdaga()));
            cenaSeb.setText(String.valueOf(nomenklatura.getSebestoimost()));
            cenaZp.setText(String.valueOf(nomenklatura.getZp_montagnik()));
            // A zero salle leaves the field empty. An empty field on save keeps the stored value.
            if (nomenklatura.getSalle() != 0) {
                edSalle.setText(String.valueOf(nomenklatura.getSalle()));
            }


        }

        // cost and installer pay fields are shown to admins only
        if (!settings.getString("Status", "null").equals(getString(R.string.admin)) && !settings.getString("Status", "null").equals("admin")) {
            cenaSeb.setVisibility(View.GONE);
            cenaZp.setVisibility(View.GONE);
        }


        cena.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    // Here the total uses the row quantity instead of an area: 120 with a quantity
                    // of 3 reads 360 followed by edenica.
                    cenaTextInputLayout.setHint(getString(R.string.prodaga) + " " + df.format(Double.parseDouble(s.toString()) * colishestvo) + edenica);

                } else cenaTextInputLayout.setHint(getString(R.string.prodaga));


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cenaZp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cenaZpTextInputLayout.setHint(getString(R.string.zp) + ": " + df.format(Double.parseDouble(s.toString()) * colishestvo) + edenica);

                } else cenaZpTextInputLayout.setHint(getString(R.string.zp));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cenaSeb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    cenaSebTextInputLayout.setHint(getString(R.string.sebestoimosti) + " " + df.format(Double.parseDouble(s.toString()) * colishestvo) + edenica);

                } else cenaSebTextInputLayout.setHint(getString(R.string.sebestoimosti));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edSalle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The title shows the item name and the row quantity with the item's unit of measure.
        alert.setTitle(getString(R.string.izmenenie_cen) + " " + nomenklatura.getName() + "- " + df.format(colishestvo) + nomenklatura.getEdenica_izmereniy());
        alert.setView(dialogView);

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (TodoNamenklatura namenklatura : listDop) {
                    // An entry is matched by id together with exact equality of all three prices,
                    // so entries with the same id but other prices stay untouched. The comparison
                    // uses the prices nomenklatura holds at the moment each entry is checked.
                    if (nomenklatura.getId().equals(namenklatura.getId()) && nomenklatura.getZp_montagnik() == namenklatura.getZp_montagnik() && nomenklatura.getProdaga() == namenklatura.getProdaga() && nomenklatura.getSebestoimost() == namenklatura.getSebestoimost()) {
                        // An empty field leaves that price unchanged on the entry.
                        if (cenaZp.getText().toString().length() > 0) {
                            namenklatura.setZp_montagnik(Double.parseDouble(cenaZp.getText().toString()));
                        }

                        if (cenaSeb.getText().toString().length() > 0) {
                            namenklatura.setSebestoimost(Double.parseDouble(cenaSeb.getText().toString()));
                        }

                        if (cena.getText().toString().length() > 0) {
                            namenklatura.setProdaga(Double.parseDouble(cena.getText().toString()));
                        }
                        if (edSalle.getText().toString().length() > 0) {
                            namenklatura.setSalle(Double.parseDouble(edSalle.getText().toString()));
                        }
                        // Each matched entry is written under company/idComp/ceilings/<object
                        // id>/nomenklatura/<ceiling id>/<entry id>, replacing what is stored
                        // there.
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(todoObgect.getId()).child("nomenklatura").child(namenklatura.getCeilId()).child(namenklatura.getId()).setValue(namenklatura);

                    }
                }
                // recompute the accessory totals of every ceiling
                for (TodoCeilings ceilings : listCEILINGS) {
                    // Totals restart at zero for every ceiling. A ceiling with no entry in listDOP
                    // is still written back, with all three accessory totals at 0.
                    double itogoComlektProdag = 0;
                    double itogoComlektSebest = 0;
                    double itogoComlektZP = 0;

                    for (TodoNamenklatura namenklatura : listDOP) {
                        if (ceilings.getId().equals(namenklatura.getCeilId())) {
                            // Each total is price times quantity, summed over the ceiling's
                            // entries. Prices 100 and 50 with quantities 2 and 4 give a sale total
                            // of 100*2 + 50*4 = 400.
                            itogoComlektProdag = itogoComlektProdag + (namenklatura.getProdaga() * namenklatura.getColishestvo());
                            itogoComlektSebest = itogoComlektSebest + (namenklatura.getSebestoimost() * namenklatura.getColishestvo());
                            itogoComlektZP = itogoComlektZP + (namenklatura.getZp_montagnik() * namenklatura.getColishestvo());
                            System.out.println("--------------------------+++++++++++++++itogoComlektSebest   " + itogoComlektSebest);

                        }

                    }
                    System.out.println("--------------------------+++++++++++++++itogoComlektSebest--------------------------------   " + itogoComlektSebest);
                    ceilings.setSebestoimopstComplect(itogoComlektSebest);
                    ceilings.setStoimostComplect(itogoComlektProdag);
                    ceilings.setZp_ustanovka(itogoComlektZP);
                    // Every ceiling in listCEILINGS is written, not only those whose entries
                    // changed.
                    mCeil.child(ceilings.getId()).setValue(ceilings);
                }


                vJurnal(getString(R.string.izmenenie_cen) + " " + getString(R.string.namenklatura));

                //edit namenklatury

                if (cenaZp.getText().toString().length() > 0) {
                    nomenklatura.setZp_montagnik(Double.parseDouble(cenaZp.getText().toString()));
                }

                if (cenaSeb.getText().toString().length() > 0) {
                    nomenklatura.setSebestoimost(Double.parseDouble(cenaSeb.getText().toString()));
                }

                if (cena.getText().toString().length() > 0) {
                    nomenklatura.setProdaga(Double.parseDouble(cena.getText().toString()));
                }


                // The list is refreshed only when an adapter was passed in. The Firebase writes
                // above happen either way.
                if (adapterSmetaPomeshenieRecycler != null) {
                    adapterSmetaPomeshenieRecycler.notifyDataSetChanged();
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            }

        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {


                alert.create();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            }
        });


        alert.create();
        alert.show();


    }


}
