/*
 * Robolectric tests that drive the app's document screens and exporters through their menus,
 * dialogs and lists. The tests then check what reached the stored paths in TestDb, the media
 * entries in TestMedia and the intents the screens started. ShadowPdf replaces PdfDocument: each
 * finished page bumps a counter, and writeTo emits "%pages N", so a test can read back how many
 * pages a PDF got. The fixtures company, object and ceilings build the same object o1 with one 10
 * m2 ceiling at 400, which is why a total of 4000 recurs across the tests. The helpers confirm
 * dialogs, read toolbar menus, lay out lists and poll until a chooser has been started by
 * background work.
 */
package ru.ralvaren.ceilings1c.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxl.Sheet;
import jxl.Workbook;
import ru.ralvaren.ceilings1c.ActActivity;
import ru.ralvaren.ceilings1c.ContractActivity;
import ru.ralvaren.ceilings1c.OplataActivity;
import ru.ralvaren.ceilings1c.DogovorActActivity;
import ru.ralvaren.ceilings1c.DogovorKonstruktorActivity;
import ru.ralvaren.ceilings1c.DogovorNewActivity;
import ru.ralvaren.ceilings1c.DrawingActivityGo;
import ru.ralvaren.ceilings1c.GoActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.TestDb;
import ru.ralvaren.ceilings1c.TestMedia;
import ru.ralvaren.ceilings1c.dialog.ListSmeta;
import ru.ralvaren.ceilings1c.dialog.OtpravkaEasy;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dogovorandact.ActOsadchiy;
import ru.ralvaren.ceilings1c.fragment.ActFragmentVladivostok;
import ru.ralvaren.ceilings1c.fragment.ActMolyrSurgutFragment;
import ru.ralvaren.ceilings1c.fragment.ActStoynovFragment;
import ru.ralvaren.ceilings1c.fragment.ActTovFragment;
import ru.ralvaren.ceilings1c.fragment.ActVladikPrFragment;
import ru.ralvaren.ceilings1c.fragment.BrainHomeFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoDogovor;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoStr;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Documents: the contract from the standard form and from the company's own
 * template, the act, the estimate sheet and the spreadsheet exports. PdfDocument has no native
 * side here, so a shadow writes "%pages N"; MediaStore is TestMedia.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsTest.ShadowPdf.class)
public class DocumentsTest {

    /**
     * Runs before each test, so every test starts from TestDb.reset, TestDb.signedIn and
     * TestMedia.install, then seeds only the paths it reads.
     */
    @Before
    public void setUp() {
        TestDb.reset();
        TestDb.signedIn();
        TestMedia.install();
    }

    // ------------------------------------------------------------------------- contract card

