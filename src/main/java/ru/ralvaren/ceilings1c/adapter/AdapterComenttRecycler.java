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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoComent;

public class AdapterComenttRecycler extends RecyclerView.Adapter<AdapterComenttRecycler.ViewHolder> {

    private List<TodoComent> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    Context context;

    // data is passed into the constructor
    public AdapterComenttRecycler(List<TodoComent> list, Context context) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_coment, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the row views
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is read directly by position, so the caller must keep it in step with
        // notifications to the adapter.
        final TodoComent todoComent = list.get(position);

        holder.name.setText(todoComent.getName());
        // The second line joins the comment name and the formatted date, e.g. "Ivan" and a date
        // become "Ivan, " followed by the text Utils.getFullDate returns.
        holder.data.setText(todoComent.getNameComent() + ", " + Utils.getFullDate(todoComent.getDate()));
        // Rows whose idComent equals this one fixed id get the edit_shape_a background; all
        // others, including a null idComent, get edit_shape_c, so a reused row always gets a fresh
        // background.
        if (todoComent.getIdComent() != null && todoComent.getIdComent().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2"))
            holder.rel.setBackground(context.getDrawable(R.drawable.edit_shape_a));
        else
            holder.rel.setBackground(context.getDrawable(R.drawable.edit_shape_c));

        // The avatar is looked up only when idComent exists, since it names the local image file;
        // the comment id goes to the download task as its Storage key.
        if (todoComent.getIdComent() != null) {
            retrieveBitmapFromCache(holder.image, todoComent.getId(), todoComent.getIdComent());
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name;
        TextView data;
        CircleImageView image;
        RelativeLayout rel;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            data = itemView.findViewById(R.id.data);
            image = itemView.findViewById(R.id.image);
            rel = itemView.findViewById(R.id.rel);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is being
            // updated, and the listener receives it as given.
            if (mClickListener != null) mClickListener.onItemClickRecyclerContr(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null)
                mClickListenerLong.onItemLongComent(view, getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoComent getItem(int id) {
        return list.get(id);
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClickRecyclerContr(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongComent(View view, int position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The first id keys the download and the cache, and the second id names the local file under
     * smartuser.
     */
    private void retrieveBitmapFromCache(CircleImageView usersProfileImage, String email, String email2) {
        Bitmap bitmap = Cache.getInstance().getLru().get(email);

        // For example, idComent "abc" gives the path <external storage>/smartuser/abc.jpg.
        Uri file = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartuser/" + email2 + ".jpg");

        if (file != null) {
            usersProfileImage.setImageURI(file);
        }
        // ImageView leaves no drawable when the URI could not be opened, so this check tells a
        // missing local file apart from a loaded one.
        if (usersProfileImage.getDrawable() == null) {
            usersProfileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new AdapterComenttRecycler.ImageDownloaderTask(usersProfileImage, email).execute(email);
        }
    }

    /**
     * Carries the target view and the Storage key idd from retrieveBitmapFromCache to the
     * background request and to onPostExecute.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;
        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView circleImageView, String idd) {
            this.idd = idd;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // The Storage path is image/<idd>.
            StorageReference ref = FirebaseStorage.getInstance().getReference().child("image").child(idd);

            // getDownloadUrl only starts the request, and its listeners run later, so
            // doInBackground returns before any result is known.
            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            // A bitmap is shown in the view, then read back from the view's drawable and put in
            // the shared LRU under idd.
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                BitmapDrawable drawable = (BitmapDrawable) circleImageView.getDrawable();
                Bitmap cachedBitmap = drawable.getBitmap();
                Cache.getInstance().getLru().put(idd, cachedBitmap);
                System.out.println("v cash");
            }
        }

        private Bitmap scaleBitmap(Bitmap bitmap) {
            int wantedWidth = circleImageView.getWidth();
            int wantedHeight = bitmap.getScaledHeight(circleImageView.getHeight());
            wantedHeight = bitmap.getScaledWidth(wantedWidth);
            System.out.println("scaleBitmap");
            return bitmap;
        }
    }
}
