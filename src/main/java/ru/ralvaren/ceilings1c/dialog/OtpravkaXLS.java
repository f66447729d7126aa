/*
 * Exports the app's records as files and offers each one for sending. Payment statements, object
 * lists, price lists, blank templates, a cutting plan and ceiling estimates become Excel workbooks
 * written with jxl, while canvas, nomenclature and object data become Base64-encoded JSON text.
 * Each static method runs the whole path alone: it picks a folder under the app's external files
 * directory or, in most methods on Android 10 and later, a new MediaStore entry, then writes the
 * content, closes it, asks the media scanner to index it and opens an ACTION_SEND chooser with the
 * file or content URI. The estimate is the one two-step flow: smeta stores its inputs in fields,
 * and WorkbookSettings then reads them to build sheets through the private builders. Write errors
 * are printed and swallowed, and the chooser still opens.
 */
package ru.ralvaren.ceilings1c.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import ru.ralvaren.ceilings1c.NomenklaturaActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.draw.TodoDiagonal;
import ru.ralvaren.ceilings1c.draw.TodoP;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Holds state only for the estimate export; every other public method is static and takes all its
 * data as arguments.
 */
public class OtpravkaXLS {

    /**
     * These fields stay null or zero until smeta assigns them. WorkbookSettings and the private
     * sheet builders read them directly, so smeta must run on the same instance before
     * WorkbookSettings.
     */
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    /**
     * Printed after the underscore signature line at the foot of each estimate sheet.
     */
    private String nameUser;
    /**
     * Ceilings of the object. Each one adds a row in every estimate sheet, and smetaCeiling also
     * matches its id against the extras to group them by room.
     */
    private ArrayList<TodoCeilings> listCEILINGS;
    /**
     * Extra services and materials. smetaShet merges equal entries before printing, the other
     * builders list each entry as given, and smetaCeiling shows only those whose ceiling id
     * matches the current ceiling.
     */
    private ArrayList<TodoNamenklatura> listDOP;
    /**
     * Advance already paid. When non-zero, smetaShet and smetaCeiling print it on its own line and
     * subtract it in the remainder line.
     */
    private double opl;
    /**
     * When true, the key passed to WorkbookSettings chooses which sheets are built. When false,
     * only the per-room estimate is built.
     */
    private boolean smenaCeil;
    private Context context;
    /**
     * Appended straight after each total's number with no separator, so any spacing has to be part
     * of this value.
     */
    private String edenica;

    /**
     * Creates an empty exporter; smeta has to load the estimate data before WorkbookSettings can
     * build anything.
     */
    public OtpravkaXLS() {
    }

    public static void sotrudniki(Context context, TodoUser todoUser, TodoPartner partner, TodoContragent contragent,
                                  TodoCompany todoCompany, List<TodoOplata> list, String period) {
        String name = "";
        String number = "";
        // The user supplies the starting name and phone, with null fields turned into empty
        // strings.
        if (todoUser != null) {
            name = todoUser.getName() != null ? todoUser.getName() : "";
            number = todoUser.getPhone() != null ? todoUser.getPhone() : "";
        }
        // A partner replaces both values outright, whatever its getters return.
        if (partner != null) {
            name = partner.getName();
            number = partner.getPhone();
        }
        // A contragent overrides only the fields it actually has. For example, a name that is set
        // and a phone that is null keep the phone taken from the user or partner.
        if (contragent != null) {
            name = contragent.getName() != null ? contragent.getName() : name;
            number = contragent.getPhone() != null ? contragent.getPhone() : number;
        }

        // Folder in app-specific external storage, created with its parents on first use and
        // reused afterwards.
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        // The name is built from period before the substitution further down, so the file keeps
        // the raw period text while the sheet may show the all-time label.
        String csvFile = name + " " + period + ".xls";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        WritableWorkbook workbook;
        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            // Every workbook in this class uses Russian locale settings.
            wbSettings.setLocale(new Locale("ru", "RU"));
            // Always created on the app-folder file, so any earlier file with the same name and
            // period is overwritten.
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Расчеты", 0);
            // Widths are in jxl character units. Column 2 is the widest because it holds the
            // counterparty of each payment.
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 4);
            sheet.setColumnView(2, 35);
            sheet.setColumnView(3, 20);
            sheet.setColumnView(4, 13);
            sheet.setColumnView(5, 13);

