/*
 * Feeds a BaseAdapter-based list with one row_photo row per photo id, each showing a single image.
 * getView reuses or inflates a row and calls retrieveBitmapFromCache. That method tags the
 * ImageView with its id and tries a local jpg in the app's external files smart folder. If nothing
 * is drawn, it shows a broken-image icon and starts ImageDownloaderTask. The task asks Firebase
 * Storage for the download URL under collectionName/obId/ceilings/id. On success it loads the URL
 * with Glide, but only if the view's tag still holds the same id.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;

public class AdapterPhoto extends BaseAdapter implements ListAdapter {
    private List<String> list;
    Context context;
    private LayoutInflater inflater;
    /**
     * collectionName and obId are the first two Firebase Storage path segments for every download.
     */
    private String collectionName;
    private String obId;

    public AdapterPhoto(Context context, List<String> list, String collectionName, String obId) {

        this.list = list;
        this.collectionName=collectionName;
        this.obId=obId;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Negative positions yield null instead of throwing; positions at or past the list size
        // still reach list.get.
        if (position > -1) {
            obj = list.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int p) {
        // Every row reports id 0.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is built on every call and stored as the row's tag; it is not read back
        // from a reused view.
        ViewHolder holder = new ViewHolder();


        String status = list.get(position);

        // Reuses the recycled row when the list supplies one, so its ImageView may still show an
        // earlier photo until the lookup below replaces it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_photo, parent, false);
        }

        holder.imageView = (ImageView) convertView.findViewById(R.id.image);
        convertView.setTag(holder);

                retrieveBitmapFromCache(holder.imageView,status);

                      return convertView;
    }



    private void retrieveBitmapFromCache(ImageView im, String id) {

            // The tag records which id this view currently belongs to. Example: the row is reused
            // for "b" while the URL for "a" is still pending; the tag now reads "b", so the "a"
            // load is skipped.
            im.setTag(R.id.image, id);
            Bitmap bitmap = Cache.getInstance().getLru().get(id);
            // Example: id "p1" maps to <app external files dir>/smart/p1.jpg.
            Uri uri = Uri.parse(context.getExternalFilesDir(null).getAbsolutePath().toString() +"/smart/" + id+ ".jpg");
System.out.println("uri    "+uri.toString());
            if (uri != null) {
                im.setImageURI(uri);

            }
            // postInvalidate queues a redraw and can be called from any thread.
            im.postInvalidate();
            if (im.getDrawable() == null) {

                im.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_broken_image_black_24dp));
                System.out.println("HAHAHAHAHAHHAHAHAHAHHAHAHAHAHAHAH");
                new ImageDownloaderTask(im, (id == null ? null : id)).execute((id == null ? null : id));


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
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // Path is collectionName/obId/ceilings/id.
            StorageReference reference = storage.getReference().child(collectionName).child(obId).child("ceilings").child(idd);
            reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    }else if (idd.equals(circleImageView.getTag(R.id.image))) {
                        System.out.println("....GRUZIM////" +"  "+uri);
                        // Glide shows the note-add placeholder while loading and center-crops the
                        // result into the view.
                        Glide.with(context).load(uri).centerCrop().placeholder(R.drawable.ic_note_add_black_24dp).into(circleImageView);
                    }

                                                                                        }
                                                                                        });

            // The image arrives through the Glide call in the success listener, not through
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                final Bitmap scaleBitmap = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(scaleBitmap);
            }
        }


        private Bitmap scaleBitmap(Bitmap bm) {
            int width = circleImageView.getWidth();
            int height = circleImageView.getHeight();
            int bitWidth = bm.getScaledWidth(width);
            int bitHeight = bm.getScaledHeight(height);

            return bm;
        }

    }


    private class ViewHolder {


        WebView webView;
        TextView nomer;
       TextView name;
        ImageView imageView;
    }

    /**
     * Keeps link navigation inside the WebView by loading the url itself and returning true.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
