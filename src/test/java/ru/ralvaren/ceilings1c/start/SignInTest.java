/*
 * Robolectric tests of the ways into the app: the launcher's routing and storage permission
 * request, e-mail sign-in with verification and password reset, registration through the
 * new-account form, the data a new company receives, Google sign-in, and sign-in and registration
 * against a separate account server. The account server runs once for the whole class and is
 * cleared before each test; TestDb is reset before each test. Server tests route RxJava's IO
 * scheduler to the calling thread, and tearDown resets RxJavaPlugins so that routing does not
 * carry into other tests. Starts that come after a delay are read only after the main looper has
 * been advanced two seconds.
 */
package ru.ralvaren.ceilings1c.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import authserver.AuthAccounts;
import authserver.AuthServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ru.ralvaren.ceilings1c.AuntificationActivity;
import ru.ralvaren.ceilings1c.EmailSingInActivity;
import ru.ralvaren.ceilings1c.GoogleSignInActivity;
import ru.ralvaren.ceilings1c.MainActivity;
import ru.ralvaren.ceilings1c.MainActivity2;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.dialog.Zapis;
import ru.ralvaren.ceilings1c.fragment.NewAccauntFragment;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** The way in: launcher, e-mail sign-in, registration, Google, account server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * One day in milliseconds, 86,400,000, used for the 14-day trial check.
     */
    private static final long DAY = 86_400_000L;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class and stopped after its last test; clear() in setUp keeps
        // accounts from one test out of the next.
        AuthServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AuthServer.stop();
    }

    @Before
    public void setUp() {
        TestDb.reset();
        AuthServer.clear();
    }

    @After
    public void tearDown() {
        // Undoes the trampoline IO scheduler some tests install.
        RxJavaPlugins.reset();
    }

    /**
     * Class name of the next started activity, or null when none is left, so the loops below can
     * drain all starts.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A signed-out account, as one left by an earlier sign-up. */
    private static String account(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        TestDb.idle();
        // The uid is read before signing out, because the current user is null afterwards.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        TestDb.idle();
        return uid;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void launcherSendsANewUserToSignInAndASignedInOneToTheMenu() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored, the launcher sends the user to the sign-in screen.
        assertEquals(AuntificationActivity.class.getName(), next(launcher));

        // An auth user alone is not enough; without a stored id the launcher still goes to
        // sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        TestDb.idle();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("no stored id yet", AuntificationActivity.class.getName(), next(launcher));

        TestDb.signedIn();
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once signedIn() has stored the ids, the launcher opens the menu and finishes.
        assertEquals(MainActivity2.class.getName(), next(launcher));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherAsksForStorageAndReportsTheAnswer() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher requests storage permission with request code 123 on start.
        assertEquals(123, shadowOf(launcher).getLastRequestedPermission().requestCode);

        launcher.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Все разрешения предоставленны.", ShadowToast.getTextOfLatestToast());
        launcher.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("\nПерейти к настройкам и включить разрешения", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSignInAfterVerificationOpensTheMenu() {
        String uid = account("ann@example.com", "secret1");
        TestDb.put("user/" + uid, TestDb.map("id", uid, "name", "Ann"));
        AuntificationActivity activity = Robolectric.buildActivity(AuntificationActivity.class).setup().get();
        activity.findViewById(R.id.emailButton).performClick();
        type(activity, R.id.field_email, "ann@example.com");
        type(activity, R.id.field_password, "secret1");

        // The first attempt meets an unverified address: it shows the confirmation toast and
        // stores no user id.
        activity.vhodClick(null);
        TestDb.idle();
        assertEquals("Подтвердите вашу эл.почту ann@example.com", ShadowToast.getTextOfLatestToast());
        assertNull(TestDb.prefs().getString("IdUser", null));

        // The test expects the repeated attempt to get through, storing the uid as company id with
        // admin status and recording it under idandroid.
        activity.vhodClick(null);
        TestDb.idle();
        assertEquals(uid, TestDb.prefs().getString("IdCompany", null));
        assertEquals("admin", TestDb.prefs().getString("Status", null));
        assertEquals(uid, TestDb.get("idandroid/" + uid + "/idUSer"));
        // The menu is checked only after two seconds of main-looper time, so starts posted with a
        // delay have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity2.class.getName(), next(activity));

        type(activity, R.id.field_email, "not an address");
        // smenaClick with a malformed address sets an error on the e-mail field; with a valid one
        // a toast says to check the mail.
        activity.smenaClick(null);
        assertNotNull(((EditText) activity.findViewById(R.id.field_email)).getError());
        type(activity, R.id.field_email, "ann@example.com");
        activity.smenaClick(null);
        TestDb.idle();
        assertEquals("Проверьте вашу эл.почту ann@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationAsksForEveryFieldThenCreatesUserCompanyAndTrial() {
        AuntificationActivity activity = Robolectric.buildActivity(AuntificationActivity.class).setup().get();
        activity.findViewById(R.id.emailButton).performClick();
        type(activity, R.id.field_email, "bob@example.com");
        type(activity, R.id.field_password, "secret1");
        activity.registrClick(null);
        TestDb.idle();
        // After registrClick creates the account, vhodClick for a user without a record opens the
        // new-account form.
        activity.vhodClick(null);
        TestDb.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        NewAccauntFragment form = (NewAccauntFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        View view = form.getView();

        // An empty form shows zapolnite_vse_poly and writes no user record.
        view.findViewById(R.id.okNewAccaunt).performClick();
        assertEquals(activity.getString(R.string.zapolnite_vse_poly), ShadowToast.getTextOfLatestToast());
        assertNull(TestDb.get("user/" + uid));

        ((EditText) view.findViewById(R.id.fio)).setText("Bob");
        ((EditText) view.findViewById(R.id.phoneNew)).setText("+7 900 000");
        ((EditText) view.findViewById(R.id.nameCompany)).setText("Co");
        ((TextView) view.findViewById(R.id.cityNew)).setText("Тест");
        long now = System.currentTimeMillis();
        view.findViewById(R.id.okNewAccaunt).performClick();
        TestDb.idle();

        TodoUser user = TestDb.get("user/" + uid, TodoUser.class);
        assertEquals("Bob", user.getName());
        // The trial end must be 14 days from the click, 1,209,600,000 ms, within a one-minute
        // tolerance.
        assertEquals(now + 14 * DAY, user.getAteStart(), 60_000);
        assertEquals("Co", TestDb.get("company/" + uid + "/company/name"));
        assertEquals("admin", TestDb.get("company/" + uid + "/user/" + uid + "/status"));
        // The typed city is recorded under cityZapros.
        assertEquals("Тест", TestDb.get("cityZapros/Тест"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity2.class.getName(), next(activity));
    }

    @Test
    public void newCompanyGetsTheStandardCatalogueCanvasesAndDemoObject() {
        String demo = "ba19d5db-afc6-4ad9-bb7b-5f66aff18d7f";
        TestDb.put("standart/nomenklatura/razdel/r1", TestDb.map("id", "r1", "name", "Профиль"));
        TestDb.put("demo/zamer/" + demo, TestDb.map("id", demo, "adres", "Демо"));
        TestDb.put("demo/zamer/ceilings/" + demo + "/ceiling/k1", TestDb.map("id", "k1", "obId", demo));
        TodoUser user = new TodoUser("Bob", "bob@example.com", "U1");

        // The new company U1 receives the standard catalogue sections, canvas colours and the demo
        // object with its ceilings, copied from the seeded paths.
        Zapis.newNomenklatura(RuntimeEnvironment.getApplication(), user);
        TestDb.idle();

        assertEquals("Профиль", TestDb.get("company/U1/namenklatura/razdel/r1/name"));
        // 390.0 is not seeded by this test, so the canvas price comes from the app's own copy
        // step.
        assertEquals(390.0, ((Number) TestDb.get("company/U1/polotna/color/L01/prodaga")).doubleValue(), 0.001);
        assertEquals("Демо", TestDb.get("company/U1/zamer/" + demo + "/adres"));
        assertNotNull(TestDb.get("company/U1/ceilings/" + demo + "/ceiling/k1"));
    }

    @Test
    public void googleSignInOpensTheMenuForAKnownUserAndTheFormForANewOne() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        TestDb.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A signed-in user with no user record gets the new-account form.
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        TestDb.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof NewAccauntFragment);

        // The record is written while the screen is open; its arrival stores admin status and the
        // uid and records the uid under idandroid.
        TestDb.put("user/" + uid, TestDb.map("id", uid, "name", "Ann"));
        assertEquals("admin", TestDb.prefs().getString("Status", null));
        assertEquals(uid, TestDb.prefs().getString("IdUser", null));
        assertEquals(uid, TestDb.get("idandroid/" + uid + "/idUSer"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String started;
        // Other activities may start before the menu, so starts are drained until MainActivity2 or
        // none.
        do {
            started = next(activity);
        } while (started != null && !started.equals(MainActivity2.class.getName()));
        assertEquals(MainActivity2.class.getName(), started);
    }

    /** A new Google user's registration opens the main menu once; an empty referral field registers no referral. */
    @Test
    public void googleRegistrationOpensTheMenuOnce() {
        // One referral entry exists before registration; the count of 1 afterwards shows the empty
        // referral field added none.
        TestDb.put("refiral/user/R1", TestDb.map("id", "R1", "name", "Bob"));
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        TestDb.idle();
        GoogleSignInActivity activity = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        TestDb.idle();
        View form = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) form.findViewById(R.id.fio)).setText("Ann");
        ((EditText) form.findViewById(R.id.phoneNew)).setText("+7 900 000");
        ((EditText) form.findViewById(R.id.nameCompany)).setText("Co");
        ((TextView) form.findViewById(R.id.cityNew)).setText("Тест");
        form.findViewById(R.id.okNewAccaunt).performClick();
        TestDb.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int menus = 0;
        // Every start is drained and menu starts counted; exactly one is expected.
        for (String started = next(activity); started != null; started = next(activity)) {
            if (started.equals(MainActivity2.class.getName())) menus++;
        }
        assertEquals(1, menus);
        assertEquals(1, TestDb.snapshot("refiral").getChildrenCount());
    }

    @Test
    public void accountServerScreenReopenedWithAStoredIdKeepsTheCompany() {
        // The auth account is signed in again while IdUser points at a different stored id, S1,
        // with its own user and company records.
        account("ivan@example.com", "secret1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ivan@example.com", "secret1");
        TestDb.idle();
        TestDb.prefs().edit().putString("IdUser", "S1").commit();
        TestDb.put("user/S1", TestDb.map("id", "S1", "name", "Иван"));
        TestDb.put("company/S1/company", TestDb.map("id", "S1", "name", "Потолки"));

        EmailSingInActivity activity = Robolectric.buildActivity(EmailSingInActivity.class).setup().get();
        TestDb.idle();
        // Reopening the screen must leave the stored company's name as it was and go on to the
        // launcher.
        assertEquals("Потолки", TestDb.get("company/S1/company/name"));
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    private EditText field(Activity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getEditText();
    }

    @Test
    public void accountServerSignInNeedsAnActiveAccount() {
        // Runs the account server's IO work on the calling thread, so results are in before the
        // assertions.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The "0" argument creates the account inactive; setActive with "1" below activates it.
        String serverUid = AuthAccounts.addAccount("ivan@example.com", "secret1", "Иван", "Потолки", "Омск",
                "+7 900 1", "0", null, null);
        AuntificationActivity signIn = Robolectric.buildActivity(AuntificationActivity.class).setup().get();
        signIn.findViewById(R.id.serverButton).performClick();
        EmailSingInActivity activity = Robolectric.buildActivity(EmailSingInActivity.class,
                shadowOf(signIn).getNextStartedActivity()).setup().get();
        field(activity, R.id.email).setText("ivan@example.com");
        field(activity, R.id.passvord).setText("wrong1");
        activity.avtorClick(null);
        TestDb.idle();
        // A wrong password gets a toast asking to check the e-mail or password.
        assertEquals("Проверьте email или пароль.", ShadowToast.getTextOfLatestToast());

        field(activity, R.id.passvord).setText("secret1");
        activity.avtorClick(null);
        TestDb.idle();
        // The right password on an inactive account stores no company id.
        assertNull("an inactive account changes nothing", TestDb.prefs().getString("IdCompany", null));

        AuthAccounts.setActive("ivan@example.com", "1");
        activity.avtorClick(null);
        TestDb.idle();
        // Once active, sign-in stores the server's uid as company id, creates the company with
        // admin status and returns to the launcher.
        assertEquals(serverUid, TestDb.prefs().getString("IdCompany", null));
        assertEquals("admin", TestDb.get("company/" + serverUid + "/user/" + serverUid + "/status"));
        assertEquals("Потолки", TestDb.get("company/" + serverUid + "/company/name"));
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void accountServerRegistrationNeedsEveryFieldAndKeepsTheAccountInactive() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        EmailSingInActivity activity = Robolectric.buildActivity(EmailSingInActivity.class).setup().get();
        activity.findViewById(R.id.newPolzovatel).performClick();
        activity.registrClick(null);
        // An empty form only shows the required-fields toast.
        assertEquals("Заполните обязательные поля!", ShadowToast.getTextOfLatestToast());

        field(activity, R.id.name).setText("Пётр");
        field(activity, R.id.org).setText("Свет");
        field(activity, R.id.gorod).setText("Омск");
        field(activity, R.id.phone).setText("+7 900 2");
        field(activity, R.id.email).setText("petr@example.com");
        field(activity, R.id.passvord).setText("secret2");
        activity.registrClick(null);
        TestDb.idle();
        // A full form marks registration done and stores the company name in prefs.
        assertTrue(TestDb.prefs().getBoolean("Registraciy", false));
        assertEquals("Свет", TestDb.prefs().getString("NameCompany", null));

        activity.avtorClick(null);
        TestDb.idle();
        // The new account is still inactive, so signing in stores no company id and the screen
        // stays open.
        assertNull(TestDb.prefs().getString("IdCompany", null));
        assertFalse(activity.isFinishing());
    }
}
