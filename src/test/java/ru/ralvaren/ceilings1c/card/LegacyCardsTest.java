package ru.ralvaren.ceilings1c.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.ralvaren.ceilings1c.MeasurementActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.bluestacks.CeilingActivityBluestacks;
import ru.ralvaren.ceilings1c.bluestacks.MeasurimentBluActivity;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

/** The two older object cards still open an object and do its main move. */
@RunWith(RobolectricTestRunner.class)
public class LegacyCardsTest {

    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
    }

    /** The old card shows the customer tab filled in, shares its estimate and concludes the contract. */
    @Test
    public void oldCardConcludesContract() {
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        MeasurementActivity a = start(MeasurementActivity.class).get();
        assertEquals("Lenina 1", ((TextInputLayout) a.findViewById(R.id.customerAdres)).getEditText().getText().toString());

        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_smeta);
        TestDb.idle();
        a.findViewById(R.id.share).performClick();
        assertNotNull(((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.chek));

        a.dogovorClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        assertEquals("2", TestDb.get("company/C1/dogovora/o1/status"));
        assertEquals("42", TestDb.get("company/C1/dogovora/o1/dogovor"));
        assertEquals(42, ((Number) TestDb.get("company/C1/company/dogovor")).intValue());
    }

    /** The tablet card toggles a ceiling into the estimate and adds a ceiling in its own editor. */
    @Test
    public void tabletCardTogglesAndAddsCeiling() {
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceiling());
        MeasurimentBluActivity a = start(MeasurimentBluActivity.class).get();

        a.onItemClickRecyclerOk(null, 0);
        TestDb.idle();
        assertEquals(1, ((Number) TestDb.get("company/C1/ceilings/o1/ceiling/k1/fD")).intValue());

        a.findViewById(R.id.addCeiling).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(CeilingActivityBluestacks.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, ((Number) TestDb.get("company/C1/zamer/o1/colCeiling")).intValue());
    }

    private static TodoCeilings ceiling() {
        TodoCeilings c = new TodoCeilings();
        c.setId("k1");
        c.setObId("o1");
        c.setS(10);
        return c;
    }

    private static <A extends Activity> ActivityController<A> start(Class<A> type) {
        TodoObgect o = new TodoObgect();
        o.setId("o1");
        o.setAdres("Lenina 1");
        o.setStatus("0");
        o.setData(System.currentTimeMillis());
        TestDb.put("company/C1/zamer/o1", o);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("id", "o1").putExtra("todo", o).putExtra("tip", "zamer").putExtra("status", 1)
                .putExtra("pref", (String) null).putExtra("nomer", 41);
        ActivityController<A> c = Robolectric.buildActivity(type, i).setup();
        TestDb.idle();
        return c;
    }
}
