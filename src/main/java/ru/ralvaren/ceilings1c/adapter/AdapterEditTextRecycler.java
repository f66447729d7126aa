package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;

public class AdapterEditTextRecycler extends RecyclerView.Adapter<AdapterEditTextRecycler.ViewHolder> {
    /**
     * list keeps the list passed to the constructor; list2 is the one displayed and is replaced by
     * setFilter, so the positions given to listeners and to getItem index list2.
     */
    private List<TodoNamenklatura> list;
    private List<TodoNamenklatura> list2;
    private String id;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private LayoutInflater mInflater;

    private Context context;

    public AdapterEditTextRecycler(List<TodoNamenklatura> list,
                                   Context context, String id) {

        this.list = list;
        this.list2 = list;
        this.id = id;

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_list_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final TodoNamenklatura todoNamenklatura = list2.get(position);

        viewHolder.name.setText(todoNamenklatura.getName());
        viewHolder.opisanie.setText(todoNamenklatura.getOpisanie());
        // A stored quantity of zero is shown as an empty field, so the user sees a blank rather
        // than a zero to type over.
        if (todoNamenklatura.getColishestvo() != 0) {
            viewHolder.edit.setText(String.valueOf(todoNamenklatura.getColishestvo()));
        } else {
            viewHolder.edit.setText("");
        }

        // The row position is kept in the field's tag so the watcher reads the index of the
        // current binding at edit time; each rebind overwrites the tag.
        viewHolder.edit.setTag(position);
        viewHolder.edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos = (int) viewHolder.edit.getTag();
                // Every change stores the whole field text; an empty field stores 0.
                // Text that is not yet a number, e.g. a lone ".", leaves the stored quantity as it was.
                if (s.length() == 0) {
                    list2.get(pos).setColishestvo(0.0);
                } else {
                    try {
                        list2.get(pos).setColishestvo(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException e) {
                        // not a complete number yet
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return list2.size();
    }

    /**
     * Indexes the displayed list, so it matches the positions passed to the click listeners.
     */
    public TodoNamenklatura getItem(int id) {
        return list2.get(id);
    }

    /**
     * Holds one row's views and forwards clicks; while a listener is unset its events are ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView name, opisanie;
        EditText edit;
        RelativeLayout rel;

        ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            opisanie = itemView.findViewById(R.id.opisanie);
            edit = itemView.findViewById(R.id.edit);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) while the adapter is updating, so a
            // listener may receive -1.
            if (mClickListener != null)
                mClickListener.onItemClickRecyclerContr(view, getAdapterPosition());

        }

        @Override
        public boolean onLongClick(View v) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLongComent(v, getAdapterPosition());

            }

            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire for it.
            return true;
        }
    }

    /**
     * Sets the avatar from an image file named after idSotrun under the external storage
     * directory; if the view still has no drawable afterwards, it shows a placeholder and starts a
     * download task keyed by idTodoUser.
     */
    private void retrieveBitmapFromCache(final CircleImageView avatar, String idTodoUser, String idSotrun) {
        //достаем изображение из хранилища
        Bitmap bitmap = Cache.getInstance().getLru().get(idTodoUser); //кэш
        Uri file1 = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/smartuser/" + idSotrun + ".jpg");//внешняя флешка


        if (file1 != null) {
            avatar.setImageURI(file1);

        }

        // A null drawable means no image could be loaded from the file; the placeholder is set
        // before the task starts so the row is not blank while the task runs.
        if (avatar.getDrawable() == null) {
            avatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp)); //плейсхолдер
            new ImageDownloaderTask(avatar, idTodoUser != null ? idTodoUser : null).execute(idTodoUser != null ? idTodoUser : null);
        }
    }


    /**
     * Runs the Firebase request off the main thread; onPostExecute then runs on the main thread,
     * where it may touch the view and put a non-null result into the avatar and the LRU cache
     * under idd.
     */
    private class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        String idd;

        CircleImageView circleImageView;

        private ImageDownloaderTask(CircleImageView avatar, String idTodoUser) {
            this.idd = idTodoUser;
            this.circleImageView = avatar;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // The download-URL result reaches only the listeners below; the value doInBackground
            // returns is what onPostExecute receives.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            storageRef.child("image").child(idd).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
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
            // Only a non-null bitmap changes the view; otherwise the placeholder stays.
            if (bitmap != null) {
                Bitmap bitmap1 = scaleBitmap(bitmap);
                circleImageView.setImageBitmap(bitmap1);
                // The bitmap is read back from the view's drawable so the cache holds what is
                // shown; setImageBitmap installs a BitmapDrawable, which makes the cast hold.
                Bitmap bitmap2 = ((BitmapDrawable) circleImageView.getDrawable()).getBitmap();
                Cache.getInstance().getLru().put(idd, bitmap2);

                System.out.println("v cash");

            }

        }

        private Bitmap scaleBitmap(Bitmap bitmap1) {
            final int width1 = circleImageView.getWidth();
            final int height1 = circleImageView.getHeight();
            bitmap1.getScaledHeight(height1);
            bitmap1.getScaledWidth(width1);
            System.out.println("scaleBitmap");

            return bitmap1;
        }
    }

    public interface ItemClickListener {
        void onItemClickRecyclerContr(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongComent(View view, int position);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;

    }

    /**
     * Copies the given list so later changes to the caller's list do not alter what is shown, then
     * rebinds all rows; the item objects themselves stay shared.
     */
    public void setFilter(List<TodoNamenklatura> filterList) {
        list2 = new ArrayList<TodoNamenklatura>();
        list2.addAll(filterList);
        notifyDataSetChanged();
    }

    /**
     * Ids are plain positions, so after setFilter the same id can name a different item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position; this keeps a holder, its edit field and the watchers added to that field tied to
     * one position index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
