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

import androidx.annotation.NonNull;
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

public class AdapterUsersSotrRecycler extends RecyclerView.Adapter<AdapterUsersSotrRecycler.ViewHolder> {

    /**
     * Starts as the caller's list; after setFilter it is a private copy.
     */
    private List<TodoUser> list;
    /**
     * Only read during binding to pick row colours. When it is null, rows get no background from
     * this adapter.
     */
    private List<TodoUser> listSotr;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    Context context;

    // data is passed into the constructor
    public AdapterUsersSotrRecycler(List<TodoUser> l, Context context, List<TodoUser> lSotr) {
        this.list = l;
        this.listSotr = lSotr;
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position uses the same row layout.
        View view = mInflater.inflate(R.layout.list_user, parent, false);
        return new ViewHolder(view);

    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoUser todo = list.get(position);

        holder.phone.setText(context.getString(R.string.phone) +": "+todo.getPhone());
        holder.name.setText(context.getString(R.string.name) +": "+todo.getName());

        if((todo.getStatus()!=null)){
            holder.status.setText(context.getString(R.string.status) +": "+todo.getStatus());
        } else {
            // Cleared rather than skipped, so a reused holder never keeps text from an earlier
            // bind.
            holder.status.setText("");
        }

        if((todo.getId()!=null))
            holder.id.setText("ID - "+todo.getId());
        else
            holder.id.setText("");

        // Linear scan for each bound row: with ids {"a","b"} in listSotr, a row with id "b" stops
        // at the second entry and gets colorAccentSev, while a row with id "c" scans all entries
        // and gets wait.
        if(listSotr!=null) {
            boolean i = true;
            for (TodoUser tu : listSotr) {
                // A row without an id never matches and keeps the wait colour.
                if(todo.getId()!=null && todo.getId().equals(tu.getId())){
                    holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccentSev));
                    i = false;
                    break;
                }

            }

            // i stays true only when the loop finished without a match, including when listSotr is
            // empty.
            if (i) {
                holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));
            }
        }

        if((todo.getDopString2()!=null)){
            holder.city.setText("Город: "+todo.getDopString2());
        } else {
            holder.city.setText("");
        }

        if(todo.isSetevayBoolean()){
            // The switch only displays the flag here; this adapter attaches no change listener to
            // it.
            holder.aSwitch.setChecked(true);
        } else {
            holder.aSwitch.setChecked(false);}

        // Rows without an id keep whatever image the layout or an earlier bind left.
        if(!(todo.getId()==null))
            retrieveBitmapFromCache(holder.image,todo.getId(), todo);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies newList into a fresh list; listSotr is not touched, so the colouring still uses the
     * original second list.
     */
    public void setFilter(List<TodoUser> newList){
        list=new ArrayList<>();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView only reuses a holder for the
        // position it was first created for.
        return position;
    }

    /**
     * Takes a position in the current, possibly filtered, list, as passed to the click callbacks.
     */
    public TodoUser getItem(int id) {
        return list.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView phone;
        TextView dostup;
        TextView id;
        TextView name;
        TextView city;
        TextView data;
        TextView status;
        Switch aSwitch;
        CircleImageView image;
        LinearLayout relativeLayout;
        ViewHolder(View itemView) {
            super(itemView);
            phone =itemView.findViewById(R.id.phone);
            dostup =itemView.findViewById(R.id.dostup);
            id =itemView.findViewById(R.id.id);
            name =itemView.findViewById(R.id.name);
            city=itemView.findViewById(R.id.city);
            data =itemView.findViewById(R.id.data);
            status=itemView.findViewById(R.id.status);
            aSwitch=itemView.findViewById(R.id.swith);
            image=itemView.findViewById(R.id.image);
            relativeLayout=itemView.findViewById(R.id.relative);
            // The holder handles both click kinds itself and forwards them to the adapter's
            // listeners.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // The row colour is left as binding set it. getAdapterPosition may be
                // RecyclerView.NO_POSITION (-1) while an update is pending.
                mClickListener.onItemClickRecyclerUsers(view, getAdapterPosition()); }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong!=null){
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        }
    }

    /**
     * Points the image view at <external files dir>/smartuser/<id>.jpg. For example, user id 42
     * maps to .../smartuser/42.jpg.
     */
    private void retrieveBitmapFromCache(CircleImageView h, String id, TodoUser todoUser) {
        Bitmap bitmap;
        bitmap = Cache.getInstance().getLru().get(id);

        File file;

        String path = context.getExternalFilesDir(null).toString();
        file = new File(path+"/smartuser/"+todoUser.getId()+ ".jpg");
        Uri imageUri = Uri.parse(path+"/smartuser/"+todoUser.getId()+ ".jpg");

        if (imageUri != null) {

            h.setImageURI(Uri.parse(path+"/smartuser/"+todoUser.getId()+ ".jpg"));

        }

        // ImageView.setImageURI leaves no drawable when the file can't be opened, so only a
        // missing local file leads to the placeholder and a download.
        if (h.getDrawable() == null) {
            h.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));

            // id is non-null here because onBindViewHolder calls this only for rows with an id.
            new ImageDownloaderTask(h, id).execute(id);

        }
    }

    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        String idd;
        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView circleImageView, String idd) {
            this.idd = idd;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... args) {


            StorageReference storageRef = FirebaseStorage.getInstance().getReference();

            // Asks for the download URL of image/<idd>. The call returns at once, and its
            // listeners run later on the main thread.
            storageRef.child("image").child(idd).getDownloadUrl().addOnSuccessListener(

                    new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {


                            if (uri == null) {


                                System.out.println("....");

                            }


                        }
                    }).addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });


            // Returns as soon as the URL request is queued, without waiting for its result.
            return null;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            if (bitmap != null) {
                // Add bitmap to cache here.
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                Bitmap b = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, b);
                System.out.println("v cash");
            }
        }

        private Bitmap scaleBitmap(Bitmap bitmaptoScale) {
            int htI = circleImageView.getWidth();
            bitmaptoScale.getScaledHeight(circleImageView.getHeight());
            bitmaptoScale.getScaledWidth(htI);
            System.out.println("scaleBitmap");
            return bitmaptoScale;
        }

    }


    // callback for click events
    public interface ItemClickListener {
        /**
         * position is the holder's adapter position at the time of the click.
         */
        void onItemClickRecyclerUsers(View view, int position);
    }
    public interface ItemLongClickListener{
        void onItemLong(View view, int position);
    }
    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; passing null turns click forwarding off.
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(ItemLongClickListener itemLongClickListener){
        // Replaces any earlier long-click listener; with null the long press is still consumed.
        this.mClickListenerLong=itemLongClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever setFilter changes the order or content of
        // the list.
        return position;
    }

}
