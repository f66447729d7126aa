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
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class AdapterSpisokZakaz extends BaseAdapter implements ListAdapter {
    /**
     * Unfiltered source that setFilter(null) restores.
     */
    private List<TodoSpisok> list;
    /**
     * The list counted and drawn; it starts as the same reference as list.
     */
    private List<TodoSpisok> list2;
    Context context;
    private LayoutInflater inflater;
    /**
     * Company key for the storage path; when null, goods rows keep the placeholder icon.
     */
    private String idComp;
    private String kind;
    private boolean vibor;
    private List<TodoSpisok> listVibor;
    /**
     * Printed right after the price and before the unit, e.g. price 150.5, val "X" and unit "m"
     * give "150.50X/m" in a locale that uses a dot.
     */
    private String val;


    public AdapterSpisokZakaz(List<TodoSpisok> mTodoSpisok, Context context, String idComp, String val) {
        this.list = mTodoSpisok;
        this.list2 = mTodoSpisok;
        this.idComp = idComp;
        this.context = context;
        this.kind = kind;
        this.val = val;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }


    @Override
    public int getCount() {
        return list2.size();
    }

    @Override
    public Object getItem(int i) {
        return list2.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new holder is built and the views are looked up on every call, recycled rows included.
        final ViewHolder holder = new ViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.row_catalog_zakaz, viewGroup, false);

        }
        holder.nomer = (TextView) view.findViewById(R.id.nomer);
        holder.imageView = (CircleImageView) view.findViewById(R.id.folder);
        holder.cod_1c = (TextView) view.findViewById(R.id.cod);
        holder.name = (TextView) view.findViewById(R.id.name);

        view.setTag(holder);
        TodoSpisok todo = (TodoSpisok) getItem(position);

        // Reset for recycled rows; folder rows keep this empty text, and goods rows overwrite it
        // below.
        holder.cod_1c.setText("");


        // A width of exactly 0.0 means no bracketed suffix after the name.
        if (todo.getShirina() == 0.0) {
            holder.name.setText(todo.getName());

        } else {
            holder.name.setText(todo.getName() + "(" + todo.getShirina() + ")");
        }


        // Objects.equals copes with a null tip; any tip other than "raz" or "razC" renders as
        // goods.
        if (Objects.equals(todo.getTip(), "raz") || Objects.equals(todo.getTip(), "razC")) {
            holder.imageView.setBorderColor(0);
            holder.imageView.setBorderWidth(0);
            holder.imageView.setImageDrawable(context.getDrawable(R.drawable.ic_folder_black_36dp));
            holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPapka));

            // These fixed folder ids replace the default folder tint; "aaSmartDraw" uses
            // colorPrimaryDarkTwu, and the rest use colorPrimaryDarkWait.
            if (todo.getId().equals("aaSvetLine")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaGard")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaSvet")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaBaget")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }

            if (todo.getId().equals("aaPlint")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaPerehod")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkWait));
            }
            if (todo.getId().equals("aaSmartDraw")) {
                holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDarkTwu));
            }

        } else {

            // A zero price prints a single space instead.
            if (todo.getCena() != 0) {
                String eds = "";
                // A null unit drops the "/unit" part, e.g. "150.50X".
                if (todo.getEd() != null) {
                    eds = "/" + todo.getEd();
                }
                // %.2f rounds to two decimals using the default locale's separator.
                holder.cod_1c.setText(String.format("%.2f", todo.getCena()) + val + eds);
            } else {
                holder.cod_1c.setText(" ");

            }


            holder.imageView.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.imageView.setBorderWidth(2);


            // Colour 0 means no swatch: the add-circle icon is set and replaced if a stored
            // picture is found; a non-zero colour tints the sd drawable.
            if (todo.getColor() == 0) {
                holder.imageView.setColorFilter(null);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_circle_black_24dp));

                if (idComp != null) {
                    retrieveBitmapFromCache(holder.imageView, todo.getId(), todo);

                }

            } else {
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sd));
                holder.imageView.setColorFilter(todo.getColor());

            }


        }

        return view;
    }

    /**
     * A non-null argument is shown as-is (the reference is kept); null restores the full list, and
     * either way the view refreshes.
     */
    public void setFilter(List<TodoSpisok> list) {
        if (list != null) {
            this.list2 = list;

        } else {
            this.list2 = this.list;
        }
        System.out.println("list--" + list2.size());
        notifyDataSetChanged();
    }

    /**
     * nomer is looked up but not written by this adapter.
     */
    private class ViewHolder {
        TextView nomer;
        TextView name;
        TextView cod_1c;
        CircleImageView imageView;


    }

    /**
     * Fills the view from <filesDir>/nomenklatura/<id>.jpg through setImageURI; when that leaves
     * no drawable, the list placeholder is set and a download task is started for idd.
     */
    private void retrieveBitmapFromCache(final CircleImageView circleImageView, final String idd, TodoSpisok todo) {
        Bitmap bitmap = Cache.getInstance().getLru().get(idd);
        String imagePath = Environment.getExternalStorageDirectory().toString();
        imagePath = context.getFilesDir().toString();
        File file = new File(imagePath + "/nomenklatura/" + todo.getId() + ".jpg");
        Uri uri = Uri.parse(imagePath + "/nomenklatura/" + todo.getId() + ".jpg");
        if (uri != null) {
            circleImageView.setImageURI(uri);
        }

        if (circleImageView.getDrawable() == null) {
            circleImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.list));
            new ImageDownloaderTask(circleImageView, idd != null ? idd : null).execute(idd == null ? null : idd);
            System.out.println("gruzim");
        }


    }

    /**
     * Holds the target view and id; onPostExecute runs on the UI thread and acts only on a
     * non-null bitmap.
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
            StorageReference storage = FirebaseStorage.getInstance().getReference();

            // The storage path is <idComp>/nomenklatura/<idd>; neither listener touches the view
            // or the cache.
            storage.child(idComp).child("nomenklatura").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                // The cast relies on setImageBitmap having installed a BitmapDrawable; the bitmap
                // is then cached in the shared LRU under idd.
                Bitmap bitmap2 = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmap2);
                System.out.println("v cash");

            }
        }

        private Bitmap scaleBitmap(Bitmap bm) {
            int viewWidth = circleImageView.getWidth();
            int viewHeight = circleImageView.getHeight();
            bm.getScaledHeight(viewHeight);
            bm.getScaledWidth(viewWidth);
            System.out.println("scaleBitmap");
            return bm;
        }
    }

}
