package ru.ralvaren.ceilings1c.draw;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

/**
 * Apart from the IznSt preference, all state lives for one screen instance and is rebuilt from the
 * Intent in each onCreate.
 */
public class DrawRaskroiActivity extends AppCompatActivity {

    /**
     * These labels are fields because click listeners and obnovlenie rewrite them after onCreate
     * has finished.
     */
    private TextView polotna, rash, garpun, usadka;
    /**
     * pointList holds the unmirrored layout from the "point" extra. pointList2 is read from the
     * same extra and is the list walked when a mirrored copy is built.
     */
    private ArrayList<TodoP> pointList, pointList2;
    /**
     * Set only by obnovlenie and null until that call. When present, the canvas toggle prefers it
     * and the XLS export receives it.
     */
    private ArrayList<TodoP> newList;
    private ArrayList<TodoPpach> pointListP, pointListP2;
    private DrawViewRaskroi drawViewRaskroi;
    /**
     * polotnaPokaz tracks whether the canvas label shows the full point list. mirrored tracks
     * whether the view currently draws the reflected layout.
     */
    private boolean polotnaPokaz, mirrored;
    private SharedPreferences settings;
    private String iddComp, idd;
    private String nomerZakaz;
    private TodoCeilings todoCeilings;
    /**
     * Starts as the "per" extra but is replaced in onCreate by the computed count of leading
     * points, and that value goes to every setPoint and setPointP call.
     */
    private int colPer;
    /**
     * The database node of this ceiling, built once in onCreate from the company id and the
     * ceiling's ObId and Id.
     */
    private DatabaseReference mCeil;
    /**
     * Non-null means the preference asked for a mirrored start. It is read only in onCreate; the
     * toggle updates the preference, not this field.
     */
    private String iznSt;
    private String nameUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_raskroi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Most keys fall back to the literal text "null", and the company id is used as a path
        // segment in mCeil. IznSt falls back to a real null because its mere presence selects the
        // mirrored start.
        settings = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        iddComp = settings.getString("IdCompany", "null");
        idd = settings.getString("IdUser", "null");
        iznSt = settings.getString("IznSt", null);
        nameUser = settings.getString("UserName", "null");

