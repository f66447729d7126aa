/*
 * Shows the user records stored under the Firebase "user" node in a list. A listener that stays
 * attached keeps userList current, and the screen can narrow it with a licence toggle or a text
 * search. Tapping a user opens UserFragment, where the user can be deleted. The menu opens
 * CitysFragment, where city requests from "cityZapros" are approved into "city" or dropped. Each
 * fragment hands its views back through an onFragmentInteraction callback, and only then are its
 * buttons and lists wired. The fragment fields stay non-null while their fragment is shown, so the
 * back button and the close buttons use them to decide what to remove.
 */
package ru.ralvaren.ceilings1c;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterStringRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.fragment.CitysFragment;
import ru.ralvaren.ceilings1c.fragment.UserFragment;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class PolzovateliActivity extends AppCompatActivity
        implements AdapterUsersRecycler.ItemClickListener, UserFragment.OnFragmentInteractionListener,
        CitysFragment.OnFragmentInteractionListener, AdapterStringRecycler.ItemClickListener,
        AdapterStringRecycler.ItemLongClickListener
{
    /**
     * Kept as a field so the filter, the listener and the delete handler can write counts into the
     * title.
     */
    private Toolbar toolbar;
    private DatabaseReference mUsers;
    /**
     * The full, unfiltered list. It is cleared and refilled on every snapshot, and both the
     * licence filter and the search read from it.
     */
    ArrayList<TodoUser> userList = new ArrayList<>();
    /**
     * Replaced whenever the licence filter toggles, so it always refers to the adapter on screen.
     * Click positions are resolved against it.
     */
    AdapterUsersRecycler adapterUsersRecycler;
    /**
     * The user shown in UserFragment. The delete button needs it, and it is cleared when that
     * fragment closes.
     */
    private TodoUser todoUser;

    /**
     * True while the licence-filtered list is displayed. The data listener reads it to apply the
     * filter again after a refresh.
     */
    private boolean filterEnabled;


    /**
     * The first adapter shows city requests from list, and the second shows approved cities from
     * list2. Both stay null until CitysFragment calls onFragmentInteraction.
     */
    AdapterStringRecycler adapterStringRecycler, adapterStringRecycler2;

    UserFragment userFragment;
    private CitysFragment citysFragment;
    /**
     * Held so onDestroy can detach the listener that stays attached.
     */
    ValueEventListener valueEventListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polzovateli);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        // Runs full screen and keeps the soft keyboard hidden when the screen opens, so the search
        // view does not pop it up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);//кнопка нзад в тулбар
        RecyclerView recyclerView = findViewById(R.id.recycler);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        TextView col = findViewById(R.id.col);
        ImageView filter = findViewById(R.id.filter);
        SearchView searsh = findViewById(R.id.searsh);
        adapterUsersRecycler = new AdapterUsersRecycler(userList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterUsersRecycler);
        adapterUsersRecycler.setClickListener(this);
        mUsers = FirebaseDatabase.getInstance().getReference().child("user");
        // The listener fires once with the current contents of "user" and then again after every
        // change under that node, deletions made here included.
        valueEventListener = mUsers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.VISIBLE);
                // Clearing first makes each snapshot replace the list, so users removed on the
                // server disappear locally too.
                userList.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    try {
                        userList.add(dataSnapshot1.getValue(TodoUser.class));
                        toolbar.setTitle(String.valueOf(userList.size()));
                    } catch (Exception e) {
                    }
                }
                adapterUsersRecycler.notifyDataSetChanged();
                // The flag is reset before the click because the click handler only builds a
                // filtered list when the flag is false. The filter is then rebuilt from the fresh
                // userList instead of being switched off.
                if (filterEnabled) {
                    filterEnabled = false;
                    filter.performClick();
                }
                System.out.println("userList--" + userList.size());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Each tap toggles between the licence-filtered list and the full list by installing a new
        // adapter.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterEnabled==false){
                    ArrayList<TodoUser> user = new ArrayList<>();
                    int kolvoLicen = 0;
                    for (TodoUser item : userList) {
                        // Whole days left are computed as (getAteStart − now) / 86,400,000, and
                        // the integer division drops the fraction. With 36 hours left that gives
                        // 1, so the user is shown. With 20 hours left it gives 0, so the user is
                        // hidden unless isSetevayBoolean is set.
                        if(item.isSetevayBoolean()||(item.getAteStart() - System.currentTimeMillis()) / (1000 * 60 * 60 *24)>0) {
                            user.add(item);
                            // A shown user counts as licensed if isSetevayBoolean is set or more
                            // than 14 whole days remain. With 15 days left the user is counted;
                            // with exactly 14 the user is shown but not counted.
                            if(item.isSetevayBoolean()||(item.getAteStart() - System.currentTimeMillis()) / (1000 * 60 * 60 *24)>14){
                                kolvoLicen = kolvoLicen + 1;
                            }
                        }

                    }
                    filterEnabled = true;
                    toolbar.setTitle(String.valueOf(user.size()) + ", С ЛИЦЕНЗИЕЙ - " + kolvoLicen);
                    // The adapter gets a separate filtered list, so userList itself is never
                    // narrowed.
                    adapterUsersRecycler = new AdapterUsersRecycler(user, PolzovateliActivity.this);

                }else{
                    filterEnabled = false;
                    adapterUsersRecycler = new AdapterUsersRecycler(userList, PolzovateliActivity.this);
                    toolbar.setTitle(String.valueOf(userList.size()));
                }


                // A new adapter loses the click listener, so the listener is attached again after
                // setAdapter.
                recyclerView.setLayoutManager(new LinearLayoutManager(PolzovateliActivity.this));
                recyclerView.setAdapter(adapterUsersRecycler);
                adapterUsersRecycler.setClickListener(PolzovateliActivity.this);

            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searsh.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searsh.setMaxWidth(Integer.MAX_VALUE);
        searsh.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search always starts from the full userList, whatever the licence toggle
                // shows, and passes the matches to the adapter currently displayed.
                List<TodoUser> model = filter(userList, query);
                adapterUsersRecycler.setFilter(model);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {

                List<TodoUser> model = filter(userList, query);
                adapterUsersRecycler.setFilter(model);
                return true;

            }
        });


    }
    List<String> list = new ArrayList<>();

    List<String> list2 = new ArrayList<>();


    /**
     * Returns the users matching the query, ignoring case. A query of exactly "true" keeps only
     * users with isSetevayBoolean set. Any other query keeps a user if getEmail, getId,
     * getDopString1 or getDopString2 contains it. Null fields are treated as "", and since every
     * string contains "", an empty query returns every user. The else-chain adds each user at most
     * once. For example, "mail" matches an e-mail address containing "Mail".
     */
    private List<TodoUser> filter(ArrayList<TodoUser>  input, String filterText) {
        filterText = filterText.toLowerCase();
        List<TodoUser> result = new ArrayList<>();
        for (TodoUser vo : input) {
            String Name = (vo.getDopString2() != null) ? vo.getDopString2().toLowerCase() : "";
            String Gorod = (vo.getDopString1() != null) ? vo.getDopString1().toLowerCase() : "";
            String Email = (vo.getEmail() != null) ? vo.getEmail().toLowerCase() : "";
            String Id = (vo.getId() != null) ? vo.getId().toLowerCase() : "";
            if(filterText.equals("true")){if(vo.isSetevayBoolean()){result.add(vo);}}else {

                if (Email.contains(filterText) ) { //Проверяем по поште
                    result.add(vo);
                }else{
                    if (Id.contains(filterText) ||  Gorod.contains(filterText)) { //Проверяем по городу
                        result.add(vo);
                    } else {
                        if (Name.contains(filterText)) { //Наконец-то по имени
                            result.add(vo);
                        }
                    }

                }
            }

        }
        return result;
    }



    /**
     * Detaching the listener stops snapshots from reaching this screen's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (valueEventListener!=null) {
            mUsers.removeEventListener(valueEventListener);
        }
        userList.clear();
        userList=null;
    }


    /**
     * Back closes UserFragment first, then CitysFragment. The activity finishes only when neither
     * fragment is open.
     */
    @Override
    public void onBackPressed() {
        if ( (userFragment == null &&  citysFragment==null) ) {
            super.onBackPressed();

        } else {
            if (userFragment!=null){
                getFragmentManager().beginTransaction().remove(userFragment).commit();
                userFragment= null;

            }else{
                if (citysFragment!=null){
                    getFragmentManager().beginTransaction().remove(citysFragment).commit();
                    citysFragment= null;

                }
            }

        }
    }

    /**
     * The position indexes the adapter on screen, so with the licence filter on it selects from
     * the filtered list.
     */
    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
        todoUser = adapterUsersRecycler.getItem(position);
        userFragment = UserFragment.newInstance(todoUser, "");
        getFragmentManager().beginTransaction().replace(R.id.cont, userFragment).commit();
    }


    /**
     * Called by UserFragment with its buttons. The edit button only closes the fragment and
     * forgets the selected user.
     */
    @Override
    public void onFragmentInteraction(Button editButton, Button deleteButton) {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userFragment!=null){
                    getFragmentManager().beginTransaction().remove(userFragment).commit();
                    userFragment= null;
                    todoUser= null;
                    adapterUsersRecycler.notifyDataSetChanged();
                }
            }
        });

        // Deletes the selected user's id under both "company" and "user", then removes the user
        // locally and updates the count. The removal under "user" also triggers the listener that
        // stays attached, which rebuilds userList from the server.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todoUser!=null) {
                    FirebaseDatabase.getInstance().getReference().child("company").child(todoUser.getId()).removeValue();
                    FirebaseDatabase.getInstance().getReference().child("user").child(todoUser.getId()).removeValue();
                    userList.remove(todoUser);
                    toolbar.setTitle(String.valueOf(userList.size()));
                    adapterUsersRecycler.notifyDataSetChanged();
                    if (userFragment!=null){
                        getFragmentManager().beginTransaction().remove(userFragment).commit();
                        userFragment= null;
                        todoUser= null;
                    }
                    }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // получим идентификатор выбранного пункта меню
        int id = item.getItemId();


        // Операции для выбранного пункта меню
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            // The fragment goes into the same container as UserFragment, replacing whatever is
            // there.
            case R.id.action_citys:
                citysFragment = CitysFragment.newInstance("","");
                getFragmentManager().beginTransaction().replace(R.id.cont, citysFragment).commit();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_city, menu);
        return true;
    }



    /**
     * A tap on a request asks for confirmation and then moves the city. It is written under
     * "city", removed from "cityZapros", and shifted from list to list2 so both lists update
     * without a reload.
     */
    @Override
    public void onItemClickRecycler(View view, int i) {
        String city = adapterStringRecycler.getItem(i);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Добавить город "+city +"?");

        dialog.setPositiveButton( getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The city name serves as both key (with the characters keys forbid replaced) and value.
                        FirebaseDatabase.getInstance().getReference().child("city").child(city.replaceAll("[.#$\\[\\]/]", "_")).setValue(city);
                        // The same substitution used for the "city" key is applied here, so the
                        // request key matches the stored one. For example, "a.b/c" becomes
                        // "a_b_c".
                        FirebaseDatabase.getInstance().getReference().child("cityZapros").child(city.replaceAll("[.#$\\[\\]/]", "_")).removeValue();
                        list.remove(city);
                        adapterStringRecycler.notifyDataSetChanged();
                        list2.add(city);
                        adapterStringRecycler2.notifyDataSetChanged();

                    }
                });
        dialog.create();
        dialog.show();
    }

    /**
     * A long press only drops the request from "cityZapros" and list. Nothing is added to "city".
     */
    @Override
    public void onItemLong(View view, int position) {
        String city = adapterStringRecycler.getItem(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.delete)+city +"?");
        dialog.setPositiveButton( getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FirebaseDatabase.getInstance().getReference().child("cityZapros").child(city.replaceAll("[.#$\\[\\]/]", "_")).removeValue();
                        list.remove(city);
                        adapterStringRecycler.notifyDataSetChanged();
                    }
                });
        dialog.create();
        dialog.show();
    }

    /**
     * Called by CitysFragment with its two lists, its close button and its two count labels. Click
     * and long-click handlers are attached only to the request list, so approved cities cannot be
     * tapped.
     */
    @Override
    public void onFragmentInteraction(RecyclerView recycler, RecyclerView recycler2, Button button, TextView kol, TextView kol2) {
        list.clear();

        list2.size();
        adapterStringRecycler = new AdapterStringRecycler(list, this);
        adapterStringRecycler2 = new AdapterStringRecycler(list2, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler2.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapterStringRecycler);
        recycler2.setAdapter(adapterStringRecycler2);
        adapterStringRecycler.setClickListener(this);
        adapterStringRecycler.setLongClickListener(this);

        // These labels start from the list sizes at this moment; the request read below refreshes kol.
        kol.setText("ЗАПРОСЫ ГОРОДА - "+list.size());
        kol2.setText("ГОРОДА - "+list2.size());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (citysFragment!=null){
                    getFragmentManager().beginTransaction().remove(citysFragment).commit();
                    citysFragment= null;
                }
            }
        });


        // Reads "cityZapros" once, with no listener left attached. A child that is not a String is
        // printed and skipped.
        FirebaseDatabase.getInstance().getReference().child("cityZapros").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot dataSnapshot1: dataSnapshot.getChildren()) {
                    try {
                        list.add(dataSnapshot1.getValue(String.class));
                    }catch (Exception e){
                        System.out.println(e.toString());
                    }
                }
                adapterStringRecycler.notifyDataSetChanged();
                kol.setText("ЗАПРОСЫ ГОРОДА - "+list.size());
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });

        // Reads "city" once, with no listener left attached. kol2 is not updated here, so it keeps
        // the count shown when the fragment opened.
        FirebaseDatabase.getInstance().getReference().child("city").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                list2.clear();
                for (DataSnapshot dataSnapshot1: dataSnapshot.getChildren()) {
                    list2.add(dataSnapshot1.getValue(String.class));

                }
                adapterStringRecycler2.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) { }
        });
    }
}
