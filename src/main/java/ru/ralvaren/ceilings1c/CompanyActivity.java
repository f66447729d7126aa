package ru.ralvaren.ceilings1c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterContragentRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterStringMonths;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentCompany2;
import ru.ralvaren.ceilings1c.fragment.FragmentControgent;
import ru.ralvaren.ceilings1c.fragment.FragmentPartner;
import ru.ralvaren.ceilings1c.fragment.FragmentSotrudniki;
import ru.ralvaren.ceilings1c.fragment.MonthsFragment;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The activity is the callback target for five fragments and for the click and long-click
 * interfaces of three recycler adapters. Fragments and adapters therefore hand their views and
 * item positions back here, and all list state and database references stay in this one object.
 */
public class CompanyActivity extends AppCompatActivity implements FragmentCompany2.OnFragmentInteractionListener, FragmentSotrudniki.OnFragmentInteractionListener, AdapterUsersRecycler.ItemClickListener, AdapterUsersRecycler.ItemLongClickListener, FragmentControgent.OnFragmentInteractionListener, AdapterContragentRecycler.ItemClickListener, AdapterContragentRecycler.ItemLongClickListener, FragmentPartner.OnFragmentInteractionListener, AdapterPartnerRecycler.ItemClickListener, AdapterPartnerRecycler.ItemLongClickListener, MonthsFragment.OnFragmentInteractionListener {
    private TodoUser todoUser;
    private Toolbar toolbar;


    private TodoCompany todoCompany;
    private FragmentCompany2 fragmentCompany;
    private FragmentSotrudniki fragmentSotrudniki;
    private FragmentControgent fragmentControgent;
    private FragmentPartner fragmentPartner;
    private SharedPreferences settings;

    /**
     * Read once in onCreate with the default string "null", so the many status.equals calls never
     * run on a null reference. A value counts as admin when it equals either the R.string.admin
     * text or the literal "admin".
     */
    private String status;

    private MonthsFragment monthsFragment;

