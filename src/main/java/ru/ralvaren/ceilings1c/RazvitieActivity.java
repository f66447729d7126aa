package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterComenttRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPredlogenieRecycler;
import ru.ralvaren.ceilings1c.fragment.PredlogenieFragment;
import ru.ralvaren.ceilings1c.todo.TodoComent;
import ru.ralvaren.ceilings1c.todo.TodoPredlogenie;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class RazvitieActivity extends AppCompatActivity implements AdapterPredlogenieRecycler.ItemClickListener,
        AdapterPredlogenieRecycler.ItemLongClickListener, PredlogenieFragment.OnFragmentInteractionListener, AdapterComenttRecycler.ItemLongClickListener {

    /**
     * Backing list shared by reference with the proposal adapter; it is changed in place, so the
     * adapter sees each change once notifyDataSetChanged is called.
     */
    private List<TodoPredlogenie> list = new ArrayList<>();
    private AdapterPredlogenieRecycler adapterPredlogenieRecycler;
    /**
     * Kept together with vPred so onDestroy can detach the same listener from the same node.
     */
    private DatabaseReference mPred;
    private ValueEventListener vPred;
    private PredlogenieFragment predlogenieFragment;
    /**
     * Proposal open in the fragment; set by an item tap and cleared on back, so it is null
     * whenever no fragment is shown and the comment handlers may only run while it is set.
     */
    private TodoPredlogenie todoPredlogenie;
    private FloatingActionButton fab;
    private TodoUser todoUser;
    private AdapterComenttRecycler adapterComenttRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razvitie);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read before the listener is attached, since onDataChange and the dialogs dereference it.
        todoUser = getIntent().getParcelableExtra("todo");

        adapterPredlogenieRecycler = new AdapterPredlogenieRecycler(list, RazvitieActivity.this);
        RecyclerView myRecyclerView = findViewById(R.id.recycler);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(RazvitieActivity.this));
        myRecyclerView.setAdapter(adapterPredlogenieRecycler);
        adapterPredlogenieRecycler.setClickListener(RazvitieActivity.this);
        adapterPredlogenieRecycler.setLongClickListener(RazvitieActivity.this);

        mPred = FirebaseDatabase.getInstance().getReference().child("predlogenie");
        // Fires once with the node's current contents and again after every change, including
        // writes made by this activity.
        vPred = mPred.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds the full node, so the list is rebuilt from scratch rather
                // than merged.
                list.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    list.add(data.getValue(TodoPredlogenie.class));
                }
                adapterPredlogenieRecycler.notifyDataSetChanged();
                // Orders by the decimal text of each timestamp; values with equal digit counts,
                // such as 1600000000000 and 1700000000000, compare as their numbers do.
                Collections.sort(list, (predlogenie1, t1) -> {
                    String leftTimeStamp = String.valueOf(predlogenie1.getTimeStamp());
                    String rightTimeStamp = String.valueOf(t1.getTimeStamp());
                    return leftTimeStamp.compareTo(rightTimeStamp);
                });

                if (todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialogNewPredlogenie();
            }
        });
    }

    /**
     * Builds the new-proposal dialog. The two switches pick the kind, and the positive button
     * writes the proposal under a key taken from the current time.
     */
    private void dialogNewPredlogenie() {
        AlertDialog.Builder alert = new AlertDialog.Builder(RazvitieActivity.this);
        View view = getLayoutInflater().inflate(R.layout.row_pogelanie, null);
        TextInputLayout inputName = view.findViewById(R.id.name);
        TextInputLayout inputOpisanie = view.findViewById(R.id.opisanie);
        final EditText name = inputName.getEditText();
        final EditText opisanie = inputOpisanie.getEditText();
        final Switch swPredl = view.findViewById(R.id.switchPredlogenie);
        final Switch swProbl = view.findViewById(R.id.switchProblema);
        swPredl.setChecked(true);

        // Checking one switch unchecks the other, but unchecking leaves both off, in which case
        // pogelanie stays unset.
        swPredl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swProbl.setChecked(false);
                }
            }
        });
        swProbl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swPredl.setChecked(false);
                }
            }
        });

        alert.setView(view);
        alert.setTitle(getString(R.string.new_sobitie));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // An empty name saves nothing, yet the dialog still closes.
                if (name.getText().toString().length() > 0) {
                    TodoPredlogenie todoPredlogenie = new TodoPredlogenie();
                    // The current millisecond string doubles as the database key that delete and
                    // updateComents address.
                    todoPredlogenie.setId(String.valueOf(System.currentTimeMillis()));
                    todoPredlogenie.setTimeStamp(System.currentTimeMillis());
                    todoPredlogenie.setIdSozdatel(todoUser.getId());
                    todoPredlogenie.setNameSozdatel(todoUser.getName());
                    todoPredlogenie.setCitySozdatel(todoUser.getDopString2());

                    todoPredlogenie.setName(name.getText().toString());
                    todoPredlogenie.setOpisanie(opisanie.getText().toString());

                    // swPredl checked stores "1" and swProbl checked stores "2"; the listeners
                    // above stop both from being set at once.
                    if (swPredl.isChecked()) {
                        todoPredlogenie.setPogelanie("1");
                    }
                    if (swProbl.isChecked()) {
                        todoPredlogenie.setPogelanie("2");
                    }

                    // This write also triggers onDataChange, which replaces the locally added item
                    // with the server copy.
                    mPred.child(todoPredlogenie.getId()).setValue(todoPredlogenie);
                    list.add(todoPredlogenie);
                    adapterPredlogenieRecycler.notifyDataSetChanged();
                }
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

    /**
     * Keeps the tapped proposal for the fragment callback and the comment handlers, shows
     * PredlogenieFragment in the cont container, and hides the add button until back is pressed.
     */
    @Override
    public void onItemClickRecyclerContr(View view, int position) {
        todoPredlogenie = adapterPredlogenieRecycler.getItem(position);
        predlogenieFragment = PredlogenieFragment.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, predlogenieFragment).commit();
        fab.hide();
    }

    /**
     * Offers deletion only when the user created the proposal or has the fixed id checked below;
     * for anyone else a long press does nothing.
     */
    @Override
    public void onItemLongContr(View view, int position) {
        // удалить может создатель
        // или разработчик
        final TodoPredlogenie todoPredlogenie = adapterPredlogenieRecycler.getItem(position);
        if (todoPredlogenie.getIdSozdatel().equals(todoUser.getId())
                || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(RazvitieActivity.this);
            alert.setTitle(getString(R.string.delete) + " " + todoPredlogenie.getName());
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the child keyed by the proposal id; the list is also updated locally
                    // so the row disappears before the listener refreshes it.
                    mPred.child(todoPredlogenie.getId()).removeValue();
                    list.remove(todoPredlogenie);
                    adapterPredlogenieRecycler.notifyDataSetChanged();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detach the list listener for every user.
        if ((vPred != null)) {
            mPred.removeEventListener(vPred);
        }
    }

    /**
     * Applies one comment change to the stored copy rather than the local one, so comments added
     * by others since the fragment opened are kept. Either argument may be null to skip that half.
     */
    private void updateComents(final TodoComent added, final TodoComent removed) {
        mPred.child(todoPredlogenie.getId()).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                TodoPredlogenie current = currentData.getValue(TodoPredlogenie.class);
                // When the node is absent from the local cache, the data goes back unchanged; the
                // database reruns the handler if the server holds a different value.
                if (current == null) {
                    return Transaction.success(currentData);
                }
                if (removed != null) {
                    // Walks backwards so removing index i does not shift the items still to be
                    // checked, and every comment with the removed id goes.
                    for (int i = current.getListComent().size() - 1; i >= 0; i--) {
                        if (removed.getId().equals(current.getListComent().get(i).getId())) {
                            current.getListComent().remove(i);
                        }
                    }
                }
                if (added != null) {
                    current.getListComent().add(added);
                }
                // Writes the whole proposal back, which also refreshes the list through the value
                // listener.
                currentData.setValue(current);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData) {
            }
        });
    }

    /**
     * With the detail fragment open, back closes it and restores the list screen instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (predlogenieFragment != null) {
            getFragmentManager().beginTransaction().remove(predlogenieFragment).commit();
            predlogenieFragment = null;
            todoPredlogenie = null;
            fab.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemLongComent(View view, int position) {

        // удаление комментария его автором
        // или разработчиком

        TodoComent coment = adapterComenttRecycler.getItem(position);

        // idComent holds the author's user id, set when the comment is sent, so the second check
        // matches the comment's author.
        if (todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")
                || todoUser.getId().equals(coment.getIdComent())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(RazvitieActivity.this);
            alert.setTitle(getString(R.string.delete_comentariy));
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Comments live inside the proposal, so deleting one rewrites the stored
                    // proposal's comment list.
                    todoPredlogenie.getListComent().remove(coment);
                    adapterComenttRecycler.notifyDataSetChanged();
                    updateComents(null, coment);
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

    @Override
    public void onFragmentInteraction(final EditText name, EditText opisanie, final EditText coment, final RecyclerView recyclerView, ImageView send) {

        name.setText(todoPredlogenie.getName());
        opisanie.setText(todoPredlogenie.getOpisanie());
        // Sorts by the decimal text of each date, the same rule the proposal list uses.
        Collections.sort(todoPredlogenie.getListComent(), (t, t1) -> {
            String a1 = String.valueOf(t.getDate());
            String a2 = String.valueOf(t1.getDate());
            return a1.compareTo(a2);
        });
        adapterComenttRecycler = new AdapterComenttRecycler(todoPredlogenie.getListComent(), RazvitieActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(RazvitieActivity.this));
        recyclerView.setAdapter(adapterComenttRecycler); // засеттили адаптер
        // Starts at the newest comment, which is last after sorting.
        recyclerView.scrollToPosition(todoPredlogenie.getListComent().size() - 1);
        adapterComenttRecycler.setLongClickListener(RazvitieActivity.this);
        // Name and description are shown read-only here.
        opisanie.setFocusable(false);
        name.setFocusable(false);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text must be at least two characters, so a single character adds nothing. The
                // field is cleared either way.
                if (coment.getText().toString().length() > 1) {
                    TodoComent newComent = new TodoComent();
                    newComent.setId(String.valueOf(System.currentTimeMillis()));
                    newComent.setIdComent(todoUser.getId());
                    newComent.setNameComent(todoUser.getName());
                    newComent.setCityComent(todoUser.getDopString2());

                    newComent.setName(coment.getText().toString());
                    newComent.setDate(System.currentTimeMillis());

                    // Added locally first so it shows at once; updateComents then appends the same
                    // object to the server copy.
                    todoPredlogenie.getListComent().add(newComent);
                    recyclerView.scrollToPosition(todoPredlogenie.getListComent().size() - 1); // пролистать вниз
                    adapterComenttRecycler.notifyDataSetChanged();
                    // обновление фаербейс
                    updateComents(newComent, null);
                }
                // зачистить коментарий
                coment.setText("");

            }
        });

    }
}
