/*
 * Keeps a company's list of attached images. onCreate reads the image ids once from the Realtime
 * Database node filejpg/<company id> and builds the list view. A picked gallery image is rotated
 * if landscape, saved as a JPEG in the app's "smart" folder and given a new UUID. That UUID is
 * appended to the list, the whole list is written back, and the bytes are uploaded to Storage at
 * <company id>/fail/<uuid>. A long press offers deletion, which removes the Storage object and the
 * list entry. The in-memory list is the single copy that every change rewrites in full.
 */
package ru.ralvaren.ceilings1c;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterPhotoRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCompany;

public class FailActivity extends AppCompatActivity implements AdapterPhotoRecycler.ItemLongClickListener{
    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int GALLERY_REQUEST = 112;
    private TextView empty;
    /**
     * Image ids in display order; every add or delete writes the whole list back, so it must hold
     * the full stored list before it is changed.
     */
    private List<String> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private TodoCompany todoCompany;
    private Bitmap bitmap;
    /**
     * Rebuilt by adapter(); it stays null until the first load finishes or an image is added.
     */
    private AdapterPhotoRecycler adapterPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        todoCompany = getIntent().getParcelableExtra("todo");
        FloatingActionButton fab = findViewById(R.id.fab);
        empty = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recycler);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
            }
        });


        // A single read rather than a live listener, so later changes from other devices are not
        // shown until the screen reopens.
        FirebaseDatabase.getInstance().getReference().child("filejpg").child(todoCompany.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                list.clear();
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    String[] strf = new String[2];
                    // Each child is read as a String id; a list written with setValue is stored
                    // under keys 0, 1, 2…, and reading them back keeps that order.
                    strf[0] = snapshot1.getValue(String.class);
                    list.add(strf[0]);
                }

                adapter();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Without the stored list, adding would overwrite the node, so adding stays off.
                fab.setEnabled(false);
            }
        });
    }

    /**
     * Creates a new adapter and layout manager on each call and shows the empty label only when
     * the list has no ids.
     */
    private void adapter() {

        adapterPhoto = new AdapterPhotoRecycler(list, this, todoCompany.getId(), null, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterPhoto);
        adapterPhoto.setLongClickListener(this);

        if (list.size() > 0)
            empty.setVisibility(View.GONE);
        else empty.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                try {
                    // Decodes the picked image at full size; on IOException only the stack trace
                    // is printed and nothing is added.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                    imagePokaz(bitmap);
                    adapterPhoto.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void imagePokaz(Bitmap bitmap) {
        if (bitmap != null)
            bitmap = RotateBitmap(bitmap, 90);
        // The same UUID serves as local file name, list entry and Storage key, which is what lets
        // onItemLong delete the matching upload.
        String uuid = UUID.randomUUID().toString();

        list.add(uuid);

        if (empty.getVisibility() == View.VISIBLE)
            empty.setVisibility(View.GONE);


        try {
            // App-specific external folder; the "smart" subfolder is created when missing. Any
            // failure here only prints "ERROR", and the database write and upload still go ahead.
            String path = getExternalFilesDir(null).toString();
            File file = new File(path + "/" + "smart");
            if (!file.exists()) {
                file.mkdirs();
            }
            String path2 = uuid + ".jpg";
            File file2 = new File(file, path2);
            FileOutputStream fOut = new FileOutputStream(file2);
            // Saved locally at quality 100; the upload below uses quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            System.out.println("ERROR");
        }
        // The list is written before the upload starts, so it can name an image whose upload has
        // not finished.
        FirebaseDatabase.getInstance().getReference().child("filejpg").child(todoCompany.getId()).setValue(list);

        adapter();

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference ref = storageRef.child(todoCompany.getId()).child("fail").child(uuid);


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        ref.putBytes(b);
        ref.putBytes(b);

        adapterPhoto.notifyDataSetChanged();
    }


    // Landscape images are rotated by the given angle; portrait ones stay as they are
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // Example with angle 90: a 4000×3000 image becomes 3000×4000, while a 3000×4000 one is
        // copied unrotated.
        if (source.getWidth() > source.getHeight()) {
            matrix.postRotate(angle);
        } else {
            matrix.postRotate(0);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (todoCompany != null) {
            // Writes the company object back under company/<id>/company every time the screen is
            // destroyed, whether or not anything changed.
            FirebaseDatabase.getInstance().getReference().child("company").child(todoCompany.getId()).child("company").setValue(todoCompany);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemLong(View view, int position) {
        // The id is read before the dialog opens; list.remove then drops the first entry equal to
        // it.
        final String idPhoto = adapterPhoto.getItem(position);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("УДАЛИТЬ ФАЙЛ?");
        alertDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // Deletes the Storage object, then removes the id and rewrites the whole list so
                // both places drop the image.
                FirebaseStorage.getInstance().getReference().child(todoCompany.getId()).child("fail").child(idPhoto).delete();

                list.remove(idPhoto);
                FirebaseDatabase.getInstance().getReference().child("filejpg").child(todoCompany.getId()).setValue(list);
                adapterPhoto.notifyDataSetChanged();

            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.create();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

}