        polotna = findViewById(R.id.polotna);
        TextView data = findViewById(R.id.data);
        rash = findViewById(R.id.rash);
        TextView material = findViewById(R.id.material);
        TextView uglov = findViewById(R.id.uglov);
        TextView fio = findViewById(R.id.fio);
        TextView adres = findViewById(R.id.adres);
        TextView zakazNomer = findViewById(R.id.zakazNomer);
        LinearLayout layautShapka = findViewById(R.id.layautShapka);
        // Tapping the order number shows or hides the header block layautShapka.
        zakazNomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layautShapka.getVisibility() == View.VISIBLE) {
                    layautShapka.setVisibility(View.GONE);
                } else {
                    layautShapka.setVisibility(View.VISIBLE);
                }
            }
        });
        ImageView rasOk = findViewById(R.id.rasOk);
        TextView rasKroi = findViewById(R.id.rasKroi);
        garpun = findViewById(R.id.garpun);
        TextView area = findViewById(R.id.area);
        TextView perim = findViewById(R.id.perim);
        usadka = findViewById(R.id.usadka);

        data.setText(Utils.getDate(System.currentTimeMillis()));
        pointListP = getIntent().getParcelableArrayListExtra("pointP");
        pointListP2 = getIntent().getParcelableArrayListExtra("pointP");
        pointList = getIntent().getParcelableArrayListExtra("point");
        pointList2 = getIntent().getParcelableArrayListExtra("point");

        nomerZakaz = getIntent().getStringExtra("zakaz");
        colPer = getIntent().getIntExtra("per", 0);
        if (nomerZakaz != null) {
            zakazNomer.setText(getString(R.string.zakaz) + ": " + nomerZakaz);
        }else {
            zakazNomer.setText(getString(R.string.zakaz));
        }
        // count the leading points that have no coordinates
        int q = 0;
        // When both extras are present, their counts add into one q. For example, a pointList
        // starting null, null, set gives 2, because the break ends each scan at the first point
        // that has coordinates.
        if (pointList != null) {
            for (TodoP p: pointList) {
                if (p.getCoordinati() != null) {
                    break;
                }
                q += 1;
            }
        }
        if (pointListP != null) {
            for (TodoPpach p:pointListP) {
                if (p.getCoordinati() != null) {
                    break;
                }
                q += 1;
            }
        }
        System.out.println("--------------------------"+q);
        System.out.println("-------2222-------------------"+colPer);
        // The "per" extra is overwritten here, so the computed count reaches the draw view instead
        // of the caller's value.
        colPer = q;

        todoCeilings = getIntent().getParcelableExtra("todo");
        mCeil = FirebaseDatabase.getInstance().getReference().child("company").child(iddComp).child("ceilings").child(todoCeilings.getObId()).child("ceiling").child(todoCeilings.getId());
        // A ceiling already marked naotpravku starts with the filled check icon, and dialogGotov
        // does nothing when that ceiling's icon is tapped.
        if (todoCeilings.isNaotpravku()) {
            rasOk.setImageDrawable(getDrawable(R.drawable.ic_check_circle_black_24dp));
        }
        if (todoCeilings.getFio() != null) {
            fio.setText(getString(R.string.name) + ": " + todoCeilings.getFio());
        } else {
            fio.setText(getString(R.string.name) + " " + getString(R.string.no_dan));
        }
        adres.setText(getString(R.string.adres) + ": " + todoCeilings.getAdres());
        // The material label prefers the color object's name over the plain material string. When
        // both are null, the label keeps its layout text.
        if (todoCeilings.getTodoColor() != null) {
            material.setText(getString(R.string.material) + ": " + todoCeilings.getTodoColor().getName());
            todoCeilings.getColor();
        } else if (todoCeilings.getMaterial() != null) {
            material.setText(getString(R.string.material) + ": " + todoCeilings.getMaterial());
            todoCeilings.getColor();
        }

        // Sums getRazmer over every point of the active list and shows the total divided by 100;
        // for example, a sum of 1250 becomes "12.50 m". obnovlenie later overwrites this label
        // with periM as passed, without dividing.
        double periNam = 0;
        if (pointListP != null) {
            for (int i = 0; i < pointListP.size(); i++) {
                periNam = periNam + pointListP.get(i).getRazmer();
            }
        } else {
            for (int i = 0; i < pointList.size(); i++) {
                periNam = periNam + pointList.get(i).getRazmer();
            }
        }
        // Only the first entry of the cutout list is subtracted. For example, S 20.5 with a first
        // cutout of 1.2 shows "19.30 m2". A null or empty list subtracts nothing.
        double area1 = 0;
        if (todoCeilings.getTodoListVirez() != null) {
            if (todoCeilings.getTodoListVirez().size() != 0) {
                area1 = todoCeilings.getTodoListVirez().get(0).getS();
            }
        }
        garpun.setText(getString(R.string.garpun) + ": " + String.format("%.2f", (periNam / 100)) + " m");
        area.setText(getString(R.string.total_area) + " " + String.format("%.2f", todoCeilings.getS() - area1) + " m2");
        perim.setText(getString(R.string.total_perimeter) + " " + String.format("%.2f", todoCeilings.getP()) + " m");

        System.out.println("activity6");
        drawViewRaskroi = findViewById(R.id.draw);
        // Four start cases, point type by stored mirror choice. Each one passes the shrink values
        // "7" and "7" shown in the usadka label.
        if (pointListP == null) {
            if (iznSt == null) {
                drawViewRaskroi.setPoint(pointList, this, todoCeilings, "7", "7", colPer);
            } else {
                rasKroi.setText(getString(R.string.raskroitwo));
                // mirror the points vertically around the first point's Y
                float y = pointList.get(0).getY();
                ArrayList<TodoP> mirrorList = new ArrayList<>();
                int i = 0;
                for (TodoP p2 : pointList2) {
                    if (i == 0) {
                        mirrorList.add(p2);
                    } else {
                        TodoP p3 = new TodoP();
                        p3 = copyPoint(p2);
                        // Reflects around the first point: new Y = 2y − Y, so with y = 100 a point
                        // at Y = 130 moves to 70. copyPoint keeps the pointList2 entry unchanged,
                        // and the first point is added as-is because reflecting it would not move
                        // it.
                        p3.setY(y - p2.getY() + y);
                        mirrorList.add(p3);
                    }
                    i++;
                }
                // mirrored records that the mirrored layout is showing, so the first tap on rasKroi
                // switches back instead of mirroring a second time.
                mirrored = true;
                drawViewRaskroi.setPoint(mirrorList, this, todoCeilings, "7", "7", colPer);
            }
        } else {
            if (iznSt == null) {
                drawViewRaskroi.setPointP(pointListP, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
            } else {
                rasKroi.setText(getString(R.string.raskroitwo));
                float y = pointListP.get(0).getY();
                ArrayList<TodoPpach> mirrorList = new ArrayList<>();
                int i = 0;
                for (TodoPpach p2 : pointListP2) {
                    if (i == 0) {
                        mirrorList.add(p2);
                    } else {
                        TodoPpach p3 = new TodoPpach();
                        p3.setX(p2.getX());
                        p3.setY(p2.getY());
                        p3.setName(p2.getName());
                        p3.setRazmer(p2.getRazmer());
                        p3.setUgolP(p2.getUgolP());
                        p3.setCoordinati(p2.getCoordinati());
                        p3.setY(y - p3.getY() + y);
                        mirrorList.add(p3);
                    }
                    i++;
                }
                mirrored = true;
                drawViewRaskroi.setPointP(mirrorList, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
            }
        }

        // The corner count is simply the number of points in the active list.
        if (pointListP != null) {
            uglov.setText(getString(R.string.ugol) + ": " + pointListP.size());
            polotna.setText(getString(R.string.canvas) + " " + pointListP.toString());
        } else {
            polotna.setText(getString(R.string.canvas) + " " + pointList.toString());
            uglov.setText(getString(R.string.ugol) + ": " + pointList.size());
        }
        // polotnaPokaz starts false while the list is already shown, so the first tap shows the
        // list again (newList if set) and the second tap replaces it with " - ".
        polotna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (polotnaPokaz) {
                    polotna.setText(getString(R.string.canvas) + " - ");
                    polotnaPokaz = false;
                } else {
                    // Picks the most recent list: the sorted newList from obnovlenie, then
                    // pointListP, then pointList.
                    polotna.setText(getString(R.string.canvas) + " " + (newList != null ? newList : pointListP != null ? pointListP : pointList).toString());
                    polotnaPokaz = true;
                }

            }
        });

        usadka.setText(getString(R.string.usadka) + "X - 7%, Y - 7%");
        usadka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rasOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogGotov(rasOk);
            }
        });

        rasKroi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mirrored) {
                    rasKroi.setText(getString(R.string.raskroitwo));
                    float y = 0;
                    if (pointListP == null) {
                        y = pointList.get(0).getY();
                        ArrayList<TodoP> mirrorList = new ArrayList<>();
                        int i = 0;
                        for (TodoP p2 : pointList2) {
                            if (i == 0) {
                                mirrorList.add(p2);
                            } else {
                                TodoP p3 = new TodoP();
                                p3 = copyPoint(p2);
                                p3.setY(y - p2.getY() + y);
                                mirrorList.add(p3);
                            }
                            i++;
                        }
                        drawViewRaskroi.setPoint(mirrorList, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
                    } else {
                        y = pointListP.get(0).getY();
                        ArrayList<TodoPpach> mirrorList = new ArrayList<>();
                        int i = 0;
                        for (TodoPpach p2 : pointListP2) {
                            if (i == 0) {
                                TodoPpach p3 = new TodoPpach();
                                p3.setX(p2.getX());
                                p3.setY(p2.getY());
                                p3.setName(p2.getName());
                                p3.setRazmer(p2.getRazmer());
                                p3.setUgolP(p2.getUgolP());
                                p3.setCoordinati(p2.getCoordinati());
                                mirrorList.add(p3);
                            } else {
                                TodoPpach p3 = new TodoPpach();
                                p3.setX(p2.getX());
                                p3.setY(p2.getY());
                                p3.setName(p2.getName());
                                p3.setRazmer(p2.getRazmer());
                                p3.setUgolP(p2.getUgolP());
                                p3.setCoordinati(p2.getCoordinati());
                                p3.setY(y - p3.getY() + y);
                                mirrorList.add(p3);
                            }
                            i++;
                        }
                        drawViewRaskroi.setPointP(mirrorList, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
                    }
                    // apply() writes asynchronously. The stored value only matters at the next
                    // onCreate.
                    settings.edit().putString("IznSt", "a").apply();
                    mirrored = true;
                } else {
                    mirrored = false;
                    settings.edit().putString("IznSt", null).apply();
                    rasKroi.setText(getString(R.string.rascroi));
                    if (pointListP == null) {
                        drawViewRaskroi.setPoint(pointList, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
                    } else {
                        drawViewRaskroi.setPointP(pointListP, DrawRaskroiActivity.this, todoCeilings, "7", "7", colPer);
                    }
                }
            }
        });
    }

    /**
     * Acts only when the ceiling is not yet marked. Both buttons set naotpravku to true. Confirm
     * records nameUser as producer with the filled icon; cancel clears the producer, shows the
     * outline icon and always writes to mCeil.
     */
    private void dialogGotov(ImageView rasOk) {
        if (!todoCeilings.isNaotpravku()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Потолок изготовлен?");
            alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    todoCeilings.setNaotpravku(true);
                    rasOk.setImageDrawable(getDrawable(R.drawable.ic_check_circle_black_24dp));
                    todoCeilings.setProizvoditelMaterial(nameUser);
                    if (pointListP == null) {
                        mCeil.setValue(todoCeilings);
                    }
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    todoCeilings.setNaotpravku(true);
                    rasOk.setImageDrawable(getDrawable(R.drawable.ic_check_black_24dp));
                    todoCeilings.setProizvoditelMaterial(null);
                    mCeil.setValue(todoCeilings);
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }
    }

    /**
     * Both fields are prefilled with 7, and an empty field falls back to "7". Values go to the
     * view as unchecked text; for example, a cleared X with Y "5" gives the label "X - 7%, Y -
     * 5%". It redraws from pointList or pointListP, the unmirrored lists, without changing
     * mirrored.
     */
    private void dialogUsadka(TextView usadka) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.usadka, null);
        final TextInputLayout xLayout = dialogLayout.findViewById(R.id.x);
        final TextInputLayout yLayout = dialogLayout.findViewById(R.id.y);
        final EditText xEdit = xLayout.getEditText();
        final EditText yEdit = yLayout.getEditText();
        xEdit.setText("7");
        yEdit.setText("7");
        alert.setView(dialogLayout);
        alert.setTitle(getString(R.string.usadka));
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String x = "7";
                String y = "7";
                if (xEdit.getText().length() > 0) {
                    x = xEdit.getText().toString();
                }
                if (yEdit.getText().length() > 0) {
                    y = yEdit.getText().toString();
                }
                usadka.setText(getString(R.string.usadka) + "X - " + x + "%, Y - " + y + "%");
                if (pointListP == null) {
                    drawViewRaskroi.setPoint(pointList, DrawRaskroiActivity.this, todoCeilings, x, y, colPer);
                } else {
                    drawViewRaskroi.setPointP(pointListP, DrawRaskroiActivity.this, todoCeilings, x, y, colPer);

                }
            }
        });
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Updates the consumption label and builds newList from the same point objects (p2 = p keeps
     * the reference, not a copy). Sorting newList leaves the caller's list order alone; for
     * example, X values 300, 50, 120 become 50, 120, 300. periM is shown as given, then invalidate
     * triggers a redraw.
     */
    public void obnovlenie(List<TodoP> pointLis, double rasshod, double periM) {
        rash.setText(getString(R.string.rashod) + String.format("%.2f", rasshod) + "m2");
        newList = new ArrayList<>();
        for (TodoP p : pointLis) {
            TodoP p2 = new TodoP();
            p2 = p;
            newList.add(p2);
        }
        Collections.sort(newList, new Comparator<TodoP>() {
            @Override
            public int compare(TodoP perimetr, TodoP t2) {
                return Float.compare(perimetr.getX(), t2.getX());
            }
        });
        polotna.setText(getString(R.string.canvas) + " " + newList.toString());
        garpun.setText(getString(R.string.garpun) + " " + String.format("%.2f", periM) + "m");
        drawViewRaskroi.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_raskroi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true. Home finishes the activity and then still falls through to
        // super.
        switch (item.getItemId()) {
            case R.id.action_usadka: {
                dialogUsadka(usadka);
                return true;
            }
            case R.id.action_share: {
                otpravitSherteg();
                return true;
            }
            case R.id.action_xls: {
                // otpravitSherteg2 runs before raskroy, because arguments are evaluated first, so
                // the PNG write has already been tried when the export starts. newList is passed
                // as it stands and is null until obnovlenie has run.
                OtpravkaXLS.raskroy(DrawRaskroiActivity.this, newList, todoCeilings, otpravitSherteg2());
                return true;
            }
            case R.id.action_pravka: {
                drawViewRaskroi.pravka();
                return true;
            }
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void otpravitSherteg() {
        LinearLayout linearDraw = findViewById(R.id.linear);
        AppBarLayout app = findViewById(R.id.app);
        String videoId = UUID.randomUUID().toString();
        linearDraw.setDrawingCacheEnabled(true);
        Bitmap b = linearDraw.getDrawingCache();
        File myDir = new File(getExternalFilesDir(null) + "/SmartDraw/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, videoId + ".jpg");
        Uri uri = Uri.parse("file://" + getExternalFilesDir(null) + "/SmartDraw/" + videoId + ".jpg");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, videoId + ".jpg");  // file name and type
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                uri = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);  // table store all file object

                OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(uri));
                b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                MediaScannerConnection.scanFile(this, new String[]{fos.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
                Objects.requireNonNull(fos).close();
            } else {
                FileOutputStream out = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            }
        } catch (Exception e) {
            System.out.println("error");
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shertej));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setType("image/*");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));
    }

    /**
     * Captures only the drawing view and writes it as SmartDraw/<uuid>.png. PNG is lossless, so
     * the quality value 50 has no effect. The File is returned whether or not the write succeeded,
     * so the caller may get a path to a missing or partial file.
     */
    private File otpravitSherteg2() {
        LinearLayout linearDraw = findViewById(R.id.linear);
        AppBarLayout app = findViewById(R.id.app);
        String videoId = UUID.randomUUID().toString();
        drawViewRaskroi.setDrawingCacheEnabled(true);
        Bitmap b = drawViewRaskroi.getDrawingCache();
        File myDir = new File(getExternalFilesDir(null) + "/SmartDraw/");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(myDir, videoId + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (Exception e) {
            System.out.println("error");
        }
        return file;
    }

    private TodoP copyPoint(TodoP p) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(p, 0);
        parcel.setDataPosition(0);
        TodoP copy = parcel.readParcelable(TodoP.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (pointListP != null) {
            Intent intent = new Intent();
            intent.putExtra("ceil", todoCeilings);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
