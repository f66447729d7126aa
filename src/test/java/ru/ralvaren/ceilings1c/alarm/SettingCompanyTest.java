package ru.ralvaren.ceilings1c.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

/** The company's settings and paid add-on flags are copied into the device prefs. */
@RunWith(RobolectricTestRunner.class)
public class SettingCompanyTest {

    @Test
    public void companyFlagsAndDefaultCanvasReachThePrefs() {
        SharedPreferences prefs = TestDb.prefs();
        // Old values are seeded first so that a key the call removes can be told apart from one it
        // never touched. StarDog must be gone afterwards, even though the company sets nothing for
        // it.
        prefs.edit().putString("Ras", "old").putString("StarDog", "old").commit();
        TodoNamenklatura canvas = new TodoNamenklatura();
        canvas.setName("Lac");
        canvas.setProdaga(390);
        TodoCompany company = new TodoCompany();
        company.setRas("1");
        // A non-empty Magaz is expected to turn the Magazin boolean on and to leave Sclad false.
        company.setMagaz("x");
        company.setBadUser("b");
        company.setTodoNamenklatura(canvas);
        company.setUgol(true);
        company.setColUgol(4);

        new SettingCompany().setting(prefs, RuntimeEnvironment.getApplication(), company);

        assertEquals("1", prefs.getString("Ras", null));
        assertTrue(prefs.getBoolean("Magazin", false));
        assertFalse(prefs.getBoolean("Sclad", true));
        assertEquals("b", prefs.getString("Bad", null));
        assertNull(prefs.getString("StarDog", null));
        assertEquals(4, prefs.getInt("ColUgol", 0));
        TodoColor color = new Gson().fromJson(prefs.getString("TodoColor", null), TodoColor.class);
        assertEquals("Lac", color.getName());
        assertEquals(390, color.getProdaga(), 0.001);
    }

    @Test
    public void clearedFlagsAreRemoved() {
        SharedPreferences prefs = TestDb.prefs();
        prefs.edit().putString("Ras", "1").putString("Bad", "b").commit();

        new SettingCompany().setting(prefs, RuntimeEnvironment.getApplication(), new TodoCompany());

        assertNull(prefs.getString("Ras", null));
        assertNull(prefs.getString("Bad", null));
        assertFalse(prefs.getBoolean("Magazin", true));
    }
}
