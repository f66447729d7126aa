/*
 * Builds a paged preview of an object's contract, estimate and ceiling pages in one RecyclerView
 * through a ConcatAdapter, then renders the same adapters page by page into a PdfDocument.
 * onCreate reads settings and intent extras, builds the first estimate page and starts one-time
 * reads for the estimate header and the contract template. Each arrival, like each signature, page
 * split or edit the adapters call back, rebuilds everything through adapterOb. gopdf relies on the
 * adapters adapterOb created last and on the page size fixed in onCreate. It writes the file, can
 * upload it and record its URL on the object, then opens the share chooser.
 */
package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterDogovorCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterDogovorRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaNewRecycler;
import ru.ralvaren.ceilings1c.dialog.ListSmeta;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.rashet.Inwords;
import ru.ralvaren.ceilings1c.rashet.InwordsNew;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoDogovor;
import ru.ralvaren.ceilings1c.todo.TodoKlient;
import ru.ralvaren.ceilings1c.todo.TodoNam;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoSmeta;
import ru.ralvaren.ceilings1c.todo.TodoStr;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The printable package of an object: the contract pages from the company's own template
 * (DOGOVORASVOI/idComp, else DOGOVORASVOI/obshiy; only with the Konstruktor function), the
 * estimate pages (header from SMETASVOI/idComp) and a page per ceiling. The template's
 * placeholders are filled from the object. Menu action_go writes all pages (ceiling pages only when
 * ticked) into one PDF and shares it; action_save also uploads it as the object's contract.
 */
public class DogovorNewActivity extends AppCompatActivity implements AdapterDogovorRecycler.ItemClickListener {

    private TodoObgect todoObgect;
    private TodoCompany todoCompany;
    private TodoKlient todoKlient;
    /**
     * tip names the branch under company/<idComp> where the object is written back after an
     * upload; dog, when given, overrides the object's contract number.
     */
    private String edenica, tip, dog, okruglyt, idUser, nameUser, idComp, konstruktor;
    /**
     * Added to the object's advance to form the amount already paid in the contract.
     */
    private double op;
    /**
     * shr is the font size passed to the contract and estimate pages, 6 unless set; both minimums
     * go to every estimate calculation.
     */
    private int minimum, minimumZp, shr;
    private ArrayList<TodoUser> listUser;
    private ArrayList<TodoCeilings> listCeil;
    private ArrayList<TodoNamenklatura> listNom;
    /** The ceilings whose page goes into the PDF (ticked on their page). */
    private final List<TodoCeilings> listCeilGo = new ArrayList<>();
    /**
     * Estimate pages. It starts with one page holding every row, and Perestroim splits it as pages
     * overflow.
     */
    private final List<TodoSmeta> listSmeta = new ArrayList<>();
    private TodoDogovor todoDogovor;
    /**
     * Signatures: bitisp for tip "isp", bitkl for the other tip, bitSm for the estimate. They are
     * passed into the adapters on every rebuild so new pages keep them.
     */
    private Bitmap bitkl, bitisp, bitSm;
    /**
     * Page size in pixels, used both for the preview and for every PDF page.
     */
    private int width, height;
    private RecyclerView recyclerView;
    private AdapterDogovorRecycler adapterDogovorRecycler;
    private AdapterSmetaNewRecycler adapterSmetaNewRecycler;
    private AdapterDogovorCeilingRecycler adapterDogovorCeilingRecycler;
    /**
     * Exist only while gopdf runs; page() draws into them.
     */
    private PdfDocument document;
    private PdfDocument.PageInfo pageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences settings = getSharedPreferences("IdUser", MODE_PRIVATE);
        // The theme is set before super.onCreate and setContentView, so the whole activity uses
        // it.
        setTheme(settings.getInt("MyThem", R.style.AppThemeOne));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dogovor_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        idComp = settings.getString("IdCompany", "null");
        konstruktor = settings.getString("Konstruktor", null);
        shr = settings.getInt("Shrift", 6);
        minimum = settings.getInt("Minimum", 0);
        minimumZp = settings.getInt("MinimumZp", 0);

