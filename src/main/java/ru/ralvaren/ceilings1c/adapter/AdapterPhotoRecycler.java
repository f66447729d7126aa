/*
 * Shows photo names in a RecyclerView, loading each from a local jpg in the app's external files
 * smart folder. Rows can optionally be marked as done or selected. obId picks the row layout:
 * row_photo_recycler when set, row_fail otherwise. The same test picks the Firebase Storage
 * folder, compId/obId/ceilings or compId/fail, when a missing file starts ImageDownloaderTask. The
 * ok icon shows a check for names found in list2. In check mode, a checkbox records selections in
 * checkedItems, keyed by photo name. Taps on the ok icon and on the row go to separate
 * ItemClickListener methods.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;

public class AdapterPhotoRecycler extends RecyclerView.Adapter<AdapterPhotoRecycler.ViewHolder> {

    private List<String> list;
    /**
     * The empty list is replaced by the constructor argument, which may be null. Binding skips the
     * ok marker in that case.
     */
    private List<String> list2 = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    /**
     * Only whether this is null matters: the first constructor leaves it null, and then no
     * checkbox is shown.
     */
    private String checkMode;
    private boolean selectionEnabled;
    /**
     * Names of checked photos. Keeping state by name rather than by holder keeps it correct as
     * holders are recycled; duplicate names share one state.
     */
    private Set<String> checkedItems = new HashSet<>();
    private String compId;
    private String obId;


    // data is passed into the constructor
    public AdapterPhotoRecycler(List<String> list, Context context, String compId, String obId, List<String> list2) {

        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.compId = compId;
        this.obId = obId;
        this.list2 = list2;
        this.context = context;
    }

    public AdapterPhotoRecycler(List<String> list, Context context, String compId, String obId, List<String> list2, String checkMode) {

        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.compId = compId;
        this.obId = obId;
        this.list2 = list2;
        this.checkMode = checkMode;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Whichever of ok or check is absent from the chosen layout comes back null from
        // findViewById, and onBindViewHolder skips it.
        if (obId != null) {
            view = mInflater.inflate(R.layout.row_photo_recycler, parent, false);
        } else {
            view = mInflater.inflate(R.layout.row_fail, parent, false);
        }
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String ceil = list.get(position);
        System.out.println(ceil);

        retrieveBitmapFromCache(holder.name, ceil);
        // Linear scan of list2. Example: list2 ["a","b"] and ceil "b" gives the check icon; ceil
        // "c" gives the plain circle.
        if (holder.ok!=null && list2!=null) {
            holder.ok.setVisibility(View.VISIBLE);
            boolean chek = false;
            for (String s : list2) {
                if (s.equals(ceil)) {
                    chek = true;
                    break;
                }
            }
            if (chek == false) {
                holder.ok.setImageDrawable(context.getDrawable(R.drawable.ic_brightness_1_black_24dp));
            } else {
                holder.ok.setImageDrawable(context.getDrawable(R.drawable.ic_check_circle_black_40dp));
            }
                                    }
        // The checkbox is made visible here and its checked state is bound by photo name.
        if (holder.checkBox!=null && checkMode!=null) {
           holder.checkBox.setVisibility(View.VISIBLE);
           // Clearing the listener first stops setChecked on a recycled holder from firing the
           // previous row's lambda and adding or removing the wrong name.
           holder.checkBox.setOnCheckedChangeListener(null);
           holder.checkBox.setChecked(checkedItems.contains(ceil));
           // The lambda captures this binding's ceil, so each toggle updates the entry for the
           // photo currently shown.
           holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
               if (isChecked) {
                   checkedItems.add(ceil);
               } else {
                   checkedItems.remove(ceil);
               }
           });

        }
    }

    /**
     * Same local-file-then-placeholder lookup as elsewhere, but without tagging the view with its
     * id.
     */
    private void retrieveBitmapFromCache(ImageView im, String id) {

        Bitmap bitmap = Cache.getInstance().getLru().get(id);
        Uri uri = Uri.parse(context.getExternalFilesDir(null).getAbsolutePath().toString() + "/smart/" + id + ".jpg");
        System.out.println("uri    " + uri.toString());
        if (uri != null) {
            im.setImageURI(uri);

        }
        im.postInvalidate();
        if (im.getDrawable() == null) {

            im.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broken_image_black_24dp));
            System.out.println("HAHAHAHAHAHHAHAHAHAHHAHAHAHAHAHAH");
            new ImageDownloaderTask(im, (id == null ? null : id)).execute((id == null ? null : id));


        }

    }




    @Override
    public int getItemCount() {
        return list.size();

    }

    // convenience method for getting data at click position
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener,View.OnLongClickListener {

        ImageView name;

        ImageView ok;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);


            this.name = (ImageView) itemView.findViewById(R.id.image);
            this.ok = (ImageView) itemView.findViewById(R.id.ok);

            this.checkBox = (CheckBox) itemView.findViewById(R.id.check);
            itemView.setOnClickListener(this) ;
            itemView.setOnLongClickListener(this);
            // The ok icon gets its own listener, so its taps reach onClick with the icon as v
            // rather than the row.
            if (ok!=null){
                ok.setOnClickListener(this::onClick);
            }

        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // Uses the view id to tell a tap on the ok icon apart from a tap on the row.
                if (v.getId() == R.id.ok) {
                    mClickListener.onItemClickRecyclerOk(ok, getAdapterPosition());
                } else {
                    mClickListener.onItemClickRecycler(v, getAdapterPosition());
                }
            }
        }


        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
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


    public interface ItemClickListener {
        void onItemClickRecycler(View view, int position);

        void onItemClickRecyclerOk(ImageView ok, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }




    /**
     * Opens the url from urls[0] and decodes it into a bitmap. Any exception is printed and yields
     * null, and onPostExecute puts that result into the view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        private DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }


    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        ImageView circleImageView;
        String idd;

        private ImageDownloaderTask(ImageView circleImageView, String id) {
            this.idd = id;
            this.circleImageView = circleImageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Without compId no storage request is made.
            if (compId != null) {
                StorageReference reference;
                // obId chooses the folder: compId/obId/ceilings/<id> or compId/fail/<id>, matching
                // the layout chosen in onCreateViewHolder.
                if (obId != null) {
                    reference = FirebaseStorage.getInstance().getReference().child(compId).child(obId).child("ceilings").child(idd);
                } else {
                    reference = FirebaseStorage.getInstance().getReference().child(compId).child("fail").child(idd);
                }

                reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            if (bitmap != null) {
                final Bitmap scaleBitmap = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(scaleBitmap);
                Bitmap scaledBitmap = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();

                // Stored under the photo name, the key retrieveBitmapFromCache uses for its cache
                // lookup.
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

            return bm;
        }

    }
}
