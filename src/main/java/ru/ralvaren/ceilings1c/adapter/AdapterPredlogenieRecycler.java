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

import java.util.Collections;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoPredlogenie;

public class AdapterPredlogenieRecycler extends RecyclerView.Adapter<AdapterPredlogenieRecycler.ViewHolder> {

    /**
     * This is the caller's own list object, not a copy, and both binding and item counting read it
     * directly.
     */
    private List<TodoPredlogenie> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
	Context context;

    public AdapterPredlogenieRecycler(List<TodoPredlogenie> list, Context context) {
        this.list=list;
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.list_predlogenie, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TodoPredlogenie todoPredlogenie = list.get(position);
        holder.data.setText(Utils.getDate(todoPredlogenie.getTimeStamp()));
		String city = todoPredlogenie.getCitySozdatel();
		// The creator line is the creator name followed by ", г." and the city, with no space
		// after the abbreviation, e.g. "<name>, г.Kazan".
		String cityText=", г."+todoPredlogenie.getCitySozdatel();
        holder.sozdatel.setText(todoPredlogenie.getNameSozdatel()+cityText);
        holder.name.setText(todoPredlogenie.getName());
        holder.opisanie.setText(todoPredlogenie.getOpisanie());
        // The title color follows the pogelanie flag: "1" picks colorPrimaryFri, any other
        // non-null value picks colorAccentSix, and null leaves the color the view already had.
        if(todoPredlogenie.getPogelanie()!=null){
            if(todoPredlogenie.getPogelanie().equals("1")){
                holder.name.setTextColor(context.getColor(R.color.colorPrimaryFri));
            } else {
                holder.name.setTextColor(context.getColor(R.color.colorAccentSix));
            }
        }
        // Only a non-empty comment list updates posledniy; otherwise the field keeps the text it
        // held before, which matters when a holder is bound again.
        if(todoPredlogenie.getListComent().size()!=0) {
            holder.posledniy.setText(todoPredlogenie.getListComent().get(todoPredlogenie.getListComent().size() - 1).getNameComent());
        }
        // Entries whose creator id equals this one fixed id get the edit_shape_a background; every
        // other creator gets edit_shape_c.
        if(todoPredlogenie.getIdSozdatel().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")){
            holder.rel.setBackground(context.getDrawable(R.drawable.edit_shape_a));
        } else {
            holder.rel.setBackground(context.getDrawable(R.drawable.edit_shape_c));
        }

		// Sorts the entry's comment list in place by comparing the strings that Utils.getFullDate
		// returns, so the order follows that text, not the raw date value. Because this runs after
		// posledniy is set, the name shown comes from the order the list had before this bind.
		Collections.sort(todoPredlogenie.getListComent(), (coment1, coment2) -> {
			String sup1 = Utils.getFullDate(coment1.getDate());
			String sup2 = Utils.getFullDate(coment2.getDate());
			return String.valueOf(sup1).compareTo(sup2);
		});

		// The entry id is the cache and download key, while the creator id names the local avatar
		// file.
		if(todoPredlogenie.getId()!=null) {
			retrieveBitmapFromCache(holder.image, todoPredlogenie.getId(), todoPredlogenie.getIdSozdatel());
		}

    }

//  оболочка для ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView data, sozdatel, name, posledniy, opisanie;
        Switch aSwitch;
        LinearLayout rel;
		CircleImageView image;

        ViewHolder(View view){
            super(view);
			data =view.findViewById(R.id.data);
			sozdatel =view.findViewById(R.id.sozdatel);
			opisanie =view.findViewById(R.id.opisanie);
			name = view.findViewById(R.id.name);
			posledniy = view.findViewById(R.id.posledniy);
			rel = view.findViewById(R.id.rel);
			image = view.findViewById(R.id.image);

            // The whole row view receives both taps and long presses, and this holder forwards
            // them to the adapter's listeners.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; the value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClickRecyclerContr(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View view) {

            if (mClickListenerLong != null) mClickListenerLong.onItemLongContr(view, getAdapterPosition());

                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same touch.
                return true;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a recycled holder is only bound again to the
        // position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public TodoPredlogenie getItem(int position){
        return list.get(position);
    }

	private void retrieveBitmapFromCache(final CircleImageView holderCircleImage, final String imageFoto, final String iDfoto ) {

        Bitmap bitmap = Cache.getInstance().getLru().get(  imageFoto  );

		// Looks for <external storage>/smartuser/<creator id>.jpg and shows it through
		// setImageURI; the drawable check below decides whether a download is started.
		Uri uri = Uri.parse(Environment.getExternalStorageDirectory().toString()+"/smartuser/"+iDfoto+".jpg");
		if(uri!=null) {
			holderCircleImage.setImageURI(uri);
		}

        // With no image set, the default account icon is shown first and a background task is
        // started for the entry id.
        if ( holderCircleImage.getDrawable() == null ) {

        	holderCircleImage.setImageDrawable(  ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));

            new ImageDownloaderTask(holderCircleImage, imageFoto).execute( imageFoto );
        }

    }

	/**
	 * Handles one avatar lookup per call of retrieveBitmapFromCache, keeping the target view and
	 * image id so that onPostExecute can update that view on the main thread.
	 */
	private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        String idImage;
        CircleImageView holderCircleImage;

        private ImageDownloaderTask( CircleImageView holderCircleImage, String idImage) {
            this.idImage = idImage;
            this.holderCircleImage = holderCircleImage;
        }

        @Override
        protected Bitmap doInBackground( String... params ) {

            FirebaseStorage storage = FirebaseStorage.getInstance(); //создаем объект
            StorageReference reference = storage.getReference(); //создаем ссылку на наш сервис
            // The object path is image/<entry id> in the default Firebase Storage bucket. The
            // listeners fire later, after this method has already returned its value to
            // onPostExecute.
            StorageReference imageRef = reference.child("image").child(idImage);

            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri downloadUrl) {
                    if (downloadUrl == null) {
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
            // Only a non-null result is shown. The bitmap is then read back from the view's
            // drawable and stored in the shared LRU cache under the entry id, the same key
            // retrieveBitmapFromCache reads.
            if (bitmap != null) {
                holderCircleImage.setImageBitmap(scaleBitmap(bitmap));

                BitmapDrawable drawable = (BitmapDrawable) holderCircleImage.getDrawable();
                Bitmap btm = drawable.getBitmap();

                Cache.getInstance().getLru().put(idImage, btm);
				System.out.println("v cash");
				}

		}

		private Bitmap scaleBitmap(Bitmap bitmap) {
            int w = holderCircleImage.getWidth();
            int h = holderCircleImage.getHeight();
            int scaledHeight = bitmap.getScaledHeight(h);
            int scaledWidth = bitmap.getScaledWidth(w);
            Bitmap btm = bitmap;
			System.out.println("scaleBitmap");
			return btm;
        }
    }

	// allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

	// implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClickRecyclerContr(View view, int position);
    }

	public void setLongClickListener(ItemLongClickListener itemClickListenerLong) {
        this.mClickListenerLong = itemClickListenerLong;
    }

	// implemented by the caller to respond to long click events
    public interface ItemLongClickListener {
        void onItemLongContr(View view, int position);
    }


}
