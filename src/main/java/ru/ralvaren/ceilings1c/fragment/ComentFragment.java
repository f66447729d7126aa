package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZadashaRecycler;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialog.ViborColor;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoObgectComent;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class ComentFragment extends Fragment implements AdapterZadashaRecycler.ItemClickListener,
        AdapterZadashaRecycler.ItemLongClickListener ,AdapterUsersRecycler.ItemClickListener
{

    /**
     * Keys shared by newInstance, which writes the arguments bundle, and onCreate, which reads it
     * back; both sides must use the same constant for each value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * First string argument; written as creator and task id of new drafts, and compared with entry
     * ids for the "Мои" filter, viewed flags, switch visibility and delete rights.
     */
    private String mParam1;
    /**
     * Second string argument; shown in the header, written as creator and task name of new drafts,
     * and also compared with entry task ids when setting viewed flags.
     */
    private String mParam2;

    /**
     * Parent object whose comment list is read in onCreateView and written back by the closed
     * button.
     */
    private TodoObgect todoObgect;
    private AdapterZadashaRecycler adapterZadashaRecycler;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Entries backing the recycler: the parent's list, or a fresh empty list when the parent has
     * none. New drafts are inserted at index 0.
     */
    private List<TodoObgectComent> list;
    /**
     * Performer chooser built by tehnologClick, kept so close() can dismiss it once a user is
     * picked.
     */
    private AlertDialog dialog;
    private TodoUser todoUser;
    private TextView sotrudnik;
    /**
     * Draft entry being composed in the card; the add button creates it and cancel and closed set
     * it back to null, so it is null whenever the card is hidden.
     */
    private TodoObgectComent todoObgectComent;
    //напоминание
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Users offered by the performer chooser, taken from the fourth argument.
     */
    private ArrayList<TodoUser> listUser;
    AdapterUsersRecycler adapterUsersRecycler;
    /**
     * Android recreates fragments through this no-argument constructor, so all inputs must travel
     * in the arguments bundle that newInstance sets.
     */
    public ComentFragment()
    {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with its four inputs in the arguments bundle; the parent object and the
     * users are stored as Parcelables, so they survive fragment recreation.
     */
    public static ComentFragment newInstance(String param1, String param2, TodoObgect todoObgect, ArrayList<TodoUser> listUser)
    {
        ComentFragment fragment = new ComentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putParcelable(ARG_PARAM3,todoObgect);
        args.putParcelableArrayList(ARG_PARAM4,listUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            todoObgect = getArguments().getParcelable(ARG_PARAM3);
            listUser = getArguments().getParcelableArrayList(ARG_PARAM4);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_coment, container, false);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView closed = (TextView) view.findViewById(R.id.closed);
        final TextView addComent = (TextView) view.findViewById(R.id.addComent);
        final TextView name = (TextView) view.findViewById(R.id.name);
        final TextView data = (TextView) view.findViewById(R.id.data);
        final TextView empty = (TextView) view.findViewById(R.id.empty);
        final Spinner spinner = (Spinner)view.findViewById(R.id.spinner);
        final Spinner spinnerZadasha = (Spinner)view.findViewById(R.id.spinnerZadasha);
        sotrudnik = (TextView) view.findViewById(R.id.sotrudnik);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        final MaterialCardView card = (MaterialCardView)view.findViewById(R.id.coment);

        // The date and time fields are TextInputLayouts whose inner EditTexts act as tap targets
        // that open pickers instead of taking typed text.
        final TextInputLayout dateEd = view.findViewById(R.id.dateEd);
        final TextInputLayout timeEd = view.findViewById(R.id.timeEd);
        final EditText DATAED = dateEd.getEditText();
        final EditText TIMEED = timeEd.getEditText();

        final EditText COMENTED = ((TextInputLayout) view.findViewById(R.id.comentEd)).getEditText();

        // Header shows the second argument and today's date formatted by Utils.getDate.
        name.setText(mParam2);
        data.setText(Utils.getDate(System.currentTimeMillis()));


        list = todoObgect.getListComent();
        if(list == null)
        {
            list = new ArrayList<>();
        }
        else
        {
            // On opening, every entry whose task id equals either argument and has no viewed flag
            // gets "1". Entries that already have a value, such as "2" set in the detail dialog,
            // keep it; entries with a null task id are skipped.
            for(TodoObgectComent c : todoObgect.getListComent())
            {
                if(c.getIdZadasha() != null && (c.getIdZadasha().equals(mParam1) || c.getIdZadasha().equals(mParam2)))
                {
                    if(c.getProsmotr() == null)
                    {
                        c.setProsmotr("1");
                    }
                }
            }
        }

        // Filter choices: position 0 shows every entry, position 1 shows only the entries returned
        // by filter().
        String[] someArray = {"Все", "Мои"};
        // Type choices for the draft, in index order. 0 clears the type, 1 to 3 store their label,
        // and 4, the last, asks for a free-text name.
        final String[] spinnerZadashaArray = {getString(R.string.zadasha),getString(R.string.zamerr),
                getString(R.string.montagg),getString(R.string.zvonok), getString(R.string.drugoe)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, someArray);

        final ArrayAdapter<String> adapterZadasha = new ArrayAdapter<String>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, spinnerZadashaArray);

        spinner.setAdapter(adapter);
        spinnerZadasha.setAdapter(adapterZadasha);

        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(position == 0)
                {
                    // Passing the full list back to the adapter undoes a previous "Мои" filter.
                    adapterZadashaRecycler.setFilter(list);
                }
                else
                {
                    // filter() returns a new list, so the adapter shows a subset while the full
                    // list stays intact for later additions.
                    List<TodoObgectComent> listZadasha = filter();
                    adapterZadashaRecycler.setFilter(listZadasha);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spinnerZadasha.setSelection(0);
        spinnerZadasha.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // A spinner also reports its initial selection, which may come before any draft
                // exists; the null check keeps that first report harmless.
                if(position == 0)
                {
                    if(todoObgectComent != null)
                    {
                        todoObgectComent.setTip(null);
                    }
                }
                else
                {
                    // Index 4 is the last choice, so it gets a typed name instead of a fixed
                    // label.
                    if(position == 4)
                    {
                        dialogZadasha();
                    }
                    else
                    {
                        // Stores the visible label text itself as the draft's type.
                        todoObgectComent.setTip(adapterZadasha.getItem(position));
                    }
                }
            }
            // Asks for a custom type name in a one-field dialog. Save stores the text only when it
            // is non-empty; cancel or empty input leaves the draft's type as it was.
            private void dialogZadasha()
            {
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View row = inflater.inflate(R.layout.row_adres, null);
                final TextInputLayout salle = (TextInputLayout)row.findViewById(R.id.salle);
                final EditText SALLE = (salle.getEditText());
                salle.setHint(getString(R.string.naimenovanie));

                alert.setView(row);
                alert.setTitle(getString(R.string.zadasha));

                alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(SALLE.getText().toString().length() > 0)
                        {
                            todoObgectComent.setTip(SALLE.getText().toString());
                        }
                    }
                });

                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Builds a dialog without showing it; the open dialog is closed by the
                        // button press itself.
                        alert.create();

                        // Canceled.
                    }
                });
                alert.create();
                alert.show();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // The placeholder is visible by default and is hidden as soon as at least one entry
        // exists.
        if(list.size() > 0)
        {
            empty.setVisibility(View.GONE);
        }

        // Creates the recycler adapter over list; the spinner callbacks above call setFilter on
        // it, so it must exist before they run.
        adapterZad();

        addComent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts a fresh draft whose creator and performer default to the two arguments,
                // stamped with the current time.
                card.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                todoObgectComent = new TodoObgectComent();
                todoObgectComent.setIdSozdatel(mParam1);
                todoObgectComent.setNameSozdatel(mParam2);
                todoObgectComent.setTimeStamp(System.currentTimeMillis());
                todoObgectComent.setNameZadasha(mParam2);
                todoObgectComent.setIdZadasha(mParam1);
                // Fields are reset to a single space rather than empty; the comment watcher sees
                // this change, so a new draft's comment starts as " ".
                COMENTED.setText(" ");
                DATAED.setText(" ");
                TIMEED.setText(" ");
                // Performer label shows the default name until a user is picked in the chooser.
                sotrudnik.setText(todoObgectComent.getNameZadasha());
            }
        });

        sotrudnik.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the performer chooser; a pick lands in onItemClickRecyclerUsers, which
                // updates the draft.
                tehnologClick();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Discards the draft; it was never added to the list, so nothing else changes.
                card.setVisibility(View.GONE);
                todoObgectComent = null;
            }
        });

        closed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A draft whose performer id equals the first argument is marked viewed at once,
                // like entries of the same kind when the screen opens.
                if(mParam1.equals(todoObgectComent.getIdZadasha()))
                {
                    todoObgectComent.setProsmotr("1");
                }
                card.setVisibility(View.GONE);
                // Inserting at index 0 puts the newest entry first, then the list is written back
                // to the parent.
                list.add(0,todoObgectComent);
                todoObgect.setListComent(list);
                // Rebuilding the adapter shows the full list, so any "Мои" filter is not reapplied
                // after saving.
                adapterZad();
                todoObgectComent = null;
                if(list.size() > 0)
                {
                    empty.setVisibility(View.GONE);
                }
            }
        });

