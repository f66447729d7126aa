package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

public class FragmentCeiling extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "ed";

    private TodoCeilings todoCeiling;
    /**
     * Currency text appended directly after each formatted price with no separator added, so it
     * carries its own leading space, as the preference default does.
     */
    private String edenica;

    private OnFragmentInteractionListener mListener;

    public FragmentCeiling() {
        // Required empty public constructor
    }

    public static FragmentCeiling newInstance(TodoCeilings todoCeilings, String currency) {
        FragmentCeiling fragment = new FragmentCeiling();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoCeilings);
        args.putString(ARG_PARAM2, currency);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoCeiling = getArguments().getParcelable(ARG_PARAM1);
            edenica = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ceiling, container, false);
        TextView sozdatel = view.findViewById(R.id.sozdatel);
        TextView date = view.findViewById(R.id.data);
        TextView adres = view.findViewById(R.id.adres);
        TextView pomeshenie = view.findViewById(R.id.pomeshenie);
        TextView note = view.findViewById(R.id.note);
        TextView itogo = view.findViewById(R.id.itogo);
        TextView bagget = view.findViewById(R.id.bagget);
        TextView plintus = view.findViewById(R.id.plinth);
        TextView material = view.findViewById(R.id.material);
        CardView card = view.findViewById(R.id.card);
        TextView ceil = view.findViewById(R.id.ceil);
        TextView jobs = view.findViewById(R.id.jobs);
        TextView area = view.findViewById(R.id.area);
        TextView perim = view.findViewById(R.id.perim);
        ImageView cherteg = view.findViewById(R.id.addCherteg);
        final DrawV draw = view.findViewById(R.id.draw);
        // Used when newInstance received null for the currency: the stored Edenica value from the
        // IdUser preferences, or " ₽" if none is stored.
        if (edenica == null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
            edenica = prefs.getString("Edenica", " ₽");
        }
        // With no ceiling, every label keeps its layout text, but the drawing call and the host
        // callback below still run.
        if (todoCeiling != null) {
            // Prices print with two decimals, a space between thousands and a comma as decimal
            // mark, so 1234567.5 becomes "1 234 567,50".
            DecimalFormat fmd = new DecimalFormat("0.00");
            fmd.setGroupingUsed(true);
            fmd.setGroupingSize(3);
            System.out.println("data" + Utils.getDate(todoCeiling.getDate()));
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator(' ');
            fmd.setDecimalFormatSymbols(symbols);
            // A null address still prints the label, followed by an empty value.
            if (todoCeiling.getAdres() != null) {
                adres.setText(getString(R.string.adres) + ": " + todoCeiling.getAdres());
            } else {
                adres.setText(getString(R.string.adres) + ": ");
            }
            sozdatel.setText(todoCeiling.getSozdatel());
            date.setText(Utils.getDate(todoCeiling.getDate()));
            ceil.setText(fmd.format(todoCeiling.getItogoCenaMat()) + edenica);
            jobs.setText(fmd.format(todoCeiling.getStoimostComplect()) + edenica);
            // The total is getStoimostJobs plus getItogoCenaMat plus getStoimostComplect; for
            // example, 1000 + 2500.5 + 300 prints "3 800,50" followed by the currency.
            itogo.setText(getString(R.string.total) + fmd.format(todoCeiling.getStoimostJobs() + todoCeiling.getItogoCenaMat() + todoCeiling.getStoimostComplect()) + edenica);
            // %.2f uses the device's default locale, so its decimal mark can differ from the comma
            // used for prices: 3.456 shows as 3.46 or 3,46.
            perim.setText(getActivity().getResources().getString(R.string.p) + String.format("%.2f", todoCeiling.getP()) + "m");
            area.setText(getActivity().getResources().getString(R.string.s) + String.format("%.2f", todoCeiling.getS()) + "m\u00B2");
            // The general note and the montage note are joined by "; ", so "a" and "b" give "a;
            // b"; with only the montage note, the text starts with "; ".
            String primechanie = "";
            if (todoCeiling.getPrimeshanie() != null) {
                primechanie = todoCeiling.getPrimeshanie();
            }
            if(todoCeiling.getPrimeshanieMont() !=null){
                primechanie = primechanie + "; " + todoCeiling.getPrimeshanieMont();
            }
            // The note view is written only when the general note exists, so a montage note on its
            // own is not shown.
            if(todoCeiling.getPrimeshanie()!=null){
                note.setText(getActivity().getResources().getString(R.string.note)+ ": "+primechanie);
            }
            // A missing room, baget or plintus prints the label with a fixed "not chosen" or
            // "without" string in place of a value.
            if (todoCeiling.getPomeshenie() == null) {
                pomeshenie.setText(getResources().getString(R.string.pomeshenie) +
                        ": " + getResources().getString(R.string.ne_vibrano));
            } else {
                pomeshenie.setText(getResources().getString(R.string.pomeshenie) +
                        ": " + todoCeiling.getPomeshenie());
            }
            if (todoCeiling.getBaget() == null) {
                bagget.setText(getString(R.string.baget) + ": " + getString(R.string.bez_bagget));
            } else {
                bagget.setText(getResources().getString(R.string.baget) + ": " + todoCeiling.getBaget());
            }
            if (todoCeiling.getZaglushka() == null) {
                plintus.setText(getString(R.string.plintus) + ": " + getString(R.string.bez_plinth));
            } else {
                plintus.setText(getResources().getString(R.string.plintus) + ": " + todoCeiling.getZaglushka());
            }
            // Without a material, the card keeps its layout colour. With one, the card takes the
            // ceiling's colour and the label shows only the material name.
            if (todoCeiling.getMaterial() == null) {
                material.setText(getResources().getString(R.string.ne_vibrano));
            } else {
                card.setCardBackgroundColor(todoCeiling.getColor());
                String text = "";
                if (todoCeiling.getMaterial() != null) {
                    text = todoCeiling.getMaterial();
                }
                String txt = todoCeiling.getMaterial() + " " + text + " (" + todoCeiling.getShirina() + ")";
                material.setText(todoCeiling.getMaterial());
            }
            // The addCherteg icon is shown only for ceilings that have no tip set.
            if (todoCeiling.getTip() == null) {
                cherteg.setVisibility(View.VISIBLE);
            } else {
                cherteg.setVisibility(View.GONE);
            }
        }
        // Runs outside the null check, so the drawing view gets the ceiling argument exactly as it
        // was received.
        draw.setPoints(todoCeiling, "s");

        // Called last, after this method's own setText calls, so anything the host writes into
        // these views replaces the values set above.
        ceilingFragment(bagget,plintus,ceil,jobs,area,perim,note,itogo,material);
        return view;
    }

    /**
     * Skipped without error when no host is attached.
     */
    private void ceilingFragment(TextView bagget, TextView plintus, TextView ceil, TextView jobs, TextView area, TextView perim, TextView note, TextView itogo, TextView material) {
        if (mListener != null) {
            mListener.onFragmentInteractionCeilingFragment(bagget,plintus,ceil,jobs,area,perim,note,itogo,material);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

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
     * Below API 23 the platform calls only this overload, so the listener check happens here. From
     * API 23 onward, onAttach(Context) does the check and this version leaves the listener alone.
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
        // Cleared so that callbacks after detach are skipped instead of reaching the old host.
        mListener = null;
    }

    /**
     * onFragmentInteraction is reached only through the public onButtonPressed; the second method
     * receives the views that onCreateView has filled.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentInteractionCeilingFragment(TextView bagget, TextView plintus, TextView ceil, TextView jobs, TextView area, TextView perim, TextView note, TextView itogo, TextView material);
    }
}