            // Both fonts are 11-point Times. times gets thin borders on every side for table
            // cells, timesbb is its bold twin, and times_maya is bold, right-aligned and
            // borderless for the header lines in column 5.
            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);
            // A period equal to the months string is shown as the all-time label instead.
            if (period.equals(context.getString(R.string.months)))
                period = context.getString(R.string.vse_vremy);
            // Rows and columns are zero-based. Row 0 holds the company and phone, row 1 the
            // period, row 2 the person, and row 4 the table header, while row 5 stays empty.
            sheet.addCell(new Label(5, 1, period, times_maya));
            sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
            sheet.addCell(new Label(1, 2, name + ", тел." + number));
            sheet.addCell(new Label(1, 4, "№", times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.opisanie), times));
            sheet.addCell(new Label(4, 4, context.getString(R.string.k_viplote), times));
            sheet.addCell(new Label(5, 4, context.getString(R.string.viplasheno), times));

            // Running sums for the two money columns: income goes into prihod and payouts into
            // rashod.
            double prihod = 0;
            double rashod = 0;
            int plus = 0;
            for (TodoOplata to : list) {
                plus++;
                // The first payment lands in row 6 (plus 1 + 5) and is numbered 1; each later
                // payment takes the next row.
                sheet.addCell(new Label(1, plus + 5, String.valueOf(plus), times));
                sheet.addCell(new Label(2, plus + 5, to.getControgent(), times));
                sheet.addCell(new Label(3, plus + 5, to.getOpisanie(), times));

                String znak = "+";
                int column = 4;
                // Types "3" and "4" count as payouts, shown with a minus sign in column 5. Any
                // other type is income with a plus sign in column 4. getTip must return non-null
                // text for the comparison.
                if (to.getTip().equals("4") || to.getTip().equals("3")) {
                    znak = "-";
                    column = 5;
                    rashod = rashod + to.getSumma();
                } else {
                    prihod = prihod + to.getSumma();
                }
                // Amounts are text labels rather than numeric cells, formatted with two decimals
                // in the device's default locale. For example, a payout of 1500 reads -1500.00.
                sheet.addCell(new Label(column, plus + 5, znak + String.format("%.2f", to.getSumma()), times));
            }

            // Totals skip one row after the last payment. With three payments the data ends at row
            // 8, the totals go to row 10 and the balance to row 11. With an empty list they sit in
            // rows 7 and 8.
            sheet.addCell(new Label(3, plus + 7, context.getString(R.string.itogo), times));
            sheet.addCell(new Label(4, plus + 7, String.format("%.2f", prihod), times));
            sheet.addCell(new Label(5, plus + 7, String.format("%.2f", rashod), times));

            sheet.addCell(new Label(3, plus + 8, context.getString(R.string.ostatok), times));
            int column = 4;
            // A negative balance moves to the payout column. Income of 1000 against payouts of
            // 1500 prints -500.00 in column 5.
            if (prihod - rashod < 0) column = 5;
            sheet.addCell(new Label(column, plus + 8, String.format("%.2f", prihod - rashod), times));

            //close the work book to save
            workbook.write();
            // write serialises the sheets and close finishes the file; both must run before the
            // file is complete enough to share.
            workbook.close();

            // The loop body runs once and asks the media scanner to index the written path. The
            // callback only logs the URI it gets.
            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            // Any failure, including a write error, is only printed; execution falls through to
            // building the share intent.
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile));
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Exports a list of objects as one sheet for measurements, contracts or installations, chosen
     * by the letter in zam, and shares it. The sheet lists date, client, partner, area, perimeter,
     * sum, discount and staff, followed by totals.
     */
    public static void object(Context context, String period,
                              TodoCompany todoCompany, ArrayList<TodoObgect> dopListObject, List<TodoObgect> list, String zam, String currency) {
        // zam picks the heading: "z", "d" or "m". Any other value leaves the heading empty, and
        // every row then keeps the general date.
        String zamer_mont = "";
        if (zam.equals("z")) zamer_mont = context.getString(R.string.zameri);
        if (zam.equals("d")) zamer_mont = context.getString(R.string.dogovora);
        if (zam.equals("m")) zamer_mont = context.getString(R.string.montag);
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";

        // A null company is replaced by a blank one, so the header lines can still be written.
        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }
        // The company name is set to a fixed word before use, so both the file name and the header
        // show that word. A company object passed in by the caller is changed as well.
        todoCompany.setName("компания");
        // Example: the fixed word, the period and the measurements heading, joined by spaces and
        // followed by .xls.
        String csvFile = todoCompany.getName() + " " + period + " " + zamer_mont + ".xls";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        // Default share URI for the pre-Android-10 path; the MediaStore branch replaces it.
        Uri internalUri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile);
        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            WritableWorkbook workbook = null;
            OutputStream stream = null;
            // On Android 10 and later the workbook goes to a new MediaStore entry under
            // Documents/SMARTDRAWXLS and is written through the resolver's output stream. Earlier
            // versions write the file in the app folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWXLS");
                // insert returns the content URI of the new entry, and that URI is the one shared
                // later. requireNonNull turns a failed insert into an exception that the catch
                // below prints.
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);

            // The sheet name uses the raw period and heading, before the all-time substitution.
            WritableSheet sheet = workbook.createSheet(period + " " + zamer_mont, 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 18);
            sheet.setColumnView(4, 10);
            sheet.setColumnView(5, 10);
            sheet.setColumnView(6, 15);
            sheet.setColumnView(7, 15);
            sheet.setColumnView(8, 30);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);
            if (period.equals(context.getString(R.string.months)))
                period = context.getString(R.string.vse_vremy);
            sheet.addCell(new Label(5, 1, period, times_maya));
            sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
            sheet.addCell(new Label(1, 2, zamer_mont));

            // Header row 4 spans columns 1 to 8. Column 2 combines address, name and phone, and
            // column 8 lists the measurer and installer.
            sheet.addCell(new Label(1, 4, context.getString(R.string.data), times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.adres) + "," + context.getString(R.string.name) + "," + context.getString(R.string.phone), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.partner), times));
            sheet.addCell(new Label(4, 4, "S, m2", times));
            sheet.addCell(new Label(5, 4, "P, m", times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.summa) + ", " + currency, times));
            sheet.addCell(new Label(7, 4, context.getString(R.string.salle) + ", " + currency, times));
            sheet.addCell(new Label(8, 4, context.getString(R.string.tehnolog) + "," + context.getString(R.string.montagnik), times));

            double s = 0;
            double p = 0;
            double salle = 0;
            double summa = 0;
            int plus = 0;
            // One row per object, in list order.
            for (TodoObgect to : list) {
                long timeDate;
                String forDiagnos = "";

                // The general date is the default; the date chosen by zam below replaces it.
                timeDate = to.getData();
                // The measurer's name comes first, and the installer's follows after a comma when
                // there is one.
                forDiagnos = to.getNameZamershik();
                if (to.getNameMontagnik() != null)
                    forDiagnos = forDiagnos + ", " + to.getNameMontagnik();

                // A missing partner prints a single space, so the bordered cell is still created.
                String nameParther = " ";
                if (to.getNamePartner() != null) nameParther = to.getNamePartner();

                // At most one of these three checks can match, since zam holds a single value.
                if (zam.equals("z")) {
                    timeDate = to.getDataZamer();
                }
                if (zam.equals("d")) {
                    timeDate = to.getDataDogovor();
                }
                if (zam.equals("m")) {
                    timeDate = to.getDataMontag();
                }


                // Rows start at 6. Column 1 gets the date text produced by Utils.getDate from the
                // chosen long value.
                plus++;
                sheet.addCell(new Label(1, plus + 5, Utils.getDate(timeDate), times));
                sheet.addCell(new Label(2, plus + 5, to.getAdres() + ", " + to.getFio() + ", " + to.getPhone(), times));
                sheet.addCell(new Label(3, plus + 5, nameParther, times));
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", to.getS()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", to.getP()), times));

                sheet.addCell(new Label(6, plus + 5, String.format("%.2f", to.getSumma()), times));
                sheet.addCell(new Label(7, plus + 5, String.format("%.2f", to.getSalle()), times));
                sheet.addCell(new Label(8, plus + 5, forDiagnos, times));

                // The sums for the totals row are collected in the same pass that writes the
                // cells.
                salle = salle + to.getSalle();
                summa = summa + to.getSumma();

                s = s + to.getS();
                p = p + to.getP();

                to.getItPartner();
            }

            // plus is advanced once more, so the totals sit one blank row below the data. Three
            // objects fill rows 6 to 8, and the totals land in row 10.
            plus++;
            sheet.addCell(new Label(3, plus + 6, context.getString(R.string.itogo), times));
            // The totals carry units in their text, unlike the per-row cells.
            sheet.addCell(new Label(4, plus + 6, String.format("%.2f", s) + " m2", times));
            sheet.addCell(new Label(5, plus + 6, String.format("%.2f", p) + " m", times));
            sheet.addCell(new Label(6, plus + 6, String.format("%.2f", summa) + " " + currency, times));
            sheet.addCell(new Label(7, plus + 6, String.format("%.2f", salle) + " " + currency, times));

            //close the work book to save
            workbook.write();
            workbook.close();
            // The resolver stream is closed only after the workbook has been written and closed,
            // so all of the workbook's output has gone to it first.
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                // The scan request uses the app-folder path on every version, including when the
                // data went to MediaStore.
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));

    }

    /**
     * Exports the history of objects with sales, discount, materials, wages, profit, advances and
     * expenses, optionally only those tied to one employee, and shares it. Here zam is an employee
     * name or null, unlike the letter codes of the other overload. The list passed in is sorted in
     * place, so the caller sees the new order.
     */
    public static void object(Context context, String period,
                              TodoCompany todoCompany, List<TodoObgect> list, String currency, String zam) {
        // A fixed heading used in both the file name and the sheet name.
        String period_zam = context.getString(R.string.history);
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";

        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }
        // Unlike the other object export, this one uses the company name as given.
        String csvFile = todoCompany.getName() + " " + period + " " + period_zam + ".xls";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        Uri internalUri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile);
        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            WritableWorkbook workbook = null;
            OutputStream stream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWXLS");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);

            // The sheet name joins the raw period and the history heading.
            WritableSheet sheet = workbook.createSheet(period + " " + period_zam, 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 18);
            sheet.setColumnView(4, 10);
            sheet.setColumnView(5, 10);
            sheet.setColumnView(6, 15);
            sheet.setColumnView(7, 15);
            sheet.setColumnView(8, 15);
            sheet.setColumnView(9, 15);
            sheet.setColumnView(10, 15);
            sheet.setColumnView(11, 30);
            sheet.setColumnView(12, 30);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);
            if (period.equals(context.getString(R.string.months)))
                period = context.getString(R.string.vse_vremy);
            sheet.addCell(new Label(5, 1, period, times_maya));
            sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
            sheet.addCell(new Label(1, 2, period_zam));

            sheet.addCell(new Label(1, 4, context.getString(R.string.data), times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.adres) + "," + context.getString(R.string.name) + "," + context.getString(R.string.phone), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.partner), times));
            sheet.addCell(new Label(4, 4, "S, m2", times));
            sheet.addCell(new Label(5, 4, "P, m", times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.summa) + ", " + currency, times));
            sheet.addCell(new Label(7, 4, context.getString(R.string.salle) + ", " + currency, times));
            sheet.addCell(new Label(8, 4, context.getString(R.string.material) + ", " + currency, times));
            sheet.addCell(new Label(9, 4, context.getString(R.string.zp) + ", " + currency, times));
            sheet.addCell(new Label(10, 4, context.getString(R.string.pribil) + ", " + currency, times));
            sheet.addCell(new Label(11, 4, context.getString(R.string.tehnolog) + "," + context.getString(R.string.montagnik), times));
            // The headers for the advance and expense columns are always written, but expense
            // values appear only in the unfiltered report.
            sheet.addCell(new Label(12, 4, context.getString(R.string.avans), times));
            sheet.addCell(new Label(13, 4, context.getString(R.string.rashod), times));

            // Sorts by a date string: the installation date, or the first entry of the object's
            // date list when the installation date is 0. The comparison is lexical on
            // Utils.getFullDate text, so it follows time order only as far as that text format
            // does.
            Collections.sort(list, (o1, o2) -> {
                String key1 = Utils.getFullDate(o1.getDataMontag());
                String key2 = Utils.getFullDate(o2.getDataMontag());

                // When the installation date is 0 and the date list is null or empty, the key
                // stays the text produced for 0.
                if (o1.getDataMontag() == 0 && o1.getListData() != null && o1.getListData().size() > 0)
                    key1 = Utils.getFullDate(o1.getListData().get(0).getData());
                if (o2.getDataMontag() == 0 && o2.getListData() != null && o2.getListData().size() > 0)
                    key2 = Utils.getFullDate(o2.getListData().get(0).getData());

                return String.valueOf(key1).compareTo(key2);
            });


            double s = 0;
            double p = 0;
            double salle = 0;
            double summa = 0;
            double summaMat = 0;
            double summaZP = 0;
            double pribil = 0;
            int plus = 0;
            // Objects that fail the access check below are skipped and get no row and no number.
            for (TodoObgect to : list) {
                long timeDate;
                String forDiagnos = "";
                boolean otvetsv = false;
                //проверка возможности доступа
                if (zam != null) {
                    // otvetsv becomes true when any installer in the object's list has exactly the
                    // name zam. When zam is null every object passes.
                    if (to.getListMontag() != null && to.getListMontag().size() > 0) {
                        for (TodoUser tu : to.getListMontag()) {
                            if (tu.getName().equals(zam)) {
                                otvetsv = true;
                                break;
                            }
                        }
                    }
                } else otvetsv = true;

                // An object is kept when zam matches the measurer, the single installer, or an
                // installer in the list. The matching branch is empty, and only the else branch
                // skips.
                if ((to.getNameZamershik() != null && to.getNameZamershik().equals(zam)) || (to.getNameMontagnik() != null && to.getNameMontagnik().equals(zam)) || otvetsv) {
                    //ничего
                } else continue;

                // Date precedence: the first entry of the date list, then a non-zero installation
                // date, then the history date.
                timeDate = to.getDataHistory();
                if (to.getDataMontag() != 0)
                    timeDate = to.getDataMontag();

                if (to.getListData() != null && to.getListData().size() > 0)
                    timeDate = to.getListData().get(0).getData();

                // Names column: the measurer plus the single installer, or, when that is null,
                // every installer in the list, each after a comma.
                forDiagnos = to.getNameZamershik();
                if (to.getNameMontagnik() != null)
                    forDiagnos = forDiagnos + ", " + to.getNameMontagnik();
                else if (to.getListMontag() != null && to.getListMontag().size() > 0) {
                    for (TodoUser tu : to.getListMontag()) {
                        forDiagnos = forDiagnos + ", " + tu.getName();
                    }
                }

                String nameParther = " ";
                if (to.getNamePartner() != null) nameParther = to.getNamePartner();

                double oplata = 0;
                double rashod = 0;
                // Payments typed "oplata" add to the advance; every other type adds to expenses
                // for this object.
                if (to.getListOplata() != null && to.getListOplata().size() > 0) {
                    for (TodoOplata toz : to.getListOplata()) {
                        if (toz.getTip().equals("oplata"))
                            oplata = oplata + toz.getSumma();
                        else
                            rashod = rashod + toz.getSumma();
                    }
                }

                // Numbering ignores skipped objects, so the rows stay contiguous from row 6.
                plus++;
                sheet.addCell(new Label(1, plus + 5, Utils.getDate(timeDate), times));
                sheet.addCell(new Label(2, plus + 5, to.getAdres() + ", " + to.getFio() + ", " + to.getPhone(), times));
                sheet.addCell(new Label(3, plus + 5, nameParther, times));
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", to.getS()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", to.getP()), times));

                sheet.addCell(new Label(6, plus + 5, String.format("%.2f", to.getSumma()), times));
                sheet.addCell(new Label(7, plus + 5, String.format("%.2f", to.getSalle()), times));
                sheet.addCell(new Label(8, plus + 5, String.format("%.2f", to.getSummaMateriaal()), times));
                sheet.addCell(new Label(9, plus + 5, String.format("%.2f", to.getSummaZp()), times));
                // Profit per row is sum minus cost minus discount, so 50000 - 30000 - 2000 prints
                // 18000.00. The same formula feeds the profit total.
                sheet.addCell(new Label(10, plus + 5, String.format("%.2f", to.getSumma() - to.getSummaSebes() - to.getSalle()), times));
                sheet.addCell(new Label(11, plus + 5, forDiagnos, times));
                sheet.addCell(new Label(12, plus + 5, String.format("%.2f", oplata), times));
                // расходы выводятся только в общем отчёте без фильтра по сотруднику
                if (zam == null)
                    sheet.addCell(new Label(13, plus + 5, String.format("%.2f", rashod), times));

                // Totals cover only the rows that passed the filter; advances and expenses get no
                // total line.
                salle = salle + to.getSalle();
                summa = summa + to.getSumma();
                summaMat = summaMat + to.getSummaMateriaal();
                summaZP = summaZP + to.getSummaZp();
                pribil = pribil + to.getSumma() - to.getSummaSebes() - to.getSalle();


                s = s + to.getS();
                p = p + to.getP();

                to.getItPartner();
            }

            // Same layout as the other overload: n kept objects end at row n + 5, and the totals
            // go to row n + 7.
            plus++;
            sheet.addCell(new Label(3, plus + 6, context.getString(R.string.itogo), times));
            sheet.addCell(new Label(4, plus + 6, String.format("%.2f", s) + " m2", times));
            sheet.addCell(new Label(5, plus + 6, String.format("%.2f", p) + " m", times));
            sheet.addCell(new Label(6, plus + 6, String.format("%.2f", summa) + " " + currency, times));
            sheet.addCell(new Label(7, plus + 6, String.format("%.2f", salle) + " " + currency, times));
            sheet.addCell(new Label(8, plus + 6, String.format("%.2f", summaMat) + " " + currency, times));
            sheet.addCell(new Label(9, plus + 6, String.format("%.2f", summaZP) + " " + currency, times));
            sheet.addCell(new Label(10, plus + 6, String.format("%.2f", pribil) + " " + currency, times));

            //close the work book to save
            workbook.write();
            workbook.close();
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        // This export's message text differs from the estimate text used by the other object
        // export.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.jobs_v_pr));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));

    }

    /**
     * Writes a plain workbook with a version line, the company, today's date and, for each
     * ceiling, its number and the text form of its point list. It is saved with an .ec extension
     * in the app folder and shared.
     */
    public static void easy(Context context, TodoCompany todoCompany, ArrayList<TodoCeilings> list) {

        // The current time in milliseconds is used both in the file name and as the sheet name, so
        // each call produces a new file.
        String s = String.valueOf(System.currentTimeMillis());

        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }
        // As in the first object export, the company name is overwritten with a fixed word before
        // use.
        todoCompany.setName("компания");
        String csvFile = todoCompany.getName() + " " + s + ".ec";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            // Always written to the app folder, whatever the Android version.
            WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet(s, 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 18);
            sheet.setColumnView(4, 10);
            sheet.setColumnView(5, 10);
            sheet.setColumnView(6, 15);
            sheet.setColumnView(7, 15);
            sheet.setColumnView(8, 30);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
            // Column 1 of rows 4 to 6 holds the version, the company and today's date.
            sheet.addCell(new Label(1, 4, "Версия 1.0", times));
            sheet.addCell(new Label(1, 5, "Компания " + todoCompany.getName(), times));
            sheet.addCell(new Label(1, 6, "Дата " + Utils.getDate(System.currentTimeMillis()), times));

            // plus numbers the ceilings from 1, and plus_all is the next free row, starting at 7.
            int plus = 1;
            int plus_all = 7;
            for (TodoCeilings tc : list) {
                sheet.addCell(new Label(1, plus_all, "Потолок " + plus, times));
                plus++;
                plus_all++;
                // Each ceiling takes two rows, so two ceilings fill rows 7 to 10. The point cell
                // holds whatever toString of the point list returns.
                sheet.addCell(new Label(1, plus_all, "Point " + tc.getTodoPointList().toString(), times));
                plus_all++;
            }


            //close the work book to save
            workbook.write();
            workbook.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile));
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Exports the nomenclature as a price list, with each item followed by its kit components, and
     * shares it.
     */
    public static void prais(Context context, List<TodoNamenklatura> list) {

        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        // The file is named by the full date from Utils.getFullDate plus a fixed suffix, so two
        // exports with the same date text share one name.
        String csvFile = Utils.getFullDate(System.currentTimeMillis()) + "_nomenklatura.xls";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        Uri internalUri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile);

        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            WritableWorkbook workbook = null;
            OutputStream stream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWXLS");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Прайс", 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 10);
            sheet.setColumnView(4, 18);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            // The title is in row 1. The headers are in row 4, columns 1 to 9, with column 9 for
            // component quantity.
            sheet.addCell(new Label(4, 1, "Прайс", times_maya));
            sheet.addCell(new Label(1, 4, "№", times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.ed_izm), times));
            sheet.addCell(new Label(4, 4, context.getString(R.string.cena), times));
            sheet.addCell(new Label(5, 4, context.getString(R.string.zp_montagnikov), times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.sebestoimosti), times));
            sheet.addCell(new Label(7, 4, context.getString(R.string.diler), times));
            sheet.addCell(new Label(8, 4, context.getString(R.string.opisanie), times));
            sheet.addCell(new Label(9, 4, context.getString(R.string.col), times));

            int plus = 0;
            for (TodoNamenklatura tn : list) {
                plus++;
                // Column 1 holds the item's id, not a running number.
                sheet.addCell(new Label(1, plus + 5, tn.getId() + "", times));
                sheet.addCell(new Label(2, plus + 5, tn.getName(), times));
                sheet.addCell(new Label(3, plus + 5, tn.getEdenica_izmereniy(), times));
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tn.getProdaga()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tn.getZp_montagnik()), times));
                sheet.addCell(new Label(6, plus + 5, String.format("%.2f", tn.getSebestoimost()), times));
                sheet.addCell(new Label(7, plus + 5, String.format("%.2f", tn.getDiler()), times));
                sheet.addCell(new Label(8, plus + 5, tn.getOpisanie(), times));

                // Component rows follow their item directly and advance the same row counter, so
                // the next item moves further down. They leave column 1 empty.
                if (tn.getComplectList() != null && tn.getComplectList().size() != 0) {
                    for (TodoComplect tc : tn.getComplectList()) {
                        plus++;
                        sheet.addCell(new Label(2, plus + 5, tc.getName(), times));
                        sheet.addCell(new Label(3, plus + 5, tc.getEdenica(), times));
                        sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tc.getProdaga()), times));
                        sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tc.getZp()), times));
                        sheet.addCell(new Label(6, plus + 5, String.format("%.2f", tc.getSeb()), times));
                        sheet.addCell(new Label(7, plus + 5, String.format("%.2f", tc.getDil()), times));
                        // The description and quantity cells are omitted when they are null or
                        // zero, instead of printing null or 0.00.
                        if (tc.getOpisanie() != null)
                            sheet.addCell(new Label(8, plus + 5, tc.getOpisanie(), times));
                        if (tc.getCol() != 0)
                            sheet.addCell(new Label(9, plus + 5, String.format("%.2f", tc.getCol()), times));
                    }
                }
            }


            //close the work book to save
            workbook.write();
            workbook.close();
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Serialises colours, catalogs and factures into one JSON object under the key polotno,
     * Base64-encodes it, saves it under a .csv name and shares it.
     */
    public static void praisSD(Context context, List<TodoColor> listColor, List<TodoCatalog> listCatalog, List<TodoFactura> listFactura) {
        String csvFile = "полотно_" + Utils.getFullDate(System.currentTimeMillis()) + ".csv";
        File file = null;
        Writer output = null;
        OutputStream outputStream = null;
        Uri internalUri = null;

        // Files of this kind go to the SD subfolder, not to XLS.
        String path = context.getExternalFilesDir(null) + "/SmartDraw/SD/";
        File dir = new File(path);
        if (!dir.isDirectory()) dir.mkdirs();
        internalUri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + csvFile);

        try {
            JsonArray jsonArray = new JsonArray();
            JsonObject com = new JsonObject();
            // Each colour becomes a type 2 entry with its prices, widths, montage price and cut
            // price. The unit is fixed to m2 and valuta is empty.
            for (TodoColor tf : listColor) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getId_factura());
                jsonObj.addProperty("namecatalog", "");
                //полотно
                jsonObj.addProperty("tip", "2");
                jsonObj.addProperty("note", "");

                jsonObj.addProperty("ed", "m2");

                jsonObj.addProperty("shirina", tf.getShirina());
                jsonObj.addProperty("zp", tf.getZp_montagnik());
                jsonObj.addProperty("cena", tf.getProdaga());
                jsonObj.addProperty("seb", tf.getSebestoimost());
                jsonObj.addProperty("dil", tf.getCenaDiler());

                jsonObj.addProperty("color", tf.getColor());
                jsonObj.addProperty("shirinapol", tf.getShirinaPolotna());
                jsonObj.addProperty("cenamont", tf.getCenaMontaga());
                jsonObj.addProperty("cenaotrez", tf.getCenaOtrez());
                jsonObj.addProperty("valuta", "");
                jsonArray.add(jsonObj);
            }

            // Catalogs become type 1 entries whose price fields are all zero. Their parent id
            // comes from getIdCatalog.
            for (TodoCatalog tf : listCatalog) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getIdCatalog());
                jsonObj.addProperty("namecatalog", "");
                jsonObj.addProperty("tip", "1");
                jsonObj.addProperty("note", "");

                jsonObj.addProperty("ed", "m2");

                jsonObj.addProperty("shirina", 0);
                jsonObj.addProperty("zp", 0);
                jsonObj.addProperty("cena", 0);
                jsonObj.addProperty("seb", 0);
                jsonObj.addProperty("dil", 0);

                jsonObj.addProperty("color", 0);
                jsonObj.addProperty("valuta", "");
                jsonArray.add(jsonObj);
            }

            // Factures also become type 1 entries with zero prices, and their parent comes from
            // getId_catalog.
            for (TodoFactura tf : listFactura) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getId_catalog());
                jsonObj.addProperty("namecatalog", "");
                jsonObj.addProperty("tip", "1");
                jsonObj.addProperty("note", "");

                jsonObj.addProperty("ed", "m2");
                // Integer.parseInt throws on text that is not a whole number. The outer catch then
                // prints the error and nothing is written, though the chooser still opens.
                if (tf.getShirina() != null)
                    jsonObj.addProperty("shirina", Integer.parseInt(tf.getShirina()));
                jsonObj.addProperty("shirina", 0);
                jsonObj.addProperty("zp", 0);
                jsonObj.addProperty("cena", 0);
                jsonObj.addProperty("seb", 0);
                jsonObj.addProperty("dil", 0);

                jsonObj.addProperty("color", 0);
                jsonObj.addProperty("valuta", "");
                jsonArray.add(jsonObj);
            }

            // All three kinds share one array: colours carry tip 2, while catalogs and factures
            // carry tip 1.
            com.add("polotno", jsonArray);

            // Prints the array and the full object to standard output.
            System.out.println("jsonArray   " + jsonArray.toString());
            System.out.println("com    " + com.toString());

            // getBytes uses the platform default charset, UTF-8 on Android. Base64.DEFAULT breaks
            // the output into lines of 76 characters and ends it with a newline.
            String finalText = com.toString();
            byte[] textInBytes = finalText.getBytes();
            String endText = new String(Base64.encode(textInBytes, Base64.DEFAULT));

            file = new File(dir, csvFile);
            // On Android 10 and later the text goes to a new MediaStore entry in
            // Documents/SMARTDRAWSD with MIME type text/csv. Earlier versions write the app-folder
            // file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWSD");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                outputStream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                // A write failure here is printed on its own and does not reach the outer catch,
                // so the scan and share steps still run.
                try {
                    outputStream.write(endText.getBytes());
                    outputStream.close();
                } catch (IOException e) {
                    System.out.println("File write failed: " + e.toString());
                }
            } else {
                // The pre-Android-10 path writes the same Base64 text through a buffered
                // FileWriter.
                output = new BufferedWriter(new FileWriter(file));
                output.write(endText);
                output.close();
            }

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Serialises nomenclature items with their kits, together with the sections, under the key
     * nomenklatura as Base64 JSON. It then saves and shares the result the same way as the canvas
     * export.
     */
    public static void nomenklSD(Context context, List<TodoNamenklatura> listNamenklatura, List<TodoRazdel> listRazdel) {
        String csvFile = "номенклатура_" + Utils.getFullDate(System.currentTimeMillis()) + ".csv";
        File file = null;
        Writer output = null;
        OutputStream outputStream = null;
        Uri internalUri = null;

        String path = context.getExternalFilesDir(null) + "/SmartDraw/SD/";
        File dir = new File(path);
        if (!dir.isDirectory()) dir.mkdirs();
        internalUri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + csvFile);

        try {
            JsonArray jsonArray = new JsonArray();
            JsonObject com = new JsonObject();
            // Items become type 2 entries carrying their own unit, description, prices, kind,
            // multiplicity and category.
            for (TodoNamenklatura tf : listNamenklatura) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getId_razdel());
                jsonObj.addProperty("namecatalog", "");
                //номенклатура
                jsonObj.addProperty("tip", "2");
                jsonObj.addProperty("vid", tf.getVid_namenklaturi());
                jsonObj.addProperty("note", tf.getOpisanie());

                jsonObj.addProperty("ed", tf.getEdenica_izmereniy());
                jsonObj.addProperty("valuta", "");

                jsonObj.addProperty("zp", tf.getZp_montagnik());
                jsonObj.addProperty("cena", tf.getProdaga());
                jsonObj.addProperty("seb", tf.getSebestoimost());
                jsonObj.addProperty("dil", tf.getDiler());

                jsonObj.addProperty("color", tf.getColor());
                jsonObj.addProperty("kratno", tf.getKratno());
                jsonObj.addProperty("kategoriy", tf.getCategoriy());

                // Kit components go into a nested complect array, each with its parent id,
                // quantity, prices and description. Items without components get no complect key.
                if (tf.getComplectList() != null && tf.getComplectList().size() > 0) {
                    JsonArray jsonArrayStoron = new JsonArray();
                    for (TodoComplect c : tf.getComplectList()) {
                        JsonObject jObj = new JsonObject();
                        jObj.addProperty("name", c.getName());
                        jObj.addProperty("id", c.getId());
                        jObj.addProperty("idRazdel", c.getIdRoditel());
                        jObj.addProperty("col", c.getCol());
                        jObj.addProperty("cena", c.getProdaga());
                        jObj.addProperty("zp", c.getZp());
                        jObj.addProperty("seb", c.getSeb());
                        jObj.addProperty("dil", c.getDil());
                        jObj.addProperty("opis", c.getOpisanie());
                        jsonArrayStoron.add(jObj);
                    }
                    jsonObj.add("complect", jsonArrayStoron);
                }

                jsonArray.add(jsonObj);
            }

            // Sections become type 1 entries with zero prices and an empty unit, parented by
            // getId_roditel.
            for (TodoRazdel tf : listRazdel) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getId_roditel());
                jsonObj.addProperty("namecatalog", "");
                jsonObj.addProperty("tip", "1");
                jsonObj.addProperty("note", "");
                jsonObj.addProperty("ed", "");
                jsonObj.addProperty("zp", 0);
                jsonObj.addProperty("cena", 0);
                jsonObj.addProperty("seb", 0);
                jsonObj.addProperty("dil", 0);
                jsonObj.addProperty("color", 0);
                jsonObj.addProperty("valuta", "");

                jsonArray.add(jsonObj);
            }

            // Items and sections share one array under nomenklatura.
            com.add("nomenklatura", jsonArray);

            System.out.println("jsonArray   " + jsonArray.toString());
            System.out.println("com    " + com.toString());

            String finalText = com.toString();
            byte[] textInBytes = finalText.getBytes();
            // Same Base64 encoding as the canvas export, with line breaks included.
            String endText = new String(Base64.encode(textInBytes, Base64.DEFAULT));

            file = new File(dir, csvFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWSD");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                outputStream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                try {
                    outputStream.write(endText.getBytes());
                    outputStream.close();
                } catch (IOException e) {
                    System.out.println("File write failed: " + e.toString());
                }
            } else {
                output = new BufferedWriter(new FileWriter(file));
                output.write(endText);
                output.close();
            }

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Packs one object, the nomenclature placed on it and its ceilings with their drawing geometry
     * into a JSON document. The document is Base64-encoded, prefixed with a version digit, saved
     * and shared.
     */
    public static void objectSD(Context context, TodoObgect todoObgect, List<TodoNamenklatura> listNamenklatura, List<TodoCeilings> listCeilings) {
        // No extension is added here. The file written below API 29 has none, while the MediaStore
        // entry gets ".sd" appended. Slashes in the address become "_".
        String csvFile = (todoObgect.getAdres() + "_" + Utils.getFullDate(System.currentTimeMillis())).replace("/", "_");
        File file = null;
        Writer output = null;
        OutputStream outputStream = null;
        Uri internalUri = null;

        String path = context.getExternalFilesDir(null) + "/SmartDraw/SD/";
        File dir = new File(path);
        if (!dir.isDirectory()) dir.mkdirs();
        // File URI for the pre-Android-10 path; the MediaStore branch replaces it.
        internalUri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + csvFile);

        try {
            JsonArray jsonArray = new JsonArray();
            JsonArray jsonArrayCeiling = new JsonArray();
            JsonObject com = new JsonObject();
            // Besides the price fields, each item carries its quantity, the ceiling and object it
            // belongs to and, when it has points, the coordinates of its first point.
            for (TodoNamenklatura tf : listNamenklatura) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("name", tf.getName());
                jsonObj.addProperty("idRazdel", tf.getId_razdel());
                jsonObj.addProperty("namecatalog", "");
                //номенклатура
                jsonObj.addProperty("tip", "2");
                jsonObj.addProperty("vid", tf.getVid_namenklaturi());
                jsonObj.addProperty("note", tf.getOpisanie());

                jsonObj.addProperty("ed", tf.getEdenica_izmereniy());
                jsonObj.addProperty("valuta", "");

                jsonObj.addProperty("zp", tf.getZp_montagnik());
                jsonObj.addProperty("cena", tf.getProdaga());
                jsonObj.addProperty("seb", tf.getSebestoimost());
                jsonObj.addProperty("dil", tf.getDiler());

                jsonObj.addProperty("color", tf.getColor());
                jsonObj.addProperty("kratno", tf.getKratno());
                jsonObj.addProperty("kategoriy", tf.getCategoriy());
                jsonObj.addProperty("col", tf.getColishestvo());

                jsonObj.addProperty("ceilid", tf.getCeilId());
                jsonObj.addProperty("obid", tf.getObId());
                if (tf.getPointList() != null && tf.getPointList().size() > 0) {
                    jsonObj.addProperty("x", tf.getPointList().get(0).getX());
                    jsonObj.addProperty("y", tf.getPointList().get(0).getY());
                }
                jsonArray.add(jsonObj);
            }

            // Each ceiling records its ids, area, perimeter, notes, status flags, room, baget and
            // lintus values, type, and the client's address, name and phone.
            for (TodoCeilings tf : listCeilings) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("id", tf.getId());
                jsonObj.addProperty("obid", tf.getObId());
                jsonObj.addProperty("iduser", tf.getIdUser());
                jsonObj.addProperty("idcomp", tf.getIdCompany());

                jsonObj.addProperty("s", tf.getS());
                jsonObj.addProperty("p", tf.getP());
                jsonObj.addProperty("note", tf.getPrimeshanie());
                jsonObj.addProperty("notem", tf.getPrimeshanieMont());

                // Installer and cutter ids and names are always written as empty strings.
                jsonObj.addProperty("idMont", "");
                jsonObj.addProperty("nameMont", "");
                jsonObj.addProperty("idRaskr", "");
                jsonObj.addProperty("nameRaskr", "");

                jsonObj.addProperty("color", 0);
                jsonObj.addProperty("valuta", "");
                // The flags from isSherteg, isOtpravlen and isUstanovlen are stored under ok,
                // rabote and ustanovlen.
                jsonObj.addProperty("ok", tf.isSherteg());
                jsonObj.addProperty("rabote", tf.isOtpravlen());
                jsonObj.addProperty("ustanovlen", tf.isUstanovlen());

                jsonObj.addProperty("room", tf.getPomeshenie());
                jsonObj.addProperty("baget", tf.getBaget());
                jsonObj.addProperty("lintus", tf.getZaglushka());

                jsonObj.addProperty("tip", tf.getTip());

                jsonObj.addProperty("adres", tf.getAdres());
                jsonObj.addProperty("fio", tf.getFio());
                jsonObj.addProperty("phone", tf.getPhone());

                // The geometry arrays storona, diagonal and virez are added only when isSherteg is
                // true. Other ceilings carry just the summary fields.
                if (tf.isSherteg()) {
                    JsonArray jsonStorona = new JsonArray();
                    JsonArray jsonDiogonal = new JsonArray();
                    JsonArray jsonVirez = new JsonArray();
                    JsonArray jsonNish = new JsonArray();
                    // Point numbers are written one lower than in the model, so point 1 becomes
                    // nom 0.
                    for (TodoPoint st : tf.getTodoPointList()) {
                        JsonObject jObj = new JsonObject();
                        jObj.addProperty("nom", st.getNomer() - 1);
                        jObj.addProperty("x", st.getX());
                        jObj.addProperty("y", st.getY());
                        jObj.addProperty("raz", st.getRazmer());
                        jObj.addProperty("razd", st.getRazmerDuga());
                        jObj.addProperty("razd", st.getRazmerDuga());
                        jObj.addProperty("ugol", st.getUgol());

                        jObj.addProperty("pl", st.getPloshad());
                        jObj.addProperty("plPer", st.getPlusPerimetr());
                        jObj.addProperty("vnutr", st.isVnutr());
                        jObj.addProperty("color", st.getColor());
                        jObj.addProperty("note", st.getPrimeshanie());
                        jObj.addProperty("radius", st.getRadius());
                        jObj.addProperty("name", st.getNameLines());
                        jObj.addProperty("ugSt", st.getName());
                        jObj.addProperty("ugFi", st.getName());

                        jObj.addProperty("h", st.getH());
                        jsonStorona.add(jObj);
                    }

                    for (TodoDiagonal st : tf.getTodoDiagonalList()) {
                        JsonObject jObj = new JsonObject();
                        jObj.addProperty("name", st.getName());
                        jObj.addProperty("raz", st.getRazmer());
                        // Diagonal ends are shifted down by one in the same way, so a diagonal
                        // from point 1 to point 3 is written as one 0 and twu 2.
                        jObj.addProperty("one", st.getOne() - 1);
                        jObj.addProperty("twu", st.getTwu() - 1);
                        jObj.addProperty("virez", "");
                        jsonDiogonal.add(jObj);
                    }

                    // Each cut-out becomes an object with its corner index, area, perimeter, three
                    // size values, and its own nested sides and diagonals.
                    for (TodoVirez to : tf.getTodoListVirez()) {
                        JsonObject jObj = new JsonObject();
                        JsonArray jsonStoronaVirez = new JsonArray();
                        JsonArray jsonDiogonalVirez = new JsonArray();
                        // The corner index is shifted down by one like the point numbers.
                        jObj.addProperty("ot", to.getUgol() - 1);
                        jObj.addProperty("s", to.getS());
                        jObj.addProperty("p", to.getP());
                        jObj.addProperty("a", to.getaS());
                        jObj.addProperty("b", to.getcS());
                        jObj.addProperty("b1", to.getbS2());
                        jObj.addProperty("virez", "");

                        // Cut-out points use the same fields and the same one-lower numbering as
                        // the ceiling's own points.
                        for (TodoPoint st : to.getListPointVirez()) {
                            JsonObject jObjji = new JsonObject();
                            jObjji.addProperty("nom", st.getNomer() - 1);
                            jObjji.addProperty("x", st.getX());
                            jObjji.addProperty("y", st.getY());
                            jObjji.addProperty("raz", st.getRazmer());
                            jObjji.addProperty("razd", st.getRazmerDuga());
                            jObjji.addProperty("razd", st.getRazmerDuga());
                            jObjji.addProperty("ugol", st.getUgol());

                            jObjji.addProperty("pl", st.getPloshad());
                            jObjji.addProperty("plPer", st.getPlusPerimetr());
                            jObjji.addProperty("vnutr", st.isVnutr());
                            jObjji.addProperty("color", st.getColor());
                            jObjji.addProperty("note", st.getPrimeshanie());
                            jObjji.addProperty("radius", st.getRadius());
                            jObjji.addProperty("name", st.getNameLines());
                            jObjji.addProperty("ugSt", st.getName());
                            jObjji.addProperty("ugFi", st.getName());

                            jObjji.addProperty("h", st.getH());
                            jsonStoronaVirez.add(jObjji);
                        }

                        for (TodoDiagonal st : to.getListDiagonalVirez()) {
                            JsonObject jObjagon = new JsonObject();
                            jObjagon.addProperty("name", st.getName());
                            jObjagon.addProperty("raz", st.getRazmer());
                            jObjagon.addProperty("one", st.getOne() - 1);
                            jObjagon.addProperty("twu", st.getTwu() - 1);
                            jObjagon.addProperty("virez", "");
                            jsonDiogonalVirez.add(jObjagon);
                        }
                        // The nested storoni and diagonal arrays keep each cut-out's geometry
                        // separate from the ceiling's own arrays.
                        jObj.add("storoni", jsonStoronaVirez);
                        jObj.add("diagonal", jsonDiogonalVirez);
                        jsonNish.add(jObj);
                    }
                    jsonObj.add("storona", jsonStorona);
                    jsonObj.add("diagonal", jsonDiogonal);
                    jsonObj.add("virez", jsonNish);
                }


                jsonArrayCeiling.add(jsonObj);
            }

            // The top level holds both arrays plus the object's own fields.
            com.add("nomenklatura", jsonArray);
            com.add("ceilings", jsonArrayCeiling);

            com.addProperty("id", todoObgect.getId());
            com.addProperty("idComp", todoObgect.getIdComp());
            com.addProperty("fio", todoObgect.getFio());
            com.addProperty("adres", todoObgect.getAdres());
            com.addProperty("phone", todoObgect.getPhone());
            com.addProperty("note", todoObgect.getPrimeshanie());

            // Dates are written as the string form of their long values, not as numbers.
            com.addProperty("dataa", String.valueOf(todoObgect.getData()));
            com.addProperty("dataDog", String.valueOf(todoObgect.getDataDogovor()));
            com.addProperty("dataZam", String.valueOf(todoObgect.getDataZamer()));
            com.addProperty("dataMont", String.valueOf(todoObgect.getDataMontag()));
            com.addProperty("dataHist", String.valueOf(todoObgect.getDataHistory()));

            com.addProperty("idTeh", todoObgect.getIdZamershik());
            com.addProperty("nameTeh", todoObgect.getNameZamershik());
            // Status is always written as zamer, whatever the object's state.
            com.addProperty("status", "zamer");

            com.addProperty("p", todoObgect.getP());
            com.addProperty("s", todoObgect.getS());
            com.addProperty("salle", todoObgect.getSalle());

            com.addProperty("color", todoObgect.getColor());

            com.addProperty("dog", todoObgect.getDogovor());


            System.out.println("jsonArray   " + jsonArray.toString());
            System.out.println("com    " + com.toString());

            String finalText = com.toString();

            byte[] textInBytes = finalText.getBytes();
            String endText = new String(Base64.encode(textInBytes, Base64.DEFAULT));

            // A leading 1 is placed before the Base64 text, so a reader must strip the first
            // character before decoding.
            String v = "1";
            endText = v + endText;

            file = new File(dir, csvFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                // On the MediaStore path the name gains .sd and the MIME type is the generic
                // binary one.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile + ".sd");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWSD");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                outputStream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                try {
                    outputStream.write(endText.getBytes());
                    outputStream.close();
                } catch (IOException e) {
                    System.out.println("File write failed: " + e.toString());
                }
            } else {
                output = new BufferedWriter(new FileWriter(file));
                output.write(endText);
                output.close();
            }

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The message text names the object's address.
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "ОБЪЕКТ " + todoObgect.getAdres() + " ИЗ SMARTDRAW!");

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Exports canvas colours as a price sheet with width, selling price, wage, cost, dealer price
     * and separate montage price, and shares it.
     */
    public static void praisPolotno(Context context, List<TodoColor> list) {

        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        // The file name is fixed, so on the app-folder path each export replaces the previous
        // file.
        String csvFile = "полотно.xls";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        Uri internalUri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + csvFile);

        try {
            File file = new File(directory, csvFile);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            WritableWorkbook workbook = null;
            OutputStream stream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWXLS");
                internalUri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(internalUri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Полотна", 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 10);
            sheet.setColumnView(4, 18);
            sheet.setColumnView(5, 18);
            sheet.setColumnView(6, 18);
            sheet.setColumnView(7, 18);
            sheet.setColumnView(8, 18);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            // The title is in row 1 and the eight headers in row 4, columns 1 to 8.
            sheet.addCell(new Label(4, 1, "Полотна", times_maya));
            sheet.addCell(new Label(1, 4, "Цвет", times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.shirina), times));
            sheet.addCell(new Label(4, 4, context.getString(R.string.cena), times));
            sheet.addCell(new Label(5, 4, context.getString(R.string.zp_montagnikov), times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.sebestoimosti), times));
            sheet.addCell(new Label(7, 4, context.getString(R.string.diler), times));
            sheet.addCell(new Label(8, 4, context.getString(R.string.montag_otdelno), times));

            int plus = 0;
            for (TodoColor tn : list) {
                plus++;
                // Column 1 holds the colour value converted to text.
                sheet.addCell(new Label(1, plus + 5, tn.getColor() + "", times));
                sheet.addCell(new Label(2, plus + 5, tn.getName(), times));
                // The width is written as plain text, without two-decimal formatting.
                sheet.addCell(new Label(3, plus + 5, String.valueOf(tn.getShirina()), times));
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tn.getProdaga()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tn.getZp_montagnik()), times));
                sheet.addCell(new Label(6, plus + 5, String.format("%.2f", tn.getSebestoimost()), times));
                sheet.addCell(new Label(7, plus + 5, String.format("%.2f", tn.getCenaDiler()), times));
                sheet.addCell(new Label(8, plus + 5, String.format("%.2f", tn.getCenaMontaga()), times));
            }


            //close the work book to save
            workbook.write();
            workbook.close();
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));

        intent.putExtra(Intent.EXTRA_STREAM, internalUri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    public static void praisBlank(NomenklaturaActivity context) {
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }

        WritableWorkbook workbook = null;
        try {
            // A fixed name, so each call overwrites the previous template.
            File file = new File(directory, "бланкноменклатура.xls");
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Прайс", 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 10);
            sheet.setColumnView(4, 18);
            sheet.setColumnView(5, 18);
            sheet.setColumnView(6, 18);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            // Six headers in row 4, columns 1 to 6; no data rows follow.
            sheet.addCell(new Label(4, 1, "Прайс", times_maya));
            sheet.addCell(new Label(1, 4, "№", times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.ed_izm), times));
            sheet.addCell(new Label(4, 4, context.getString(R.string.prodaga), times));
            sheet.addCell(new Label(5, 4, context.getString(R.string.zp), times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.sebestoimostii), times));

            //close the work book to save
            workbook.write();
            workbook.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.blank_xls));

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + directory.getAbsolutePath() + "/бланкноменклатура.xls"));
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Same as praisBlank but for canvases, with an extra dealer price header in column 7 and its
     * own fixed file name.
     */
    public static void praisBlankPolotno(Context context) {
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }


        WritableWorkbook workbook = null;
        try {
            File file = new File(directory, "прайсбланкполотно.xls");
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Полотна", 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 8);
            sheet.setColumnView(2, 45);
            sheet.setColumnView(3, 10);
            sheet.setColumnView(4, 18);
            sheet.setColumnView(5, 18);
            sheet.setColumnView(6, 18);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            sheet.addCell(new Label(4, 1, "Полотна", times_maya));
            sheet.addCell(new Label(1, 4, "Цвет", times));
            sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
            sheet.addCell(new Label(3, 4, context.getString(R.string.shirina), times));
            sheet.addCell(new Label(4, 4, context.getString(R.string.prodaga), times));
            sheet.addCell(new Label(5, 4, context.getString(R.string.zp), times));
            sheet.addCell(new Label(6, 4, context.getString(R.string.sebestoimostii), times));
            sheet.addCell(new Label(7, 4, context.getString(R.string.cena_diler), times));

            //close the work book to save
            workbook.write();
            workbook.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.blank_xls));

        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + directory.getAbsolutePath() + "/прайсбланкполотно.xls"));
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Exports one ceiling's cutting plan: address and room, corner count, material, the X and Y of
     * each corner, and the given image placed beside the table. It then shares the workbook.
     */
    public static void raskroy(Context context, ArrayList<TodoP> list, TodoCeilings todoCeilings, File filename) {
        // The name is address-room.xls, with slashes replaced by underscores so the address cannot
        // add folder levels.
        String csvFile = (todoCeilings.getAdres() + "-" + todoCeilings.getPomeshenie() + ".xls").replace("/", "_");
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        File dir = new File(internalFilePath);
        // The file URI is built before the folder is created, since only the path text is needed.
        Uri uri = Uri.parse("file://" + dir.getAbsolutePath() + "/" + csvFile);
        if (!dir.isDirectory()) dir.mkdirs();

        WritableWorkbook workbook = null;
        try {
            File file = new File(dir, csvFile);
            OutputStream stream = null;
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, csvFile);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                // Unlike the other exports, the MediaStore entry goes to Downloads.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(uri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet("Раскрой", 0);
            sheet.setColumnView(0, 4);
            sheet.setColumnView(1, 15);
            sheet.setColumnView(2, 15);
            sheet.setColumnView(3, 10);
            sheet.setColumnView(4, 10);
            sheet.setColumnView(6, 10);

            WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat times = new WritableCellFormat(times10pt);
            WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
            WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
            times.setBorder(Border.ALL, BorderLineStyle.THIN);
            timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            times_maya.setAlignment(Alignment.RIGHT);

            sheet.addCell(new Label(4, 1, todoCeilings.getAdres() + "-" + todoCeilings.getPomeshenie(), times_maya));
            // The corner count is the number of entries in list.
            sheet.addCell(new Label(4, 2, context.getString(R.string.uglov) + " - " + list.size(), times_maya));
            // The ceiling must have a colour, whose name is shown as the material.
            sheet.addCell(new Label(4, 3, context.getString(R.string.material) + " - " + todoCeilings.getTodoColor().getName(), times_maya));

            sheet.addCell(new Label(2, 4, context.getString(R.string.ugol), times));
            sheet.addCell(new Label(3, 4, "X", times));
            sheet.addCell(new Label(4, 4, "Y", times));

            // The image is anchored at column 6, row 4, and spans 7 columns and 19 rows.
            sheet.addImage(new WritableImage(6, 4, 7, 19, filename));
            int plus = 0;
            // One row per corner from row 6: name, then X and Y with two decimals.
            for (TodoP tn : list) {
                plus++;
                sheet.addCell(new Label(2, plus + 5, tn.getName(), times));
                sheet.addCell(new Label(3, plus + 5, String.format("%.2f", tn.getXx()), times));
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tn.getYy()), times));


            }
            //close the work book to save
            workbook.write();
            workbook.close();
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Stores every input for the estimate export. Nothing is written until WorkbookSettings is
     * called on this instance.
     */
    public void smeta(Context context, TodoObgect todoObgect, TodoCompany todoCompany, String nameUser, ArrayList<TodoCeilings> listCEILINGS, ArrayList<TodoNamenklatura> listDOP, double opl, String edenica, boolean smenaCeil) {
        this.context = context;
        this.todoObgect = todoObgect;
        this.todoCompany = todoCompany;
        this.nameUser = nameUser;
        this.listCEILINGS = listCEILINGS;
        this.listDOP = listDOP;
        this.opl = opl;
        this.smenaCeil = smenaCeil;
        this.edenica = edenica;
    }

    /**
     * Writes the estimate workbook from the stored fields and shares it. S chooses the sheets:
     * all, cena, seb, mat, mont or ob. smeta must have run first.
     */
    public void WorkbookSettings(String S) {
        File root = Environment.getExternalStorageDirectory();
        WritableWorkbook workbook = null;
        Uri uri;
        String internalFilePath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";

        // The name is the address with double quotes turned into underscores, or empty when the
        // address is null, followed by the time in milliseconds.
        String csvFile = (todoObgect.getAdres() != null ? todoObgect.getAdres().replace("\"", "_") : "") + System.currentTimeMillis() + ".xls";
        // Slashes are replaced afterwards. The replaced name is used for the file, the MediaStore
        // entry and the URI.
        String replace_xls = csvFile.replace("/", "_");
        File directory = new File(internalFilePath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + replace_xls);

        try {
            File file = new File(directory, replace_xls);
            //Create a workbook
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("ru", "RU"));
            OutputStream stream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, replace_xls);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.ms-excel");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWXLS");
                uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), values);
                stream = resolver.openOutputStream(Objects.requireNonNull(uri));
                workbook = Workbook.createWorkbook(stream, wbSettings);
            } else workbook = Workbook.createWorkbook(file, wbSettings);

            // With smenaCeil set, S chooses the sheets. Otherwise only the per-room estimate is
            // built, whatever S holds.
            if (smenaCeil) {
                // "all" builds four sheets in this order, at indexes 0 to 3: estimate, cost,
                // materials, installers' wages.
                if (S.equals("all")) {
                    smetaShet(workbook, 0);
                    sebestShet(workbook, 1);
                    matShet(workbook, 2);
                    montShet(workbook, 3);
                } else {
                    // The other keys build one sheet at index 0. A key that matches none of them
                    // builds no sheet.
                    if (S.equals("cena")) smetaShet(workbook, 0);
                    if (S.equals("seb")) sebestShet(workbook, 0);
                    if (S.equals("mat")) matShet(workbook, 0);
                    if (S.equals("mont")) montShet(workbook, 0);
                    if (S.equals("ob")) smetaCeiling(workbook, 0);
                }
            } else smetaCeiling(workbook, 0);

            //close the work book to save
            workbook.write();
            workbook.close();
            if (stream != null) stream.close();

            for (int i = 0; i < 1; i++) {
                MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
        }


        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Builds the installers' wage sheet. Each ceiling's wage per unit area is multiplied by its
     * area and each extra's wage by its quantity, followed by the grand total.
     */
    private void montShet(WritableWorkbook workbook, int plusSheet) throws WriteException {
        WritableSheet sheet = workbook.createSheet("ЗП МОНТАЖНИКИ", plusSheet);
        sheet.setColumnView(0, 4);
        sheet.setColumnView(1, 4);
        sheet.setColumnView(2, 35);
        sheet.setColumnView(3, 8);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 14);

        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat times = new WritableCellFormat(times10pt);
        WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
        WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
        times.setBorder(Border.ALL, BorderLineStyle.THIN);
        timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        times_maya.setAlignment(Alignment.RIGHT);

        // Same header block as every estimate builder: appendix label, company line, then client
        // address and phone.
        sheet.addCell(new Label(5, 1, "Приложение 1", times_maya));
        sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
        sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));

        sheet.addCell(new Label(1, 4, "№", times));
        sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
        sheet.addCell(new Label(3, 4, context.getString(R.string.col), times));
        sheet.addCell(new Label(4, 4, context.getString(R.string.stoimost), times));
        sheet.addCell(new Label(5, 4, context.getString(R.string.itogoo), times));

        // The section heading is in row 5, and the ceiling rows start on row 6.
        sheet.addCell(new Label(1, 5, context.getString(R.string.ceilings), timesbb));

        int plus = 0;
        double summa = 0;
        for (TodoCeilings tc : listCEILINGS) {
            plus++;
            sheet.addCell(new Label(1, plus + 5, String.valueOf(plus), times));
            // Ceilings without a colour show their material text, get no price cells and add
            // nothing to the total.
            if (tc.getTodoColor() == null) {
                sheet.addCell(new Label(2, plus + 5, tc.getMaterial(), times));
            } else {
                sheet.addCell(new Label(2, plus + 5, tc.getTodoColor().getName(), times));
            }

            // The area subtracts only the first cut-out's area, so an area of 20 with a first
            // cut-out of 2 gives 18.
            double proizvol = 0;

            if (tc.getTodoListVirez() != null && tc.getTodoListVirez().size() > 0) {
                proizvol = tc.getTodoListVirez().get(0).getS();
            }
            double ne_s = tc.getS() - proizvol;

            sheet.addCell(new Label(3, plus + 5, String.format("%.2f", ne_s), times));
            if (tc.getTodoColor() != null) {
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tc.getTodoColor().getZp_montagnik()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tc.getTodoColor().getZp_montagnik() * (ne_s)), times));
                summa = summa + (tc.getTodoColor().getZp_montagnik() * (ne_s));
            }
        }

        // The extras heading takes the row after the last ceiling, and the extras start under it.
        plus++;
        sheet.addCell(new Label(1, plus + 5, context.getString(R.string.uslugi_materiali), timesbb));
        int plus_dop = 0;
        double summaObs = 0;
        for (TodoNamenklatura tc : listDOP) {
            plus_dop++;
            sheet.addCell(new Label(1, plus_dop + plus + 5, String.valueOf(plus_dop), times));
            sheet.addCell(new Label(2, plus_dop + plus + 5, tc.getName(), times));
            sheet.addCell(new Label(3, plus_dop + plus + 5, String.format("%.2f", tc.getColishestvo()), times));
            sheet.addCell(new Label(4, plus_dop + plus + 5, String.format("%.2f", tc.getZp_montagnik()), times));
            sheet.addCell(new Label(5, plus_dop + plus + 5, String.format("%.2f", tc.getZp_montagnik() * tc.getColishestvo()), times));
            summaObs = summaObs + (tc.getZp_montagnik() * tc.getColishestvo());
        }

        // The total sits two rows below the last extra. With 2 ceilings and 3 extras, the ceilings
        // fill rows 6 and 7, the heading is in row 8, the extras fill rows 9 to 11 and the total
        // is in row 13.
        sheet.addCell(new Label(4, plus + plus_dop + 7, context.getString(R.string.zp_montagnikov), timesbb));
        sheet.addCell(new Label(5, plus + plus_dop + 7, String.format("%.2f", summa + summaObs) + edenica, timesbb));

        // Date and signature go three and four rows below the total, rows 16 and 17 in that
        // example.
        sheet.addCell(new Label(5, plus + plus_dop + 10, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", times_maya));
        sheet.addCell(new Label(5, plus + plus_dop + 11, "_____________________ " + nameUser + " ", times_maya));

    }

    /**
     * Same layout as the wage sheet, but each ceiling and extra is priced by cost per unit instead
     * of wage.
     */
    private void matShet(WritableWorkbook workbook, int plusSheet) throws WriteException {
        WritableSheet sheet = workbook.createSheet("МАТЕРИАЛЫ", plusSheet);
        sheet.setColumnView(0, 4);
        sheet.setColumnView(1, 4);
        sheet.setColumnView(2, 35);
        sheet.setColumnView(3, 8);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 14);

        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat times = new WritableCellFormat(times10pt);
        WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
        WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
        times.setBorder(Border.ALL, BorderLineStyle.THIN);
        timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        times_maya.setAlignment(Alignment.RIGHT);

        sheet.addCell(new Label(5, 1, "Приложение 1", times_maya));
        sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
        sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));

        sheet.addCell(new Label(1, 4, "№", times));
        sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
        sheet.addCell(new Label(3, 4, context.getString(R.string.col), times));
        sheet.addCell(new Label(4, 4, context.getString(R.string.stoimost), times));
        sheet.addCell(new Label(5, 4, context.getString(R.string.itogoo), times));


        sheet.addCell(new Label(1, 5, context.getString(R.string.ceilings), timesbb));

        int plus = 0;
        double summa = 0;
        for (TodoCeilings tc : listCEILINGS) {
            plus++;

            sheet.addCell(new Label(1, plus + 5, String.valueOf(plus), times));
            if (tc.getTodoColor() == null) {
                sheet.addCell(new Label(2, plus + 5, tc.getMaterial(), times));
            } else {
                sheet.addCell(new Label(2, plus + 5, tc.getTodoColor().getName(), times));
            }

            double proizvol = 0;

            if (tc.getTodoListVirez() != null && tc.getTodoListVirez().size() > 0) {
                proizvol = tc.getTodoListVirez().get(0).getS();
            }
            double ne_s = tc.getS() - proizvol;

            sheet.addCell(new Label(3, plus + 5, String.format("%.2f", ne_s), times));
            // Cost per unit comes from the colour; ceilings without one print only their name and
            // area.
            if (tc.getTodoColor() != null) {
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tc.getTodoColor().getSebestoimost()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tc.getTodoColor().getSebestoimost() * (ne_s)), times));

                summa = summa + (tc.getTodoColor().getSebestoimost() * (ne_s));
            }
        }

        plus++;
        sheet.addCell(new Label(1, plus + 5, context.getString(R.string.uslugi_materiali), timesbb));
        int plus_dop = 0;
        double summaObs = 0;
        for (TodoNamenklatura tc : listDOP) {
            plus_dop++;
            sheet.addCell(new Label(1, plus_dop + plus + 5, String.valueOf(plus_dop), times));
            sheet.addCell(new Label(2, plus_dop + plus + 5, tc.getName(), times));
            sheet.addCell(new Label(3, plus_dop + plus + 5, String.format("%.2f", tc.getColishestvo()), times));
            sheet.addCell(new Label(4, plus_dop + plus + 5, String.format("%.2f", tc.getSebestoimost()), times));
            sheet.addCell(new Label(5, plus_dop + plus + 5, String.format("%.2f", tc.getSebestoimost() * tc.getColishestvo()), times));
            summaObs = summaObs + (tc.getSebestoimost() * tc.getColishestvo());
        }

        // Total material cost for ceilings and extras, followed by the unit suffix.
        sheet.addCell(new Label(4, plus + plus_dop + 7, context.getString(R.string.material), timesbb));
        sheet.addCell(new Label(5, plus + plus_dop + 7, String.format("%.2f", summa + summaObs) + edenica, timesbb));

        sheet.addCell(new Label(5, plus + plus_dop + 10, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", times_maya));
        sheet.addCell(new Label(5, plus + plus_dop + 11, "_____________________ " + nameUser + " ", times_maya));

    }

    /**
     * Builds the cost sheet. Each row's unit value is cost plus wage, and the footer shows
     * materials, wages, their sum, and the profit left from sales after both and the object's
     * discount.
     */
    private void sebestShet(WritableWorkbook workbook, int plusSheet) throws WriteException {
        WritableSheet sheet = workbook.createSheet("СЕБЕСТОИМОСТЬ", plusSheet);
        sheet.setColumnView(0, 4);
        sheet.setColumnView(1, 4);
        sheet.setColumnView(2, 35);
        sheet.setColumnView(3, 8);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 14);

        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat times = new WritableCellFormat(times10pt);
        WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
        WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
        times.setBorder(Border.ALL, BorderLineStyle.THIN);
        timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        times_maya.setAlignment(Alignment.RIGHT);

        sheet.addCell(new Label(5, 1, "Приложение 1", times_maya));
        sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
        sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));

        sheet.addCell(new Label(1, 4, "№", times));
        sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
        sheet.addCell(new Label(3, 4, context.getString(R.string.col), times));
        sheet.addCell(new Label(4, 4, context.getString(R.string.stoimost), times));
        sheet.addCell(new Label(5, 4, context.getString(R.string.itogoo), times));


        sheet.addCell(new Label(1, 5, context.getString(R.string.ceilings), timesbb));

        int plus = 0;
        double summaProda = 0;
        double summaSeb = 0;
        double summaZP = 0;
        for (TodoCeilings tc : listCEILINGS) {
            plus++;
            sheet.addCell(new Label(1, plus + 5, String.valueOf(plus), times));
            if (tc.getTodoColor() == null) {
                String name_mat = tc.getMaterial();
                sheet.addCell(new Label(2, plus + 5, name_mat, times));
            } else {
                String name_mat = tc.getTodoColor().getName();
                sheet.addCell(new Label(2, plus + 5, name_mat, times));
            }

            double proizvol = 0;

            if (tc.getTodoListVirez() != null && tc.getTodoListVirez().size() > 0) {
                proizvol = tc.getTodoListVirez().get(0).getS();
            }
            double ne_s = tc.getS() - proizvol;

            sheet.addCell(new Label(3, plus + 5, String.format("%.2f", ne_s), times));
            if (tc.getTodoColor() != null) {
                // The unit value combines cost and wage: 200 + 100 prints 300.00, and an area of
                // 10 gives 3000.00.
                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tc.getTodoColor().getSebestoimost() + tc.getTodoColor().getZp_montagnik()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", (tc.getTodoColor().getSebestoimost() + tc.getTodoColor().getZp_montagnik()) * (ne_s)), times));

                double seb = tc.getTodoColor().getSebestoimost();
                double zp = tc.getZp_ustanovka();
                double plo = tc.getS();

                // Sales, cost and wage sums are collected separately for the footer. Sales use the
                // colour's selling price, which the rows do not show.
                summaProda = summaProda + (tc.getTodoColor().getProdaga() * (ne_s));
                summaSeb = summaSeb + (tc.getTodoColor().getSebestoimost() * (ne_s));
                summaZP = summaZP + (tc.getTodoColor().getZp_montagnik() * (ne_s));
            }
        }

        plus++;
        sheet.addCell(new Label(1, plus + 5, context.getString(R.string.uslugi_materiali), timesbb));
        int plus_dop = 0;
        double summaObsProda = 0;
        double summaObsSeb = 0;
        double summaObsZP = 0;
        for (TodoNamenklatura tc : listDOP) {
            plus_dop++;
            sheet.addCell(new Label(1, plus_dop + plus + 5, String.valueOf(plus_dop), times));

            sheet.addCell(new Label(2, plus_dop + plus + 5, tc.getName(), times));
            sheet.addCell(new Label(3, plus_dop + plus + 5, String.format("%.2f", tc.getColishestvo()), times));
            sheet.addCell(new Label(4, plus_dop + plus + 5, String.format("%.2f", tc.getSebestoimost() + tc.getZp_montagnik()), times));
            sheet.addCell(new Label(5, plus_dop + plus + 5, String.format("%.2f", (tc.getSebestoimost() + tc.getZp_montagnik()) * tc.getColishestvo()), times));

            double seb = tc.getSebestoimost();
            double zp = tc.getZp_montagnik();
            double col = tc.getColishestvo();

            // Extras add to the same three sums, using quantity in place of area.
            summaObsProda = summaObsProda + (tc.getProdaga() * tc.getColishestvo());
            summaObsSeb = summaObsSeb + (tc.getSebestoimost() * tc.getColishestvo());
            summaObsZP = summaObsZP + (tc.getZp_montagnik() * tc.getColishestvo());
        }

        // plus becomes the row of the last extra, or of the heading when there are no extras. The
        // footer lines follow at +2 to +5.
        plus = plus + plus_dop + 5;
        sheet.addCell(new Label(4, plus + 2, context.getString(R.string.materiall), timesbb));
        sheet.addCell(new Label(5, plus + 2, String.format("%.2f", summaSeb + summaObsSeb) + edenica, timesbb));

        sheet.addCell(new Label(4, plus + 3, context.getString(R.string.zp), timesbb));
        sheet.addCell(new Label(5, plus + 3, String.format("%.2f", summaZP + summaObsZP) + edenica, timesbb));

        sheet.addCell(new Label(4, plus + 4, context.getString(R.string.sebestoimosti), timesbb));
        // The cost total equals wages plus materials; the trailing + 0 does not change it.
        sheet.addCell(new Label(5, plus + 4, String.format("%.2f", summaZP + summaObsZP + summaSeb + summaObsSeb + 0) + edenica, timesbb));

        sheet.addCell(new Label(4, plus + 5, context.getString(R.string.pribil), timesbb));
        // Profit is sales minus wages minus materials minus the object's discount, so 5000 - 1000
        // - 2000 - 500 prints 1500.00.
        sheet.addCell(new Label(5, plus + 5, String.format("%.2f", summaProda + summaObsProda - (summaZP + summaObsZP) - (summaSeb + summaObsSeb) - todoObgect.getSalle() - 0) + edenica, timesbb));

        sheet.addCell(new Label(5, plus + 7, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", times_maya));
        sheet.addCell(new Label(5, plus + 8, "_____________________ " + nameUser + " ", times_maya));

    }

    /**
     * Builds the customer estimate. Ceilings are priced at selling price less the colour's
     * discount, and extras are merged and sorted by name. The footer shows the total and, when
     * present, the discount, advance and remainder.
     */
    private void smetaShet(WritableWorkbook workbook, int plusSheet) throws WriteException {
        WritableSheet sheet = workbook.createSheet("СМЕТА", plusSheet);
        sheet.setColumnView(0, 4);
        sheet.setColumnView(1, 4);
        sheet.setColumnView(2, 35);
        sheet.setColumnView(3, 8);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 14);

        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat times = new WritableCellFormat(times10pt);
        WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
        WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
        times.setBorder(Border.ALL, BorderLineStyle.THIN);
        timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        times_maya.setAlignment(Alignment.RIGHT);

        sheet.addCell(new Label(5, 1, "Приложение 1", times_maya));
        sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
        sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));

        sheet.addCell(new Label(1, 4, "№", times));
        sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
        sheet.addCell(new Label(3, 4, context.getString(R.string.col), times));
        sheet.addCell(new Label(4, 4, context.getString(R.string.stoimost), times));
        sheet.addCell(new Label(5, 4, context.getString(R.string.itogoo), times));

        sheet.addCell(new Label(1, 5, context.getString(R.string.ceilings), timesbb));

        int plus = 0;
        double summa = 0;
        for (TodoCeilings tc : listCEILINGS) {

            // Ceilings without a colour get price 0 and add nothing to the total.
            double prodaga = tc.getTodoColor() != null ? tc.getTodoColor().getProdaga() : 0;
            String diler = "";
            // A non-zero colour discount lowers the unit price and appends a note with the
            // whole-number percent. A price of 600 with a discount of 10 gives 540, and the note
            // ends in 10%.
            if (tc.getTodoColor() != null && tc.getTodoColor().getSalle() != 0) {
                diler = " " + context.getString(R.string.ushet_salle) + " " + String.valueOf((int) tc.getTodoColor().getSalle()) + "%";
                prodaga = tc.getTodoColor().getProdaga() * (100 - tc.getTodoColor().getSalle()) / 100;
            }

            plus++;
            sheet.addCell(new Label(1, plus + 5, String.valueOf(plus), times));
            if (tc.getTodoColor() == null) {
                sheet.addCell(new Label(2, plus + 5, tc.getMaterial() + diler, times));
            } else {
                sheet.addCell(new Label(2, plus + 5, tc.getTodoColor().getName() + diler, times));
            }

            double proizvol = 0;

            if (tc.getTodoListVirez() != null && tc.getTodoListVirez().size() > 0) {
                proizvol = tc.getTodoListVirez().get(0).getS();
            }
            // Default area: ceiling area minus the first cut-out's area.
            double ne_s = tc.getS() - proizvol;

            if (tc.getTodoColor() != null) {
                // When the colour has a canvas value but no cut value, and the ceiling's sVT is
                // non-zero, sVT replaces the area for both the quantity cell and the sum.
                if (tc.getTodoColor().getPolotno() != null && tc.getTodoColor().getOtrez() == null && tc.getsVT() != 0)
                    ne_s = tc.getsVT();

                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", prodaga), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", prodaga * (ne_s)), times));

                summa = summa + (prodaga * (ne_s));
            }


            // The quantity is written after the override, so it shows the area actually charged.
            sheet.addCell(new Label(3, plus + 5, String.format("%.2f", ne_s), times));
        }

        plus++;

        sheet.addCell(new Label(1, plus + 5, context.getString(R.string.uslugi_materiali), timesbb));
        // Extras are merged before printing: entries equal in name, selling price, cost and wage
        // become one row with their quantities added.
        List<TodoNam> listNam = new ArrayList<>();
        boolean estPovtor = false;
        int plusNumber = 0;
        for (int b = 0; b < listDOP.size(); b++) {
            estPovtor = false;
            for (int cc = 0; cc < listNam.size(); cc++) {
                // Objects.equals lets null names match each other without throwing, and compares
                // the prices with equals.
                if (Objects.equals(listNam.get(cc).getName(), listDOP.get(b).getName())
                        && Objects.equals(listNam.get(cc).getProdaga(), listDOP.get(b).getProdaga())
                        && Objects.equals(listNam.get(cc).getSebestoimost(), listDOP.get(b).getSebestoimost())
                        && Objects.equals(listNam.get(cc).getZp_montagnik(), listDOP.get(b).getZp_montagnik())
                ) {
                    estPovtor = true;
                    // The first matching entry keeps its own unit, multiplicity and discount, and
                    // only its quantity grows. For example, quantities 2 and 3 merge into 5.
                    listNam.get(cc).setColishestvo(listNam.get(cc).getColishestvo() + listDOP.get(b).getColishestvo());
                    break;
                }
            }
            if (!estPovtor) {
                // A new entry copies the fields and gets the next sequence number from plusNumber.
                listNam.add(new TodoNam(listDOP.get(b).getName(),
                        listDOP.get(b).getProdaga(),
                        listDOP.get(b).getSebestoimost(),
                        listDOP.get(b).getZp_montagnik(),
                        listDOP.get(b).getColishestvo(),
                        listDOP.get(b).getEdenica_izmereniy(),
                        plusNumber, listDOP.get(b).getId(),
                        listDOP.get(b).getKratno(),
                        listDOP.get(b).getSalle()));
                plusNumber++;
            }
        }

        try {
            // Sorted alphabetically by name, ignoring case.
            Collections.sort(listNam, new Comparator<TodoNam>() {
                @Override
                public int compare(final TodoNam lhs, TodoNam rhs) {
                    return String.CASE_INSENSITIVE_ORDER.compare(lhs.getName(), rhs.getName());
                }
            });
        } catch (Exception i) {
            // If sorting throws, for example on a null name, the error is ignored and the rows
            // print in whatever order the list then holds.
            System.out.println();
        }

        int plus_dop = 0;
        double summaObs = 0;
        for (TodoNam tc : listNam) {
            // Each merged extra gets the same discount rule as the ceilings, using its own
            // discount value.
            double prodaga = tc.getProdaga();
            String diler = "";
            if (tc.getSalle() != 0) {
                diler = " " + context.getString(R.string.ushet_salle) + " " + String.valueOf((int) tc.getSalle()) + "%";
                prodaga = tc.getProdaga() * (100 - tc.getSalle()) / 100;
            }

            plus_dop++;
            sheet.addCell(new Label(1, plus + plus_dop + 5, String.valueOf(plus_dop), times));
            sheet.addCell(new Label(2, plus + plus_dop + 5, tc.getName() + diler, times));
            sheet.addCell(new Label(3, plus + plus_dop + 5, String.format("%.2f", tc.getColishestvo()), times));
            sheet.addCell(new Label(4, plus + plus_dop + 5, String.format("%.2f", prodaga), times));
            sheet.addCell(new Label(5, plus + plus_dop + 5, String.format("%.2f", tc.getColishestvo() * prodaga), times));

            summaObs = summaObs + (prodaga * tc.getColishestvo());
        }

        // plus now counts the ceiling rows, the heading and every merged extra, so the footer
        // starts two rows below the last extra, at 7 + plus.
        plus = plus + plus_dop;

        sheet.addCell(new Label(4, 7 + plus, context.getString(R.string.itogo), timesbb));
        sheet.addCell(new Label(5, 7 + plus, String.format("%.2f", summa + summaObs) + edenica, timesbb));
        int vivod = 8;
        // Each optional line moves vivod down, so the lines that are present stay contiguous.
        if (todoObgect.getSalle() != 0) {
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.salle), timesbb));
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", todoObgect.getSalle()) + edenica, timesbb));
            vivod++;
        }
        if (opl != 0) {
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.avans), timesbb));
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", opl) + edenica, timesbb));
            vivod++;
        }
        // The remainder is the total minus the advance and the object discount, so 10000 - 3000 -
        // 500 prints 6500.00. It appears only when either of those is non-zero.
        if (todoObgect.getSalle() != 0 || opl != 0) {
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.ostatok), timesbb));
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", summa + summaObs - opl - todoObgect.getSalle()) + edenica, timesbb));
            vivod++;
        }

        // Date and signature go three and four rows after the last footer line.
        sheet.addCell(new Label(5, vivod + 2 + plus, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", times_maya));
        sheet.addCell(new Label(5, vivod + 3 + plus, "_____________________ " + nameUser + " ", times_maya));
    }

    /**
     * Builds the estimate room by room. Each ceiling gets a heading, the ceiling itself as item 1,
     * the extras assigned to it numbered from 2, and a subtotal. A grand total follows, with
     * discount, advance and remainder. Prices are used without any discount here.
     */
    private void smetaCeiling(WritableWorkbook workbook, int plusSheet) throws WriteException {
        WritableSheet sheet = workbook.createSheet("СМЕТА", plusSheet);
        sheet.setColumnView(0, 4);
        sheet.setColumnView(1, 4);
        sheet.setColumnView(2, 35);
        sheet.setColumnView(3, 8);
        sheet.setColumnView(4, 12);
        sheet.setColumnView(5, 14);

        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont times10ptb = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat times = new WritableCellFormat(times10pt);
        WritableCellFormat timesbb = new WritableCellFormat(times10ptb);
        WritableCellFormat times_maya = new WritableCellFormat(times10ptb);
        times.setBorder(Border.ALL, BorderLineStyle.THIN);
        timesbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        times_maya.setAlignment(Alignment.RIGHT);

        // The second header line names this sheet as a per-room calculation instead of the
        // appendix label.
        sheet.addCell(new Label(5, 1, "Расчет по помещениям", times_maya));
        sheet.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), times_maya));
        sheet.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));

        sheet.addCell(new Label(1, 4, "№", times));
        sheet.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), times));
        sheet.addCell(new Label(3, 4, context.getString(R.string.col), times));
        sheet.addCell(new Label(4, 4, context.getString(R.string.stoimost), times));
        sheet.addCell(new Label(5, 4, context.getString(R.string.itogoo), times));

        int plus = 0;
        double summa = 0;
        double summaDop = 0;
        for (TodoCeilings tc : listCEILINGS) {

            plus++;
            String diler = " ";
            if (tc.getPomeshenie() != null)
                diler = " - " + tc.getPomeshenie();
            // The heading carries the room name, or a single-space suffix when there is none. For
            // the first ceiling the heading lands in row 5 and the ceiling row in row 7.
            sheet.addCell(new Label(1, plus + 4, context.getString(R.string.ceiling) + diler, timesbb));
            plus++;
            // The ceiling is always item 1 of its own block.
            sheet.addCell(new Label(1, plus + 5, String.valueOf(1), times));
            if (tc.getTodoColor() == null) {
                sheet.addCell(new Label(2, plus + 5, tc.getMaterial(), times));
            } else {
                sheet.addCell(new Label(2, plus + 5, tc.getTodoColor().getName(), times));
            }

            double proizvol = 0;

            if (tc.getTodoListVirez() != null && tc.getTodoListVirez().size() > 0) {
                proizvol = tc.getTodoListVirez().get(0).getS();
            }
            double ne_s = tc.getS() - proizvol;

            double sumDop = 0;
            // Ceilings without a colour add 0 to the room subtotal and get no price cells.
            if (tc.getTodoColor() != null) {
                if (tc.getTodoColor().getPolotno() != null && tc.getTodoColor().getOtrez() == null && tc.getsVT() != 0)
                    ne_s = tc.getsVT();

                sheet.addCell(new Label(4, plus + 5, String.format("%.2f", tc.getTodoColor().getProdaga()), times));
                sheet.addCell(new Label(5, plus + 5, String.format("%.2f", tc.getTodoColor().getProdaga() * (ne_s)), times));

                sumDop = sumDop + (tc.getTodoColor().getProdaga() * (ne_s));
            }

            sheet.addCell(new Label(3, plus + 5, String.format("%.2f", ne_s), times));

            summa = summa + sumDop;

            plus++;
            sheet.addCell(new Label(1, plus + 5, context.getString(R.string.uslugi_materiali), timesbb));
            plus++;
            // Starting at 1 numbers the first matching extra as 2, after the ceiling.
            int plus_dop = 1;
            double summaObs = 0;
            for (TodoNamenklatura tn : listDOP) {
                // Only extras whose ceiling id equals this ceiling's id are listed. Extras
                // matching no ceiling appear in no block and in no total.
                if (tn.getCeilId().equals(tc.getId())) {
                    plus_dop++;
                    sheet.addCell(new Label(1, plus + plus_dop + 3, String.valueOf(plus_dop), times));
                    sheet.addCell(new Label(2, plus + plus_dop + 3, tn.getName(), times));
                    sheet.addCell(new Label(3, plus + plus_dop + 3, String.format("%.2f", tn.getColishestvo()), times));
                    sheet.addCell(new Label(4, plus + plus_dop + 3, String.format("%.2f", tn.getProdaga()), times));
                    sheet.addCell(new Label(5, plus + plus_dop + 3, String.format("%.2f", tn.getProdaga() * tn.getColishestvo()), times));

                    summaObs = summaObs + (tn.getProdaga() * tn.getColishestvo());

                    // summaDop collects extras across all rooms for the grand total, while
                    // summaObs is reset for each room's subtotal.
                    summaDop = summaDop + (tn.getProdaga() * tn.getColishestvo());
                }
            }

            // The subtotal follows the extras after one blank row. The first room with 2 extras
            // puts them in rows 9 and 10 and its subtotal in row 12.
            plus = plus + plus_dop - 1;
            sheet.addCell(new Label(4, 6 + plus, context.getString(R.string.itogo), timesbb));
            sheet.addCell(new Label(5, 6 + plus, String.format("%.2f", sumDop + summaObs) + edenica, timesbb));

            // Three rows of spacing come before the next room's heading, which then lands in row
            // 14.
            plus = plus + 3;
        }

        // Grand total: each ceiling's price times its area, plus every listed extra. With one room
        // laid out as above, it lands in row 16.
        plus = plus + 1;
        sheet.addCell(new Label(4, 6 + plus, context.getString(R.string.itogo), timesbb));
        sheet.addCell(new Label(5, 6 + plus, String.format("%.2f", summa + summaDop) + edenica, timesbb));
        int vivod = 6;

        // The discount, advance and remainder lines each take the next row by raising plus, while
        // vivod stays 6.
        if (todoObgect.getSalle() != 0) {
            plus = plus + 1;
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.salle), timesbb));
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", todoObgect.getSalle()) + edenica, timesbb));
        }
        if (opl != 0) {
            plus = plus + 1;
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.avans), timesbb));
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", opl) + edenica, timesbb));
        }

        if (todoObgect.getSalle() != 0 || opl != 0) {
            plus = plus + 1;
            sheet.addCell(new Label(4, vivod + plus, context.getString(R.string.ostatok), timesbb));
            // The remainder uses the same formula as the summary estimate: grand total minus
            // advance minus discount.
            sheet.addCell(new Label(5, vivod + plus, String.format("%.2f", summa + summaDop - opl - todoObgect.getSalle()) + edenica, timesbb));
        }

        // Date and signature go three and four rows below the last footer line.
        sheet.addCell(new Label(5, vivod + 2 + plus + 1, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", times_maya));
        sheet.addCell(new Label(5, vivod + 2 + plus + 2, "_____________________ " + nameUser + " ", times_maya));
    }
}
