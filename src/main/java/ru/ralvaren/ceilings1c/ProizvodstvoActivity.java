/*
 * Shows one company's orders from the Firebase Realtime Database node ZAKAZ/<idComp> as a list
 * split across three bottom-navigation tabs. A value listener registered in onCreate rebuilds
 * three lists on each data change. It raises a local alarm for orders not yet viewed, rebuilds the
 * adapter for the tab held in NOM, and refreshes the count badges. The tab listener and the search
 * view both read NOM to choose which list to show or filter. Tapping a row opens
 * ZakazActivityProiz with that order, and onDestroy unregisters the database listener.
 */
package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.ralvaren.ceilings1c.adapter.AdapterZakazRecycler;
import ru.ralvaren.ceilings1c.alarm.AlarmHelper;
import ru.ralvaren.ceilings1c.todo.TodoUser;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

public class ProizvodstvoActivity extends AppCompatActivity implements AdapterZakazRecycler.ItemClickListener, AdapterZakazRecycler.ItemLongClickListener{
    /**
     * Handle returned by addValueEventListener, kept so onDestroy can unregister the same listener
     * from mDate.
     */
    private ValueEventListener vDate;
    private DatabaseReference mDate;
    /**
     * Tab "1" list: orders whose timeProsmotr or timeJobs is still 0.
     */
    private List<TodoZacaz> todoZacazList = new ArrayList<>();
    /**
     * Tab "2" list: orders with timeJobs set and timeVipolnen still 0.
     */
    private List<TodoZacaz> todoJobsList = new ArrayList<>();
    /**
     * Tab "3" list: orders with both timeJobs and timeVipolnen set.
     */
    private List<TodoZacaz> todoOkList = new ArrayList<>();
    /**
     * Ids of orders that already raised an alarm. The set lives only as long as this activity
     * instance, so reopening the screen alarms again for orders still unviewed.
     */
    private Set<Object> notifiedIds = new HashSet<>();
    /**
     * Badges added by the last addBadge call, kept so the next call can remove them before adding
     * fresh ones.
     */
    private View[] badgeViews = new View[3];
    /**
     * Replaced on every adapter() call and null until the first data change or tab tap, which is
     * why the search handlers test it for null.
     */
    private AdapterZakazRecycler adapterZakazRecycler;
    private RecyclerView recyclerView;
    private TextView empty;
    private String idComp;
    /**
     * Selected tab: "1", "2" or "3", mapped to the three lists above. It starts on the first tab.
     */
    private String NOM ="1";
    private SharedPreferences settings;
    /**
     * Role read from preferences, or the text "null" when nothing is stored. adapter() compares it
     * to decide whether rows are editable.
     */
    private String status;
    private TodoUser todoUser;
    private BottomNavigationView navigation;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Each known tab stores its number in NOM and rebuilds the adapter. Any other item
            // returns false, so the selection is not shown.
            switch (item.getItemId()) {
                case R.id.navigation_zakaz:
                    NOM ="1";
                    adapter();
                    return true;
                case R.id.navigation_jobs:
                    NOM ="2";
                    adapter();
                    return true;
                case R.id.navigation_ok:
                    NOM ="3";
                    adapter();
                    return true;
            }
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        status = settings.getString("Status", "null");
        setContentView(R.layout.activity_proizvodstvo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        idComp = getIntent().getStringExtra("idComp");
        todoUser = getIntent().getParcelableExtra("todoUser");
        empty=findViewById(R.id.empty);
        SearchView searchView= findViewById(R.id.search);
        recyclerView = findViewById(R.id.recycler);
        mDate = FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(idComp);
        // Fires with the current contents of the node and then again on every change beneath it.
        vDate = mDate.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the lists instead of appending
                // duplicates.
                todoZacazList.clear();
                todoJobsList.clear();
                todoOkList.clear();
                // Orders sit two levels down: each child group of the company node, then each
                // order inside it.
                for (DataSnapshot dataDate : dataSnapshot.getChildren()) {
                    for (DataSnapshot shot: dataDate.getChildren()) {
                        TodoZacaz toDoM = shot.getValue(TodoZacaz.class);
                        if (toDoM != null) {
                            // This runs on every data change. An order whose timeProsmotr is still
                            // 0 raises an alarm only once while this activity is open.
                            if (toDoM.getTimeProsmotr() == 0 && notifiedIds.add(toDoM.getId())) {
                                notification(toDoM);
                            }
                            // This reduces to timeProsmotr == 0 or timeJobs == 0. An order can
                            // also land in tab 2; for example, timeProsmotr 0, timeJobs 5 and
                            // timeVipolnen 0 puts it in tabs 1 and 2.
                            if(toDoM.getTimeProsmotr() == 0 || (toDoM.getTimeProsmotr() != 0 && toDoM.getTimeJobs() == 0)){
                                todoZacazList.add(toDoM);
                            }
                            // By operator precedence this reads: timeJobs != 0 and timeVipolnen ==
                            // 0.
                            if (toDoM.getTimeJobs() == 0 ? false : true && toDoM.getTimeVipolnen() == 0){
                                todoJobsList.add(toDoM);
                            }
                            // By precedence this reads: timeJobs != 0 and timeVipolnen != 0.
                            if (toDoM.getTimeJobs() == 0 ? false : true && toDoM.getTimeVipolnen() == 0 ? false : true){
                                todoOkList.add(toDoM);
                            }
                                System.out.println(toDoM.getId());
                        }
                    }
                }
                // The adapter is rebuilt only after all three lists are filled. Setting a new
                // adapter drops any search filter shown before the change.
                adapter();
                addBadge(todoZacazList.size(),todoJobsList.size(),todoOkList.size());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        //// Поиск
        searchView.setQueryHint(getString(R.string.searsh));
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filters the list of the current tab and hands the result to the adapter. Before
                // the first adapter exists, a query does nothing.
                if (adapterZakazRecycler != null) {
                    List<TodoZacaz> filteredModelList=null;
                    if (NOM.equals("1"))
                        filteredModelList =filter(todoZacazList, query);
                    if (NOM.equals("2"))
                        filteredModelList =filter(todoJobsList, query);
                    if (NOM.equals("3"))
                        filteredModelList =filter(todoOkList, query);

                    adapterZakazRecycler.setFilter(filteredModelList);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Same as submit, run on each keystroke. An empty query keeps every order that has
                // at least one of its three searched fields set.
                if (adapterZakazRecycler != null) {
                    List<TodoZacaz> filteredModelList=null;
                    if (NOM.equals("1"))
                        filteredModelList =filter(todoZacazList, newText);
                    if (NOM.equals("2"))
                        filteredModelList =filter(todoJobsList, newText);
                    if (NOM.equals("3"))
                        filteredModelList =filter(todoOkList, newText);
                    adapterZakazRecycler.setFilter(filteredModelList);
                }

                return true;
            }
        });
        ///////// Нижнее меню
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

    }
    /**
     * Assumes the first child of the BottomNavigationView is its menu view and that it holds at
     * least three items in menu order. Any cast or lookup failure is caught and printed, and the
     * badges are left as they were. Each call replaces the three badge views of the previous call.
     */
    private void addBadge(int countZ, int countJ,int countO){
        // puts a counter badge on each of the first three bottom bar items
        try {
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigation.getChildAt(0);
            BottomNavigationItemView menuItem = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0);
            BottomNavigationItemView menuItem2 = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(1);
            BottomNavigationItemView menuItem3 = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            View badge = LayoutInflater.from(ProizvodstvoActivity.this).inflate(R.layout.component_tabbar_badge, bottomNavigationMenuView, false);
            View badge2 = LayoutInflater.from(ProizvodstvoActivity.this).inflate(R.layout.component_tabbar_badge, bottomNavigationMenuView, false);
            View badge3 = LayoutInflater.from(ProizvodstvoActivity.this).inflate(R.layout.component_tabbar_badge, bottomNavigationMenuView, false);
            // Old badges are removed before new ones go in, so repeated data changes do not stack
            // badges on a tab.
            if (badgeViews[0] != null) menuItem.removeView(badgeViews[0]);
            if (badgeViews[1] != null) menuItem2.removeView(badgeViews[1]);
            if (badgeViews[2] != null) menuItem3.removeView(badgeViews[2]);
            menuItem.addView(badge);
            menuItem2.addView(badge2);
            menuItem3.addView(badge3);
            badgeViews[0] = badge;
            badgeViews[1] = badge2;
            badgeViews[2] = badge3;
            TextView unseenMsgTextView=badge.findViewById(R.id.notificationsBadgeTextView);
            TextView unseenMsgTextView2=badge2.findViewById(R.id.notificationsBadgeTextView);
            TextView unseenMsgTextView3=badge3.findViewById(R.id.notificationsBadgeTextView);
            unseenMsgTextView.setText(String.valueOf(countZ));
            unseenMsgTextView2.setText(String.valueOf(countJ));
            unseenMsgTextView3.setText(String.valueOf(countO));
        }catch (Exception e){
            System.out.println(e.toString());
        }

    }
    /**
     * Returns the orders whose number, company name or manager name contains the query, ignoring
     * case. For example, "AB" is lowered to "ab", and a number "Zab-12" becomes "zab-12" and is
     * kept. The query must not be null.
     */
    private List<TodoZacaz> filter(List<TodoZacaz> models, String query) {
        if (models != null) {
            query = query.toLowerCase();
            final List<TodoZacaz> filteredModelList = new ArrayList<>();
            for (TodoZacaz model : models) {
                final String text = model.getNomer();
                // The else chain adds each order at most once, even when several fields match.
                if (text != null && model.getNomer().toLowerCase().contains(query)) {
                    filteredModelList.add(model);
                } else {
                    final String text1 = model.getNameComp();
                    if (text1 != null && model.getNameComp().toLowerCase().contains(query)) {
                        filteredModelList.add(model);
                    } else {
                        final String text2 = model.getNameMen();
                        if (text2 != null && model.getNameMen().toLowerCase().contains(query)) {
                            filteredModelList.add(model);
                        }
                    }
                }
            }
            return filteredModelList;
        }
        // A null list gives null, which setFilter then receives.
        return null;
    }

    private void notification(TodoZacaz toDoM){
        // The helper is initialised with this activity each time before scheduling an alarm at the
        // current time for the order's manager and company.
        AlarmHelper.getInstance().init(this);
        AlarmHelper.getInstance().setAlarmNew(toDoM.getNameMen(), toDoM.getNameComp(),
                System.currentTimeMillis(), Color.RED);
    }

    /**
     * Builds a new adapter over the live list of the selected tab, so later clears and refills of
     * that list happen on the object the adapter was given.
     */
    private void adapter(){
        List<TodoZacaz> todolist=new ArrayList<>();
        if (NOM.equals("1"))
            todolist=todoZacazList;
        if (NOM.equals("2"))
            todolist=todoJobsList;
        if (NOM.equals("3"))
            todolist=todoOkList;

        String edit = null;
        // Rows are editable ("1") only for the role matching R.string.raskroishik; every other
        // role gets null.
        if(status.equals(getString(R.string.raskroishik)))
            edit = "1";
        adapterZakazRecycler = new AdapterZakazRecycler(todolist,ProizvodstvoActivity.this, edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterZakazRecycler);
        adapterZakazRecycler.setClickListener(this);
        adapterZakazRecycler.setLongClickListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener would keep firing into a destroyed activity.
        if (vDate != null)
            mDate.removeEventListener(vDate);
    }

    @Override
    public void onItemLong(View view, int position) {

    }

    @Override
    public void onItemClickZakazRecycler(View view, int position) {
        // Resolves the tapped row through the adapter. A null item opens nothing.
        TodoZacaz todo=adapterZakazRecycler.getItem(position);
        if(todo != null) {
            Intent intent=new Intent(ProizvodstvoActivity.this, ZakazActivityProiz.class);
            intent.putExtra("todo", todo);
            intent.putExtra("todoU", todoUser);
            intent.putExtra("id", idComp);
            startActivity(intent);
        }
    }
}
