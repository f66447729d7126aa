package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoSmeta;

public class FragmentSmenaRedact extends Fragment {
    /**
     * Argument keys. newInstance and onCreate write and read only param1 (the estimate) and param6
     * (tid), so both methods must keep using the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    String gorod;
    String klient;
    String rek;
    String logotiop;
    boolean rec, log, sh, pod;
    TextView dog, str, data, empty;
    RelativeLayout dogList, relPod;
    ImageView imIsp, imKlient;
    TextView podIsp, podKlient, rekIsp, rekKlient;
    LinearLayout rekvezit, shapka;
    private int shr;
    String dogov;
    /**
     * Key taken from the arguments and used as the file-name prefix of the logo, giving
     * <files>/smartcompany/<tid>Logo.jpg.
     */
    String tid;
    /**
     * The estimate being edited. onCreate sets it from the arguments, and the button handler
     * changes it in place before passing it on. It stays null when the fragment has no arguments,
     * and then the form starts empty.
     */
    TodoSmeta todoSmeta;

    /**
     * Host callback. onAttach sets it and onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    public FragmentSmenaRedact() {
        // Required empty public constructor
    }

    /**
     * Passes the data through arguments rather than constructor parameters, so the framework can
     * rebuild the fragment with its empty constructor and still find param1 and param6.
     */
    public static FragmentSmenaRedact newInstance(TodoSmeta todo, String tid) {
        FragmentSmenaRedact fragment = new FragmentSmenaRedact();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todo);
        args.putString(ARG_PARAM6, tid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoSmeta = getArguments().getParcelable(ARG_PARAM1);
            tid = getArguments().getString(ARG_PARAM6);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_smeta_redact, container, false);
        String ex = Environment.getExternalStorageDirectory().toString();
        String lg = getActivity().getExternalFilesDir(null).toString();
        // String concatenation builds the path. For example, tid "42" gives
        // <files>/smartcompany/42Logo.jpg, and a null tid turns into the text "null", giving
        // nullLogo.jpg.
        Uri uri = Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + tid + "Logo.jpg");
        ImageView logo = v.findViewById(R.id.logo);
        System.out.println("uriLLLL   " + uri);
        logo.setImageURI(uri);
        // When the file can't be opened or decoded, the ImageView has no drawable. The logo is
        // then removed from the layout so it leaves no empty space.
        if (logo.getDrawable() == null) {
            logo.setVisibility(View.GONE);
        }


        EditText right = v.findViewById(R.id.right);
        // Each field is filled only when both the estimate and that getter are non-null, so absent
        // values leave the layout's own text or hint. The same guard repeats for every field
        // below.
        if (todoSmeta != null && todoSmeta.getRight() != null) {
            right.setText(todoSmeta.getRight());
        }
        EditText left = v.findViewById(R.id.left);
        if (todoSmeta != null && todoSmeta.getLeft() != null) {
            left.setText(todoSmeta.getLeft());
        }
        EditText name = v.findViewById(R.id.name);
        if (todoSmeta != null && todoSmeta.getName() != null) {
            name.setText(todoSmeta.getName());
        }
        EditText one = v.findViewById(R.id.one);
        if (todoSmeta != null && todoSmeta.getOne() != null) {
            one.setText(todoSmeta.getOne());
        }
        EditText two = v.findViewById(R.id.two);
        if (todoSmeta != null && todoSmeta.getTwo() != null) {
            two.setText(todoSmeta.getTwo());
        }
        EditText three = v.findViewById(R.id.three);
        if (todoSmeta != null && todoSmeta.getThree() != null) {
            three.setText(todoSmeta.getThree());
        }
        EditText four = v.findViewById(R.id.four);
        if (todoSmeta != null && todoSmeta.getFour() != null) {
            four.setText(todoSmeta.getFour());
        }
        EditText five = v.findViewById(R.id.five);
        // The getter is spelled getFife and feeds the "five" field. setFife in the click handler
        // writes it back.
        if (todoSmeta != null && todoSmeta.getFife() != null) {
            five.setText(todoSmeta.getFife());
        }
        EditText six = v.findViewById(R.id.six);
        if (todoSmeta != null && todoSmeta.getSix() != null) {
            six.setText(todoSmeta.getSix());
        }
        EditText polotna = v.findViewById(R.id.polotna);
        if (todoSmeta != null && todoSmeta.getPolotna() != null) {
            polotna.setText(todoSmeta.getPolotna());
        }
        EditText obshyys = v.findViewById(R.id.obshay_s);
        if (todoSmeta != null && todoSmeta.getObshaypoloten() != null) {
            obshyys.setText(todoSmeta.getObshaypoloten());
        }
        EditText uslugi = v.findViewById(R.id.uslugi);
        if (todoSmeta != null && todoSmeta.getUslugimater() != null) {
            uslugi.setText(todoSmeta.getUslugimater());
        }
        EditText itogo = v.findViewById(R.id.itogo);
        if (todoSmeta != null && todoSmeta.getItogo() != null) {
            itogo.setText(todoSmeta.getItogo());
        }
        EditText salle = v.findViewById(R.id.salle);
        if (todoSmeta != null && todoSmeta.getSkidka() != null) {
            salle.setText(todoSmeta.getSkidka());
        }
        EditText dopsalle = v.findViewById(R.id.dopsalle);
        if (todoSmeta != null && todoSmeta.getDopskidka() != null) {
            dopsalle.setText(todoSmeta.getDopskidka());
        }
        EditText ushsalle = v.findViewById(R.id.ushetsalle);
        if (todoSmeta != null && todoSmeta.getSushetomskidki() != null) {
            ushsalle.setText(todoSmeta.getSushetomskidki());
        }
        EditText avans = v.findViewById(R.id.avans);
        if (todoSmeta != null && todoSmeta.getAvans() != null) {
            avans.setText(todoSmeta.getAvans());
        }
        EditText kopl = v.findViewById(R.id.kopate);
        if (todoSmeta != null && todoSmeta.getKoplata() != null) {
            kopl.setText(todoSmeta.getKoplata());
        }
        EditText ostatok = v.findViewById(R.id.ostatok);
        if (todoSmeta != null && todoSmeta.getOstatok() != null) {
            ostatok.setText(todoSmeta.getOstatok());
        }
        EditText nasum = v.findViewById(R.id.nasummu);
        if (todoSmeta != null && todoSmeta.getNasummu() != null) {
            nasum.setText(todoSmeta.getNasummu());
        }

        Button button = v.findViewById(R.id.closed);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty text is stored as a string, and an empty field is stored as null. This
                // matches the null checks used when filling the form: if the user clears "left",
                // setLeft(null) runs, and the next time the form opens that field stays blank.
                if (left.getText().length() > 0){
                    todoSmeta.setLeft(left.getText().toString());
                }else {
                    todoSmeta.setLeft(null);
                }
                if (right.getText().length() > 0){
                    todoSmeta.setRight(right.getText().toString());
                }else {
                    todoSmeta.setRight(null);
                }

                if (name.getText().length() > 0){
                    todoSmeta.setName(name.getText().toString());
                }else {
                    todoSmeta.setName(null);
                }
                if (one.getText().length() > 0){
                    todoSmeta.setOne(one.getText().toString());
                }else {
                    todoSmeta.setOne(null);
                }
                if (two.getText().length() > 0){
                    todoSmeta.setTwo(two.getText().toString());
                }else {
                    todoSmeta.setTwo(null);
                }
                if (three.getText().length() > 0){
                    todoSmeta.setThree(three.getText().toString());
                }else {
                    todoSmeta.setThree(null);
                }
                if (four.getText().length() > 0){
                    todoSmeta.setFour(four.getText().toString());
                }else {
                    todoSmeta.setFour(null);
                }
                if (five.getText().length() > 0){
                    todoSmeta.setFife(five.getText().toString());
                }else {
                    todoSmeta.setFife(null);
                }
                if (six.getText().length() > 0){
                    todoSmeta.setSix(six.getText().toString());
                }else {
                    todoSmeta.setSix(null);
                }
                if (polotna.getText().length() > 0){
                    todoSmeta.setPolotna(polotna.getText().toString());
                }else {
                    todoSmeta.setPolotna(null);
                }
                if (obshyys.getText().length() > 0){
                    todoSmeta.setObshaypoloten(obshyys.getText().toString());
                }else {
                    todoSmeta.setObshaypoloten(null);
                }
                if (ushsalle.getText().length() > 0){
                    todoSmeta.setSushetomskidki(ushsalle.getText().toString());
                }else {
                    todoSmeta.setSushetomskidki(null);
                }
                if (salle.getText().length() > 0){
                    todoSmeta.setSkidka(salle.getText().toString());
                }else {
                    todoSmeta.setSkidka(null);
                }
                if (kopl.getText().length() > 0){
                    todoSmeta.setKoplata(kopl.getText().toString());
                }else {
                    todoSmeta.setKoplata(null);
                }
                if (uslugi.getText().length() > 0){
                    todoSmeta.setUslugimater(uslugi.getText().toString());
                }else {
                    todoSmeta.setUslugimater(null);
                }
                if (avans.getText().length() > 0){
                    todoSmeta.setAvans(avans.getText().toString());
                }else {
                    todoSmeta.setAvans(null);
                }
                if (ostatok.getText().length() > 0){
                    todoSmeta.setOstatok(ostatok.getText().toString());
                }else {
                    todoSmeta.setOstatok(null);
                }
                if (itogo.getText().length() > 0){
                    todoSmeta.setItogo(itogo.getText().toString());
                }else {
                    todoSmeta.setItogo(null);
                }
                if (dopsalle.getText().length() > 0){
                    todoSmeta.setDopskidka(dopsalle.getText().toString());
                }else {
                    todoSmeta.setDopskidka(null);
                }
                if (nasum.getText().length() > 0){
                    todoSmeta.setNasummu(nasum.getText().toString());
                }else {
                    todoSmeta.setNasummu(null);
                }
                // Runs only after all twenty fields have been copied, so the host receives the
                // fully updated object.
                onButtonPressed(todoSmeta);
            }
        });

        return v;
    }

    /**
     * Forwards to the host only while a listener is attached. A click after onDetach does nothing.
     */
    public void onButtonPressed(TodoSmeta uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Casts the host to the callback interface. A host that doesn't implement it fails at attach
     * time with a RuntimeException, not later on a click.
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
     * Older API levels call only this Activity overload, so the same check is repeated here to
     * make sure the listener is also set there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener stops the fragment from keeping a reference to the activity after it
     * has been detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. It receives the edited estimate each time the "closed"
     * button is pressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(TodoSmeta todo);
    }
}
