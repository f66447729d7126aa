/*
 * Builds a customer card screen: it inflates the form, takes the EditText out of each
 * TextInputLayout, and applies a tint and the journal-icon rule from its arguments. It then hands
 * every view to the host activity through OnFragmentInteractionListener, which fills them in, and
 * passes the ad view on separately. The listener is bound in onAttach and cleared in onDetach, and
 * each call to it is skipped while it is null. On a configuration change the same root is refilled
 * by running onCreateView again.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;

import ru.ralvaren.ceilings1c.R;

public class FragmentCustomerNew2 extends Fragment {

    /**
     * These keys must match between newInstance, which writes them, and onCreate, which reads
     * them.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Filled from the arguments. them == -6 selects the wait tint, and status together with
     * magazin decides whether the journal icon shows.
     */
    private int them;
    private String status;
    private boolean magazin;

    /**
     * Host activity set in onAttach and nulled in onDetach. If a view is inflated while this is
     * null, it is returned unfilled.
     */
    private OnFragmentInteractionListener mListener;
    private int mYear, mMonth, mDay, mHour, mMinute;

    public FragmentCustomerNew2() {
    }

    /**
     * For example, newInstance(-6, "admin", true) gives tinted contact fields, and a visible
     * journal icon when the layout has one.
     */
    public static FragmentCustomerNew2 newInstance(int param1, String param2, boolean param3) {
        FragmentCustomerNew2 fragment = new FragmentCustomerNew2();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on every create, including recreation from saved state, so them,
        // status and magazin keep the values passed to newInstance.
        if (getArguments() != null) {
            them = getArguments().getInt(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            magazin = getArguments().getBoolean(ARG_PARAM3);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment keeps running through the change, so the layout is inflated again into the
        // current root. Rerunning onCreateView refills the fields through the host and picks the
        // total visibility for the new orientation. The saved state passed in is null.
        ViewGroup contentView = (ViewGroup) this.getView();
        contentView.removeAllViewsInLayout();
        View view = this.onCreateView(getActivity().getLayoutInflater(), contentView, null);
        contentView.addView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because both the framework and onConfigurationChanged add the
        // returned view to the container themselves.
        View view = inflater.inflate(R.layout.fragment_customer_new, container, false);

        TextInputLayout customerFioTIL = view.findViewById(R.id.customerFio);
        // Every id looked up in this method except jurnal is dereferenced without a null check, so
        // each must exist in fragment_customer_new.
        EditText customerFio = customerFioTIL.getEditText();

        TextInputLayout customerAdresTIL = view.findViewById(R.id.customerAdres);
        EditText customerAdres = customerAdresTIL.getEditText();

        TextInputLayout customerPhoneTIL = view.findViewById(R.id.customerPhone);
        EditText customerPhone = customerPhoneTIL.getEditText();

        TextInputLayout customerPhone2TIL = view.findViewById(R.id.customerPhone2);
        EditText customerPhone2 = customerPhone2TIL.getEditText();

        TextInputLayout customerEmailTIL = view.findViewById(R.id.customerEmail);
        EditText customerEmail = customerEmailTIL.getEditText();

        TextInputLayout customerPrimechanieTIL = view.findViewById(R.id.customerPrimeshanie);
        EditText primechanie = customerPrimechanieTIL.getEditText();

        TextInputLayout notesmetaTIL = view.findViewById(R.id.notesmeta);
        EditText notesmeta = notesmetaTIL.getEditText();

        TextInputLayout dataTIL = view.findViewById(R.id.data);
        EditText dataClosed = dataTIL.getEditText();

        TextView customerData = view.findViewById(R.id.customerData);

        // Tints the name, address and phone fields, both typed text and floating hints, and the
        // date label. Email, notes, dates and times keep their colors. The tint is reapplied on
        // every inflate, so it survives a configuration rebuild.
        if (them == -6) {
            customerAdres.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
            customerAdresTIL.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.wait)));
            customerFioTIL.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.wait)));
            customerFio.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
            customerPhoneTIL.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.wait)));
            customerPhone2TIL.setDefaultHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.wait)));
            customerData.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
            customerPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
            customerPhone2.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
        }

        TextInputLayout timeTIL = view.findViewById(R.id.time);
        EditText timeOpen = timeTIL.getEditText();

        TextInputLayout timeClosedTIL = view.findViewById(R.id.timeClosed);
        EditText timeClosed = timeClosedTIL.getEditText();

        TextView id = view.findViewById(R.id.idUser);

        TextView total = view.findViewById(R.id.total);
        TextView partner = view.findViewById(R.id.partner);
        TextView podAvans = view.findViewById(R.id.podAvans);
        TextView podSalle = view.findViewById(R.id.podSalle);
        TextView otmenaButton = view.findViewById(R.id.otmenaButton);
        TextView ogidanieButton = view.findViewById(R.id.ogidanieButton);
        TextView dogovorButton = view.findViewById(R.id.dogovorButton);
        TextView zamerButton = view.findViewById(R.id.zamerButton);

        ImageView imageAudio = view.findViewById(R.id.audio);
        ImageView color = view.findViewById(R.id.color);
        ImageView klient = view.findViewById(R.id.klient);
        ImageView jurnal = view.findViewById(R.id.jurnal);

        // Matches either the localized admin string or the literal "admin", and only when magazin
        // is true. Nothing here hides the icon, so otherwise it keeps its layout visibility.
        if (status != null && (status.equals(getString(R.string.admin)) || status.equals("admin")) && magazin) {
            if (jurnal != null) {
                jurnal.setVisibility(View.VISIBLE);
            }
        }

        TextInputLayout kmTIL = view.findViewById(R.id.customerKm);
        EditText km = kmTIL.getEditText();
        ArcProgress progress_basic_three = view.findViewById(R.id.arc_progress);

        // This runs before the orientation check, so any visibility the host gives total is
        // replaced just below.
        customer(customerFio, customerAdres, customerPhone, customerPhone2, customerEmail, primechanie, dataClosed, timeOpen, timeClosed,
                customerData, id, total, podAvans, podSalle, otmenaButton, ogidanieButton, dogovorButton, zamerButton, imageAudio,
                partner, km, progress_basic_three, color, notesmeta, klient, jurnal);

        if (getScreenOrientation()) {
            // Landscape mode
            total.setVisibility(View.GONE);
        } else {
            // Portrait mode
            total.setVisibility(View.VISIBLE);
        }

        AdView mAdView = view.findViewById(R.id.adView);
        // The host receives the ad view to configure it. Nothing happens here while no listener is
        // attached.
        adV(mAdView);

        return view;
    }

    /**
     * Forwards 26 views in the order the interface declares. Many neighbours share a type, so two
     * swapped arguments would still compile and would reach the wrong host parameter.
     */
    private void customer(EditText customerFio, EditText customerAdres, EditText customerPhone,
                          EditText customerPhone2, EditText customerEmail,
                          EditText primechanie, EditText dataClosed, EditText timeOpen, EditText timeClosed, TextView customerData,
                          TextView id, TextView total, TextView podAvans, TextView podSalle, TextView otmenaButton, TextView ogidanieButton,
                          TextView dogovorButton, TextView zamerButton, ImageView imageAudio, TextView partner, EditText km, ArcProgress progress_basic_three,
                          ImageView color, EditText notesmeta, ImageView klient, ImageView jurnal) {
        if (mListener != null) {
            mListener.onFragmentInteractionCustomer(customerFio, customerAdres, customerPhone, customerPhone2, customerEmail, primechanie,
                    dataClosed, timeOpen, timeClosed, customerData, id, total, podAvans, podSalle, otmenaButton, ogidanieButton,
                    dogovorButton, zamerButton, imageAudio, partner, km, progress_basic_three, color, notesmeta, klient, jurnal);
        }
    }

    private void adV(AdView mAdView) {
        if (mListener != null) {
            mListener.onFragmentInteractionAdView(mAdView);
        }
    }

    // True when the screen is in landscape orientation
    private boolean getScreenOrientation() {
        // Any value other than landscape, including undefined, counts as portrait, so total stays
        // visible.
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The uri is not passed on; the host gets the no-argument callback.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, rather than later when
        // views are handed over.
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
        // Before API 23 the framework calls only this overload, so the listener is bound here.
        // From API 23 the Context overload binds it, and this check keeps the work from being done
        // twice.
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
        // After this, customer, adV and onButtonPressed do nothing, and the fragment no longer
        // holds the activity.
        mListener = null;
    }

    /**
     * The host activity must implement this interface. It gets the raw views and owns their
     * contents and click handling.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionCustomer(EditText customerFio, EditText customerAdres, EditText customerPhone, EditText customerPhone2,
                                           EditText customerEmail, EditText primechanie, EditText dataClosed, EditText timeOpen, EditText timeClosed,
                                           TextView customerData, TextView id, TextView total, TextView podAvans, TextView podSalle, TextView otmenaButton,
                                           TextView ogidanieButton, TextView dogovorButton, TextView zamerButton, ImageView imageAudio, TextView partner,
                                           EditText km, ArcProgress progress_basic_three, ImageView color, EditText notesmeta, ImageView klient,
                                           ImageView jurnal);

        void onFragmentInteractionAdView(AdView mAdView);

        void onFragmentInteraction();
    }
}
