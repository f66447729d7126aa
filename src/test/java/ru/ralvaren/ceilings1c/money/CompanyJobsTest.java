/*
 * Robolectric tests that drive the company card, the licence-key screen and the proposals screen
 * through their real views and dialogs, then read back what landed in TestDb and in shared
 * preferences. Each test starts from the state setUp builds, opens an activity with Parcelable
 * extras built by company() and owner(), and performs clicks. After every action that writes, and
 * before the next step reads, it calls TestDb.idle(). The helpers addStaff and activate repeat the
 * open-dialog, type and confirm sequences. latest() and ShadowAlertDialog.getLatestAlertDialog()
 * are kept apart because the two dialogs come from different AlertDialog classes.
 */
package ru.ralvaren.ceilings1c.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import ru.ralvaren.ceilings1c.CompanyActivity;
import ru.ralvaren.ceilings1c.KeysActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.RazvitieActivity;
import ru.ralvaren.ceilings1c.SotrudnikActivity;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/** The company card (prices, staff), licence keys and proposals. */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

    /**
     * Runs before every test, so no test sees rows or the signed-in state left behind by another.
     */
    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /** Requisites and the extra-corner prices typed by an admin are written when the card closes. */
    @Test
    public void companyPricesAreSavedWhenTheCardCloses() {
        // Passing null as the bad mark gives an ordinary company, and the owner's "admin" status
        // lets the card save.
        ActivityController<CompanyActivity> card = startCompany(company(null));
        CompanyActivity a = card.get();
        ((TextInputLayout) a.findViewById(R.id.inputInn)).getEditText().setText("7701");
        // The extra-corner button opens a platform android.app.AlertDialog rather than the
        // androidx one, so it is fetched through ShadowAlertDialog and not through latest().
        a.findViewById(R.id.ugol).performClick();
        android.app.AlertDialog ugol = ShadowAlertDialog.getLatestAlertDialog();
        // Count 4, cost 100 and sale 300; count and sale are checked later, the cost value is only
        // typed in.
        type(ugol.findViewById(R.id.col), "4");
        type(ugol.findViewById(R.id.seb), "100");
        type(ugol.findViewById(R.id.pro), "300");
        ugol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        // Nothing is expected in the database until the card closes, so the whole pause, stop,
        // destroy chain runs and the test idles once more before asserting.
        card.pause().stop().destroy();
        TestDb.idle();

        assertEquals("7701", TestDb.get("company/C1/company/inn"));
        assertEquals(true, TestDb.get("company/C1/company/ugol"));
        assertEquals(4, ((Number) TestDb.get("company/C1/company/colUgol")).intValue());
        assertEquals(300, ((Number) TestDb.get("company/C1/company/prodUgol")).intValue());
        // The count is also kept in preferences under "ColUgol", and "NameCompany" takes the name
        // "Potolki" from the extra.
        assertEquals(4, TestDb.prefs().getInt("ColUgol", 0));
        assertEquals("Potolki", TestDb.prefs().getString("NameCompany", null));
    }

    /** A company marked bad keeps its stored data, and so does a card closed by a non-admin. */
    @Test
    public void badOrNonAdminCardSavesNothing() {
        // A stored name "Old" is seeded so that any save would show up as a changed name.
        TestDb.put("company/C1/company", TestDb.map("id", "C1", "name", "Old"));
        // A non-null bad mark ("b") makes the card open read-only, and the disabled name field
        // shows this.
        ActivityController<CompanyActivity> card = startCompany(company("b"));
        assertTrue(!((TextInputLayout) card.get().findViewById(R.id.nameInput)).getEditText().isEnabled());
        card.pause().stop().destroy();
        // Only the second card runs with the preference status "менеджер". Both closes must leave
        // the seeded "Old" name in place.
        TestDb.prefs().edit().putString("Status", "менеджер").commit();
        startCompany(company(null)).pause().stop().destroy();
        TestDb.idle();
        assertEquals("Old", TestDb.get("company/C1/company/name"));
    }

    /** The owner adds a staff member by user id and picks the role; the member opens their statement. */
    @Test
    public void ownerAddsAStaffMember() {
        // The user row must exist for the search by id to find "U2".
        TestDb.put("user/U2", TestDb.map("id", "U2", "name", "Boris"));
        CompanyActivity a = startCompany(company(null)).get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_sotrudnik);
        TestDb.idle();

        // An id with no user row gives the toast "Не найден" and no role dialog.
        addStaff(a, "NOBODY");
        assertEquals("Не найден", ShadowToast.getTextOfLatestToast());
        addStaff(a, "U2");
        AlertDialog role = latest();
        Spinner spinner = role.findViewById(R.id.spinner);
        // The selection listener is called directly with position 1. The asserts expect the
        // R.string.menedger role for that position.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        role.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        String manager = a.getString(R.string.menedger);
        // The role is written twice: under the company's user list and under the user's own
        // company list.
        assertEquals(manager, TestDb.get("company/C1/user/U2/status"));
        assertEquals(manager, TestDb.get("user/U2/listCompanys/C1/status"));
        RecyclerView staff = a.findViewById(R.id.recycler);
        // Two rows: the owner passed in the "list" extra, plus the newly added member.
        assertEquals(2, staff.getAdapter().getItemCount());
        a.onItemClickRecyclerUsers(null, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SotrudnikActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("U2", next.<TodoUser>getParcelableExtra("todo").getId());
    }

    /** A request is activated only with a key of the company's own stock. */
    @Test
    public void keyRequestIsActivatedOnlyWithAMatchingKey() {
        // K1 sits in the company's own stock (svoi), and U2 has a pending request (zapros) that
        // the key can satisfy.
        TestDb.put("keys/svoi/C1/K1", TestDb.map("key", "K1", "timeStamp", 1L));
        TestDb.put("keys/zapros/C1/U2", TestDb.map("timeStamp", 1L, "todoUser", TestDb.map("id", "U2", "name", "Boris")));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), KeysActivity.class)
                .putExtra("todoCompany", company(null)).putExtra("todoUser", owner());
        KeysActivity k = Robolectric.buildActivity(KeysActivity.class, i).setup().get();
        TestDb.idle();
        ((BottomNavigationView) k.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);

        // A key that is not in stock gives the toast and changes nothing: K1 stays in stock and U2
        // gets no "ateStart".
        activate(k, "bad");
        assertEquals("КЛЮЧ НЕ НАЙДЕН!", ShadowToast.getTextOfLatestToast());
        assertNotNull(TestDb.get("keys/svoi/C1/K1"));
        assertNull(TestDb.get("user/U2/ateStart"));

        long before = System.currentTimeMillis();
        // A matching key moves from "svoi" to "activnie" along with the requesting user, clears
        // the request and sets U2's "ateStart".
        activate(k, "K1");
        assertNull(TestDb.get("keys/svoi/C1/K1"));
        assertEquals("U2", TestDb.get("keys/activnie/C1/K1/todoUser/id"));
        assertNull(TestDb.get("keys/zapros/C1/U2"));
        long until = ((Number) TestDb.get("user/U2/ateStart")).longValue();
        // The window runs from 364 to 367 days after "before" (86,400,000 ms a day). One year
        // lands inside it, whether 365 days (31,536,000,000 ms) or 366 days in a leap year, with
        // slack left over for test timing.
        assertTrue(until > before + 364L * 86400000L && until < before + 367L * 86400000L);
    }

    /** A proposal is posted under its author and takes a comment. */
    @Test
    public void proposalIsPostedAndCommented() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RazvitieActivity.class).putExtra("todo", owner());
        RazvitieActivity r = Robolectric.buildActivity(RazvitieActivity.class, i).setup().get();
        TestDb.idle();
        // The floating button opens the new-proposal dialog with the name and description fields.
        r.findViewById(R.id.fab).performClick();
        AlertDialog d = latest();
        type(d.findViewById(R.id.name), "Export to PDF");
        type(d.findViewById(R.id.opisanie), "Estimate as PDF");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();

        // The test seeds no proposals, so the first child under "predlogenie" is the one just
        // posted, whatever its generated key.
        DataSnapshot posted = TestDb.snapshot("predlogenie").getChildren().iterator().next();
        // The author id is the owner's id "C1", and "pogelanie" starts at "1".
        assertEquals("C1", posted.child("idSozdatel").getValue());
        assertEquals("1", posted.child("pogelanie").getValue());
        assertEquals("Export to PDF", posted.child("name").getValue());

        // Opening the proposal at position 0 shows the comment field and the send button used
        // next.
        r.onItemClickRecyclerContr(null, 0);
        TestDb.idle();
        ((EditText) r.findViewById(R.id.coment)).setText("Yes, please");
        r.findViewById(R.id.send).performClick();
        TestDb.idle();
        // The first comment on a proposal with no comments goes to index 0 of "listComent".
        assertEquals("Yes, please", TestDb.get("predlogenie/" + posted.getKey() + "/listComent/0/name"));
    }

    /** A comment sent on an open proposal keeps the comments others added meanwhile. */
    @Test
    public void commentKeepsCommentsAddedWhileTheProposalIsOpen() {
        // The seeded proposal has no comments yet.
        TestDb.put("predlogenie/P1", TestDb.map("id", "P1", "name", "Export", "idSozdatel", "C1"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RazvitieActivity.class).putExtra("todo", owner());
        RazvitieActivity r = Robolectric.buildActivity(RazvitieActivity.class, i).setup().get();
        TestDb.idle();
        r.onItemClickRecyclerContr(null, 0);
        TestDb.idle();
        // This comment is written straight to the database after the proposal was opened, standing
        // for a second user commenting meanwhile.
        TestDb.put("predlogenie/P1/listComent/0", TestDb.map("id", "1", "name", "Me too"));

        ((EditText) r.findViewById(R.id.coment)).setText("Yes, please");
        r.findViewById(R.id.send).performClick();
        TestDb.idle();
        // The new comment must be appended at index 1 and must not overwrite the one added under
        // it at index 0.
        assertEquals("Me too", TestDb.get("predlogenie/P1/listComent/0/name"));
        assertEquals("Yes, please", TestDb.get("predlogenie/P1/listComent/1/name"));
    }

    /**
     * The owner is passed both as the current user and as the single member of the staff "list".
     * setup() carries the activity through create, start and resume, and the test idles before
     * handing the controller back.
     */
    private ActivityController<CompanyActivity> startCompany(TodoCompany c) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class)
                .putExtra("todoUser", owner()).putExtra("todoCompany", c)
                .putParcelableArrayListExtra("list", new ArrayList<>(Arrays.asList(owner())));
        ActivityController<CompanyActivity> card = Robolectric.buildActivity(CompanyActivity.class, i).setup();
        TestDb.idle();
        return card;
    }

    /**
     * Opens the search dialog from the add button, types the user id and confirms. A found user
     * then leaves the role dialog as the latest dialog.
     */
    private static void addStaff(CompanyActivity a, String id) {
        a.findViewById(R.id.add).performClick();
        AlertDialog search = latest();
        ((EditText) search.findViewById(R.id.text)).setText(id);
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
    }

    /**
     * Position 0 is the only seeded request (U2). The key is typed into the dialog's "salle" field
     * and confirmed.
     */
    private static void activate(KeysActivity k, String key) {
        k.onItemClickRecyclerUsers(null, 0);
        AlertDialog d = latest();
        type(d.findViewById(R.id.salle), key);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
    }

    /**
     * Casts to TextInputLayout, so it works only for fields wrapped that way; any other view
     * throws ClassCastException.
     */
    private static void type(Object textInputLayout, String text) {
        ((TextInputLayout) textInputLayout).getEditText().setText(text);
    }

    /**
     * Builds company C1 "Potolki"; the argument becomes the bad mark, with null for an ordinary
     * company.
     */
    private static TodoCompany company(String bad) {
        TodoCompany c = new TodoCompany();
        c.setId("C1");
        c.setName("Potolki");
        c.setBadUser(bad);
        return c;
    }

    /** The owner: the user whose id is the company id. */
    private static TodoUser owner() {
        TodoUser u = new TodoUser("Ann", "ann@example.com", "C1");
        u.setStatus("admin");
        return u;
    }

    /**
     * Returns the most recent dialog of any kind, cast to the androidx AlertDialog that these
     * screens build.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
