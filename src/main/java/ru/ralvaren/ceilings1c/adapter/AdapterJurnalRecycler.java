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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoJurnal;

public class AdapterJurnalRecycler extends RecyclerView.Adapter<AdapterJurnalRecycler.ViewHolder> {
    /**
     * list holds the constructor's list; list2 is the one displayed, read by every position-based
     * method and replaced by setFilter.
     */
    private List<TodoJurnal> list;
    private List<TodoJurnal> list2;
    private String id;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;

    private LayoutInflater mInflater;

    private Context context;

    public AdapterJurnalRecycler(List<TodoJurnal> list,
                                 Context context, String id) {

        this.list = list;
        this.list2 = list;
        this.id = id;

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_coment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TodoJurnal todoJurnal = list2.get(position);

        holder.name.setText(todoJurnal.getSobitie());
        // The date string and the user name are concatenated with no separator between them.
        holder.data.setText(Utils.getFullDate(todoJurnal.getTimeStamp()) + todoJurnal.getUser());

        holder.rel.setBackgroundColor(context.getColor(R.color.grayWait));

        // Rows without a user id skip avatar loading; when an id is present it serves both as the
        // cache key and as the file name.
        if (todoJurnal.getIdUser() != null) {
            retrieveBitmapFromCache(holder.image, todoJurnal.getIdUser(), todoJurnal.getIdUser());
        }
    }

    @Override
    public int getItemCount() {
        return list2.size();
    }

    /**
     * Indexes the displayed list, matching the positions passed to the listeners.
     */
    public TodoJurnal getItem(int id) {
        return list2.get(id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, data;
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
            // getAdapterPosition can return NO_POSITION (-1) during adapter updates, so a listener
            // may receive -1.
            if (mClickListener != null)
                mClickListener.onItemClickRecyclerContr(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLongComent(v, getAdapterPosition());

            }

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * Tries the sources in a fixed order: a cached bitmap wins, and the storage file is tried only
     * when the cache misses.
     */
    private void retrieveBitmapFromCache(final CircleImageView avatar, String idTodoUser, String idSotrun) {
        //достаем изображение из хранилища
        Bitmap bitmap = Cache.getInstance().getLru().get(idTodoUser); //кэш
        Uri file1 = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartuser/" + idSotrun + ".jpg");//внешняя флешка


        if (bitmap != null) {
            avatar.setImageBitmap(bitmap);
        } else if (file1 != null) {
            avatar.setImageURI(file1);

        }

        // A null drawable means neither source produced an image; the placeholder keeps the row
        // from being empty, and the task keyed by idTodoUser may replace it when it finishes.
        if (avatar.getDrawable() == null) {
            avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp)); //плейсхолдер
            new ImageDownloaderTask(avatar, idTodoUser != null ? idTodoUser : null).execute(idTodoUser != null ? idTodoUser : null);
        }
    }


    /**
     * Performs the Firebase request off the main thread; onPostExecute runs on the main thread and
     * applies a non-null result to the avatar and the cache.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        String idd;

        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView avatar, String idTodoUser) {
            this.idd = idTodoUser;
            this.circleImageView = avatar;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // The download-URL result reaches only the listeners below; the value doInBackground
            // returns is what onPostExecute receives.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            storageRef.child("image").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
            // A null result leaves the placeholder in place.
            if (bitmap != null) {
                Bitmap bitmap1 = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(bitmap1);
                // The cache stores the scaled bitmap read back from the view's BitmapDrawable, so
                // the next bind of this user hits the cache and shows the same image.
                Bitmap bitmap2 = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmap2);

                System.out.println("v cash");

            }

        }

        /**
         * Scales to the view's measured size. For example, a 400x400 bitmap shown in a 96x96 view
         * becomes a filtered 96x96 copy. Before layout the view reports 0x0, and the bitmap is
         * returned unchanged.
         */
        private Bitmap scaleBitmap(Bitmap bitmap1) {
            final int width1 = circleImageView.getWidth();
            final int height1 = circleImageView.getHeight();
            System.out.println("scaleBitmap");
            if (width1 > 0 && height1 > 0) {
                return Bitmap.createScaledBitmap(bitmap1, width1, height1, true);
            }

            return bitmap1;
        }
    }

    public interface ItemClickListener {
        void onItemClickRecyclerContr(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongComent(View view, int position);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }

    /**
     * Copies the given list so the caller's later changes do not affect what is shown, then
     * rebinds every row.
     */
    public void setFilter(List<TodoJurnal> filterList) {
        list2 = new ArrayList<TodoJurnal>();
        list2.addAll(filterList);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position has its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