        todoObgect = getIntent().getParcelableExtra("todo");
        todoCompany = getIntent().getParcelableExtra("todoC");
        edenica = getIntent().getStringExtra("ed");
        tip = getIntent().getStringExtra("tip");
        dog = getIntent().getStringExtra("dog");
        op = getIntent().getDoubleExtra("op", 0);
        okruglyt = getIntent().getStringExtra("Okrug");
        idUser = getIntent().getStringExtra("idUser");
        nameUser = getIntent().getStringExtra("user");
        todoKlient = getIntent().getParcelableExtra("klient");
        listUser = getIntent().getParcelableArrayListExtra("users");
        listCeil = getIntent().getParcelableArrayListExtra("listCeil");
        listNom = getIntent().getParcelableArrayListExtra("listNom");
        // Missing lists become empty, so the estimate and ceiling calculations below always get a
        // list.
        if (listUser == null) listUser = new ArrayList<>();
        if (listCeil == null) listCeil = new ArrayList<>();
        if (listNom == null) listNom = new ArrayList<>();
        if (todoObgect.getAdres() != null) {
            toolbar.setTitle(todoObgect.getAdres());
        }

        // Pages keep the proportions of the template designer's pages.
        width = getWindowManager().getDefaultDisplay().getWidth() - 2;
        // For example, a 1080-pixel screen gives width 1078 and height (int)(1519.98) = 1519.
        height = (int) (width * 1.41);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        TodoSmeta todoSmeta = new TodoSmeta();
        // All estimate rows are computed with "cena" pricing onto this first page.
        todoSmeta.setList(new ListSmeta().smetaPokaz(this, new ArrayList<>(), "cena", todoObgect, edenica, new ArrayList<>(),
                listCeil, listNom, listUser, okruglyt, minimum, minimumZp));
        listSmeta.add(todoSmeta);
        // The estimate and ceilings show at once; the contract pages are inserted at the top when
        // a template arrives.
        adapterOb();

