package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterViborBplRecycler extends RecyclerView.Adapter<AdapterViborBplRecycler.ViewHolder> {

    private List<TodoNamenklatura> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    /**
     * Top-level Firebase Storage folder for the image lookups; when null, rows show no picture and
     * no download is started.
     */
    private String idComp;




    // data is passed into the constructor
    public AdapterViborBplRecycler(List<TodoNamenklatura> list, Context context, String idComp) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.idComp = idComp;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_vibor_bpl, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TodoNamenklatura todoMeasurement = list.get(position);

        holder.name.setText(todoMeasurement.getName());

        // Both ids are needed to build the path. The image is cleared because holders are recycled
        // and would otherwise keep the picture of the row they showed before.
        if (todoMeasurement.getId() == null || idComp == null) {
            holder.circleImageView.setImageDrawable(null);
            return;
        }
        retrieveBitmapFromCache(holder.circleImageView, todoMeasurement.getId(), todoMeasurement);


    }

    private void retrieveBitmapFromCache(CircleImageView circleImageView, String id, TodoNamenklatura todoMeasurement) {
        File folder = Environment.getExternalStorageDirectory();
        String folderString = folder.toString();

        // The path actually used comes from the app's internal files directory, which replaces the
        // value read on the lines above. For id 42 the file is <filesDir>/nomenklatura/42.jpg.
        folder = context.getFilesDir();
        folderString = folder.toString();

        File file = new File(folderString + "/nomenklatura/" + todoMeasurement.getId() + ".jpg");

        Uri uri;
        uri = Uri.parse(folderString + "/nomenklatura/" + todoMeasurement.getId() + ".jpg");

        if (uri != null) {
            // If the file can't be opened, getDrawable stays null after this call, which the check
            // below relies on.
            circleImageView.setImageURI(uri);
        }

        // no cached image, start the download task
        if (circleImageView.getDrawable() == null) {
            ImageDownloaderTask task = new ImageDownloaderTask(circleImageView, id == null ? null : id);
            task.execute(id == null ? null : id);
        }

    }


    /**
     * Background task bound to one row's image view and one entry id; the id comes from the
     * constructor, not from the execute arguments.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String id;

        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView circleImageView, String id) {
            this.id = id;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();

            // getDownloadUrl is asynchronous: the call returns at once and the result arrives
            // later through the success or failure listener, not through this method's return
            // value.
            storageReference.child(idComp).child("nomenklatura").child(id).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(final Uri uri) {
                            if (uri == null) {
                                System.out.println("....");
                            }
                        }
                    })

                    .addOnFailureListener(new OnFailureListener() {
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
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
            }
        }

        /**
         * Reads the view's size and the bitmap's scaled sizes, then returns the same bitmap object
         * that was passed in.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            int newWidth = circleImageView.getWidth();
            int newHeight = bitmap.getScaledHeight(circleImageView.getHeight());
            newWidth = bitmap.getScaledWidth(newWidth);

            System.out.println("scaleBitmap");
            return bitmap;
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    public TodoNamenklatura getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name, ugol;
        CircleImageView circleImageView;


        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            circleImageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
            // (-1) while the row is being removed or its data is pending; with no listener set,
            // clicks are ignored.
            if (mClickListener != null) mClickListener.onItemClickRecycler(view, getAdapterPosition());

        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for row click events
    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);
    }

}
