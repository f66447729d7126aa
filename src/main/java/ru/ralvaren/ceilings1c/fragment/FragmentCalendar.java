/*
 * Shows a company's records from the Firebase Realtime Database as coloured events on a
 * CompactCalendarView, with a RecyclerView listing the events for one date. onCreateView reads
 * five child nodes of company/<mParam1> once each, turns every record into an Event and keeps each
 * node's events in its own list. The adapter method merges those lists under the two switch
 * filters and lists the events for the current or scrolled-to date. Day clicks list the calendar's
 * own events for that day instead. Every rebuilt list is handed to the host activity through
 * OnFragmentInteractionListener, which onAttach requires the host to implement.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterCalendarDayRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterDate;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoData;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class FragmentCalendar extends Fragment{

    /**
     * Bundle keys shared by newInstance and onCreate; the key numbers do not follow argument
     * order, since the int goes under ARG_PARAM3 and the user id under ARG_PARAM4.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Company key, used as the child name under "company" in the database path, so it must be
     * non-null before onCreateView runs.
     */
    private String mParam1;
    /**
     * Role string compared against the tehnolog and montagnik resources; those two roles only see
     * records assigned to idUser.
     */
    private String status;
    /**
     * Id matched against a record's measurer, fitter or fitter-list ids when the role filter
     * applies.
     */
    private String idUser;
    /**
     * Colour int applied to the layout and calendar backgrounds; the value -6 skips both and only
     * recolours the date text.
     */
    private int them;
    /**
     * Switch states; when either is on, adapter and onDayClick narrow the list to the switched-on
     * kinds.
     */
    private boolean onlyzam, onlydog;
    /**
     * Formatted first day of the last month scrolled to; null until the first scroll, so the
     * switches fall back to today's date.
     */
    private String stringdate;

    private CompactCalendarView calendarView;
    private TextView dat, mont, empty;
    private RecyclerView listView;

    /**
     * Node references set in onCreateView; the matching listener fields are only read in onDetach,
     * where each is removed if it is non-null.
     */
    DatabaseReference mZam, mDog, mHis, mDum, mOtm;
    ValueEventListener vZam, vDog, vHis, vDum, vOtm;
    private OnFragmentInteractionListener mListener;
    /**
     * Rebuilt on every list refresh and day click, then passed to the host in calendarFragment.
     */
    private AdapterCalendarDayRecycler adapterCalendarDayRecycler;

    /**
     * Packs the company key, role, colour and user id into the arguments so onCreate can restore
     * them when the fragment is recreated.
     */
    public static FragmentCalendar newInstance(String parametr, String status,int them, String itenUsers) {
        FragmentCalendar fragment = new FragmentCalendar();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, parametr);
        args.putString(ARG_PARAM2, status);
        args.putString(ARG_PARAM4, itenUsers);
        args.putInt(ARG_PARAM3, them);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentCalendar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null or 0, and the database path in onCreateView would
        // then need a non-null mParam1.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            status = getArguments().getString(ARG_PARAM2);
            idUser = getArguments().getString(ARG_PARAM4);
            them = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        calendarView = view.findViewById(R.id.calendar);
        calendarView.setUseThreeLetterAbbreviation(true);

        empty = view.findViewById(R.id.empty);
        dat = view.findViewById(R.id.data);
        mont= view.findViewById(R.id.mont);

        Switch swZam = view.findViewById(R.id.swzam);
        Switch swDog = view.findViewById(R.id.swdog);

        listView = view.findViewById(R.id.listCalendar);
        LinearLayout layout = view.findViewById(R.id.layaut);

        // With any value other than -6, that value is used directly as an ARGB colour for both
        // backgrounds.
        if(them == -6) {
            dat.setTextColor(ContextCompat.getColor(getActivity(), R.color.wait));
        }else {
            layout.setBackgroundColor(them);
            calendarView.setCalendarBackgroundColor(them);
        }
        // mont gets today's text but is hidden straight away; it is later updated on month scroll
        // and passed to the host.
        mont.setText(Utils.getDateCalendar((System.currentTimeMillis())));

        // Each of the five nodes below is read once with a single-value listener, so later
        // database changes are not shown until the view is created again.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("company").child(mParam1);

         mZam = ref.child("zamer");
         mDog = ref.child("dogovora");
         mHis = ref.child("history");
         mDum = ref.child("dumaut");
         mOtm = ref.child("otmena");

        mont.setVisibility(View.GONE);
        dat.setText(Utils.getDate(System.currentTimeMillis()));

        // Without an activity the view is returned with no data requests, switches or click
        // handlers set up.
        if (getActivity() == null) {
            return view;
        }else {
            // One list per node, captured by every callback below so any callback can rebuild the
            // merged list; listH is filled only by the History tasks.
            List<Event> listZ = new ArrayList<>(),
                    listD = new ArrayList<>(),
                    listH = new ArrayList<>(),
                    listDu = new ArrayList<>(),
                    listOt = new ArrayList<>();

            // The five callbacks arrive in any order; each calls adapter after filling its own
            // list, so the shown list grows as nodes arrive and is complete after the last one.
            mZam.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {

                // Clearing first keeps the list from doubling should this callback run again;
                // events already added to calendarView are not removed.
                listZ.clear();

                if (getActivity() != null) {

                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    TodoObgect todo = data.getValue(TodoObgect.class);
                    long dataEvent = todo.getData();

                    // A measurement date, when set, replaces the base date; a record with getData
                    // 1000 and getDataZamer 2000 is placed at 2000.
                    if(todo.getDataZamer() != 0){
                        dataEvent = todo.getDataZamer();
                    }

                    // The role strings come from resources, so the comparison follows the current
                    // locale's text for these roles.
                    if (status.equals(getActivity().getResources().getString(R.string.tehnolog))
                            || status.equals(getActivity().getResources().getString(R.string.montagnik))) {
                        String id = data.getValue(TodoObgect.class).getIdZamershik();
                        if (Objects.equals(id, idUser) || Objects.equals(todo.getIdMontagnik(), idUser)) {
                            Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFri), dataEvent, todo);
                            calendarView.addEvent(event, true);
                            listZ.add(event);
                        }
                    } else {
                        Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFri), dataEvent, todo);
                        calendarView.addEvent(event, true);
                        listZ.add(event);
                    }
                }
                }

                // Passing null makes adapter list today's events.
                adapter(listZ, listD, listH, listDu, listOt, null);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


            // Contract records: besides the role rule they may list several fitters and several
            // dates.
            mDog.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    listD.clear();
                    if (getActivity() != null) {

                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        TodoObgect todo = data.getValue(TodoObgect.class);
                        long dataEvent = todo.getData();

                        // Later non-zero dates overwrite earlier ones, so the priority is montage,
                        // then contract, then measurement, then the base date; with zamer 2000,
                        // dogovor 3000 and montag 0 the event lands at 3000.
                        if(todo.getDataZamer() != 0){
                            dataEvent = todo.getDataZamer();
                        }
                        if(todo.getDataDogovor() != 0){
                            dataEvent = todo.getDataDogovor();
                        }
                        if(todo.getDataMontag() != 0){
                            dataEvent = todo.getDataMontag();
                        }


                        // The user also matches when their id appears in the record's fitter list,
                        // which the other nodes do not check.
                        if (status.equals(getActivity().getResources().getString(R.string.tehnolog))
                                || status.equals(getActivity().getResources().getString(R.string.montagnik))) {
                            String id = data.getValue(TodoObgect.class).getIdZamershik();

                            boolean usersMontag = false;

                            // A missing fitter list counts as no match; the loop stops at the
                            // first fitter whose id equals idUser.
                            if(todo.getListMontag() != null) {
                                for (TodoUser user : todo.getListMontag()) {
                                    if (user.getId().equals(idUser)) {
                                        usersMontag = true;
                                        break;
                                    }
                                }
                            }

                            if (Objects.equals(id, idUser) || Objects.equals(todo.getIdMontagnik(), idUser) || usersMontag) {

                                if(todo.getListData() ==  null) {
                                    Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTwu), dataEvent, todo);
                                        calendarView.addEvent(event, true);
                                    listD.add(event);
                                }else {
                                    for (TodoData dataDogovor : todo.getListData()) {

                                        Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTwu), dataDogovor.getData(), todo);
                                        calendarView.addEvent(event, true);
                                        listD.add(event);
                                    }
                                }
                            }
                        } else {

                            if(todo.getListData() ==  null) {
                                Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTwu), dataEvent, todo);
                                calendarView.addEvent(event, true);
                                listD.add(event);
                            }else {
                                for (TodoData dataDogovor : todo.getListData()) {

                                    Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryTwu), dataDogovor.getData(), todo);
                                    calendarView.addEvent(event, true);
                                    listD.add(event);
                                }
                            }
                        }
                    }
                    }

                    adapter(listZ, listD, listH, listDu, listOt, null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Same handling as the measurement node, only with the colorPrimaryDarkSev colour.
            mDum.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    listDu.clear();
                    if (getActivity() != null) {

                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        TodoObgect todo = data.getValue(TodoObgect.class);
                        long dataEvent = todo.getData();

                        if(todo.getDataZamer() != 0){
                            dataEvent = todo.getDataZamer();
                        }

                        if (status.equals(getActivity().getResources().getString(R.string.tehnolog))
                                || status.equals(getActivity().getResources().getString(R.string.montagnik))) {
                            String id = data.getValue(TodoObgect.class).getIdZamershik();
                            if (Objects.equals(id, idUser) || Objects.equals(todo.getIdMontagnik(), idUser)) {
                                Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkSev), dataEvent, todo);
                                calendarView.addEvent(event, true);
                                listDu.add(event);
                            }
                        } else {
                            Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkSev), dataEvent, todo);
                            calendarView.addEvent(event, true);
                            listDu.add(event);
                        }
                    }
                    }

                    adapter(listZ, listD, listH, listDu, listOt, null);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Same handling again, coloured colorPrimaryFiv.
            mOtm.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    listOt.clear();

                    if (getActivity() != null) {


                    for (DataSnapshot data : dataSnapshot.getChildren()) {


                        TodoObgect todo = data.getValue(TodoObgect.class);
                        long dataEvent = todo.getData();

                        if(todo.getDataZamer() != 0){
                            dataEvent = todo.getDataZamer();
                        }

                        if (status.equals(getActivity().getResources().getString(R.string.tehnolog))
                                || status.equals(getActivity().getResources().getString(R.string.montagnik))) {
                            String id = data.getValue(TodoObgect.class).getIdZamershik();
                            if (Objects.equals(id, idUser) || Objects.equals(todo.getIdMontagnik(), idUser)) {
                                Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFiv), dataEvent, todo);
                                calendarView.addEvent(event, true);
                                listOt.add(event);
                            }
                        } else {
                            Event event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFiv), dataEvent, todo);
                            calendarView.addEvent(event, true);
                            listOt.add(event);
                        }
                    }
                    }

                    adapter(listZ, listD, listH, listDu, listOt, null);

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


            // History records go through history and an AsyncTask, and this callback does not call
            // adapter, so they appear as calendar dots and in day-click lists but never in
            // adapter's merged list.
            mHis.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    listH.clear();
                    // Returns before touching the list loop, unlike the other callbacks, which
                    // still call adapter when detached.
                    if (getActivity() == null) return;


                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        TodoObgect todo = data.getValue(TodoObgect.class);
                        history(todo, listH, calendarView);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


            // Each switch stores its state and rebuilds the list for stringdate, which is still
            // null (today) until the month is scrolled.
            if(swZam != null) {
                swZam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onlyzam = b;
                        adapter(listZ, listD, listH, listDu, listOt,stringdate);
                    }
                });
            }

            if(swDog != null){
                swDog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        onlydog = b;
                        adapter(listZ, listD, listH, listDu, listOt,stringdate);
                    }
                });
            }

            // Day clicks bypass adapter: the list is taken from the calendar's events for that
            // day, which include history events.
            calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                @Override
                public void onDayClick(Date dateClicked) {

                    long date = dateClicked.getTime();
                    dat.setText(Utils.getDateCalendar(date));
                    List<Event> events = new ArrayList<>();
                    AdapterDate adapter = new AdapterDate(getActivity(), events);

                    // Records with status "1" pass the onlyzam filter and status "2" pass onlydog;
                    // with both on, a record passes if either matches, and any other status is
                    // dropped.
                    if (onlydog || onlyzam) {
                        for(Event event : calendarView.getEvents(dateClicked)){

                            TodoObgect todoObgect = (TodoObgect) event.getData();

                            if(onlyzam)
                                if(todoObgect.getStatus().equals("1")) events.add(event);

                            if(onlydog)
                                if(todoObgect.getStatus().equals("2")) events.add(event);

                        }
                    }
                    else
                        events = calendarView.getEvents(dateClicked);

                    // A fresh adapter replaces the previous one so the host receives the list for
                    // the clicked day.
                    adapterCalendarDayRecycler = new AdapterCalendarDayRecycler(getActivity(), events);

                    listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    listView.setAdapter(adapterCalendarDayRecycler);

                    calendarFragment(calendarView, dat, mont, listView, empty, adapterCalendarDayRecycler);

                    // The empty text is shown only when the filtered day list has no events.
                    empty.setText(getResources().getString(R.string.no_dannie));

                    if(events.size() != 0){
                        empty.setVisibility(View.GONE);
                    }else empty.setVisibility(View.VISIBLE);

                    // Hiding the month grid leaves room for the day list; tapping dat shows it
                    // again and returns the text size to 16.
                    calendarView.hideCalendarWithAnimation();
                    dat.setTextSize(24);
                }

                // Both text views and stringdate take the formatted first day, and adapter lists
                // events whose formatted date string equals that string.
                @Override
                public void onMonthScroll(Date firstDayOfNewMonth) {

                    dat.setText(Utils.getDateCalendar(firstDayOfNewMonth.getTime()));
                    mont.setText(Utils.getDateCalendar(firstDayOfNewMonth.getTime()));
                    stringdate = Utils.getDateCalendar(firstDayOfNewMonth.getTime());
                    adapter(listZ, listD, listH, listDu, listOt, Utils.getDateCalendar(firstDayOfNewMonth.getTime()));
                    empty.setText(getResources().getString(R.string.no_dannie));
                }
            });

            // Resets the list to today, because adapter gets null here and not stringdate, while
            // the switch states stay as they are.
            dat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    calendarView.showCalendarWithAnimation();
                    adapter(listZ, listD, listH, listDu, listOt, null);
                    dat.setTextSize(16);
                    calendarFragment(calendarView, dat, mont, listView, empty, adapterCalendarDayRecycler);
                }
            });
        }

        return view;
    }

    /**
     * Picks the event time with montage first, then measurement, then the base date, and starts
     * one History task per record.
     */
    private void history(TodoObgect obgect, List<Event>listH, CompactCalendarView view){

        long data = obgect.getData();

        // A zero date means unset: with zamer 0 and montag 5000 the result is 5000; with both 0 it
        // is getData.
        long dataEvent = obgect.getDataZamer() != 0 ? obgect.getDataZamer() : data;
                dataEvent = obgect.getDataMontag() != 0 ? obgect.getDataMontag() : dataEvent;
        
        History history = new History(obgect, dataEvent, listH);
        history.execute();
    }

    /**
     * The result type is unused: doInBackground always returns null and onPostExecute adds
     * the event prepared in the background, if any.
     */
    private class History extends AsyncTask<String , Void ,Bitmap> {

        /**
         * Per-record inputs; event stays null when the role excludes history or building it fails.
         */
        TodoObgect todoObgect;
        long dataEvent;
        List<Event> listH;
        String idd = "";
        Event event;

        private History(TodoObgect todoObgect, long dataEvent, List<Event> listH) {
            this.todoObgect = todoObgect;
            this.dataEvent = dataEvent;
            this.listH = listH;
        }

        /**
         * Builds the event only for roles other than tehnolog and montagnik, so those roles never
         * see history events; a missing activity raises inside the try and only prints "error".
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            try {

                if (!status.equals(getActivity().getResources().getString(R.string.tehnolog))
                        && !Objects.equals(status, getActivity().getResources().getString(R.string.montagnik))) {

                    event = new Event(ContextCompat.getColor(getActivity(), R.color.colorPapka), dataEvent, todoObgect);
                }

            }catch (Exception e){

                System.out.println("error");
            }
            return null;
        }

        /**
         * Runs on the main thread, so the calendar and listH are changed only here and never from
         * the background thread.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (event != null) {
                calendarView.addEvent(event, true);
                listH.add(event);
            }
        }
    }

    /**
     * Builds the visible list: chooses the source lists from the switches, sorts them, keeps the
     * events whose formatted date equals date, and sends the result to the host.
     */
    private void adapter (List<Event>listZ, List<Event>listD, List<Event>listH, List<Event>listDu, List<Event>listOt, String dateS){

        String date;

        // A null dateS means today's formatted date; the chosen string is also written to dat.
        if(dateS == null){
            date = Utils.getDateCalendar(System.currentTimeMillis());
        }
        else date = dateS;

        dat.setText(date);

        List<Event> events = new ArrayList<>();

        // With one or both switches on, only measurement and contract events are taken; otherwise
        // all four lists except history are merged.
        if(onlyzam || onlydog){

            if(onlyzam && onlydog) {
                events.addAll(listZ);
                events.addAll(listD);
            }
            if(!onlyzam && onlydog){
                events.addAll(listD);
            }

            if(onlyzam && !onlydog){
                events.addAll(listZ);
            }

        }else {

            events.addAll(listZ);
            events.addAll(listD);
            events.addAll(listDu);
            events.addAll(listOt);
        }

        // The empty text is hidden here when any source event exists, but nothing in this method
        // makes it visible again.
        if(events.size() != 0){
            empty.setVisibility(View.GONE);
        }

        // Compares the decimal strings of the times with rhs first, giving descending order; for
        // equal digit counts this is newest first, e.g. "1700000000000" sorts before
        // "1690000000000".
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(rhs.getTimeInMillis()), String.valueOf(lhs.getTimeInMillis()));
            }
        });

        // Only events whose formatted date string equals date are kept, so an event whose
        // formatting differs from date is left out.
        List<Event> ev = new ArrayList<>();

        for(Event event :events){

            String dat = Utils.getDateCalendar(event.getTimeInMillis());

            if(dat.equals(date)){ ev.add(event); }
        }
        // Skips the adapter swap when detached, since the adapter needs an activity context.
        if(getActivity() != null) {
            adapterCalendarDayRecycler = new AdapterCalendarDayRecycler(getActivity(), ev);

            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(adapterCalendarDayRecycler);

            calendarFragment(calendarView, dat, mont, listView, empty, adapterCalendarDayRecycler);
        }
    }

    /**
     * Hands the current views and adapter to the host; after onDetach sets mListener to null
     * nothing is forwarded.
     */
    private void calendarFragment(CompactCalendarView calendarView, TextView dat, TextView mont, RecyclerView listView, TextView empty, AdapterCalendarDayRecycler adapterCalendarDayRecycler) {
        if (mListener != null) {
            mListener.onFragmentInteractionCalendarFragment(calendarView, dat, mont, listView, empty, adapterCalendarDayRecycler);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * A host that does not implement OnFragmentInteractionListener fails at attach time with a
     * RuntimeException.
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
     * Platform fragments call only this overload below API 23, so the listener is set here on
     * those versions and by the Context overload on newer ones.
     */
    @SuppressWarnings("deprecation")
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

    /**
     * Clearing mListener stops calendarFragment from calling into the detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (vZam != null) {
            mZam.removeEventListener(vZam);
        }

        if (vDog != null) {
            mDog.removeEventListener(vDog);
        }

        if (vHis != null) {
            mHis.removeEventListener(vHis);
        }

        if (vDum != null) {
            mDum.removeEventListener(vDum);
        }

        if (vOtm != null) {
            mOtm.removeEventListener(vOtm);
        }
    }

    /**
     * The host receives the calendar, both date texts, the list, the empty text and the current
     * adapter after each list rebuild, day click or reset.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionCalendarFragment(CompactCalendarView calendarView, TextView dat, TextView mont, RecyclerView listView, TextView empty, AdapterCalendarDayRecycler adapterCalendarDayRecycler);
    }
}