    /**
     * Each tab helper follows the same steps: it resets the toolbar title, builds a fresh fragment
     * with newInstance, and replaces whatever sits in R.id.cont. It uses the platform
     * getFragmentManager, so only one tab fragment is attached at a time. The new fragment then
     * calls back here to bind its adapter.
     */
    private void getFragmentPart() {
        toolbar.setTitle(todoCompany.getName());
        fragmentPartner = FragmentPartner.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentPartner).commit();
    }

    private void getFragmentContr() {
        toolbar.setTitle(todoCompany.getName());
        fragmentControgent = FragmentControgent.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentControgent).commit();
    }

    /**
     * The third argument tells the company fragment whether badUser is set: it is "1" when
     * getBadUser is non-null and null otherwise. The status and the company id go along with it,
     * so the fragment can decide what to show before it calls onFragmentInteraction.
     */
    private void getFragmentCompany() {
        toolbar.setTitle(todoCompany.getName());
        String bad = null;
        if (todoCompany.getBadUser() != null) {
            bad = "1";
        }
        fragmentCompany = FragmentCompany2.newInstance(status, todoCompany.getId(), bad);
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentCompany).commit();
    }

    private void getFragmentSotr() {
        toolbar.setTitle(todoCompany.getName());
        fragmentSotrudniki = FragmentSotrudniki.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, fragmentSotrudniki).commit();
    }

    private void getFragmentMonths() {
        toolbar.setTitle(todoCompany.getName());
        monthsFragment = MonthsFragment.newInstance("", "");
        getFragmentManager().beginTransaction().replace(R.id.cont, monthsFragment).commit();
    }

    /**
     * The tabs for contragents, months and partners open only for an admin status. The staff tab
     * also opens when the user id equals the company id. A refused tap still returns true, so the
     * tab is marked selected while the container keeps the previous fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_dannie:
                    getFragmentCompany();
                    return true;
                case R.id.navigation_contragent:
                    if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
                        getFragmentContr();
                    }
                    return true;
                case R.id.navigation_months:
                    if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
                        getFragmentMonths();
                    }
                    return true;
                case R.id.navigation_sotrudnik:
                    if (status.equals(getString(R.string.admin)) || status.equals("admin") || todoUser.getId().equals(todoCompany.getId())) {
                        getFragmentSotr();
                    }
                    return true;
                case R.id.navigation_partner:
                    if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
                        getFragmentPart();
                    }
                    return true;
            }
            // An item id that matches no case returns false, so the navigation view does not
            // select it.
            return false;
        }
    };
    /**
     * Replaced in onCreate by the "list" extra, so it can become null. The staff fragment callback
     * skips building its adapter in that case, and dialogUser creates a new list before adding to
     * it.
     */
    private ArrayList<TodoUser> listUser = new ArrayList<>();
    /**
     * Holds the child keys under company/<id>/filtr, sorted newest first by the months listener.
     * It is handed to the user, contragent and partner activities as the "list" extra.
     */
    private ArrayList<String> listMonth = new ArrayList<>();
    /**
     * Rebuilt from company/<id>/contragent/name on every snapshot. dialogContr also appends a new
     * entry locally before it is saved.
     */
    private ArrayList<TodoContragent> listContragent = new ArrayList<>();
    /**
     * Rebuilt from company/<id>/partner/name on every snapshot. dialogPart also appends a new
     * entry locally before it is saved.
     */
    private ArrayList<TodoPartner> listPartner = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read before setTheme, and setTheme comes before setContentView. That
        // order lets the stored theme, or R.style.AppThemeOne by default, apply to the views
        // inflated from activity_company.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        int them = settings.getInt("MyThem", R.style.AppThemeOne);
        status = settings.getString("Status", "null");
        setTheme(them);
        setContentView(R.layout.activity_company);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports as android.R.id.home, which onOptionsItemSelected turns into an OK
        // result and finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        todoUser = getIntent().getParcelableExtra("todoUser");
        todoCompany = getIntent().getParcelableExtra("todoCompany");
        listUser = getIntent().getParcelableArrayListExtra("list");

        // Contragents and partners live under a "name" child and are keyed by their names, which
        // is why the edit dialogs move nodes on a rename. Months are read from the keys under
        // "filtr".
        mContr = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("contragent").child("name");
        mPart = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("partner").child("name");
        mMonths = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("filtr");

        // addValueEventListener delivers the current data once and then again on every change. The
        // returned listener is kept in vPart so onDestroy can detach it from mPart.
        vPart = mPart.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing before refilling makes listPartner mirror the server snapshot exactly.
                // Entries appended locally by dialogPart but never saved disappear at the next
                // snapshot.
                listPartner.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    listPartner.add(data.getValue(TodoPartner.class));
                }
                // The adapter exists only after the partner fragment has called back, so snapshots
                // that arrive earlier just fill the list. The adapter picks that list up when it
                // is created.
                if (adapterPartnerRecycler != null) {
                    adapterPartnerRecycler.notifyDataSetChanged();
                }
            }

            // Read errors are ignored, and the list keeps whatever the last successful snapshot
            // gave it.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Same pattern as the partner listener, for contragents. The handle is kept in vCont for
        // removal in onDestroy.
        vCont = mContr.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listContragent.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    listContragent.add(data.getValue(TodoContragent.class));
                }
                if (adapterContragentRecycler != null) {
                    adapterContragentRecycler.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Only the child keys are collected here, not their values, so listMonth holds the month
        // names themselves.
        vMonths = mMonths.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                listMonth.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    listMonth.add(data.getKey());
                }
                // Keys are "month year" names; newest first by their parsed timestamps
                Collections.sort(listMonth, (o1, o2) -> {
                    // The pattern parses a standalone month name and a four-digit year in the
                    // default locale. A new formatter is built for every comparison. Both keys
                    // become their epoch-millisecond values as decimal strings.
                    SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d1 = sdf.parse(o1);
                        d2 = sdf.parse(o2);
                        o1 = String.valueOf(d1.getTime());
                        o2 = String.valueOf(d2.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The strings are compared in reverse to sort newest first. Decimal strings of
                    // equal length compare like their numbers: "1700000000000" sorts before
                    // "1600000000000". When parsing throws, any key that was not converted is
                    // compared as raw text.
                    return String.valueOf(o2).compareTo(o1);
                });
                if (adapterMonths != null) {
                    adapterMonths.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // The company-data tab is shown first, and the navigation listener is attached after it,
        // so no tab callback runs during setup.
        getFragmentCompany();
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // RESULT_OK is set before finish so the calling activity receives it. The call then still
        // falls through to the superclass handler.
        switch (item.getItemId()) {
            case android.R.id.home:

                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
            if (todoCompany != null && todoUser != null) {
                if (todoCompany.getBadUser() == null) {
                    FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("company").setValue(todoCompany);
                }
                SharedPreferences.Editor editor = getSharedPreferences("IdUser", MODE_PRIVATE).edit();
                if (todoCompany.getName() != null) {
                    editor.putString("NameCompany", todoCompany.getName());
                }
                if (todoCompany.getAdres() != null) {
                    editor.putString("AdresCompany", todoCompany.getAdres());
                }
                if (todoCompany.getPhone() != null) {
                    editor.putString("PhoneCompany", todoCompany.getPhone());
                }
                editor.apply();
            }
        }
        // Each listener is detached from the reference it was added to. Without this, snapshots
        // would keep refilling the lists and notifying adapters of a destroyed activity.
        if (vCont != null) {
            mContr.removeEventListener(vCont);
        }
        if (vPart != null) {
            mPart.removeEventListener(vPart);
        }
        if (vMonths != null) {
            mMonths.removeEventListener(vMonths);
        }
    }

    /**
     * Restores the company name as the toolbar title each time the activity comes back to the
     * foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toolbar.setTitle(todoCompany.getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles returned by addValueEventListener, paired with the references below. They are kept
     * only so onDestroy can remove exactly these listeners.
     */
    private ValueEventListener vCont;
    private ValueEventListener vPart;
    private ValueEventListener vMonths;
    private DatabaseReference mContr;
    private DatabaseReference mPart;
    private DatabaseReference mMonths;
    /**
     * The image view that the next picker result should fill. It is set by the logo or stamp click
     * handler and read in onActivityResult to size the decode and show the bitmap.
     */
    private CircleImageView circl;

    @Override
    public void onFragmentInteraction(EditText nameE, EditText phoneE, EditText emailE, EditText adresE, EditText directE, EditText bankE, EditText innE, EditText kppE, EditText rashSchetE, EditText korSchetE, EditText predogovorE, EditText dogovorE, CircleImageView logoView, CircleImageView pechatView, TextView idView, TextView ugolView, TextView durgaView, TextView perimetrView, TextView virezView, TextView urovenView, TextView valutaView, TextView oshibkaDogovorView, TextView oshibkaAktView, TextView oshibkaRashetView, TextView minimumView, TextView minimumRoundUpView, TextView minimumZpView, TextView minimumPolotnoProdView, TextView hiddenView, TextView magazView, TextView failView, TextView noteView, CheckBox starDog, CheckBox matpredBox, CheckBox dogPredBox, TextView minimumPolotnoSebView) {
        if (todoCompany != null) {
            if (todoCompany.getKonstruktor() != null && starDog != null) {
                if (todoCompany.getStarDog() != null) {
                    starDog.setChecked(true);
                }
                if (todoCompany.isMatPred()) {
                    matpredBox.setChecked(true);
                }
                if (todoCompany.isRoomPred()) {
                    dogPredBox.setChecked(true);
                }
                starDog.setVisibility(View.VISIBLE);
                dogPredBox.setVisibility(View.VISIBLE);
                matpredBox.setVisibility(View.VISIBLE);
                starDog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // A checked box stores the string "11" in starDog and an unchecked one
                        // stores null. The next fill uses exactly that null test to decide the
                        // checkbox state.
                        if (b) {
                            todoCompany.setStarDog("11");
                        } else {
                            todoCompany.setStarDog(null);
                        }
                    }
                });
                dogPredBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            todoCompany.setRoomPred(true);
                        } else {
                            todoCompany.setRoomPred(false);
                        }
                    }
                });
                matpredBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            todoCompany.setMatPred(true);
                        } else {
                            todoCompany.setMatPred(false);
                        }
                    }
                });
            }
            todoCompany.getBadUser();
            if (todoCompany.getId().equals("4RFL48Tj7DOHCWEMtQ1K2y4vbVI3") ||
                    todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")
                    || todoCompany.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")


            ) {
                failView.setVisibility(View.VISIBLE);
            }
            if (failView != null) {
                failView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CompanyActivity.this, FailActivity.class);
                        intent.putExtra("todo", todoCompany);
                        startActivity(intent);
                    }
                });
            }

            // Because && binds tighter than ||, each null check and its equals test form one unit.
            // When either user field matches, the ass field switches to the other request address,
            // which the act and calculation request dialogs append to their text.
            if (todoUser.getDopString1() != null && todoUser.getDopString1().equals("WkyeDumLZKd82IEJiR4kXytZApf1") || todoUser.getDopString2() != null && todoUser.getDopString2().equals("Оренбург")) {
                ass = "requests@branch-office.example";
            }
            // For any status, hiddenView is hidden before the admin-only settings below are wired.
            hiddenView.setVisibility(View.GONE);
            // Inside this admin block, each settings view gets the edit_shape_e background when
            // its company field is set and edit_shape when it is not. For magaz, act and ras, the
            // request dialog is attached only while the field is unset.
            if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
                if (todoCompany.getMagaz() != null) {
                    magazView.setBackground(getDrawable(R.drawable.edit_shape_e));
                } else {
                    magazView.setBackground(getDrawable(R.drawable.edit_shape));
                    magazView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This local ass shadows the field and is recomputed on each click
                            // with the same user test as above, so the magaz message picks its
                            // address independently of the field.
                            String ass = "requests@main-office.example";
                            if (todoUser.getDopString1() != null && todoUser.getDopString1().equals("WkyeDumLZKd82IEJiR4kXytZApf1") || todoUser.getDopString2() != null && todoUser.getDopString2().equals("Оренбург")) {
                                ass = "requests@branch-office.example";
                            }

                            dialogZapros("Обратитесь с запросом на email: " + ass);
                        }
                    });
                }
                if (todoCompany.getDog() != null) {
                    oshibkaDogovorView.setBackground(getDrawable(R.drawable.edit_shape_e));
                } else {
                    oshibkaDogovorView.setBackground(getDrawable(R.drawable.edit_shape));
                }
                // The contract handler is attached whether or not dog is set. It opens
                // DogovorKonstruktorActivity with the company id as "idComp", but only if the
                // status test or the fixed user id passes when the view is clicked.
                oshibkaDogovorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CompanyActivity.this, DogovorKonstruktorActivity.class);
                        intent.putExtra("idComp", todoCompany.getId());
                        if (status.equals("admin") || status.equals(getString(R.string.admin)) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
                            startActivity(intent);
                        }
                    }
                });
                // A saved note is shown under the R.string.note_for_smeta heading. Tapping the
                // view opens dialogNote with the current note, and saving there does not refresh
                // this text until the fragment binds again.
                if (todoCompany.getNotedog() != null) {
                    noteView.setBackground(getDrawable(R.drawable.edit_shape_e));
                    noteView.setText(getString(R.string.note_for_smeta) + "\n" + todoCompany.getNotedog());
                } else {
                    noteView.setBackground(getDrawable(R.drawable.edit_shape));
                }
                noteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogNote(getString(R.string.note_for_smeta), todoCompany.getNotedog());
                    }
                });
                if (todoCompany.getAct() != null) {
                    oshibkaAktView.setBackground(getDrawable(R.drawable.edit_shape_e));
                } else {
                    oshibkaAktView.setBackground(getDrawable(R.drawable.edit_shape));
                    oshibkaAktView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogZapros(getString(R.string.zapros) + ass);
                        }
                    });
                }
                if (todoCompany.getRas() != null) {
                    oshibkaRashetView.setBackground(getDrawable(R.drawable.edit_shape_e));
                } else {
                    oshibkaRashetView.setBackground(getDrawable(R.drawable.edit_shape));
                    oshibkaRashetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogZapros(getString(R.string.zapros) + ass);
                        }
                    });
                }

                ugolView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDopUgol();
                    }
                });
                durgaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogDuga();
                    }
                });
                perimetrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPerimetr();
                    }
                });
                virezView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogVirez();
                    }
                });
                urovenView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogUroven();
                    }
                });
                // The currency suffix defaults to " ₽" and is read once here. The labels below
                // keep this suffix even after valutaDialog saves a new one, until the fragment
                // binds again.
                String edenica = settings.getString("Edenica", " ₽");
                valutaView.setText(getString(R.string.rashet_v) + "   " + edenica);
                valutaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        valutaDialog();
                    }
                });
                // The minimum labels get a value appended only when the stored number is non-zero.
                // Otherwise the view keeps the text it was inflated with.
                if (todoCompany.getMinimum() != 0) {

                    minimumView.setText(getString(R.string.minimum_rashet) + " - " + todoCompany.getMinimum() + " " + edenica);
                }
                minimumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMinimum();
                    }
                });
                if (todoCompany.getMinimumPolotno() != 0) {
                    minimumPolotnoProdView.setText(getString(R.string.minimum_polotno_prodaga) + " - " + todoCompany.getMinimumPolotno() + " " + edenica);
                }
                minimumPolotnoProdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMinimumPolotna();
                    }
                });
                if (todoCompany.getMinsebpol() != 0) {
                    minimumPolotnoSebView.setText(getString(R.string.minimum_polotno_seb) + " - " + todoCompany.getMinsebpol() + " " + edenica);
                }
                minimumPolotnoSebView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMinimumPolotnaSeb();
                    }
                });
                if (todoCompany.getMinimumZp() != 0) {
                    minimumZpView.setText(getString(R.string.minimum_polotno_prodaga_zp) + " - " + todoCompany.getMinimumZp() + " " + edenica);
                }
                minimumZpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMinimumzp();
                    }
                });

                minimumRoundUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogOkrugl();
                    }
                });
            }
            // The id label is filled for any status. Tapping it copies the raw company id to the
            // clipboard and confirms with a toast.
            idView.setText("ID: " + todoCompany.getId());
            idView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", todoCompany.getId());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(CompanyActivity.this, "Скопировано в буфер обмена: " + todoCompany.getId(), Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (todoCompany.getDopString1() != null) {
            predogovorE.setText(todoCompany.getPreDogovor());
        }
        if (todoCompany.getDopDouble() != 0) {
            dogovorE.setText(String.valueOf(todoCompany.getDogovor()));
        }
        if (todoCompany.getName() != null) {
            nameE.setText(todoCompany.getName());
        }
        if (todoCompany.getPhone() != null) {
            phoneE.setText(todoCompany.getPhone());
        }
        if (todoCompany.getAdres() != null) {
            adresE.setText(todoCompany.getAdres());
        }
        if (todoCompany.getEmail() != null) {
            emailE.setText(todoCompany.getEmail());
        }
        if (todoCompany.getDirector() != null) {
            directE.setText(todoCompany.getDirector());
        }
        if (todoCompany.getBank() != null) {
            bankE.setText(todoCompany.getBank());
        }
        if (todoCompany.getInn() != null) {
            innE.setText(todoCompany.getInn());
        }
        if (todoCompany.getKpp() != null) {
            kppE.setText(todoCompany.getKpp());
        }
        if (todoCompany.getRashSh() != null) {
            rashSchetE.setText(todoCompany.getRashSh());
        }
        if (todoCompany.getKorSh() != null) {
            korSchetE.setText(todoCompany.getKorSh());
        }
        if (status.equals(getString(R.string.admin)) || status.equals("admin")) {

            nameE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Besides storing the name, the watcher retitles the toolbar on each
                    // keystroke. onDestroy later copies the same name into the "NameCompany"
                    // preference.
                    todoCompany.setName(charSequence.toString());
                    toolbar.setTitle(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            phoneE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setPhone(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            emailE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setEmail(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            adresE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setAdres(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            directE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setDirector(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            bankE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setBank(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            innE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setInn(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            kppE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setKpp(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            rashSchetE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setRashSh(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            korSchetE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    todoCompany.setKorSh(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            predogovorE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Text is stored as typed, and an empty field stores "" rather than null. The
                    // later getPreDogovor null check then sees a value once this watcher has run.
                    if (charSequence.toString().length() > 0) {
                        todoCompany.setPreDogovor(charSequence.toString());
                    } else {
                        todoCompany.setPreDogovor("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            dogovorE.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Non-empty text is converted with Integer.parseInt on every change. Clearing
                    // the field stores 0, so "125" stores 125 and "" stores 0.
                    if (charSequence.toString().length() > 0) {
                        todoCompany.setDogovor(Integer.parseInt(charSequence.toString()));
                    } else {
                        todoCompany.setDogovor(0);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (predogovorE.getText().length() != 0) {
            todoCompany.setPreDogovor(predogovorE.getText().toString());
        }
        if (dogovorE.getText().length() != 0) {
            todoCompany.setDogovor(Integer.parseInt(dogovorE.getText().toString()));
        }
        if (todoCompany.getPreDogovor() != null) {
            predogovorE.setText(todoCompany.getPreDogovor());
        }
        // The contract field is always filled, so a company with no value shows "0" instead of an
        // empty field.
        dogovorE.setText(String.valueOf(todoCompany.getDogovor()));

        Environment.getExternalStorageDirectory();
        // Images are kept in the app-specific external files directory. The logo path
        // <dir>/smartcompany/<id>Logo.jpg is the same file imagePokaz writes after a new logo is
        // picked.
        String path = getExternalFilesDir(null).toString();
        String p = path + "/smartcompany/" + todoCompany.getId() + "Logo.jpg";
        Uri uri = Uri.parse(p);
        System.out.println("uriLLLL   " + uri);
        // setImageURI leaves no drawable when the file cannot be opened. The null check below
        // relies on that to tell a cached logo from a missing one.
        logoView.setImageURI(uri);
        // No local copy: show the default logo and load the stored one
        if (logoView.getDrawable() == null) {
            logoView.setImageDrawable(getDrawable(R.drawable.logos));
            // The download URL for image/<id>Logo comes from Firebase Storage. Glide loads it with
            // the application context, so the load is not tied to this activity. If the lookup
            // fails, the default logos drawable stays.
            FirebaseStorage.getInstance().getReference().child("image").child(todoCompany.getId() + "Logo").getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (uri == null) {
                                System.out.println("....");
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(uri)
                                        .centerCrop()
                                        .placeholder(R.drawable.ic_account_circle_black_24dp)
                                        .into(logoView);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });

        }


        // The stamp uses the same local-then-remote scheme as the logo, but its file sits under
        // /nomenklatura/ and its storage name ends in "Pechat". The fallback drawable is peshat.
        pechatView.setImageURI(Uri.parse(path + "/nomenklatura/" + todoCompany.getId() + "Pechat.jpg"));
        if (pechatView.getDrawable() == null) {
            pechatView.setImageDrawable(getDrawable(R.drawable.peshat));
            FirebaseStorage.getInstance().getReference().child("image").child(todoCompany.getId() + "Pechat").getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (uri == null) {
                                System.out.println("....");
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(uri)
                                        .centerCrop()
                                        .placeholder(R.drawable.ic_account_circle_black_24dp)
                                        .into(pechatView);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } else {
            // When a local stamp file exists, a long press is consumed and does nothing.
            pechatView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
        }

        // Only an admin status can replace the images. Each click starts the picker with the
        // shared PICK_IMAGE code and records the target in circl and pesh. The result arrives
        // later, so both fields are set before it is handled.
        if (status.equals(getString(R.string.admin)) || status.equals("admin")) {
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PICK_IMAGE);
                    logotip = true;
                    pesh = false;
                    circl = logoView;
                }
            });
            pechatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PICK_IMAGE);
                    pesh = true;
                    logotip = false;
                    System.out.println("Pechat");
                    circl = pechatView;
                }
            });
        }
    }


    /**
     * True when the pending pick is for the stamp and false for the logo. imagePokaz uses it to
     * choose the storage name and the local folder, so it must be set before the picker result
     * arrives.
     */
    private boolean pesh;
    /**
     * Set true on a logo pick and false on a stamp pick, and reset to false in imagePokaz once a
     * bitmap is handled.
     */
    private boolean logotip;

    /**
     * Shows the current note for editing. Save stores the text only when it is non-empty, so an
     * empty field keeps the old note instead of clearing it. The dialog closes by itself when any
     * of its buttons is pressed.
     */
    private void dialogNote(String name, String note) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_note, null);
        TextInputLayout layout = add.findViewById(R.id.salle);
        EditText editText = layout.getEditText();
        if (note != null) {
            editText.setText(note);
        }
        alert.setTitle(name);
        alert.setView(add);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (editText.getText().toString().length() > 0) {
                    todoCompany.setNotedog(editText.getText().toString());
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
     * Edits the rounding choice held in the okruglenie field. The stored value is checked only
     * after the listeners exist, so preselecting a box also runs its listener. When the company
     * has no value, okruglenie keeps whatever an earlier dialog left in it.
     */
    private void dialogOkrugl() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_okrug, null);
        CheckBox one = add.findViewById(R.id.one);
        CheckBox two = add.findViewById(R.id.two);
        CheckBox three = add.findViewById(R.id.three);
        // The three boxes behave as one choice: checking one unchecks the others and sets okruglenie to
        // "1", "2" or "3". Unchecking a box leaves okruglenie at its last value.
        one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    two.setChecked(false);
                    three.setChecked(false);
                    okruglenie = "1";

                }
            }
        });
        three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    two.setChecked(false);
                    one.setChecked(false);
                    okruglenie = "3";
                }
            }
        });
        two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    one.setChecked(false);
                    three.setChecked(false);
                    okruglenie = "2";
                }
            }
        });
        if (todoCompany.getOkruglenie() != null) {
            if (todoCompany.getOkruglenie().equals("1")) {
                one.setChecked(true);
                okruglenie = "1";
            }
            if (todoCompany.getOkruglenie().equals("2")) {
                two.setChecked(true);
                okruglenie = "2";
            }
            if (todoCompany.getOkruglenie().equals("3")) {
                three.setChecked(true);
                okruglenie = "3";
            }
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.okruglenie_summ));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The same value goes to the "Okruglenie" preference and to the company. A null
                // okruglenie removes the preference key, because putString with null acts as a
                // removal.
                settings.edit().putString("Okruglenie", okruglenie).apply();
                todoCompany.setOkruglenie(okruglenie);
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Shows the current minimum, or an empty field when it is 0. Save parses the text as a double
     * and truncates it to int, so "1250.9" stores 1250. An empty field stores 0 in both the
     * "Minimum" preference and the company.
     */
    private void dialogMinimum() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
        EditText vod = add.findViewById(R.id.vod);
        vod.setHint(" ");
        if (todoCompany.getMinimum() != 0) {
            vod.setText(String.valueOf(todoCompany.getMinimum()));
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.minimum_rashet));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vod.getText().length() > 0) {
                    settings.edit().putInt("Minimum", (int) Double.parseDouble(vod.getText().toString())).apply();
                    todoCompany.setMinimum((int) Double.parseDouble(vod.getText().toString()));
                } else {
                    settings.edit().putInt("Minimum", 0).apply();
                    todoCompany.setMinimum(0);
                }
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Edits two independent values in one layout: the sale minimum and its zp counterpart. Each is
     * parsed, truncated and stored in its own preference key and company field. Either one, left
     * empty, becomes 0.
     */
    private void dialogMinimumPolotna() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_vod_minimum_polotno, null);
        EditText vod = add.findViewById(R.id.vod);
        EditText vodzp = add.findViewById(R.id.vodzp);
        vod.setHint(getString(R.string.minimum_polotno_prodaga));
        vodzp.setHint(getString(R.string.minimum_polotno_prodaga_zp));
        if (todoCompany.getMinimumPolotno() != 0) {
            vod.setText(String.valueOf(todoCompany.getMinimumPolotno()));
        }
        if (todoCompany.getMinimumPolotnoZp() != 0) {
            vodzp.setText(String.valueOf(todoCompany.getMinimumPolotnoZp()));
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.minimum_rashet_polotna));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vod.getText().length() > 0) {
                    settings.edit().putInt("MinimumPolotno", (int) Double.parseDouble(vod.getText().toString())).apply();
                    todoCompany.setMinimumPolotno((int) Double.parseDouble(vod.getText().toString()));
                } else {
                    settings.edit().putInt("MinimumPolotno", 0).apply();
                    todoCompany.setMinimumPolotno(0);
                }
                if (vodzp.getText().length() > 0) {
                    settings.edit().putInt("MinimumPolotnoZp", (int) Double.parseDouble(vodzp.getText().toString())).apply();
                    todoCompany.setMinimumPolotnoZp((int) Double.parseDouble(vodzp.getText().toString()));
                } else {
                    settings.edit().putInt("MinimumPolotnoZp", 0).apply();
                    todoCompany.setMinimumPolotnoZp(0);
                }
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Reuses the two-field layout with the second field hidden. The single value is truncated to
     * int and saved as "MinimumPolotnoSeb" and minsebpol, and an empty field saves 0.
     */
    private void dialogMinimumPolotnaSeb() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_vod_minimum_polotno, null);
        EditText vod = add.findViewById(R.id.vod);
        EditText vodzp = add.findViewById(R.id.vodzp);
        vodzp.setVisibility(View.GONE);
        vod.setHint(getString(R.string.minimum_polotno_seb));
        if (todoCompany.getMinsebpol() != 0) {
            vod.setText(String.valueOf(todoCompany.getMinsebpol()));
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.minimum_polotno_seb));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vod.getText().length() > 0) {
                    settings.edit().putInt("MinimumPolotnoSeb", (int) Double.parseDouble(vod.getText().toString())).apply();
                    todoCompany.setMinsebpol((int) Double.parseDouble(vod.getText().toString()));
                } else {
                    settings.edit().putInt("MinimumPolotnoSeb", 0).apply();
                    todoCompany.setMinsebpol(0);
                }
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Shared between the checkbox listeners of dialogOkrugl and its save handler. It outlives each
     * dialog, so its value carries over between openings.
     */
    private String okruglenie;

    /**
     * The second input of the row_vod_avans layout is hidden. The minimum zp is then edited with
     * the same truncate-or-zero rule, under the "MinimumZp" key.
     */
    private void dialogMinimumzp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_vod_avans, null);
        EditText vod = add.findViewById(R.id.vod);
        EditText com = add.findViewById(R.id.com);
        com.setVisibility(View.GONE);
        vod.setHint(" ");
        if (todoCompany.getMinimumZp() != 0) {
            vod.setText(String.valueOf(todoCompany.getMinimumZp()));
        }
        if (todoCompany.getMinimumZp() != 0) {
            vod.setText(String.valueOf(todoCompany.getMinimumZp()));
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.minimum_zp));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (vod.getText().length() > 0) {
                    settings.edit().putInt("MinimumZp", (int) Double.parseDouble(vod.getText().toString())).apply();
                    todoCompany.setMinimumZp((int) Double.parseDouble(vod.getText().toString()));
                } else {
                    settings.edit().putInt("MinimumZp", 0).apply();
                    todoCompany.setMinimumZp(0);
                }
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Request address appended to the R.string.zapros text in the act and calculation dialogs.
     * onFragmentInteraction may switch it to the other address depending on the user's fields.
     */
    private String ass = "requests@main-office.example";

    /**
     * A text-only dialog whose single button just closes it. The caller builds the whole message.
     */
    private void dialogZapros(String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_string, null);
        TextView textView = add.findViewById(R.id.text);
        textView.setText(text);
        alert.setView(add);
        alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * The current suffix is shown as the hint, not as text. Save writes the suffix only when the
     * input is non-empty and differs from the stored one, so an empty field keeps the suffix.
     */
    private void valutaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.edit_valuta, null);
        TextInputLayout layout = add.findViewById(R.id.layaut);
        EditText edit = layout.getEditText();
        String edenica = settings.getString("Edenica", " ₽");
        edit.setHint(edenica);
        builder.setTitle(getString(R.string.rashet_v));
        builder.setView(add);
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (edit.getText().toString().length() != 0) {
                    if (!Objects.equals(edenica, edit.getText().toString())) {
                        settings.edit().putString("Edenica", edit.getText().toString()).apply();
                        todoCompany.setEdenica(edit.getText().toString());
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                builder.create();
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Unlike the androidx dialogs above, this one uses the platform AlertDialog builder. The three
     * fields are prefilled from preference floats that default to 0, which shows as "0.0". Saving
     * always turns the "Uroven" flag on, even when every value is zero.
     */
    private void dialogUroven() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_duga, null);
        TextInputLayout layoutSeb = add.findViewById(R.id.seb);
        TextInputLayout layoutMont = add.findViewById(R.id.mont);
        TextInputLayout layoutPro = add.findViewById(R.id.pro);
        EditText Eseb = layoutSeb.getEditText();
        EditText Emont = layoutMont.getEditText();
        EditText Epro = layoutPro.getEditText();
        layoutSeb.setHint(getString(R.string.the_cost_of_the_level));
        layoutMont.setHint(getString(R.string.zp_montagnika));
        layoutPro.setHint(getString(R.string.sale_level));
        builder.setView(add);
        Eseb.setText(String.valueOf(settings.getFloat("SebUroven", 0)));
        Emont.setText(String.valueOf(settings.getFloat("MontUroven", 0)));
        Epro.setText(String.valueOf(settings.getFloat("ProUroven", 0)));
        builder.setTitle(getString(R.string.calculation_of_the_level_transition));
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                settings.edit().putBoolean("Uroven", true).apply();
                // Each empty field counts as 0 before it is stored. The same three numbers then go
                // to the company, with the pro field feeding setProdUroven.
                float s = 0;
                if (Eseb.getText().length() != 0) {
                    s = Float.parseFloat(Eseb.getText().toString());
                }
                settings.edit().putFloat("SebUroven", s).apply();
                float m = 0;
                if (Emont.getText().length() != 0) {
                    m = Float.parseFloat(Emont.getText().toString());
                }
                settings.edit().putFloat("MontUroven", m).apply();
                float p = 0;
                if (Epro.getText().length() != 0) {
                    p = Float.parseFloat(Epro.getText().toString());
                }
                settings.edit().putFloat("ProUroven", p).apply();
                todoCompany.setUroven(true);
                todoCompany.setSebUroven(s);
                todoCompany.setProdUroven(p);
                todoCompany.setMontUroven(m);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Same flow as dialogUroven, for cutouts. It uses the Virez preference keys, sets the "Virez"
     * flag and the company's virez fields, and shows cutout-specific hints.
     */
    private void dialogVirez() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_duga, null);
        TextInputLayout layoutSeb = add.findViewById(R.id.seb);
        TextInputLayout layoutMont = add.findViewById(R.id.mont);
        TextInputLayout layoutPro = add.findViewById(R.id.pro);
        EditText Eseb = layoutSeb.getEditText();
        EditText Emont = layoutMont.getEditText();
        EditText Epro = layoutPro.getEditText();
        layoutSeb.setHint(getString(R.string.stoimost_vireza));
        layoutMont.setHint(getString(R.string.zp_montagnikov));
        layoutPro.setHint(getString(R.string.sale_of_cutout));
        builder.setView(add);
        Eseb.setText(String.valueOf(settings.getFloat("SebVirez", 0)));
        Emont.setText(String.valueOf(settings.getFloat("MontVirez", 0)));
        Epro.setText(String.valueOf(settings.getFloat("ProVirez", 0)));
        builder.setTitle(R.string.calculation_of_the_cutout);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                settings.edit().putBoolean("Virez", true).apply();
                float s = 0;
                if (Eseb.getText().length() != 0) {
                    s = Float.parseFloat(Eseb.getText().toString());
                }
                settings.edit().putFloat("SebVirez", s).apply();
                float m = 0;
                if (Emont.getText().length() != 0) {
                    m = Float.parseFloat(Emont.getText().toString());
                }
                settings.edit().putFloat("MontVirez", m).apply();
                float p = 0;
                if (Epro.getText().length() != 0) {
                    p = Float.parseFloat(Epro.getText().toString());
                }
                settings.edit().putFloat("ProVirez", p).apply();
                todoCompany.setVirez(true);
                todoCompany.setSebVirez(s);
                todoCompany.setProdVirez(p);
                todoCompany.setMontVirez(m);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Values of 0 are left blank instead of shown as "0.0". Save writes a field only when it is
     * non-empty and differs from the value read at opening. The plinth value goes to setOkrugZag,
     * and the baguette value to setOkrugBag.
     */
    private void dialogPerimetr() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_okruglenie, null);
        TextInputLayout layoutBagget = add.findViewById(R.id.bagget);
        TextInputLayout layoutPlinth = add.findViewById(R.id.plinth);
        EditText edBagget = layoutBagget.getEditText();
        EditText edPlinth = layoutPlinth.getEditText();
        float b = settings.getFloat("OkrugBaget", 0);
        float p = settings.getFloat("OkrugPlint", 0);
        if (b != 0) {
            edBagget.setText(String.valueOf(b));
        }
        if (p != 0) {
            edPlinth.setText(String.valueOf(p));
        }
        builder.setView(add);
        builder.setTitle(R.string.rounding_the_perimeter);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // length() here is the length of the EditText's text, so an empty field is skipped
                // before Float.parseFloat ever runs.
                if (edBagget.length() != 0 && Float.parseFloat(edBagget.getText().toString()) != b) {
                    settings.edit().putFloat("OkrugBaget", Float.parseFloat(edBagget.getText().toString())).apply();
                    todoCompany.setOkrugBag(Float.parseFloat(edBagget.getText().toString()));
                }
                if (edPlinth.length() != 0 && Float.parseFloat(edPlinth.getText().toString()) != p) {
                    settings.edit().putFloat("OkrugPlint", Float.parseFloat(edPlinth.getText().toString())).apply();
                    todoCompany.setOkrugZag(Float.parseFloat(edPlinth.getText().toString()));
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setView(add);
        builder.create();
        builder.show();
    }

    /**
     * Same three-value flow as dialogUroven, under the Duga preference keys. It shows no custom
     * hints, so the layout's own hints apply.
     */
    private void dialogDuga() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_duga, null);
        TextInputLayout layoutSeb = add.findViewById(R.id.seb);
        TextInputLayout layoutMont = add.findViewById(R.id.mont);
        TextInputLayout layoutPro = add.findViewById(R.id.pro);
        EditText Eseb = layoutSeb.getEditText();
        EditText Emont = layoutMont.getEditText();
        EditText Epro = layoutPro.getEditText();
        builder.setView(add);
        Eseb.setText(String.valueOf(settings.getFloat("SebDuga", 0)));
        Emont.setText(String.valueOf(settings.getFloat("MontDuga", 0)));
        Epro.setText(String.valueOf(settings.getFloat("ProDuga", 0)));
        builder.setTitle(R.string.duga_rashet);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                settings.edit().putBoolean("Duga", true).apply();
                float s = 0;
                if (Eseb.getText().length() != 0) {
                    s = Float.parseFloat(Eseb.getText().toString());
                }
                settings.edit().putFloat("SebDuga", s).apply();
                float m = 0;
                if (Emont.getText().length() != 0) {
                    m = Float.parseFloat(Emont.getText().toString());
                }
                settings.edit().putFloat("MontDuga", m).apply();
                float p = 0;
                if (Epro.getText().length() != 0) {
                    p = Float.parseFloat(Epro.getText().toString());
                }
                settings.edit().putFloat("ProDuga", p).apply();
                todoCompany.setDuga(true);
                todoCompany.setSebDuga(s);
                todoCompany.setProdDuga(p);
                todoCompany.setMontDuga(m);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Adds an integer count to the three prices, parsed with Integer.parseInt and stored as
     * "ColUgol". The fields are prefilled after the buttons are set up, which is harmless because
     * nothing is shown until builder.show.
     */
    private void dialogDopUgol() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_ugol, null);
        TextInputLayout layoutCol = add.findViewById(R.id.col);
        TextInputLayout layoutSeb = add.findViewById(R.id.seb);
        TextInputLayout layoutMont = add.findViewById(R.id.mont);
        TextInputLayout layoutPro = add.findViewById(R.id.pro);
        EditText Ecol = layoutCol.getEditText();
        EditText Eseb = layoutSeb.getEditText();
        EditText Emont = layoutMont.getEditText();
        EditText Epro = layoutPro.getEditText();
        builder.setTitle(R.string.dop_ugol);
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                settings.edit().putBoolean("Ugol", true).apply();
                int c = 0;
                if (Ecol.getText().length() != 0) {
                    c = Integer.parseInt(Ecol.getText().toString());
                }
                settings.edit().putInt("ColUgol", c).apply();
                float s = 0;
                if (Eseb.getText().length() != 0) {
                    s = Float.parseFloat(Eseb.getText().toString());
                }
                settings.edit().putFloat("SebUgol", s).apply();
                float m = 0;
                if (Emont.getText().length() != 0) {
                    m = Float.parseFloat(Emont.getText().toString());
                }
                settings.edit().putFloat("MontUgol", m).apply();
                float p = 0;
                if (Epro.getText().length() != 0) {
                    p = Float.parseFloat(Epro.getText().toString());
                }
                settings.edit().putFloat("ProUgol", p).apply();
                todoCompany.setUgol(true);
                todoCompany.setColUgol(c);
                todoCompany.setSebUgol(s);
                todoCompany.setProdUgol(p);
                todoCompany.setMontUgol(m);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setView(add);
        Eseb.setText(String.valueOf(settings.getFloat("SebUgol", 0)));
        Emont.setText(String.valueOf(settings.getFloat("MontUgol", 0)));
        Epro.setText(String.valueOf(settings.getFloat("ProUgol", 0)));
        Ecol.setText(String.valueOf(settings.getInt("ColUgol", 0)));
        builder.create();
        builder.show();
    }


    /**
     * One request code serves both the logo and the stamp pickers. circl and pesh tell the two
     * results apart.
     */
    private final int PICK_IMAGE = 111;
    /**
     * Reused for both decode passes, because the first pass consumes the stream and the second
     * needs a fresh one.
     */
    InputStream imageStream;
    byte[] dat;

    /**
     * Decodes the picked image at a reduced size into circl and hands the bitmap to imagePokaz.
     * Any exception from reading or decoding is caught and printed, which leaves the view as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("FREQUESTCOD--" + requestCode);
        Uri selectedImage;
        if (requestCode == PICK_IMAGE) {
            System.out.println("VOZRAT");

            try {
                selectedImage = data.getData();
                imageStream = getContentResolver().openInputStream(selectedImage);
                // First pass reads only the bounds to pick a sample size for the target view
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream returns no bitmap and fills only
                // outWidth and outHeight. This lets the sample size be chosen without loading the
                // full image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();
                int width = options.outWidth;
                int height = options.outHeight;
                int scale = 1;
                int imageHeight = circl.getHeight();
                int imageWidht = circl.getWidth();
                // The shorter side is divided by the matching view size. For a 4000x3000 image and
                // a 200x200 view: round(3000/200) = 15. BitmapFactory rounds inSampleSize down to
                // a power of two, giving 8, so the decoded bitmap is 500x375.
                if (width > height) {
                    scale = Math.round((float) height / (imageHeight));
                } else {
                    scale = Math.round((float) width / (imageWidht));
                }
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;

                o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                imageStream = getContentResolver().openInputStream(selectedImage);
                Bitmap selectedImag = BitmapFactory.decodeStream(imageStream, null, o2);
                // The bitmap is uploaded and cached before it is shown, and imagePokaz reads pesh
                // to decide where it goes.
                imagePokaz(selectedImag);
                circl.setImageBitmap(selectedImag);

                imageStream.close();
            } catch (Exception e) {
                System.out.println("error" + e.toString());
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Stores a picked bitmap under the name <id>Logo or <id>Pechat. It deletes the old local file,
     * uploads a JPEG at quality 100 to image/<name>, and writes a quality-90 copy to the local
     * path that onFragmentInteraction reads first. A null bitmap does nothing.
     */
    public void imagePokaz(Bitmap selectedImag) {

        if (selectedImag != null) {
            String name = "";
            if (!pesh) {
                name = todoCompany.getId() + "Logo";

                try {
                    Environment.getExternalStorageDirectory();
                    String path = getExternalFilesDir(null).toString();
                    File f = new File(path + "/smartcompany/" + todoCompany.getId() + "Logo.jpg");
                    f.delete();
                } catch (Exception e) {
                    System.out.println("error");
                }

            } else {
                name = todoCompany.getId() + "Pechat";

                try {

                    String path = getExternalFilesDir(null).toString();
                    File f = new File(path + "/nomenklatura/" + todoCompany.getId() + "Pechat.jpg");
                    f.delete();
                } catch (Exception e) {
                    System.out.println("error");
                }
            }
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("image").child(name);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            selectedImag.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            dat = stream.toByteArray();
            // The upload and the local copy happen only while a Firebase user is signed in.
            // putBytes starts the upload without observing its result, and a failure while writing
            // the file is swallowed.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                storageRef.putBytes(dat);
                try {
                    String path = getExternalFilesDir(null).toString();
                    // The folder chosen by pesh matches the paths read when the company fragment
                    // binds. The next opening then finds the local file and skips the download.
                    File directory = new File(path + (pesh ? "/nomenklatura" : "/smartcompany"));

                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File fileName = new File(directory, name + ".jpg");
                    FileOutputStream fos = new FileOutputStream(fileName);
                    selectedImag.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {

                }
            }
            logotip = false;

        }

    }


    /**
     * Bound by the staff fragment. It builds the user adapter over listUser when that list exists
     * and registers this activity for clicks and long clicks. The add button opens the search
     * dialog only for the company's own id or the fixed id.
     */
    @Override
    public void onFragmentInteraction(RecyclerView recyclerView, ImageView addButton, TextView sotrButton) {
        if (listUser != null) {
            adapterUsersList = new AdapterUsersRecycler(listUser, CompanyActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(CompanyActivity.this));
            recyclerView.setAdapter(adapterUsersList);
            adapterUsersList.setClickListener(CompanyActivity.this);
            adapterUsersList.setLongClickListener(CompanyActivity.this);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")) {
                    dialogNeuUser();
                }
            }
        });
        sotrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSotr();
            }
        });
    }

    /**
     * Lists the three staff roles. Each choice shows the same toast and changes no data.
     */
    private void dialogSotr() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] ss = new String[]{
                getString(R.string.menedger),
                getString(R.string.tehnolog),
                getString(R.string.raskroishik)
        };
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        Toast.makeText(CompanyActivity.this, "Настройки ЗП в разработке!", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(CompanyActivity.this, "Настройки ЗП в разработке!", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(CompanyActivity.this, "Настройки ЗП в разработке!", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Shows the row_tehnolog layout in a dialog with no buttons and no data bound to it.
     */
    private void dialogTehnolog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.row_tehnolog, null);

        builder.setView(view);
        builder.create();
        builder.show();

    }

    /**
     * Dismisses the search dialog stored by dialogNeuUser, if one was shown.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AlertDialog dialog;

    /**
     * Looks up user/<entered id> once. When a user is found, it opens dialogUser with no adapter
     * and dismisses this dialog through close(). When none is found, it shows a toast. An empty id
     * sends no query.
     */
    private void dialogNeuUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.vibor_user, null);
        EditText ID = add.findViewById(R.id.text);
        builder.setView(add);
        builder.setTitle(getString(R.string.enter_id_polzovatel));
        builder.setPositiveButton(getString(R.string.searsh), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (ID.getText().toString().length() != 0) {
                    FirebaseDatabase.getInstance().getReference()
                            .child("user")
                            .child(ID.getText().toString())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    TodoUser todo = dataSnapshot.getValue(TodoUser.class);
                                    if (todo != null) {
                                        dialogUser(todo, null);
                                        close();
                                    } else {
                                        Toast.makeText(CompanyActivity.this, "Не найден", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                }
            }
        });
        builder.create();
        // show() returns the AlertDialog it created, and that instance is kept so close() can
        // dismiss it from the lookup callback.
        dialog = builder.show();
    }

    /**
     * Each adapter is created only when its fragment calls back, so it is null until then. That is
     * why the database listeners check before notifying.
     */
    private AdapterUsersRecycler adapterUsersList;
    private AdapterContragentRecycler adapterContragentRecycler;
    private AdapterPartnerRecycler adapterPartnerRecycler;
    private AdapterStringMonths adapterMonths;

    /**
     * Opens SotrudnikActivity when the user is the company's own id, the fixed id, or has status
     * equal to the R.string.admin text. The literal "admin" is not accepted here. The company's
     * currency suffix goes as "val" and the month list as "list".
     */
    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
        TodoUser t = adapterUsersList.getItem(position);
        if (todoUser != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") || status.equals(getString(R.string.admin))) {
                Intent intent = new Intent(this, SotrudnikActivity.class);
                intent.putExtra("todo", t);
                intent.putExtra("company", todoCompany);
                intent.putExtra("val", todoCompany.getEdenica());
                intent.putExtra("list", listMonth);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same access rule as the user click. It opens ContragentActivity with the contragent, the
     * user, the company and the month list, and refuses with a toast otherwise.
     */
    @Override
    public void onItemClickRecyclerContr(View view, int position) {
        TodoContragent t = adapterContragentRecycler.getItem(position);
        if (t != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") || status.equals(getString(R.string.admin))) {
                Intent intent = new Intent(this, ContragentActivity.class);
                intent.putExtra("todo", t);
                intent.putExtra("user", todoUser);
                intent.putExtra("company", todoCompany);
                intent.putExtra("list", listMonth);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same access rule and extras as the contragent click, but it opens PartnerActivity for the
     * tapped partner.
     */
    @Override
    public void onItemClickRecyclerPart(View view, int position) {
        TodoPartner t = adapterPartnerRecycler.getItem(position);
        if (t != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") || status.equals(getString(R.string.admin))) {
                Intent intent = new Intent(this, PartnerActivity.class);
                intent.putExtra("todo", t);
                intent.putExtra("user", todoUser);
                intent.putExtra("company", todoCompany);
                intent.putExtra("list", listMonth);
                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Edits an existing partner or creates one. A new partner gets a random UUID id and the
     * current timestamp, and it joins listPartner at once, before any save. The next partner
     * snapshot rebuilds the list from the server.
     */
    private void dialogPart(TodoPartner todoPartner, AdapterPartnerRecycler adapterContragentRecycler) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_part, null);
        CircleImageView imageView = add.findViewById(R.id.imageLogo);
        imageView.setVisibility(View.GONE);
        TextInputLayout layoutName = add.findViewById(R.id.nameInput);
        TextInputLayout layoutAdres = add.findViewById(R.id.adresInput);
        TextInputLayout layoutPhone = add.findViewById(R.id.phoneInput);
        TextInputLayout layoutDirect = add.findViewById(R.id.inputDirector);
        TextInputLayout layoutContr = add.findViewById(R.id.inputContr);
        TextInputLayout layoutSumm = add.findViewById(R.id.summ);
        Switch swPrZak = add.findViewById(R.id.swPrZak);
        Switch swPrPr = add.findViewById(R.id.swPrPr);
        Switch swFix = add.findViewById(R.id.swFix);
        EditText edName = layoutName.getEditText();
        EditText edAdres = layoutAdres.getEditText();
        EditText edPhone = layoutPhone.getEditText();
        EditText edDirect = layoutDirect.getEditText();
        EditText edContr = layoutContr.getEditText();
        EditText edSumm = layoutSumm.getEditText();
        // When editing, the switch states and the sum are set before the listeners are attached,
        // so the prefill does not change tip. Tip "1" and "2" show a percentage and "3" shows the
        // fixed sum.
        TodoPartner todoPrim = todoPartner;
        if (todoPartner != null) {
            edName.setText(todoPrim.getName());

            edAdres.setText(todoPrim.getAdres());
            edPhone.setText(todoPrim.getPhone());
            edDirect.setText(todoPrim.getNapravlenie());
            edContr.setText(todoPrim.getPerson());
            if (todoPrim.getTip() != null) {
                if (todoPrim.getTip().equals("1")) {
                    layoutSumm.setHint("%");
                    swPrZak.setChecked(true);
                    edSumm.setText(String.valueOf(todoPrim.getProcent()));
                }
                if (todoPrim.getTip().equals("2")) {
                    swPrPr.setChecked(true);
                    layoutSumm.setHint("%");
                    edSumm.setText(String.valueOf(todoPrim.getProcent()));
                }
                if (todoPrim.getTip().equals("3")) {
                    swFix.setChecked(true);
                    layoutSumm.setHint(getString(R.string.summa));
                    edSumm.setText(String.valueOf(todoPrim.getFix()));
                }
            }
        } else {
            todoPrim = new TodoPartner();
            todoPrim.setId(UUID.randomUUID().toString());
            todoPrim.setTimeStamp(System.currentTimeMillis());
            listPartner.add(todoPrim);
        }
        TodoPartner finalPartner = todoPrim;
        // Turning a switch on sets tip to its code, switches the other two off and adjusts the sum
        // hint. Turning a switch off sets tip to null.
        swPrZak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    finalPartner.setTip("1");
                    swPrPr.setChecked(false);
                    swFix.setChecked(false);
                    layoutSumm.setHint("%");
                } else {
                    finalPartner.setTip(null);
                }
            }
        });
        swPrPr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    finalPartner.setTip("2");
                    swPrZak.setChecked(false);
                    swFix.setChecked(false);
                    layoutSumm.setHint("%");
                } else {
                    finalPartner.setTip(null);
                }
            }
        });
        swFix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    finalPartner.setTip("3");
                    swPrZak.setChecked(false);
                    swPrPr.setChecked(false);
                    layoutSumm.setHint(getString(R.string.summa));
                } else {
                    finalPartner.setTip(null);
                }
            }
        });
        alert.setView(add);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The name is captured before any field is overwritten, so the save can tell
                // whether the partner was renamed.
                String oldName = finalPartner.getName();
                finalPartner.setAdres(edAdres.getText().toString());
                finalPartner.setPhone(edPhone.getText().toString());
                finalPartner.setNapravlenie(edDirect.getText().toString());
                finalPartner.setPerson(edContr.getText().toString());
                finalPartner.setName(edName.getText().toString());
                // A fixed sum applies when its switch is on and a value is given; otherwise a
                // percent switch stores the percentage. Whichever of the two is unused is set to
                // 0. Percent mode, too, applies only with sum text, because Double.parseDouble
                // throws on empty input.
                if (swFix.isChecked() && edSumm.getText().toString().length() > 0) {
                    finalPartner.setFix(Double.parseDouble(edSumm.getText().toString()));
                    finalPartner.setProcent(0);
                } else if ((swPrZak.isChecked() || swPrPr.isChecked()) && edSumm.getText().toString().length() > 0) {
                    finalPartner.setProcent(Double.parseDouble(edSumm.getText().toString()));
                    finalPartner.setFix(0);
                }

                finalPartner.setName(edName.getText().toString());
                if (edName.getText().toString().length() > 0) {
                    // Partners are keyed by name under company/<id>/partner/name. Saving under a
                    // changed name moves the node. An empty name writes nothing.
                    try {
                        mPart.child(edName.getText().toString()).setValue(finalPartner);
                        if (oldName != null && !oldName.equals(finalPartner.getName())) {
                            mPart.child(oldName).removeValue();
                        }
                    } catch (DatabaseException e) {
                        Toast.makeText(CompanyActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // The field adapter is notified here, not the parameter. It shows the local list
                // until the database listener delivers the saved partner.
                adapterPartnerRecycler.notifyDataSetChanged();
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
     * Same create-or-edit flow as dialogPart, but without payment types. A new contragent gets a
     * UUID id and timestamp and is added to listContragent before saving.
     */
    private void dialogContr(TodoContragent todoContragent, AdapterContragentRecycler adapterContragentRecycler) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_contragent, null);
        CircleImageView imageView = add.findViewById(R.id.imageLogo);
        imageView.setVisibility(View.GONE);
        TextInputLayout layoutName = add.findViewById(R.id.nameInput);
        TextInputLayout layoutAdres = add.findViewById(R.id.adresInput);
        TextInputLayout layoutPhone = add.findViewById(R.id.phoneInput);
        TextInputLayout layoutDirect = add.findViewById(R.id.inputDirector);
        TextInputLayout layoutContr = add.findViewById(R.id.inputContr);
        EditText edName = layoutName.getEditText();
        EditText edAdres = layoutAdres.getEditText();
        EditText edPhone = layoutPhone.getEditText();
        EditText edDirect = layoutDirect.getEditText();
        EditText edContr = layoutContr.getEditText();
        TodoContragent todoPrim = todoContragent;
        if (todoContragent != null) {
            edName.setText(todoPrim.getName());

            edAdres.setText(todoPrim.getAdres());
            edPhone.setText(todoPrim.getPhone());
            edDirect.setText(todoPrim.getDirector());
            edContr.setText(todoPrim.getPerson());
        } else {
            todoPrim = new TodoContragent();
            todoPrim.setId(UUID.randomUUID().toString());
            todoPrim.setTimeStamp(System.currentTimeMillis());
            listContragent.add(todoPrim);
        }
        alert.setView(add);
        alert.setTitle(getString(R.string.contragentt));
        TodoContragent finalTodo = todoPrim;
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finalTodo.setAdres(edAdres.getText().toString());
                finalTodo.setPhone(edPhone.getText().toString());
                finalTodo.setDirector(edDirect.getText().toString());
                finalTodo.setPerson(edContr.getText().toString());
                // The old name is read before setName, so the save can detect a rename. Address,
                // phone, director and person are stored whether or not the name is empty.
                String oldName = finalTodo.getName();
                finalTodo.setName(edName.getText().toString());
                if (edName.getText().toString().length() > 0) {
                    // Contragents are keyed by name under company/<id>/contragent/name. Saving
                    // under a changed name moves the node, and an empty name writes nothing.
                    mContr.child(edName.getText().toString()).setValue(finalTodo);
                    if (oldName != null && !oldName.equals(finalTodo.getName())) {
                        mContr.child(oldName).removeValue();
                    }
                }
                // This notify goes to the adapter passed in by the fragment callback, which is the
                // same instance as the field.
                adapterContragentRecycler.notifyDataSetChanged();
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
     * Deleting a user requires the company's own id or status equal to the R.string.admin text.
     * Unlike the other list handlers, the fixed id alone is not enough.
     */
    @Override
    public void onItemLong(View view, int position) {
        TodoUser t = adapterUsersList.getItem(position);
        if (t != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || status.equals(getString(R.string.admin))) {
                dialogDeleteUser(t, adapterUsersList);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same access rule as the contragent click, then asks for confirmation before
     * deleting.
     */
    @Override
    public void onItemLongContr(View view, int position) {
        TodoContragent t = adapterContragentRecycler.getItem(position);
        if (t != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") || status.equals(getString(R.string.admin))) {
                dialogDeleteContr(t, adapterContragentRecycler);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Removes the node keyed by the contragent's name and drops the entry from the local list. The
     * database listener then refreshes the list from the server as well.
     */
    private void dialogDeleteContr(TodoContragent todoContr, AdapterContragentRecycler adapterContragentRecycler) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete) + " " + todoContr.getName() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (todoContr.getName() != null) {
                    mContr.child(todoContr.getName()).removeValue();
                }
                listContragent.remove(todoContr);
                adapterContragentRecycler.notifyDataSetChanged();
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
     * Same as the contragent delete, for partners under the partner reference.
     */
    private void dialogDeletePart(TodoPartner todoPartner, AdapterPartnerRecycler adapterPartnerRecycler) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete) + " " + todoPartner.getName() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (todoPartner.getName() != null) {
                    mPart.child(todoPartner.getName()).removeValue();
                }
                listPartner.remove(todoPartner);
                adapterPartnerRecycler.notifyDataSetChanged();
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
     * Uses the same access rule as the partner click, then asks for confirmation before deleting.
     */
    @Override
    public void onItemLongPart(View view, int position) {
        TodoPartner t = adapterPartnerRecycler.getItem(position);
        if (t != null) {
            if (todoUser.getId().equals(todoCompany.getId()) || todoUser.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2") || status.equals(getString(R.string.admin))) {
                dialogDeletePart(t, adapterPartnerRecycler);
            } else {
                Toast.makeText(this, getString(R.string.no_prav), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows a found user with a role spinner. Tapping the name copies the user's id to the
     * clipboard. The photo comes from /smartuser/<id>.jpg in top-level external storage, with a
     * placeholder icon when that file cannot be loaded.
     */
    private void dialogUser(TodoUser todo, AdapterUsersRecycler adapterUsersList) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View add = getLayoutInflater().inflate(R.layout.row_new_user, null);
        TextView textName = add.findViewById(R.id.name);
        TextView textId = add.findViewById(R.id.id);
        TextView textTel = add.findViewById(R.id.phone);
        CircleImageView imageFoto = add.findViewById(R.id.image);
        Spinner spinner = add.findViewById(R.id.spinner);
        textName.setText(getString(R.string.name) + ": " + todo.getName());
        textId.setText("ID: " + todo.getId());
        textTel.setText(getString(R.string.phone) + ": " + todo.getPhone());
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", todo.getId());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(CompanyActivity.this, getString(R.string.copy_bufer) + todo.getId(), Toast.LENGTH_SHORT).show();
            }
        });
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartuser/" + todo.getId() + ".jpg");
        imageFoto.setImageURI(uri);
        if (imageFoto.getDrawable() == null) {
            imageFoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_account_circle_black_24dp));
        }

        String[] ss = new String[]{
                getString(R.string.admin),
                getString(R.string.menedger),
                getString(R.string.tehnolog),
                getString(R.string.montagnik)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ss);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The chosen role string is stored in the user's status. That status is saved on the user
        // node and in the company link below.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String ss = adapter.getItem(i);
                todo.setStatus(ss);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        alert.setView(add);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (todo.getId() != null) {
                    boolean add = false;
                    TodoCompanys todoCompanys = new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, todo.getStatus());
                    FirebaseDatabase.getInstance().getReference()
                            .child("user")
                            .child(todo.getId())
                            .child("listCompanys")
                            .child(todoCompany.getId())
                            .setValue(todoCompanys);
                    FirebaseDatabase.getInstance().getReference()
                            .child("company")
                            .child(todoCompany.getId())
                            .child("user").child(todo.getId()).setValue(todo);
                    if (listUser == null) {
                        listUser = new ArrayList<>();
                    }
                    // The local list gains the user only if no entry has the same id, so re-adding
                    // an existing member does not duplicate the row.
                    for (TodoUser user : listUser) {
                        if (user.getId().equals(todo.getId())) {
                            add = true;
                            break;
                        }
                    }
                    if (!add) {
                        listUser.add(todo);
                    }
                    if (adapterUsersList != null) {
                        adapterUsersList.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(CompanyActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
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
     * Removes both sides of the link written by dialogUser, then drops the user from the local
     * list and refreshes the given adapter.
     */
    private void dialogDeleteUser(TodoUser todo, AdapterUsersRecycler adapterUsersList) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete) + " " + todo.getName());
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FirebaseDatabase.getInstance().getReference()
                        .child("user")
                        .child(todo.getId())
                        .child("listCompanys")
                        .child(todoCompany.getId())
                        .removeValue();
                FirebaseDatabase.getInstance().getReference()
                        .child("company")
                        .child(todoCompany.getId())
                        .child("user")
                        .child(todo.getId())
                        .removeValue();
                listUser.remove(todo);
                adapterUsersList.notifyDataSetChanged();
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
     * Bound by the contragent fragment. The adapter wraps listContragent, which the database
     * listener keeps filling. Only the user whose id equals the company id can open the create
     * dialog.
     */
    @Override
    public void onFragmentInteractionCont(RecyclerView recyclerViewConr, ImageView addButtonContr) {
        adapterContragentRecycler = new AdapterContragentRecycler(listContragent, this);
        recyclerViewConr.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewConr.setAdapter(adapterContragentRecycler);
        adapterContragentRecycler.setClickListener(this);
        adapterContragentRecycler.setLongClickListener(this);

        addButtonContr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoUser.getId().equals(todoCompany.getId())) {
                    dialogContr(null, adapterContragentRecycler);
                }
            }
        });
    }

    /**
     * Bound by the months fragment. The adapter is kept so the months listener can notify it. A
     * tap opens MonthActivity with the selected month key and the company.
     */
    @Override
    public void onFragmentInteraction(ListView listViev, ImageView headerViev) {
        AdapterStringMonths adapter = new AdapterStringMonths(this, listMonth);
        adapterMonths = adapter;
        listViev.setAdapter(adapter);

        listViev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String month = (String) adapter.getItem(i);
                Intent intent = new Intent(CompanyActivity.this, MonthActivity.class);
                intent.putExtra("month", month);
                intent.putExtra("todo", todoCompany);
                startActivity(intent);
            }
        });

    }

    /**
     * Bound by the partner fragment. It builds the adapter over listPartner and registers the
     * click listeners. As with contragents, only the company's own id can create a partner.
     */
    @Override
    public void onFragmentInteractionPartner(RecyclerView recyclerView, ImageView addButton) {
        if (listPartner != null) {
            adapterPartnerRecycler = new AdapterPartnerRecycler(listPartner, CompanyActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(CompanyActivity.this));
            recyclerView.setAdapter(adapterPartnerRecycler);
            adapterPartnerRecycler.setClickListener(CompanyActivity.this);
            adapterPartnerRecycler.setLongClickListener(CompanyActivity.this);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (todoUser.getId().equals(todoCompany.getId())) {
                    dialogPart(null, adapterPartnerRecycler);
                }
            }
        });

    }
}
