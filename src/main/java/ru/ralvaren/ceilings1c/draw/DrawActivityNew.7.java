package ru.ralvaren.ceilings1c.draw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.ZakazActivity;
import ru.ralvaren.ceilings1c.adapter.AdapterSvetLineRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodDiagonalRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterVodRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaEasy;
import ru.ralvaren.ceilings1c.fragment.FragmentGardinaNew;
import ru.ralvaren.ceilings1c.fragment.FragmentRecycler;
import ru.ralvaren.ceilings1c.fragment.FragmentRecyclerObshii;
import ru.ralvaren.ceilings1c.fragment.FragmentSvetLine;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentVvod;
import ru.ralvaren.ceilings1c.fragment.GardinaFragment;
import ru.ralvaren.ceilings1c.fragment.ToolTipFragment;
import ru.ralvaren.ceilings1c.fragment.VirezFragment;
import ru.ralvaren.ceilings1c.fragment.VodDiagonalFragment;
import ru.ralvaren.ceilings1c.fragment.VodStoronFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoZacaz;

/**
 * Drawing screen for one ceiling. It hosts the side panels as framework fragments and receives
 * their callbacks and the adapter clicks through the interfaces listed here.
 */
public class DrawActivityNew extends AppCompatActivity implements FragmentViborNomenklatura.OnFragmentInteractionListener, VirezFragment.OnFragmentInteractionListener, VodStoronFragment.OnFragmentInteractionListener, AdapterVodRecycler.ItemClickListener, SoundPool.OnLoadCompleteListener, FragmentVvod.OnFragmentInteractionListener, FragmentSvetLine.OnFragmentInteractionListener, AdapterSvetLineRecycler.ItemClickListener, GardinaFragment.OnFragmentInteractionListener, ToolTipFragment.OnFragmentInteractionListener, VodDiagonalFragment.OnFragmentInteractionListener, AdapterVodDiagonalRecycler.ItemClickListener, FragmentRecyclerObshii.OnFragmentInteractionListener, FragmentGardinaNew.OnFragmentInteractionListener, FragmentRecycler.OnFragmentInteractionListener {

    DrawViewNew drawView;
    TextView shov, razrezT, pointT, uroven, delete, diagonal, prymie, uvelishenie, srezT, virez, duga, ugol, prim, clear, pravka, ugolplus, ugolminus, storona, prozet, lineykaT, lineT, gardT;
    AlertDialog dialog;
    TodoCeilings todoCeiling;
    Toolbar toolbar;
    SharedPreferences settings;
    /**
     * Positions and item texts picked in the two level spinners. The spinner callbacks write them,
     * and the Save handler of the level dialog reads them.
     */
    int st, en;
    String stT, enT;
    FragmentVvod fragmentVvod;


    private VodStoronFragment vodStoronFragment;
    private VirezFragment virezFragment;
    private FragmentSvetLine fragmentSvetLine;
    private FragmentViborNomenklatura fragmentViborNomenklatura;
    private FragmentRecyclerObshii fragmentRecyclerObshii;

    private SoundPool sp;
    private int soundIdShot;
    RelativeLayout relativeLayoutC;


    private String status;
    private String rass, Bad;
    String idComp;
    List<TodoDiagonal> list = new ArrayList<>();
    List<TodoNamenklatura> listDop;

    /**
     * Used as the Context for the toasts in onOptionsItemSelected, so it must be assigned before
     * those menu items can fire.
     */
    public static DrawActivityNew drawActivity;

