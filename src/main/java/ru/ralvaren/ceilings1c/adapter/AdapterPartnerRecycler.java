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
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoPartner;

public class AdapterPartnerRecycler extends RecyclerView.Adapter<AdapterPartnerRecycler.ViewHolder> {

    /**
     * Held by reference, not copied. Binding, getItem and getItemCount all read the caller's list
     * directly.
     */
    private List<TodoPartner> list;

    Context context;
    private LayoutInflater mInflater;
    /**
     * Both listeners may stay null; ViewHolder checks them and then ignores the click.
     */
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;



    // data is passed into the constructor
    public AdapterPartnerRecycler(List<TodoPartner> list, Context context) {

        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Passing the parent gives the row proper layout params, while attachToRoot false
            // leaves attaching to RecyclerView.
            View view = mInflater.inflate(R.layout.list_user, parent, false);

        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TodoPartner todoPartner = list.get(position);
        // Defaults to a single space, so a null or unknown tip gives a status prefix of just " ".
        String create = " ";

        holder.phone.setText(context.getString(R.string.phone) + ": " + todoPartner.getPhone());
        holder.name.setText(context.getString(R.string.name) + ": " + todoPartner.getName());
        // Address takes priority over direction; with neither, a space overwrites whatever text a
        // recycled holder still shows.
        if (todoPartner.getAdres()!=null) {
            holder.id.setText(todoPartner.getAdres());
        }else  if (todoPartner.getNapravlenie()!=null) {
            holder.id.setText(todoPartner.getNapravlenie());
        }else {holder.id.setText(" ");}


        // Tip codes "1", "2" and "3" pick the label; at most one equals test can match a given
        // string.
        if (todoPartner.getTip()!=null) {
            if (todoPartner.getTip().equals("1")) {
                create = context.getString(R.string.procent_zac) + ": ";
            }
            if (todoPartner.getTip().equals("2")) {
                create = context.getString(R.string.procent_pr) + ": ";
            }
            if (todoPartner.getTip().equals("3")) {
                create = context.getString(R.string.fix_sum) + ": ";
            }
        }
        // If both values are nonzero, the fix line set next wins. Example: tip "1", procent 10,
        // fix 0 gives the procent_zac label, then ": 10%".
        if (todoPartner.getProcent() != 0) {
            holder.status.setText(create + String.valueOf(todoPartner.getProcent()) + "%");
        }
        if (todoPartner.getFix() != 0) {
            holder.status.setText(create + String.valueOf(todoPartner.getFix()));
        }

        // Partners without an id get no image lookup, so the holder keeps its current image.
        if ( todoPartner.getId()!=null) {
            retrieveBitmapFromCache(holder.image, todoPartner.getId(),todoPartner);
        }
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are plain positions, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, and RecyclerView only reuses holders of the
        // same type. onCreateViewHolder ignores the type and always inflates list_user.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // convenience method for getting data at click position
    public TodoPartner getItem(int position) {
        return list.get(position);
    }

    /**
     * Caches the row's child views once per holder and registers itself as the click and
     * long-click handler for the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener   {
        TextView phone;
        TextView id;
        TextView dostup;
        TextView status;
        TextView name;
        Switch aSwitch;
        CircleImageView image;
        LinearLayout relativeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.phone);
            dostup = (TextView) itemView.findViewById(R.id.dostup);
            id = (TextView) itemView.findViewById(R.id.id);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.status);

            aSwitch= itemView.findViewById(R.id.swith);
            image = itemView.findViewById(R.id.image);

            relativeLayout = itemView.findViewById(R.id.relative);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on as is.
            if (mClickListener != null) mClickListener.onItemClickRecyclerPart(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLongPart(view, getAdapterPosition());
            // Returning true consumes the long press even with no listener set, so no ordinary
            // click follows it.
            return true;
        }
        }

    // allows clicks events to be caught
    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    private void retrieveBitmapFromCache(CircleImageView im, String id,TodoPartner todoPartner) {

        Bitmap bitmap = Cache.getInstance().getLru().get(id);
        String path = Environment.getExternalStorageDirectory().toString();
        File file = new File(path + "/partner/" + todoPartner.getId() +  "partner.jpg");

        Uri uri = Uri.parse(path + "/partner/" + todoPartner.getId() + "partner.jpg");
        if (uri != null) {
            // If nothing can be decoded from that path, the view ends up with no drawable, which
            // the next check detects.
            im.setImageURI(uri);
        }
        if (im.getDrawable() == null) {
            // The placeholder is shown right away, before the background task runs.
            im.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new ImageDownloaderTask(im, (id == null ? null : id)).execute((id == null ? null : id));
        }
    }

    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView circleImageView;
        String idd;

        private ImageDownloaderTask(CircleImageView circleImageView, String id) {
            this.idd = id;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Storage location is image/<id>, for example image/42.
            StorageReference reference = storage.getReference().child("image").child(idd);
            // getDownloadUrl runs asynchronously; these listeners fire later, independent of the
            // value doInBackground returns.
            reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {System.out.println("....");
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            if (bitmap != null) {
                final Bitmap scaleBitmap = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(scaleBitmap);
                // Reads back the bitmap that was just put in the view, so the cache holds the same
                // bitmap that is on screen.
                Bitmap scaledBitmap = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();

                // Cached under the partner id, the same key that retrieveBitmapFromCache looks up.
                Cache.getInstance().getLru().put(idd, scaledBitmap);
                System.out.println("v cash");
            }
        }


        private Bitmap scaleBitmap(Bitmap bm) {
            // Get current dimensions
            int width = circleImageView.getWidth();
            int height = circleImageView.getHeight();
            int bitWidth = bm.getScaledWidth(width);
            int bitHeight = bm.getScaledHeight(height);
            System.out.println("scaleBitmap");
            return bm;
        }

    }
    /**
     * Receives the tapped row view and its adapter position, which may be NO_POSITION.
     */
    public interface ItemClickListener {
         void onItemClickRecyclerPart(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongPart(View view, int position);
    }
}