        // The company's own estimate header, when it has one.
        FirebaseDatabase.getInstance().getReference().child("SMETASVOI").child(idComp).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Without a stored header the pages keep the header they were built with.
                TodoSmeta ts = dataSnapshot.getValue(TodoSmeta.class);
                if (ts != null) {
                    // Every page, including pages already split off, gets the same header.
                    for (TodoSmeta page : listSmeta) {
                        page.setTodo(ts);
                    }
                    adapterOb();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // The contract itself needs the company's own-contract function.
        if (konstruktor != null) {
            // The template is read once, so later edits in the database do not reach this screen.
            FirebaseDatabase.getInstance().getReference().child("DOGOVORASVOI").child(idComp).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    TodoDogovor td = dataSnapshot.getValue(TodoDogovor.class);
                    if (td != null) {
                        dogovorFill(td);
                    } else {
                        // Only when the company has no template of its own is the shared one read.
                        FirebaseDatabase.getInstance().getReference().child("DOGOVORASVOI").child("obshiy").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                TodoDogovor td = dataSnapshot.getValue(TodoDogovor.class);
                                if (td != null) {
                                    dogovorFill(td);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Puts the object's data in place of the template's placeholders (the list in
     * DogovorKonstruktorActivity's help). The client requisites use the bare words fio, adres,
     * phone, seriy, nomer, vidan, as the estimate header does.
     */
    private void dogovorFill(TodoDogovor td) {
        // The total is the first element of smetaPokazDN's result, computed with the same inputs
        // as the estimate pages.
        double sum = new ListSmeta().smetaPokazDN(this, new ArrayList<>(), "cena", todoObgect, edenica, new ArrayList<>(),
                listCeil, listNom, listUser, okruglyt, minimum, minimumZp)[0];
        // For example, an advance of 20000 with op 5000 on a total of 80000 gives paid 25000 and
        // remaining 55000.
        double av = todoObgect.getAvans() + op;
        // The intent's number wins, then the object's, else the number is empty.
        String nomer = dog != null ? dog : (todoObgect.getDogovor() != null ? todoObgect.getDogovor() : "");
        String seriy = "", nom = "", vidan = "";
        if (todoKlient != null) {
            seriy = s(todoKlient.getSer());
            nom = s(todoKlient.getNom());
            // The issuer is followed by the issue date when one is set.
            vidan = s(todoKlient.getVid()) + (todoKlient.getDatVid() != null ? " " + todoKlient.getDatVid() : "");
        }
        // Order matters. "*datemont" precedes "*date", and "*sumpr" and "*avpr" precede "*sum" and
        // "*av", because replacing the shorter code first would leave text like "mont" or "pr"
        // behind. "%.2f" uses the device locale's decimal mark.
        String[][] zamena = {
                {"*datemont", todoObgect.getDataMontag() != 0 ? Utils.getDateData(todoObgect.getDataMontag()) : ""},
                {"*date", Utils.getDateData(todoObgect.getDataDogovor() != 0 ? todoObgect.getDataDogovor() : System.currentTimeMillis())},
                {"*dog", nomer},
                {"*fio", s(todoObgect.getFio())},
                {"*adres", s(todoObgect.getAdres())},
                {"*phone", s(todoObgect.getPhone())},
                {"*nomer", nom},
                {"*seriy", seriy},
                {"*vidan", vidan},
                {"*sumpr", propis(sum)},
                {"*avpr", propis(av)},
                {"*ostpr", propis(sum - av)},
                {"*sum", String.format("%.2f", sum)},
                {"*av", String.format("%.2f", av)},
                {"*ostatok", String.format("%.2f", sum - av)},
                {"*dopinfo", s(todoObgect.getPrimeshanieDogovor())}};
        // The template's lines are rewritten in place; lines without text are skipped.
        for (TodoStr todoStr : td.getList()) {
            if (todoStr.getText() != null) {
                String text = todoStr.getText();
                for (String[] z : zamena) {
                    // String.replace substitutes every occurrence, so a code used twice is filled
                    // twice.
                    text = text.replace(z[0], z[1]);
                }
                todoStr.setText(text);
            }
        }
        if (td.getDogovor() != null) {
            // The contract header takes only the number.
            td.setDogovor(td.getDogovor().replace("*dog", nomer));
        }
        if (td.getKlient() != null) {
            // These are bare words, so any occurrence of, for example, "phone" in the client block
            // is replaced, even inside other text.
            td.setKlient(td.getKlient().replace("fio", s(todoObgect.getFio())).replace("adres", s(todoObgect.getAdres()))
                    .replace("phone", s(todoObgect.getPhone())).replace("seriy", seriy).replace("nomer", nom).replace("vidan", vidan));
        }
        // The logo and stamp files are named by the company id.
        td.setId(idComp);
        // Stored before the rebuild so adapterOb puts the contract pages first.
        todoDogovor = td;
        adapterOb();
    }

    private static String s(String value) {
        // Null becomes an empty string so no placeholder is filled with "null".
        return value != null ? value : "";
    }

    /** The amount in words as the estimate writes it: roubles declined, other currencies as typed. */
    private String propis(double summa) {
        String val = edenica != null ? edenica.trim() : "";
        // After trimming, "₽", " руб. " or an empty unit all go to Inwords; any other unit, such
        // as "$", is passed to InwordsNew as typed.
        if (val.equals("руб.") || val.equals("Руб.") || val.equals("РУБ.") || val.equals("Руб")
                || val.equals("Рубли") || val.equals("₽") || val.isEmpty()) {
            return Inwords.inwords(summa);
        }
        return InwordsNew.inwords(summa, val);
    }

    /** Rebuilds the pages: contract (when loaded), estimate, ceilings (their boxes start unticked). */
    private void adapterOb() {
        // Cleared because the ceiling pages are rebuilt with their boxes unticked. Any rebuild,
        // such as a new signature, page split or header arrival, therefore drops earlier ticks, so
        // PDF and screen agree.
        listCeilGo.clear();
        ConcatAdapter concatAdapter = new ConcatAdapter();
        if (todoDogovor != null) {
            // Rebuilt with the current signatures so every contract page shows them.
            adapterDogovorRecycler = new AdapterDogovorRecycler(todoDogovor, this, shr, width, height, this, null,
                    bitisp, bitkl, todoObgect.getFio(), nameUser);
            adapterDogovorRecycler.setClickListener(this);
            concatAdapter.addAdapter(adapterDogovorRecycler);
        }
        adapterSmetaNewRecycler = new AdapterSmetaNewRecycler(this, listSmeta, shr, true, width, height, edenica, idComp,
                todoObgect, "cena", bitSm);
        concatAdapter.addAdapter(adapterSmetaNewRecycler);
        // Ceiling calculations are redone on each rebuild from the same lists and "cena" pricing.
        ArrayList<TodoCeilingRashet> listCeilRas = new ListSmeta().listRas(this, "", listCeil, listNom, todoObgect, "cena");
        adapterDogovorCeilingRecycler = new AdapterDogovorCeilingRecycler(this, todoObgect, listCeil, edenica, listCeilRas,
                false, "cena", false, 0, listNom, true);
        concatAdapter.addAdapter(adapterDogovorCeilingRecycler);
        // Replacing the adapter redraws all pages from scratch.
        recyclerView.setAdapter(concatAdapter);
    }

    /** The "go" box of a ceiling page: a ticked ceiling's page goes into the PDF. */
    public void CeilingGo(boolean isChecked, TodoCeilings todoCeilings, int position) {
        if (isChecked) {
            // The contains check keeps a ceiling from being printed twice if its box reports
            // ticked again.
            if (!listCeilGo.contains(todoCeilings)) listCeilGo.add(todoCeilings);
        } else {
            listCeilGo.remove(todoCeilings);
        }
    }

    /**
     * The estimate page at position does not fit: the rows after last move to a new page right
     * after it, with the same header.
     */
    public void Perestroim(int position, int last) {
        TodoSmeta page = listSmeta.get(position);
        // An invalid last, or one with no rows after it, leaves the page as is. For example, 30
        // rows with last 19 keep rows 0 to 19 and move rows 20 to 29.
        if (last < 0 || last + 1 >= page.getList().size()) {
            return;
        }
        TodoSmeta next = new TodoSmeta();
        // The new page copies the header of the page it splits from.
        next.setTodo(page);
        next.setList(new ArrayList<>(page.getList().subList(last + 1, page.getList().size())));
        page.setList(new ArrayList<>(page.getList().subList(0, last + 1)));
        // Inserted right after its source so order is kept; after the rebuild it may be split
        // again if it still overflows.
        listSmeta.add(position + 1, next);
        adapterOb();
    }

    /** The client's signature drawn on the estimate; every estimate page shows it. */
    public void BitSm(String tip, Bitmap bitmap) {
        // Stored and passed to every estimate page on the rebuild.
        bitSm = bitmap;
        adapterOb();
    }

    @Override
    public void onItemRdact(View view, int position) {
    }

    @Override
    public void onItemDog(View view, int position) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.row_note, null);
        TextInputLayout salle = view1.findViewById(R.id.salle);
        final EditText editText = salle.getEditText();
        editText.setText(todoDogovor.getDogovor());
        alert.setTitle("ДОГОВОР");
        alert.setView(view1);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The header text is replaced and the pages are rebuilt to show it.
                todoDogovor.setDogovor(editText.getText().toString());
                adapterOb();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.show();
    }

    @Override
    public void onItemKlient(String val) {
        // Stored without a rebuild, so the page being typed on is not recreated.
        todoDogovor.setKlient(val);
    }

    @Override
    public void onItemBitmap(String tip, Bitmap bitmap) {
        // Every contract page shows the signature once it is drawn on one.
        if (tip.equals("isp")) {
            bitisp = bitmap;
        } else {
            bitkl = bitmap;
        }
        adapterOb();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_dogovor_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_go:
                // Both actions build the same PDF; only action_save also uploads it.
                gopdf(false);
                break;
            case R.id.action_save:
                gopdf(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Draws one page of an adapter, laid out off screen at the page size, into the document. */
    private void page(RecyclerView.Adapter adapter, int position) {
        // A fresh holder is built and bound outside the list, with recyclerView as parent only for
        // layout parameters, so the on-screen pages are untouched.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View view = holder.itemView;
        // Measured and laid out exactly at page size, so each drawn page matches the preview.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // Every page uses the same pageInfo, so all pages are width by height.
        PdfDocument.Page page = document.startPage(pageInfo);
        view.draw(page.getCanvas());
        document.finishPage(page);
    }

    private void gopdf(boolean upload) {
        document = new PdfDocument();
        // The PDF page takes the pixel size of the views, so one view pixel maps to one PDF unit.
        pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
        // Contract pages are included only once the template has loaded.
        if (adapterDogovorRecycler != null && todoDogovor != null) {
            for (int i = 0; i < adapterDogovorRecycler.getItemCount(); i++) page(adapterDogovorRecycler, i);
        }
        for (int i = 0; i < adapterSmetaNewRecycler.getItemCount(); i++) page(adapterSmetaNewRecycler, i);
        // Ticked ceilings print in tick order. Their index in listCeil selects the page because
        // the ceiling adapter was built over that same list.
        for (TodoCeilings todoCeilings : listCeilGo) page(adapterDogovorCeilingRecycler, listCeil.indexOf(todoCeilings));

        // Name of the file and of the share subject: the contract label, the number when given,
        // and the current date.
        String name = getString(R.string.dogovor) + (dog != null ? dog : "") + " " + Utils.getFullDate(System.currentTimeMillis());
        File dir = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Environment.getExternalStorageDirectory() : getExternalFilesDir(null))
                + "/SmartDrawPdf/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Below Q the file in SmartDrawPdf is shared; from Q on the MediaStore entry is.
        Uri path = Uri.fromFile(new File(dir, name + ".pdf"));
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/SMARTDRAWPDF");
                // The new Documents/SMARTDRAWPDF entry's content URI replaces path.
                path = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                OutputStream os = resolver.openOutputStream(Objects.requireNonNull(path));
                document.writeTo(os);
                os.close();
            } else {
                FileOutputStream fos = new FileOutputStream(new File(dir, name + ".pdf"));
                try {
                    document.writeTo(fos);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            // On a write error nothing is uploaded or shared; the document is closed and a toast
            // is shown.
            System.out.println("error");
            document.close();
            Toast.makeText(this, "Не удалось сохранить PDF", Toast.LENGTH_LONG).show();
            return;
        }
        // Closing releases the document's pages once the bytes are written.
        document.close();

        if (upload) {
            // The file is stored per company and object id, so a new save replaces the earlier
            // file at that path.
            final StorageReference reference = FirebaseStorage.getInstance().getReference().child("dogovor").child(idComp).child(todoObgect.getId());
            reference.putFile(path).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        // Rethrowing makes the chained task fail, so the listener below sees the
                        // upload failure.
                        throw task.getException();
                    }
                    // The download URL is asked for only after the upload has finished.
                    return reference.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    if (task.isSuccessful()) {
                        // The URL is written onto the object, and the whole object is saved under
                        // the branch the tip extra names.
                        todoObgect.setUriDogovor(String.valueOf(task.getResult()));
                        FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child(tip).child(todoObgect.getId()).setValue(todoObgect);
                    }
                }
            });
        }

        // Sharing does not wait for the upload; the chooser opens as soon as the file is written.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, name);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        intent.setType("application/pdf");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(intent, "Отправка письма..."));
    }
}
