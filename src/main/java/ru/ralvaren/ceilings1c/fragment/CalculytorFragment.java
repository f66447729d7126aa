/*
 * Returns the inflated fragment_calculytor layout and does nothing more. There is no host
 * callback, so any wiring of its views happens outside this class.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.ralvaren.ceilings1c.R;

/**
 * The panel CalculytorActivity puts into R.id.cont from its floating button; its host has no
 * listener for it.
 */
public class CalculytorFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public CalculytorFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle, which stays with the fragment across
     * recreation.
     */
    public static CalculytorFragment newInstance(String param1, String param2) {
        CalculytorFragment fragment = new CalculytorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the framework adds the returned view to container.
        return inflater.inflate(R.layout.fragment_calculytor, container, false);
    }
}
