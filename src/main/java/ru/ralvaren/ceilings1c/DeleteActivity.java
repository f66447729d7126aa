/*
 * Shows the deleted objects and deleted ceilings that a company keeps in its Firebase Realtime
 * Database trash nodes ("corzina" and "corzinaceilings" under company/<idComp>), and lets the user
 * restore them or delete them for good. onCreate applies the saved theme and orientation, builds
 * both adapters, and starts one single-value read per trash node. Each read purges entries that
 * have no deletion time or are more than 30 days old, and fills the matching in-memory list with
 * the rest. The bottom navigation decides which list the one RecyclerView shows and records that
 * in ceilingsShown, which the search box uses to pick its filter. Clicking an object opens a
 * DeleteFragment, and the fragment's two buttons are wired back here to close it or restore the
 * object. Clicks and long presses on ceilings and objects open confirmation dialogs that write the
 * change to the database and then update the local list, the counter text and the adapter.
 */
package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecyclerDelete;
import ru.ralvaren.ceilings1c.adapter.AdapterObgectDeleteRecycler;
import ru.ralvaren.ceilings1c.fragment.DeleteFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/**
 * The two adapters and the fragment call back into this activity through these interfaces, so
 * every click, long press and fragment-button action on this screen is handled here.
 */
public class DeleteActivity extends AppCompatActivity implements
        AdapterObgectDeleteRecycler.ItemClickListener,
        AdapterObgectDeleteRecycler.ItemLongClickListener,
        DeleteFragment.OnFragmentInteractionListener,
        AdapterCeilingRecyclerDelete.ItemClickListener,
        AdapterCeilingRecyclerDelete.ItemLongClickListener{

    /**
     * One RecyclerView serves both tabs; the navigation listener swaps its adapter instead of
     * using two views.
     */
    private RecyclerView recyclerView ;
    private AdapterObgectDeleteRecycler adapterObgectDeleteRecycler ;
    private AdapterCeilingRecyclerDelete adapterCeilingRecycler ;
    private TextView textView;
    /**
     * Company key read from the launching intent; every database path on this screen starts at
     * company/<idComp>.
     */
    private String idComp;
    /**
     * True while the ceilings adapter is attached; the search callbacks read it to decide which
     * list and adapter to filter.
     */
    private boolean ceilingsShown;
    /**
     * Non-null only while the object detail fragment is on screen: set when an object is clicked,
     * cleared by fragmentClosed, and checked by the back button.
     */
    private DeleteFragment deleteFragment;
    /**
     * The same instance is handed to the object adapter's constructor, so the load callback clears
     * and refills it in place rather than replacing it.
     */
    private ArrayList<TodoObgect> obgectList = new ArrayList<>();
    /**
     * Filled by the "corzinaceilings" read and given to the ceiling adapter at construction;
     * restore and delete actions remove entries from it directly.
     */
    private List<TodoCeilings> ceilingsList = new ArrayList<>();

    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences file holding the user's theme and orientation choices; the same key names
        // must be used wherever those settings are written.
        settings = getSharedPreferences("IdUser", AppCompatActivity.MODE_PRIVATE);
        // setTheme has to run before setContentView, otherwise the layout is inflated with the
        // manifest theme instead of the saved one.
        int idMyThem = settings.getInt("MyThem", R.style.AppThemeOne);
        setTheme(idMyThem);

        // Missing key means portrait, because the default passed here is false.
        Boolean aBoolean = settings.getBoolean("Orientaciy", false);

        if (aBoolean) {
            //Вызвали ориентацию
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_delete);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar returns it
        // here; the resulting Up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be read before either database read below, since both paths are built from it.
        idComp = getIntent().getStringExtra("idComp");

        recyclerView = findViewById(R.id.recycler);
        textView = findViewById(R.id.text);
        // The objects list is shown first, and ceilingsShown starts false to match.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
         // Attached immediately, so the objects tab is visible before any data arrives and fills
         // in when the load callback notifies the adapter.
         adapterObgectDeleteRecycler = new AdapterObgectDeleteRecycler(this, obgectList);
        recyclerView.setAdapter(adapterObgectDeleteRecycler);
        adapterObgectDeleteRecycler.setClickListener(this);
        adapterObgectDeleteRecycler.setLongClickListener(this);
        // Built now but only attached when the ceilings tab is chosen; its listeners are set here
        // so clicks work once it is shown.
        adapterCeilingRecycler = new AdapterCeilingRecyclerDelete(this,  ceilingsList,"",false,"");
        adapterCeilingRecycler.setClickListener(this);
        adapterCeilingRecycler.setLongClickListener(this);

        BottomNavigationView navView = findViewById(R.id.navigation);
        // Tab switching is driven entirely by mOnNavigationItemSelectedListener declared below.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Reads the objects trash once, with no live listener, so later changes made elsewhere are
        // not reflected until the activity is recreated.
        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzina")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        // Clearing first keeps the list from doubling up if this callback is
                        // delivered again.
                        obgectList.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // A deletion time of 0 means no time was stored; such entries take the
                            // else branch and are purged immediately instead of being listed.
                            if (snapshot.getValue(TodoObgect.class).getDataDelete() != 0) {
                                long l = (System.currentTimeMillis() - snapshot.getValue(TodoObgect.class).getDataDelete());
                                // Whole days since the deletion time the lists store (86400000 ms
                                // = 1 day). Integer division truncates toward zero. For example,
                                // 31.5 days ago gives 2721600000 / 86400000 = 31 and the entry
                                // is purged, while 30.9 days ago gives 30 and it is kept.
                                long days = l / 86400000;
                                if (days <= 30) {
                                    obgectList.add(snapshot.getValue(TodoObgect.class));
                                } else {
                                    // An expired object is removed from the trash together with
                                    // its whole ceilings/<id> subtree, so its ceilings go with it.
                                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                            .child("corzina").child(snapshot.getValue(TodoObgect.class).getId()).removeValue();
                                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                            .child("ceilings").child(snapshot.getValue(TodoObgect.class).getId()).removeValue();
                                }

                            } else {
                                // Same two removals as the expired case: both the trash entry and
                                // the object's ceilings subtree are deleted.
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                        .child("corzina").child(snapshot.getValue(TodoObgect.class).getId()).removeValue();
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                        .child("ceilings").child(snapshot.getValue(TodoObgect.class).getId()).removeValue();
                            }
                        }
                        // The counter is set only after the loop, so it counts kept entries and
                        // not purged ones.
                        textView.setText(getString(R.string.obgect) + ": " + obgectList.size());
                        adapterObgectDeleteRecycler.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed or denied read leaves the objects list empty and shows the
                        // database error text.
                        Toast.makeText(DeleteActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // Second independent read for trashed single ceilings; it may finish before or after the
        // objects read, and the two do not depend on each other.
        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                        ceilingsList.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            // Same zero and 30-day rules as the objects trash; see the worked
                            // example above for how days is truncated.
                            if (snapshot.getValue(TodoCeilings.class).getDataDelete() != 0){
                                long l = (System.currentTimeMillis() - snapshot.getValue(TodoCeilings.class).getDataDelete());
                                long days = l/86400000;
                                if (days <= 30) {
                                    ceilingsList.add(snapshot.getValue(TodoCeilings.class));
                                }else {
                                    // Purging a ceiling only removes its trash entry; no other
                                    // node is touched.
                                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                            .child("corzinaceilings").child(snapshot.getValue(TodoCeilings.class).getId()).removeValue();

                                }

                            }else {
                                // A ceiling with no deletion time is dropped from the trash
                                // without being listed.
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp)
                                        .child("corzinaceilings").child(snapshot.getValue(TodoCeilings.class).getId()).removeValue();

                            }

                        }


                    }

                    // Errors on this read are ignored, so the ceilings list simply stays empty.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        // Search filters only the list currently on screen, chosen by ceilingsShown, and runs on every
        // keystroke as well as on submit.
        SearchView searchView =  findViewById(R.id.search);
        // Hooks this activity's searchable configuration into the SearchView; the wide max width
        // lets the field stretch across the toolbar.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted

                if (!ceilingsShown) {
                    // filter scans the full obgectList every time, so each query starts from all
                    // objects rather than narrowing the previous result.
                    final List<TodoObgect> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    // The filtered copy goes to the adapter; obgectList itself is left untouched,
                    // so clearing the query brings every entry back.
                    adapterObgectDeleteRecycler.setFilter(filteredModelList);

                }else {
                    final List<TodoCeilings> filteredModelList = filterCeiling(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    // Ceiling search matches only on address, via filterCeiling.
                    adapterCeilingRecycler.setFilter(filteredModelList);


                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // filter recycler view when text is changed

                if (!ceilingsShown) {
                    // Same object filtering as on submit, repeated on every text change so results
                    // update while typing.
                    final List<TodoObgect> filteredModelList = filter(query);
                    System.out.println("filteredModelLisChanget--" + filteredModelList.size());
                    adapterObgectDeleteRecycler.setFilter(filteredModelList);

                }else {
                    final List<TodoCeilings> filteredModelList = filterCeiling(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterCeilingRecycler.setFilter(filteredModelList);


                }

                return true;
            }
        });
    }
    /**
     * Maps the two bottom-navigation items to the two adapters and keeps ceilingsShown and the
     * counter text in step with the adapter on screen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_obgect:
                    // Re-attaching the adapter shows whatever it currently holds, which may still
                    // be a filtered subset from an earlier search.
                    recyclerView.setAdapter(adapterObgectDeleteRecycler);
                    ceilingsShown = false;
                    textView.setText(getString(R.string.obgects)+": " + obgectList.size());

                    return true;
                case R.id.navigation_ceilings:
                    // The ceilings counter is written here, when the tab is chosen, using
                    // ceilingsList as loaded so far.
                    recyclerView.setAdapter(adapterCeilingRecycler);
                    ceilingsShown = true;
                    textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());

                    return true;
            }
            // Any other item id is reported as unhandled, so the navigation view does not mark it
            // selected.
            return false;
        }
    };


    /**
     * Case-insensitive substring match on address only. For example, the query "Park" becomes
     * "park" and matches an address "12 park lane"; ceilings whose address is null are never
     * returned, even for an empty query.
     */
    private List<TodoCeilings> filterCeiling(String query) {
        query = query.toLowerCase();

        // A new list is built on each call, so callers can hand it to the adapter without changing
        // ceilingsList.
        final List<TodoCeilings> filteredModelList = new ArrayList<>();
        for (TodoCeilings model : ceilingsList) {
            if (model.getAdres() != null) {
                final String text = model.getAdres().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);

                }

            }
        }
        return filteredModelList;
    }

    /**
     * Case-insensitive substring search over address, full name, phone and the getNameZamershik
     * field, tried in that order. An empty query matches every object that has at least one of
     * those four fields non-null; an object with all four null is left out.
     */
    private List<TodoObgect> filter( String query) {
        query = query.toLowerCase();

        final List<TodoObgect> filteredModelList = new ArrayList<>();
        for (TodoObgect model : obgectList) {
            // Guards against adding the same object twice when several fields match. For example,
            // the query "7" matching both the address and the phone adds the object once, at the
            // address check.
            boolean added = false;
            if (model.getAdres() != null) {
                final String text = model.getAdres().toLowerCase();
                if (text.contains(query)) {
                    added = true;
                    filteredModelList.add(model);

                }
            }
            if (model.getFio()!= null) {
                final String text2 = model.getFio().toLowerCase();
                if (!added) {
                    if (text2.contains(query)) {
                        added = true;
                        filteredModelList.add(model);

                    }
                }
            }
            if (model.getPhone()!= null) {
                final String text2 = model.getPhone().toLowerCase();
                if (!added) {
                    if (text2.contains(query)) {
                        added = true;
                        filteredModelList.add(model);

                    }
                }
            }
            if (model.getNameZamershik()!= null) {
                final String text2 = model.getNameZamershik().toLowerCase();
                if (!added) {
                    if (text2.contains(query)) {
                        added = true;
                        filteredModelList.add(model);

                    }
                }
            }

        }
        return filteredModelList;
    }

    /**
     * Clearing the lists drops the loaded trash data with the activity; the next launch reloads it
     * from the database.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        obgectList.clear();
        ceilingsList.clear();
    }


    /**
     * With the detail fragment open, Back only closes the fragment; a second press, with
     * deleteFragment now null, leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (deleteFragment != null){
            fragmentClosed();
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Only calls the superclass; no start-time work is done here.
     */
    @Override
    protected void onStart() {
        super.onStart();


    }
    /**
     * The Up arrow finishes the activity directly; every item still reaches the superclass handler
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Click on a trashed ceiling: offers to restore it into its parent object. The parent is
     * looked up by getObId in "zamer", then "dumaut", then "otmena", then "dogovora", each lookup
     * starting only after the previous one comes back empty; the ceiling is restored at the first
     * hit.
     */
    @Override
    public void onItemClickRecycler(final View view, int position) {
        final TodoCeilings item = adapterCeilingRecycler.getItem(position);


        if (item != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            String adres = item.getAdres();
            // A null address is replaced with a blank so the title does not read "null".
            if (item.getAdres() == null) {
                adres = " ";
            }

            alert.setTitle(getString(R.string.ceiling) + " " + adres);
            alert.setPositiveButton(getString(R.string.vostonovit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    // First lookup of the parent object; each nested listener below handles a miss
                    // by trying the next node.
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("zamer").child(item.getObId())
                            .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                                @Override
                                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                    // No object in "zamer", so the search moves on to "dumaut".
                                    if ( dataSnapshot.getValue(TodoObgect.class) == null) {
                                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("dumaut").child(item.getObId())
                                                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                                                    @Override
                                                    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                                        if ( dataSnapshot.getValue(TodoObgect.class) == null) {
                                                            // Third place searched for the parent object is
                                                            // "otmena".
                                                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("otmena").child(item.getObId())
                                                                    .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                                                                        @Override
                                                                        public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                                                                            if ( dataSnapshot.getValue(TodoObgect.class) == null) {
                                                                                // Last place searched is "dogovora"; a miss there
                                                                                // ends the chain.
                                                                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("dogovora").child(item.getObId())
                                                                                        .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {

                                                                                            @Override
                                                                                            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                                                                                                // The parent object exists in none of the four
                                                                                                // nodes, so only a message is shown and the ceiling
                                                                                                // stays in the trash.
                                                                                                if ( dataSnapshot.getValue(TodoObgect.class) == null) {
                                                                                                    Toast.makeText(DeleteActivity.this, getString(R.string.obgect_delete), Toast.LENGTH_SHORT).show();
                                                                                                }else {
                                                                                                    Toast.makeText(DeleteActivity.this, getString(R.string.vostonovlen), Toast.LENGTH_SHORT).show();
                                                                                                    // Restore writes the ceiling under
                                                                                                    // ceilings/<obId>/ceiling/<id>, removes its trash
                                                                                                    // entry, then updates the local list and counter;
                                                                                                    // the same five steps repeat in every branch where
                                                                                                    // the parent is found.
                                                                                                    final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
                                                                                                    mDatabase.child(item.getObId()).child("ceiling").child(item.getId()).setValue(item);
                                                                                                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings").child(item.getId()).removeValue();
                                                                                                    ceilingsList.remove(item);
                                                                                                    textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());
                                                                                                    adapterCeilingRecycler.notifyDataSetChanged();
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onCancelled(DatabaseError databaseError) {

                                                                                            }
                                                                                        });


                                                                            }else {
                                                                                // Parent found in "otmena": restored the same way as
                                                                                // the other found branches.
                                                                                Toast.makeText(DeleteActivity.this, getString(R.string.vostonovlen), Toast.LENGTH_SHORT).show();
                                                                                final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
                                                                                mDatabase.child(item.getObId()).child("ceiling").child(item.getId()).setValue(item);
                                                                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings").child(item.getId()).removeValue();
                                                                                ceilingsList.remove(item);
                                                                                textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());
                                                                                adapterCeilingRecycler.notifyDataSetChanged();



                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });


                                                        }else {
                                                            // Parent found in "dumaut": restored the same way as
                                                            // the other found branches.
                                                            Toast.makeText(DeleteActivity.this, getString(R.string.vostonovlen), Toast.LENGTH_SHORT).show();
                                                            final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
                                                            mDatabase.child(item.getObId()).child("ceiling").child(item.getId()).setValue(item);
                                                            FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings").child(item.getId()).removeValue();
                                                            ceilingsList.remove(item);
                                                            textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());
                                                            adapterCeilingRecycler.notifyDataSetChanged();

                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });


                                    }else {
                                        // Parent found in "zamer" on the first lookup, so no
                                        // further reads are made.
                                        Toast.makeText(DeleteActivity.this, getString(R.string.vostonovlen), Toast.LENGTH_SHORT).show();
                                        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings");
                                        mDatabase.child(item.getObId()).child("ceiling").child(item.getId()).setValue(item);
                                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings").child(item.getId()).removeValue();
                                        ceilingsList.remove(item);
                                        // Every restore branch refreshes the ceiling counter.
                                        textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());
                                        adapterCeilingRecycler.notifyDataSetChanged();



                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                }
            });
            // AlertDialog buttons dismiss the dialog on their own, so cancelling leaves the
            // ceiling as it is.
            alert.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Отмеу кнопки

                            alert.create();
                        }
                    });
            // The dialog is shown immediately; the restore chain runs only after the positive
            // button is pressed.
            alert.create();
            alert.show();
        }


    }
    /**
     * Part of the ceiling adapter's listener interface; this screen reacts to nothing through it.
     */
    @Override
    public void onItemClickRecyclerOk(View view, int position) {

    }
    /**
     * Click on a trashed object opens its detail fragment instead of a dialog; the fragment later
     * calls onFragmentInteraction with its buttons.
     */
    @Override
    public void onItemClickRecyclerObgect(View view, int position) {
        final TodoObgect item = adapterObgectDeleteRecycler.getItem(position);

        if (item != null) {

            // Storing the instance is what lets Back and fragmentClosed find and remove this
            // fragment later.
            deleteFragment = DeleteFragment.newInstance(idComp,item);

            // replace puts this fragment in place of whatever the frame container holds, so
            // clicking another object swaps the detail view.
            getFragmentManager().beginTransaction().replace(R.id.frame, deleteFragment).commit();



        }

    }


    /**
     * Long press on a trashed ceiling: after confirmation it is deleted permanently instead of
     * restored.
     */
    @Override
    public void onItemLong(View view, int position) {
        final TodoCeilings item = adapterCeilingRecycler.getItem(position);

        if (item != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            String adres = item.getAdres();
            if (item.getAdres() == null) {
                adres = " ";
            }

            alert.setTitle(getString(R.string.ceiling) + " " + adres);
            alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Removes the trash entry for this ceiling.
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("corzinaceilings").child(item.getId()).removeValue();
                    // Also removes the ceiling from the parent object's "nomenklatura" child under
                    // ceilings/<obId>.
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("ceilings").child(item.getObId()).child("nomenklatura").child(item.getId()).removeValue();
                    ceilingsList.remove(item);
                    textView.setText(getString(R.string.ceilings)+": " + ceilingsList.size());
                    // Passing the full list to setFilter shows every remaining ceiling, so an
                    // active search result is replaced by the whole list.
                    adapterCeilingRecycler.setFilter(ceilingsList);
                }
            });
            alert.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Отмеу кнопки

                            alert.create();
                        }
                    });
            alert.create();
            alert.show();
        }

    }
    /**
     * Long press on a trashed object: after confirmation it is deleted permanently together with
     * its ceilings subtree.
     */
    @Override
    public void onItemLongObgect(View view, int position) {
        final TodoObgect item = adapterObgectDeleteRecycler.getItem(position);
        if (item != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            String adres = " ";
            if (item.getAdres() != null) {
                adres = "  " + item.getAdres();
            }
            // Title example: with address "A1" it reads the delete label, two spaces, "A1", then
            // "?"; with no address it is the delete label, one space, then "?".
            alert.setTitle(getString(R.string.delete)+adres+ "?");
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                    // The trash entry and the object's ceilings/<id> subtree are removed, the same
                    // pair the load purge deletes.
                    mDatabase.child("corzina").child(item.getId()).removeValue();
                    mDatabase.child("ceilings").child(item.getId()).removeValue();
                    obgectList.remove(item);
                    textView.setText(getString(R.string.obgects)+": " + obgectList.size());
                    // As with ceilings, the whole remaining list is pushed to the adapter,
                    // dropping any active search filter.
                    adapterObgectDeleteRecycler.setFilter(obgectList);
                }
            });
            alert.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Отмеу кнопки

                            alert.create();
                        }
                    });
            alert.create();
            alert.show();
        }


    }
    /**
     * Called by DeleteFragment with its two buttons and the object it shows; the first button
     * closes the fragment and the second restores the object after a confirmation.
     */
    @Override
    public void onFragmentInteraction(Button button, Button button2, final TodoObgect todoObgect) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checked so a click on a fragment that was already closed does nothing.
                if (deleteFragment != null){
                    fragmentClosed();
                }

            }
        });

        // Restore button: asks for confirmation, then moves the object from the trash back into
        // "zamer".
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(DeleteActivity.this);
                String adres = " ";
                if (todoObgect.getAdres() != null) {
                    adres = "  " + todoObgect.getAdres();
                }
                alert.setTitle(getString(R.string.vostonovit) + adres + "?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("company").child(idComp);
                        // The object's data field is set to the restore time before it is written
                        // back.
                        todoObgect.setData(System.currentTimeMillis());
                        // Only the object itself is written; its ceilings/<id> subtree is not
                        // touched by a restore, so ceilings stored there remain with it.
                        mDatabase.child("zamer").child(todoObgect.getId()).setValue(todoObgect);
                        mDatabase.child("corzina").child(todoObgect.getId()).removeValue();
                        // The fragment is closed before the list update so the detail view of the
                        // restored object does not stay on screen.
                        fragmentClosed();
                        obgectList.remove(todoObgect);
                        textView.setText(getString(R.string.obgects)+": " + obgectList.size());
                        // Pushes the full remaining list to the adapter, which also resets any
                        // search filter.
                        adapterObgectDeleteRecycler.setFilter(obgectList);
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Отмеу кнопки

                                alert.create();
                            }
                        });
                alert.create();
                alert.show();





            }
        });

    }
    /**
     * Removes the detail fragment if one is open; calling it again with nothing open does nothing.
     */
    private void fragmentClosed() {
        if (deleteFragment != null) {
            getFragmentManager().beginTransaction().remove(deleteFragment).commit();
            // forget the closed fragment so the next back press leaves the screen
            deleteFragment = null;
        }
    }

}
