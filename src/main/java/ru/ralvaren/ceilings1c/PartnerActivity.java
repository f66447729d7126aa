package ru.ralvaren.ceilings1c;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralvaren.ceilings1c.adapter.AdapterOplataRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.fragment.FragmentOplata;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Serves as the adapter's click and long-click listener and as FragmentOplata's interaction
 * listener; of these, only the long click and the fragment callback do any work.
 */
public class PartnerActivity extends AppCompatActivity implements AdapterOplataRecycler.ItemClickListener, AdapterOplataRecycler.ItemLongClickListener
        , FragmentOplata.OnFragmentInteractionListener{

    /**
     * Node holding this partner's payment groups. It is built in onCreate and is the write root
     * for the dialogs and the fragment callback, so those must run after onCreate.
     */
    private DatabaseReference mOplata;
    /**
     * Kept so onDestroy can detach the listener; without that, the listener would keep writing to
     * the views of a finished activity.
     */
    private ValueEventListener vOplata;
    /**
     * Accrued total, paid total and remainder views, written both by the database listener and by
     * filterTip.
     */
    private TextView kVipllote, viplosheno, ostatok;
    /**
     * Unfiltered entries mirrored from the database. The adapter receives this instance at
     * construction, the listener clears and refills it, and the dialogs add or remove items
     * locally for an immediate refresh.
     */
    private List<TodoOplata> list = new ArrayList<>();
    private TodoPartner todoPartner;
    private TodoCompany todoCompany;
    private TodoUser todoUser;
    private AdapterOplataRecycler adapterZayavkaRecycler;
    private DecimalFormat df;
    private Toolbar toolbar;
    /**
     * Text of the selected spinner item. It stays null when no "list" extra was passed, and the
     * export menu then treats it as the all-months label.
     */
    private String month;
    /**
     * Payout fragment currently attached to R.id.cord, or null once it has been saved or
     * cancelled.
     */
    private FragmentOplata fragmentOplata;
    /**
     * Image view that receives the picked image. It is set when the dialog logo is tapped and read
     * in onActivityResult, which needs it to be non-null to size and show the bitmap.
     */
    private CircleImageView circl;
    private SharedPreferences settings;
    private InputStream imageStream;
    /**
     * Request code that lets onActivityResult recognise the image picker result.
     */
    private final int PICK_IMAGE = 111;
    /**
     * JPEG bytes, at quality 100, of the last image passed to imagePokaz.
     */
    private byte[] dat;
    /**
     * Currency suffix appended to every formatted amount, read from settings with " ₽" as the
     * default.
     */
    private String ed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme id and currency suffix come from the "IdUser" preferences; setTheme runs before
        // setContentView so the layout is inflated with the chosen theme.
        settings = getSharedPreferences("IdUser",MODE_PRIVATE);
        int myStyle = settings.getInt("MyThem",R.style.AppThemeOne);
        ed = settings.getString("Edenica"," ₽");
        setTheme(myStyle);
        setContentView(R.layout.activity_partner);
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvSotr = (TextView)findViewById(R.id.sotr);
        CircleImageView image = (CircleImageView)findViewById(R.id.image);
        Spinner spFiltrMonth = (Spinner)findViewById(R.id.filtr);
        List spinLis = new ArrayList();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        todoPartner = getIntent().getParcelableExtra("todo");
        todoUser = getIntent().getParcelableExtra("user");
        todoCompany = getIntent().getParcelableExtra("company");
        // Optional list of month labels for the filter spinner; when it is absent, the spinner
        // gets no adapter and month stays null.
        List < String > spinnerArray =  getIntent().getStringArrayListExtra("list");
        // Same file that imagePokaz writes after a logo is picked: <external
        // storage>/partner/<partnerId>partner.jpg.
        Uri ur = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/partner/" + todoPartner.getId() + "partner.jpg");
        if (ur != null) {
            image.setImageURI(ur);
        }
        tvSotr.setText(todoPartner.getName());
        // Two decimals, a space as the thousands separator and a dot as the decimal point, so
        // 1234567.5 is shown as "1 234 567.50".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dialogVibor();
            }
        });
        kVipllote = (TextView)findViewById(R.id.viplota);
        viplosheno = (TextView)findViewById(R.id.vipOk);
        ostatok = (TextView)findViewById(R.id.ostatok);
        final TextView tvEmpy = (TextView)findViewById(R.id.empty);
        RecyclerView rv = (RecyclerView)findViewById(R.id.recycler);
        adapterZayavkaRecycler = new AdapterOplataRecycler(list, this, ed);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapterZayavkaRecycler);
        adapterZayavkaRecycler.setClickListener(this);
        adapterZayavkaRecycler.setLongClickListener(this);
        // The direct children of this node are group keys such as "osnovanie" or "SUMARNO", each
        // holding entries keyed by id.
        mOplata = FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                .child("partner").child("oplata").child(todoPartner.getId());
        vOplata = mOplata.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is rebuilt from scratch on every change, so local additions and
                // removals made by the dialogs are replaced here by the database state.
                list.clear();
                double kvipl = 0;
                double vipl = 0;
                // Two nested loops flatten the group level: every entry of every group goes into
                // the list, whatever its tip.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        TodoOplata todoOplata = snapshot1.getValue(TodoOplata.class);
                        list.add(todoOplata);
                        // Only tip "1" adds to the accrued total and only tip "3" adds to the paid
                        // total; other tips are listed but not summed. Example: entries 1/500,
                        // 3/200 and 1/100 give 600 accrued, 200 paid and 400 remaining.
                        if (todoOplata.getTip()!=null) {
                            if (todoOplata.getTip().equals("1")) {
                                kvipl = kvipl + todoOplata.getSumma();
                            }
                            if (todoOplata.getTip().equals("3")) {
                                vipl = vipl + todoOplata.getSumma();
                            }
                        }
                    }
                }
                // These totals cover all entries, not the month chosen in the spinner; the next
                // spinner selection recomputes them through filterTip.
                kVipllote.setText(getString(R.string.itogok)+" " + df.format(kvipl)+ed);
                viplosheno.setText(getString(R.string.viplasheno)+" " + df.format(vipl)+ed);
                ostatok.setText(getString(R.string.k_viplote)+" " + df.format(kvipl - vipl)+ed);
                adapterZayavkaRecycler.notifyDataSetChanged();
                // The empty-state text is shown only when the flattened list has no entries.
                if (list.size() > 0){
                    tvEmpy.setVisibility(View.GONE);
                } else {
                    tvEmpy.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        if (spinnerArray != null){
            // The all-months label is appended last and selected, so the spinner starts on "all"
            // and month matches it.
            spinnerArray.add(getString(R.string.months));
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
            spFiltrMonth.setAdapter(spinnerArrayAdapter);
            spFiltrMonth.setSelection(spinnerArray.size()-1);
            month = getString(R.string.months);
            spFiltrMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                   // Each selection filters the full list and recomputes the totals for the chosen
                   // month before handing the result to the adapter.
                   month = (String)parent.getItemAtPosition(position);
                   List list1 = filterTip(list, month);
                   adapterZayavkaRecycler.setFilter(list1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Keeps entries whose formatted date contains the month text, ignoring case, and as a side
     * effect recomputes the three totals for the kept entries. For the all-months label it returns
     * the passed list itself rather than a copy, so the adapter then shares that instance.
     * Example: the label "May" keeps an entry whose date text contains "may"; if the kept entries
     * are tip "1" 300 and tip "3" 100, the views show 300, 100 and 200.
     */
    private List<TodoOplata> filterTip(List<TodoOplata> list, String m){
        String mon = m.toLowerCase();
        List<TodoOplata> todoOplatas = new ArrayList<>();
        if (!m.equals(getString(R.string.months))) {
            for (TodoOplata o : list) {
                if (Utils.getDateCalendar(o.getDate()).toLowerCase().contains(mon)) {
                    todoOplatas.add(o);
                }
            }
        } else {
            todoOplatas = list;
        }
        // Same tip rules as the database listener: "1" accrues, "3" is paid and everything else is
        // ignored.
        double vipl = 0;
        double kvipl = 0;
        for (TodoOplata o : todoOplatas) {
            System.out.println("tip "+o.getTip());
            if (o.getTip()!=null) {
                if (o.getTip().equals("1")) {
                    kvipl = kvipl + o.getSumma();
                }
                if (o.getTip().equals("3")) {
                    vipl = vipl + o.getSumma();
                }
            }
        }
        kVipllote.setText(getString(R.string.itogok)+" " + df.format(kvipl)+ed);
        viplosheno.setText(getString(R.string.viplasheno)+" " + df.format(vipl)+ed);
        ostatok.setText(getString(R.string.k_viplote)+" " + df.format(kvipl - vipl)+ed);

        return todoOplatas;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_portner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, action_dannie opens the partner editor and action_xls exports;
        // every branch then returns the superclass result.
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_dannie:
                dialogPart();
                break;
            // Export keeps only entries whose formatted date equals the selected month text
            // exactly, or all of them for the months label. filterTip uses a contains match instead.
            case R.id.action_xls:
                    List<TodoOplata> l = new ArrayList<>();
                    // month is still null when the activity started without the "list" extra, so
                    // the export then takes every entry.
                    if (month == null) {
                        month = getString(R.string.months);
                    }
                    for (TodoOplata t : list){
                        if (month.equals(getString(R.string.months)) || month.equals(Utils.getDateCalendar(t.getDate()))){
                            l.add(t);
                        }
                    }
                    // The export receives the selected entries together with the month text used
                    // to select them.
                    OtpravkaXLS.sotrudniki(this, null,  todoPartner, null,  todoCompany, l, month);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogPart(){
        if (todoPartner != null) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View vi = inflater.inflate(R.layout.row_part, null);
            CircleImageView logo = (CircleImageView)vi.findViewById(R.id.imageLogo);
            logo.setVisibility(View.VISIBLE);
            TextInputLayout til_name = (TextInputLayout)vi.findViewById(R.id.nameInput);
            TextInputLayout til_adres = (TextInputLayout)vi.findViewById(R.id.adresInput);
            TextInputLayout til_phone = (TextInputLayout)vi.findViewById(R.id.phoneInput);
            TextInputLayout til_direktor = (TextInputLayout)vi.findViewById(R.id.inputDirector);
            TextInputLayout til_contact = (TextInputLayout)vi.findViewById(R.id.inputContr);
            TextInputLayout til_summa = (TextInputLayout) vi.findViewById(R.id.summ);
            Switch swZakaz = (Switch) vi.findViewById(R.id.swPrZak);
            final Switch swProchee = (Switch) vi.findViewById(R.id.swPrPr);
            final Switch swFIKSZP = (Switch) vi.findViewById(R.id.swFix);
            final EditText etName = til_name.getEditText();
            final EditText etAdres = til_adres.getEditText();
            final EditText etPhone = til_phone.getEditText();
            final EditText etDirector = til_direktor.getEditText();
            final EditText etContr = til_contact.getEditText();
            final EditText etSumma = til_summa.getEditText();
            etName.setText(todoPartner.getName());
            etAdres.setText(todoPartner.getAdres());
            etPhone.setText(todoPartner.getPhone());
            etDirector.setText(todoPartner.getNapravlenie());
            etContr.setText(todoPartner.getPerson());
            // Prefill by tip: "1" and "2" show the percentage with a "%" hint, and "3" shows the
            // fixed amount with the amount hint. The switches are set before their listeners are
            // attached, so prefilling changes no tip.
            if (todoPartner.getTip() != null) {
                if (todoPartner.getTip().equals("1")) {
                    til_summa.setHint("%");
                    swZakaz.setChecked(true);
                    etSumma.setText(String.valueOf(todoPartner.getProcent()));
                }
                if (todoPartner.getTip().equals("2")) {
                    swProchee.setChecked(true);
                    til_summa.setHint("%");
                    etSumma.setText(String.valueOf(todoPartner.getProcent()));
                }
                if (todoPartner.getTip().equals("3")) {
                    swFIKSZP.setChecked(true);
                    til_summa.setHint(getString(R.string.summa));
                    etSumma.setText(String.valueOf(todoPartner.getFix()));
                }
            }
            swZakaz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        todoPartner.setTip("1");
                        swProchee.setChecked(false);
                        swFIKSZP.setChecked(false);
                        til_summa.setHint("%");
                    } else {
                        todoPartner.setTip(null);
                    }
                }
            });
            swProchee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        todoPartner.setTip("2");
                        swZakaz.setChecked(false);
                        swFIKSZP.setChecked(false);
                        til_summa.setHint("%");
                    } else {
                        todoPartner.setTip(null);
                    }
                }
            });
            swFIKSZP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        todoPartner.setTip("3");
                        swZakaz.setChecked(false);
                        swProchee.setChecked(false);
                        til_summa.setHint(getString(R.string.summa));
                    } else {
                        todoPartner.setTip(null);
                    }
                }
            });
            // First tries the locally cached image. When nothing could be loaded, the default
            // drawable is shown, and the company logo at image/<companyId>Logo in Firebase Storage
            // is then fetched and loaded over it with Glide.
            logo.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/partner/" + todoPartner.getId() + "partner.jpg"));
            if (logo.getDrawable() == null) {
                logo.setImageDrawable(getDrawable(R.drawable.logos));
                FirebaseStorage.getInstance().getReference().child("image").child(todoCompany.getId() + "Logo").getDownloadUrl()
                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                                if (downloadUrl == null) {
                                    System.out.println("....");
                                } else {
                                    Glide.with(getApplicationContext())
                                            .load(downloadUrl)
                                            .centerCrop()
                                            .placeholder(R.drawable.ic_account_circle_black_24dp)
                                            .into(logo);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
            }
            // Tapping the logo opens the system picker for images; circl points at this view so
            // onActivityResult can place the picked bitmap in it.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, PICK_IMAGE);
                    circl = logo;
                }
            });
            alert.setView(vi);
            alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The name is read before it is overwritten, so the rename below can remove
                    // the node stored under the old name.
                    String oldName = todoPartner.getName();
                    todoPartner.setAdres(etAdres.getText().toString());
                    todoPartner.setPhone(etPhone.getText().toString());
                    todoPartner.setNapravlenie(etDirector.getText().toString());
                    todoPartner.setPerson(etContr.getText().toString());
                    todoPartner.setName(etName.getText().toString());
                    // The fixed amount is used when its switch is on, and the percentage is then
                    // zeroed; a percent switch stores the percentage and zeroes the fixed amount.
                    // With an empty amount field, neither value changes. The amount must parse as
                    // a double.
                    if (swFIKSZP.isChecked() && etSumma.getText().toString().length() > 0) {
                        todoPartner.setFix(Double.parseDouble(etSumma.getText().toString()));
                        todoPartner.setProcent(0);
                    } else if ((swZakaz.isChecked() || swProchee.isChecked()) && etSumma.getText().toString().length() > 0) {
                        todoPartner.setProcent(Double.parseDouble(etSumma.getText().toString()));
                        todoPartner.setFix(0);
                    }
                    todoPartner.setName(etName.getText().toString());
                    // The partner is saved under partner/name/<name>, keyed by its current name.
                    // Renaming moves the node from the old name. An empty name skips the save.
                    // Database keys can't contain . # $ [ or ].
                    if (etName.getText().toString().length() > 0) {
                        try {
                            FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                                    .child("partner").child("name").child(etName.getText().toString())
                                    .setValue(todoPartner);
                            if (oldName != null && !oldName.equals(todoPartner.getName())) {
                                FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId())
                                        .child("partner").child("name").child(oldName).removeValue();
                            }
                        } catch (DatabaseException e) {
                            Toast.makeText(PartnerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }
    }

    /**
     * Handles the picker result only for PICK_IMAGE. The image is decoded twice: the first pass
     * reads only its size, then the stream is closed and reopened because decoding consumed it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        System.out.println("FREQUESTCOD--"+requestCode);
        switch(requestCode) {
            case PICK_IMAGE:
                System.out.println("VOZRAT");
                try {
                    // The result code is not checked; when the picker returns no intent, getData
                    // throws and the catch block below prints the error.
                    Uri selectedImage = imageReturnedIntent.getData();
                    imageStream = getContentResolver().openInputStream(selectedImage);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imageStream, null, options);
                    imageStream.close();
                    int imageHeight = options.outHeight;
                    int imageWidth = options.outWidth;
                    int totalPixels = circl.getWidth() * circl.getHeight();
                    int photoSize = imageWidth * imageHeight;
                    int scaleFactor = 1;
                    // The scale factor divides the shorter side of the image by the matching side
                    // of circl and rounds the result. Example: a 3000x2000 photo with a 200x200
                    // view is landscape, so 2000 / 200 = 10 becomes inSampleSize.
                    if (imageWidth > imageHeight) {
                        scaleFactor = Math.round((float) imageHeight / (float) circl.getHeight());
                    } else {
                        scaleFactor = Math.round((float) imageWidth / (float) circl.getWidth());
                    }
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = scaleFactor;
                    options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    imageStream = getContentResolver().openInputStream(selectedImage);
                    Bitmap selectedImage22 = BitmapFactory.decodeStream(imageStream, null, options2);
                    // The bitmap is uploaded and cached before it is shown in the view.
                    imagePokaz(selectedImage22);
                    circl.setImageBitmap(selectedImage22);
                    imageStream.close();
                } catch (Exception e) {
                    System.out.println("error"+e.toString());
                    e.printStackTrace();
                }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Uploads the bitmap as JPEG quality 100 to image/<partnerId>partner in Firebase Storage and
     * saves a quality 90 copy to <external storage>/partner/<partnerId>partner.jpg, the file that
     * onCreate and dialogPart read. Both steps run only when a user is signed in, and a null
     * bitmap does nothing.
     */
    public void imagePokaz(Bitmap mImageBitmap) {
        if (mImageBitmap != null) {
            String ImageLogo = todoPartner.getId() + "partner";
            StorageReference storageImage = FirebaseStorage.getInstance().getReference().child("image").child(ImageLogo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            dat = baos.toByteArray();
            if (FirebaseAuth.getInstance().getCurrentUser() != null){
                // The upload is started without waiting for its result, and its outcome is not
                // reported.
                storageImage.putBytes(dat);
                try {
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root+ "/partner");
                    // The folder is created on first use; any error while writing the local copy
                    // is swallowed.
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    String fileName = ImageLogo+".jpg";
                    File file = new File (myDir, fileName);
                    FileOutputStream out = new FileOutputStream(file);

                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Detaches the ledger listener so database changes stop reaching this activity's views.
        super.onDestroy();
        if (vOplata != null){
            mOplata.removeEventListener(vOplata);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is taken from the partner name on each start.
        toolbar.setTitle(todoPartner.getName());
    }

    @Override
    public void onItemClickRecyclerCompany(View view, int postion) {

    }

    @Override
    public void onItemLong(View view, int postion) {
        // Only tip "1" entries, the bases, can be deleted by a long press; payouts and untyped
        // entries ignore it.
        final TodoOplata todoOplata = adapterZayavkaRecycler.getItem(postion);
        if (todoOplata.getTip()!=null) {
            if (todoOplata.getTip().equals("1")) {
                dialogDelete(todoOplata);
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the entry from the database and from the local list and
     * shows all months again with fresh totals.
     */
    private void dialogDelete(final TodoOplata todoOplata){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.delete)+" " + todoOplata.getControgent() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            // Entries that have an idObg are removed from the "osnovanie" group; the others are
            // removed directly under the partner node, keyed by entry id.
            public void onClick(DialogInterface dialog, int whichButton) {
                (todoOplata.getIdObg() != null ? mOplata.child("osnovanie") : mOplata).child(todoOplata.getId()).removeValue();
                // Removing the entry locally updates the view at once; the database listener also
                // rebuilds the list after the removal.
                list.remove(todoOplata);
                // Filtering with the all-months label ignores the spinner choice, so after a
                // delete the totals and rows cover every entry even though the spinner still shows
                // the old month.
                List list1 = filterTip(list, getString(R.string.months));
                adapterZayavkaRecycler.setFilter(list1);
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Lets the user add either a basis through dialogShet or a payout through FragmentOplata. The
     * fragment replaces whatever is in R.id.cord, and onFragmentInteraction, which this activity
     * implements for that fragment, wires its buttons.
     */
    private void dialogVibor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getString(R.string.osnovanie), getString(R.string.viplota)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialogShet(null);
                        break;
                    case 1:
                        fragmentOplata = FragmentOplata.newInstance("", "");
                        getFragmentManager().beginTransaction()
                                .replace(R.id.cord, fragmentOplata)
                                .commit();
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Adds a tip "1" basis when ol is null, and otherwise fills the fields from ol. A new entry
     * gets the current time in milliseconds as both its id and its date, and the partner name as
     * its counterpart.
     */
    private void dialogShet(TodoOplata ol) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View vi = inflater.inflate(R.layout.row_shet, null);
        TextInputLayout til_nom = (TextInputLayout) vi.findViewById(R.id.nomer);
        TextInputLayout til_data = (TextInputLayout) vi.findViewById(R.id.data);
        TextInputLayout til_adres = (TextInputLayout) vi.findViewById(R.id.adres);
        TextInputLayout til_summ = (TextInputLayout) vi.findViewById(R.id.summa);
        final EditText etNom = til_nom.getEditText();
        final EditText etData = til_data.getEditText();
        final EditText etAdres = til_adres.getEditText();
        final EditText etSumm = til_summ.getEditText();
        final TodoOplata o;
        if (ol == null){
            o = new TodoOplata();
            o.setId(String.valueOf(System.currentTimeMillis()));
            etData.setText(Utils.getDate(System.currentTimeMillis()));
            o.setTip("1");
            etAdres.setText("");
            o.setControgent(todoPartner.getName());
            o.setDate(System.currentTimeMillis());
        } else {
            o = ol;
            etNom.setText(o.getOsnovanie());
            etData.setText(Utils.getDate(o.getDate()));
            etAdres.setText(o.getOpisanie());
            etSumm.setText(String.valueOf(o.getSumma()));
        }
        // The date picker keeps the current time of day and replaces only the year, month and day,
        // writing the result to both the field and the entry. The picker always opens on today's
        // date.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        etData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(PartnerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        calendar.set(Calendar.YEAR, selectedyear);
                        calendar.set(Calendar.MONTH, selectedmonth);
                        calendar.set(Calendar.DAY_OF_MONTH, selectedday);
                        etData.setText(Utils.getDate(calendar.getTimeInMillis()));
                        o.setDate(calendar.getTimeInMillis());
                      }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });
        alert.setView(vi);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Nothing is saved when the amount field is empty, and a non-empty amount must
                // parse as a double.
                if (etSumm.getText().toString().length() > 0) {
                    o.setOsnovanie(etNom.getText().toString());
                    o.setSumma(Double.parseDouble(etSumm.getText().toString()));
                    o.setOpisanie(etAdres.getText().toString());
                    // The stored object is built anew under osnovanie/<id>, with a title of the
                    // form "№<number>, <date>" and tip "1", while the local list gets o itself.
                    // Because the id is reused, saving an existing entry overwrites its node.
                    mOplata.child("osnovanie").child(o.getId()).setValue(new TodoOplata("№" + o.getOsnovanie() + ", "
                            + Utils.getDate(o.getDate()), o.getDate(), o.getSumma(), o.getId(), "1",
                            etAdres.getText().toString(), o.getOsnovanie(),o.getId()));
                    list.add(o);
                    adapterZayavkaRecycler.notifyDataSetChanged();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Wires the payout form that FragmentOplata passes in. It creates a tip "3" entry in group
     * "SUMARNO", dated now with the same millisecond value as its id, and prefills the partner
     * name and the payout reason. The date button is hidden, so the date stays the creation time.
     */
    @Override
    public void onFragmentInteraction(final EditText et_name, final EditText et_osnovanie, final EditText et_opisanie, final EditText et_summ, final  TextView tvData,
                                      Button btTmen, ImageView btData, ImageView btno, ImageView cancel){
        btData.setVisibility(View.GONE);
        final TodoOplata todoOplata = new TodoOplata();
        todoOplata.setIdObg("SUMARNO");
        todoOplata.setDate(System.currentTimeMillis());
        todoOplata.setId(String.valueOf(todoOplata.getDate()));
        todoOplata.setTip("3");
        tvData.setText(Utils.getDate(todoOplata.getDate()));
        et_name.setText(todoPartner.getName());
        et_osnovanie.setText(getString(R.string.viplota_voznagr));
        tvData.setText(Utils.getDate(todoOplata.getDate()));
        btTmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty amount field, the entry keeps the summa it was constructed with.
                if (et_summ.getText().length() > 0){
                    todoOplata.setSumma(Double.parseDouble(et_summ.getText().toString()));
                    }
                    todoOplata.setOsnovanie(et_osnovanie.getText().toString());
                    todoOplata.setOpisanie(et_opisanie.getText().toString());
                todoOplata.setControgent(et_osnovanie.getText().toString());
                    // Stored under the partner node as SUMARNO/<id>, because idObg is "SUMARNO".
                    mOplata.child(todoOplata.getIdObg()).child(todoOplata.getId()).setValue(todoOplata);
                TodoOplata todoOplata1 = new TodoOplata();
                todoOplata1 = todoOplata;
                todoOplata1.setOpisanie(getString(R.string.rashod));
                todoOplata1.setTip("rashod");
                // The copy under FINANS/company/<companyId>/oplata is keyed by the date, which
                // equals the entry id; the journal counts it as an expense.
                FirebaseDatabase.getInstance().getReference().child("FINANS").child("company").child(todoCompany.getId()).child("oplata")
                        .child(String.valueOf(todoOplata.getDate()))
                        .setValue(todoOplata1);
                // After saving, the fragment is removed and the field cleared; the list gets the
                // entry locally, and the database listener also refreshes it.
                getFragmentManager().beginTransaction().remove(fragmentOplata).commit();
                fragmentOplata = null;
                list.add(todoOplata);
                adapterZayavkaRecycler.notifyDataSetChanged();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only removes the fragment; nothing is written.
                getFragmentManager().beginTransaction().remove(fragmentOplata).commit();
                fragmentOplata = null;
            }
        });

    }
}
