package ru.ralvaren.ceilings1c.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

import ru.ralvaren.ceilings1c.AuntificationActivity;
import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;

/**
 * Runs the app from its launcher under Robolectric and prints what each screen shows and where it
 * leads: the sign-in screen for a new user, then the main menu after signing in with an account
 * made through the sign-in stand-in, whose company is seeded through the database stand-in.
 * Not part of the test run (no Test suffix); start it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final long DAY = 86_400_000L;
    private PrintStream out;

    @Test
    public void run() {
        out = System.out;
        // The app's own log lines would bury the screens.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            TestDb.reset();
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            out.println("\nLauncher (MainActivity), nobody signed in -> " + name(next));
            AuntificationActivity signIn = Robolectric.buildActivity(AuntificationActivity.class, next).setup().get();
            signIn.findViewById(R.id.emailButton).performClick();
            show(signIn);

            String email = "master@example.com";
            ((EditText) signIn.findViewById(R.id.field_email)).setText(email);
            ((EditText) signIn.findViewById(R.id.field_password)).setText("secret1");
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
            TestDb.idle();
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            FirebaseAuth.getInstance().signOut();
            TestDb.idle();
            long now = System.currentTimeMillis();
            TestDb.put("user/" + uid, TestDb.map("id", uid, "name", "Мастер", "email", email, "status", "admin",
                    "ateStart", now + 14 * DAY));
            TestDb.put("company/" + uid + "/company", TestDb.map("id", uid, "name", "Потолки Плюс",
                    "phone", "+7 900 000-00-00", "preDogovor", "Д-", "dogovor", 1));
            TestDb.put("company/" + uid + "/user/" + uid, TestDb.map("id", uid, "name", "Мастер", "status", "admin"));
            TestDb.put("company/" + uid + "/zamer/o1", TestDb.map("id", "o1", "adres", "ул. Ленина, 1",
                    "fio", "Иванов И.И.", "phone", "+7 900 111-22-33", "summa", 15000.0, "s", 12.5, "data", now,
                    "idZamershik", uid, "nameZamershik", "Мастер"));
            TestDb.put("company/" + uid + "/dogovora/d1", TestDb.map("id", "d1", "adres", "пр. Мира, 7",
                    "summa", 42000.0, "s", 30.0, "data", now));
            out.println("\nAccount " + email + " made through the sign-in stand-in; its company \"Потолки Плюс\""
                    + " (one measurement, one contract) seeded through the database stand-in.");

            out.println("The sign-in screen saw the new account: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            signIn.vhodClick(null);
            TestDb.idle();
            out.println("Sign in as " + email + ": \"" + ShadowToast.getTextOfLatestToast() + "\"");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(signIn).getNextStartedActivity();
            out.println("-> " + name(next));

            MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
            TestDb.idle();
            show(menu);
            MenuBuilder options = new MenuBuilder(menu);
            menu.onCreateOptionsMenu(options);
            menu.onPrepareOptionsMenu(options);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < options.size(); i++) {
                MenuItem item = options.getItem(i);
                if (item.isVisible()) items.append(items.length() == 0 ? "" : " | ").append(item.getTitle());
            }
            out.println("  menu: " + items);

            launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            out.println("\nLauncher (MainActivity), signed in -> " + name(shadowOf(launcher).getNextStartedActivity()));
        } finally {
            System.setOut(out);
        }
    }

    private static String name(Intent intent) {
        return intent == null ? "(nothing)" : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** The visible texts of the screen, top to bottom; empty fields show their hint in brackets. */
    private void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        out.println("\n== " + activity.getClass().getSimpleName() + " shows:");
        texts(root);
    }

    private void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String s = text.getText().toString().trim();
            if (s.isEmpty() && view instanceof EditText && text.getHint() != null) s = "[" + text.getHint() + "]";
            if (!s.isEmpty()) out.println("  " + s.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i));
        }
    }
}
