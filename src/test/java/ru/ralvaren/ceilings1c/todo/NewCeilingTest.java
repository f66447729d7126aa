package ru.ralvaren.ceilings1c.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ralvaren.ceilings1c.TestDb;

/** A new ceiling takes the object's data and the company's default canvas from the prefs. */
@RunWith(RobolectricTestRunner.class)
public class NewCeilingTest {

    @Test
    public void newCeilingGetsTheObjectAndTheDefaultCanvas() {
        SharedPreferences prefs = TestDb.prefs();
        // commit, not apply, so the write is done before newCeilings reads it; name "Lac", factura
        // "мат" and shirina 320 give the expected name "Lac мат (320)".
        prefs.edit().putString("TodoColor", "{\"name\":\"Lac\",\"prodaga\":390,\"factura\":\"мат\",\"shirina\":320}").commit();
        TodoObgect object = new TodoObgect();
        object.setId("o1");
        object.setAdres("Lenina 1");

        TodoCeilings ceiling = new NewCeiling().newCeilings(object, "U1", "Ann", prefs);

        assertEquals("o1", ceiling.getObId());
        assertEquals("Lenina 1", ceiling.getAdres());
        assertEquals("U1", ceiling.getIdUser());
        // The price is compared as a floating value with a 0.001 tolerance.
        assertEquals(390, ceiling.getTodoColor().getProdaga(), 0.001);
        assertEquals("Lac мат (320)", ceiling.getTodoColor().getName());
    }

    @Test
    public void noDefaultCanvasLeavesTheCeilingWithoutOne() {
        TodoObgect object = new TodoObgect();
        object.setId("o1");

        assertNull(new NewCeiling().newCeilings(object, "U1", "Ann", TestDb.prefs()).getTodoColor());
    }
}
