package ru.ralvaren.ceilings1c.xls;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.TodoP;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanyJson;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoContragent;
import ru.ralvaren.ceilings1c.todo.TodoGson;
import ru.ralvaren.ceilings1c.todo.TodoGsonCeiling;
import ru.ralvaren.ceilings1c.todo.TodoGsonKomplekt;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class OtpravkaXLSnew {
    /**
     * These fields are set only by smeta(...) and read by WorkbookSettings(String) and the private
     * sheet builders; the static exporters never touch them. WorkbookSettings(String) dereferences
     * context before its try block, so calling it on a fresh instance throws a
     * NullPointerException to the caller.
     */
    private Context context;
    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private String nameUser;
    private ArrayList<TodoCeilings> listCEILINGS;
    private ArrayList<TodoNamenklatura> listDOP;
    /**
     * Advance already paid. smetaShet and smetaCeiling print it, and subtract it from the
     * remainder, only when it is non-zero.
     */
    private double opl;
    /**
     * When true, WorkbookSettings(String) ignores its argument and writes only the per-room sheet
     * from smetaCeiling.
     */
    private boolean smenaCeil;
    /**
     * Suffix added to money totals. The estimate sheet builders append it right after the
     * formatted number with no space, while the static exporters put a space before it.
     */
    private String edenica;
    /**
     * Writes a list of orders for one stage. tip "z", "d" or "m" picks both the caption string and
     * which date of each order is printed; any other tip leaves the caption empty and prints
     * getData(). tip is compared before the try block, so a null tip throws to the caller instead
     * of being printed and swallowed.
     */
    public static void object(final Context context, String vid, TodoCompany todoCompany, ArrayList<TodoObgect> listObject, List<TodoObgect> listObjectResult, String tip, String edenica) {
        String adres = "";
        if (tip.equals("z")) {
            adres = context.getString(R.string.zameri);
        }
        if (tip.equals("d")) {
            adres = context.getString(R.string.dogovora);
        }
        if (tip.equals("m")) {
            adres = context.getString(R.string.montag);
        }
        // getExternalFilesDir(null) is app-specific storage. When it returns null, the
        // concatenation yields the relative path "null/SmartDraw/XLS/".
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }
        todoCompany.setName("компания");
        // The file name joins company, vid and caption with spaces. The same arguments give the
        // same name, so a repeated export writes over the earlier file.
        String fileName = todoCompany.getName() + " " + vid + " " + adres + ".xls";
        File directory = new File(workpath);
        // mkdirs creates every missing parent, and its result is not checked. If the directory
        // cannot be created, the failure surfaces as an exception from createWorkbook inside the
        // try.
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            // Numbers below are written as text Labels that String.format has already formatted.
            // Their decimal separator therefore comes from the device's default locale, not from
            // this workbook setting.
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet(vid + " " + adres, 0);
            // jxl column widths are in characters. Column 0 stays narrow and never receives a
            // cell. Column 2 is wide enough for the joined address, name and phone text.
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 18);
            page.setColumnView(4, 10);
            page.setColumnView(5, 10);
            page.setColumnView(6, 15);
            page.setColumnView(7, 15);
            page.setColumnView(8, 30);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            // The period text R.string.months is shown as R.string.vse_vremy. The swap happens
            // after the file and sheet names were built, so those still carry the original vid.
            if (vid.equals(context.getString(R.string.months))) {
                vid = context.getString(R.string.vse_vremy);
            }
            // Row 1 holds the period and row 0 the company name and phone, both in column 5.
            // Through string concatenation, a null phone appears as the text "null".
            page.addCell(new Label(5, 1, vid, right));
            page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

            // Row 2 holds the caption with no format and row 4 the column headers. Row 5 stays
            // empty, and data starts at row 6.
            page.addCell(new Label(1, 2, adres));
            page.addCell(new Label(1, 4, context.getString(R.string.data), bb));
            page.addCell(new Label(2, 4, context.getString(R.string.adres) + "," + context.getString(R.string.name) + "," + context.getString(R.string.phone), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.partner), bb));
            page.addCell(new Label(4, 4, "S, m2", bb));
            page.addCell(new Label(5, 4, "P, m", bb));
            page.addCell(new Label(6, 4, context.getString(R.string.summa) + ", " + edenica, bb));
            page.addCell(new Label(7, 4, context.getString(R.string.salle) + ", " + edenica, bb));
            page.addCell(new Label(8, 4, context.getString(R.string.tehnolog) + "," + context.getString(R.string.montagnik), bb));
            double itoSPartner = 0;
            double itoPPartner = 0;
            double itoSumma = 0;
            double itoSalle = 0;
            // i counts written orders. Order i goes to row i + 6, and the totals go to row i + 7
            // after the loop, leaving one blank row. Example: three orders fill rows 6, 7 and 8,
            // and the totals land on row 10 (3 + 7).
            int i = 0;
            for (TodoObgect obgect : listObjectResult) {
                // getData() is only the fallback. The tip checks below replace it with the stage
                // date, so for "m" the printed date is getDataMontag().
                long data = obgect.getData();
                // Column 8 joins the measurer name and, when set, the installer name. If
                // getNameZamershik() returns null, the text starts with "null" because of string
                // concatenation.
                String zamer = obgect.getNameZamershik();
                if (obgect.getNameMontagnik() != null) {
                    zamer += ", " + obgect.getNameMontagnik();
                }
                // A single space, not an empty string, fills the partner cell when there is no
                // partner name.
                String partner = " ";
                if (obgect.getNamePartner() != null) {
                    partner = obgect.getNamePartner();
                }
                if (tip.equals("z")) {
                    data = obgect.getDataZamer();
                }
                if (tip.equals("d")) {
                    data = obgect.getDataDogovor();
                }
                if (tip.equals("m")) {
                    data = obgect.getDataMontag();
                }
                page.addCell(new Label(1, i + 6, Utils.getDate(data), bb));
                page.addCell(new Label(2, i + 6, obgect.getAdres() + ", " + obgect.getFio() + ", " + obgect.getPhone(), bb));
                page.addCell(new Label(3, i + 6, partner, bb));
                // Each value is stored as text rounded to two decimals, so the sheet holds strings
                // rather than numeric cells. The totals below come from the unrounded doubles, not
                // from these strings.
                page.addCell(new Label(4, i + 6, String.format("%.2f", obgect.getS()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", obgect.getP()), bb));
                page.addCell(new Label(6, i + 6, String.format("%.2f", obgect.getSumma()), bb));
                page.addCell(new Label(7, i + 6, String.format("%.2f", obgect.getSalle()), bb));
                page.addCell(new Label(8, i + 6, zamer, bb));
                // Because the totals add raw doubles, a total can differ in its last digit from
                // the sum of the rounded cells. Example: two values of 1.004 each print as 1.00,
                // but the total prints as 2.01.
                itoSalle = itoSalle + obgect.getSalle();
                itoSumma = itoSumma + obgect.getSumma();
                itoSPartner = itoSPartner + obgect.getS();
                itoPPartner = itoPPartner + obgect.getP();
                obgect.getItPartner();

                i++;
            }

// ИТОГО
            page.addCell(new Label(3, i + 7, context.getString(R.string.itogo), bb));
            page.addCell(new Label(4, i + 7, String.format("%.2f", itoSPartner) + " m2", bb));
            page.addCell(new Label(5, i + 7, String.format("%.2f", itoPPartner) + " m", bb));
            page.addCell(new Label(6, i + 7, String.format("%.2f", itoSumma) + " " + edenica, bb));
            page.addCell(new Label(7, i + 7, String.format("%.2f", itoSalle) + " " + edenica, bb));

            // write() must come before close(), because close() releases the output file. Both are
            // inside the try, so an I/O error here skips the share step.
            workbook.write();
            workbook.close();
            // Scanning runs asynchronously, and its callback only prints the content URI. Nothing
            // waits for it, so the chooser may open before the scan completes.
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The chooser intent itself carries no FLAG_ACTIVITY_NEW_TASK. Android requires that flag
        // when an activity is started from a Context that is not an Activity, so context should be
        // an Activity.
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes a history report with money columns for a list of orders. With nameMontagnik null,
     * every order is written. Otherwise only orders where that name is the measurer, the installer
     * or one of the getListMontag() users are written. Unlike the other overload, this one keeps
     * the caller's company name.
     */
    public static void object(final Context context, String vid, TodoCompany todoCompany, List<TodoObgect> listObgect, String edenica, String nameMontagnik) {
        String adres = context.getString(R.string.history);
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }

        String fileName = todoCompany.getName() + " " + vid + " " + adres + ".xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            // Columns 1 to 13 receive cells, but widths are set only for 0 to 12, so the expense
            // column 13 keeps jxl's default width.
            WritableSheet page = workbook.createSheet(vid + " " + adres, 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 18);
            page.setColumnView(4, 10);
            page.setColumnView(5, 10);
            page.setColumnView(6, 15);
            page.setColumnView(7, 15);
            page.setColumnView(8, 15);
            page.setColumnView(9, 15);
            page.setColumnView(10, 15);
            page.setColumnView(11, 30);
            page.setColumnView(12, 30);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            if (vid.equals(context.getString(R.string.months))) {
                vid = context.getString(R.string.vse_vremy);
            }
            page.addCell(new Label(5, 1, vid, right));
            page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

            page.addCell(new Label(1, 2, adres));
            page.addCell(new Label(1, 4, context.getString(R.string.data), bb));
            page.addCell(new Label(2, 4, context.getString(R.string.adres) + "," + context.getString(R.string.name) + "," + context.getString(R.string.phone), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.partner), bb));
            page.addCell(new Label(4, 4, "S, m2", bb));
            page.addCell(new Label(5, 4, "P, m", bb));
            page.addCell(new Label(6, 4, context.getString(R.string.summa) + ", " + edenica, bb));
            page.addCell(new Label(7, 4, context.getString(R.string.salle) + ", " + edenica, bb));
            page.addCell(new Label(8, 4, context.getString(R.string.material) + ", " + edenica, bb));
            page.addCell(new Label(9, 4, context.getString(R.string.zp) + ", " + edenica, bb));
            page.addCell(new Label(10, 4, context.getString(R.string.pribil) + ", " + edenica, bb));
            page.addCell(new Label(11, 4, context.getString(R.string.tehnolog) + "," + context.getString(R.string.montagnik), bb));
            page.addCell(new Label(12, 4, context.getString(R.string.avans), bb));
            page.addCell(new Label(13, 4, context.getString(R.string.rashod), bb));
            // сортировка по дате
            Collections.sort(listObgect, (obgect, t1) -> {
                String data0 = Utils.getFullDate(obgect.getDataMontag());
                String data1 = Utils.getFullDate(t1.getDataMontag());
                if (obgect.getDataMontag() == 0 && obgect.getListData() != null && obgect.getListData().size() > 0) {
                    data0 = Utils.getFullDate(obgect.getListData().get(0).getData());
                }
                if (t1.getDataMontag() == 0 && t1.getListData() != null && t1.getListData().size() > 0) {
                    data1 = Utils.getFullDate(t1.getListData().get(0).getData());
                }
                return String.valueOf(data0).compareTo(data1);
            });

            // One running sum per money and size column, added from unrounded doubles by whichever
            // branch writes the order.
            double itoS = 0;
            double itoP = 0;
            double itoSumma = 0;
            double itoSalle = 0;
            double itoMat = 0;
            double itoZP = 0;
            double itoPril = 0;
            int i = 0;
            // Both branches write the same columns to row i + 6 and add to the same sums. The
            // filtered branch writes only on a name match, and it leaves the expense column 13
            // empty.
            for (TodoObgect obgect : listObgect) {
                if (nameMontagnik == null) {
                    // Date priority: getDataHistory() first, replaced by getDataMontag() when that
                    // is non-zero, then by the first getListData() entry when the list is
                    // non-empty. The list date therefore wins even over a set montage date.
                    long data = obgect.getDataHistory();
                    if (obgect.getDataMontag() != 0) {
                        data = obgect.getDataMontag();
                    }
                    if (obgect.getListData() != null && obgect.getListData().size() > 0) {
                        data = obgect.getListData().get(0).getData();
                    }
                    String zamer = obgect.getNameZamershik();
                    // When a single installer name is set, the getListMontag() names are not
                    // added. They are appended, comma separated, only when getNameMontagnik() is
                    // null.
                    if (obgect.getNameMontagnik() != null) {
                        zamer += ", " + obgect.getNameMontagnik();
                    } else {
                        if (obgect.getListMontag() != null && obgect.getListMontag().size() > 0) {
                            for (TodoUser user : obgect.getListMontag()) {
                                zamer += ", " + user.getName();
                            }
                        }
                    }
                    String partner = " ";
                    if (obgect.getNamePartner() != null) {
                        partner = obgect.getNamePartner();
                    }
                    // Payments are split by type: a getTip() of "oplata" adds to the advance
                    // column, and any other tip adds to expense. Example: an "oplata" entry of
                    // 5000 and one other entry of 1200 give 5000.00 and 1200.00. A null tip throws
                    // inside the try and ends the export.
                    double avansSumma = 0;
                    double rashod = 0;
                    if (obgect.getListOplata() != null && obgect.getListOplata().size() > 0) {
                        for (TodoOplata oplata : obgect.getListOplata()) {
                            if (oplata.getTip().equals("oplata")) {
                                avansSumma += oplata.getSumma();
                            } else {
                                rashod += oplata.getSumma();
                            }
                        }
                    }
                    page.addCell(new Label(1, i + 6, Utils.getDate(data), bb));
                    page.addCell(new Label(2, i + 6, obgect.getAdres() + ", " + obgect.getFio() + ", " + obgect.getPhone(), bb));
                    page.addCell(new Label(3, i + 6, partner, bb));
                    page.addCell(new Label(4, i + 6, String.format("%.2f", obgect.getS()), bb));
                    page.addCell(new Label(5, i + 6, String.format("%.2f", obgect.getP()), bb));
                    page.addCell(new Label(6, i + 6, String.format("%.2f", obgect.getSumma()), bb));
                    page.addCell(new Label(7, i + 6, String.format("%.2f", obgect.getSalle()), bb));
                    page.addCell(new Label(8, i + 6, String.format("%.2f", obgect.getSummaMateriaal()), bb));
                    page.addCell(new Label(9, i + 6, String.format("%.2f", obgect.getSummaZp()), bb));
                    // Profit is getSumma() minus getSummaSebes() minus getSalle(). Example:
                    // 100000, 60000 and 5000 give 35000.00. The same expression is added to
                    // itoPril, so the totals row equals the column sum before rounding.
                    page.addCell(new Label(10, i + 6, String.format("%.2f", obgect.getSumma() - obgect.getSummaSebes() - obgect.getSalle()), bb));
                    page.addCell(new Label(11, i + 6, zamer, bb));
                    page.addCell(new Label(12, i + 6, String.format("%.2f", avansSumma), bb));
                    page.addCell(new Label(13, i + 6, String.format("%.2f", rashod), bb));
                    itoSalle += obgect.getSalle();
                    itoSumma += obgect.getSumma();
                    itoMat += obgect.getSummaMateriaal();
                    itoZP += obgect.getSummaZp();
                    itoPril += obgect.getSumma() - obgect.getSummaSebes() - obgect.getSalle();
                    itoS += obgect.getS();
                    itoP += obgect.getP();
                    obgect.getItPartner();

                    i++;
                } else {
                    //проверяем, есть ли мой замерщик/монтажник среди монтажников
                    boolean zt = false;
                    if (obgect.getListMontag() != null && obgect.getListMontag().size() > 0) {
                        for (TodoUser user : obgect.getListMontag()) {
                            if (user.getName().equals(nameMontagnik)) {
                                zt = true;
                                break;
                            }
                        }
                    }
                    // && binds tighter than ||, so the condition reads: measurer matches, or
                    // installer matches, or zt. Each name is checked for null before equals, so a
                    // null name counts as a non-match.
                    if (obgect.getNameZamershik() != null && obgect.getNameZamershik().equals(nameMontagnik) || obgect.getNameMontagnik() != null && obgect.getNameMontagnik().equals(nameMontagnik) || zt) {
                        long data = obgect.getDataHistory();
                        if (obgect.getDataMontag() != 0) {
                            data = obgect.getDataMontag();
                        }
                        if (obgect.getListData() != null && obgect.getListData().size() > 0) {
                            data = obgect.getListData().get(0).getData();
                        }
                        String zamer = obgect.getNameZamershik();
                        if (obgect.getNameMontagnik() != null) {
                            zamer += ", " + obgect.getNameMontagnik();
                        } else {
                            if (obgect.getListMontag() != null && obgect.getListMontag().size() > 0) {
                                for (TodoUser user : obgect.getListMontag()) {
                                    zamer += ", " + user.getName();
                                }
                            }
                        }
                        String partner = " ";
                        if (obgect.getNamePartner() != null) {
                            partner = obgect.getNamePartner();
                        }
                        // Only "oplata" entries are summed here. Other payment types are skipped,
                        // and no expense cell is written for filtered rows.
                        double avansSumma = 0;
                        if (obgect.getListOplata() != null && obgect.getListOplata().size() > 0) {
                            for (TodoOplata oplata : obgect.getListOplata()) {
                                if (oplata.getTip().equals("oplata")) {
                                    avansSumma += oplata.getSumma();
                                }
                            }
                        }
                        page.addCell(new Label(1, i + 6, Utils.getDate(data), bb));
                        page.addCell(new Label(2, i + 6, obgect.getAdres() + ", " + obgect.getFio() + ", " + obgect.getPhone(), bb));
                        page.addCell(new Label(3, i + 6, partner, bb));
                        page.addCell(new Label(4, i + 6, String.format("%.2f", obgect.getS()), bb));
                        page.addCell(new Label(5, i + 6, String.format("%.2f", obgect.getP()), bb));
                        page.addCell(new Label(6, i + 6, String.format("%.2f", obgect.getSumma()), bb));
                        page.addCell(new Label(7, i + 6, String.format("%.2f", obgect.getSalle()), bb));
                        page.addCell(new Label(8, i + 6, String.format("%.2f", obgect.getSummaMateriaal()), bb));
                        page.addCell(new Label(9, i + 6, String.format("%.2f", obgect.getSummaZp()), bb));
                        page.addCell(new Label(10, i + 6, String.format("%.2f", obgect.getSumma() - obgect.getSummaSebes() - obgect.getSalle()), bb));
                        page.addCell(new Label(11, i + 6, zamer, bb));
                        page.addCell(new Label(12, i + 6, String.format("%.2f", avansSumma), bb));
                        itoSalle += obgect.getSalle();
                        itoSumma += obgect.getSumma();
                        itoMat += obgect.getSummaMateriaal();
                        itoZP += obgect.getSummaZp();
                        itoPril += obgect.getSumma() - obgect.getSummaSebes() - obgect.getSalle();
                        itoS += obgect.getS();
                        itoP += obgect.getP();
                        obgect.getItPartner();

                        i++;
                    }
                }
            }

// ИТОГО
            page.addCell(new Label(3, i + 7, context.getString(R.string.itogo), bb));
            // i counts only the orders actually written. Example: with 10 orders of which 4 match
            // nameMontagnik, the data rows are 6 to 9 and the totals row is 11.
            page.addCell(new Label(4, i + 7, String.format("%.2f", itoS) + " m2", bb));
            page.addCell(new Label(5, i + 7, String.format("%.2f", itoP) + " m", bb));
            page.addCell(new Label(6, i + 7, String.format("%.2f", itoSumma) + " " + edenica, bb));
            page.addCell(new Label(7, i + 7, String.format("%.2f", itoSalle) + " " + edenica, bb));
            page.addCell(new Label(8, i + 7, String.format("%.2f", itoMat) + " " + edenica, bb));
            page.addCell(new Label(9, i + 7, String.format("%.2f", itoZP) + " " + edenica, bb));
            page.addCell(new Label(10, i + 7, String.format("%.2f", itoPril) + " " + edenica, bb));

            workbook.write();
            workbook.close();

            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // This export shares with the R.string.jobs_v_pr text instead of the estimate text used by
        // most other exporters.
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.jobs_v_pr));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes a short dump of the ceilings' point lists to a file with the .ec extension; the
     * content is still a jxl workbook. File and sheet names come from the current time in
     * milliseconds, so each call creates a new file. The company name is overwritten with the same
     * fixed string as in the first object overload.
     */
    public static void easy(Context context, TodoCompany todoCompany, ArrayList<TodoCeilings> listCeiling) {
        long data = System.currentTimeMillis();
        String idd = String.valueOf(data);

        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";

        if (todoCompany == null) {
            todoCompany = new TodoCompany();
        }
        todoCompany.setName("компания");

        String fileName = todoCompany.getName() + " " + idd + ".ec";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet(idd, 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 18);
            page.setColumnView(4, 10);
            page.setColumnView(5, 10);
            page.setColumnView(6, 15);
            page.setColumnView(7, 15);
            page.setColumnView(8, 30);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);


            page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

            // Rows 4 to 6 hold a version line, the company and today's date. Ceilings start at row
            // 7.
            page.addCell(new Label(1, 4, "Версия 1.0", bb));
            page.addCell(new Label(1, 5, "Компания " + todoCompany.getName(), bb));
            page.addCell(new Label(1, 6, "Дата " + Utils.getDate(System.currentTimeMillis()), bb));

            // i numbers ceilings from 1, and j is the next free row. Each ceiling takes two rows,
            // so two ceilings fill rows 7 to 10. The point list is written through its toString(),
            // and a null list throws inside the try.
            int i = 1;
            int j = 7;
            for (TodoCeilings ceiling : listCeiling) {
                page.addCell(new Label(1, j++, "Потолок " + i++, bb));
                page.addCell(new Label(1, j++, "Point " + ceiling.getTodoPointList().toString(), bb));

            }

            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes a settlement statement for one counterparty from a list of payments. Name and phone
     * come from sotrudnik's non-null values first. A non-null partner then replaces both, even
     * with null values. A non-null contragent replaces only its non-null fields. Example: a
     * contragent with a name but no phone, together with a partner, yields the contragent's name
     * and the partner's phone.
     */
    public static void sotrudniki(final Context context, TodoUser sotrudnik, TodoPartner partner, TodoContragent contragent, TodoCompany todoCompany, List<TodoOplata> listOPL, String vid) {

        String name = "";
        String phone = "";
        if (sotrudnik != null) {
            if (sotrudnik.getName() != null) {
                name = sotrudnik.getName();
            }
            if (sotrudnik.getPhone() != null) {
                phone = sotrudnik.getPhone();
            }
        }
        if (partner!=null){
            name = partner.getName();
            phone = partner.getPhone();
        }
        if (contragent!=null){
            if (contragent.getName()!=null){
                name = contragent.getName();
            }
            if (contragent.getPhone()!=null){
                phone = contragent.getPhone();
            }
        }
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";

        // The file name joins the chosen name and vid, while the sheet name is the fixed text
        // "Расчеты".
        String fileName = name + " " + vid + ".xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Расчеты", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 4);
            page.setColumnView(2, 35);
            page.setColumnView(3, 20);
            page.setColumnView(4, 13);
            page.setColumnView(5, 13);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            if (vid.equals(context.getString(R.string.months))) {
                vid = context.getString(R.string.vse_vremy);
            }
            page.addCell(new Label(5, 1, vid, right));
            page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

            page.addCell(new Label(1, 2, name + ", тел." + phone));
            page.addCell(new Label(1, 4, "№", bb));
            page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.opisanie), bb));
            page.addCell(new Label(4, 4, context.getString(R.string.k_viplote), bb));
            page.addCell(new Label(5, 4, context.getString(R.string.viplasheno), bb));
            double itoPpolychil = 0;
            double itoRasnodi = 0;

            // Writes one numbered row per payment from row 6. Tip "3" or "4" puts the amount in
            // column 5 with a "-" prefix and adds it to itoRasnodi. Any other tip puts it in
            // column 4 with "+" and adds it to itoPpolychil. A null tip throws inside the try.
            int i = 0;
            for (TodoOplata oplata : listOPL) {
                page.addCell(new Label(1, i + 6, String.valueOf(i + 1), bb));
                page.addCell(new Label(2, i + 6, oplata.getControgent(), bb));
                page.addCell(new Label(3, i + 6, oplata.getOpisanie(), bb));
                String ras = "+";
                if (oplata.getTip().equals("4")|| oplata.getTip().equals("3")) {
                    ras = "-";
                    itoRasnodi+= oplata.getSumma();
                    page.addCell(new Label(5, i + 6, ras+String.format("%.2f", oplata.getSumma()), bb));

                } else {
                    itoPpolychil +=oplata.getSumma();
                    page.addCell(new Label(4, i + 6, ras+String.format("%.2f", oplata.getSumma()), bb));

                }
                i++;
            }

            // Totals go to row i + 7 and the balance to the row after. A negative balance goes in
            // column 5, otherwise column 4. Example: 10000 received and 12500 paid out put
            // -2500.00 in column 5. Equal sums put 0.00 in column 4.
            page.addCell(new Label(3, i + 7, context.getString(R.string.itogo), bb));
            page.addCell(new Label(4, i + 7, String.format("%.2f", itoPpolychil), bb));
            page.addCell(new Label(5, i + 7, String.format("%.2f", itoRasnodi), bb));


            page.addCell(new Label(3, i + 1 +7, context.getString(R.string.ostatok), bb));
            double ost = itoPpolychil-itoRasnodi;
            if (ost<0){
                page.addCell(new Label(5, i + 1 + 7, String.format("%.2f",ost), bb));
            }
            else {
                page.addCell(new Label(4, i + 1 + 7, String.format("%.2f",ost), bb));
            }

            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes the price list: one numbered row per item, with its complect entries in unnumbered
     * rows directly beneath. The file name is fixed, so each export writes over the previous price
     * list file.
     */
    public static void prais(final Context context, List<TodoNamenklatura> list) {
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        String fileName = "прайс.xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Прайс", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 10);
            page.setColumnView(4, 18);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            page.addCell(new Label(4, 1, "Прайс", right));
            page.addCell(new Label(1, 4, "№", bb));
            page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.ed_izm), bb));
            page.addCell(new Label(4, 4, context.getString(R.string.cena), bb));
            page.addCell(new Label(5, 4, context.getString(R.string.zp_montagnikov), bb));
            page.addCell(new Label(6, 4, context.getString(R.string.sebestoimosti), bb));

            page.addCell(new Label(7, 4, context.getString(R.string.diler), bb));
            page.addCell(new Label(8, 4, context.getString(R.string.opisanie), bb));
            page.addCell(new Label(9, 4, context.getString(R.string.col), bb));
            // i grows once per item and once per complect entry. Example: an item with two
            // complect entries takes rows 6, 7 and 8, and the next item starts at row 9.
            int i = 0;
            for (TodoNamenklatura namenklatura : list) {
                page.addCell(new Label(1, i + 6, "" + namenklatura.getId(), bb));
                page.addCell(new Label(2, i + 6, namenklatura.getName(), bb));
                page.addCell(new Label(3, i + 6, namenklatura.getEdenica_izmereniy(), bb));
                page.addCell(new Label(4, i + 6, String.format("%.2f", namenklatura.getProdaga()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", namenklatura.getZp_montagnik()), bb));
                page.addCell(new Label(6, i + 6, String.format("%.2f", namenklatura.getSebestoimost()), bb));
                page.addCell(new Label(7, i + 6, String.format("%.2f", namenklatura.getDiler()), bb));
                page.addCell(new Label(8, i + 6, namenklatura.getOpisanie(), bb));
                i++;
                if (namenklatura.getComplectList() != null && namenklatura.getComplectList().size() != 0) {
                    for (TodoComplect complect : namenklatura.getComplectList()) {
                        page.addCell(new Label(2, i + 6, complect.getName(), bb));
                        page.addCell(new Label(3, i + 6, complect.getEdenica(), bb));
                        page.addCell(new Label(4, i + 6, String.format("%.2f", complect.getProdaga()), bb));
                        page.addCell(new Label(5, i + 6, String.format("%.2f", complect.getZp()), bb));
                        page.addCell(new Label(6, i + 6, String.format("%.2f", complect.getSeb()), bb));
                        page.addCell(new Label(7, i + 6, String.format("%.2f", complect.getDil()), bb));
                        // Description and quantity cells are written only when they are non-null
                        // and non-zero. Otherwise those cells stay empty and carry no border.
                        if (complect.getOpisanie()!=null){
                            page.addCell(new Label(8, i + 6, complect.getOpisanie(), bb));
                        }
                        if (complect.getCol()!=0){
                            page.addCell(new Label(9, i + 6, String.format("%.2f", complect.getCol()), bb));
                        }
                        i++;
                    }
                }

            }
            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));
        // The URI repeats the fixed file name literally, so a rename has to change both strings.
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/прайс.xls");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    public static void praisPolotno(final Context context, List<TodoColor> list) {
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        String fileName = "полотно.xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Полотна", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 10);
            page.setColumnView(4, 18);
            page.setColumnView(5, 18);
            page.setColumnView(6, 18);
            page.setColumnView(7, 18);
            page.setColumnView(8, 18);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            page.addCell(new Label(4, 1, "Полотна", right));
            page.addCell(new Label(1, 4, "Цвет", bb));
            page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.shirina), bb));
            page.addCell(new Label(4, 4, context.getString(R.string.cena), bb));
            page.addCell(new Label(5, 4, context.getString(R.string.zp_montagnikov), bb));
            page.addCell(new Label(6, 4, context.getString(R.string.sebestoimosti), bb));
            page.addCell(new Label(7, 4, context.getString(R.string.diler), bb));
            page.addCell(new Label(8, 4, context.getString(R.string.montag_otdelno), bb));
            int i = 0;
            for (TodoColor color : list) {
                page.addCell(new Label(1, i + 6, "" + color.getColor(), bb));
                page.addCell(new Label(2, i + 6, color.getName(), bb));
                page.addCell(new Label(3, i + 6, String.valueOf(color.getShirina()), bb));
                page.addCell(new Label(4, i + 6, String.format("%.2f", color.getProdaga()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", color.getZp_montagnik()), bb));
                page.addCell(new Label(6, i + 6, String.format("%.2f", color.getSebestoimost()), bb));
                page.addCell(new Label(7, i + 6, String.format("%.2f", color.getCenaDiler()), bb));
                page.addCell(new Label(8, i + 6, String.format("%.2f", color.getCenaMontaga()), bb));
                i++;
            }
            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/полотно.xls");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes an empty template: only the title and the header row 4, with no data rows. The
     * activity supplies the Context for the path, the strings, the scan and the chooser.
     */
    public static void praisBlank(final NomenklaturaActivity nomenklaturaActivity) {
        String workpath =
                nomenklaturaActivity.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        String fileName = "бланкноменклатура.xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Прайс", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 10);
            page.setColumnView(4, 18);
            page.setColumnView(5, 18);
            page.setColumnView(6, 18);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            // Header columns 1 to 6 follow the layout of the first six columns in prais(), but the
            // price headers use the prodaga, zp and sebestoimostii strings.
            page.addCell(new Label(4, 1, "Прайс", right));
            page.addCell(new Label(1, 4, "№", bb));
            page.addCell(new Label(2, 4, nomenklaturaActivity.getString(R.string.naimenovanie), bb));
            page.addCell(new Label(3, 4, nomenklaturaActivity.getString(R.string.ed_izm), bb));
            page.addCell(new Label(4, 4, nomenklaturaActivity.getString(R.string.prodaga), bb));
            page.addCell(new Label(5, 4, nomenklaturaActivity.getString(R.string.zp), bb));
            page.addCell(new Label(6, 4, nomenklaturaActivity.getString(R.string.sebestoimostii), bb));

            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(nomenklaturaActivity, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, nomenklaturaActivity.getResources().getString(R.string.blank_xls));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/бланкноменклатура.xls");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        nomenklaturaActivity.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes an empty canvas template: the title and header row 4 for columns 1 to 7, with no data
     * rows. The fixed file name is shared by every call.
     */
    public static void praisBlankPolotno(final Context context) {
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        String fileName = "прайсбланкполотно.xls";
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Полотна", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 8);
            page.setColumnView(2, 45);
            page.setColumnView(3, 10);
            page.setColumnView(4, 18);
            page.setColumnView(5, 18);
            page.setColumnView(6, 18);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            page.addCell(new Label(4, 1, "Полотна", right));
            page.addCell(new Label(1, 4, "Цвет", bb));
            page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
            page.addCell(new Label(3, 4, context.getString(R.string.shirina), bb));
            page.addCell(new Label(4, 4, context.getString(R.string.prodaga), bb));
            page.addCell(new Label(5, 4, context.getString(R.string.zp), bb));
            page.addCell(new Label(6, 4, context.getString(R.string.sebestoimostii), bb));
            page.addCell(new Label(7, 4, context.getString(R.string.cena_diler), bb));
            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.blank_xls));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/прайсбланкполотно.xls");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    /**
     * Writes the cutting sheet for one ceiling. It has a header with address, corner count and
     * material, a table of point names with X and Y from row 6, and the image from
     * filePechat_otrezki to the right. p and its getTodoColor() must be non-null. The file name is
     * built before the try, so a null p throws to the caller.
     */
    public static void raskroy(final Context context, ArrayList<TodoP> todoPArrayList, TodoCeilings p, File filePechat_otrezki) {
        String workpath =
                context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        // Slashes in address or room become underscores, so the name stays a single file inside
        // the XLS directory. Example: address "A/B" and room "C" give "A_B-C.xls".
        String fileName = (p.getAdres() + "-" + p.getPomeshenie() + ".xls").replace("/", "_");
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, fileName);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            WritableSheet page = workbook.createSheet("Раскрой", 0);
            page.setColumnView(0, 4);
            page.setColumnView(1, 15);
            page.setColumnView(2, 15);
            page.setColumnView(3, 10);
            page.setColumnView(4, 10);
            page.setColumnView(6, 10);
//Шрифт
            WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
            WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
            WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
            WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
            WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
            bb.setBorder(Border.ALL, BorderLineStyle.THIN);
            bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
            right.setAlignment(Alignment.RIGHT);
            page.addCell(new Label(4, 1, p.getAdres() + "-" + p.getPomeshenie(), right));
            page.addCell(new Label(4, 2, context.getString(R.string.uglov) + " - " + todoPArrayList.size(), right));
            page.addCell(new Label(4, 3, context.getString(R.string.material) + " - " + p.getTodoColor().getName(), right));

            page.addCell(new Label(2, 4, context.getString(R.string.ugol), bb));
            page.addCell(new Label(3, 4, "X", bb));
            page.addCell(new Label(4, 4, "Y", bb));
            // The image is anchored by column and row: it starts at column 6, row 4, and spans 7
            // columns and 19 rows, to the right of the table in columns 2 to 4. An image file jxl
            // cannot read raises an exception inside the try.
            WritableImage wi = new WritableImage(6, 4, 7, 19, filePechat_otrezki);
            page.addImage(wi);
            int i = 0;
            for (TodoP p2 : todoPArrayList) {
                page.addCell(new Label(2, i + 6, p2.getName(), bb));
                page.addCell(new Label(3, i + 6, String.format("%.2f", p2.getXx()), bb));
                page.addCell(new Label(4, i + 6, String.format("%.2f", p2.getYy()), bb));
                i++;
            }

            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }


        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.prais));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + fileName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }


    /**
     * Stores the order and its lines in the instance fields and writes nothing. It must run before
     * WorkbookSettings(String), which reads every one of these fields. The lists are kept by
     * reference, so changes the caller makes before the export appear in the sheets.
     */
    public void smeta(Context context, TodoObgect todoObgect, TodoCompany todoCompany, String nameUser, ArrayList<TodoCeilings> listCEILINGS, ArrayList<TodoNamenklatura> listDOP, double opl, String edenica, boolean smenaCeil) {
        //параметры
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
     * Creates one estimate workbook from the stored fields and shares it. "bel" writes the
     * key/value sheet. "all" writes four sheets: estimate, cost, materials and installer pay.
     * "cena", "seb", "mat" and "mont" each write one sheet. When smenaCeil is true, the argument
     * is ignored. Java keeps method and type names apart, so new WorkbookSettings() below still
     * builds the jxl settings object.
     */
    public void WorkbookSettings(String smeta) {
        Environment.getExternalStorageDirectory();
        String workpath = context.getExternalFilesDir(null) + "/SmartDraw/XLS/";
        // Without an address, the name is the milliseconds plus .xls. With one, double quotes
        // become underscores and the milliseconds and .xls are appended; slashes are then replaced
        // in either case. Example: address "A/B" gives "A_B" followed by the time stamp. The time
        // stamp makes every export a new file.
        String adres = System.currentTimeMillis() + ".xls";
        if (todoObgect.getAdres() != null) {
            adres = todoObgect.getAdres();
            adres = adres.replace("\"", "_");
            adres = adres + System.currentTimeMillis() + ".xls";
        }
        adres = adres.replace("/", "_");
        File directory = new File(workpath);
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        WritableWorkbook workbook = null;
        try {
            File fileOut = new File(directory, adres);
            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("ru", "RU"));
            workbook = Workbook.createWorkbook(fileOut, ws);
            // A smeta value other than the six handled ones creates no sheet before write(). A
            // null smeta throws inside the try, so nothing is shared.
            if (!smenaCeil) {
                if (smeta.equals("bel")) {
                    goxls(workbook);
                } else {
                    if (smeta.equals("all")) {
                        // Indexes 0 to 3 fix the tab order: each builder passes its index to
                        // createSheet.
                        smetaShet(workbook, 0);
                        sebestShet(workbook, 1);
                        matShet(workbook, 2);
                        montShet(workbook, 3);
                    } else {
                        if (smeta.equals("cena")) {
                            smetaShet(workbook, 0);
                        }
                        if (smeta.equals("seb")) {
                            sebestShet(workbook, 0);
                        }
                        if (smeta.equals("mat")) {
                            matShet(workbook, 0);
                        }
                        if (smeta.equals("mont")) {
                            montShet(workbook, 0);
                        }
                    }
                }

            } else {
                smetaCeiling(workbook, 0);
            }
            workbook.write();
            workbook.close();
            MediaScannerConnection.scanFile(context, new String[]{
                            fileOut.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            closeQuietly(workbook);
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.smeta));
        Uri uri = Uri.parse("file://" + directory.getAbsolutePath() + "/" + adres);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        context.startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }

    private void montShet(WritableWorkbook workbook, int list) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("ЗП МОНТАЖНИКИ", list);
        page.setColumnView(0, 4);
        page.setColumnView(1, 4);
        page.setColumnView(2, 35);
        page.setColumnView(3, 8);
        page.setColumnView(4, 12);
        page.setColumnView(5, 14);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
        bb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        right.setAlignment(Alignment.RIGHT);


        // montShet, matShet, sebestShet and smetaShet share this header. Fixed text goes in row 1,
        // the company in row 0, the order address and phone in row 2, and column headers in row 4.
        // The section title goes in row 5, and ceilings start at row 6.
        page.addCell(new Label(5, 1, "Приложение 1", right));
        page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

        page.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
        page.addCell(new Label(1, 4, "№", bb));
        page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
        page.addCell(new Label(3, 4, context.getString(R.string.col), bb));
        page.addCell(new Label(4, 4, context.getString(R.string.stoimost), bb));
        page.addCell(new Label(5, 4, context.getString(R.string.itogoo), bb));
        page.addCell(new Label(1, 5, context.getString(R.string.ceilings), bbb));
        int i = 0;
        double itoCeiling = 0;
        for (TodoCeilings p : listCEILINGS) {
            page.addCell(new Label(1, i + 6, String.valueOf(i + 1), bb));
            if (p.getTodoColor() == null) {
                page.addCell(new Label(2, i + 6, p.getMaterial(), bb));
            } else {
                page.addCell(new Label(2, i + 6, p.getTodoColor().getName(), bb));
            }
            // Only the first cutout in getTodoListVirez() is subtracted, and further entries leave
            // the area unchanged. Example: getS() 20.5 with a first cutout of 0.5 gives 20.00 in
            // the quantity column.
            double virezS = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                virezS = p.getTodoListVirez().get(0).getS();
            }
            page.addCell(new Label(3, i + 6, String.format("%.2f", p.getS() - virezS), bb));

            if (p.getTodoColor() != null) {

                page.addCell(new Label(4, i + 6, String.format("%.2f", p.getTodoColor().getZp_montagnik()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", (p.getTodoColor().getZp_montagnik() * (p.getS() - virezS))), bb));
                itoCeiling = itoCeiling + p.getTodoColor().getZp_montagnik() * (p.getS() - virezS);

            }
            i++;
        }//стоимость потолков
        // The extra-items section title takes row i + 6, right after the last ceiling row, so the
        // extras start at i + 7.
        page.addCell(new Label(1, i + 6, context.getString(R.string.uslugi_materiali), bbb));
        int iDob = 0;
        double itoDob = 0;
        for (TodoNamenklatura namenklatura : listDOP) {
            page.addCell(new Label(1, i + iDob + 7, String.valueOf(iDob + 1), bb));
            page.addCell(new Label(2, i + iDob + 7, namenklatura.getName(), bb));
            page.addCell(new Label(3, i + iDob + 7, String.format("%.2f", namenklatura.getColishestvo()), bb));
            page.addCell(new Label(4, i + iDob + 7, String.format("%.2f", namenklatura.getZp_montagnik()), bb));
            page.addCell(new Label(5, i + iDob + 7, String.format("%.2f", namenklatura.getZp_montagnik() * namenklatura.getColishestvo()), bb));
            itoDob = itoDob + namenklatura.getZp_montagnik() * namenklatura.getColishestvo();
            iDob++;
        }//стоимость доборов
        // The total sits at i + iDob + 8, one blank row after the last extra, with the date three
        // rows lower and the signature below it. Example: 2 ceilings and 3 extras put ceilings on
        // rows 6 and 7, the section title on 8, extras on 9 to 11, the total on 13, the date on 16
        // and the signature on 17.
        page.addCell(new Label(4, i + iDob + 8, context.getString(R.string.zp_montagnikov), bbb));
        page.addCell(new Label(5, i + iDob + 8, String.format("%.2f", itoCeiling + itoDob) + edenica, bbb));
        page.addCell(new Label(5, i + iDob + 9 + 2, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", right));
        page.addCell(new Label(5, i + iDob + 9 + 3, "_____________________ " + nameUser + " ", right));

    }

    /**
     * Same layout and row arithmetic as montShet, but getSebestoimost() is the unit price for both
     * canvas and extras, so the total is the material cost. Example: area 20 at 300 plus 4 extras
     * at 150 gives 6000 + 600 = 6600.00.
     */
    private void matShet(WritableWorkbook workbook, int list) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("МАТЕРИАЛЫ", list);
        page.setColumnView(0, 4);
        page.setColumnView(1, 4);
        page.setColumnView(2, 35);
        page.setColumnView(3, 8);
        page.setColumnView(4, 12);
        page.setColumnView(5, 14);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
        bb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        right.setAlignment(Alignment.RIGHT);


        page.addCell(new Label(5, 1, "Приложение 1", right));
        page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

        page.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
        page.addCell(new Label(1, 4, "№", bb));
        page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
        page.addCell(new Label(3, 4, context.getString(R.string.col), bb));
        page.addCell(new Label(4, 4, context.getString(R.string.stoimost), bb));
        page.addCell(new Label(5, 4, context.getString(R.string.itogoo), bb));
        page.addCell(new Label(1, 5, context.getString(R.string.ceilings), bbb));
        int i = 0;
        double itoCeiling = 0;
        for (TodoCeilings p : listCEILINGS) {
            page.addCell(new Label(1, i + 6, String.valueOf(i + 1), bb));
            if (p.getTodoColor() == null) {
                page.addCell(new Label(2, i + 6, p.getMaterial(), bb));
            } else {
                page.addCell(new Label(2, i + 6, p.getTodoColor().getName(), bb));
            }

            double virezS = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                virezS = p.getTodoListVirez().get(0).getS();
            }

            // стоимость потолка
            page.addCell(new Label(3, i + 6, String.format("%.2f", p.getS() - virezS), bb));

            if (p.getTodoColor() != null) {
                page.addCell(new Label(4, i + 6, String.format("%.2f", p.getTodoColor().getSebestoimost()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", (p.getTodoColor().getSebestoimost() * (p.getS() - virezS))), bb));
                itoCeiling = itoCeiling + p.getTodoColor().getSebestoimost() * (p.getS() - virezS);
            }
            i++;

        }//стоимость потолков
        page.addCell(new Label(1, i + 6, context.getString(R.string.uslugi_materiali), bbb));
        int iDob = 0;
        double itoDob = 0;
        for (TodoNamenklatura namenklatura : listDOP) {
            page.addCell(new Label(1, iDob + i + 7, String.valueOf(iDob + 1), bb));
            page.addCell(new Label(2, iDob + i + 7, namenklatura.getName(), bb));
            page.addCell(new Label(3, iDob + i + 7, String.format("%.2f", namenklatura.getColishestvo()), bb));
            page.addCell(new Label(4, iDob + i + 7, String.format("%.2f", namenklatura.getSebestoimost()), bb));
            page.addCell(new Label(5, iDob + i + 7, String.format("%.2f", namenklatura.getSebestoimost() * namenklatura.getColishestvo()), bb));
            itoDob = itoDob + namenklatura.getSebestoimost() * namenklatura.getColishestvo();
            iDob++;
        }//стоимость доборов
        page.addCell(new Label(4, iDob + i + 8, context.getString(R.string.material), bbb));
        page.addCell(new Label(5, iDob + i + 8, String.format("%.2f", itoCeiling + itoDob) + edenica, bbb));
        page.addCell(new Label(5, i + iDob + 9 + 2, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", right));
        page.addCell(new Label(5, i + iDob + 9 + 3, "_____________________ " + nameUser + " ", right));

    }

    /**
     * Cost sheet. The unit column shows material cost plus installer rate. The footer splits the
     * sums into material, pay, their total, and profit. Sale sums use getProdaga() times the area
     * after the first cutout.
     */
    private void sebestShet(WritableWorkbook workbook, int list) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("СЕБЕСТОИМОСТЬ", list);
        page.setColumnView(0, 4);
        page.setColumnView(1, 4);
        page.setColumnView(2, 35);
        page.setColumnView(3, 8);
        page.setColumnView(4, 12);
        page.setColumnView(5, 14);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
        bb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        right.setAlignment(Alignment.RIGHT);


        page.addCell(new Label(5, 1, "Приложение 1", right));
        page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

        page.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
        page.addCell(new Label(1, 4, "№", bb));
        page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
        page.addCell(new Label(3, 4, context.getString(R.string.col), bb));
        page.addCell(new Label(4, 4, context.getString(R.string.stoimost), bb));
        page.addCell(new Label(5, 4, context.getString(R.string.itogoo), bb));
        page.addCell(new Label(1, 5, context.getString(R.string.ceilings), bbb));
        int i = 0;
        double itoSale = 0;
        double itoSebest = 0;
        double itoZp = 0;

        for (TodoCeilings p : listCEILINGS) {
            page.addCell(new Label(1, i + 6, String.valueOf(i + 1), bb));
            if (p.getTodoColor() == null) {
                page.addCell(new Label(2, i + 6, p.getMaterial(), bb));
            } else {
                page.addCell(new Label(2, i + 6, p.getTodoColor().getName(), bb));
            }
            double virezS = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                virezS = p.getTodoListVirez().get(0).getS();
            }
            page.addCell(new Label(3, i + 6, String.format("%.2f", p.getS() - virezS), bb));
            if (p.getTodoColor() != null) {
                page.addCell(new Label(4, i + 6, String.format("%.2f", p.getTodoColor().getSebestoimost() + p.getTodoColor().getZp_montagnik()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", ((p.getTodoColor().getSebestoimost() + p.getTodoColor().getZp_montagnik()) * (p.getS() - virezS))), bb));
                double sebest = p.getTodoColor().getSebestoimost();
                double zp = p.getZp_ustanovka();
                double sPolot = p.getS();
                itoSale = itoSale + p.getTodoColor().getProdaga() * (p.getS() - virezS);
                itoSebest = itoSebest + p.getTodoColor().getSebestoimost() * (p.getS() - virezS);
                itoZp += p.getTodoColor().getZp_montagnik() * (p.getS() - virezS);
            }
            i++;
        }//стоимость потолков
        page.addCell(new Label(1, i + 6, context.getString(R.string.uslugi_materiali), bbb));
        int iDob = 0;
        double dobSale = 0;
        double dobSebest = 0;
        double dobZp = 0;

        for (TodoNamenklatura namenklatura : listDOP) {
            page.addCell(new Label(1, i + iDob + 7, String.valueOf(iDob + 1), bb));
            page.addCell(new Label(2, i + iDob + 7, namenklatura.getName(), bb));
            page.addCell(new Label(3, i + iDob + 7, String.format("%.2f", namenklatura.getColishestvo()), bb));
            page.addCell(new Label(4, i + iDob + 7, String.format("%.2f", namenklatura.getSebestoimost() + namenklatura.getZp_montagnik()), bb));
            page.addCell(new Label(5, i + iDob + 7, String.format("%.2f", (namenklatura.getSebestoimost() + namenklatura.getZp_montagnik()) * namenklatura.getColishestvo()), bb));
            iDob++;
            double sebest = namenklatura.getSebestoimost();
            double zp = namenklatura.getZp_montagnik();
            double col = namenklatura.getColishestvo();
            dobSale = dobSale + namenklatura.getProdaga() * namenklatura.getColishestvo();
            dobSebest = dobSebest + namenklatura.getSebestoimost() * namenklatura.getColishestvo();
            dobZp += namenklatura.getZp_montagnik() * namenklatura.getColishestvo();

        }//стоимость доборов

        // Footer rows i + iDob + 8 to + 11 hold material, pay, cost (pay plus material), and
        // profit (sales minus cost minus the order's getSalle()). Example: sales 50000, material
        // 20000, pay 10000 and discount 3000 give cost 30000.00 and profit 17000.00. The date goes
        // two rows below profit, the signature one row lower.
        page.addCell(new Label(4, i + iDob + 8, context.getString(R.string.materiall), bbb));
        page.addCell(new Label(5, i + iDob + 8, String.format("%.2f", itoSebest + dobSebest) + edenica, bbb));

        page.addCell(new Label(4, i + iDob + 9, context.getString(R.string.zp), bbb));
        page.addCell(new Label(5, i + iDob + 9, String.format("%.2f", itoZp + dobZp) + edenica, bbb));
        page.addCell(new Label(4, i + iDob + 10, context.getString(R.string.sebestoimosti), bbb));
        page.addCell(new Label(5, i + iDob + 10, String.format("%.2f", (itoZp + dobZp) + (itoSebest + dobSebest) + 0) + edenica, bbb));
        page.addCell(new Label(4, i + iDob + 11, context.getString(R.string.pribil), bbb));
        page.addCell(new Label(5, i + iDob + 11, String.format("%.2f", (itoSale + dobSale) - ((itoZp + dobZp) + (itoSebest + dobSebest)) - todoObgect.getSalle() - 0) + edenica, bbb));
        page.addCell(new Label(5, i + iDob + 13, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", right));
        page.addCell(new Label(5, i + iDob + 11 + 3, "_____________________ " + nameUser + " ", right));


    }

    /**
     * Customer estimate sheet. It prices canvas rows and extra items with getProdaga(), then adds
     * a total and optional discount, advance and remainder rows.
     */
    private void smetaShet(WritableWorkbook workbook, int list) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("СМЕТА", list);
        page.setColumnView(0, 4);
        page.setColumnView(1, 4);
        page.setColumnView(2, 35);
        page.setColumnView(3, 8);
        page.setColumnView(4, 12);
        page.setColumnView(5, 14);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
        bb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        right.setAlignment(Alignment.RIGHT);


        page.addCell(new Label(5, 1, "Приложение 1", right));
        page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

        page.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
        page.addCell(new Label(1, 4, "№", bb));
        page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
        page.addCell(new Label(3, 4, context.getString(R.string.col), bb));
        page.addCell(new Label(4, 4, context.getString(R.string.stoimost), bb));
        page.addCell(new Label(5, 4, context.getString(R.string.itogoo), bb));
        page.addCell(new Label(1, 5, context.getString(R.string.ceilings), bbb));
        int i = 0;
        double itoCeiling = 0;//общая стоимость потолков
        for (TodoCeilings p : listCEILINGS) {
            page.addCell(new Label(1, i + 6, String.valueOf(i + 1), bb));
            if (p.getTodoColor() == null) {
                page.addCell(new Label(2, i + 6, p.getMaterial(), bb));
            } else {
                page.addCell(new Label(2, i + 6, p.getTodoColor().getName(), bb));
            }

            double virezS = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                virezS = p.getTodoListVirez().get(0).getS();
            }
            //стоимость потолка
            double s = p.getS() - virezS;
            // The quantity defaults to the area after the first cutout. When the colour has
            // getPolotno() set, getOtrez() null and a non-zero getsVT(), getsVT() becomes the
            // quantity, with no cutout subtracted. Example: getS() 18 and a cutout of 1 give
            // 17.00; with getsVT() 20.4 under those conditions it is 20.40.
            if (p.getTodoColor() != null) {

                if (p.getTodoColor().getPolotno() != null && p.getTodoColor().getOtrez() == null && p.getsVT() != 0) {
                    s = p.getsVT();
                }
                page.addCell(new Label(4, i + 6, String.format("%.2f", p.getTodoColor().getProdaga()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", (p.getTodoColor().getProdaga() * s)), bb));
                itoCeiling = itoCeiling + p.getTodoColor().getProdaga() * s;
            }
            // The quantity cell is written after the choice above, so it always shows the value
            // that was priced.
            page.addCell(new Label(3, i + 6, String.format("%.2f", s), bb));
            i++;

        }//стоимость потолков
        page.addCell(new Label(1, i + 6, context.getString(R.string.uslugi_materiali), bbb));
        int iDob = 0;
        double itoDob = 0;//стоимоть доборов
        for (TodoNamenklatura namenklatura : listDOP) {
            page.addCell(new Label(1, i + iDob + 7, String.valueOf(iDob + 1), bb));
            page.addCell(new Label(2, i + iDob + 7, namenklatura.getName(), bb));
            page.addCell(new Label(3, i + iDob + 7, String.format("%.2f", namenklatura.getColishestvo()), bb));
            page.addCell(new Label(4, i + iDob + 7, String.format("%.2f", namenklatura.getProdaga()), bb));
            page.addCell(new Label(5, i + iDob + 7, String.format("%.2f", namenklatura.getProdaga() * namenklatura.getColishestvo()), bb));
            itoDob = itoDob + namenklatura.getProdaga() * namenklatura.getColishestvo();
            iDob++;
        }//стоимость доборов
        page.addCell(new Label(4, i + iDob + 8, context.getString(R.string.itogo), bbb));
        page.addCell(new Label(5, i + iDob + 8, String.format("%.2f", itoCeiling + itoDob) + edenica, bbb));
        // From here on, iDob is a running row offset rather than a count. The total sat at i +
        // iDob + 8, so adding 9 points at the row just below it. Discount, advance and remainder
        // each take a row only when shown.
        iDob = iDob + 9;
        if (todoObgect.getSalle() != 0.0) {
            page.addCell(new Label(4, i + iDob, context.getString(R.string.salle), bbb));
            page.addCell(new Label(5, i + iDob, String.format("%.2f", todoObgect.getSalle()) + edenica, bbb));
            iDob++;
        }
        if (opl != 0.0) {
            page.addCell(new Label(4, i + iDob, context.getString(R.string.avans), bbb));
            page.addCell(new Label(5, i + iDob, String.format("%.2f", opl) + edenica, bbb));
            iDob++;
        }
        // The remainder appears when either the discount or the advance is non-zero, and equals
        // total minus advance minus discount. Example: total 80000, discount 5000 and advance
        // 30000 give 45000.00.
        if (todoObgect.getSalle() != 0.0 || opl != 0.0) {
            page.addCell(new Label(4, i + iDob, context.getString(R.string.ostatok), bbb));
            page.addCell(new Label(5, i + iDob, String.format("%.2f", itoCeiling + itoDob - opl - todoObgect.getSalle()) + edenica, bbb));
            iDob++;
        }
        // Row trace: 2 ceilings and 3 extras with both discount and advance put the total on row
        // 13, discount on 14, advance 15, remainder 16, date 19 and signature 20. With neither,
        // the date is on row 16 and the signature on 17.
        page.addCell(new Label(5, i + iDob + 2, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", right));
        page.addCell(new Label(5, i + iDob + 3, "_____________________ " + nameUser + " ", right));

    }

    /**
     * Per-room estimate: each ceiling gets its own block with a title, its canvas row, the extra
     * items whose getCeilId() equals the ceiling's getId(), and a subtotal. A grand total and the
     * optional discount, advance and remainder rows follow. An extra item matching no ceiling id
     * is neither shown nor counted. An item matching several ceilings is listed and counted under
     * each.
     */
    private void smetaCeiling(WritableWorkbook workbook, int list) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("СМЕТА", list);
        page.setColumnView(0, 4);
        page.setColumnView(1, 4);
        page.setColumnView(2, 35);
        page.setColumnView(3, 8);
        page.setColumnView(4, 12);
        page.setColumnView(5, 14);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        WritableCellFormat right = new WritableCellFormat(arial10_BOLD);
        bb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        right.setAlignment(Alignment.RIGHT);


        page.addCell(new Label(5, 1, "Расчет по помещениям", right));
        page.addCell(new Label(5, 0, todoCompany.getName() + ", " + todoCompany.getPhone(), right));

        page.addCell(new Label(1, 2, todoObgect.getAdres() + ", тел." + todoObgect.getPhone()));
        page.addCell(new Label(1, 4, "№", bb));
        page.addCell(new Label(2, 4, context.getString(R.string.naimenovanie), bb));
        page.addCell(new Label(3, 4, context.getString(R.string.col), bb));
        page.addCell(new Label(4, 4, context.getString(R.string.stoimost), bb));
        page.addCell(new Label(5, 4, context.getString(R.string.itogoo), bb));
        int i = 0;
        double itoCeiling = 0;//общая стоимость потолков
        double itoDob = 0;//стоимоть доборов
        for (TodoCeilings p : listCEILINGS) {
            String pomeshanie = " ";
            if (p.getPomeshenie() != null) {
                pomeshanie = " - " + p.getPomeshenie();
            }
            // For a block starting at offset i, the title is at i + 5 and the canvas row at i + 7.
            // The section title is at i + 8 and the matching extras start at i + 9. The subtotal
            // comes two rows after the last extra.
            page.addCell(new Label(1, i + 5, context.getString(R.string.ceiling) + pomeshanie, bbb));
            i++;
            int iByPomeshenie = 1;
            // Numbering restarts in every block: the canvas row is 1, and extras continue from 2.
            page.addCell(new Label(1, i + 6, String.valueOf(iByPomeshenie), bb));
            if (p.getTodoColor() == null) {
                page.addCell(new Label(2, i + 6, p.getMaterial(), bb));
            } else {
                page.addCell(new Label(2, i + 6, p.getTodoColor().getName(), bb));
            }

            double virezS = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                virezS = p.getTodoListVirez().get(0).getS();
            }
            //стоимость потолка
            double sCeiling = 0;
            double s = p.getS() - virezS;
            if (p.getTodoColor() != null) {

                if (p.getTodoColor().getPolotno() != null && p.getTodoColor().getOtrez() == null && p.getsVT() != 0) {
                    s = p.getsVT();
                }

                page.addCell(new Label(4, i + 6, String.format("%.2f", p.getTodoColor().getProdaga()), bb));
                page.addCell(new Label(5, i + 6, String.format("%.2f", (p.getTodoColor().getProdaga() * s)), bb));
                sCeiling = sCeiling + p.getTodoColor().getProdaga() * s;
            }
            page.addCell(new Label(3, i + 6, String.format("%.2f", s), bb));
            i++;
            page.addCell(new Label(1, i + 6, context.getString(R.string.uslugi_materiali), bbb));
            int iDob = 0;
            double sDop = 0;
            for (TodoNamenklatura namenklatura : listDOP) {

                // getCeilId() must be non-null, or equals throws inside the caller's try. Each
                // ceiling scans the whole listDOP.
                if (namenklatura.getCeilId().equals(p.getId())) {
                    page.addCell(new Label(1, i + iDob + 7, String.valueOf(iDob + 2), bb));
                    page.addCell(new Label(2, i + iDob + 7, namenklatura.getName(), bb));
                    page.addCell(new Label(3, i + iDob + 7, String.format("%.2f", namenklatura.getColishestvo()), bb));
                    page.addCell(new Label(4, i + iDob + 7, String.format("%.2f", namenklatura.getProdaga()), bb));
                    page.addCell(new Label(5, i + iDob + 7, String.format("%.2f", namenklatura.getProdaga() * namenklatura.getColishestvo()), bb));
                    sDop += namenklatura.getProdaga() * namenklatura.getColishestvo();
                    itoDob += namenklatura.getProdaga() * namenklatura.getColishestvo();
                    iDob++;

                }
            }//стоимость доборов
            page.addCell(new Label(4, i + iDob + 8, context.getString(R.string.itogo), bbb));
            page.addCell(new Label(5, i + iDob + 8, String.format("%.2f", sCeiling + sDop) + edenica, bbb));
            // The next offset is i + iDob + 5, so the next title lands two rows below this
            // subtotal. Example from offset 0 with two matching extras: title on 5, canvas on 7,
            // section title on 8, extras on 9 and 10, subtotal on 12, next title on 14.
            i = i + iDob + 5;
            itoCeiling += sCeiling;
        }

        // стоимость потолков
        page.addCell(new Label(4, i + 1 + 6, context.getString(R.string.itogo), bbb));
        // The grand total goes to row i + 7, four rows below the last subtotal, and adds every
        // block's canvas price plus every matched extra. Example: one ceiling with two extras puts
        // the subtotal on row 12 and the grand total on row 16.
        page.addCell(new Label(5, i + 1 + 6, String.format("%.2f", itoCeiling + itoDob) + edenica, bbb));
        i = i + 1;
        // The optional rows follow the same rule as smetaShet, and i advances once per row shown.
        // The remainder is total minus advance minus discount.
        if (todoObgect.getSalle() != 0.0) {
            page.addCell(new Label(4, i + 1 + 6, context.getString(R.string.salle), bbb));
            page.addCell(new Label(5, i + 1 + 6, String.format("%.2f", todoObgect.getSalle()) + edenica, bbb));
            i = i + 1;
        }
        if (opl != 0.0) {
            page.addCell(new Label(4, i + 1 + 6, context.getString(R.string.avans), bbb));
            page.addCell(new Label(5, i + 1 + 6, String.format("%.2f", opl) + edenica, bbb));
            i = i + 1;
        }
        if (todoObgect.getSalle() != 0.0 || opl != 0) {
            page.addCell(new Label(4, i + 1 + 6, context.getString(R.string.ostatok), bbb));
            page.addCell(new Label(5, i + 1 + 6, String.format("%.2f", itoCeiling + itoDob - opl - todoObgect.getSalle()) + edenica, bbb));
            i = i + 1;
        }

        // The date goes three rows below the last footer row, with the signature right under it.
        // Example: with one block, no discount and no advance, i is 10, so the date is on row 19
        // and the signature on row 20.
        page.addCell(new Label(5, i + 1 + 1 + 1 + 6, context.getString(R.string.data) + ": " + Utils.getDate(System.currentTimeMillis()) + " ", right));
        page.addCell(new Label(5, i + 1 + 1 + 1 + 6 + 1, "_____________________ " + nameUser + " ", right));

    }

    /**
     * Writes a key/value sheet describing the order's structure and assembles the same order as
     * Gson objects. The sheet covers company, date, counts, and per ceiling the canvas, area,
     * perimeter, corners, arcs, level and cutouts, then the extra items. Keys go in column 0,
     * values in column 1 and ids in column 2, all formatted with bb, left-aligned without a
     * border.
     */
    private void goxls(WritableWorkbook workbook) throws WriteException {
        //Создаем лист
        WritableSheet page = workbook.createSheet("СМЕТА", 0);
        page.setColumnView(0, 35);
        page.setColumnView(1, 15);
        page.setColumnView(2, 35);
//Шрифт
        WritableFont arial10_NOBold = new WritableFont(WritableFont.TIMES, 11, WritableFont.NO_BOLD);
        WritableFont arial10_BOLD = new WritableFont(WritableFont.TIMES, 11, WritableFont.BOLD);
        WritableCellFormat bb = new WritableCellFormat(arial10_NOBold);
        WritableCellFormat bbb = new WritableCellFormat(arial10_BOLD);
        bbb.setBorder(Border.ALL, BorderLineStyle.THIN);
        bb.setAlignment(Alignment.LEFT);


        page.addCell(new Label(0, 0, "SMARTDRAW", bb));

        page.addCell(new Label(1, 0, context.getString(R.string.versiyE), bb));
        page.addCell(new Label(2, 0, "ID", bb));
        page.addCell(new Label(0, 1, "КОМПАНИЯ", bb));
        page.addCell(new Label(1, 1, todoCompany.getName() + ", " + todoCompany.getPhone(), bb));
        page.addCell(new Label(0, 2, "ID", bb));
        page.addCell(new Label(1, 2, "ID, " + todoCompany.getId(), bb));
        page.addCell(new Label(0, 3, "ДАТА", bb));
        page.addCell(new Label(1, 3, Utils.getDate(System.currentTimeMillis()), bb));
        page.addCell(new Label(0, 4, "ЗАКАЗ", bb));
        //бобавляем потолки
        page.addCell(new Label(0, 5, "ПОТОЛКОВ", bb));
        page.addCell(new Label(1, 5, "" + listCEILINGS.size(), bb));
        page.addCell(new Label(0, 6, "НОМЕНКЛАТУРА", bb));
        page.addCell(new Label(1, 6, "" + listDOP.size(), bb));
        // jj is the current row. The ceiling and item counts sit on rows 5 and 6, and ceiling
        // blocks start at row 7. b numbers ceilings from 1.
        int jj = 7;
        int b = 1;
        for (TodoCeilings p : listCEILINGS) {
            page.addCell(new Label(0, jj, "ПОТОЛОК", bb));

            String pos = "";
            if (p.getPomeshenie() != null) {
                pos = p.getPomeshenie();
            }
            page.addCell(new Label(1, jj, b + "\t" + pos, bb));
            // getId() is joined with the counter as text. Example: id "X" on the first ceiling
            // gives "X1".
            page.addCell(new Label(2, jj, p.getId() + b, bb));
            jj++;
            b++;
            page.addCell(new Label(0, jj, "ПОЛОТНО", bb));
            // getTodoColor() must be non-null here. A null colour throws and ends the whole export
            // in the caller's catch.
            page.addCell(new Label(1, jj, p.getTodoColor().getName() + "(" + p.getTodoColor().getShirina() + ")", bb));
            jj++;
            page.addCell(new Label(0, jj, "S", bb));
            page.addCell(new Label(1, jj, "" + String.format("%.2f", p.getS()), bb));
            jj++;
            page.addCell(new Label(0, jj, "P", bb));
            page.addCell(new Label(1, jj, "" + String.format("%.2f", p.getP()), bb));
            jj++;
            page.addCell(new Label(0, jj, "УГЛОВ", bb));
            page.addCell(new Label(1, jj, "" + p.getTodoPointList().size(), bb));
            // Adds one arc row per point whose getRazmerDuga() is non-zero, holding the line
            // names, the height and the arc size.
            for (TodoPoint point : p.getTodoPointList()) {
                if (point.getRazmerDuga() != 0.0) {
                    jj++;
                    page.addCell(new Label(0, jj, "ДУГА", bb));
                    page.addCell(new Label(1, jj, point.getNameLines() + ", h " + point.getH() + ",L " + point.getRazmerDuga(), bb));
                }

            }
            //передаем уровни
            if (p.getTodoUroven() != null) {
                jj++;
                page.addCell(new Label(0, jj, "УРОВЕНЬ", bb));
                page.addCell(new Label(1, jj, "h " + p.getTodoUroven().getVisota() + ",S " + p.getTodoUroven().getS() + ", от " + p.getTodoUroven().getStart() + ", до " + p.getTodoUroven().getStart() + "", bb));
            }
            // Each cutout adds three rows: a marker, its area and its perimeter, the last two with
            // two decimals.
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() != 0) {
                for (TodoVirez virez : p.getTodoListVirez()) {
                    jj++;
                    page.addCell(new Label(0, jj, "ВЫРЕЗ", bb));
                    page.addCell(new Label(1, jj, "1", bb));
                    jj++;
                    page.addCell(new Label(0, jj, "S", bb));
                    page.addCell(new Label(1, jj, "" + String.format("%.2f", virez.getS()), bb));
                    jj++;
                    page.addCell(new Label(0, jj, "P", bb));
                    page.addCell(new Label(1, jj, "" + String.format("%.2f", virez.getP()), bb));
                }
            }
        }
        //добарбы/допы/доборы
        jj++;
        page.addCell(new Label(0, jj, "НОМЕНКЛАТУРА", bb));
        page.addCell(new Label(1, jj, "" + listDOP.size(), bb));
        List<TodoGsonKomplekt> komplekt = new ArrayList<>();
        for (TodoNamenklatura namenklatura : listDOP) {
            jj++;
            page.addCell(new Label(0, jj, namenklatura.getName(), bb));
            page.addCell(new Label(1, jj, "" + namenklatura.getColishestvo(), bb));
            page.addCell(new Label(2, jj, "" + namenklatura.getId(), bb));
            TodoGsonKomplekt k = new TodoGsonKomplekt();
            k.setId(namenklatura.getId());
            k.setName(namenklatura.getName());
            k.setCol(namenklatura.getColishestvo());
            komplekt.add(k);
        }
        // The two increments leave one blank row before the signature in column 2.
        jj++;
        jj++;
        page.addCell(new Label(2, jj, "_____________________ " + nameUser + " ", bb));


        List<TodoGsonCeiling> ceilings = new ArrayList<>();
        for (TodoCeilings p : listCEILINGS) {
            TodoGsonCeiling ceiling = new TodoGsonCeiling();
            ceiling.setId(p.getId());
            ceiling.setRoom(p.getPomeshenie());
            ceiling.setWidth(String.valueOf(p.getShirina()));
            String polotno = "";
            if (p.getTodoColor() != null) {
                polotno = p.getTodoColor().getName();
                if (p.getTodoColor().getFactura() != null) {
                    polotno += ", " + p.getTodoColor().getFactura();
                }
            }
            ceiling.setPolotno(polotno);
            ceiling.setS(String.format("%.2f", p.getS()));
            ceiling.setP(String.format("%.2f", p.getP()));
            // sUs and pUs are area and perimeter multiplied by 0.93 and formatted with two
            // decimals. Example: an area of 20.00 gives 18.60.
            ceiling.setsUs(String.format("%.2f", p.getS() * 0.93));
            ceiling.setpUs(String.format("%.2f", p.getP() * 0.93));
            ceiling.setShov(p.getShov());
            // The corner count adds the points of every cutout to getUglov(). Example: 4 corners
            // and cutouts with 4 and 3 points give 11. sVirez sums getaS() over all cutouts and is
            // not set when there are none.
            int uglov = 0;
            if (p.getTodoListVirez() != null && p.getTodoListVirez().size() > 0) {
                double s = 0;
                for (TodoVirez todoVirez : p.getTodoListVirez()) {
                    s += todoVirez.getaS();
                    uglov = uglov + todoVirez.getListPointVirez().size();
                }
                ceiling.setsVirez(String.format("%.2f", s));
            }
            ceiling.setUglov(String.valueOf(p.getUglov() + uglov));
            if (p.getTodoUroven() != null) {
                ceiling.setsUroven(p.getTodoUroven().getS());
            }
            ceilings.add(ceiling);

        }
        TodoCompanyJson todoCompanyJson = new TodoCompanyJson(todoCompany.getName(), todoCompany.getPhone());
        TodoGson todoGson = new TodoGson(todoCompanyJson, ceilings, komplekt, 0.0);
        Gson gson = new Gson();
        String s = gson.toJson(todoGson);
        System.out.println("GSON TG    ___   " + s);
    }

    /**
     * Used in every catch block. A null workbook, meaning createWorkbook never returned, is
     * skipped. Any exception from close is discarded, so the error already printed stays the
     * reported one.
     */
    private static void closeQuietly(WritableWorkbook workbook) {
        if (workbook == null) {
            return;
        }
        try {
            workbook.close();
        } catch (Exception ignored) {
        }
    }
}