    @Override
    protected void onStart() {
        super.onStart();
        if (todoCeiling != null) {
            drawView.setTodoCeiling(todoCeiling, this, listDop);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        return true;
    }

    /**
     * Back closes one panel per press, in a fixed priority: nomenclature picker, side input, value
     * input, cutout. The activity closes only when none of them is open.
     */
    @Override
    public void onBackPressed() {
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        } else {
            if (vodStoronFragment != null) {
                getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
                vodStoronFragment = null;
                // drawView also has to close its diagonal dialog, or it stays open after the side
                // panel is gone.
                drawView.closedDialogDiagonal();

            } else if (fragmentVvod != null) {
                getFragmentManager().beginTransaction().remove(fragmentVvod).commit();
                fragmentVvod = null;
            } else if (virezFragment != null) {
                getFragmentManager().beginTransaction().remove(virezFragment).commit();
                virezFragment = null;
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Toolbar actions. Share, extras, cutting and bluetooth report the event as handled. Home
     * breaks out of the switch, so it also returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
            {
                if (fragmentViborNomenklatura != null) {
                    getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
                    fragmentViborNomenklatura = null;
                } else {
                    setResult(Activity.RESULT_OK);
                    // status must be non-null here, because equals is called on it. The corner
                    // nomenclature step is skipped only for the installer role string.
                    if (!status.equals(getString(R.string.montagnik))) {
                        nomenklaturaUgol();
                    }
                    finish();
                }

            }
            // break, not return: home goes on to super.onOptionsItemSelected.
            break;
            case R.id.action_share: {
                // Without rass, sharing offers the export choices. With rass, it opens this
                // ceiling as an order.
                if (rass == null) {
                    otpravit();
                } else {
                    zakazActivity();
                }
            }
            return true; // отработали событие
            case R.id.action_dop: {
                // The extra-work screen opens only while Bad is null.
                if (Bad == null){
                    dopRaboti();
                }
            }
            return true; // отработали событие
            case R.id.action_raskroy: {
                // Cutting needs the saved "Ras" setting and at least one of material or color on
                // the ceiling. Otherwise the user only gets the not-allowed toast.
                String Rask = settings.getString("Ras", null);
                if (((todoCeiling.getMaterial() == null) && (todoCeiling.getTodoColor() == null)) || (Rask == null)) {
                    Toast.makeText(drawActivity, getString(R.string.not_dopusk) + " " + getString(R.string.dop_funkciy), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, DrawRaskroiActivity.class);
                    intent.putParcelableArrayListExtra("point", drawView.getPointRaskroi());
                    intent.putExtra("todo", todoCeiling);
                    // "per" carries the number of contour points at launch time.
                    intent.putExtra("per", todoCeiling.getTodoPointList().size());
                    startActivity(intent);
                }
            }
            return true; // отработали событие
            case R.id.action_bluetooth: {
                dialogBluetooth();
                Toast.makeText(drawActivity, "В разработке!", Toast.LENGTH_SHORT).show();
            }
            return true; // отработали событие

        }


        return super.onOptionsItemSelected(item);
    }

    // запускаем ZakazActivity
    private void zakazActivity() {
        Intent intent = new Intent(this, ZakazActivity.class);
        FirebaseDatabase.getInstance().getReference().child("ZAKAZ").child(rass).child(idComp).child(todoCeiling.getObId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TodoZacaz todoZacaz = snapshot.getValue(TodoZacaz.class);
                if (todoZacaz == null) {
                    todoZacaz = new TodoZacaz();
                    todoZacaz.setId(todoCeiling.getObId());
                    todoZacaz.setIdComp(idComp);
                    List<TodoCeilings> todoCeilings = new ArrayList<>();
                    todoCeilings.add(todoCeiling);
                    todoZacaz.setIdPost(rass);
                    todoZacaz.setListCeilings(todoCeilings);
                    // The literal text "null" is the fallback when no company name is saved.
                    todoZacaz.setNameComp(settings.getString("NameCompany", "null"));
                    todoZacaz.setTimeStamp(System.currentTimeMillis());
                }
                intent.putExtra("todo", todoZacaz);
                startActivity(intent);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    //  Задаем вопрос как отправить
    private void otpravit() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.jpgpdfxls, null);

        ImageView pdf, jpg, xls, easy;
        jpg = view.findViewById(R.id.jpg);
        pdf = view.findViewById(R.id.pdf);
        xls = view.findViewById(R.id.xls);
        easy = view.findViewById(R.id.easy);
        xls.setImageDrawable(getDrawable(R.drawable.easyc));
        xls.setVisibility(View.GONE);
        jpg.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Recycle")
            @Override
            public void onClick(View v) {
                // RELATIVE_PATH exists only on Android 10 (API 29) and later. Older versions go
                // through otpravitSherteg("1"), and the pdf icon uses "2".
                if (Build.VERSION.SDK_INT >= 29) {
                    OutputStream imageOutStream = null;
                    RelativeLayout view = findViewById(R.id.relative);
                    // The toolbar and app bar are hidden so they are left out of the captured
                    // image. They are shown again only when the stream was opened and closed
                    // without error.
                    toolbar.setVisibility(View.GONE);
                    AppBarLayout appBarLayout = findViewById(R.id.app);
                    appBarLayout.setVisibility(View.GONE);
                    // A random name keeps each export from overwriting an earlier one in
                    // Pictures/SMARTDRAW.
                    String imageName = UUID.randomUUID().toString();
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    try {
                        imageOutStream = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                        view.setDrawingCacheEnabled(true);
                        // JPEG at quality 70 out of 100, taken from the drawing cache of the
                        // relative layout.
                        view.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, imageOutStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (imageOutStream != null) {
                        try {
                            Objects.requireNonNull(imageOutStream).close();
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shertej));
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.shertej));

                            emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            emailIntent.setType("image/*");

                            // Installs a VM policy built with no checks, which removes any
                            // StrictMode VM penalties set earlier.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            startActivity(Intent.createChooser(emailIntent, "Отправка письма..."));

                            appBarLayout.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            relativeLayoutC.setVisibility(View.VISIBLE);

                            toolbar.setVisibility(View.VISIBLE);


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    otpravitSherteg("1");
                }
                // The dialog is dismissed on every path, including a failed save.
                close();
            }
        });
        pdf.setVisibility(View.GONE);
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpravitSherteg("2");
                close();
            }
        });
        xls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        easy.setVisibility(View.VISIBLE);
        easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on drawView's own ceiling object in place. Its easy list is swapped for
                // the current cutting points, and only the first cutout gets refreshed cutout
                // points.
                TodoCeilings todoCeilings = drawView.todoCeilings;
                todoCeilings.getListEasy().clear();
                todoCeilings.getListEasy().addAll(drawView.listRaskroiEasy);
                if (todoCeilings.getTodoListVirez() != null && todoCeilings.getTodoListVirez().size() != 0) {
                    todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().clear();
                    todoCeilings.getTodoListVirez().get(0).getListPointVirezEasy().addAll(drawView.listRaskroiEasyVirez);
                }
                ArrayList<TodoCeilings> todoCeilingsList = new ArrayList<>();
                todoCeilingsList.add(todoCeilings);
                TodoCompany todoCompany = new TodoCompany();
                todoCompany.setName(settings.getString("NameCompany", "null"));
                OtpravkaEasy.easy(DrawActivityNew.this, todoCompany, todoCeilingsList);
                close();
            }
        });
        alert.setView(view);
        dialog = alert.show();
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 128 dp above the root
     * bottom. At density 3.0 the threshold is 128 × 3 = 384 px, so a gap of 400 px counts as open.
     */
    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 128;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density;
    }

    /**
     * Level dialog. Both spinners use the same list: the contour point names, then the first
     * cutout's point names, or a single "po_virez" entry when that cutout is an oval.
     */
    private void dialogUrovenVibor() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.uroven, null);
        Spinner one, two;
        one = view.findViewById(R.id.startSpinener);
        two = view.findViewById(R.id.endSpinener);
        TextInputLayout visotaVirez;
        visotaVirez = view.findViewById(R.id.visotaVirez);
        EditText visotaVirezInput = visotaVirez.getEditText();
        final ArrayAdapter<String> adapterOne;
        final ArrayAdapter<String> adapterTwo;
        List<String> listOne = new ArrayList<>();
        for (TodoPoint todoPoint : drawView.todoCeilings.getTodoPointList()) {
            listOne.add(todoPoint.getName());
        }
        // The cutout list must be non-null here, since size() is called on it directly.
        if (todoCeiling.getTodoListVirez().size() != 0 && !Objects.equals(todoCeiling.getTodoListVirez().get(0).getTip(), getString(R.string.oval))) {
            for (TodoPoint todoPoint : todoCeiling.getTodoListVirez().get(0).getListPointVirez()) {
                listOne.add(todoPoint.getName());
            }
        } else if (todoCeiling.getTodoListVirez().size() != 0) {
            listOne.add(getString(R.string.po_virez));
        }
        adapterOne = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOne);
        one.setAdapter(adapterOne);
        adapterTwo = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, listOne);
        two.setAdapter(adapterTwo);
        one.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                st = position;
                stT = adapterOne.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        two.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enT = adapterTwo.getItem(position);
                en = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        alert.setView(view);
        alert.setTitle(getString(R.string.upravlenie_uroven));
        alert.setIcon(getDrawable(R.drawable.uroven));


        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty height text gets only a toast. Any other text must parse as a double, or
                // parseDouble throws.
                if (visotaVirezInput.getText().toString().length() != 0) {
                    if (!Objects.equals(enT, getString(R.string.po_virez))) {
                        TodoUroven uroven = new TodoUroven();
                        uroven.setVisota(Double.parseDouble(visotaVirezInput.getText().toString()));
                        uroven.setStart(stT);
                        uroven.setOne(st);
                        uroven.setTwu(en);
                        uroven.setEnd(enT);

                        // The level is stored on drawView's ceiling and the points are rescaled.
                        // The shared list panel is then closed.
                        drawView.todoCeilings.setTodoUroven(uroven);
                        drawView.scalePoint();
                        if (fragmentRecyclerObshii != null) {
                            getFragmentManager().beginTransaction().remove(fragmentRecyclerObshii).commit();
                            fragmentRecyclerObshii = null;
                        }

                    }else {
                        double rad = todoCeiling.getTodoListVirez().get(0).getRad();
                        double visota = Double.parseDouble(visotaVirezInput.getText().toString());
                    }
                }else {
                    Toast.makeText(DrawActivityNew.this, "Введите высоту уровня.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });
        // Delete is offered only when a level already exists, either on the ceiling or on its
        // first cutout.
        if (((todoCeiling.getTodoListVirez().size() != 0) && (todoCeiling.getTodoListVirez().get(0).getTodoUroven() != null)) || (todoCeiling.getTodoUroven() != null)) {
            alert.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogUrovenDelete();
                }
            });
        }
        alert.create();
        alert.show();
    }


    private void viborcolor(TextView viborcolor) {
        if (viborcolor != null) {
            viborcolor.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        }
        if (vodStoronFragment != null) {
            getFragmentManager().beginTransaction().remove(vodStoronFragment).commit();
            vodStoronFragment = null;
        }
        if (fragmentSvetLine != null) {
            getFragmentManager().beginTransaction().remove(fragmentSvetLine).commit();
            fragmentSvetLine = null;
        }
        if (fragmentViborNomenklatura != null) {
            getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
            fragmentViborNomenklatura = null;
        }
        if (virezFragment != null) {
            getFragmentManager().beginTransaction().remove(virezFragment).commit();
            virezFragment = null;
        }
        razrezT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        lineykaT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        clear.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        srezT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        pointT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        delete.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        storona.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        diagonal.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugol.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        duga.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        virez.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        uroven.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prim.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        pravka.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugolminus.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        ugolplus.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        shov.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prymie.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        uvelishenie.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        prozet.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        lineT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));
        gardT.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw));


        if (viborcolor != null) {
            viborcolor.setBackground(ContextCompat.getDrawable(this, R.drawable.edit_draw_two));
            viborcolor.setDrawingCacheBackgroundColor(ContextCompat.getColor(DrawActivityNew.this, R.color.wait));
        }

        // Volume 0.01 on both channels, priority 0, no loop, normal rate. soundIdShot must already
        // be loaded into sp.
        sp.play(soundIdShot, 0.01f, 0.01f, 0, 0, 1f);

    }
}