///////datapecker

        final Calendar calendar = Calendar.getInstance();
        // One calendar is shared by the date and time pickers and across reopenings, so each pick
        // combines with whatever the other pick last set.
        calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));
        DATAED.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Pickers always open at the current moment, not at the previously chosen value.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH,month);
                        calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                        DATAED.setText(Utils.getDate(calendar.getTimeInMillis()));
                        // setData stores the full calendar millis, including the time last picked.
                        // Example: time 14:30 picked, then date 5 chosen, gives data = the 5th at
                        // 14:30.
                        todoObgectComent.setData(calendar.getTimeInMillis());
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        TIMEED.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 24-hour picker. setTime stores the full millis, including the date last picked;
                // if time is chosen first, the stored value carries today's date.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed, so the stored time is a whole minute.
                        calendar.set(Calendar.SECOND,0);
                        TIMEED.setText(Utils.getTime(calendar.getTimeInMillis()));
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        todoObgectComent.setTime(calendar.getTimeInMillis());
                    }
                }, mHour, mMinute, true);
                timePickerDialog.show();
            }
        });

        COMENTED.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the whole current text into the draft, so the draft always
                // holds the latest comment.
                todoObgectComent.setComent(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the color chooser with the card's swatch view and the current draft.
                ViborColor.color2(getActivity(),image,todoObgectComent);
            }
        });


        return view;
    }


    /**
     * Creates a new adapter over the full list and reattaches this fragment as click and
     * long-click listener; called at start, after saving and after deleting.
     */
    private void adapterZad()
    {
        // set up the RecyclerView
        adapterZadashaRecycler = new AdapterZadashaRecycler(getActivity(), list,mParam1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterZadashaRecycler);
        adapterZadashaRecycler.setClickListener(this);
        adapterZadashaRecycler.setLongClickListener(this);
    }

    /**
     * Keeps entries whose task id equals the first argument; null ids are skipped, and unlike the
     * viewed marking the second argument is not matched.
     */
    private List<TodoObgectComent> filter()
    {
        List<TodoObgectComent> list = new ArrayList<>();
        for(TodoObgectComent c : this.list)
        {
            if(c.getIdZadasha() != null && c.getIdZadasha().equals(mParam1))
            {
                list.add(c);
            }
        }
        return list;
    }


    private void close()
    {
        // Dismisses the last chooser shown; before any chooser was built this does nothing.
        if(dialog != null)
        {
            dialog.dismiss();
        }
    }

    public void tehnologClick()
    {
            // The chooser opens only when the user count is not exactly one. With one user a tap
            // does nothing and the draft keeps its default performer; with none the dialog shows
            // an empty list.
            if(listUser.size() != 1)
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.row_lrecycler, null);

                RecyclerView listTehnologs = (RecyclerView)dialogView.findViewById(R.id.list);
                adapterUsersRecycler = new AdapterUsersRecycler(listUser, getActivity());
                final TextView text = (TextView)dialogView.findViewById(R.id.text);

                builder.setView(dialogView);
                builder.setTitle(getString(R.string.vibor_ispolnitely));
                builder.setIcon(getActivity().getDrawable(R.drawable.ic_account_circle_black_24dp));
                text.setText(getResources().getString(R.string.vibor_zamershika));
                listTehnologs.setLayoutManager(new LinearLayoutManager(getActivity()));
                listTehnologs.setAdapter(adapterUsersRecycler);
                // Row taps in the chooser call onItemClickRecyclerUsers on this fragment.
                adapterUsersRecycler.setClickListener(this);

                builder.create();
                // show() returns the dialog it displays, which is kept for close().
                dialog = builder.show();
            }
    }

    public void onButtonPressed(Uri uri)
    {
        // Forwards the value to the host only while attached, because onDetach clears the
        // listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Before API 23 only this overload is called; from API 23 the framework also calls
        // onAttach(Context), which does the check, so the guard avoids checking twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener)
            {
                mListener = (OnFragmentInteractionListener) activity;
            }
            else
            {
                // A host that does not implement the interface makes attachment fail immediately.
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity.
        mListener = null;
    }
    //Это используется для взаимодействия с активностью, в которую мы добавили фрагмент
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClickRecycler(View view, final int position)
    {
        // Shows the tapped entry in a dialog and edits that same object in place; the list
        // refreshes only when the dialog's closed button is pressed.
        final TodoObgectComent todo = adapterZadashaRecycler.getItem(position);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.zadasha, null);

        final TextView data = (TextView) dialogView.findViewById(R.id.data);
        final TextView ispol = (TextView) dialogView.findViewById(R.id.ispol);
        final TextView dateIs = (TextView) dialogView.findViewById(R.id.dateIs);
        final TextView zadasha = (TextView) dialogView.findViewById(R.id.zadasha);
        final EditText COMENT = ((TextInputLayout) dialogView.findViewById(R.id.coment)).getEditText();
        final ImageView image = (ImageView) dialogView.findViewById(R.id.image);
        final ImageView imSoz = (ImageView) dialogView.findViewById(R.id.imSoz);
        final ImageView imIsp = (ImageView) dialogView.findViewById(R.id.imIsp);

        // Creator and performer photos are looked up as "<id>.jpg" under a smartuser folder in
        // external storage.
        String photoPath = Environment.getExternalStorageDirectory().toString();
        Uri imageUri = Uri.parse(photoPath + "/smartuser/" + todo.getIdSozdatel()+".jpg");
        Uri imageUriFirm = Uri.parse(photoPath + "/smartuser/" + todo.getIdZadasha()+".jpg");
        // A color of 0 counts as no color: the type label keeps its layout background and the
        // swatch below gets the wait color.
        if (todo.getColor() != 0)
        {
            zadasha.setBackgroundColor(todo.getColor());
        }

        if (imageUri != null)
        {
            imSoz.setImageURI(imageUri);
        }
        if(imageUriFirm != null)
        {
            imIsp.setImageURI(imageUriFirm);
        }

        String d = "";
        // A zero timestamp leaves the creation date blank rather than formatting time zero.
        if(todo.getTimeStamp() != 0)
        {
            d = Utils.getDate(todo.getTimeStamp());
        }
        data.setText(todo.getNameSozdatel() + ", " + getString(R.string.data) + ": " + d);
        ispol.setText(getString(R.string.ispolnitel)+" " + todo.getNameZadasha());

        // The due line appears only when a date was set; the time part is formatted from getTime
        // even if no time was picked.
        if(todo.getData() != 0)
        {
            dateIs.setText(getString(R.string.ispolnit_do)+" "+Utils.getDate(todo.getData())+", "+getString(R.string.time)+": "+
                    Utils.getTime(todo.getTime()));
        }
        else
        {
            dateIs.setVisibility(View.GONE);
        }
        if(todo.getTip() != null)
        {
            zadasha.setText(todo.getTip());
        }

        // Opening the detail of an entry assigned to either argument raises its viewed flag to
        // "2", above the "1" set when the screen opens.
        if(todo.getIdZadasha().equals(mParam1) || todo.getIdZadasha().equals(mParam2))
        {
            todo.setProsmotr("2");
        }

        COMENT.setText(todo.getComent());
        if(todo.getColor() == 0)
        {
            image.setColorFilter(ContextCompat.getColor(getActivity(), R.color.wait));
        }
        else
        {
            image.setColorFilter(todo.getColor());
        }

        //напоминание
        String s = "";
        final TextView napomnit = (TextView)dialogView.findViewById(R.id.napomnit);
        // The reminder label shows any existing reminder time after its fixed prefix.
        if(todo.getDatetimeNapominanie() != 0)
        {
            s = " - "+Utils.getFullDate(todo.getDatetimeNapominanie());
        }
        napomnit.setText(getString(R.string.sozdat_napominanie)+s);

        napomnit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reminder flow: a date picker, then a time picker opened from its callback, both
                // writing into a calendar created for this tap. The entry and alarm change only
                // after both picks; cancelling either leaves the reminder as it was.
                final Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH,month);
                            calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);

                            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener()
                            {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                                {
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    calendar.set(Calendar.SECOND,0);
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);

                                    // The reminder time is stored before the label and alarm read
                                    // it back through getDatetimeNapominanie.
                                    todo.setDatetimeNapominanie(calendar.getTimeInMillis());
                                    napomnit.setText(getString(R.string.sozdat_napominanie)+" - "+Utils.getFullDate(todo.getDatetimeNapominanie()));
                                    AlarmHelper alarmHelper;
                                    alarmHelper = AlarmHelper.getInstance();
                                    // The shared AlarmHelper is initialised with the current
                                    // activity before each scheduling call, which passes type,
                                    // comment, time and color.
                                    alarmHelper.init(getActivity());
                                    alarmHelper.setAlarmNew(todo.getTip(),todo.getComent(),todo.getDatetimeNapominanie(),todo.getColor());

                                }
                            }, mHour, mMinute, true);
                            timePickerDialog.show();
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        final Switch aSwitch = (Switch) dialogView.findViewById(R.id.switchS);
        // The done switch is shown only for entries assigned to the first or second argument or
        // created by the first; others cannot mark completion.
        if(!todo.getIdZadasha().equals(mParam1) && !todo.getIdSozdatel().equals(mParam1) &&
                !todo.getIdZadasha().equals(mParam2))
        {
            aSwitch.setVisibility(View.GONE);
        }

        // The initial state is set before the listener is attached, so showing a done entry does
        // not write "1" again.
        if(todo.getVipolnen() != null)
        {
            aSwitch.setChecked(true);
        }

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Non-null "1" means done and null means open, matching the check above.
                if(isChecked)
                {
                    todo.setVipolnen("1");
                }
                else
                {
                    todo.setVipolnen(null);
                }
            }
        });

        // The watcher is attached after setText, so filling the field does not count as an edit.
        COMENT.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                todo.setComent(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog changed the entry object directly, so the adapter only needs a
                // redraw.
                adapterZadashaRecycler.notifyDataSetChanged();
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onItemLong(View view, final int adapterPosition)
    {
        // Asks to confirm deletion. Yes removes the entry only when it has no creator id or its
        // creator id equals the first argument; otherwise yes does nothing.
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.delete_coment));

        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                if((adapterZadashaRecycler.getItem(adapterPosition).getIdSozdatel() != null &&
                        mParam1.equals(adapterZadashaRecycler.getItem(adapterPosition).getIdSozdatel())) ||
                        adapterZadashaRecycler.getItem(adapterPosition).getIdSozdatel() == null)
                {
                    // The entry is resolved through the adapter and removed from the full list by
                    // object, so this works under the "Мои" filter too. Rebuilding afterward shows
                    // the full list again.
                    list.remove(adapterZadashaRecycler.getItem(adapterPosition));
                    adapterZad();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                alert.create();

                // Canceled.
            }
        });
        alert.create();
        alert.show();
    }
    @Override
    public void onItemClickRecyclerUsers(View view, int position)
    {
        // Makes the picked user the draft's performer, mirrors the name on the card, then
        // dismisses the chooser.
        todoObgectComent.setIdZadasha(adapterUsersRecycler.getItem(position).getId());
        todoObgectComent.setNameZadasha(adapterUsersRecycler.getItem(position).getName());
        sotrudnik.setText(adapterUsersRecycler.getItem(position).getName());
        close();
    }

    @Override
    public void onItemClickRecyclerOk(View view, int position)
    {

    }

}
