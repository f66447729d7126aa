package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoContragent;

public class AdapterContragentRecycler extends RecyclerView.Adapter<AdapterContragentRecycler.ViewHolder> {
    private List<TodoContragent> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * Used for string resources and the placeholder drawable.
     */
    Context context;
    public AdapterContragentRecycler(List<TodoContragent> list, Context context) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoContragent todoUser = list.get(position);
        // Labels come from string resources, giving "<label>: <value>"; string concatenation turns
        // a null phone or name into "null".
        holder.phone.setText(context.getString(R.string.phone) +": " + todoUser.getPhone());
        holder.name.setText(context.getString(R.string.name) +": " + todoUser.getName());

        // Address and person are written only when non-null; otherwise the view keeps whatever
        // text it last showed, which for a recycled holder belongs to another row.
        if (todoUser.getAdres() != null){
            holder.id.setText(todoUser.getAdres());
        }
        if (todoUser.getPerson() != null){
            holder.status.setText(todoUser.getPerson());
        }
        // The avatar is loaded only for a non-null id; with a null id the image view is left as it
        // was.
        if (todoUser.getId() != null) {
            retrieveBitmapFromCache(holder.image, todoUser.getId() , todoUser);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, while onCreateViewHolder always inflates
        // list_user.
        return position;
    }

    public  TodoContragent getItem(int pos) {
        return list.get(pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView phone, name, dostup, status, id;
        Switch aSwitch;
        LinearLayout relativeLayout;
        CircleImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            phone = itemView.findViewById(R.id.phone);
            dostup = itemView.findViewById(R.id.dostup);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            aSwitch = itemView.findViewById(R.id.swith);
            image = itemView.findViewById(R.id.image);
            relativeLayout = itemView.findViewById(R.id.relative);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClickRecyclerContr(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLongContr(view, getAdapterPosition());
            return true;
        }
    }

    /**
     * Uses a cached bitmap if there is one, else tries a local file; only if that shows nothing
     * does it set a placeholder and start a
     * background fetch keyed by id.
     */
    private void retrieveBitmapFromCache(CircleImageView circleImageView, String id, TodoContragent todoObjekt) {
        // Cache is a process-wide singleton; its LRU is keyed by the contragent id, and a hit ends
        // the lookup.
        Bitmap bitmap = Cache.getInstance().getLru().get(id);
        if (bitmap != null) {
            circleImageView.setImageBitmap(bitmap);
            return;
        }
        // The path is the external storage directory + "/partner/" + id + "partner.jpg", e.g. id
        // "a1" gives ".../partner/a1partner.jpg"; the drawable check below decides whether this
        // file produced an image.
        circleImageView.setImageURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/partner/" + todoObjekt.getId() + "partner.jpg"));
        if (circleImageView.getDrawable() == null) {
            circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            String path = null;
            // The caller only passes a non-null id, so path ends up equal to id.
            if (id != null) {
                 path = id;
            }
            ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask(circleImageView, path);
            // An AsyncTask instance runs only once, so a new task is created for each miss.
            imageDownloaderTask.execute(path);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        mClickListenerLong = itemLongClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerContr(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongContr(View view, int position);
    }

    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView circleImageView;
        /**
         * Used both as the Storage child name and as the cache key.
         */
        String idd;
        private ImageDownloaderTask(CircleImageView circleImageView, String id) {
            this.idd = id;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The download URL is requested from the default bucket under image/<idd>; the
            // listeners run later, and doInBackground returns null without waiting for them, so
            // onPostExecute receives null from this method.
            FirebaseStorage.getInstance().getReference().child("image").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so the view can be changed here.
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                Drawable drawable = circleImageView.getDrawable();
                // The bitmap is read back from the view's drawable, which must be a BitmapDrawable
                // for this cast, and that copy is what goes into the cache.
                Bitmap bitmapnew = ((BitmapDrawable) drawable).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmapnew);
                System.out.println("v cash");
            }
        }

        /**
         * Reads the view's width and height but returns the same bitmap object it receives.
         */
        private Bitmap scaleBitmap(Bitmap origBmp) {
            int w = circleImageView.getWidth();
            int h = circleImageView.getHeight();

            origBmp.getScaledHeight(h);
            origBmp.getScaledWidth(w);
            System.out.println("scaleBitmap");
            return origBmp;
        }
    }

}
