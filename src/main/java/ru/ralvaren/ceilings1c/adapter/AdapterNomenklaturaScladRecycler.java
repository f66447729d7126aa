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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterNomenklaturaScladRecycler extends RecyclerView.Adapter<AdapterNomenklaturaScladRecycler.ViewHolder> {

    private List<TodoNamenklatura> list;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Root folder name in Firebase Storage for this list's images; when it is null, picture
     * loading is skipped.
     */
    private String idComp;

    // data is passed into the constructor
    public AdapterNomenklaturaScladRecycler(List<TodoNamenklatura> list, Context context, String idComp) {
        this.list = list;
        this.context = context;
        this.idComp = idComp;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterNomenklaturaScladRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_sclad, parent, false);
        return new AdapterNomenklaturaScladRecycler.ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(AdapterNomenklaturaScladRecycler.ViewHolder holder, int position) {

        TodoNamenklatura todoNamenklatura2 = list.get(position);
        holder.imageView.setBorderWidth(2);
        holder.name.setText(todoNamenklatura2.getName());
        holder.opisanie.setText(todoNamenklatura2.getOpisanie());
        if (todoNamenklatura2.getOpisanie() != null) {
            holder.opisanie.setText(todoNamenklatura2.getOpisanie());
        }
        // True only for a quantity above zero: 5 gets colorPrimaryFri, while 0 and -2 get
        // colorAccentFiv.
        if (todoNamenklatura2.getColishestvo() != 0 && !(todoNamenklatura2.getColishestvo() < 0)) {
            holder.col.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
        } else {
            holder.col.setTextColor(ContextCompat.getColor(context, R.color.colorAccentFiv));
        }
        // A null unit becomes an empty suffix, so the text below does not end in the word null.
        String edit = (todoNamenklatura2.getEdenica_izmereniy() != null) ? todoNamenklatura2.getEdenica_izmereniy() : "";
        // Units other than the shtuk string show two decimals, so 12.5 with unit m reads 12.50m.
        // The shtuk unit and a null unit take the int cast, which drops the fraction toward zero,
        // so 2.7 reads 2 and -1.5 reads -1.
        if (todoNamenklatura2.getEdenica_izmereniy() != null && !todoNamenklatura2.getEdenica_izmereniy().equals(context.getString(R.string.shtuk))) {
            holder.col.setText(String.format("%.2f", todoNamenklatura2.getColishestvo()) + edit);
        } else {
            int but = (int) todoNamenklatura2.getColishestvo();
            holder.col.setText(but + edit);
        }


        // Clearing the image first stops a recycled holder from showing the previous row's
        // picture; rows with a non-zero color keep the circle empty.
        holder.imageView.setImageDrawable(null);
        if (todoNamenklatura2.getColor() == 0) {


            // Removes any tint so the loaded photo or placeholder shows in its own colours.
            holder.imageView.setColorFilter(null);

            if (idComp != null) {
                retrieveBitmapFromCache(holder.imageView, todoNamenklatura2.getId(), todoNamenklatura2);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change whenever setFilter reorders or shrinks the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    public TodoNamenklatura getItem(int id) {
        return list.get(id);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setFilter(List<TodoNamenklatura> filterList) {
        // The new items are copied into a fresh list and all rows are redrawn; positions passed to
        // listeners and getItem then refer to that copy.
        list = new ArrayList<>();
        list.addAll(filterList);

        notifyDataSetChanged();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name;
        TextView opisanie;
        TextView col;
        CircleImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            opisanie = itemView.findViewById(R.id.opisanie);
            col = itemView.findViewById(R.id.col);
            imageView = itemView.findViewById(R.id.folder);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The position comes from getAdapterPosition and can be RecyclerView.NO_POSITION
                // during pending updates.
                mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);

    }

    /**
     * Background task that holds the target image view and the item id used as the object name in
     * storage.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;
        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView imageView, String idd) {
            this.idd = idd;
            this.circleImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // The storage path is idComp/nomenklatura/idd, built from the same item id that names
            // the local file.
            StorageReference storageReferences = FirebaseStorage.getInstance().getReference()
                    .child(idComp).child("nomenklatura").child(idd);

            // getDownloadUrl runs asynchronously and its listeners fire later on the main thread,
            // so doInBackground returns before either listener runs.
            storageReferences.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(final Uri uri) {

                    if (uri == null) {
                        System.out.println("....");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });


            // the download URL is only requested; no bitmap is produced here
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");

            // A non-null bitmap is shown, read back from the view's drawable, and stored in the
            // shared Cache LRU under idd.
            if (bitmap != null) {
                this.circleImageView.setImageBitmap(scaleBitmap(bitmap));
                Bitmap bitmapp = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmapp);
                System.out.println("v cash");
            }

        }

        /**
         * Returns the bitmap it receives without resizing it.
         */
        private Bitmap scaleBitmap(Bitmap bm) {
            int ivWidth = circleImageView.getWidth(), ivHeight = circleImageView.getHeight();
            int bmHeight = bm.getScaledHeight(ivHeight), bmWidth = bm.getScaledWidth(ivWidth);
            System.out.println("scaleBitmap");

            return bm;
        }


    }

    /**
     * Looks for <filesDir>/nomenklatura/<id>.jpg and loads it straight into the view through a Uri
     * made from the bare path.
     */
    private void retrieveBitmapFromCache(CircleImageView imageView, String id, TodoNamenklatura todoNamenklatura) {
        Bitmap bitmap = Cache.getInstance().getLru().get(id);
        String root = Environment.getExternalStorageDirectory().toString();
        String directory = context.getFilesDir().toString();
        File file = new File(directory + "/nomenklatura/" + todoNamenklatura.getId() + ".jpg");
        Uri imageUri = Uri.parse(directory + "/nomenklatura/" + todoNamenklatura.getId() + ".jpg");
        if (imageUri != null) {
            // If the file is missing or cannot be decoded, ImageView leaves the drawable null,
            // which the check below detects.
            imageView.setImageURI(imageUri);
        }

        // The placeholder is set before the task starts, so the row shows the list drawable while
        // the lookup runs.
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list));
            String uri = (id == null) ? null : id;
            // execute queues the task on AsyncTask's shared serial executor, so lookups for many
            // rows run one after another.
            new ImageDownloaderTask(imageView, id).execute(uri);
            System.out.println("gruzim");
        }
    }

}
