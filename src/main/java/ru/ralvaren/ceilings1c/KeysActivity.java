/*
 * Shows one company's license keys from Firebase Realtime Database in a single RecyclerView and
 * switches among four lists with the bottom navigation: free keys, used keys, activation requests
 * and referred users. Four persistent value listeners keep the lists current, and each listener
 * refills its own list but rebinds the RecyclerView only when its flag among one, two, three and
 * four marks the selected tab. The navigation listener sets those flags, and the item-click
 * handlers also check them. Activating a request moves a matching free key to the used list,
 * stamps a one-year expiry on the user and the key, and deletes the request. onDestroy detaches
 * all four listeners.
 */
package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterKeyRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterZaprosRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoKeys;
import ru.ralvaren.ceilings1c.todo.TodoUser;
import ru.ralvaren.ceilings1c.todo.TodoZapros;

public class KeysActivity extends AppCompatActivity implements AdapterZaprosRecycler.ItemClickListener, AdapterKeyRecycler.ItemClickListener, AdapterUsersRecycler.ItemClickListener {


    /**
     * Database paths and the listener handles registered on them are kept as fields so onDestroy
     * can remove each listener from the same reference it was added to.
     */
    DatabaseReference mRef, mKey, mKey2, mZapros;
    ValueEventListener vRef, vKey, vKey2, vZapros;
    AdapterKeyRecycler adapterKeyRecycler;
    /**
     * Backing lists are cleared and refilled in place on every snapshot, and the adapters are
     * built over these same instances, so a rebind shows the latest contents.
     */
    List<TodoKeys> lisKeys = new ArrayList();
    List<TodoKeys> lisKeys2 = new ArrayList();
    List<TodoZapros> lisZapros = new ArrayList();
    List<TodoUser> lisReferal = new ArrayList<>();
    /**
     * Counts referral snapshots, so user lookups started for an older snapshot can tell they are
     * out of date and drop their result.
     */
    private int refGeneration;
    private RecyclerView recyclerView;
    private TextView textView;
    /**
     * Tab flags. After any navigation exactly one is true, and the activity starts on the
     * free-keys tab.
     */
    private boolean one = true, two, three, four;
    private AdapterZaprosRecycler adapterZaprosRecycler;
    private AdapterUsersRecycler adapterUsersRecycler;
    TodoCompany todoCompany;
    TodoUser todoUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keys);

        // Both extras must be present, because their ids are read right away and used to build
        // every database path below.
        todoCompany = getIntent().getParcelableExtra("todoCompany");
        todoUser = getIntent().getParcelableExtra("todoUser");
        System.out.println(todoCompany.getId());

        FloatingActionButton fab = findViewById(R.id.fab);

        recyclerView = findViewById(R.id.list);
        textView = findViewById(R.id.text);

        SearchView mSearchView = findViewById(R.id.searsh);

        // Attaches an adapter over the still-empty free-keys list so the RecyclerView has one
        // before the first snapshot arrives.
        adapterKeyRecycler = new AdapterKeyRecycler(lisKeys, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterKeyRecycler);
        adapterKeyRecycler.setClickListener(this);


        // Free keys, used keys and requests live under separate "keys" branches, each scoped to
        // the company id.
        mKey = FirebaseDatabase.getInstance().getReference().child("keys").child("svoi").child(todoCompany.getId());
        mKey2 = FirebaseDatabase.getInstance().getReference().child("keys").child("activnie").child(todoCompany.getId());
        mZapros = FirebaseDatabase.getInstance().getReference().child("keys").child("zapros").child(todoCompany.getId());

        mRef = FirebaseDatabase.getInstance().getReference().child("ref").child(todoCompany.getId());
        vRef = mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clears the list and bumps the generation before any lookup starts. Example:
                // snapshot 1 sets gen 1 and requests users A and B. Snapshot 2 arrives and sets
                // gen 2. A late reply for A carrying gen 1 then fails the gen check and is not
                // added.
                lisReferal.clear();
                final int gen = ++refGeneration;
                refreshReferal();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String key = ds.getKey();
                    if (key != null) {
                        // One-shot read of each referred user's record, keyed by the child key.
                        // Replies arrive asynchronously, so the list order follows reply order,
                        // not snapshot order.
                        FirebaseDatabase.getInstance().getReference().child("user").child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TodoUser todoUser = dataSnapshot.getValue(TodoUser.class);
                                // Missing user records are skipped. Each accepted user triggers a
                                // full rebind when the referral tab is showing.
                                if (todoUser != null && gen == refGeneration) {
                                    lisReferal.add(todoUser);
                                    refreshReferal();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        vKey = mKey.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot replaces the whole list; entries are never merged.
                lisKeys.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    TodoKeys todoKeys = ds.getValue(TodoKeys.class);
                    lisKeys.add(todoKeys);
                }
                // On other tabs the list updates silently and is shown the next time the user
                // navigates to this tab.
                if (one) {
                    textView.setText("СВОБОДНЫХ КЛЮЧЕЙ " + lisKeys.size());
                    // A fresh adapter is built on each change instead of notifying the existing
                    // one, which also resets the scroll position.
                    adapterKeyRecycler = new AdapterKeyRecycler(lisKeys, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterKeyRecycler);
                    adapterKeyRecycler.setClickListener(KeysActivity.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        vKey2 = mKey2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                lisKeys2.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    TodoKeys todoKeys = ds.getValue(TodoKeys.class);
                    lisKeys2.add(todoKeys);
                }
                // Same pattern as the free-keys listener, gated by the used-keys flag.
                if (two) {
                    textView.setText("ИСПОЛЬЗОВАННЫХ КЛЮЧЕЙ " + lisKeys2.size());
                    adapterKeyRecycler = new AdapterKeyRecycler(lisKeys2, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterKeyRecycler);
                    adapterKeyRecycler.setClickListener(KeysActivity.this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        vZapros = mZapros.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                lisZapros.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    TodoZapros todoZapros = ds.getValue(TodoZapros.class);
                    lisZapros.add(todoZapros);
                }
                // Same pattern for requests. It also creates adapterZaprosRecycler, which the
                // search listener needs before it filters anything.
                if (three) {
                    textView.setText("ЗАПРОСОВ " + lisZapros.size());
                    adapterZaprosRecycler = new AdapterZaprosRecycler(lisZapros, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterZaprosRecycler);
                    adapterZaprosRecycler.setClickListener(KeysActivity.this);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });

        // The add-keys button is shown only for one fixed user id. For everyone else it stays
        // hidden, so dialog cannot be reached.
        if (todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
            fab.show();
        } else {
            fab.hide();
        }
        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Search works only on requests, and does nothing until a request adapter has been
                // created.
                if (adapterZaprosRecycler != null) {
                    List<TodoZapros> cutModelList = filter(lisZapros, query);
                    adapterZaprosRecycler.setFilter(cutModelList);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (adapterZaprosRecycler != null) {
                    List<TodoZapros> cutModelList = filter(lisZapros, query);
                    adapterZaprosRecycler.setFilter(cutModelList);
                }
                return true;
            }
        });

    }


    /**
     * Keeps the requests whose user id contains the query, ignoring case. Example: query "AB"
     * becomes "ab" and matches id "xAbc". Requests with a null user id are skipped. It returns a
     * new list and leaves the source list unchanged, and returns null when the source list is
     * null.
     */
    private List<TodoZapros> filter(List<TodoZapros> dataLolipops, String query) {
        if (dataLolipops != null) {
            query = query.toLowerCase();
            final List<TodoZapros> filteredModelList = new ArrayList<>();
            for (TodoZapros zapros : dataLolipops) {
                if (zapros.getTodoUser().getId() != null) {
                    final String textxx = zapros.getTodoUser().getId().toLowerCase();
                    if (textxx.contains(query)) {
                        filteredModelList.add(zapros);
                    }
                }
            }
            return filteredModelList;
        } else {
            return null;
        }
    }

    /**
     * Each branch sets the four flags so only one is true, then rebinds the view. Returning false
     * for an unknown item keeps it from being marked selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    one = true;
                    two = false;
                    three = false;
                    four = false;
                    textView.setText("СВОБОДНЫХ КЛЮЧЕЙ " + lisKeys.size());
                    adapterKeyRecycler = new AdapterKeyRecycler(lisKeys, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterKeyRecycler);
                    adapterKeyRecycler.setClickListener(KeysActivity.this);
                    return true;
                case R.id.navigation_dashboard:
                    one = false;
                    two = true;
                    three = false;
                    four = false;

                    textView.setText("ИСПОЛЬЗОВАННЫХ КЛЮЧЕЙ " + lisKeys2.size());
                    adapterKeyRecycler = new AdapterKeyRecycler(lisKeys2, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterKeyRecycler);
                    adapterKeyRecycler.setClickListener(KeysActivity.this);
                    return true;
                case R.id.navigation_notifications:
                    textView.setText("ЗАПРОСОВ " + lisZapros.size());
                    one = false;
                    two = false;
                    four = false;

                    three = true;
                    adapterZaprosRecycler = new AdapterZaprosRecycler(lisZapros, KeysActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
                    recyclerView.setAdapter(adapterZaprosRecycler);
                    adapterZaprosRecycler.setClickListener(KeysActivity.this);

                    return true;
                case R.id.navigation_part:
                    one = false;
                    two = false;
                    four = true;
                    three = false;

                    // four has to be set before this call, because refreshReferal does nothing
                    // unless four is true.
                    refreshReferal();
                    return true;
            }
            return false;
        }
    };


    /**
     * Called both on navigation and after every user lookup that arrives, so the referral list
     * grows on screen as replies come in.
     */
    private void refreshReferal() {
        if (four) {
            textView.setText("РЕФЕРАЛЫ " + lisReferal.size());
            adapterUsersRecycler = new AdapterUsersRecycler(lisReferal, KeysActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(KeysActivity.this));
            recyclerView.setAdapter(adapterUsersRecycler);
            adapterUsersRecycler.setClickListener(KeysActivity.this);
        }
    }

    /**
     * Asks for a count and writes that many new keys under the free-keys path. The vKey listener
     * then picks them up and updates the list.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_summa, null);
        final EditText editText = view.findViewById(R.id.summa);
        builder.setView(view);
        builder.setTitle("ВВЕДИ КОЛИЧЕСТВО КЛЮЧЕЙ");
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The count is parsed again in the loop condition on every pass. Zero or a
                // negative number writes no keys.
                for (int x = 0; x < Integer.parseInt(editText.getText().toString()); x++) {
                    TodoKeys todoKeys = new TodoKeys();
                    todoKeys.setKey(UUID.randomUUID().toString());
                    todoKeys.setTimeStamp(System.currentTimeMillis());
                    // The random UUID string serves as both the child name and the stored key, so
                    // activation can remove a key using the text typed in.
                    mKey.child(todoKeys.getKey()).setValue(todoKeys);
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vRef != null) {
            mRef.removeEventListener(vRef);
        }
        if (vKey != null) {
            mKey.removeEventListener(vKey);
        }
        if (vKey2 != null) {
            mKey2.removeEventListener(vKey2);
        }
        if (vZapros != null) {
            mZapros.removeEventListener(vZapros);
        }
    }

    /**
     * Clicks come from both the request and referral adapters, but only a click on the request tab
     * opens the activation dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
        if (three) {
            TodoZapros todoZapros = adapterZaprosRecycler.getItem(position);
            dialogactivaciy(todoZapros);
        }

    }


    private void dialogactivaciy(TodoZapros todoZapros) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_note, null);
        TextInputLayout salle = view.findViewById(R.id.salle);
        final EditText editText = salle.getEditText();
        salle.setHint("ВВЕДИТЕ КЛЮЧ АКИВАЦИИ");
        alert.setView(view);
        alert.setTitle("АКТИВИРОВАТЬ  ЛИЦЕНЗИЮ");
        alert.setPositiveButton("АКТИВИРОВАТЬ", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                boolean on = false;
                // Linear search through the free keys for an exact, case-sensitive match with the
                // entered text.
                for (TodoKeys todoKeys : lisKeys) {
                    if (todoKeys.getKey().equals(editText.getText().toString())) {
                        on = true;
                        // Removes the key from the free branch by the typed text, which equals the
                        // key once matched. The vKey listener then drops it from lisKeys.
                        mKey.child(editText.getText().toString()).removeValue();
                        todoKeys.setTimeStamp(System.currentTimeMillis());

                        long csDate = System.currentTimeMillis();

                        Date date = new Date(csDate);

                        // The expiry is one calendar year from now. Calendar.add adjusts the day
                        // of the month when it does not exist in the target year.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.YEAR, 1);
                        long nDate = calendar.getTime().getTime();
                        // Writes the expiry to the requesting user's record under the field name
                        // "ateStart".
                        FirebaseDatabase.getInstance().getReference().child("user").child(todoZapros.getTodoUser().getId()).child("ateStart").setValue(nDate);
                        todoKeys.setTimeClosed(nDate);
                        todoKeys.setTodoUser(todoZapros.getTodoUser());
                        // Stores the key with its expiry and owner under the used-keys branch,
                        // then deletes the request, which is keyed by the requesting user's id.
                        mKey2.child(todoKeys.getKey()).setValue(todoKeys);
                        mZapros.child(todoZapros.getTodoUser().getId()).removeValue();
                        // Stops at the first match. If there is no match, on stays false and the
                        // not-found toast is shown.
                        break;
                    }
                }
                if (!on) {
                    Toast.makeText(KeysActivity.this, "КЛЮЧ НЕ НАЙДЕН!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Only on the free-keys tab does a click copy the key to the clipboard and confirm it with a
     * toast. Clicks on used keys do nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onItemClickRecycler(View view, final int position) {
        if (one) {
            TodoKeys todoKeys = adapterKeyRecycler.getItem(position);
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", todoKeys.getKey());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(KeysActivity.this, getString(R.string.copy_bufer) + todoKeys.getKey(), Toast.LENGTH_SHORT).show();
        }
    }
}
