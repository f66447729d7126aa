/*
 * Builds the header of an order estimate: a text block with the company's name, address, phone and
 * the object address, a round logo loaded from the app's external files directory when that file
 * exists, and today's date. Right after inflating the layout, onCreateView passes its RecyclerView
 * and card to the host activity through OnFragmentInteractionListener, so the host fills them
 * itself. The host must implement that interface, because onAttach throws otherwise, and onDetach
 * drops the reference.
 */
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNomenklaturaZakaz;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class FragmentSmetaZakaz extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate: param1 is the company, param2 the order
     * lines and param3 the object address.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mLogo;
    private TodoCompany todo;
    private ArrayList<TodoNomenklaturaZakaz> list;
    /**
     * Object address, shown after "Объект: " on the last line of the header text.
     */
    private String adr;

    private OnFragmentInteractionListener mListener;

    public FragmentSmetaZakaz() {
        // Required empty public constructor
    }

    /**
     * Packs the values into arguments so the framework can rebuild the fragment with its empty
     * constructor and still read them in onCreate.
     */
    public static FragmentSmetaZakaz newInstance(TodoCompany todo, ArrayList<TodoNomenklaturaZakaz> list, String adres) {
        FragmentSmetaZakaz fragment = new FragmentSmetaZakaz();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM2, list);
        args.putParcelable(ARG_PARAM1, todo);
        args.putString(ARG_PARAM3, adres);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            adr = getArguments().getString(ARG_PARAM3);
            todo = getArguments().getParcelable(ARG_PARAM1);
            list = getArguments().getParcelableArrayList(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_smeta_zakaz, container, false);
        TextView data = v.findViewById(R.id.data);
        TextView text = v.findViewById(R.id.text);
        CircleImageView logo = v.findViewById(R.id.logo);
        MaterialCardView card = v.findViewById(R.id.card);
        RecyclerView recycler = v.findViewById(R.id.recycler);
        // The header is built only when a company was passed. Otherwise the text view keeps the
        // layout's content and no logo is loaded.
        if (todo != null){
            // Example: name "A", address null, phone "123" and adr "B" give "A\n123\n\nОбъект: B".
            // The missing address adds nothing, and the blank line separates the contacts from the
            // object.
            String ct = todo.getName() + "\n";

            if (todo != null){
                ct = ct + (todo.getAdres() != null ? todo.getAdres() + "\n" : "");
                ct = ct + (todo.getPhone() != null ? todo.getPhone() + "\n" : "");
                ct = ct + "\n" + "Объект: " + adr;

                String uri = Environment.getExternalStorageDirectory().toString();
                Uri uri1 = Uri.parse(getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + todo.getId() + "Logo.jpg");
                // The logo is shown only when the file actually exists on disk. If it doesn't, the
                // view keeps whatever visibility the layout gives it.
                if (uri1.getPath() != null && new File(uri1.getPath()).exists()){
                    logo.setVisibility(View.VISIBLE);
                    logo.setImageURI(uri1);
                }
            }
            text.setText(ct);

        }

        // The date is today's, formatted by Utils.getDate from the current time in milliseconds.
        data.setText(getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()));
        // Runs during onCreateView, before the view is attached. The host therefore receives the
        // views themselves and is responsible for filling the recycler and the card.
        onButtonPressed(recycler, card);
        return v;
    }

    private void onButtonPressed(RecyclerView recycler, MaterialCardView card) {
        if (mListener != null) {
            mListener.onFragmentInteractionSmeta(recycler, card);
        }
    }

    /**
     * Casts the host to the callback interface. A host that doesn't implement it fails here with a
     * RuntimeException.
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
     * Clearing the listener means that once detached, the fragment no longer reaches the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionSmeta(RecyclerView text, MaterialCardView card);
    }
}
