package ru.ralvaren.ceilings1c.alarm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import ru.ralvaren.ceilings1c.todo.TodoObgect;

class ChildListener implements ChildEventListener {
    final String iddComp;
    final String idd ;
    final FirebaseDataReceiver firebaseDataReceiver;

    ChildListener(FirebaseDataReceiver firebaseDataReceiver, String idd, String iddComp){
        this.firebaseDataReceiver = firebaseDataReceiver;
        this.idd = idd;
        this.iddComp = iddComp;
    }

    @Override
    public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        TodoObgect todoObgect = snapshot.getValue(TodoObgect.class);
        // Passes when idd equals iddComp or equals the record's getIdZamershik; records with a
        // time of 0 are skipped.
        if ((idd.equals(iddComp) || idd.equals(todoObgect.getIdZamershik())) && todoObgect.getTimeZamer() != 0) {
            try {
                AlarmHelper alarmHelper = AlarmHelper.getInstance();
                // Example: a measurement 30 minutes from now fails this test, while one 2 hours
                // away passes.
                if (todoObgect.getTimeZamer() - 3600*1000 > System.currentTimeMillis())
                    alarmHelper.setAlarmNew(todoObgect);
            } catch (Exception e) {
                System.out.println("error");
            }
        }
    }

    @Override
    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
        TodoObgect todoObgect = snapshot.getValue(TodoObgect.class);
        System.out.println("Напоминание!");
        // Applies the same filter as onChildAdded, so an edited record raises a fresh notice that
        // replaces the previous one for the same time.
        if ((idd.equals(iddComp) || idd.equals(todoObgect.getIdZamershik())) && todoObgect.getTimeZamer() != 0) {
            try {
                AlarmHelper alarmHelper = AlarmHelper.getInstance();
                if (todoObgect.getTimeZamer() - 3600*1000 > System.currentTimeMillis())
                    alarmHelper.setAlarmNew(todoObgect);
            } catch (Exception e) {
                System.out.println("error");
            }
        }
    }

    @Override
    public void onChildRemoved(@NonNull DataSnapshot snapshot) {

    }

    @Override
    public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
