/*
 * Shows one company's journal entries for a single day and lets the user filter them or pick
 * another day. onCreate reads theme and orientation from preferences, builds the views, and loads
 * today's entries through dataFirebaze when a company was passed in the intent. Choosing a day in
 * the calendar calls dataFirebaze again with that day's date string. dataFirebaze refills the
 * shared list and notifies the adapter. The search box narrows what the adapter shows without
 * changing that list. A search fragment opened from the menu is tracked in a field, so the back
 * button closes it before leaving the screen.
 */
package ru.ralvaren.ceilings1c;

import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterDate;
import ru.ralvaren.ceilings1c.adapter.AdapterJurnalRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.SearshFragment;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class JurnalActivity extends AppCompatActivity implements SearshFragment.OnFragmentInteractionListener {

    private TodoCompany todoCompany;
    private TodoUser todoUser;
    /**
     * Holds the entries for the selected day. Only dataFirebaze changes it, and it notifies the
     * adapter afterwards. The search filter reads it as its source, so filtering never loses
     * entries.
     */
    private ArrayList<TodoJurnal> list = new ArrayList<>();
    private AdapterJurnalRecycler adapterJurnalRecycler;
    /**
     * Set while the search fragment is on screen and cleared when back removes it; onBackPressed
     * uses it to decide whether back closes the fragment or the activity.
     */
    SearshFragment searshFragment;

    private SharedPreferences settings;
    private boolean run;
    private String edenica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and orientation are read before super.onCreate and setContentView because the
        // theme has to be in place before the layout is inflated.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        run = settings.getBoolean("Run", true);
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        if(settings.getBoolean("Orientaciy", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurnal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        todoCompany = getIntent().getParcelableExtra("todoCompany");
        todoUser = getIntent().getParcelableExtra("todoUser");

        SearchView searchView = (SearchView) findViewById(R.id.searsh);
        searchView.setQueryHint(getString(R.string.searsh));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The button is given a listener but stays hidden on this screen.
        fab.hide();

        final CompactCalendarView calendarView = (CompactCalendarView) findViewById(R.id.calendar);
        calendarView.setUseThreeLetterAbbreviation(true);

        final TextView dat = (TextView) findViewById(R.id.data);
        // Today's date goes through the same Utils.getDateData format that dataFirebaze compares
        // entry timestamps against, so the first load shows today's entries.
        String s = Utils.getDateData(System.currentTimeMillis());
        dat.setText(getString(R.string.data)+": "+s);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter is given the list field. dataFirebaze refills that same field and then calls
        // notifyDataSetChanged.
        adapterJurnalRecycler = new AdapterJurnalRecycler(list, this, todoUser.getId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterJurnalRecycler);

        dat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the date label opens the calendar and shrinks the label. Picking a day
                // closes the calendar and restores size 24.
                calendarView.showCalendarWithAnimation();
                dat.setTextSize(16);
            }
        });

        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                long l = dateClicked.getTime();
                // The label uses Utils.getDateD for display. The query below uses
                // Utils.getDateData, because that format must match what dataFirebaze compares.
                String s = Utils.getDateD(l);
                dat.setText(s);
                List<Event> events = calendarView.getEvents(dateClicked);
                AdapterDate adapterDate = new AdapterDate(JurnalActivity.this, events);
                if (todoCompany != null) {
                    String s1 = Utils.getDateData(l);
                    dataFirebaze(s1);
                }
                calendarView.hideCalendarWithAnimation();
                dat.setTextSize(24);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                long l = firstDayOfNewMonth.getTime();
                // Scrolling only relabels the header with the new month; the loaded entries stay
                // those of the last chosen day.
                String s = Utils.getDateCalendar(l);
                dat.setText(s);
            }
        });
        if (todoCompany != null) {
            dataFirebaze(s);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        // An unlimited max width lets the search field use the whole toolbar width when expanded.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (adapterJurnalRecycler != null) {
                    // Each keystroke or submit filters from the full list again, so deleting
                    // characters brings hidden entries back.
                    List<TodoJurnal> filteredModelList = filter(list, query);
                    adapterJurnalRecycler.setFilter(filteredModelList);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                if (adapterJurnalRecycler != null) {
                    List<TodoJurnal> filteredModelList = filter(list, query);
                    adapterJurnalRecycler.setFilter(filteredModelList);
                }
                return true;
            }
        });
    }

    private List<TodoJurnal> filter(ArrayList<TodoJurnal> jurnals, String query) {
        // The query and both fields are lowercased, so matching ignores case. An empty query
        // matches every entry that has a non-null user or event text.
        query = query.toLowerCase();

        final List<TodoJurnal> filteredModelList = new ArrayList<>();
        for (TodoJurnal model : jurnals) {
            boolean add = false;
            final String text = model.getUser();
            if (text != null && text.toLowerCase().contains(query)) {
                filteredModelList.add(model);
                add = true;
            }
            final String text1 = model.getSobitie();
            // The add flag stops an entry from being listed twice. For example, with query "ivan",
            // an entry with user "Ivan" and event text "call ivan" is added once, by the user
            // check.
            if (text1 != null && !add && text1.toLowerCase().contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * This is a one-time read of company/<company id>/JURNAL, where the screens write entries under
     * JURNAL/<object id>/<timestamp>; the entries whose day (Utils.getDateData) is s1 are kept.
     * Later changes in the database are not picked up until the next call.
     */
    private void dataFirebaze(String s1) {
        FirebaseDatabase.getInstance().getReference()
                .child("company")
                .child(todoCompany.getId())
                .child("JURNAL")
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The list is cleared only when the answer arrives. If a read fails,
                        // onCancelled empties the list and shows the error.
                        list.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            for (DataSnapshot entry : ds.getChildren()) {
                                TodoJurnal todoJurnal = entry.getValue(TodoJurnal.class);
                                // Entries are gathered from every child group one level down. Only
                                // those whose timestamp formats to the requested day string are
                                // kept.
                                if (s1.equals(Utils.getDateData(todoJurnal.getTimeStamp()))) list.add(todoJurnal);
                            }
                        }
                        // Timestamps are compared as strings in reverse. For 1700000005000 and
                        // 1700000001000, rch.compareTo(lch) puts ...5000 first, so among
                        // timestamps with the same number of digits the latest entry comes first.
                        Collections.sort(list, (lhs, rhs) -> {
                            String lch = String.valueOf(lhs.getTimeStamp());
                            String rch = String.valueOf(rhs.getTimeStamp());
                            return rch.compareTo(lch);
                        });
                        adapterJurnalRecycler.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        list.clear();
                        // The adapter is notified so the cleared list is shown and no entries from
                        // an earlier day remain.
                        adapterJurnalRecycler.notifyDataSetChanged();
                        Toast.makeText(JurnalActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search fragment; only a second press runs the default back
        // behaviour.
        if (searshFragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().remove(searshFragment).commit();
            searshFragment = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow ends the activity directly.
                finish();
                break;
            case R.id.action_searsh:
                if (todoCompany != null) {
                    // The fragment gets the company id and an empty second argument. replace puts
                    // it into the R.id.cont container, and the field remembers it for
                    // onBackPressed.
                    searshFragment = SearshFragment.newInstance(todoCompany.getId(),"");
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.cont, searshFragment).commit();
                }
                break;
        }
        // After handling, the item is still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }
}
