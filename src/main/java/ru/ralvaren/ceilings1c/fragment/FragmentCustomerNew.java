package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.Calendar;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * Customer tab of the old MeasurementActivity, on the fragment_customer_new layout of
 * FragmentCustomerNew2. It fills the fields from the object it is given and owns the date and time
 * pickers; the host hears about each field and each picked date or time through the listener.
 */
public class FragmentCustomerNew extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private TodoObgect todoObgect;
    private String edenica;

    private OnFragmentInteractionListener mListener;

    public FragmentCustomerNew() {
    }

    public static FragmentCustomerNew newInstance(String idMesur, TodoObgect todoObgect, String tip, String edenica) {
        FragmentCustomerNew fragment = new FragmentCustomerNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, idMesur);
        args.putParcelable(ARG_PARAM2, todoObgect);
        args.putString(ARG_PARAM3, tip);
        args.putString(ARG_PARAM4, edenica);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoObgect = getArguments().getParcelable(ARG_PARAM2);
            edenica = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_new, container, false);
        EditText fio = ((TextInputLayout) view.findViewById(R.id.customerFio)).getEditText();
        EditText adres = ((TextInputLayout) view.findViewById(R.id.customerAdres)).getEditText();
        EditText phone = ((TextInputLayout) view.findViewById(R.id.customerPhone)).getEditText();
        EditText phone2 = ((TextInputLayout) view.findViewById(R.id.customerPhone2)).getEditText();
        EditText email = ((TextInputLayout) view.findViewById(R.id.customerEmail)).getEditText();
        EditText primesh = ((TextInputLayout) view.findViewById(R.id.customerPrimeshanie)).getEditText();
        final EditText date = ((TextInputLayout) view.findViewById(R.id.data)).getEditText();
        final EditText time = ((TextInputLayout) view.findViewById(R.id.time)).getEditText();
        TextView customerData = view.findViewById(R.id.customerData);
        TextView zamer = view.findViewById(R.id.idUser);
        TextView total = view.findViewById(R.id.total);
        TextView podAvans = view.findViewById(R.id.podAvans);
        TextView podSalle = view.findViewById(R.id.podSalle);
        // The old card has no SMS reminder.
        view.findViewById(R.id.sms).setVisibility(View.GONE);

        // The fields are filled before the host attaches its text watchers, so filling them does
        // not count as an edit.
        if (todoObgect != null) {
            // Amounts always show two decimals. For example, summa 15000 and salle 500 give a
            // total of 14500.00 followed by the suffix. The decimal separator follows the device
            // locale.
            DecimalFormat df = new DecimalFormat("0.00");
            // A missing currency suffix becomes empty, so the amounts show no suffix rather than
            // the text null.
            String ed = edenica != null ? edenica : "";
            fio.setText(todoObgect.getFio());
            adres.setText(todoObgect.getAdres());
            phone.setText(todoObgect.getPhone());
            phone2.setText(todoObgect.getPhone2());
            email.setText(todoObgect.getEmail());
            primesh.setText(todoObgect.getPrimeshanie());
            customerData.setText(Utils.getDate(todoObgect.getData()));
            // Zero means no date has been set. The field then stays empty and the picker opens on
            // today.
            if (todoObgect.getDataZamer() != 0) {
                date.setText(Utils.getDate(todoObgect.getDataZamer()));
            }
            // Zero likewise means no time has been set, so the time field stays blank.
            if (todoObgect.getTimeZamer() != 0) {
                time.setText(Utils.getTime(todoObgect.getTimeZamer()));
            }
            if (todoObgect.getNameZamershik() != null) {
                zamer.setText(getString(R.string.tehnolog) + ": " + todoObgect.getNameZamershik());
            }
            // The total is the sum minus the discount, the same figure the month summary uses. It
            // is written even when both values are zero.
            total.setText(getString(R.string.total) + " " + df.format(todoObgect.getSumma() - todoObgect.getSalle()) + ed);
            // The advance and discount lines are written only when non-zero. For zero values those
            // lines keep whatever the layout gives them.
            if (todoObgect.getAvans() != 0) {
                podAvans.setText(getString(R.string.avans) + ": " + df.format(todoObgect.getAvans()) + ed);
            }
            if (todoObgect.getSalle() != 0) {
                podSalle.setText(getString(R.string.salle) + ": " + df.format(todoObgect.getSalle()) + ed);
            }
        }

        if (mListener != null) {
            mListener.onFragmentInteractionFIO(fio);
            mListener.onFragmentInteractionAdres(adres);
            mListener.onFragmentInteractionPhone(phone);
            mListener.onFragmentInteractionPhone2(phone2);
            mListener.onFragmentInteractionEmail(email);
            mListener.onFragmentInteractionPrimesh(primesh);
            // The banner is handed over here, so the host controls its loading. The cast requires
            // R.id.adView to be an AdView.
            mListener.onFragmentInteractionAdView((AdView) view.findViewById(R.id.adView));
        }

        // One calendar for both pickers, so a time picked after a date carries that date.
        final Calendar calendar = Calendar.getInstance();
        // The stored date sets the calendar's day. Its clock fields also come from that timestamp
        // until the stored time overrides the hour and minute below.
        if (todoObgect != null && todoObgect.getDataZamer() != 0) {
            calendar.setTimeInMillis(todoObgect.getDataZamer());
        }
        // Only the hour and minute are taken from the stored time, and its own date part is
        // ignored. Example: a date stored for the 5th and a time of 14:30 from another day start
        // the pickers on the 5th at 14:30.
        if (todoObgect != null && todoObgect.getTimeZamer() != 0) {
            Calendar savedTime = Calendar.getInstance();
            savedTime.setTimeInMillis(todoObgect.getTimeZamer());
            calendar.set(Calendar.HOUR_OF_DAY, savedTime.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, savedTime.get(Calendar.MINUTE));
        }
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker picker, int year, int month, int day) {
                        // set(year, month, day) keeps the hour and minute already in the calendar.
                        // The value sent to the host therefore carries both the new date and the
                        // last chosen time. The month is zero-based, as the picker delivers it.
                        calendar.set(year, month, day);
                        date.setText(Utils.getDate(calendar.getTimeInMillis()));
                        if (mListener != null) {
                            // The host receives the full timestamp, not the date alone.
                            mListener.onFragmentInteractionSaveDate(calendar.getTimeInMillis());
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses 24-hour format (the last argument is true) and opens on the
                // calendar's current hour and minute.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(android.widget.TimePicker picker, int hour, int minute) {
                        // Seconds are zeroed, while milliseconds keep whatever the calendar held,
                        // taken either from now or from the stored date.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        time.setText(Utils.getTime(calendar.getTimeInMillis()));
                        if (mListener != null) {
                            // Like the date callback, this sends the whole calendar value. The
                            // date and time callbacks therefore report overlapping instants, and
                            // the last one reflects both choices.
                            mListener.onFragmentInteractionSaveTime(calendar.getTimeInMillis());
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });
        return view;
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the system calls only this overload, so it repeats the check of
        // onAttach(Context). On newer versions that method handles the check, and this one adds
        // nothing.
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
        // Once this is cleared, picker callbacks that fire after detach skip the host through
        // their null checks.
        mListener = null;
    }

    /**
     * Each field callback receives the live EditText, so the host reads it and listens to it
     * directly. The two save callbacks receive epoch milliseconds.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionFIO(EditText editText);

        void onFragmentInteractionAdres(EditText adres);

        void onFragmentInteractionPhone(EditText phone);

        void onFragmentInteractionPhone2(EditText phone2);

        void onFragmentInteractionEmail(EditText email);

        void onFragmentInteractionPrimesh(EditText primesh);

        void onFragmentInteractionAdView(AdView adView);

        void onFragmentInteractionSaveDate(long dataZamer);

        void onFragmentInteractionSaveTime(long timeZamer);

        void onFragmentInteraction(Uri uri);
    }
}
