/*
 * Shows the companies that have orders under one order node and lets the user link another company
 * as a dealer. onCreate reads the ids from the launching intent and subscribes to the order node
 * at ZAKAZ/proizId. Each update rebuilds companyList, which the adapter displays directly. The
 * search dialog looks up a company by the typed id and hands the result to dialogCompany, which
 * writes the dealer–supplier link and updates the same list. Tapping a row opens
 * DilerZakazActivity with the same ids, and onDestroy removes the subscription.
 */
package ru.ralvaren.ceilings1c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterCompanyRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;

public class DilerActivity extends AppCompatActivity implements AdapterCompanyRecycler.ItemClickListener, AdapterCompanyRecycler.ItemLongClickListener {

    /**
     * Points at ZAKAZ/proizId once onCreate has run; onDestroy needs it to detach vDate.
     */
    private DatabaseReference mData;
    private DatabaseReference mData2;
    /**
     * Kept so the live listener can be removed in onDestroy; without that, callbacks would keep
     * touching this activity's views after it is gone.
     */
    private ValueEventListener vDate;
    private ValueEventListener vDate2;
    /**
     * All four come from the launching intent; idComp and nameCompany are written into the
     * supplier record that dialogCompany saves.
     */
    private String idComp, idUser, nameCompany, edenica;
    private SharedPreferences settings;
    /**
     * The same list instance is handed to the adapter, so clearing or adding here and then calling
     * notifyDataSetChanged is what refreshes the screen.
     */
    private List<TodoCompanys> companyList = new ArrayList<>();
    private AdapterCompanyRecycler adapterCompanyRecycler;
    private List<TodoCompanys> dilerList = new ArrayList<>();
    /**
     * Holds the id-search dialog so that close() can dismiss it once a lookup succeeds.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and orientation are read from preferences before setContentView, because setTheme
        // has no effect on views that are already inflated.
        settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        Boolean or = settings.getBoolean("Orientaciy", false);
        if (or) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_diler);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // proizId is used only as a local here and is read again from the intent when a row is
        // clicked, so it is not kept in a field.
        idComp = getIntent().getStringExtra("idComp");
        idUser = getIntent().getStringExtra("idUser");
        String ideit = getIntent().getStringExtra("proizId");
        nameCompany = getIntent().getStringExtra("nameCompany");
        edenica = getIntent().getStringExtra("ed");
        final TextView empty = findViewById(R.id.empty);
        RecyclerView recyclerView = findViewById(R.id.recycler);

        FloatingActionButton fab = findViewById(R.id.fab);
        System.out.println("idd - " + idUser + "  -  idComp   " + idComp);
        // The button starts hidden; when shown, its click opens the id-search dialog.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogNewDiler();

            }
        });

        adapterCompanyRecycler = new AdapterCompanyRecycler(companyList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterCompanyRecycler);
        adapterCompanyRecycler.setClickListener(this);
        // The listener stays attached, so every change under this node calls onDataChange again
        // with the full snapshot.
        mData = FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(ideit);
        vDate = mData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on each update, so entries added locally by
                // dialogCompany are replaced by whatever the node currently holds.
                companyList.clear();
                for (final DataSnapshot ds : dataSnapshot.getChildren()) {
                    final TodoCompanys todoCompanys = ds.getValue(TodoCompanys.class);
                    // The node holds the company's orders under its id; the name comes from them.
                    todoCompanys.setId(ds.getKey());
                    // Each order overwrites the name, so the last child wins: orders with nameComp
                    // "A" then "B" leave "B". An order without nameComp sets the name to null.
                    for (DataSnapshot z : ds.getChildren()) todoCompanys.setName(z.child("nameComp").getValue(String.class));
                    companyList.add(todoCompanys);
                }
                adapterCompanyRecycler.notifyDataSetChanged();
                // The placeholder text is visible only while the snapshot had no children.
                if (companyList.size() > 0) {
                    empty.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
                // Unless idComp equals the fixed id in this condition, the toolbar title becomes
                // the supplier label after each update.
                if (!idComp.equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") && !idComp.equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
                    toolbar.setTitle(getString(R.string.postavshik));
                }


            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Builds a dialog with one text field; both setTitle calls write the same slot, so the later
     * prompt is the one shown.
     */
    private void dialogNewDiler() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.vibor_user, null);
        final EditText ID = view.findViewById(R.id.text);
        alert.setTitle(getString(R.string.vvedite) + " " + getString(R.string.id_company));
        alert.setView(view);
        alert.setTitle(getString(R.string.enter_id_polzovatel));
        alert.setPositiveButton(getString(R.string.searsh), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Blank input does nothing. Otherwise the id is looked up once at
                // company/<id>/company.
                if (ID.getText().toString().length() != 0) {
                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("company").child(ID.getText().toString()).child("company");
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TodoCompany todoCompany = dataSnapshot.getValue(TodoCompany.class);
                            // A missing node deserializes to null, which shows the "not found"
                            // toast instead of the company card.
                            if (todoCompany != null) {
                                dialogCompany(todoCompany, null);
                                close();
                            } else {
                                Toast.makeText(DilerActivity.this, "Не найден", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }
        });
        alert.create();
        dialog = alert.show();
    }
    /**
     * Shows the found company's name, id and phone with a save button; the second parameter is not
     * read in the body.
     */
    private void dialogCompany(final TodoCompany todoCompany, final Object object) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.row_new_user, null);
        TextView name = view.findViewById(R.id.name);
        TextView id = view.findViewById(R.id.id);
        TextView email = view.findViewById(R.id.phone);
        CircleImageView image = view.findViewById(R.id.image);
        Spinner spinner = view.findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        name.setText(getString(R.string.name) + ": " + todoCompany.getName());
        id.setText("ID: " + todoCompany.getId());
        email.setText(getString(R.string.phone) + ": " + todoCompany.getPhone());

        // Tapping the name copies the company id, not the name, to the clipboard.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", todoCompany.getId());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DilerActivity.this, getString(R.string.copy_bufer) + todoCompany.getId(), Toast.LENGTH_SHORT).show();
            }
        });


        // Tries a locally stored picture at smartcompany/<id>.jpg under external storage and falls
        // back to the default account icon when nothing was loaded.
        image.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartcompany/" + todoCompany.getId() + ".jpg"));
        if (image.getDrawable() == null) {
            image.setImageDrawable(ContextCompat.getDrawable(DilerActivity.this, R.drawable.ic_account_circle_black_24dp));
        }
        alert.setView(view);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Two mirrored records are written: under diler/idComp/<found id> the found
                // company is stored as dealer, and under postavshik/<found id>/idComp this company
                // is stored as its supplier.
                if (todoCompany.getId() != null) {
                    boolean isReplase = false;
                    TodoCompanys todoCompanys = new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, getString(R.string.diler));
                    TodoCompanys todoCompanys1 = new TodoCompanys(nameCompany, idComp, true, getString(R.string.postavshik));
                    FirebaseDatabase.getInstance().getReference().child("diler").child(idComp).child(todoCompany.getId()).setValue(todoCompanys);
                    FirebaseDatabase.getInstance().getReference().child("postavshik").child(todoCompany.getId()).child(idComp).setValue(todoCompanys1);
                    // An id already in the list is not added twice, so saving the same company
                    // again only rewrites the database records.
                    for (TodoCompanys company : companyList) {
                        if (company.getId().equals(todoCompanys.getId())) {
                            isReplase = true;
                            break;
                        }
                    }
                    if (!isReplase) {
                        companyList.add(todoCompanys);
                    }
                    // The adapter is checked for null because this runs from a dialog callback;
                    // normally onCreate has already created it.
                    if (adapterCompanyRecycler != null) {
                        adapterCompanyRecycler.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(DilerActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the ZAKAZ listener is detached, since it is the only one registered in this class.
        if (vDate != null) mData.removeEventListener(vDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Клики рецайкла
     */
    @Override
    public void onItemClickRecyclerCompany(View view, int position) {
        // The adapter resolves the position, and a null result opens nothing.
        TodoCompanys todoCompanys = adapterCompanyRecycler.getItem(position);
        if (todoCompanys != null) {
            Intent intent = new Intent(this, DilerZakazActivity.class);
            intent.putExtra("todoCompanys", todoCompanys);
            intent.putExtra("idComp", idComp);
            intent.putExtra("idUser", idUser);
            intent.putExtra("nameCompany", nameCompany);
            intent.putExtra("proizId", getIntent().getStringExtra("proizId"));
            startActivity(intent);
        }
    }

    @Override
    public void onItemLong(View view, int position) {

    }
}
