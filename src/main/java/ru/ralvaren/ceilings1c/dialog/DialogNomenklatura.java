package ru.ralvaren.ceilings1c.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;

public class DialogNomenklatura {
    AlertDialog dialog;
        public void newNomenklatura(final Context context, final DatabaseReference mNamen, TodoNamenklatura todoN, TodoRazdel getListRaz, String RedaktorZp, String RedaktorVal) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.row_namenklatura, null);
            final TextInputLayout LogLayout = dialogView.findViewById(R.id.layout);
            final EditText Elog = LogLayout.getEditText();
            final TextInputLayout L2Layout = dialogView.findViewById(R.id.layout2);
            final EditText E2log = L2Layout.getEditText();
            final TextInputLayout L3Layout = dialogView.findViewById(R.id.layout3);
            final EditText E3log = L3Layout.getEditText();
            final EditText E4log = ((TextInputLayout) dialogView.findViewById(R.id.layout4)).getEditText();
            final EditText E5log = ((TextInputLayout) dialogView.findViewById(R.id.layout5)).getEditText();
            final EditText E6log = ((TextInputLayout) dialogView.findViewById(R.id.layout6)).getEditText();
            final EditText E7log = ((TextInputLayout) dialogView.findViewById(R.id.layout7)).getEditText();
            final TextInputLayout E8Layout = dialogView.findViewById(R.id.zp);
            final EditText E8log = E8Layout.getEditText();

            E8Layout.setHint(context.getString(R.string.zp_montagnika) +", "+RedaktorVal);
            L2Layout.setHint(context.getString(R.string.cena_sebestoimosti)+", "+RedaktorVal);
            L3Layout.setHint(context.getString(R.string.cena_prodagi)+", "+RedaktorVal);
            CheckBox Baget = dialogView.findViewById(R.id.baget);
            CheckBox Plintus = dialogView.findViewById(R.id.plintus);
            CircleImageView Image = dialogView.findViewById(R.id.image);

            Spinner spinner = dialogView.findViewById(R.id.spinner);
            // Position in this array is the spinner index; the text at that index is what gets
            // stored as the unit, so the order must match the selection loop below.
            String[] listEd = new String[]{"не выбранно", "компл.", "м", "м²", "пог.м.","упак.","шт."};
            ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.support_simple_spinner_dropdown_item, listEd);
            spinner.setAdapter(adapter);
            // Prices are shown with exactly two decimals and a '.' separator so the save handler's
            // Double.parseDouble can read them back regardless of locale, e.g. 1234.5 becomes
            // "1234.50".
            DecimalFormat df = new DecimalFormat("0.00");
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(otherSymbols);
            TodoNamenklatura finalTodo;
            if (todoN != null) {
                String sebestoimost;
                Elog.setText(todoN.getName());
                sebestoimost = df.format(todoN.getSebestoimost());
                E2log.setText(sebestoimost);
                String prodaget = df.format(todoN.getProdaga());
                E3log.setText(prodaget);
                // Type "0" shows the service label; every other value, null included, shows the
                // goods label.
                if (Objects.equals(todoN.getVid_namenklaturi(), "0")) {
                    E4log.setText(context.getString(R.string.usluga));
                } else {
                    E4log.setText(context.getString(R.string.tovar));
                }
                // String.valueOf turns a null category into "null", so this comparison treats a
                // missing value as empty text.
                if (!Objects.equals(String.valueOf(todoN.getCategoriy()), "null")) {
                    E5log.setText(String.valueOf(todoN.getCategoriy()));
                } else {
                    E5log.setText("");
                }
                if (!Objects.equals(String.valueOf(todoN.getOpisanie()), "null")) {
                    E6log.setText(String.valueOf(todoN.getOpisanie()));
                } else {
                    E6log.setText("");
                }
                String cena_montage = df.format(todoN.getZp_montagnik());
                E8Layout.getEditText().setText(cena_montage);
                if (todoN.getEdenica_izmereniy() != null) {
                    // Selects the spinner entry whose text equals the stored unit; when nothing
                    // matches, the spinner stays at 0.
                    for (int i = 0; i < 7; i++) {
                        if (Objects.equals(listEd[i], todoN.getEdenica_izmereniy())) {
                            spinner.setSelection(i);
                            break;
                        }
                    }
                }
                // The cached picture is looked up by the item's name, so a renamed item no longer
                // finds its image.
                retrieveBitmapFromCache(Image, todoN.getName(), context);
                // The checkboxes are set here before their listeners are attached, so loading does
                // not write bag_zag back: "1" checks Baget, "2" checks Plintus, "0" clears both.
                if (Objects.equals(todoN.getBag_zag(), "0")) {
                    Baget.setChecked(false);
                    Plintus.setChecked(false);
                }
                if (Objects.equals(todoN.getBag_zag(), "1")) {
                    Baget.setChecked(true);
                    Plintus.setChecked(false);
                }
                if (Objects.equals(todoN.getBag_zag(), "2")) {
                    Plintus.setChecked(true);
                    Baget.setChecked(false);
                }
                finalTodo = todoN;
            } else {
                // A new item starts with errors on the three required fields; the text watchers
                // clear each error once its field gets text.
                LogLayout.setError("Обязательное поле");
                L2Layout.setError("Обязательное поле");
                L3Layout.setError("Обязательное поле");
                // New items get a random UUID as their database key and "0" as their 1C code.
                String id = UUID.randomUUID().toString();
                finalTodo = new TodoNamenklatura();
                if (getListRaz != null) {
                    finalTodo.setCod_1c_roditel(getListRaz.getCod_1c());
                    finalTodo.setId_razdel(getListRaz.getId());
                }
                finalTodo.setId(id);
                finalTodo.setCod_1c("0");
            }
            // Effectively final copy so the anonymous listeners below can capture the object they
            // edit.
            final TodoNamenklatura finalTodo1 = finalTodo;
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the selected array text, so position 0 stores the placeholder string
                    // itself, unless the item already holds a unit that is not in listEd.
                    if (position == 0 && finalTodo1.getEdenica_izmereniy() != null
                            && !Arrays.asList(listEd).contains(finalTodo1.getEdenica_izmereniy())) {
                        return;
                    }
                    finalTodo1.setEdenica_izmereniy(listEd[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Tapping the type field opens a two-item picker instead of text entry, then deals
            // with the keyboard through hideSoftInput.
            E4log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogViborVid(finalTodo1);
                    // hideSoftInput reports whether a keyboard was actually hidden; when it was
                    // not, the keyboard is toggled instead.
                    if (!hideSoftInput(context)) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }

                private void dialogViborVid(TodoNamenklatura finalTodo) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String[] tipCena = new String[]{context.getString(R.string.usluga), context.getString(R.string.tovar)};
                    builder.setItems(tipCena, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 maps to type "0" (service) and index 1 to type "1" (goods),
                            // matching the check used when the form is filled.
                            switch (which) {
                                case 0:
                                    finalTodo.setVid_namenklaturi("0");
                                    E4log.setText(context.getString(R.string.usluga));
                                    break;
                                case 1:
                                    finalTodo.setVid_namenklaturi("1");
                                    E4log.setText(context.getString(R.string.tovar));
                                    break;
                            }
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });

            // Baget and Plintus act as a pair where at most one is checked: bag_zag is "1" for
            // Baget, "2" for Plintus, "0" for neither. Checking Baget unchecks Plintus, whose
            // listener then sees Baget checked and does nothing.
            Baget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        finalTodo1.setBag_zag("1");
                        Baget.setChecked(true);
                        Plintus.setChecked(false);
                    } else if (!Plintus.isChecked()) {
                        finalTodo1.setBag_zag("0");
                        Baget.setChecked(false);
                       Plintus.setChecked(false);
                    }

                }
            });
            Plintus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        finalTodo1.setBag_zag("2");
                        Baget.setChecked(false);
                        Plintus.setChecked(true);
                    }
                    else if (!Baget.isChecked()) {
                        finalTodo1.setBag_zag("0");
                        Baget.setChecked(false);
                        Plintus.setChecked(false);
                    }
                }
            });
            Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            alert.setView(dialogView);
            alert.setTitle(context.getString(R.string.namenklatura));

            alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    ((Activity) context).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    alert.create();

                }
            });

            alert.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {

                public void onClick(final DialogInterface dialog, int whichButton) {
                    // Each field overwrites the object only when it has text, so an emptied
                    // optional field keeps the item's previous value. A non-empty E7log replaces
                    // the unit chosen in the spinner.
                    if (Elog.getText().toString().length() != 0) {
                        finalTodo1.setName(Elog.getText().toString());
                    }
                    if (E5log.getText().toString().length() != 0) {
                        finalTodo1.setCategoriy(E5log.getText().toString());
                    }
                    if (E6log.getText().toString().length() != 0) {
                        finalTodo1.setOpisanie(E6log.getText().toString());
                    }
                    if (E7log.getText().toString().length() != 0) {
                        finalTodo1.setEdenica_izmereniy(E7log.getText().toString());
                    }
                    if (E2log.getText().toString().length() != 0) {
                        finalTodo1.setSebestoimost(Double.parseDouble(E2log.getText().toString()));
                    }
                    if (E3log.getText().toString().length() != 0) {
                        finalTodo1.setProdaga(Double.parseDouble(E3log.getText().toString()));
                    }
                    if (E8log.getText().toString().length() != 0) {
                        finalTodo1.setZp_montagnik(Double.parseDouble(E8log.getText().toString()));
                    }
                    // The database write happens only with name, cost and sale price present;
                    // otherwise the object is changed in memory but not stored.
                    if (Elog.getText().toString().length() != 0 && E2log.getText().toString().length() != 0 && E3log.getText().toString().length() != 0) {
                        mNamen.child(finalTodo1.getId()).setValue(finalTodo1);
                    }
                    ((Activity) context).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });

            alert.create();
            // The dialog is built here, not with alert.show(), so an OnShowListener can reach the
            // positive button, which exists only once the dialog is shown.
            AlertDialog dialog = alert.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    final Button positivButton = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                    // At show time the button is disabled only when all three required fields are
                    // empty; after that, the watchers re-check the fields on every edit.
                    positivButton.setEnabled(true);
                    if (Elog.getText().toString().length() == 0 && E2log.getText().toString().length() == 0 && E3log.getText().toString().length() == 0) {
                        positivButton.setEnabled(false);
                    }

                    Elog.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Emptying a required field shows its error and disables save. Save is
                            // enabled again only when this field and the other two required ones
                            // all have text.
                            if (editable.length() == 0) {
                                LogLayout.setError("Обязательное поле");
                                positivButton.setEnabled(false);
                            } else {
                                LogLayout.setError(null);
                            }
                            if (editable.length() != 0 && E2log.getText().length() != 0 && E3log.getText().length() != 0) {
                                positivButton.setEnabled(true);
                            }

                        }
                    });
                    E2log.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (editable.length() == 0) {
                                L2Layout.setError("Обязательное поле");
                                positivButton.setEnabled(false);
                            } else {
                                L2Layout.setError(null);
                            }
                            if (editable.length() != 0 && Elog.getText().length() != 0 && E3log.getText().length() != 0) {
                                positivButton.setEnabled(true);
                            }

                        }
                    });
                    E3log.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (editable.length() == 0) {
                                L3Layout.setError("Обязательное поле");
                                positivButton.setEnabled(false);
                            } else {
                                L3Layout.setError(null);
                            }
                            if (editable.length() != 0 && Elog.getText().length() != 0 && E2log.getText().length() != 0) {
                                positivButton.setEnabled(true);
                            }

                        }
                    });
                }
            });
            dialog.show();

    }

    private void retrieveBitmapFromCache(CircleImageView Image, String name, Context context) {

        // Looks up the image by item name in the shared LRU cache; on a miss the default list
        // drawable is shown.
        Bitmap bitmap = Cache.getInstance().getLru().get(name);
        if (bitmap != null) {
            Image.setImageBitmap(bitmap);
        } else {
            Image.setImageDrawable(context.getDrawable(R.drawable.list));
        }
    }
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Hides the keyboard from the focused view's window. Without focus a new unattached View is
     * used, whose window token is null. Returns the result of hideSoftInputFromWindow.
     */
    private boolean hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = ((Activity) context).getCurrentFocus();
        if (v == null) {
            v = new View(context);
        }
        return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void newRazdel(final Context context, final DatabaseReference mRazdel, TodoRazdel getListRaz) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_razdel, null);
        TextView Textlog = dialogView.findViewById(R.id.text);
        TextInputLayout LogLayout = dialogView.findViewById(R.id.layout);
        final EditText Elog = LogLayout.getEditText();
        if (getListRaz != null) {
            Textlog.setText(getListRaz.getCod_1croditel());
        }
        alert.setView(dialogView);
        alert.setTitle(context.getString(R.string.new_catalog));
        alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                ((Activity) context).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                TodoRazdel todo = new TodoRazdel();
                String id = UUID.randomUUID().toString();
                todo.setId(id);
                // New sections get "0" for both their own and their parent's 1C codes, and link to
                // the parent only through its id when one is given.
                todo.setCod_1c("0");
                if (getListRaz != null) {
                    todo.setId_roditel(getListRaz.getId());
                }
                todo.setCod_1croditel("0");
                System.out.println("todo--"+todo.getId());
                // Nothing is written without a name or a reference. The keyboard is still set to
                // hidden after the check.
                if (Elog.getText().toString().length() != 0 && mRazdel!=null) {
                    todo.setName(Elog.getText().toString());
                    System.out.println(" mRazdel--"+mRazdel);
                    mRazdel.child(todo.getId()).setValue(todo);
                }
                ((Activity) context).getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        alert.create();
        alert.show();

    }
}
