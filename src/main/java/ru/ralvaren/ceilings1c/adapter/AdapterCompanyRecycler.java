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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;

public class AdapterCompanyRecycler extends RecyclerView.Adapter<AdapterCompanyRecycler.ViewHolder> {

    private List<TodoCompanys> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    Context context;

    // data is passed into the constructor
    public AdapterCompanyRecycler(List<TodoCompanys> list, Context context) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_company, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the row views
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TodoCompanys todoCompanys = list.get(position);

        // For example, id "42" is shown as "ID-42".
        holder.id.setText("ID-" + todoCompanys.getId());
        holder.name.setText(todoCompanys.getName());

        // The status text is set only when a status exists, so a reused holder keeps its previous
        // text for a company without one.
        if (todoCompanys.getStatus() != null) holder.status.setText(todoCompanys.getStatus());

        // Every row gets the same wait color, whatever the company's status.
        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));

        // The company id is both the download key and the cache key, and the company itself gives
        // the local file name.
        retrieveBitmapFromCache(holder.image, todoCompanys.getId(), todoCompanys);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView id, name, status;
        CircleImageView image;
        LinearLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.text);
            status = itemView.findViewById(R.id.status);
            layout = itemView.findViewById(R.id.linear);
            image = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is being
            // updated, and the listener gets it unchanged.
            if (mClickListener != null) mClickListener.onItemClickRecyclerCompany(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not fire after
            // it.
            return true;
        }
    }

    // convenience method for getting data at click position
    public TodoCompanys getItem(int id) {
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
        void onItemClickRecyclerCompany(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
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
     * Loads the logo from local storage, and only when that leaves the view empty does it show a
     * placeholder and start a download for the company id.
     */
    private void retrieveBitmapFromCache(CircleImageView usersProfileImage, String email, TodoCompanys user) {
        Bitmap bitmap = Cache.getInstance().getLru().get(email);

        String path = Environment.getExternalStorageDirectory().toString();

        File file2 = new File(path + "/smartcompany/" + user.getId() + ".jpg");

        // For example, company id "42" gives <external storage>/smartcompany/42Logo.jpg.
        Uri file = Uri.parse(path + "/smartcompany/" + user.getId() + "Logo.jpg");

        usersProfileImage.setImageURI(file);

        // ImageView has no drawable when the local URI could not be opened, so this is the signal
        // to fetch the logo remotely.
        if (usersProfileImage.getDrawable() == null) {
            usersProfileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new AdapterCompanyRecycler.ImageDownloaderTask(usersProfileImage, email).execute(email);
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
        protected Bitmap doInBackground(String... strings) {
            // Looks up the file at image/<idd> in the default Firebase Storage bucket.
            StorageReference ref = FirebaseStorage.getInstance().getReference().child("image").child(idd);

            // The URL arrives later on a listener; doInBackground returns null right away, so the
            // image reaches the view through Glide rather than through onPostExecute.
            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    } else {
                        // Glide shows the account placeholder until the image loads, and center
                        // crop fills the round view without distortion.
                        Glide.with(context).load(uri).centerCrop().placeholder(R.drawable.ic_account_circle_black_24dp).into(circleImageView);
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
            // A bitmap is shown, then its drawable's bitmap is stored in the shared LRU cache
            // under idd.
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
