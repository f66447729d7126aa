package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.Cache;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class AdapterUsersList extends BaseAdapter implements ListAdapter {
    /**
     * Used for string and colour lookups, the toast and the external files dir.
     */
    Context context;

    private List<TodoUser> list;
    private LayoutInflater inflater;
    /**
     * Compared with idComp on every bind; both are fixed for the adapter's lifetime, so either
     * every row gets an editing listener or none does.
     */
    private String id;
    /**
     * Also the company key in the database path that switch changes are written to.
     */
    private String idComp;
    /**
     * Set on the first denied bind, so the toast appears once per adapter instance rather than
     * once per visible row.
     */
    private boolean noRightsShown;

    public AdapterUsersList(List<TodoUser> list, Context context, String id, String idComp) {
        this.list = list;
        this.context = context;
        this.id=id;
        this.idComp=idComp;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }


    /**
     * Holds the row's views for one getView call; a fresh holder is built on each call and stored
     * as the view's tag.
     */
    private class ViewHolder {

        TextView phone;
        TextView name;
        TextView status;
        Switch aSwitch;
        CircleImageView image;
        LinearLayout relativeLayout;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        ViewHolder viewHolder=new ViewHolder();
        View view = convertView;

        if(view==null){
            // Inflates only when the ListView has no recycled row to offer. The child lookups
            // below run on every call either way.
            view=inflater.inflate(R.layout.list_user,parent,false);
        }
        viewHolder.phone=view.findViewById(R.id.phone);
        viewHolder.name=view.findViewById(R.id.name);
        viewHolder.status=view.findViewById(R.id.status);
        viewHolder.aSwitch=view.findViewById(R.id.swith);
        viewHolder.image=view.findViewById(R.id.image);
        viewHolder.relativeLayout=view.findViewById(R.id.relative);
        view.setTag(viewHolder);

        final TodoUser todo = (TodoUser) getItem(position);

        viewHolder.phone.setText("тел."+todo.getPhone());
        viewHolder.name.setText(context.getString(R.string.name)+": "+todo.getName());

        if((todo.getStatus()!=null)){
            // Status and id share this one line, and it is written only when the status is
            // non-null.
            viewHolder.status.setText(context.getString(R.string.status)+": "+todo.getStatus()+",  ID - "+todo.getId());
        }

        // Objects.equals treats two nulls as equal, so a null id with a null idComp also enables
        // editing. When they differ, no listener is attached here and the toast appears once.
        if(Objects.equals(id, idComp)) {
            viewHolder.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Returning when the new state already equals the stored flag keeps the
                    // setChecked calls below from writing to the database on every bind.
                    if (isChecked == todo.isSetevayBoolean()) return;
                    if (isChecked) {
                        todo.setSetevayBoolean(true);
                        // Switched on gives the graywait background; switched off gives the wait
                        // background.
                        viewHolder.relativeLayout.setBackgroundColor(context.getColor(R.color.graywait));
                    } else {
                        viewHolder.relativeLayout.setBackgroundColor(context.getColor(R.color.wait));
                        todo.setSetevayBoolean(false);
                    }
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).
                            child("user").child(todo.getId()).setValue(todo);
                    // Makes getView run again for the visible rows; the guard at the top of the
                    // listener stops those rebinds from causing further writes.
                    notifyDataSetChanged();
                }
            });
        } else if (!noRightsShown) {
            noRightsShown = true;
            Toast.makeText(context,"Нет прав!",Toast.LENGTH_SHORT).show();
        }

        // The listener is attached above, so if this call changes a recycled switch's state,
        // onCheckedChanged runs. It returns at once because the state already matches the flag.
        if(todo.isSetevayBoolean()){
            viewHolder.aSwitch.setChecked(true);
        } else {
            viewHolder.aSwitch.setChecked(false);}



        // The avatar is keyed by the user's id, both for the local file name and for the Storage
        // path.
        retrieveBitmapFromCache(viewHolder.image,todo.getId(),todo);

        return view;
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


            h.setImageURI(Uri.parse(path+"/smartuser/"+todoUser.getId()+ ".jpg"));



        // ImageView.setImageURI leaves the view with no drawable when the file can't be opened, so
        // a missing file lands here.
        if (h.getDrawable() == null) {
            h.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_black_24dp));

            // Rows without an id keep the placeholder and start no download.
            if (id != null) new ImageDownloaderTask(h, id).execute(id);
            System.out.println("gruzim");
        }
    }

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, with
     * the image view captured at creation.
     */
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

            // getDownloadUrl returns at once, and its listeners run later when the Storage request
            // completes. This method returns right after queuing the request and does not wait for
            // it.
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



}
