/*
 * Shows, adds and deletes the photos of one ceiling, keeping three copies of the photo list in
 * step: the screen, the ceiling object and the database. onCreate copies the ceiling's photo names
 * into list, and adapter() builds the recycler over that list. The floating button offers camera
 * or gallery, and their results come back through onActivityResult into imagePokaz. imagePokaz and
 * the delete dialog both change list, then call savePhoto to push the whole list and adapter() to
 * rebuild the view. A camera capture first goes through the permission request, which calls
 * camera() again once the permission is granted.
 */
package ru.ralvaren.ceilings1c;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.FirebaseDatabase;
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
import ru.ralvaren.ceilings1c.todo.TodoCeilings;

/**
 * Photos of one ceiling (extras "obId", "compId", "todo"). The names are the ceiling's photo
 * list. Each photo is kept locally as <external files dir>/smart/<name>.jpg and in storage at
 * <compId>/<obId>/ceilings/<name>, the paths AdapterPhotoRecycler reads. Adding or deleting one
 * writes the list to company/<compId>/ceilings/<obId>/ceiling/<ceiling id>/photo.
 */
public class PhotoActivity extends AppCompatActivity implements AdapterPhotoRecycler.ItemClickListener,
        AdapterPhotoRecycler.ItemLongClickListener {
    /**
     * The same code serves as both the permission request code and the activity request code, and
     * both onRequestPermissionsResult and onActivityResult match on it.
     */
    private static final int CAMERA_REQUEST = 111;
    /**
     * Differs from CAMERA_REQUEST so onActivityResult can tell a gallery result from a camera
     * result.
     */
    private static final int GALLERY_REQUEST = 112;
    private String obId;
    private String compId;
    private TodoCeilings todoCeiling;
    private List<String> list = new ArrayList<>();
    private TextView empty;
    private RecyclerView recyclerView;
    private AdapterPhotoRecycler adapterPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        obId = getIntent().getStringExtra("obId");
        compId = getIntent().getStringExtra("compId");
        todoCeiling = getIntent().getParcelableExtra("todo");
        // A ceiling with no photos has a null list, so the working list stays empty and the empty
        // label shows.
        if (todoCeiling.getPhoto() != null) {
            list.addAll(todoCeiling.getPhoto());
        }
        if (todoCeiling.getPomeshenie() != null) {
            toolbar.setTitle(todoCeiling.getPomeshenie());
        }
        empty = findViewById(R.id.empty);
        recyclerView = findViewById(R.id.recycler);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this);
                builder.setTitle(getString(R.string.dobavit_foto));
                // Index 0 is the camera, and every other index opens the gallery picker.
                builder.setItems(new String[]{getString(R.string.kamera), getString(R.string.galereya)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            camera();
                        } else {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                            photoPickerIntent.setType("image/*");
                            startActivityForResult(photoPickerIntent, GALLERY_REQUEST);
                        }
                    }
                });
                builder.create().show();
            }
        });
        // adapter() uses the empty label and recyclerView found above, so it must run after them.
        adapter();
    }

    /**
     * The app declares the camera permission, so the camera may be asked for a picture only once
     * it is granted.
     */
    private void camera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        } else {
            // No output Uri is passed, so the camera returns a small Bitmap in the "data" extra,
            // which onActivityResult reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and a denial simply ends here
        // with no picture.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            camera();
        }
    }

    private void adapter() {
        // A fresh adapter is built on every change, so the click listeners and the empty label are
        // set again on each call.
        adapterPhoto = new AdapterPhotoRecycler(list, this, compId, obId, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterPhoto);
        adapterPhoto.setClickListener(this);
        adapterPhoto.setLongClickListener(this);
        // Two names hide the label, and zero names show it.
        empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera or the picker returns something other than RESULT_OK and stops
        // here.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera hands back its picture in the "data" extra; the gallery hands back a Uri.
        if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
            imagePokaz((Bitmap) data.getExtras().get("data"));
        }
        if (requestCode == GALLERY_REQUEST && data.getData() != null) {
            try {
                imagePokaz(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the picture under a new UUID name: the local JPEG (quality 100) and the upload
     * (quality 80), then adds the name to the ceiling's list.
     */
    private void imagePokaz(Bitmap bitmap) {
        // When the camera extra held no picture, nothing is stored and the list is unchanged.
        if (bitmap == null) {
            return;
        }
        // The random name is shared by the local file, the storage object and the list entry,
        // which is how all three stay linked.
        String name = UUID.randomUUID().toString();
        try {
            File folder = new File(getExternalFilesDir(null), "smart");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileOutputStream fOut = new FileOutputStream(new File(folder, name + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            System.out.println("ERROR");
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // The upload is started without waiting for it, so the name is added and saved while the
        // upload may still be running.
        photoRef(name).putBytes(baos.toByteArray());
        list.add(name);
        // savePhoto runs before adapter() so the ceiling object and the database already hold the
        // new name when the view is rebuilt.
        savePhoto();
        adapter();
    }

    private StorageReference photoRef(String name) {
        return FirebaseStorage.getInstance().getReference().child(compId).child(obId).child("ceilings").child(name);
    }

    private void savePhoto() {
        todoCeiling.setPhoto(list);
        // setValue writes the whole list, replacing the list stored at this path.
        FirebaseDatabase.getInstance().getReference().child("company").child(compId).child("ceilings").child(obId)
                .child("ceiling").child(todoCeiling.getId()).child("photo").setValue(list);
    }

    /**
     * Full size: the local copy, or the stored one when this device has none.
     */
    @Override
    public void onItemClickRecycler(View view, int position) {
        final ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageURI(Uri.fromFile(new File(getExternalFilesDir(null), "smart/" + adapterPhoto.getItem(position) + ".jpg")));
        // A null drawable means no local file could be shown. The download URL then arrives
        // asynchronously, and Glide fills the image view after the dialog is already open.
        if (imageView.getDrawable() == null) {
            photoRef(adapterPhoto.getItem(position)).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    Glide.with(PhotoActivity.this).load(uri).into(imageView);
                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(imageView);
        builder.create().show();
    }

    @Override
    public void onItemClickRecyclerOk(ImageView ok, int position) {
    }

    @Override
    public void onItemLong(View view, int position) {
        // The name is read before the dialog opens, so the delete acts on that photo even if
        // positions change meanwhile.
        final String name = adapterPhoto.getItem(position);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.udalit_foto));
        alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photoRef(name).delete();
                new File(getExternalFilesDir(null), "smart/" + name + ".jpg").delete();
                // remove(Object) drops the first entry equal to the name, and the UUID names keep
                // entries distinct.
                list.remove(name);
                savePhoto();
                adapter();
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), null);
        alert.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen, because each add and delete was already written by
        // savePhoto.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
