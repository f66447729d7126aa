/*
 * Shows payments in a RecyclerView with a filterable list, a 1-based number, the counterparty, an
 * address or basis line, a date and a signed amount. Click and long-click are passed to listeners
 * by adapter position. A private helper loads a company picture from a file under external
 * storage. When no drawable results, it sets a placeholder and starts a background task that asks
 * Firebase Storage for a download URL. That task's onPostExecute scales a non-null bitmap, sets it
 * on the view and stores it in Cache's LRU under the item id.
 */
package ru.ralvaren.ceilings1c.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoOplata;

public class AdapterOplataRecycler extends RecyclerView.Adapter<AdapterOplataRecycler.ViewHolder> {

    /**
     * listM and listFilter start as the same list; binding, counting and getItem read only
     * listFilter, which setFilter replaces with a copy.
     */
    private List<TodoOplata> listM;
    private List<TodoOplata> listFilter;
    private AdapterOplataRecycler.ItemClickListener mClickListener;

    private AdapterOplataRecycler.ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;
    Context context;
    private String valuta;
    private DecimalFormat df;

    public AdapterOplataRecycler(List<TodoOplata> list, Context context,String valuta) {
        this.listM = list;
        listFilter = list;
        this.context = context;
        this.valuta=valuta;

        // With this format, 1234.5 shows as "1 234.50".
        df=new DecimalFormat("0.00");
        this.df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(otherSymbols);

        mInflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_oplata_recycler, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TodoOplata myListData = listFilter.get(position);

        // position+1 is integer addition before string concatenation, so position 0 shows "1. ".
        holder.nomer.setText(position+1+". ");
        holder.name.setText(myListData.getControgent());


        // Starting empty leaves the line blank when neither an address nor a basis is present.
        String timelineText = "";
        if (myListData.getAdres()!=null)
            timelineText = "\n" + myListData.getAdres();

        // the basis, when present, is shown instead of the address
        if (myListData.getOsnovanie()!=null)
            timelineText = "\n" + myListData.getOsnovanie();

        holder.osnovanie.setText(timelineText + "");

        // The date is always formatted here, even when it is 0.
        holder.data.setText(Utils.getDate(myListData.getDate()));

        // Only "1" and "oplata" count as incoming and get "+" in colorPrimaryFri; any other tip,
        // null included, gets "-" in colorPrimaryFiv. For example, tip "2" and summa 80 gives
        // "-80.00" plus valuta.
        if(!Objects.equals(myListData.getTip(), "1")&&!Objects.equals(myListData.getTip(), "oplata")) {

            holder.summa.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFiv));
            holder.summa.setText("-"+df.format(myListData.getSumma())+ valuta);
        }
        else
        {holder.summa.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryFri));
            holder.summa.setText("+"+df.format(myListData.getSumma())+ valuta);}



        if (myListData.getUrl() != null) {
            holder.imageView.setVisibility(View.VISIBLE);

        }

        else holder.imageView.setVisibility(View.GONE);

    }



    @Override
    public int getItemCount() {
        return listFilter.size();
    }

    /**
     * Copies newList so the caller's later changes do not reach the adapter, then rebinds every
     * row.
     */
    public void setFilter(List<TodoOplata> newList){
        listFilter = new ArrayList<>();
        listFilter.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Indexes the filtered list, matching the positions given to the click listeners.
     */
    public TodoOplata getItem(int id) {
        return listFilter.get(id);
    }

    /**
     * The local file is named after the company id, while id is the key for the cache and the
     * Firebase Storage path.
     */
    private void retrieveBitmapFromCache(CircleImageView imageView, String id, TodoCompanys companys) {
        Bitmap bitmap = Cache.getInstance().getLru().get(id);
        String root = Environment.getExternalStorageDirectory().toString();
        new File(root + "/smartcompany/" + companys.getId() + ".jpg");
        // The image is loaded straight from this path; when the file cannot be decoded the view
        // has no drawable, and the check below falls back.
        imageView.setImageURI(Uri.parse(root + "/smartcompany/" + companys.getId() + ".jpg"));
        // no local image: show the placeholder and start the download
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));
            new ImageDownloaderTask(imageView, id).execute(id);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        LinearLayout layout;
        TextView id, nomer,status;
        TextView summa, name, data,osnovanie;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            nomer = itemView.findViewById(R.id.nomber);
            osnovanie=itemView.findViewById(R.id.oplata);
            summa=itemView.findViewById(R.id.summa);
            name=itemView.findViewById(R.id.name);
            data=itemView.findViewById(R.id.data);

            imageView=itemView.findViewById(R.id.image);



            itemView.setOnClickListener(this);
            // The holder serves as both click and long-click listener for the whole row.
            itemView.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is passed through unchecked and may be RecyclerView.NO_POSITION
            // (-1) while the holder is unbound.
            if (mClickListener != null) mClickListener.onItemClickRecyclerCompany(view, getAdapterPosition());
        }
        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(view, getAdapterPosition());
            // The long press is consumed even when no listener is set.
            return true;
        }
    }

    public void setLongClickListener(AdapterOplataRecycler.ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }
    public void setClickListener(AdapterOplataRecycler.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Ids equal positions, so they shift whenever the filter changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface ItemClickListener {
        void onItemClickRecyclerCompany(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }

    /**
     * Keeps the target view and the item id so that onPostExecute can set the image and store it
     * in the cache under that id.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        String idd;

        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView circleImageView, String idd) {
            this.idd=idd;
            this.circleImageView = circleImageView;
        }
        /**
         * Queues a request for the download URL of image/<idd> and returns null straight away; the
         * listeners run later and do not feed this task's result.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference imageRef = storage.getReference().child("image").child(idd);
            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) System.out.println("....");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                }
            });

            return null;
        }

        // Once complete, set the bitmap and put it into the cache.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            System.out.println("onPostExecute");
            // Only a non-null bitmap is shown and cached.
            if (bitmap != null) {
                circleImageView.setImageBitmap(scaleBitmap(bitmap));
                // ImageView.setImageBitmap wraps the bitmap in a BitmapDrawable, which makes this
                // cast hold; the bitmap read back is stored under idd.
                Bitmap bitmapCash = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd,bitmapCash );
                System.out.println("v cash");
            }
        }

        /**
         * Returns the bitmap it was given; the getScaled calls compute sizes without changing it.
         */
        private Bitmap scaleBitmap(Bitmap bitmap) {
            // Get the dimensions of the View
            int targetWidth = circleImageView.getWidth();
            bitmap.getScaledHeight(circleImageView.getHeight());
            bitmap.getScaledWidth(targetWidth);

            System.out.println("scaleBitmap");
            return bitmap;

        }
    }

    /**
     * Each position is its own view type, so holders are reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
