package ru.ralvaren.ceilings1c;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterNomenklaturaScladRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.ScladFragment;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSclad;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Serves as the click and long-click target for the recycler adapter and as the interaction
 * callback for both fragments, so fragment views are wired up here rather than inside the
 * fragments.
 */
public class ScladActivity extends AppCompatActivity implements AdapterNomenklaturaScladRecycler.ItemClickListener, AdapterNomenklaturaScladRecycler.ItemLongClickListener,ScladFragment.OnFragmentInteractionListener,FragmentViborNomenklatura.OnFragmentInteractionListener {
    private AdapterNomenklaturaScladRecycler adapterNomenklaturaScladRecycler;
    /**
     * Full, unfiltered list of positions shown by default; it is cleared and refilled in place on
     * every database change and is never reassigned.
     */
    private List<TodoNamenklatura> listNom = new ArrayList<>();
    ScladFragment scladFragment;
    private TodoCompany todoCompany;
    private TodoUser todoUser;
    /**
     * Points at the POZICIY node once onCreate runs; the live listener, adding a picked position,
     * deleting on long press and listener removal in onDestroy all use it.
     */
    private DatabaseReference mData;
    /**
     * Kept so onDestroy can detach the same listener that onCreate registered.
     */
    private ValueEventListener valueEventListener;
    private FloatingActionButton fab;
    FragmentViborNomenklatura fragmentViborNomenklatura;
    /**
     * Section currently open in the picker; null means the root level. viborN reads it, and the
     * picker's click handlers change it.
     */
    private TodoRazdel todoRazdel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sclad);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        todoCompany = getIntent().getParcelableExtra("todoCompany");
        todoUser = getIntent().getParcelableExtra("todoUser");
        adapterNomenklaturaScladRecycler = new AdapterNomenklaturaScladRecycler(listNom, this,todoCompany.getId());
        RecyclerView recycler = findViewById(R.id.recycler);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapterNomenklaturaScladRecycler);
        adapterNomenklaturaScladRecycler.setClickListener(this);
        adapterNomenklaturaScladRecycler.setLongClickListener(this);

        // Movement records are grouped under the position id, so each position's movements are
        // read from db.child(id).
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("SCLAD").child(todoCompany.getId()).child("DVIGENIE");
        mData = FirebaseDatabase.getInstance().getReference().child("SCLAD").child(todoCompany.getId()).child("POZICIY");
        valueEventListener = mData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the list instead of appending to the
                // previous contents.
                listNom.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    TodoNamenklatura todo = snapshot.getValue(TodoNamenklatura.class);
                    if (todo != null) {
                        // Only positions whose vid_namenklaturi equals "1" are kept; null values
                        // and any other value are skipped.
                        if (todo.getVid_namenklaturi() != null) {
                            if (todo.getVid_namenklaturi().equals("1")) {
                                listNom.add(todo);
                            }
                        }
                    }
                }
                // Null names compare as "", so they sort first, and case is ignored: null, "beta",
                // "Alpha" become null, "Alpha", "beta".
                Collections.sort(listNom, new Comparator<TodoNamenklatura>() {
                    @Override
                    public int compare(TodoNamenklatura todoNamenklatura, TodoNamenklatura t1) {
                        final String name1 = todoNamenklatura.getName() != null ? todoNamenklatura.getName() : "";
                        final String name2 = t1.getName() != null ? t1.getName() : "";
                        return String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
                    }
                });
                // The list is shown before any quantity is known; the quantities fill in as each
                // movement read below completes.
                adapterNomenklaturaScladRecycler.notifyDataSetChanged();

                for (final TodoNamenklatura todoNam : listNom) {
                    db.child(todoNam.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Running total for this position: entries with tip "1" add col, any
                            // other non-null tip subtracts it, and entries with a null tip are
                            // ignored. For example, +10, then a non-"1" entry of 3, then +2 gives
                            // 9. The value is stored after every entry, so the last entry leaves
                            // the full total.
                            double sklCol = 0;
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                TodoSclad todoSclad = snapshot.getValue(TodoSclad.class);
                                if (todoSclad != null) {
                                    if (todoSclad.getTip() != null) {
                                        if (todoSclad.getTip().equals("1")) {
                                            sklCol = sklCol + todoSclad.getCol();
                                            double sklSum = todoSclad.getSum();
                                        } else {
                                            sklCol = sklCol - todoSclad.getCol();
                                            double sklSum = todoSclad.getSum();
                                        }
                                        todoNam.setColishestvo(sklCol);
                                        adapterNomenklaturaScladRecycler.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                // Hidden as soon as the positions are listed, without waiting for the quantity
                // reads.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = findViewById(R.id.searsh);
        // Links the search view to this activity's searchable configuration; results are still
        // applied locally by the listener below.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (query.length() > 0) {
                    // A non-empty query shows only the matching positions, and an empty one resets
                    // the adapter to the full listNom.
                    List<TodoNamenklatura> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterNomenklaturaScladRecycler.setFilter(filteredModelList);
                } else {
                    adapterNomenklaturaScladRecycler.setFilter(listNom);
                }

                // Returning true marks the submit as handled here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Same filtering as on submit, so the list follows each keystroke.
                if (query.length() > 0) {
                    List<TodoNamenklatura> filteredModelList = filter(query);
                    System.out.println("filteredModelList--" + filteredModelList.size());
                    adapterNomenklaturaScladRecycler.setFilter(filteredModelList);
                } else {
                    adapterNomenklaturaScladRecycler.setFilter(listNom);
                }

                return true;
            }
        });
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dialog();
            }
        });
    }
    /**
     * Lowercases both the query and each name and keeps names that contain the query as a
     * substring, so "pro" matches "Profile"; null names never match a non-empty query.
     */
    private List<TodoNamenklatura> filter(String query) {
        query = query.toLowerCase();
        final List<TodoNamenklatura> filteredModelList = new ArrayList<>();
        for (TodoNamenklatura model : listNom) {
            final String text = model.getName() != null ? model.getName().toLowerCase() : "";
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
    /**
     * Offers a single choice; index 0 creates the picker with a null first argument and the
     * company id and places it in R.id.cont, replacing whatever fragment was there.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {getString(R.string.new_poziciy)};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        fragmentViborNomenklatura = FragmentViborNomenklatura.newInstance(null, todoCompany.getId());
                        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentViborNomenklatura).commit();
                        break;
                }
            }
        });
        builder.create().show();
    }
    @Override
    protected void onDestroy() {
        // Stops updates from POZICIY once the activity is gone; the null check covers a listener
        // that was never registered.
        super.onDestroy();
        if (valueEventListener != null)
            mData.removeEventListener(valueEventListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * The position refers to the adapter's current, possibly filtered, list, so the item is taken
     * from the adapter, not from listNom. The fab stays hidden until the fragment's close image
     * restores it.
     */
    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
           scladFragment = ScladFragment.newInstance(adapterNomenklaturaScladRecycler.getItem(position), todoCompany.getId(), todoUser);
           fab.hide();
           getFragmentManager().beginTransaction().replace(R.id.cont, scladFragment).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The detail fragment hands over its close image; the null check ensures a second click, after
     * the fragment has already been removed, does nothing.
     */
    @Override
    public void onFragmentInteraction(ImageView image) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scladFragment !=null) {
                    getFragmentManager().beginTransaction().remove(scladFragment).commit();
                    scladFragment=null;
                    fab.show();
                }
            }
        });
    }

    /**
     * listRazdel works as a breadcrumb stack of the opened sections, listSpisok backs
     * adapterCatalog, and listCatalog and listNamenklatura are the full sources that viborN draws
     * from.
     */
    @Override
    public void onFragmentInteractionViborNomenklatura(final ListView listView, final AdapterSpisok adapterCatalog, final TextView textVibor, ImageView image, List<TodoSpisok> listSpisok, final List<TodoNamenklatura> listNamenklatura, final List<TodoRazdel> listCatalog, final List<TodoRazdel> listRazdel, SearchView searchViewNom) {
        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
        searchViewNom.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoSpisok s = (TodoSpisok) adapterCatalog.getItem(position);

                // The clicked entry's id is matched against the sections first. A match pushes
                // that section onto listRazdel, makes it current and redraws; if no section
                // matches, the id is looked up among the positions.
                boolean flag = false;
                for (TodoRazdel todoRazdel : listCatalog) {
                    if (Objects.equals(s.getId(), todoRazdel.getId())) {
                        flag = true;
                        listRazdel.add(todoRazdel);

                        ScladActivity.this.todoRazdel = todoRazdel;
                        viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                        break;

                    }
                }
                if (!flag) {
                    for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                        if (Objects.equals(todoNamenklatura.getId(), s.getId())) {
                            viborNomenklatur(todoNamenklatura);
                            break;
                        }
                    }
                }
            }

            // Writes the chosen position under its own id in POZICIY, replacing any existing
            // entry, and that write makes the live listener reload the list. Resets navigation to
            // the root and closes the picker.
            private void viborNomenklatur(TodoNamenklatura todoNamenklatura) {
                mData.child(todoNamenklatura.getId()).setValue(todoNamenklatura);
                ScladActivity.this.todoRazdel = null;
                if (fragmentViborNomenklatura !=null) {
                    getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    fragmentViborNomenklatura=null;
                }
            }
        });
        // At the root, this closes the picker. Deeper down it pops the current section and reopens
        // the previous one: with stack [A, B] and B current, B is removed, A becomes current and
        // the list is redrawn.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listRazdel.size()==0){
                    if (fragmentViborNomenklatura!=null) {
                        getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    }
                    fragmentViborNomenklatura =null;
                }else{
                    listRazdel.remove(todoRazdel);
                    if (listRazdel.size()!=0) {
                        todoRazdel = listRazdel.get(listRazdel.size() - 1);
                    }else{
                        todoRazdel=null;
                    }
                    viborN(adapterCatalog, textVibor, listSpisok, listCatalog, listNamenklatura, listRazdel);
                }
            }
        });
    }
    /**
     * At the root it lists sections with no parent and positions with no section; inside a section
     * it lists that section's child sections and the positions whose id_razdel matches. Sections
     * are tagged "raz" and come before positions, which are tagged "nam".
     */
    private void viborN(AdapterSpisok adapterCatalog, TextView textVibor, List<TodoSpisok> listSpisok, List<TodoRazdel> listCatalog, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {
        listSpisok.clear();
        if (todoRazdel == null) {
            for (TodoRazdel todoRazdel : listCatalog) {
                if (todoRazdel.getId_roditel() == null) {
                    listSpisok.add(new TodoSpisok(todoRazdel.getId(), todoRazdel.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                if (todoNamenklatura.getId_razdel() == null) {
                    listSpisok.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }

        } else {
            for (TodoRazdel todoRazdel1 : listCatalog) {
                if (Objects.equals(todoRazdel.getId(), todoRazdel1.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(todoRazdel1.getId(), todoRazdel1.getName(), "raz"));
                }
            }
            for (TodoNamenklatura todoNamenklatura : listNamenklatura) {
                if (Objects.equals(todoRazdel.getId(), todoNamenklatura.getId_razdel())) {
                    listSpisok.add(new TodoSpisok(todoNamenklatura.getId(), todoNamenklatura.getName(), "nam", todoNamenklatura.getImage()));
                }
            }

        }
        // Builds the breadcrumb from the stack, so sections A then B give "/A/B", and the root
        // gives an empty string.
        String t = "";
        for (TodoRazdel todoRazdel2 : listRazdel) {
            t = t + "/" + todoRazdel2.getName();
        }
        textVibor.setText(t);
        adapterCatalog.notifyDataSetChanged();
    }

    @Override
    public void onItemLong(View view, final int position) {
        // Takes the item from the adapter's current, possibly filtered, list, matching what the
        // user pressed.
        final TodoNamenklatura td = adapterNomenklaturaScladRecycler.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("УДАЛИТЬ НОМЕНКЛАТУРУ "+td.getName()+"?");

        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Deletes the position and then its whole movement subtree; the live listener then
                // drops the position from the list.
                mData.child(td.getId()).removeValue();
                final DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("SCLAD").child(todoCompany.getId()).child("DVIGENIE").child(td.getId());
                db.removeValue();
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

}
