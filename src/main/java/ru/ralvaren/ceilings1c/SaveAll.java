/*
 * Renders an on-screen layout to a JPEG and stores it in one of three places: as a file in the
 * app's external files folder, as a MediaStore image under Pictures/SMARTDRAW, or in a stream the
 * caller supplies. One overload also opens a share chooser. Each method takes its pixels from the
 * view's drawing cache. A RelativeLayout is first laid out at its measured size, and a non-null
 * CardView takes precedence over it. File-based failures end in a toast, while saveAllNew and
 * saveAllNew2 only print IO failures.
 */
package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

/* ---------------------------------------------------------------------------------------------------------------------------------------------- */
/* --------------------------------- метод сохранения  ---------------------------------------------------------------------------------------- */
/* ---------------------------------------------------------------------------------------------------------------------------------------------- */

class SaveAll {

    /**
     * Writes the view at quality 60 to SmartDraw/<name>.jpg in the app's external files dir, then
     * asks the media scanner to index it. ryt must already be measured, since createBitmap rejects
     * a zero width or height.
     */
    static void saveAll(String name, Context context, RelativeLayout ryt, CardView cardView) {

        View v = null;
        if (ryt != null) {
            ryt.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(ryt.getMeasuredWidth(), ryt.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Laying out at the measured size gives the view real bounds, so the drawing cache
            // holds its full content.
            ryt.layout(0, 0, ryt.getMeasuredWidth(), ryt.getMeasuredHeight());
            ryt.draw(c);
            v = ryt;
        }
        // Checked after ryt, so when both are passed the card is what gets saved.
        if (cardView != null) {
            cardView.setDrawingCacheEnabled(true);
            v = cardView;
        }

        File root = Environment.getExternalStorageDirectory();
        String filesDir = context.getExternalFilesDir(null).toString();
        // папка файлов приложения во внешнем хранилище
        File folder = new File(filesDir + "/SmartDraw");

        // mkdirs also creates any missing parent folders.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = null;
        file = new File(folder, name + ".jpg");
        OutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // With neither view passed, v is null and this throws; the catch-all turns that into
            // the toast.
            v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();

            // Scanning runs asynchronously, and its callback only logs.
            MediaScannerConnection.scanFile(context,
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (Exception e) {
            Toast.makeText(context, "Ошибка! Проверьте разрешения для приложения!", Toast.LENGTH_SHORT).show();
        }

    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // -------------------сохранение в галерею через MediaStore -----------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------

    static void saveAllNew(String name, Context context, RelativeLayout ryt, CardView cardView, ArrayList<Uri> listImage, String name2) {

        View v = null;
        if (ryt != null) {
            ryt.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(ryt.getMeasuredWidth(), ryt.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            ryt.layout(0, 0, ryt.getMeasuredWidth(), ryt.getMeasuredHeight());
            ryt.draw(c);
            v = ryt;
        }
        if (cardView != null) {
            cardView.setDrawingCacheEnabled(true);
            v = cardView;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // A non-empty name2 replaces name as the display name; for example, name "a" with name2
        // "b" gives b.jpg.
        if (name2 != null && !name2.equals("")) {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name2 + ".jpg");
        } else {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
        }
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the image under Pictures/SMARTDRAW instead of an explicit file
        // path.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
        // insert returns null when the provider refuses the row, and then nothing is written and
        // no error is shown.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        OutputStream stream = null;
        if (imageUri != null) {
            try {
                stream = resolver.openOutputStream(Objects.requireNonNull(imageUri));

                // Compressed straight into the provider's output stream at quality 70.
                v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, stream);
                MediaScannerConnection.scanFile(context,
                        new String[]{stream.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });

                Objects.requireNonNull(stream).close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //  сохранение в переданный поток
    static void saveAllNew2(String name, Context context, RelativeLayout ryt, CardView cardView, ArrayList<Uri> listImage, Uri uriImage, OutputStream stream) {
        View v = null;
        if (ryt != null) {
            ryt.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(ryt.getMeasuredWidth(), ryt.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            ryt.layout(0, 0, ryt.getMeasuredWidth(), ryt.getMeasuredHeight());
            ryt.draw(c);
            v = ryt;
        }
        if (cardView != null) {
            cardView.setDrawingCacheEnabled(true);
            v = cardView;
        }

        // The caller creates the stream, but this method closes it; a null stream writes nothing.
        if (stream != null) {

            try {

                v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, stream);
                MediaScannerConnection.scanFile(context,
                        new String[]{stream.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------" + uri);
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });

                Objects.requireNonNull(stream).close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------
    // -------------------сохранение для шэринга -----------------------------------------------------------
    // ---------------------------------------------------------------------------------------------------------------------------

    static void saveAll(String name, Context context, LinearLayout ll) {

        // весь дизайн на экране
        View v = null;
        // Only a LinearLayout is captured here; unlike the other methods there is no card
        // fallback.
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(ll.getMeasuredWidth(), ll.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            ll.layout(0, 0, ll.getMeasuredWidth(), ll.getMeasuredHeight());
            ll.draw(c);
            v = ll;
        }

        File root = Environment.getExternalStorageDirectory();
        String filesDir = context.getExternalFilesDir(null).toString();
        // папка файлов приложения во внешнем хранилище
        File folder = new File(filesDir + "/SmartDraw/");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // Slashes would add folder levels, so they become underscores; for example, "12/05" saves
        // as 12_05.jpg.
        String fileName = name.replace('/', '_');
        File file = new File(folder, fileName + ".jpg");
        OutputStream fos;
        // путь для шарения
        Uri shareUri = Uri.parse("file://" + folder.getAbsolutePath() + "/" + fileName + ".jpg");

        try {
            // From Android Q the image goes to MediaStore, while older versions write the file and
            // scan it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SMARTDRAW");
                shareUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A refused insert throws here and ends in the toast without sharing.
                fos = resolver.openOutputStream(Objects.requireNonNull(shareUri));
                v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
                fos.close();

            } else {
                fos = new FileOutputStream(file);
                v.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.flush();
                fos.close();

                MediaScannerConnection.scanFile(context,
                        new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            }
        } catch (Exception e) {
            Toast.makeText(context, "Ошибка! Проверьте разрешения для приложения!", Toast.LENGTH_SHORT).show();
            // A failed save returns before the share intent is built.
            return;
        }


        // отправляем в другое приложение
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.prihodnii));

        System.out.println(shareUri + "");

        email.putExtra(Intent.EXTRA_STREAM, shareUri);
        // This later setType replaces the plain/text type set above.
        email.setType("image/*");
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        email.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // The chooser lets the user pick the receiving app.
        context.startActivity(Intent.createChooser(email, "Отправка письма..."));
    }
}
