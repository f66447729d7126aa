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

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class AdapterSpisokKomplekt extends BaseAdapter implements ListAdapter {
    /**
     * Unfiltered source list that setFilter(null) restores.
     */
    private List<TodoSpisok> list;
    /**
     * The list the adapter actually counts and draws; it starts as the same reference as list, and
     * setFilter replaces it.
     */
    private List<TodoSpisok> list2;
    Context context;
    private LayoutInflater inflater;
    /**
     * Company key used in every Firebase path below; when null, goods rows keep the placeholder
     * icon and skip the picture lookup.
     */
    private String idComp;
    /**
     * Chooses which Firebase branch a confirmed delete removes: "nom" targets
     * namenklatura/tovariuslugi, and any other value targets polotna/color.
     */
    private String kind;
    /**
     * When true, goods rows show the cardColor marker.
     */
    private boolean vibor;
    /**
     * Receives items picked with the vibor icon; when null, the icon gets no click handler and
     * only reflects each item's flag.
     */
    private List<TodoSpisok> listVibor;


    public AdapterSpisokKomplekt(List<TodoSpisok> mTodoSpisok, Context context, String idComp, boolean vibor, List<TodoSpisok> listVibor, String kind) {
        this.vibor = vibor;
        this.listVibor = listVibor;
        this.list = mTodoSpisok;
        this.list2 = mTodoSpisok;
        this.idComp = idComp;
        this.context = context;
        this.kind = kind;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public int getCount() {
        return list2.size();
    }

    @Override
    public Object getItem(int i) {
        return list2.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A fresh holder is built on every call and the views are looked up again even for a
        // recycled row, so the tag set below is never read back in this method.
        final ViewHolder holder = new ViewHolder();

        if (view == null) {

            view = inflater.inflate(R.layout.row_catalog, viewGroup, false);

        }
        holder.nomer = (TextView) view.findViewById(R.id.nomer);
        holder.cod_1c = (TextView) view.findViewById(R.id.cod);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.cardColor = (CardView) view.findViewById(R.id.cardColor);
        holder.imageView = (CircleImageView) view.findViewById(R.id.folder);
        holder.delete = (ImageView) view.findViewById(R.id.delete);
        // The delete icon is hidden in every row, although goods rows still attach a click handler
        // to it below.
        holder.delete.setVisibility(View.GONE);
        holder.vibor = (ImageView) view.findViewById(R.id.vibor);

        view.setTag(holder);
        TodoSpisok todo = (TodoSpisok) getItem(position);

        // Both resets are needed because a recycled row may still carry the text and marker
        // visibility of its previous item.
        holder.cod_1c.setText("");
        holder.cardColor.setVisibility(View.GONE);

        // A width of exactly 0.0 means no suffix; otherwise the width follows the name in
        // brackets, e.g. name "Item" with width 3.2 shows "Item(3.2)".
        if (todo.getShirina() == 0.0) {
            holder.name.setText(todo.getName());

        } else {
            holder.name.setText(todo.getName() + "(" + todo.getShirina() + ")");
        }


        // Objects.equals copes with a null tip; only "raz" and "razC" render as folders, and every
        // other tip, null included, renders as goods.
        if (Objects.equals(todo.getTip(), "raz") || Objects.equals(todo.getTip(), "razC")) {

            holder.imageView.setBorderColor(0);
            holder.imageView.setBorderWidth(0);
            holder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_folder_black_36dp));
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPapka));
            // Folder rows clear the click handler and tint that a recycled goods row may have left
            // on the vibor icon.
            holder.vibor.setOnClickListener(null);
            holder.vibor.setColorFilter(null);

            // A few fixed folder ids replace the default folder colour with colorPrimaryDarkWait;
            // "aaSmartDraw" gets colorPrimaryDarkTwu instead.
            if (todo.getId().equals("aaSvetLine")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaGard")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaSvet")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaBaget")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }

            if (todo.getId().equals("aaPlint")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaPerehod")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaSmartDraw")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkTwu));
            }


        } else {
if (vibor){
    holder.cardColor.setVisibility(View.VISIBLE);

}else {
    holder.cardColor.setVisibility(View.GONE);

}


            // Goods rows get a 2 px accent border, which folder rows reset to 0.
            holder.imageView.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.imageView.setBorderWidth(2);


            // Colour 0 means the item has no swatch: the add-circle icon is set first and is
            // replaced by a picture if the lookup finds one. Any non-zero colour tints the sd
            // drawable instead.
            if (todo.getColor() == 0) {
                holder.imageView.setColorFilter(null);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_black_24dp));

                if (idComp != null) {
                    retrieveBitmapFromCache(holder.imageView, todo.getId(), todo);

                }

            } else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
                holder.imageView.setColorFilter(todo.getColor());

            }

            // The item leaves both local lists as soon as delete is tapped; the Firebase node is
            // removed, and the adapter refreshed, only if the Snackbar's yes action is pressed.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    list2.remove(todo);
                    list.remove(todo);

                    Snackbar snackbar = Snackbar
                            .make(v, context.getString(R.string.delete) + " " + todo.getName() + "?", Snackbar.LENGTH_LONG)
                            .setAction("Action", null);
                    // 3000 ms overrides the LENGTH_LONG passed to make.
                    snackbar.setDuration(3000);
                    snackbar.show();
                    snackbar.setAction(context.getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both paths end in the item id, so only that one child node is
                            // removed.
                            if (kind.equals("nom")) {
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(todo.getId()).removeValue();

                            } else {
                                FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("polotna").child("color").child(todo.getId()).removeValue();

                            }
                            notifyDataSetChanged();

                        }
                    });


                }
            });
            if (listVibor != null) {
                // The item's vibor flag is the reference state: selecting sets it and appends to
                // listVibor, deselecting removes it from listVibor and clears it, then a redraw
                // updates the tint.
                holder.vibor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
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
            // Unselected goods show colorAccent on the vibor icon, and selected goods show
            // colorPrimaryFri.
            if (!todo.isVibor()) {
                holder.vibor.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.vibor.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryFri));
            }

        }

        return view;
    }

    /**
     * A non-null argument becomes the displayed list itself (the reference is kept, not copied);
     * null restores the full list. Either way the view is refreshed.
     */
    public void setFilter(List<TodoSpisok> list) {
        if (list != null) {
            this.list2 = list;

        } else {
        this.list2 = this.list;
    }
        System.out.println("list--"+list2.size());
    notifyDataSetChanged();
}

