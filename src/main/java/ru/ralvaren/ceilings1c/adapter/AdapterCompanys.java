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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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

public class AdapterCompanys extends BaseAdapter implements ListAdapter {

    private List<TodoCompanys> list;
    private Context context;
    private LayoutInflater inflater;

    public AdapterCompanys(List<TodoCompanys> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call binds through a freshly built holder, and the recycled convertView keeps its
        // layout.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_company, parent, false);
        }
        holder.id = convertView.findViewById(R.id.id);
        holder.name = convertView.findViewById(R.id.text);
        holder.status = convertView.findViewById(R.id.status);
        holder.layout = convertView.findViewById(R.id.linear);
        holder.image = convertView.findViewById(R.id.image);
        convertView.setTag(holder);

        TodoCompanys todoCatalog = (TodoCompanys) getItem(position);

        // For example, id "42" is shown as "ID-42".
        holder.id.setText("ID-" + todoCatalog.getId());
        holder.name.setText(todoCatalog.getName());

        // A null status clears the text.
        if (todoCatalog.getStatus() != null) holder.status.setText(todoCatalog.getStatus());
        else holder.status.setText("");

        // Every row gets the same wait background color.
        holder.layout.setBackgroundColor(ContextCompat.getColor(context, R.color.wait));

        // The company id is passed as both the download key and the tag value checked when the URL
        // arrives.
        retrieveBitmapFromCache(holder.image, todoCatalog.getId(), todoCatalog);

        return convertView;
    }

    private void retrieveBitmapFromCache(CircleImageView usersProfileImage, String email, TodoCompanys user) {
        Bitmap bitmap = Cache.getInstance().getLru().get(email);

        String path = Environment.getExternalStorageDirectory().toString();

        File file2 = new File(path + "/smartcompany/" + user.getId() + ".jpg");

        // For example, id "42" gives <external storage>/smartcompany/42.jpg; the remote name below
        // adds "Logo".
        Uri file = Uri.parse(path + "/smartcompany/" + user.getId() + ".jpg");

        // The tag records which company this view now shows; a later getView for a reused row
        // overwrites it, which makes pending loads for the old company skip the view.
        usersProfileImage.setTag(R.id.image, email);
        usersProfileImage.setImageURI(file);

        // ImageView has no drawable when the local URI could not be opened, which is when the
        // arrows placeholder is shown and the logo is fetched.
        if (usersProfileImage.getDrawable() == null) {
            usersProfileImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_compare_arrows_black_24dp));
            new ImageDownloaderTask(usersProfileImage, email).execute(email);
            System.out.println("gruzim");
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
            // The remote object is image/<id>Logo, e.g. image/42Logo for id "42".
            StorageReference ref = FirebaseStorage.getInstance().getReference().child("image").child(idd + "Logo");

            ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                @Override
                public void onSuccess(Uri uri) {
                    if (uri == null) {
                        System.out.println("....");
                    } else if (idd.equals(circleImageView.getTag(R.id.image))) {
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

    private class ViewHolder {
        TextView id, name, status;
        CircleImageView image;
        LinearLayout layout;
    }
}
