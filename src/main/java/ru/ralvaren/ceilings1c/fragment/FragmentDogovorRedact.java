package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoStr;

public class FragmentDogovorRedact extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    RelativeLayout dogList;
    TextView dog;
    TextView data, rekKlient, rekIsp;
    ImageView imIsp, imKlient;
    TextView str,empty, podIsp, podKlient;
    RelativeLayout relPod;
    LinearLayout rekvezit, shapka;
    /**
     * Base text size passed to setTextSize, so it is in sp; the body and requisites use it as is
     * and the title uses shr + 2 (shr 14 gives 14 and 16).
     */
    private int shr;
    /**
     * sh, rec and pod are true while the header, requisites or signature part is hidden; log holds
     * the logo toggle and starts false on every view creation.
     */
    boolean pod, sh, rec, log;
    TodoStr todoStr;
    /**
     * Argument values: gorod prefixes the date line, dogov is the title, rek and klient are the
     * contractor and client requisites, tid prefixes both image file names, and logotiop is only
     * tested for null.
     */
    String gorod, dogov, rek, klient, tid, logotiop;

    /**
     * Set in onAttach and cleared in onDetach; every forwarding method checks it for null first.
     */
    private OnFragmentInteractionListener mListener;

    public FragmentDogovorRedact() {  }

    public static FragmentDogovorRedact newInstance(TodoStr param1, String param2, String param3,
                                                    String param4, String param5, String param6,
                                                    String param7, int param8) {
        FragmentDogovorRedact fragment = new FragmentDogovorRedact();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
        args.putString(ARG_PARAM7, param7);
        args.putInt(ARG_PARAM8, param8);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoStr = getArguments().getParcelable(ARG_PARAM1);
        }
        gorod = getArguments().getString(ARG_PARAM2);
        dogov = getArguments().getString(ARG_PARAM3);
        rek = getArguments().getString(ARG_PARAM4);
        klient = getArguments().getString(ARG_PARAM5);
        tid = getArguments().getString(ARG_PARAM6);
        logotiop = getArguments().getString(ARG_PARAM7);
        shr = getArguments().getInt(ARG_PARAM8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dogovor_redact, container, false);
        dogList = view.findViewById(R.id.doglist);
        dog = view.findViewById(R.id.dog);
        empty = view.findViewById(R.id.empty);
        // Local view captured by the clear dialog, the edit dialog and the host callback at the
        // end of this method, so all three act on the same EditText.
        EditText text = view.findViewById(R.id.text);
        TextView closed = view.findViewById(R.id.closed);
        podIsp = view.findViewById(R.id.ispol);
        podKlient = view.findViewById(R.id.klient);
        data = view.findViewById(R.id.data);
        rekIsp = view.findViewById(R.id.rekvizitIsp);
        rekKlient = view.findViewById(R.id.rekvizitKlient);
        imIsp = view.findViewById(R.id.imgIsp);
        imKlient = view.findViewById(R.id.imgKlient);
        relPod = view.findViewById(R.id.relPod);
        rekvezit = view.findViewById(R.id.rekvizit);
        shapka = view.findViewById(R.id.shapka);
        str = view.findViewById(R.id.str);
        ImageView clear = view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("ОЧИСТИТЬ СТРАНИЦУ?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id1) {
                        text.setText("");
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id1) {
                        alert.create();
                    }
                });
                alert.create();
                alert.show();
            }
        });
        CircleImageView pesh = view.findViewById(R.id.imgPesh);
        String pImg = Environment.getExternalStorageDirectory().toString();
        // The stamp is read from the app-specific external files directory, for example tid "42"
        // gives <files dir>/nomenklatura/42Pechat.jpg.
        pesh.setImageURI(Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/nomenklatura/" + tid + "Pechat.jpg"));
        ImageView logo = view.findViewById(R.id.logo);
        // Each toggle's flag is set while its part is hidden (null or empty), so that the first
        // tap shows a hidden part and hides a shown one.
        sh = todoStr.getShapka() == null || todoStr.getShapka().equals("");
        // The logo comes from the smartcompany folder in the same directory, named <tid>Logo.jpg.
        Uri logoUri = Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + tid + "Logo.jpg");
        System.out.println("uriLLLL   " + logoUri);
        logo.setImageURI(logoUri);
        // Each tap flips log and tells the host first, then recolours the logo: the wait colour
        // while log is true, graywait while it is false.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log = !log;
                logotip(log);
                if (log) {
                    logo.setBackgroundColor(getActivity().getColor(R.color.wait));
                } else {
                    logo.setBackgroundColor(getActivity().getColor(R.color.graywait));
                }
            }
        });
        // Only a null logotiop greys the logo at start; any other value keeps the layout's
        // background even though log still starts false.
        if(logotiop==null){
            logo.setBackgroundColor(getActivity().getColor(R.color.graywait));
        }
        // All text sizes come from the single argument value, with the title two units larger.
        text.setTextSize(shr);
        dog.setTextSize(shr + 2);
        data.setTextSize(shr);
        rekKlient.setTextSize(shr);
        rekIsp.setTextSize(shr);
        // The line reads the city, a space, then the current time formatted by Utils.getDateData;
        // with no city the layout's own text stays.
        if (gorod != null) {
            data.setText(gorod + " " + Utils.getDateData(System.currentTimeMillis()));
        }
        // A null or empty title falls back to the fixed default text, so the title view never
        // shows an empty string.
        if (this.dogov == null || this.dogov.equals("")) {
            this.dogov = "ДОГОВОР dog";
        }
        System.out.println("dogovor    " + this.dogov);
        dog.setText(this.dogov);
        // Requisites replace the layout text only when they are non-empty, so an empty argument
        // leaves the placeholder from the layout.
        if (this.rek != null && !this.rek.equals("")) {
            rekIsp.setText(this.rek);
        }
        if (this.klient != null && !this.klient.equals("")) {
            rekKlient.setText(this.klient);
        }
        // Each header view opens its own input dialog; both requisites views share one dialog, and
        // the tag "isp" or "kl" selects which view and callback it serves.
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogData();
            }
        });
        dog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDogovor();
            }
        });
        rekIsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogrekKlient("isp");
            }
        });
        rekKlient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogrekKlient("kl");
            }
        });
        // Same rule as sh: a null or empty value counts as hidden, so the first tap on the toggle
        // shows the part.
        rec = todoStr.getRekvizit() == null || todoStr.getRekvizit().equals("");
        pod = todoStr.getPodpis() == null || todoStr.getPodpis().equals("");
        ImageView sho = view.findViewById(R.id.shapkaOk);
        ImageView recO = view.findViewById(R.id.rekvizitOk);
        ImageView pO = view.findViewById(R.id.podpisOk);
        // The starting colours follow the same null-or-empty rule as the flags: a non-empty value
        // gets the wait colour and anything else gets graywait.
        if (todoStr.getShapka() != null) {
            if (todoStr.getShapka().equals("")) {
                shapka.setBackgroundColor(getActivity().getColor(R.color.graywait));
            } else {
                shapka.setBackgroundColor(getActivity().getColor(R.color.wait));
            }
        } else {
            shapka.setBackgroundColor(getActivity().getColor(R.color.graywait));
        }
        if (todoStr.getRekvizit() != null) {
            if (todoStr.getRekvizit().equals("")) {
                rekvezit.setBackgroundColor(getActivity().getColor(R.color.graywait));
            } else {
                rekvezit.setBackgroundColor(getActivity().getColor(R.color.wait));
            }
        } else {
            rekvezit.setBackgroundColor(getActivity().getColor(R.color.graywait));
        }
        if (todoStr.getPodpis() != null) {
            if (todoStr.getPodpis().equals("")) {
                relPod.setBackgroundColor(getActivity().getColor(R.color.graywait));
            } else {
                relPod.setBackgroundColor(getActivity().getColor(R.color.wait));
            }
        } else {
            relPod.setBackgroundColor(getActivity().getColor(R.color.graywait));
        }
        // When the header is shown, a tap greys it, stores "" and sets the green icon; when it is
        // hidden, a tap restores the edit_shape_w background, stores "1" and sets the black icon.
        // The green check therefore marks the hidden state.
        sho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sh) {
                    shapka.setBackgroundColor(getActivity().getColor(R.color.graywait));
                    sh = true;
                    todoStr.setShapka("");
                    sho.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_green_24dp));
                } else {
                    shapka.setBackground(getActivity().getDrawable(R.drawable.edit_shape_w));
                    sh = false;
                    todoStr.setShapka("1");
                    sho.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_black_24dp));
                }
            }
        });
        recO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rec) {
                    rekvezit.setBackgroundColor(getActivity().getColor(R.color.graywait));
                    rec = true;
                    todoStr.setRekvizit("");
                    recO.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_green_24dp));
                } else {
                    rekvezit.setBackground(getActivity().getDrawable(R.drawable.edit_shape_w));
                    rec = false;
                    recO.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_black_24dp));
                    todoStr.setRekvizit("1");
                }
            }
        });
        pO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pod) {
                    relPod.setBackgroundColor(getActivity().getColor(R.color.graywait));
                    pod = true;
                    todoStr.setPodpis("");
                    pO.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_green_24dp));
                } else {
                    relPod.setBackground(getActivity().getDrawable(R.drawable.edit_shape_w));
                    pod = false;
                    pO.setImageDrawable(getActivity().getDrawable(R.drawable.ic_check_circle_black_24dp));
                    todoStr.setPodpis("1");
                }
            }
        });
        // A null body text leaves the layout's text in place.
        if (todoStr.getText() != null)

        {
            text.setText(todoStr.getText());
        }

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(todoStr, text);
            }
        });

        onButtonPressed(closed, todoStr, text);

        return view;


    }


    /**
     * The dialog is prefilled from tod rather than from the view. On save the model, the view and
     * the host all get the same string, and cancel leaves all three unchanged.
     */
    private void dialog(TodoStr tod, TextView textView) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
        alert.setTitle("РЕДАКТИРОВАНИЕ");
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogmulti, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.text);
        editText.setText(tod.getText());
        alert.setView(dialogView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                tod.setText(editText.getText().toString());
                textView.setText(editText.getText().toString());
                onbut(tod);

            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    private void onbut(TodoStr todoStr) {
        if (mListener != null) {
            mListener.onFragmentInteractionText(todoStr);
        }
    }

    /**
     * The tag "isp" selects the contractor branch and any other value selects the client branch.
     * The prefill comes from rek or klient as they were read in onCreate.
     */
    private void dialogrekKlient(String tip) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_rekvizit, null);
        TextInputLayout salle = (TextInputLayout) dialogView.findViewById(R.id.salle);
        EditText editText = salle.getEditText();
        if (tip.equals("isp")) {
            alert.setTitle("ЗАПОЛНЕНИЕ РЕКВИЗИТОВ ПОДРЯДЧИКА");
            editText.setHint("ПОДРЯДЧИК\n" +
                    "\n" +
                    "КОМПАНИЯ: ООО МИР\n" +
                    "ИНН 666666  КПП 777777\n" +
                    "БАНК СБЕРБАНК РФ");
            if (this.rek != null) {
                editText.setText(this.rek);
            }
        } else {
            if (this.klient != null) {
                editText.setText(this.klient);
            }
            editText.setHint("ЗАКАЗЧИК\n" +
                    "\n" +
                    "ФИО: fio\n" +
                    "АДРЕС:  adres\n" +
                    "ТЕЛЕФОН: phone");


            alert.setTitle("ЗАПОЛНЕНИЕ РЕКВИЗИТОВ ЗАКАЗЧИКА");
        }

        // Live preview: each non-empty change is copied into rekIsp or rekKlient, so clearing the
        // field keeps the last non-empty text. Cancelling does not undo the preview.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    if (tip.equals("isp")) {
                        rekIsp.setText(charSequence.toString());
                    } else {
                        rekKlient.setText(charSequence.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        alert.setView(dialogView);
        // Saving passes the tag and the full text to the host; this fragment's rek and klient
        // fields stay unchanged.
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                rekv(tip, editText.getText().toString());
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * The title dialog starts empty. The preview adds "__  __ " to the typed text (typing "A"
     * shows "A__  __ "), but save passes the host only the typed text without that suffix.
     */
    private void dialogDogovor() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_rekvizit, null);
        TextInputLayout salle = (TextInputLayout) dialogView.findViewById(R.id.salle);
        EditText editText = salle.getEditText();
        salle.setHint("НАЗВАНИЕ ДОГОВОРА");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    alert.setTitle(charSequence.toString() + "__  __ ");
                    dog.setText(charSequence.toString() + "__  __ ");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        alert.setView(dialogView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dogovor(editText.getText().toString());
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * The city dialog previews the typed city followed by the current formatted date, the same
     * form used at start, but save sends the host only the typed text.
     */
    private void dialogData() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_rekvizit, null);
        TextInputLayout salle = (TextInputLayout) dialogView.findViewById(R.id.salle);
        EditText editText = salle.getEditText();
        salle.setHint(" ");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    alert.setTitle(charSequence.toString() + " " + (Utils.getDateData(System.currentTimeMillis())));
                    data.setText(charSequence.toString() + " " + (Utils.getDateData(System.currentTimeMillis())));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        alert.setView(dialogView);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dataSave(editText.getText().toString());
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Forwards the new logo state, true meaning on, and drops it when detached.
     */
    private void logotip(boolean log) {
        if (mListener != null) {
            mListener.onFragmentInteractionLogotip(log);
        }
    }

    /**
     * Forwards the typed city text alone, without the date part.
     */
    private void dataSave(String data) {
        if (mListener != null) {
            mListener.onFragmentInteractionData(data);
        }
    }

    /**
     * Forwards the title exactly as typed, without the preview suffix.
     */
    private void dogovor(String dogovor) {
        if (mListener != null) {
            mListener.onFragmentInteractionDogovor(dogovor);
        }
    }

    /**
     * Forwards the tag "isp" or "kl" together with the requisites text.
     */
    private void rekv(String tip, String rec) {
        if (mListener != null) {
            mListener.onFragmentInteractionRecvizit(tip, rec);
        }
    }

    /**
     * Public so the host can trigger the same hand-off; it is skipped without a listener.
     */
    public void onButtonPressed(TextView file, TodoStr todoStr, EditText str) {
        if (mListener != null) {
            mListener.onFragmentInteraction(file, todoStr, str);
        }
    }

    /**
     * Fails fast when the host does not implement the listener, so every later callback can assume
     * its type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Overload for older API levels, which call only onAttach(Activity); it applies the same check
     * and sets the same field.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener makes every forwarding method a no-op until the next attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionText(TodoStr todoStr);

        void onFragmentInteractionRecvizit(String tip, String rek);

        void onFragmentInteractionDogovor(String dogovor);

        void onFragmentInteractionData(String data);

        void onFragmentInteraction(TextView file, TodoStr todoStr, EditText string);

        void onFragmentInteractionLogotip(boolean log);
    }
}
