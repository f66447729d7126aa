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
import ru.ralvaren.ceilings1c.todo.TodoZapros;

public class AdapterZaprosRecycler extends RecyclerView.Adapter<AdapterZaprosRecycler.ViewHolder> {

    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;
    private List<TodoZapros> list;
    /**
     * Backing list for binding, counting and getItem; it is the same object as the constructor's
     * list until setFilter swaps in a copy.
     */
    private List<TodoZapros> list2;
    Context context;

    public AdapterZaprosRecycler(List<TodoZapros> list, android.content.Context context) {
        this.list = list;
        list2 = list;
        this.context = context;

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterZaprosRecycler.ViewHolder holder, final int position) {
        TodoZapros todoZapros = list2.get(position);
        holder.phone.setText(context.getString(R.string.phone)+": "+todoZapros.getTodoUser().getPhone());
        holder.name.setText(context.getString(R.string.name)+": "+todoZapros.getTodoUser().getName());
        // When the status or id is null the view is cleared, so a recycled row does not keep the
        // text it had before.
        if (todoZapros.getTodoUser().getStatus()!=null)
            holder.status.setText(context.getString(R.string.status)+": "+todoZapros.getTodoUser().getStatus());
        else holder.status.setText("");
        if (todoZapros.getTodoUser().getId()!=null)
            holder.id.setText("ID - "+todoZapros.getTodoUser().getId());
        else holder.id.setText("");
        // Milliseconds from now until getAteStart(); the value turns negative once that moment has
        // passed.
        long ost = todoZapros.getTodoUser().getAteStart()-System.currentTimeMillis();
        // Integer division truncates toward zero, so the row is marked inactive only after at
        // least one whole day has passed. For example, -3 600 000 ms (one hour late) gives 0 and
        // the row stays normal, while -90 000 000 ms gives -1 and the row is marked. Users with
        // isSetevayBoolean set are never marked.
        if (!todoZapros.getTodoUser().isSetevayBoolean() && ost/(1000 * 60 * 60 * 24)<0){
            holder.dostup.setText(context.getString(R.string.no_activen));
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccentSev));
            holder.dostup.setVisibility(View.VISIBLE);
        }
        else{
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.wait));
            holder.dostup.setVisibility(View.GONE);
        }

        if (todoZapros.getTodoUser().isSetevayBoolean()){
            holder.aSwitch.setChecked(true);
        }
        else holder.aSwitch.setChecked(false);


        // The id names both the local file and the storage object, so users without an id keep
        // whatever image the view already shows.
        if (todoZapros.getTodoUser().getId()!=null){
            retrieveBitmapFromCache(holder.image, todoZapros.getTodoUser().getId(), todoZapros.getTodoUser());
        }


    }

    @Override
    public int getItemCount() {
        return list2.size();
    }

    /**
     * Copies the given rows into a new list, so later edits to the caller's list do not change the
     * adapter, then redraws everything. Passing the full list again restores the unfiltered view.
     */
    public void setFilter(List<TodoZapros> filteredipeople) {
        list2 = new ArrayList<>();
        list2.addAll(filteredipeople);
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView phone;

        TextView dostup;
        TextView id;
        TextView name;
        TextView status;

        Switch aSwitch;
        CircleImageView image;

        LinearLayout relativeLayout;
        /**
         * Looks up the child views once for each inflated row, and makes the holder handle both
         * taps and long presses on the whole row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.phone);

            dostup = (TextView) itemView.findViewById(R.id.dostup);
            id = (TextView) itemView.findViewById(R.id.id);
            name =  itemView.findViewById(R.id.name);
            status =  itemView.findViewById(R.id.status);
            aSwitch = itemView.findViewById(R.id.swith);
            image =  itemView.findViewById(R.id.image);

            relativeLayout = itemView.findViewById(R.id.relative);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed; that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it even when no
            // long-click listener is set.
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoZapros getItem(int id) {
        return list2.get(id);
    }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Every position gets its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerUsers(View view, int position);
    }
    public interface ItemLongClickListener {
        void onItemLong( View view, int position);
    }

    /**
     * Item ids equal positions, so an item's id changes whenever setFilter reorders or removes
     * rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private void retrieveBitmapFromCache(CircleImageView imageView, String id, final TodoUser todoUser) {
        Bitmap drawable = Cache.getInstance().getLru().get(id);
        // Avatars are read from "<external files dir>/smartuser/<id>.jpg"; a plain path without a
        // scheme is loaded by ImageView as a file path.
        String file = context.getExternalFilesDir(null).toString();
        File file2 = new File(file+"/smartuser/"+todoUser.getId()+".jpg");
        Uri file3 = Uri.parse(file+"/smartuser/"+todoUser.getId()+".jpg");

        if (file3!=null)
            imageView.setImageURI(file3);
        // If nothing could be loaded from that path, the view has no drawable, so a default
        // account icon is shown and a download task is started for this id.
        if (imageView.getDrawable()==null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new ImageDownloaderTask(imageView, id != null ? id : null).execute(id == null ? null : id);
        }

    }

    /**
     * Background task tied to one image view and one user id; the result, when not null, is shown
     * in that view and stored in the shared LRU cache under the id.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView circleImageView;
        String idd;

        private ImageDownloaderTask(CircleImageView circleImageView, String idd) {
            this.idd = idd;
            this.circleImageView = circleImageView;
        }


        @Override
        protected Bitmap doInBackground(String... strings) {

            // Requests the download URL of the storage object "image/<idd>". The listeners run
            // later, when that request completes, and the method returns null without waiting for
            // them.
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            StorageReference storageReference = firebaseStorage.getReference();
            StorageReference child = storageReference.child("image").child(idd);
            child
                    .getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                        if (uri==null){System.out.println("....");}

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
            if (bitmap != null) {

                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                // Reads the bitmap back from the view's drawable, so the cache holds exactly what
                // the view displays.
                BitmapDrawable drawable = (BitmapDrawable) circleImageView.getDrawable();
                Bitmap bitmap1 = drawable.getBitmap();
                Cache.getInstance().getLru().put(idd,bitmap1);
                System.out.println("v cash");
            }
        }

        private Bitmap scaleBitmap(Bitmap bitmap) {

            int backgroundWidth = circleImageView.getWidth();
            int backgroundHeight = circleImageView.getHeight();


            int bitmapHeight = bitmap.getScaledHeight(backgroundHeight);
            int bitmapWidth = bitmap.getScaledWidth(backgroundWidth);
            System.out.println("scaleBitmap");

            return bitmap;
        }


    }
}
