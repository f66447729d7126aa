/*
 * Reconfigures FragmentsSmetaNew2 without adding any view logic. Its factory asks the parent
 * factory for a fully built instance with fixed extra arguments, then copies that instance's
 * Bundle onto a new FragmentsSmetaNew. Its listener extends the parent's and uses default methods
 * to reduce the host's work. The adapter callback becomes a no-op, and the long share callback
 * forwards only its first three views to a short share method, which is the only method the host
 * must implement.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Estimate tab of the old MeasurementActivity: FragmentsSmetaNew2 with the client price view and
 * no rounding, minimum or bonuses. Its host hears only about the share icon and the printable card.
 */
public class FragmentsSmetaNew extends FragmentsSmetaNew2 {

    public static FragmentsSmetaNew newInstance(TodoObgect todoObgect, ArrayList<TodoCeilings> ceilings,
                                                ArrayList<TodoNamenklatura> listDop, String ed, String idComp) {
        // The parent instance exists only to produce the arguments. This fragment ends up with
        // exactly the Bundle the parent factory builds, under the parent's keys, with the last
        // eight values fixed for this variant.
        FragmentsSmetaNew fragment = new FragmentsSmetaNew();
        fragment.setArguments(FragmentsSmetaNew2.newInstance(todoObgect, ceilings, listDop, ed, idComp,
                "cena", false, null, 0.0, 0.0, 0.0, 0, 0).getArguments());
        return fragment;
    }

    /**
     * The interface extends the parent's, so a host implementing it also satisfies the listener
     * type the parent expects.
     */
    public interface OnFragmentInteractionListener extends FragmentsSmetaNew2.OnFragmentInteractionListener {
        void onFragmentInteractionShare(ImageView share, CardView cardView, RelativeLayout relativeLayout);

        /**
         * Overridden as an empty default so hosts of this variant never receive the adapter.
         */
        @Override
        default void onFragmentInteractionAdapter(AdapterSmetaRecycler todoObshee, String s) {
        }

        /**
         * This default takes the parent's full set of share arguments and ignores everything after
         * the first three.
         */
        @Override
        default void onFragmentInteractionShare(ImageView share, CardView cardView, RelativeLayout cardView1, CircleImageView log,
                                                String s, RecyclerView listDopSmeta, AdapterSmetaRecycler adapterSmetaDop,
                                                GridLayoutManager linearLayoutManager, LinearLayoutManager linearLayoutManager1,
                                                RecyclerView recyclerView, AdapterSmetaPomeshenieRecycler adapterSmetaPomeshenieRecycler,
                                                List<TodoCeilingRashet> todoCeilingRashets, LinearLayout lll, List<TodoNam> todoObshee) {
            // Forwards the share icon, the card and the relative layout to the short overload that
            // the host implements.
            onFragmentInteractionShare(share, cardView, cardView1);
        }
    }
}
