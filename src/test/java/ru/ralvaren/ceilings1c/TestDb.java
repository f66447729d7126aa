package ru.ralvaren.ceilings1c;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test helpers: seed and read the in-process database through its own client API, and the app's prefs. */
public final class TestDb {

    private TestDb() {
    }

    /** A fresh database and no signed-in user; the file provider finds this test's folders again. */
    public static void reset() {
        FirebaseDatabase.resetForTests();
        FirebaseAuth.resetForTests();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    public static void put(String path, Object value) {
        ref(path).setValue(value);
        idle();
    }

    public static Object get(String path) {
        return snapshot(path).getValue();
    }

    public static <T> T get(String path, Class<T> type) {
        return snapshot(path).getValue(type);
    }

    public static DataSnapshot snapshot(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** A map from alternating keys and values: map("id", "o1", "s", 5). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own preferences file, as the screens read it. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IdUser", Context.MODE_PRIVATE);
    }

    /** The prefs every screen expects of a signed-in user: company C1, user U1, an admin. */
    public static SharedPreferences signedIn() {
        SharedPreferences prefs = prefs();
        prefs.edit().putString("IdCompany", "C1").putString("IdUser", "U1").putString("UserName", "Ann")
                .putString("Status", "admin").putString("Edenica", " ₽").commit();
        return prefs;
    }
}
