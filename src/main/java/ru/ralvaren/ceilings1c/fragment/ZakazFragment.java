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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class ZakazFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the company key used in the database path in onCreateView; it stays null when the
     * fragment was created without arguments.
     */
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Reference and listener are kept as fields so that onDestroyView can unregister the same
     * listener it added.
     */
    private DatabaseReference mData;
    private ValueEventListener vData;

    public ZakazFragment() {}


    /**
     * Stores both strings in the argument bundle rather than in fields, so the framework restores
     * them when it recreates the fragment and onCreate can read them again.
     */
    public static ZakazFragment newInstance(String param1, String param2) {
        ZakazFragment fragment = new ZakazFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_zakaz, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        RecyclerView recyclerView2 = view.findViewById(R.id.recycler2);
        Spinner spinner = view.findViewById(R.id.spinner);
        TextView data = view.findViewById(R.id.data);
        TextView company = view.findViewById(R.id.company);
        TextView zacaz = view.findViewById(R.id.zacaz);
        Button closed = view.findViewById(R.id.button);
        TextView save = view.findViewById(R.id.button2);
        TextView fab = view.findViewById(R.id.fab);

        // One list instance is reused for every database update: it is cleared and refilled. The
        // host receives the same object each time, and a host that keeps the reference sees later
        // updates replace its contents.
        final List<TodoObgect> list = new ArrayList<>();

        // Listens on company/<mParam1>/dogovora, so mParam1 must be set by newInstance before the
        // view is created.
        mData = FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("dogovora");
        vData = mData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                // The first entry is a placeholder built from a string resource, so position 0
                // never holds a database record; with no children, the list holds just this one
                // item.
                list.add(new TodoObgect(getString(R.string.vibor_obgect)));
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    TodoObgect todoObgect = snapshot.getValue(TodoObgect.class);
                    list.add(todoObgect);
                }
                onButtonPressed(recyclerView,
                                 recyclerView2,
                                 spinner,
                                 data,
                                 company,
                                 zacaz,
                                 closed,
                                 save,
                                 list,
                                 fab);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });


        return view;
    }

    /**
     * Forwards to the host only when one is attached; between onDetach and a new onAttach, an
     * update is dropped.
     */
    private void onButtonPressed(RecyclerView recyclerView,
                                RecyclerView recyclerView2,
                                Spinner spinner,
                                TextView data,
                                TextView company,
                                TextView zacaz,
                                Button closed,
                                TextView save,
                                List<TodoObgect> list,
                                TextView fab) {
        if (mListener != null) {
            mListener.onFragmentInteraction(recyclerView,
                                            recyclerView2,
                                            spinner,
                                            data,
                                            company,
                                            zacaz,
                                            closed,
                                            save,
                                            list,
                                            fab);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time with a
        // RuntimeException instead of silently receiving no updates.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the framework calls onAttach(Context), whose default also calls this
        // overload. The version test therefore keeps this check to older devices, where only this
        // overload is called.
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
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null && vData != null) {
            // Unregistering here stops onDataChange from handing views that no longer belong to a
            // displayed layout to the host.
            mData.removeEventListener(vData);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference makes onButtonPressed do nothing after detach and lets the
        // activity be released.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(RecyclerView recyclerView,
                                   RecyclerView recyclerView2,
                                   Spinner spinner,
                                   TextView data,
                                   TextView company,
                                   TextView zacaz,
                                   Button closed,
                                   TextView save,
                                   List<TodoObgect> list,
                                   TextView fab);
    }
}
