package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class AdapterSpisok extends BaseAdapter implements ListAdapter {
    Context context;
    private List<TodoSpisok> list;
    /**
     * getCount and getItem read list2. listVibor is the caller's selection list, which the vibor
     * button adds to and removes from.
     */
    private List<TodoSpisok> list2, listVibor;
    private LayoutInflater inflater;
    /**
     * idComp is the company key in both the Firebase database path and the Storage path. When s
     * equals nom, deletion targets the nomenclature node; any other value targets the colour node.
     */
    private String idComp, s;
    private boolean vibor;

    public AdapterSpisok(List<TodoSpisok> list, Context context, String idComp, boolean f, List<TodoSpisok> listv, String s) {
        this.vibor = f;
        this.listVibor = listv;
        this.list = list;
        // list2 starts as the same object as list, so until setFilter installs another list, a
        // delete removes from one list twice and the second remove finds nothing.
        this.list2 = list;
        this.idComp = idComp;
        this.context = context;
        this.s = s;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list2.size();
    }

    @Override
    public Object getItem(int pos) {
        return list2.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.row_catalog, parent, false);
        }

        holder.nomer = (TextView) view.findViewById(R.id.nomer);
        holder.cod_1c = (TextView) view.findViewById(R.id.cod);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.cardColor = (CardView) view.findViewById(R.id.cardColor);
        holder.imageView = (CircleImageView) view.findViewById(R.id.folder);
        holder.delete = (ImageView) view.findViewById(R.id.delete);
        holder.vibor = (ImageView) view.findViewById(R.id.vibor);

        view.setTag(holder);
        final TodoSpisok todo = (TodoSpisok) getItem(position);
        // Tags the image view with the entry id; the Storage callback compares against this tag so
        // a reused row does not receive another entry's picture.
        holder.imageView.setTag(R.id.folder, todo.getId());
        // Resets views that a reused row may still show from an earlier entry.
        holder.cod_1c.setText("");
        holder.cardColor.setVisibility(View.GONE);

        if (todo.getShirina() == 0) {
            holder.name.setText(todo.getName());
        } else {
            // A nonzero width is appended in parentheses, for example Name(320).
            holder.name.setText(todo.getName() + "(" + todo.getShirina() + ")");
        }

        // raz and razC mark folders. They get no delete action, no border and a folder icon, with
        // a different tint for a few fixed ids.
        if (Objects.equals(todo.getTip(), "raz") || Objects.equals(todo.getTip(), "razC")) {
            // Cleared because a recycled view may still carry the delete listener from an entry
            // row.
            holder.delete.setOnClickListener(null);
            holder.imageView.setBorderColor(0);
            holder.imageView.setBorderWidth(0);
            holder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_folder_black_36dp));
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPapka));

            if (todo.getId().equals("aaSvetLine") || todo.getId().equals("aaGard") || todo.getId().equals("aaSvet") || todo.getId().equals("aaBaget") || todo.getId().equals("aaPlint") || todo.getId().equals("aaPerehod")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaSmartDraw")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkTwu));
            }
        } else {
            if (vibor) {
                holder.cardColor.setVisibility(View.VISIBLE);
            } else {
                holder.cardColor.setVisibility(View.GONE);
            }

            holder.imageView.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.imageView.setBorderWidth(2);

            // Colour 0 means the entry has no swatch, so a picture is tried instead. This happens
            // only when a company id is known, because the Storage path needs it.
            if (todo.getColor() == 0) {
                holder.imageView.setColorFilter(null);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_crop_square_black_24dp));

                if (idComp != null) {
                    retrieveBitmapFromCache(holder.imageView, todo.getId(), todo);
                }

            } else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
                holder.imageView.setColorFilter(todo.getColor());
            }

            // Removal from the lists happens at once. The database entry is removed only if yes is
            // tapped while the 3000 ms snackbar is shown; otherwise it stays in the database.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list2.remove(todo);
                    list.remove(todo);
                    notifyDataSetChanged();

                    Snackbar snackbar = Snackbar.make(v, context.getString(R.string.delete) + " " + todo.getName() + "?", Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    snackbar.setDuration(3000);
                    snackbar.show();

                    snackbar.setAction(context.getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (s.equals("nom")) {
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(todo.getId()).removeValue();

                            } else {
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("polotna").child("color").child(todo.getId()).removeValue();
                            }
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            // The toggle keeps the entry's vibor flag and its membership in listVibor in step, and
            // the tint set below shows the flag.
            if (listVibor != null) {
                holder.vibor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!todo.isVibor()) {
                            todo.setVibor(true);
                            listVibor.add(todo);
                        } else {
                            listVibor.remove(todo);
                            todo.setVibor(false);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            if(!todo.isVibor()){
                holder.vibor.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));

            }else{
                holder.vibor.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryFri));

            }
        }

        return view;
    }

    /**
     * null restores the full list. Any other list, such as a search result, replaces the rows
     * shown without being copied.
     */
    public void setFilter(List<TodoSpisok> list2) {
        if (list2 != null) {
            this.list2 = list2;
        } else {
            this.list2 = list;
        }
        System.out.println("list--" + this.list2.size());
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nomer;
        TextView cod_1c;
        CircleImageView imageView;
        TextView name;
        ImageView delete, vibor;
        CardView cardColor;
    }

    /**
     * Tries the local file nomenklatura/<id>.jpg under the app's files directory first. When that
     * file cannot be read, setImageURI leaves the view with no drawable, which triggers the
     * Storage download below.
     */
    private void retrieveBitmapFromCache(CircleImageView imageView, String id, TodoSpisok todo) {
        Bitmap b = Cache.getInstance().getLru().get(id);
        String sdCard = Environment.getExternalStorageDirectory().toString();
        String pathSap = context.getFilesDir().toString();
        File fil = new File(pathSap + "/nomenklatura/" + todo.getId() + ".jpg");

        Uri uri = Uri.parse(pathSap + "/nomenklatura/" + todo.getId() + ".jpg");
        if (uri != null) {
            imageView.setImageURI(uri);

        }

        // no local picture: show a placeholder and load the image from storage
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list));
            String uril = id;
            if (uril == null)
                uril = null;
            // The placeholder list drawable stays until Glide replaces it.
            new AdapterSpisok.ImageDownloaderTask(imageView, uril == null ? null : id).execute(uril == null ? null : uril);
            System.out.println("gruzim");
        }
    }

    /**
     * doInBackground only starts the download-URL request and returns null at once. The picture
     * itself is loaded by Glide in the success callback, which Play services Tasks deliver on the
     * main thread.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;
        private CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView imageView, String id) {
            this.idd = id;
            circleImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            FirebaseStorage.getInstance().getReference().child(idComp).child("nomenklatura").child(idd).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            // The row may have been reused for another entry while the URL was
                            // being fetched; this tag check drops the stale result.
                            if (!Objects.equals(idd, circleImageView.getTag(R.id.folder))) {
                                return;
                            }
                            if (downloadUrl == null) {
                                System.out.println("....");

                            } else {

                                Glide.with(context)
                                        .load(downloadUrl)
                                        .centerCrop()
                                        .placeholder(R.drawable.ic_note_add_black_24dp)
                                        .into(circleImageView);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                        }
                    });
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            // A non-null result is scaled, shown, and stored in the shared LRU cache under idd.
            if (bitmap != null) {
                bitmap = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(bitmap);

                Bitmap bb = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bb);
                System.out.println("v cash");
            }
        }

        private Bitmap scaleBitmap(Bitmap bitmap) {
            int newWidth = circleImageView.getWidth();
            int newHeight = circleImageView.getHeight();

            bitmap.getScaledHeight(newHeight);
            bitmap.getScaledWidth(newWidth);
            System.out.println("scaleBitmap");
            return bitmap;
        }
    }
}