/**
 * Row views found in getView; nomer is looked up but not written by this adapter.
 */
private class ViewHolder {
    TextView nomer;
    TextView name;
    TextView cod_1c;
    ImageView vibor;
    CardView cardColor;
    ImageView delete;
    CircleImageView imageView;


}

    /**
     * A bitmap already in the shared cache is shown directly. Otherwise the picture is looked for
     * at <filesDir>/nomenklatura/<id>.jpg; the second assignment
     * replaces the external storage path. setImageURI leaves the view without a drawable when the
     * file can't be read, and only then is a placeholder shown and a download task started.
     */
    private void retrieveBitmapFromCache(final CircleImageView circleImageView, final String idd, TodoSpisok todo) {
        // LRU keys are the same ids that the download task stores bitmaps under.
        Bitmap bitmap = Cache.getInstance().getLru().get(idd);
        if (bitmap != null) {
            circleImageView.setImageBitmap(bitmap);
            return;
        }
        String imagePath = Environment.getExternalStorageDirectory().toString();
        imagePath = context.getFilesDir().toString();
        File file = new File(imagePath + "/nomenklatura/" + todo.getId() + ".jpg");
        Uri uri = Uri.parse(imagePath + "/nomenklatura/" + todo.getId() + ".jpg");
        if (uri != null) {
            circleImageView.setImageURI(uri);
        }

        if (circleImageView.getDrawable() == null) {
            circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list));
            // Both conditionals pass idd through unchanged; the task reads its own idd field, not
            // the execute argument.
            new ImageDownloaderTask(circleImageView, idd != null ? idd : null).execute(idd == null ? null : idd);
            System.out.println("gruzim");
        }


    }

    /**
     * Holds the target view and the id. onPostExecute runs on the UI thread and, for a non-null
     * bitmap, shows it and stores it in the shared LRU under idd.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;
        CircleImageView circleImageView;


        private ImageDownloaderTask(CircleImageView circleImageView, String idd) {
            this.idd = idd;

            this.circleImageView = circleImageView;


        }


        @Override
        protected Bitmap doInBackground(String... params) {
            StorageReference storage = FirebaseStorage.getInstance().getReference();

            // The storage path is <idComp>/nomenklatura/<idd>; neither listener touches the view
            // or the cache.
            storage.child(idComp).child("nomenklatura").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    }

                }

            }).addOnFailureListener(new OnFailureListener() {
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
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                // The cast relies on setImageBitmap having installed a BitmapDrawable on the view.
                Bitmap bitmap2 = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                // Stored under the same key that retrieveBitmapFromCache reads, so later binds of
                // this item are served from memory.
                Cache.getInstance().getLru().put(idd, bitmap2);
                System.out.println("v cash");

            }
        }

        private Bitmap scaleBitmap(Bitmap bm) {
            int viewWidth = circleImageView.getWidth();
            int viewHeight = circleImageView.getHeight();
            bm.getScaledHeight(viewHeight);
            bm.getScaledWidth(viewWidth);
            System.out.println("scaleBitmap");
            return bm;
        }
    }

}
