/*
 * Shows a titled list of nomenclature items and reports the tapped one to the host together with
 * the tip the fragment was created with. newInstance stores the tip, the item list and a company
 * id in the arguments. onCreate reads them back, and onCreateView builds an
 * AdapterViborBplRecycler from them and registers the fragment as its click listener. A click
 * reaches the host only while it is attached and the position is valid.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterViborBplRecycler;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/**
 * Picker of a baget or a plinth for the ceiling: the list the host hands over, its first entry
 * being "without baget/plinth". A tap reports the tip it was opened with ("baget" or "plinth")
 * and the chosen item; the host applies it and removes this fragment.
 */
public class ViborBagetPlintusFragment extends Fragment implements AdapterViborBplRecycler.ItemClickListener {
    private static final String ARG_TIP = "tip";
    private static final String ARG_LIST = "list";
    private static final String ARG_COMP = "idComp";

    /**
     * Returned unchanged to the host on every click, so one host method can serve both kinds of
     * picker.
     */
    private String tip;
    /**
     * Null when the arguments were missing; onCreateView then gives the adapter an empty list
     * instead.
     */
    private ArrayList<TodoNamenklatura> list;
    private String idComp;
    /**
     * Kept as a field because onItemClickRecycler resolves positions through it.
     */
    private AdapterViborBplRecycler adapter;
    private OnFragmentInteractionListener mListener;

    public ViborBagetPlintusFragment() {
    }

    public static ViborBagetPlintusFragment newInstance(String tip, ArrayList<TodoNamenklatura> list, String idComp) {
        ViborBagetPlintusFragment fragment = new ViborBagetPlintusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TIP, tip);
        // putParcelableArrayList requires the elements to be Parcelable, which lets the list be
        // saved with the fragment's state and restored on recreation.
        args.putParcelableArrayList(ARG_LIST, list);
        args.putString(ARG_COMP, idComp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tip = getArguments().getString(ARG_TIP);
            // Comes back null if the Bundle has no list under this key.
            list = getArguments().getParcelableArrayList(ARG_LIST);
            idComp = getArguments().getString(ARG_COMP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vibor_baget_plintus, container, false);
        TextView title = view.findViewById(R.id.text);
        // Only the exact string "baget" gives the baget title; every other tip, including null,
        // shows the plinth title.
        title.setText(getString("baget".equals(tip) ? R.string.vibor_baget : R.string.vibor_plinth));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_bpl);
        // Without a layout manager the RecyclerView lays out no items.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The null fallback means an absent list yields an empty picker rather than an exception.
        adapter = new AdapterViborBplRecycler(list != null ? list : new ArrayList<>(), getActivity(), idComp);
        // Clicks come back through onItemClickRecycler below.
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClickRecycler(View view, int position) {
        // NO_POSITION, which is -1, arrives when the tapped row no longer has an adapter position;
        // passing it to getItem would index outside the list.
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            // The host gets the tip and the adapter's item at that position.
            mListener.onFragmentInteractionViborBagetPlintusFragment(tip, adapter.getItem(position));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rejects a host without the interface at attach time.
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
        // Before API 23 only this overload is called.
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
        // After detach, clicks are ignored because of the null check in onItemClickRecycler.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteractionViborBagetPlintusFragment(String TIP, TodoNamenklatura t);
    }
}
