/*
 * Seeds a new company's area of the Firebase Realtime Database under company/<user id> with
 * starter data. It copies the standard razdel and tovariuslugi records and writes three fixed
 * white entries under polotna/color. It also copies one demo zamer record together with its
 * ceilings and their nomenklatura items. Every read is a one-shot asynchronous listener and each
 * write is issued separately, so the writes land in no fixed order and the method returns before
 * any copy has finished. Read failures reach empty onCancelled handlers and are dropped.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class Zapis {

    /**
     * Reads and writes both use userNew.getId() as the company key, so the user must already carry
     * its id; the Context is used only for the three color names.
     */
    public static void newNomenklatura(Context context, TodoUser userNew) {
        FirebaseDatabase fdb = FirebaseDatabase.getInstance();
        // Each child of standart/nomenklatura/razdel is stored under the company's
        // namenklatura/razdel, keyed by the record's own id rather than its key in the source
        // node, so two records with the same id leave only the last one written.
        fdb.getReference().child("standart").child("nomenklatura").child("razdel").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            TodoRazdel todoRazdel = child.getValue(TodoRazdel.class);
                            FirebaseDatabase fdb1 = FirebaseDatabase.getInstance();
                            fdb1.getReference().child("company").child(userNew.getId()).child("namenklatura").
                                    child("razdel").child(todoRazdel.getId()).setValue(todoRazdel);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
        // Same copy for tovariuslugi, landing in namenklatura/tovariuslugi under each record's id.
        fdb.getReference().child("standart").child("nomenklatura").child("tovariuslugi").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            TodoNamenklatura todoNam = child.getValue(TodoNamenklatura.class);
                            FirebaseDatabase fdb1 = FirebaseDatabase.getInstance();
                            fdb1.getReference().child("company").child(userNew.getId()).child("namenklatura").
                                    child("tovariuslugi").child(todoNam.getId()).setValue(todoNam);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

        // The three colors share white, width 320 and id_factura "0", and differ in name, id and
        // prodaga (390, 380, 385). They are written at once, without waiting for the reads above.
        TodoColor todoColor = new TodoColor();
        todoColor.setName(context.getString(R.string.lac));
        todoColor.setId("L01");
        todoColor.setColor(Color.WHITE);
        todoColor.setProdaga(390);
        todoColor.setId_factura("0");
        todoColor.setShirina(320);
        FirebaseDatabase fdb2 = FirebaseDatabase.getInstance();
        // setValue replaces the node, so calling this again for the same user overwrites these
        // three ids rather than adding copies.
        fdb2.getReference().child("company").child(userNew.getId()).child("polotna").child("color")
                .child(todoColor.getId()).setValue(todoColor);

        TodoColor todoColor3 = new TodoColor();
        todoColor3.setName(context.getString(R.string.mat));
        todoColor3.setId("M01");
        todoColor3.setColor(Color.WHITE);
        todoColor3.setProdaga(380);
        todoColor3.setId_factura("0");
        todoColor3.setShirina(320);
        FirebaseDatabase fdb3 = FirebaseDatabase.getInstance();
        fdb3.getReference().child("company").child(userNew.getId()).child("polotna").child("color")
                .child(todoColor3.getId()).setValue(todoColor3);

        TodoColor todoColor2 = new TodoColor();
        todoColor2.setName(context.getString(R.string.satin));
        todoColor2.setId("S01");
        todoColor2.setColor(Color.WHITE);
        todoColor2.setId_factura("0");
        todoColor2.setProdaga(385);
        todoColor2.setShirina(320);
        FirebaseDatabase fdb4 = FirebaseDatabase.getInstance();
        fdb4.getReference().child("company").child(userNew.getId()).child("polotna").child("color")
                .child(todoColor2.getId()).setValue(todoColor2);

        FirebaseDatabase fdb5 = FirebaseDatabase.getInstance();
        // One fixed demo record key is read; when the record is absent, the snapshot value is null
        // and nothing below runs.
        fdb5.getReference().child("demo").child("zamer").child("ba19d5db-afc6-4ad9-bb7b-5f66aff18d7f")
                .
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        TodoObgect todoObgect = snapshot.getValue(TodoObgect.class);
                        if (todoObgect != null) {
                            FirebaseDatabase fdb6 = FirebaseDatabase.getInstance();
                            // The demo record is stored under its own getId(), which also keys the
                            // two follow-up reads of demo/zamer/ceilings/<id>.
                            fdb6.getReference().child("company").child(userNew.getId()).child("zamer")
                                    .child(todoObgect.getId()).setValue(todoObgect);

                                    // The ceiling and nomenklatura reads start only after the
                                    // record is known, and they run independently of each other
                                    // and of the record's write.
                                    FirebaseDatabase fdb1 = FirebaseDatabase.getInstance();
                                    fdb1.getReference().child("demo").child("zamer")
                                            .child("ceilings").child(todoObgect.getId())
                                            .child("ceiling").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            for (DataSnapshot child : snapshot.getChildren()) {
                                                TodoCeilings todoCeiling = child.getValue(TodoCeilings.class);
                                                if (todoCeiling != null) {
                                                    FirebaseDatabase fdb7 = FirebaseDatabase.getInstance();
                                                    // Each ceiling is filed under
                                                    // company/<id>/ceilings/<its obId>/ceiling/<its id>,
                                                    // taking the parent key from the ceiling itself
                                                    // rather than from the demo record.
                                                    fdb7.getReference().child("company").child(userNew.getId())
                                                            .child("ceilings").child(todoCeiling.getObId()).
                                                            child("ceiling").child(todoCeiling.getId()).
                                                            setValue(todoCeiling);


                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });

                                    FirebaseDatabase fdb3 = FirebaseDatabase.getInstance();
                                    fdb3.getReference().child("demo").child("zamer")
                                            .child("ceilings").child(todoObgect.getId())
                                            .child("nomenklatura").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // The node has two levels: one child per key, each
                                            // holding item records.
                                            DataSnapshot ds = snapshot;
                                            for (DataSnapshot child : ds.getChildren()) {
                                                // ds.child(child.getKey()) addresses the same node
                                                // as child.
                                                DataSnapshot ds2=ds.child(child.getKey());

                                                for (DataSnapshot child2 : ds2.getChildren()) {
                                                    TodoNamenklatura todoNamenklatura = child2.getValue(TodoNamenklatura.class);
                                                    if (todoNamenklatura != null) {
                                                        FirebaseDatabase fdb3 = FirebaseDatabase.getInstance();
                                                        // Items are filed by their own obId, ceilId and id,
                                                        // so the source grouping key plays no part in the
                                                        // target path.
                                                        fdb3.getReference().child("company")
                                                                .child(userNew.getId())
                                                                .child("ceilings")
                                                                .child(todoNamenklatura.getObId()).
                                                                child("nomenklatura").child(todoNamenklatura.getCeilId())
                                                                .child(todoNamenklatura.getId()).
                                                                setValue(todoNamenklatura);
                                                    }
                                                }

                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                                }
                            }

                            // A failed read of the demo record ends here with no further writes.
                            @Override
                            public void onCancelled (@NonNull DatabaseError error){

                            }

        });
    }

}