    @Test
    public void contractCardShowsTheTotalsAndOpensPayments() {
        TodoObgect stored = object();
        // With the summa zeroed, the 4000 read back at the end must have been written by the
        // screen rather than left over from the fixture.
        stored.setSumma(0);
        stored.setAvans(1000);
        // One payment of 500 on top of the 1000 advance, so the advance line should read 1000 +
        // 500 = 1500.
        stored.setListOplata(Collections.singletonList(new TodoOplata(86_400_000L, 500, "p1", "oplata")));
        TestDb.put("company/C1/dogovora/o1", stored);
        // The stored ceiling is the fixture's 10 m2 at 400, which gives the 4000 total.
        TestDb.put("company/C1/ceilings/o1/ceiling/k1", ceilings().get(0));
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class, new Intent()
                .putExtra("id", "o1").putExtra("todo", stored).putExtra("todoCompany", company("C1", "1", null))
                .putExtra("status", "admin")).setup().get();
        // Idled twice, so work queued by the first pass over the looper also runs before the
        // totals are read.
        TestDb.idle();
        TestDb.idle();
        // The total comes from the ceilings and goes back to the object.
        assertEquals("Итого: 4 000,00 ₽", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        assertEquals("Аванс: 1 500,00 ₽", ((TextView) activity.findViewById(R.id.avans)).getText().toString());
        // The remainder is the total less the advance with payments: 4000 - 1500 = 2500.
        assertEquals("Остаток: 2 500,00 ₽", ((TextView) activity.findViewById(R.id.ostatok)).getText().toString());
        assertEquals(4000.0, ((Number) TestDb.get("company/C1/dogovora/o1/summa")).doubleValue(), 0.001);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_ceilings);
        TestDb.idle();
        // The ceilings tab lists exactly the one ceiling stored under o1.
        assertEquals(1, ((GridView) activity.findViewById(R.id.listCeilingsMeasurements)).getAdapter().getCount());
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_customer);
        // Back on the customer tab before the payments button is clicked.
        TestDb.idle();

        activity.findViewById(R.id.oplata).performClick();
        // shadowOf(activity).getNextStartedActivity() returns the intent the click started,
        // without actually launching the screen.
        Intent payments = shadowOf(activity).getNextStartedActivity();
        assertEquals(OplataActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("dogovora", payments.getStringExtra("tip"));
        assertEquals("o1", ((TodoObgect) payments.getParcelableExtra("todo")).getId());
    }

    @Test
    public void contractCardPrintsBehindTheTrialAndClosesIntoHistory() {
        TestDb.put("company/C1/dogovora/o1", object());
        // commit writes synchronously, so the screen built next already sees the flag when it is
        // created.
        TestDb.prefs().edit().putBoolean("Run", false).commit();
        ContractActivity closed = Robolectric.buildActivity(ContractActivity.class, new Intent()
                .putExtra("id", "o1").putExtra("todo", object()).putExtra("todoCompany", company("C1", "1", null))).setup().get();
        TestDb.idle();
        shadowOf(closed).clickMenuItem(R.id.action_dogovor);
        assertEquals(closed.getString(R.string.test_closed), ShadowToast.getTextOfLatestToast());
        // A null next intent proves the closed trial started no print screen.
        assertEquals(null, shadowOf(closed).getNextStartedActivity());

        TestDb.prefs().edit().putBoolean("Run", true).commit();
        ContractActivity activity = Robolectric.buildActivity(ContractActivity.class, new Intent()
                .putExtra("id", "o1").putExtra("todo", object()).putExtra("todoCompany", company("C1", "1", null))).setup().get();
        TestDb.idle();
        // With "Run" set to true, the same menu item now opens the contract print screen.
        shadowOf(activity).clickMenuItem(R.id.action_dogovor);
        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(DogovorActActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("C1", ((TodoCompany) print.getParcelableExtra("todoC")).getId());
        shadowOf(activity).clickMenuItem(R.id.action_act);
        assertEquals(ActActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).clickMenuItem(R.id.action_history);
        // Confirming the history dialog removes the object from dogovora, copies it under history
        // and finishes the screen.
        positive(latest());
        assertEquals(null, TestDb.get("company/C1/dogovora/o1"));
        assertEquals("Иванов Иван", TestDb.get("company/C1/history/o1/fio"));
        assertTrue(activity.isFinishing());
    }

    // ---------------------------------------------------------------------- contract (standard form)

    @Test
    public void contractPdfCarriesTheClientAndTheSumInWordsAndIsUploaded() throws Exception {
        // One file entry for C1, so the company file list later shows exactly one row.
        TestDb.put("filejpg/C1", Collections.singletonList("f1"));
        DogovorActActivity activity = Robolectric.buildActivity(DogovorActActivity.class,
                otpravit(DogovorActActivity.class, company("C1", "1", null))).setup().get();
        TestDb.idle();
        TextView passport = activity.findViewById(R.id.passport);
        TextView stoimost = activity.findViewById(R.id.stoimost);

        passport.performClick();
        // Confirming the passport dialog as it opens puts the client's name into the passport
        // field.
        positive(latest());
        assertTrue(passport.getText().toString().contains("Иванов Иван"));
        stoimost.performClick();
        AlertDialog price = latest();
        ((TextInputLayout) price.findViewById(R.id.salle)).getEditText().setText("1500");
        positive(price);
        assertTrue(stoimost.getText().toString().contains("Одна тысяча пятьсот рублей 00 копеек"));

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Saving builds the PDF off the main thread, so await polls until the share chooser
        // appears.
        Intent chooser = await(activity);
        // The chooser wraps the send intent in EXTRA_INTENT, and the PDF's uri sits in that
        // intent's EXTRA_STREAM.
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // TestMedia.inserts maps each inserted uri to the ContentValues it was inserted with.
        ContentValues values = TestMedia.inserts.get(pdf);
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Договор № A42"));
        // Both contract pages and the estimate; the ceiling pages follow on the screen's own timers.
        assertTrue(TestMedia.text(pdf), Integer.parseInt(TestMedia.text(pdf).substring("%pages ".length())) >= 3);
        // Idling lets the upload finish before the stored file and its uri are checked.
        TestDb.idle();
        assertTrue(storage("dogovor/C1/o1").isFile());
        // The uri kept on the object is the file uri of the stored copy under
        // storage/dogovor/C1/o1.
        assertEquals(Uri.fromFile(storage("dogovor/C1/o1")).toString(), TestDb.get("company/C1/dogovora/o1/uriDogovor"));

        // The company's files: nothing picked keeps the picker open.
        shadowOf(activity).clickMenuItem(R.id.action_fail);
        TestDb.idle();
        RecyclerView files = activity.findViewById(R.id.recycler);
        assertEquals(1, files.getAdapter().getItemCount());
        activity.findViewById(R.id.btnOk).performClick();
        // Pressing OK with no file ticked only shows this toast.
        assertEquals("ВЫБЕРИТЕ ФАЙЛ!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractPriceLeftEmptyKeepsTheScreen() {
        DogovorActActivity activity = Robolectric.buildActivity(DogovorActActivity.class,
                otpravit(DogovorActActivity.class, company("C1", "1", null))).setup().get();
        TestDb.idle();
        activity.findViewById(R.id.stoimost).performClick();
        // Confirming the price dialog with nothing typed shows a toast instead of setting a price.
        positive(latest());
        assertEquals("Введите сумму", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contractWithPhotosIsUploadedWhenSaved() throws Exception {
        String id = "BpPqgIQIp9QKBqw56984dfSsJxJ3";
        // A files entry keyed by this company id, as C1's was in the first contract test.
        TestDb.put("filejpg/" + id, Collections.singletonList("f1"));
        DogovorActActivity activity = Robolectric.buildActivity(DogovorActActivity.class,
                otpravit(DogovorActActivity.class, company(id, "1", null))).setup().get();
        TestDb.idle();
        shadowOf(activity).clickMenuItem(R.id.action_fail);
        TestDb.idle();
        RecyclerView files = activity.findViewById(R.id.recycler);
        layout(files);
        // Ticking the first file selects it before the save.
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ok).performClick();

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Only the chooser's arrival matters here. The upload result is checked after one more
        // idle.
        await(activity);
        TestDb.idle();
        assertTrue(storage("dogovor/" + id + "/o1").isFile());
        assertNotNull(TestDb.get("company/" + id + "/dogovora/o1/uriDogovor"));
    }

    @Test
    public void contractUploadNeedsTheDogFunction() {
        DogovorActActivity activity = Robolectric.buildActivity(DogovorActActivity.class,
                otpravit(DogovorActActivity.class, company("C1", "0", null))).setup().get();
        // With the dog flag set to "0", saving is hidden while sending stays.
        assertFalse(menu(activity).findItem(R.id.action_save).isVisible());
        assertTrue(menu(activity).findItem(R.id.action_go).isVisible());
    }

    @Test
    public void companyContractVariantDrawsItsOwnPages() throws Exception {
        DogovorActActivity activity = Robolectric.buildActivity(DogovorActActivity.class,
                otpravit(DogovorActActivity.class, company("ZkesYPog6aSFwc2IycfI5mDQnLn1", "1", null))).setup().get();
        TestDb.idle();
        shadowOf(activity).clickMenuItem(R.id.action_go);
        // This variant starts its chooser at once, with no await, and the send intent is taken
        // straight from it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The mail app reads it through the app's file provider, with the read grant.
        assertEquals("content", pdf.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content uri is read through the resolver, just as the receiving app would read it.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(pdf)) {
            // Five finished pages are expected for this company's own variant.
            assertEquals("%pages 5", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    // ----------------------------------------------------------------- template designer → DogovorNewActivity

    @Test
    public void designerTemplateIsFilledFromTheObject() throws Exception {
        // The designer loads the company's own contract by the "idComp" extra.
        DogovorKonstruktorActivity designer = Robolectric.buildActivity(DogovorKonstruktorActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();
        designer.findViewById(R.id.button).performClick();
        // Confirming the button's dialog gives the designer a first page to open.
        positive(latest());
        RecyclerView pages = designer.findViewById(R.id.recycler);
        layout(pages);
        // Tapping the first page's empty view opens that page's editor in the frame.
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.empty).performClick();
        TestDb.idle();
        EditText text = designer.findViewById(R.id.frame).findViewById(R.id.text);
        text.performClick();
        // The text editor is a platform AlertDialog, not the androidx one that latest() casts to,
        // so it is fetched and cast here.
        android.app.AlertDialog edit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.text)).setText("Заказчик *fio оплачивает *sum (*sumpr) по договору *dog.");
        edit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.idle();
        TestDb.idle();
        // The raw placeholder text is stored unfilled under page 0.
        assertEquals("Заказчик *fio оплачивает *sum (*sumpr) по договору *dog.", TestDb.get("DOGOVORASVOI/C1/list/0/text"));

        // Without the own-contract function only the estimate and the ceiling pages are there.
        DogovorNewActivity plain = Robolectric.buildActivity(DogovorNewActivity.class,
                otpravit(DogovorNewActivity.class, company("C1", "1", null))).setup().get();
        TestDb.idle();
        // Without the "Konstruktor" preference the list holds two items.
        assertEquals(2, ((RecyclerView) plain.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // Setting "Konstruktor" to "1" adds the template page in front: three items.
        TestDb.prefs().edit().putString("Konstruktor", "1").commit();
        DogovorNewActivity activity = Robolectric.buildActivity(DogovorNewActivity.class,
                otpravit(DogovorNewActivity.class, company("C1", "1", null))).setup().get();
        TestDb.idle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        layout(recycler);
        String page = ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString();
        // Filled from object(): *fio gives the name, *sum gives 4000.00, *sumpr gives the sum in
        // words and *dog gives A42.
        assertEquals("Заказчик Иванов Иван оплачивает 4000.00 (Четыре тысячи рублей 00 копеек) по договору A42.", page);

        shadowOf(activity).clickMenuItem(R.id.action_go);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // With nothing ticked, the sent PDF holds two pages.
        assertEquals("%pages 2", TestMedia.text(pdf));
        // A ticked ceiling's page goes in too.
        ((android.widget.CheckBox) recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.go)).setChecked(true);
        shadowOf(activity).clickMenuItem(R.id.action_go);
        chooser = shadowOf(activity).getNextStartedActivity();
        pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("%pages 3", TestMedia.text(pdf));
    }

    @Test
    public void designerLeftBeforeTheLoadKeepsTheStoredContract() {
        // The stored page shows header, requisites and signature. Its text is what must survive.
        TestDb.put("DOGOVORASVOI/C1", new TodoDogovor("C1",
                Collections.singletonList(new TodoStr("1", "0", "1", "1", "Свой договор"))));
        Robolectric.buildActivity(DogovorKonstruktorActivity.class, new Intent().putExtra("idComp", "C1"))
                .create().destroy();
        // Idling after destroy delivers any pending load. The stored text must still be the same.
        TestDb.idle();
        assertEquals("Свой договор", TestDb.get("DOGOVORASVOI/C1/list/0/text"));
    }

    /** On a page whose header, requisites and signature are shown, one tap on each toggle hides it. */
    @Test
    public void designerTogglesHideTheShownParts() {
        TestDb.put("DOGOVORASVOI/C1", new TodoDogovor("C1",
                Collections.singletonList(new TodoStr("1", "0", "1", "1", "Свой договор"))));
        DogovorKonstruktorActivity designer = Robolectric.buildActivity(DogovorKonstruktorActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();
        RecyclerView pages = designer.findViewById(R.id.recycler);
        layout(pages);
        pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.empty).performClick();
        TestDb.idle();
        View page = designer.findViewById(R.id.frame);
        // One tap on each of the three toggles hides that part.
        page.findViewById(R.id.shapkaOk).performClick();
        page.findViewById(R.id.rekvizitOk).performClick();
        page.findViewById(R.id.podpisOk).performClick();
        // Closing the editor writes the page back. Each hidden part is stored as an empty string.
        page.findViewById(R.id.closed).performClick();
        TestDb.idle();
        assertEquals("", TestDb.get("DOGOVORASVOI/C1/list/0/shapka"));
        assertEquals("", TestDb.get("DOGOVORASVOI/C1/list/0/rekvizit"));
        assertEquals("", TestDb.get("DOGOVORASVOI/C1/list/0/podpis"));
    }

    /** The designer's PDF holds every page of the company's own contract and is shared. */
    @Test
    public void designerPdfHoldsEveryPage() throws Exception {
        // Two pages: the first shows all parts and the second has those fields empty. Both must
        // reach the PDF.
        TestDb.put("DOGOVORASVOI/C1", new TodoDogovor("C1", java.util.Arrays.asList(
                new TodoStr("1", "0", "1", "1", "Первая"), new TodoStr("", "1", "", "", "Вторая"))));
        DogovorKonstruktorActivity designer = Robolectric.buildActivity(DogovorKonstruktorActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();
        shadowOf(designer).clickMenuItem(R.id.action_pdf);
        // The designer's PDF is also built off the main thread, hence await.
        Intent chooser = await(designer);
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("%pages 2", TestMedia.text(pdf));
    }

    @Test
    public void designerEstimateFormSavesTheTotalAndExtraDiscountLabels() throws IOException {
        DogovorKonstruktorActivity designer = Robolectric.buildActivity(DogovorKonstruktorActivity.class,
                new Intent().putExtra("idComp", "C1")).setup().get();
        TestDb.idle();
        // The logo is looked up under smartcompany/<idComp>Logo.jpg in the external files
        // directory. Writing a 4x4 bitmap there makes the form show it.
        File logo = new File(designer.getExternalFilesDir(null), "smartcompany/C1Logo.jpg");
        logo.getParentFile().mkdirs();
        try (OutputStream out = new java.io.FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opens the estimate form in the designer's frame.
        shadowOf(designer).clickMenuItem(R.id.action_smeta);
        TestDb.idle();
        View form = designer.findViewById(R.id.frame);
        assertEquals(View.VISIBLE, form.findViewById(R.id.logo).getVisibility());
        ((EditText) form.findViewById(R.id.itogo)).setText("Всего");
        ((EditText) form.findViewById(R.id.dopsalle)).setText("Доп. скидка");
        // Closing the form saves the two labels under SMETASVOI/C1, as itogo and dopskidka.
        form.findViewById(R.id.closed).performClick();
        TestDb.idle();
        assertEquals("Всего", TestDb.get("SMETASVOI/C1/itogo"));
        assertEquals("Доп. скидка", TestDb.get("SMETASVOI/C1/dopskidka"));
    }

    // ----------------------------------------------------------------------------------- act

    @Test
    public void actPdfIsSharedAndUploadedWithTheActFunction() throws Exception {
        // With no act flag the standard act view stays, and the client's name appears in the t2
        // field.
        ActActivity plain = Robolectric.buildActivity(ActActivity.class, act(company("C1", null, null))).setup().get();
        assertEquals(View.VISIBLE, plain.findViewById(R.id.standart).getVisibility());
        assertTrue(((TextView) plain.findViewById(R.id.t2)).getText().toString().contains("Иванов Иван"));
        // Without the act function, saving to storage is hidden.
        assertFalse(menu(plain).findItem(R.id.action_save).isVisible());
        shadowOf(plain).clickMenuItem(R.id.action_go);
        Uri pdf = ((Intent) shadowOf(plain).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared act is inserted as act-o1.pdf, named from the object id, and has one page.
        assertEquals("act-o1.pdf", TestMedia.inserts.get(pdf).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("%pages 1", TestMedia.text(pdf));

        // A company's own act, with the act function: its page replaces the standard one.
        ActActivity own = Robolectric.buildActivity(ActActivity.class,
                act(company("BpPqgIQIp9QKBqw56984dfSsJxJ3", null, "1"))).setup().get();
        TestDb.idle();
        assertEquals(View.GONE, own.findViewById(R.id.standart).getVisibility());
        // The own act is a platform Fragment placed in the layaut container.
        assertTrue(own.getFragmentManager().findFragmentById(R.id.layaut) instanceof ActOsadchiy);
        assertTrue(((TextView) own.findViewById(R.id.textAct)).getText().toString().contains("Иванов Иван"));
        // Saving uploads the act under storage/act/<company id>/o1 and records uriAct on the
        // object.
        shadowOf(own).clickMenuItem(R.id.action_save);
        TestDb.idle();
        assertTrue(storage("act/BpPqgIQIp9QKBqw56984dfSsJxJ3/o1").isFile());
        assertNotNull(TestDb.get("company/BpPqgIQIp9QKBqw56984dfSsJxJ3/dogovora/o1/uriAct"));
    }

    @Test
    public void eachCompanyActIsPickedByIdAndActFunction() {
        // Each row holds a company id, an act flag and the expected fragment class. Rows with a
        // null flag still expect a company fragment. With "0", the first id gets the standard act.
        Object[][] cases = {
                {"ZkesYPog6aSFwc2IycfI5mDQnLn1", "1", ActFragmentVladivostok.class},
                {"haU38QEPM9bbnnp60CGm1jXbODX2", "1", ActStoynovFragment.class},
                {"4RFL48Tj7DOHCWEMtQ1K2y4vbVI3", null, ActMolyrSurgutFragment.class},
                {"28fb9NroxwNQktJsgKOcyVc9UCf2", null, ActVladikPrFragment.class},
                {"vl9KlehZLBY7w5p1gPFjWp0tcxJ2", null, ActTovFragment.class},
                {"FxUG6LSRXmTHfmPjmfpTOXj6fJt1", null, BrainHomeFragment.class},
                // Without the act function the company gets the standard act.
                {"ZkesYPog6aSFwc2IycfI5mDQnLn1", "0", null}};
        for (Object[] c : cases) {
            ActActivity activity = Robolectric.buildActivity(ActActivity.class,
                    act(company((String) c[0], null, (String) c[1]))).setup().get();
            TestDb.idle();
            android.app.Fragment page = activity.getFragmentManager().findFragmentById(R.id.layaut);
            // The message names the row's id and flag, so a failure shows which case broke.
            assertEquals(c[0] + " " + c[1], c[2], page == null ? null : page.getClass());
            // The standard view is visible exactly when no company fragment is expected.
            assertEquals(c[2] == null ? View.VISIBLE : View.GONE, activity.findViewById(R.id.standart).getVisibility());
        }
    }

    // ---------------------------------------------------------------------- estimate sheet

    @Test
    public void estimateSheetIsWrittenAndShared() throws Exception {
        // Extras for the estimate sheet screen: the object, the fixture ceilings, an empty
        // nomenclature list, the company, the unit, and "cena" under "s".
        Intent intent = new Intent().putExtra("todo", object())
                .putParcelableArrayListExtra("todoCeiling", ceilings())
                .putParcelableArrayListExtra("todoNom", new ArrayList<TodoNamenklatura>())
                .putExtra("idComp", "C1").putExtra("ed", " ₽").putExtra("s", "cena");
        GoActivity activity = Robolectric.buildActivity(GoActivity.class, intent).setup().get();
        // Advancing the looper clock by 150 ms runs the screen's delayed work, which writes and
        // shares the sheet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Here the stream is a file uri, so its path leads straight to the PDF.
        File file = new File(pdf.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SmartDrawPdf"), file.getParentFile());
        assertEquals("%pages 1", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The screen finishes itself once it has shared.
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------ drawing sheet of one ceiling

    @Test
    public void drawingSheetIsSavedIntoItsMediaEntryAndCloses() throws Exception {
        // Inserting an empty image entry gives the screen a media uri to write its JPEG into.
        Uri jpg = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        ArrayList<Uri> uris = new ArrayList<>(Collections.singletonList(jpg));
        DrawingActivityGo activity = Robolectric.buildActivity(DrawingActivityGo.class, new Intent()
                .putExtra("id", "f1").putExtra("otpr", "otpr").putExtra("pokaz", "pokaz")
                .putExtra("oB", object()).putExtra("ceiling", ceilings().get(0)).putExtra("dannie", false)
                .putParcelableArrayListExtra("uri", uris).putExtra("name", jpg)).setup().get();
        // The drawing screen's finish routine is called directly, then 50 ms of looper time lets
        // the save complete.
        activity.finishActivityGo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The entry's backing file is non-empty, so the image bytes were written.
        assertTrue(TestMedia.file(jpg).length() > 0);
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------- spreadsheet ("easy") export

    @Test
    public void spreadsheetExportsHoldTheCeilingRows() throws Exception {
        // A plain Activity serves only as the context for the exporters.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OtpravkaEasy.easyZakaz(activity, "Потолки", ceilings(), new ArrayList<>());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri ec = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The easy export shares a file uri under SmartDraw/XLS in the external files directory.
        File file = new File(ec.getPath());
        assertEquals(new File(activity.getExternalFilesDir(null), "SmartDraw/XLS"), file.getParentFile());
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // jxl's getCell takes column then row, both from 0. The fixture ceiling has no name, so
        // "Потолок 1" is the label the export made itself.
        assertEquals("Потолок 1", sheet.getCell(1, 7).getContents());
        assertTrue(sheet.getCell(1, 8).getContents().startsWith("Point "));

        // The object's estimate workbook: one row per ceiling under the ceilings header.
        OtpravkaXLS xls = new OtpravkaXLS();
        xls.smeta(activity, object(), company("C1", null, null), "Ann", ceilings(), new ArrayList<>(), 0, " ₽", true);
        // WorkbookSettings with "cena" is the call after which the test finds the chooser started,
        // so it comes after smeta.
        xls.WorkbookSettings("cena");
        chooser = shadowOf(activity).getNextStartedActivity();
        Uri xlsUri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The workbook's display name starts with the object's address from the fixture.
        assertTrue(TestMedia.inserts.get(xlsUri).getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("Ленина 1"));
        Sheet estimate = Workbook.getWorkbook(TestMedia.file(xlsUri)).getSheet(0);
        // Row 6 holds the first ceiling: its number 1, then the colour's name.
        assertEquals("1", estimate.getCell(1, 6).getContents());
        assertTrue(estimate.getCell(2, 6).getContents().startsWith("Lac"));
    }

    // ------------------------------------------------------------------------- estimate totals

    @Test
    public void estimateTotalsOfOneCeiling() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The result array carries more than one total. Here result[0] and result[5] are both 10
        // m2 × 400 = 4000.
        double[] result = new ListSmeta().smetaPokazDN(activity, new ArrayList<>(), "cena", object(), " ₽",
                new ArrayList<>(), ceilings(), new ArrayList<>(), new ArrayList<TodoUser>(), null, 0, 0);
        assertEquals(4000, result[0], 0.001);
        assertEquals(4000, result[5], 0.001);
    }

    @Test
    public void mountingWageAsPercentOfDiscountedPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TodoObgect object = object();
        object.setSalleProcent(25);
        ArrayList<TodoCeilings> ceilings = ceilings();
        // Only the colour's mounting percent changes. The area stays the fixture's 10 m2.
        ceilings.get(0).getTodoColor().setProcentMont(10);
        double[] result = new ListSmeta().smetaPokazDN(activity, new ArrayList<>(), "cena", object, " ₽",
                new ArrayList<>(), ceilings, new ArrayList<>(), new ArrayList<TodoUser>(), null, 0, 0);
        // (400 - 25% of 400) * 10% = 30 per m2, over 10 m2.
        assertEquals(300, result[3], 0.001);
    }

    @Test
    public void dealerTotalCountsTheCanvasDealerPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TodoCeilings> ceilings = ceilings();
        // In "dil" mode the canvas counts at the dealer price: 10 m2 × 300 = 3000.
        ceilings.get(0).getTodoColor().setCenaDiler(300);
        double dealer = new ListSmeta().smetaPokazD(activity, new ArrayList<>(), "dil", object(), " ₽",
                new ArrayList<>(), ceilings, new ArrayList<>(), new ArrayList<TodoUser>(), null, 0, 0);
        assertEquals(3000, dealer, 0.001);
    }

    // ------------------------------------------------------------------------------ fixtures

    private static TodoCompany company(String id, String dog, String act) {
        // dog and act are the flags that, in the tests above, show or hide uploads and pick the
        // act variant. A null leaves a flag unset.
        TodoCompany company = new TodoCompany();
        company.setId(id);
        company.setName("Потолки");
        company.setDog(dog);
        company.setAct(act);
        return company;
    }

    private static TodoObgect object() {
        // summa 4000 equals the ceiling total of 10 × 400. The number A42 and the address appear
        // in file names and in the filled template.
        TodoObgect object = new TodoObgect();
        object.setId("o1");
        object.setFio("Иванов Иван");
        object.setAdres("Ленина 1");
        object.setPhone("100");
        object.setDogovor("A42");
        object.setSumma(4000);
        return object;
    }

    private static ArrayList<TodoCeilings> ceilings() {
        // A new list is built on each call, so a test can change its ceiling or colour without
        // affecting other tests.
        TodoColor color = new TodoColor();
        color.setName("Lac");
        color.setProdaga(400);
        TodoCeilings ceiling = new TodoCeilings();
        ceiling.setId("k1");
        ceiling.setS(10);
        ceiling.setTodoColor(color);
        ArrayList<TodoCeilings> list = new ArrayList<>();
        list.add(ceiling);
        return list;
    }

    /** The extras MeasurimentActivity2.goOtpravit sends. */
    private static Intent otpravit(Class<?> target, TodoCompany company) {
        // An explicit intent to the target. The (String) cast picks the String overload of
        // putExtra, since a bare null would be ambiguous.
        return new Intent(RuntimeEnvironment.getApplication(), target)
                .putExtra("todo", object()).putExtra("todoC", company).putExtra("ed", " ₽")
                .putExtra("tip", "dogovora").putExtra("dog", "A42").putExtra("op", 0.0).putExtra("Okrug", (String) null)
                .putExtra("idUser", "U1").putExtra("user", "Ann")
                .putParcelableArrayListExtra("users", new ArrayList<TodoUser>())
                .putParcelableArrayListExtra("listCeil", ceilings())
                .putParcelableArrayListExtra("listNom", new ArrayList<TodoNamenklatura>());
    }

    /** The extras ContractActivity sends to the act. */
    private static Intent act(TodoCompany company) {
        return new Intent().putExtra("todoObgect", object()).putExtra("todoCompany", company)
                .putParcelableArrayListExtra("todoCeilings", ceilings());
    }

    private static AlertDialog latest() {
        // The cast holds only when the latest dialog is the androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The button's listener runs through the main looper. */
    private static void positive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the listener's queued work before the caller checks its effect.
        TestDb.idle();
    }

    private static android.view.Menu menu(Activity activity) {
        // Idles first, so menu updates queued on the main looper are applied before item
        // visibility is read.
        TestDb.idle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void layout(RecyclerView recycler) {
        // RecyclerView makes view holders only after a layout pass. The exact 1080 width and 20000
        // height cap let every row of these short lists bind.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 20000);
    }

    private static File storage(String path) {
        // Maps a remote path to the files directory's storage folder, where the tests find
        // uploaded copies.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/" + path);
    }

    /** Runs the main looper (and the screen's own threads) until a chooser was started. */
    private static Intent await(Activity activity) throws InterruptedException {
        // At most 100 rounds of 100 ms of looper time plus 20 ms of real sleep, which gives
        // background threads time to post their result.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        // Reached only when no activity was started in any round.
        throw new AssertionError("no chooser started");
    }

    /** PdfDocument without its native side: pages are drawn on bitmaps and counted. */
    @Implements(PdfDocument.class)
    public static class ShadowPdf {
        /**
         * Finished pages of this document. Each PdfDocument gets its own shadow, so the count is
         * per document.
         */
        private int pages;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
            // A real bitmap of the page's size backs the canvas, so the screens' drawing code runs
            // as usual.
            Canvas canvas = new Canvas(Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888));
            // The Page constructor is not public, so it is called through reflection with the
            // canvas and the page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
            // Only counted. Nothing drawn on the page is kept.
            pages++;
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // The whole output is the text "%pages N", for example "%pages 2" for two finished
            // pages, which the tests compare or parse.
            out.write(("%pages " + pages).getBytes("UTF-8"));
            out.flush();
        }

        @Implementation
        protected void close() {
        }
    }
}
