/*
 * Shows an editable form for one client record passed in through the fragment arguments, fills its
 * fields from that record and, when the close button is pressed, writes the edited text back into
 * the record and hands it to the host activity. Arguments are read in onCreate and used in
 * onCreateView. The listener is set in onAttach and cleared in onDetach, so the record is handed
 * over only while the fragment is attached. Tapping the passport header shows or hides the
 * passport block.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoKlientAdr;

public class FragmentKlient extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private String mParam1;
    private String mParam2;
    private String mParam4;
    /**
     * Record being edited; it stays null when no arguments were set or a null record was passed,
     * and then the form opens empty.
     */
    TodoKlient todo;

    private OnFragmentInteractionListener mListener;

    public FragmentKlient() {
    }

    /**
     * Puts all four values into the argument Bundle, which the framework keeps and hands back when
     * it re-creates the fragment, so onCreate can read them again.
     */
    public static FragmentKlient newInstance(String param1, String param2, TodoKlient param3, String param4) {
        FragmentKlient fragment = new FragmentKlient();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM4, param4);
        args.putParcelable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every parameter field stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam4 = getArguments().getString(ARG_PARAM4);
            todo = getArguments().getParcelable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_klient, container, false);
        // Each field is a TextInputLayout that wraps its EditText, so the editor is taken from the
        // wrapper through getEditText.
        TextInputLayout til = (TextInputLayout) view.findViewById(R.id.name);
        final EditText nameE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.fam);
        final EditText familE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.otsh);
        final EditText otshE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.nomer);
        final EditText nomerE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.seriy);
        final EditText seriyE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.vidan);
        final EditText vidanE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.vidanData);
        final EditText datE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.email);
        final EditText emailE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.phone);
        final EditText phoneE = til.getEditText();

        til = (TextInputLayout) view.findViewById(R.id.city);
        final EditText cityE = til.getEditText();

        final TextView textPass = (TextView) view.findViewById(R.id.textPassort);
        final TextView textObgect = (TextView) view.findViewById(R.id.textObgect);

        final Button closed = (Button) view.findViewById(R.id.closed);
        final RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        final LinearLayout layautPas = (LinearLayout) view.findViewById(R.id.layautPassport);

        textPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the passport block between GONE and VISIBLE; its starting state comes from
                // the layout.
                if (layautPas.getVisibility() == View.GONE){
                    layautPas.setVisibility(View.VISIBLE);
                }
                else {
                    layautPas.setVisibility(View.GONE);
                }
            }
        });

        final TextView data = (TextView) view.findViewById(R.id.data);

        if (todo != null) {
            // A zero timestamp marks a record with no creation time, so it is stamped now; a
            // record that already has, say, 1600000000000 keeps that value and the date label
            // shows it.
            if (todo.getTimeStamp() == 0) {
                todo.setTimeStamp(System.currentTimeMillis());
            }

            // A missing id gets a random UUID, so the record has a key under which
            // FragmentKlientList can find and delete it in the database.
            if (todo.getId() == null) {
                todo.setId(UUID.randomUUID().toString());
            }

            data.setText(Utils.getDate(todo.getTimeStamp()));

            familE.setText(todo.getFam());
            otshE.setText(todo.getOtsh());
            nameE.setText(todo.getName());

            seriyE.setText(todo.getSer());
            nomerE.setText(todo.getNom());
            vidanE.setText(todo.getVid());
            datE.setText(todo.getDatVid());

            phoneE.setText(todo.getPhone());
            emailE.setText(todo.getEmail());
            cityE.setText(todo.getAdr());
        }

        final List<TodoKlientAdr> listAdr = new ArrayList<>();
        // Working copy of the record's notes, written back into the record when the form is
        // closed.
        final List listNote = new ArrayList<>();
        if (todo != null) {
            listNote.addAll(todo.getListPrim());
        }

        // When mParam1 is null the objects label is hidden.
        if (mParam1 != null) {
            for (TodoKlientAdr todoKlientAdr : todo.getListObgect()) {
            }
        } else {
            textObgect.setVisibility(View.GONE);
        }

        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies every edited field back into the same record before it is handed to the
                // host.
                todo.setName(nameE.getText().toString());
                todo.setFam(familE.getText().toString());
                todo.setOtsh(otshE.getText().toString());

                todo.setSer(seriyE.getText().toString());
                todo.setNom(nomerE.getText().toString());
                todo.setVid(vidanE.getText().toString());
                todo.setDatVid(datE.getText().toString());

                todo.setEmail(emailE.getText().toString());
                todo.setPhone(phoneE.getText().toString());
                todo.setAdr(cityE.getText().toString());

                // Clearing before adding makes the record's notes equal to the working copy
                // instead of adding the copy a second time.
                todo.getListPrim().clear();
                todo.getListPrim().addAll(listNote);

                Click(todo);
            }
        });

        return view;
    }

    /**
     * Forwards the edited record to the host; nothing happens while the fragment is detached.
     */
    private void Click(TodoKlient klient) {
        if (mListener != null) {
            mListener.onFragmentInteractionClosedKlient(klient);
        }
    }

    /**
     * The host context must implement OnFragmentInteractionListener; otherwise the
     * RuntimeException makes attaching fail.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that the Android version is lower than M,
        // otherwise we don't have to do anything here, because at this point onAttach(Context context)
        // would have been called also.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }

    }

    @Override
    public void onDetach() {
        // Dropping the listener keeps the fragment from calling or holding on to an activity it is
        // no longer attached to.
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host to receive the edited record when the form is closed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionClosedKlient(TodoKlient todo);
    }

}
