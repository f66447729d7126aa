/*
 * Shows a contract detail screen. It inflates the layout, shows the journal icon for an admin when
 * magazin is set, and hides editing controls for the tehnolog and montagnik roles. It also builds
 * a number formatter, then hands every view to the host activity through
 * OnFragmentInteractionListener to fill. The listener is bound in onAttach and cleared in
 * onDetach, and each call to it is skipped while it is null.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class FragmentDogovor extends Fragment {

    /**
     * newInstance writes only param1 and param2. The values read in onCreate under param3, param4
     * and "ed" are null when those keys are absent from the bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "ed";

    private String status;
    private String edenica;
    private boolean magazin;

    private OnFragmentInteractionListener mListener;
    TodoObgect todoMeasurement;

    DecimalFormat df;
    String mParam1, mParam2;

    public FragmentDogovor() {
    }

    /**
     * Stores the role string and the magazin flag as arguments so they are read back on every
     * onCreate.
     */
    public static FragmentDogovor newInstance(String param1, boolean param2) {
        FragmentDogovor fragment = new FragmentDogovor();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status must end up non-null, because onCreateView calls equals on it directly.
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
            magazin = getArguments().getBoolean(ARG_PARAM2);
            edenica = getArguments().getString(ARG_PARAM5);
            todoMeasurement = getArguments().getParcelable(ARG_PARAM3);
            mParam1 = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dogovor, container, false);

        TextView name = view.findViewById(R.id.name);
        TextView adres = view.findViewById(R.id.adres);
        TextView phone = view.findViewById(R.id.phone);
        TextView phone2 = view.findViewById(R.id.phone2);
        TextView email = view.findViewById(R.id.email);
        TextView note = view.findViewById(R.id.note);
        TextView montagniki = view.findViewById(R.id.montagniki);
        TextView menedger = view.findViewById(R.id.menedger);
        TextView data = view.findViewById(R.id.data);
        TextView dataMont = view.findViewById(R.id.dataMont);

        TextView total = view.findViewById(R.id.total);
        TextView avans = view.findViewById(R.id.avans);
        TextView oplata = view.findViewById(R.id.oplata);
        TextView ostatok = view.findViewById(R.id.ostatok);
        TextView podAvans = view.findViewById(R.id.podAvans);
        TextView podSalle = view.findViewById(R.id.podSalle);
        TextView sp = view.findViewById(R.id.sp);

        TextView dogovor = view.findViewById(R.id.dogovor);

        LinearLayout linn = view.findViewById(R.id.linn);

        RecyclerView recycler = view.findViewById(R.id.recycler);

        CheckBox proizvodstvo = view.findViewById(R.id.proizvodstvo);

        ImageView color = view.findViewById(R.id.color);
        ImageView plusImage = view.findViewById(R.id.add);

        ImageView jurnal = view.findViewById(R.id.jurnal);

        // Accepts the localized admin string or the literal "admin", and only with magazin true. A
        // null jurnal is tolerated, so the icon is optional in the layout.
        if ((status.equals(getString(R.string.admin)) || status.equals("admin")) && magazin) {
            if (jurnal != null) {
                jurnal.setVisibility(View.VISIBLE);
            }
        }

        ArcProgress progress_basic_three = view.findViewById(R.id.arc_progress);

        // The pattern has no grouping character, so grouping is switched on explicitly. The
        // symbols are fixed so the output does not follow the device locale. For example,
        // 1234567.891 becomes "1 234 567,89".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

        // Objects.equals tolerates a null status. These controls are hidden before danieActivity
        // runs, so the host can still change them afterwards.
        if (Objects.equals(status, this.getResources().getString(R.string.tehnolog)) ||
                Objects.equals(status, this.getResources().getString(R.string.montagnik))) {
            linn.setVisibility(View.GONE);
            plusImage.setVisibility(View.GONE);
            proizvodstvo.setVisibility(View.GONE);
        }

        // Everything the host fills comes from this call. When no listener is attached, the layout
        // is returned as inflated.
        danieActivity(proizvodstvo, name, adres, phone, email, note, montagniki, data, dataMont, total, avans,
                ostatok, podAvans, podSalle, dogovor, menedger, recycler, oplata, sp, color, plusImage,
                phone2, progress_basic_three, jurnal);

        return view;
    }

    /**
     * Forwards 24 views in the order the interface declares. phone2 comes near the end, not beside
     * phone, so the call and the interface must be kept in step.
     */
    private void danieActivity(CheckBox proizvodstvo, TextView name, TextView adres, TextView phone, TextView email, TextView note,
                               TextView montagniki, TextView data, TextView dataMont, TextView total, TextView avans,
                               TextView ostatok, TextView podAvans, TextView podSalle, TextView dogovor, TextView menedger,
                               RecyclerView recycler, TextView oplata, TextView sp, ImageView color, ImageView plusImage,
                               TextView phone2, ArcProgress progress_basic_three, ImageView jurnal) {
        if (mListener != null) {
            mListener.onFragmentInteractionDannie(proizvodstvo, name, adres, phone, email, note, montagniki, data, dataMont,
                    total, avans, ostatok, podAvans, podSalle, dogovor, menedger, recycler, oplata, sp, color, plusImage,
                    phone2, progress_basic_three, jurnal);
        }
    }

    public void onButtonPressed(Uri uri) {
        // Unlike the view hand-off, this forwards the caller's uri to the host unchanged.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener.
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
        // Before API 23 only this overload runs, so the listener is bound here. From API 23 the
        // Context overload has already bound it.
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
        // Drops the activity reference, so later calls to danieActivity or onButtonPressed do
        // nothing.
        mListener = null;
    }

    /**
     * The host activity must implement this interface. It receives the views and owns their
     * contents, including the recycler's adapter.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentInteractionDannie(CheckBox proizvodstvo, TextView name, TextView adres, TextView phone,
                                         TextView email, TextView note, TextView montagniki, TextView data, TextView dataMont,
                                         TextView total, TextView avans, TextView ostatok, TextView podAvans,
                                         TextView podSalle, TextView dogovor, TextView menedger, RecyclerView recycler,
                                         TextView oplata, TextView sp, ImageView color, ImageView plusImage, TextView phone2, ArcProgress progress_basic_three, ImageView jurnal);
    }
}
