/*
 * Shows user records in a RecyclerView: name and status labels, a highlight when access has
 * lapsed, and an avatar. The avatar is loaded from a jpg named after the user's id under the app's
 * external files directory. If that leaves the view without a drawable, a placeholder is shown and
 * an ImageDownloaderTask is started. setFilter swaps in a copy of a given list and rebinds every
 * row. Clicks and long clicks pass the adapter position to the listeners the owner sets.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class AdapterTehnologRecycler extends RecyclerView.Adapter<AdapterTehnologRecycler.ViewHolder> {

    private List<TodoUser> list;

    private LayoutInflater mInflater;

    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;

    Context context;

    public AdapterTehnologRecycler(List<TodoUser> list, Context context){
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_tehnolog, parent, false);
        return new AdapterTehnologRecycler.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TodoUser todoUser = list.get(position);

        holder.name.setText(context.getString(R.string.name) + ": " + todoUser.getName());

        // A null status clears the status text.
        if (todoUser.getStatus() != null)
            holder.status.setText(context.getString(R.string.status) + ": " + todoUser.getStatus());
        else
            holder.status.setText("");

        // Access counts as lapsed only when isSetevayBoolean is false and getAteStart lies at
        // least one full day in the past. The millisecond difference is divided by 86,400,000, and
        // integer division truncates toward zero. So a value 1.5 days ago gives -1 and counts as
        // lapsed, while a value 0.5 days ago gives 0 and does not.
        if ((!todoUser.isSetevayBoolean() && (todoUser.getAteStart() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24) < 0)) {
            holder.dostup.setText(context.getString(R.string.no_activen));
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentSev));
            holder.dostup.setVisibility(View.VISIBLE);
        } else {
            // Both branches set the background and the visibility of dostup, so a reused holder
            // never keeps the previous row's highlight.
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));
            holder.dostup.setVisibility(View.GONE);
        }

        // Users without an id keep whatever avatar the reused holder last showed.
        if (todoUser.getId() != null)
            retrieveBitmapFromCache(holder.image, todoUser.getId(), todoUser);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        TextView dostup;
        TextView name;
        TextView status;
        Switch aSwitch;
        CircleImageView image;
        LinearLayout relativeLayout;


        ViewHolder(View itemView) {
            super(itemView);

            dostup = (TextView) itemView.findViewById(R.id.dostup);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.status);
            aSwitch = (Switch) itemView.findViewById(R.id.swith);
            image = (CircleImageView) itemView.findViewById(R.id.image);
            relativeLayout = (LinearLayout) itemView.findViewById(R.id.relative);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onItemClickRecyclerUsers(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(v, getAdapterPosition());
            // Returning true consumes the long press, so no click follows it even when no listener
            // is set.
            return true;
        }
    }

    /**
     * The elements are copied into a new ArrayList, so later changes to the argument do not affect
     * the rows shown. notifyDataSetChanged makes every visible row bind again.
     */
    public void setFilter(List<TodoUser> todoUsers) {
        list = new ArrayList<>();
        list.addAll(todoUsers);
        notifyDataSetChanged();
    }

    public TodoUser getItem(int id) {
        return list.get(id);
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    /**
     * Holds the target view and the user id so that onPostExecute can update that view and cache
     * the result under that id.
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
            // The download URL is requested under "image/<id>" in Firebase Storage. doInBackground
            // returns null without waiting for that request, so onPostExecute receives null.
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference imageRef = storageRef.child("image").child(idd);
            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            // When a bitmap arrives, it is set on the view, and the bitmap of the view's resulting
            // BitmapDrawable is put into the shared LRU cache under the user id.
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                BitmapDrawable drawable = (BitmapDrawable) circleImageView.getDrawable();
                bitmap = drawable.getBitmap();
                Cache.getInstance().getLru().put(idd, bitmap);
                System.out.println("v cash");
            }
        }
        /**
         * The view's current width and height are read, and the same Bitmap object that was passed
         * in is returned.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            int width = circleImageView.getWidth();
            int height = circleImageView.getHeight();
            bitmap.getScaledHeight(height);
            bitmap.getScaledWidth(width);
            System.out.println("scaleBitmap");
            return bitmap;
        }
    }

    /**
     * Reads the LRU entry for the id, then sets the view from the path <external files
     * dir>/smartuser/<id>.jpg. Only when setImageURI leaves the view with no drawable is the
     * placeholder set and the download task started, with the id given both to its constructor and
     * to execute.
     */
    private void retrieveBitmapFromCache(final CircleImageView imageView, final String idd, TodoUser todoUser) {
        Bitmap bitmap = Cache.getInstance().getLru().get(idd);
        String path2 = context.getExternalFilesDir(null).toString();
        new File(path2 + "/smartuser/" + todoUser.getId() + ".jpg");
        Uri uri = Uri.parse(path2 + "/smartuser/" + todoUser.getId() + ".jpg");
        if (uri != null)
            imageView.setImageURI(uri);
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new ImageDownloaderTask(imageView, (idd == null ? null : idd)).execute((idd == null ? null : idd));
        }
    }

    /**
     * Returning the position makes each row its own view type. RecyclerView only reuses a holder
     * for the same position, so onCreateViewHolder runs once for each distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position.
        return position;
    }
}
