/*
 * Copies one company's Firebase data from the branch keyed by the "id" extra (idd) to a branch
 * keyed by the "uid" extra, then lets the user switch the app to the new id. onCreate opens reads
 * on the company, staff, rooms, user and section nodes under idd and writes each object back at
 * the same relative path under uid. The continuing listeners each set a completion flag and call
 * getSave, which reveals the button only once every flag is true. click saves uid to preferences
 * and moves on to MainActivity2, and onDestroy detaches the continuing listeners.
 */
package ru.ralvaren.ceilings1c;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class SmenaActivity extends AppCompatActivity {

    /**
     * Completion flags checked by getSave. Only USER and ROOMS start true; the other eight start
     * false and are set to true by their section listeners. ROOMS is never changed, so the rooms
     * read never holds back the button.
     */
    boolean NAMENKLATURA, POLOTNA, CEILING, HISTORY, ZAMER, OTMENA, DOGOVORA,DUMAUT, USER =true,ROOMS = true;
    /**
     * References to the source nodes under idd. They are kept so onDestroy can detach the matching
     * listener from the same location.
     */
    DatabaseReference mZamer, mOtmena,mDogovora, mNamenklatura, mPolotna, mCeiling,mHistory,mUsers,mDumaut;
    String idd,uid;
    /**
     * Handles returned by addValueEventListener, paired by name with the references above, so each
     * one can be removed later.
     */
    ValueEventListener vZamer, vOtmena,vDogovora, vNamenklatura, vPolotna, vCeiling,vHistory,vDumaut;
    private DatabaseReference mUser;
    private DatabaseReference mCompany;
    private ValueEventListener vComp,vUser;
    ProgressBar progress;
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smena);
        TextView textView = findViewById(R.id.text);
        TextView id = findViewById(R.id.id);
        TextView idNew = findViewById(R.id.idNew);
        TextView company = findViewById(R.id.company);
        progress = findViewById(R.id.progressBar);
        button = findViewById(R.id.button);
        mUser = FirebaseDatabase.getInstance().getReference().child("user");
        mCompany = FirebaseDatabase.getInstance().getReference().child("company");
        // Both ids come from the launching Intent. idd is the source key and uid is the target key
        // for every copy below; a missing extra leaves it null.
        idd = getIntent().getStringExtra("id");
        uid = getIntent().getStringExtra("uid");
        System.out.println("idd-"+idd+" --- uid -- "+uid);
        id.setText("ID - " + idd);
        idNew.setText("IDNEW - " + uid);
        // One-shot read of the company record. Its id is replaced with uid before it is written
        // under uid, so the copy names its new key. If nothing is stored there, nothing is written
        // and the status text is left unchanged.
        mCompany.child(idd).child("company").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                final TodoCompany data = snapshot.getValue(new GenericTypeIndicator<TodoCompany>() {});
                if (data != null) {
                    data.setId(uid);
                    company.setText(data.getName());
                    mCompany.child(uid).child("company").setValue(data);
                    textView.setText("Компания....ok");
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // One-shot copy of the staff list. Each member is written under its own getId() rather
        // than the snapshot key. Only the member whose id equals idd is renamed to uid, so the old
        // owner entry is re-keyed and every other member keeps its key.
        mCompany.child(idd).child("user").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Сотрудники...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoUser data = ds.getValue(TodoUser.class);
                    if (data != null) {
                        if (Objects.equals(data.getId(), idd)) {
                            data.setId(uid);
                        }
                        mCompany.child(uid).child("user").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Сотрудники....ok");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        mZamer = mCompany.child(idd).child("zamer");
        vZamer=mZamer.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Замеры...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoObgect data = ds.getValue(TodoObgect.class);
                    if (data != null) {
                        mCompany.child(uid).child("zamer").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Замеры....ok");
                ZAMER=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read the error text replaces the progress messages and the spinner
                // is hidden. The flag stays false, so the button never appears.
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mDogovora = mCompany.child(idd).child("dogovora");
        vDogovora=mDogovora.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Договоры...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoObgect data = ds.getValue(TodoObgect.class);
                    if (data != null) {
                        mCompany.child(uid).child("dogovora").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Договоры....ok");
                DOGOVORA=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mOtmena = mCompany.child(idd).child("otmena");
        vOtmena=mOtmena.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Отмененные...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoObgect data = ds.getValue(TodoObgect.class);
                    if (data != null) {
                        mCompany.child(uid).child("otmena").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Отмененные....ok");
                OTMENA=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mDumaut = mCompany.child(idd).child("dumaut");
        vDumaut=mDumaut.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Думают...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoObgect data = ds.getValue(TodoObgect.class);
                    if (data != null) {
                        mCompany.child(uid).child("dumaut").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Думают....ok");
                DUMAUT=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mHistory = mCompany.child(idd).child("history");
        vHistory=mHistory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("История...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final TodoObgect data = ds.getValue(TodoObgect.class);
                    if (data != null) {
                        mCompany.child(uid).child("history").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("История....ok");
                HISTORY=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        // Rooms are plain strings, and each string is used as both key and value. For example, a
        // child holding "Kitchen" becomes rooms/Kitchen = "Kitchen". Repeated names collapse into
        // one entry, and an empty or otherwise invalid key string would make child() throw.
        mCompany.child(idd).child("rooms").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Помещения...");
                for (DataSnapshot ds : snapshot.getChildren()) {
                    final String data = ds.getValue(String.class);
                    if (data != null) {
                        mCompany.child(uid).child("rooms").child(data).setValue(data);
                    }
                }
                textView.setText("Помещения....ok");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        mNamenklatura = mCompany.child(idd).child("namenklatura");
        vNamenklatura=mNamenklatura.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Наменклатура...");
                for (DataSnapshot ds : snapshot.child("razdel").getChildren()) {
                    final TodoRazdel data = ds.getValue(TodoRazdel.class);
                    if (data != null) {
                        mCompany.child(uid).child("namenklatura").child("razdel").child(data.getId()).setValue(data);
                    }
                }
                for (DataSnapshot ds : snapshot.child("tovariuslugi").getChildren()) {
                    final TodoNamenklatura data = ds.getValue(TodoNamenklatura.class);
                    if (data != null) {
                        mCompany.child(uid).child("namenklatura").child("tovariuslugi").child(data.getId()).setValue(data);
                    }
                }
                textView.setText("Наменклатура....ok");
                NAMENKLATURA=true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mPolotna = mCompany.child(idd).child("polotna");
        // The canvas section copies the catalog, color and factura subtrees with their own model
        // classes, each keyed by getId(). As with nomenclature, only these three named subtrees
        // are carried over.
        vPolotna=mPolotna.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                textView.setText("Полотна....ok");
                 for (DataSnapshot ds : snapshot.child("catalog").getChildren()) {
                    final TodoCatalog data = ds.getValue(TodoCatalog.class);
                    if (data != null) {
                        mCompany.child(uid).child("polotna").child("catalog").child(data.getId()).setValue(data);
                    }
                }
                 for (DataSnapshot ds : snapshot.child("color").getChildren()) {
                    final TodoColor data = ds.getValue(TodoColor.class);
                    if (data != null) {
                        mCompany.child(uid).child("polotna").child("color").child(data.getId()).setValue(data);
                    }
                }
                for (DataSnapshot ds : snapshot.child("factura").getChildren()) {
                    final TodoFactura data = ds.getValue(TodoFactura.class);
                    if (data != null) {
                        mCompany.child(uid).child("polotna").child("factura").child(data.getId()).setValue(data);
                    }
                }
                POLOTNA=true;
                getSave();
                textView.setText("Полотна....ok");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        mCeiling = mCompany.child(idd).child("ceilings");
        vCeiling=mCeiling.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot du : snapshot.getChildren()) {
                    textView.setText("Потолки....");
                    String du1 = du.getKey();
                    System.out.println(du1);
                    for (DataSnapshot ds : snapshot.child(du.getKey()).child("ceiling").getChildren()) {
                        final TodoCeilings data = ds.getValue(TodoCeilings.class);
                        textView.setText("Потолок...."+data.getId());
                        if (data != null) {
                            System.out.println("ceiling"+data.getId());
                            mCompany.child(uid).child("ceilings").child(data.getObId()).child("ceiling").child(data.getId()).setValue(data);
                        }
                    }
                    // Entries without a ceilId are skipped in this pass. For example, a direct
                    // child with ceilId "c7" is written to nomenklatura/c7 under the same du key.
                    for (DataSnapshot ds : snapshot.child(du.getKey()).child("nomenklatura").getChildren()) {
                        final TodoNamenklatura data = ds.getValue(TodoNamenklatura.class);
                        if (data != null && data.getCeilId() != null  ) {
                            mCompany.child(uid).child("ceilings").child(du.getKey()).child("nomenklatura").child(data.getCeilId()).setValue(data);
                        }
                    }

                    // The second pass treats each nomenklatura child as a group and copies the
                    // group's children with their original keys. An entry like nomenklatura/A/B
                    // becomes ceilings/du1/nomenklatura/A/B under uid, but only when B decodes
                    // with a non-null ceilId.
                    for (DataSnapshot ds : snapshot.child(du.getKey()).child("nomenklatura").getChildren()) {
                       String name = ds.getKey();
                        for (DataSnapshot dn : snapshot.child(du.getKey()).child("nomenklatura").child(name).getChildren()) {
                            String ce11 = dn.getKey();
                            final TodoNamenklatura data = dn.getValue(TodoNamenklatura.class);
                            if (data != null && data.getCeilId() != null  ) {
                                textView.setText("Номенклатура...."+data.getName());
                                mCompany.child(uid).child("ceilings").child(du1).child("nomenklatura")
                                        .child(name).child(ce11).setValue(data);
                            }
                        }

                    }
                }
                CEILING=true;
                System.out.println("CEILING");
                getSave();
                textView.setText("Потолки....ok");
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                textView.setText(error.getMessage());
                progress.setVisibility(View.GONE);
            }
        });
        // This listener is kept in vUser and removed in onDestroy. It fires on each
        // change to the old user record.
        vUser = mUser.child(idd).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                USER = false;
                final TodoUser data = snapshot.getValue(TodoUser.class);
                if (data != null) {
                    data.setId(uid);
                    mUser.child(uid).setValue(data);
                }
                USER = true;
                getSave();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    // The listeners deliver their results through later callbacks, so at this point the section
    // flags are normally still false. This call then leaves the button hidden and the spinner
    // showing.
    getSave();
    }
    /**
     * Stores uid under both IdUser and IdCompany in the "IdUser" preferences file, so the new id
     * serves as both the user and the company key. It then closes this screen and opens
     * MainActivity2. apply() writes asynchronously; each line opens its own editor, and each
     * commits one key.
     */
    public void click(View view) {
        getSharedPreferences("IdUser", Activity.MODE_PRIVATE).edit().putString("IdUser", uid).apply();
        getSharedPreferences("IdUser", Activity.MODE_PRIVATE).edit().putString("IdCompany", uid).apply();
        finish();
        startActivity(new Intent(SmenaActivity.this,MainActivity2.class));
    }
/**
 * Gate for finishing the copy: shows the button and hides the spinner once all ten flags are true.
 * It is called after each section listener. Once the button is showing, later calls change
 * nothing, and no code path hides it again.
 */
public void getSave(){
         // The company, staff and rooms reads set no flag, so the button can appear before those
         // copies finish, and even if they fail.
         if (ZAMER && DUMAUT && OTMENA && DOGOVORA && HISTORY && POLOTNA && NAMENKLATURA && CEILING && USER && ROOMS) {
            button.setVisibility(View.VISIBLE);
             progress.setVisibility(View.GONE);
        }
    }

/**
 * Removes only the nine stored continuing listeners. The one-shot reads need no removal.
 */
@Override
protected void onDestroy() {
    super.onDestroy();
     if (vZamer != null) {
         mZamer.removeEventListener(vZamer);
     }
    if (vDumaut != null) {
        mDumaut.removeEventListener(vDumaut);
    }
    if (vOtmena != null) {
         mOtmena.removeEventListener(vOtmena);
    }
    if (vDogovora != null) {
        mDogovora.removeEventListener(vDogovora);
    }
    if (vNamenklatura != null) {
        mNamenklatura.removeEventListener(vNamenklatura);
    }
    if (vPolotna != null) {
        mPolotna.removeEventListener(vPolotna);
    }
    if (vCeiling != null) {
        mCeiling.removeEventListener(vCeiling);
    }
    if (vHistory != null) {
        mHistory.removeEventListener(vHistory);
    }
    if (vUser != null) {
        // A new reference to the same user/idd location is built here. Firebase matches the
        // listener by location, so this removes the listener registered in onCreate.
        mUser.child(idd).removeEventListener(vUser);
    }
}
}
