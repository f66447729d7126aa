/*
 * The run method walks the app screen by screen, building each activity with Robolectric from the
 * Intent the previous one started, clicking its views and filling its fields. After a click that
 * starts database or network work it calls TestDb.idle or advances the main looper before reading
 * a toast, a stored record or the next started Intent. The field out keeps the real standard
 * output, so run, show and texts print there while everything else written to System.out is
 * dropped. show gives the window a fixed layout and texts prints its view tree depth-first, so the
 * printed order follows the tree.
 */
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

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Objects;

import authserver.AuthServer;

import ru.ralvaren.ceilings1c.AuntificationActivity;
import ru.ralvaren.ceilings1c.EmailSingInActivity;
import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Runs the app from its launcher under Robolectric and prints what each screen shows and where it
 * leads, as a new user goes: the sign-in screen, an e-mail account registered there, the new-account
 * form that makes the company and its trial, the main menu; then the sign-in screen's account-server
 * entry, with an account registered on the account-server stand-in (AuthServer, started here).
 * Not part of the test run (no Test suffix); start it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Set at the start of run and used by show and texts; before run it is null.
     */
    private PrintStream out;

    @Test
    public void run() throws Exception {
        // Kept so the finally block can put it back and later output in the same JVM is printed
        // normally.
        out = System.out;
        // The app's own log lines would bury the screens.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        try {
            TestDb.reset();
            // start returns at once if a server is already running; the finally block stops it
            // even when a step throws.
            AuthServer.start();
            MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            // getNextStartedActivity gives the next Intent this activity started, or null when it
            // started none, which name prints as "(nothing)".
            Intent next = shadowOf(launcher).getNextStartedActivity();
            out.println("\nLauncher (MainActivity), nobody signed in -> " + name(next));
            // The launcher's Intent is passed on, so the sign-in screen gets whatever extras the
            // launcher put in it.
            AuntificationActivity signIn = Robolectric.buildActivity(AuntificationActivity.class, next).setup().get();
            signIn.findViewById(R.id.emailButton).performClick();
            show(signIn);

            String email = "master@example.com";
            ((EditText) signIn.findViewById(R.id.field_email)).setText(email);
            ((EditText) signIn.findViewById(R.id.field_password)).setText("secret1");
            signIn.findViewById(R.id.email_create_account_button).performClick();
            // Lets queued work finish before the toast is read; otherwise the latest toast could
            // still be an older one.
            TestDb.idle();
            out.println("\n\"Регистрация\" as " + email + ": \"" + ShadowToast.getTextOfLatestToast() + "\"");
            signIn.findViewById(R.id.email_sign_in_button).performClick();
            TestDb.idle();
            out.println("\"Войти\": no record for this account yet, so the new-account form opens.");
            show(signIn);
            // The new-account form is a platform fragment in the container view, so it is found
            // through getFragmentManager, not a support manager.
            View form = signIn.getFragmentManager().findFragmentById(R.id.container).getView();
            ((EditText) form.findViewById(R.id.fio)).setText("Мастер");
            ((EditText) form.findViewById(R.id.phoneNew)).setText("+7 900 000-00-00");
            ((EditText) form.findViewById(R.id.nameCompany)).setText("Потолки Плюс");
            ((TextView) form.findViewById(R.id.cityNew)).setText("Омск");
            form.findViewById(R.id.okNewAccaunt).performClick();
            TestDb.idle();
            out.println("Form filled and sent: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            // Advances the main looper's clock by two seconds, so messages posted with a delay of
            // up to that long run before the next started Intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(signIn).getNextStartedActivity();
            out.println("-> " + name(next));

            // getCurrentUser must be non-null here: the sign-in above has to have succeeded, or
            // this line throws.
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The user record and the company name are both keyed by the same uid: user/<uid> and
            // company/<uid>/company/name.
            TodoUser user = TestDb.get("user/" + uid, TodoUser.class);
            out.println("The form made user/" + uid + " (trial to " + Utils.getDate(user.getAteStart())
                    + ") and its company \"" + TestDb.get("company/" + uid + "/company/name") + "\".");
            long now = System.currentTimeMillis();
            // Written under the company of the signed-in uid, so the main screen built next finds
            // one measurement; "data" is the current time in milliseconds.
            TestDb.put("company/" + uid + "/zamer/o1", TestDb.map("id", "o1", "adres", "ул. Ленина, 1",
                    "fio", "Иванов И.И.", "phone", "+7 900 111-22-33", "summa", 15000.0, "s", 12.5, "data", now,
                    "idZamershik", uid, "nameZamershik", "Мастер"));
            out.println("One measurement seeded through the database stand-in.");

            MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
            // Lets the main screen's database reads finish before its texts are printed.
            TestDb.idle();
            show(menu);
            // The options menu is built by hand: create and then prepare, the order Android uses,
            // so items hidden in prepare are left out of the printed list.
            MenuBuilder options = new MenuBuilder(menu);
            menu.onCreateOptionsMenu(options);
            menu.onPrepareOptionsMenu(options);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < options.size(); i++) {
                MenuItem item = options.getItem(i);
                // The separator goes only between titles; for visible A, hidden B and visible C
                // this prints "A | C".
                if (item.isVisible()) items.append(items.length() == 0 ? "" : " | ").append(item.getTitle());
            }
            out.println("  menu: " + items);

            // A second launcher run, now with the account from above signed in, shows where the
            // launcher leads in that case.
            launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            out.println("\nLauncher (MainActivity), signed in -> " + name(shadowOf(launcher).getNextStartedActivity()));

            signIn = Robolectric.buildActivity(AuntificationActivity.class).setup().get();
            signIn.findViewById(R.id.serverButton).performClick();
            next = shadowOf(signIn).getNextStartedActivity();
            out.println("\nSign-in screen, \"" + signIn.getString(R.string.start_server) + "\" -> " + name(next)
                    + " (account server stand-in at " + signIn.getString(R.string.auth_server_url) + ")");
            EmailSingInActivity server = Robolectric.buildActivity(EmailSingInActivity.class, next).setup().get();
            // The new-user click comes first; the fields below are then filled through their
            // TextInputLayout wrappers.
            server.findViewById(R.id.newPolzovatel).performClick();
            field(server, R.id.name).setText("Пётр");
            field(server, R.id.org).setText("Свет");
            field(server, R.id.gorod).setText("Омск");
            field(server, R.id.phone).setText("+7 900 222-33-44");
            field(server, R.id.email).setText("petr@example.com");
            field(server, R.id.passvord).setText("secret2");
            // One second of looper time lets UI changes posted by the click apply before the
            // screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(server);
            // The click handlers are called directly with a null View, which works only while they
            // do not use that argument.
            server.registrClick(null);
            out.println("Registration sent: \"" + waitForToast() + "\"");
            server.avtorClick(null);
            // The toast is only waited for; the printed line reads the prefs value IdCompany to
            // show that this sign-in left the first account's company in place.
            waitForToast();
            out.println("Sign in with it: the server keeps the new account inactive, so the screen stays"
                    + " (company now " + TestDb.prefs().getString("IdCompany", null) + ", still " + uid + ").");
        } finally {
            AuthServer.stop();
            System.setOut(out);
        }
    }

    private static EditText field(Activity activity, int layout) {
        // The id must belong to a TextInputLayout, or the cast throws; the EditText is the one the
        // layout wraps.
        return ((TextInputLayout) activity.findViewById(layout)).getEditText();
    }

    /** Lets the account server answer (its replies come back on the main thread); the latest toast. */
    private static String waitForToast() throws InterruptedException {
        String before = ShadowToast.getTextOfLatestToast();
        // Polls up to 30 times, 100 ms apart (about 3 s), until the latest toast text differs from
        // the one before; if none comes, the old text (possibly null) is returned.
        for (int i = 0; i < 30 && Objects.equals(before, ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            // Each pass runs the work queued on the main thread, where the server's reply is
            // handled.
            TestDb.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String name(Intent intent) {
        // getShortClassName gives ".AuntificationActivity" for an activity in the app's package;
        // the leading dot is stripped, so this prints "AuntificationActivity".
        return intent == null ? "(nothing)" : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** The visible texts of the screen, top to bottom; empty fields show their hint in brackets. */
    private void show(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at a fixed 1080 x 1920 before reading, so the walk sees the tree
        // after a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        out.println("\n== " + activity.getClass().getSimpleName() + " shows:");
        texts(root);
    }

    private void texts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String s = text.getText().toString().trim();
            // Only an empty EditText falls back to its hint; an empty plain TextView prints
            // nothing.
            if (s.isEmpty() && view instanceof EditText && text.getHint() != null) s = "[" + text.getHint() + "]";
            // Line breaks are joined with " / ", so "a\nb" prints as "a / b".
            if (!s.isEmpty()) out.println("  " + s.replace("\n", " / "));
        }
        // Only containers recurse, so a TextView ends the walk on its branch.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i));
        }
    }
}
