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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class DeleteFragment extends Fragment {

    /**
     * Bundle keys: param1 carries the string used as the child key under "company", and param2
     * carries the parcelable object.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private TodoObgect mParam2;

    private OnFragmentInteractionListener mListener;

    public DeleteFragment() {
    }

    /**
     * Goes through the arguments Bundle rather than constructor fields because the platform
     * recreates fragments with the no-arg constructor and restores only their arguments.
     */
    public static DeleteFragment newInstance(String param1, TodoObgect mParam2) {
        DeleteFragment fragment = new DeleteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putParcelable(ARG_PARAM2, mParam2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and onCreateView dereferences mParam2
        // unconditionally.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getParcelable(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_delete, container, false);
        TextView data = v.findViewById(R.id.data);
        TextView text = v.findViewById(R.id.text);//данные объекта
        RecyclerView recycler = v.findViewById(R.id.recycler);//список потолков
        Button zakrit = v.findViewById(R.id.closed);//закрыть окно
        Button vostonovit = v.findViewById(R.id.vostonovit);//восстановить

        // The adapter holds this same list, so rows appended by the Firebase callback show up
        // after notifyDataSetChanged; until the read completes the grid is empty.
        List<TodoCeilings> list = new ArrayList<>();
        AdapterCeilingRecycler adapter = new AdapterCeilingRecycler(getActivity(),list,"",false," ","1",2);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recycler.setAdapter(adapter);
        FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("ceilings").child(mParam2.getId()).child("ceiling").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot: dataSnapshot.getChildren()) {
                    TodoCeilings todoCeilings  = snapshot.getValue(TodoCeilings.class);
                    list.add(todoCeilings);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The deletion date line is added only when getDataDelete is nonzero, so 0 means no
        // deletion time is stored.
        String sdata = getString(R.string.data_zamera)+": "+ Utils.getDate(mParam2.getData());
        if (mParam2.getDataDelete()!=0){
            sdata+="\n"+getString(R.string.delete_date)+": "+Utils.getDate(mParam2.getDataDelete());
        }
        data.setText(sdata);

        // The technologist line is always present, and each following field gets its own line only
        // when it is non-null.
        String sText = getString(R.string.tehnolog) + ": " + mParam2.getNameZamershik();
        if (mParam2.getFio()!=null){
            sText+="\n"+getString(R.string.name) + ": " + mParam2.getFio();
        }
        if (mParam2.getAdres()!=null){
            sText+="\n"+getString(R.string.adres) + ": " + mParam2.getAdres();
        }
        if (mParam2.getPhone()!=null){
            sText+="\n"+getString(R.string.phone) + ": " + mParam2.getPhone();
        }
        // Area and perimeter are printed together and only when S is nonzero; "%.2f" uses the
        // default locale, so 12.5 becomes "12.50" or "12,50".
        if (mParam2.getS()!=0){
            sText+="\n"+getString(R.string.s)+ String.format("%.2f",mParam2.getS())+"m2    "+ getString(R.string.p)+String.format("%.2f",mParam2.getP())+"m";
        }
        if (mParam2.getSumma()!=0){
            sText+="\n"+getString(R.string.itogo)+String.format("%.2f",mParam2.getSumma());
        }

        text.setText(sText);


        // Click handling is left to the host, which receives the button views and the object; this
        // runs on every view creation.
        onButtonPressed(zakrit,vostonovit);

        return v;
    }

    /**
     * Does nothing while no host is attached, for example after onDetach.
     */
    private void onButtonPressed(Button zakrit, Button vostonovit) {
        if (mListener != null) {
            mListener.onFragmentInteraction(zakrit,vostonovit,mParam2);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host activity lacks the callback interface.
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
     * Below API 23 the platform calls only this overload, so the listener is assigned here; from M
     * on, the Context overload already does it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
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
        super.onDetach();
        // Drops the activity reference so a detached fragment does not keep it alive.
        mListener = null;
    }


    /**
     * Implemented by the host activity, which wires up the close and restore buttons for the given
     * object.
     */
    public interface OnFragmentInteractionListener {


        void onFragmentInteraction(Button zakrit, Button vostonovit,TodoObgect todoObgect);
    }
}
