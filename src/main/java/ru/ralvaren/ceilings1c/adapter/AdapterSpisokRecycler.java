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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoSpisokCatalog;

public class AdapterSpisokRecycler extends RecyclerView.Adapter<AdapterSpisokRecycler.ViewHolder> {

    private List<TodoSpisokCatalog> list;
    /**
     * Display mode, compared with "LACKFOLIE" on every bind, so it must not be null.
     */
    private String as;
    private LayoutInflater mInflater;
    private TodoCatalog todoCatalog;
    private Context context;
    private final int TYPE_ITEM1 = 0;
    private final int TYPE_ITEM2 = 1;
    /**
     * Null until setLongClickListener is called.
     */
    private AdapterSpisokRecycler.ItemLongClickListener mClickListenerLong;

    public AdapterSpisokRecycler(List<TodoSpisokCatalog> mTodoSpisokCatalog, Context context, String as) {
        this.mInflater = LayoutInflater.from(context);
        this.list = mTodoSpisokCatalog;
        this.as = as;
        this.todoCatalog = todoCatalog;
        this.context = context;


    }
    /**
     * Every viewType inflates the same layout; both cards exist in each row and onBindViewHolder
     * chooses which one is visible.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType ) {
        View view = mInflater.inflate(R.layout.row_spisok_recycler, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final TodoSpisokCatalog todo = list.get(position);
        if (as.equals("LACKFOLIE")) {
            holder.name.setText(todo.getName());
            // The item's colour int becomes the card background directly.
            holder.card.setCardBackgroundColor(todo.getColor());
            holder.card.setVisibility(View.VISIBLE);
            holder.linearLayout.setVisibility(View.GONE);

        } else {
            // Visibility is set in both branches because a holder may be rebound from the other
            // mode.
            holder.card.setVisibility(View.GONE);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.opisanie.setText(todo.getOpisanie());
            holder.nam.setText(todo.getName());

            // Three separate lookups, e.g. id "x" uses keys x, x1 and x2, each with its own file
            // and download.
            retrieveBitmapFromCache(holder.imageView, todo.getId(), todo);
            retrieveBitmapFromCache(holder.imageView1, todo.getId()+"1", todo);
            retrieveBitmapFromCache(holder.imageView2, todo.getId()+"2", todo);

            holder.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {




                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {




                }
            });

        }


    }


    /**
     * Fills the view from <external storage>/smart/<idd>.jpg through setImageURI; when that leaves
     * no drawable, the wallpaper placeholder is set and a download task is started for idd.
     */
    private void retrieveBitmapFromCache(final ImageView circleImageView, final String idd, TodoSpisokCatalog todo) {
        Bitmap bitmap = Cache.getInstance().getLru().get(idd);
        String imagePath = Environment.getExternalStorageDirectory().toString();
        Uri uri = Uri.parse(imagePath + "/smart/" + idd + ".jpg");
        if (uri != null) {
            circleImageView.setImageURI(uri);
        }

        if (circleImageView.getDrawable() == null) {
            circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wallpaper_black_24dp));
            new ImageDownloaderTask(circleImageView, idd != null ? idd : null).execute(idd == null ? null : idd);


        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Registers itself as the row's long-click listener; card holds the LACKFOLIE form and
     * linearLayout (the card2 view) the other form.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        TextView name;
        TextView opisanie;
        TextView nam;
        ImageView imageView;
        ImageView imageView1;
        ImageView imageView2;
        com.google.android.material.card.MaterialCardView linearLayout;

        com.google.android.material.card.MaterialCardView card;

        RecyclerView recyclerView;




        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            nam = (TextView) itemView.findViewById(R.id.nam);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            imageView1 = (ImageView) itemView.findViewById(R.id.image1);
            imageView2 = (ImageView) itemView.findViewById(R.id.image2);
            opisanie = (TextView) itemView.findViewById(R.id.opisanie);

            linearLayout=(com.google.android.material.card.MaterialCardView) itemView.findViewById(R.id.card2);
            card=(com.google.android.material.card.MaterialCardView) itemView.findViewById(R.id.card);
            itemView.setOnLongClickListener(this);


        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLongSmeta(view, getAdapterPosition());
            }
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoSpisokCatalog getItem(int id) {
        return list.get(id);
    }

    // allows long-click events to be caught
    public void setLongClickListener(AdapterSpisokRecycler.ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }


    /**
     * The position doubles as the item id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the same
     * position, and onCreateViewHolder ignores the type.
     */
    public int getItemViewType(int position) {
        return position;
    }

    // receives long clicks on items
    public interface ItemLongClickListener {
        void onItemLongSmeta(View view, int position);
    }

    /**
     * Same flow as the nomenklatura download task in the list adapters, but the storage path is
     * catalog/<idd> with no company level.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;
        ImageView circleImageView;


        private ImageDownloaderTask(ImageView circleImageView, String idd) {
            this.idd = idd;

            this.circleImageView = circleImageView;


        }


        @Override
        protected Bitmap doInBackground(String... params) {
            StorageReference storage = FirebaseStorage.getInstance().getReference();

            // Neither listener touches the view or the cache.
            storage.child("catalog").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
                // The cast relies on setImageBitmap having installed a BitmapDrawable; the bitmap
                // is then cached under idd, the key retrieveBitmapFromCache is given.
                Bitmap bitmap2 = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmap2);
                System.out.println("v cash");

            }
        }

        private Bitmap scaleBitmap(Bitmap bm) {
            int viewWidth = circleImageView.getWidth();
            int viewHeight = circleImageView.getHeight();
            bm.getScaledHeight(viewHeight);
            bm.getScaledWidth(viewWidth);
            return bm;
        }
    }
}
