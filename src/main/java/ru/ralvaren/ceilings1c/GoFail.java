/*
 * Captures parts of the current screen as images and packages them for sharing. A view's drawing
 * cache, or each RecyclerView item bound and laid out off-screen, is compressed to JPEG or drawn
 * onto PdfDocument pages. The result is written to app storage or, in some methods on Android 10
 * and later, to MediaStore, passed to MediaScannerConnection, and usually offered through a share
 * chooser. Most methods hide ll and imageBack before capturing and some show them again, either at
 * the end or inside a Runnable posted with Handler.postDelayed, so a second capture, the write or
 * the share can happen after the method returns. The static counters are filled from the layout
 * manager and read later by the posted Runnable of the RecyclerView overload of gofailPdf.
 */
package ru.ralvaren.ceilings1c;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.adapter.AdapterSmetaPomeshenieRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.todo.TodoCeilingRashet;

/**
 * Holds only static methods and fields; every method touches views, so calls belong on the thread
 * that owns those views, and the methods that post work build a Handler on that thread's looper.
 */
class GoFail {
    /**
     * Shared across calls: the RecyclerView gofailPdf overload stores the grid's child count here
     * and in totalItemCount, and its posted Runnable reads the fields themselves about 200 ms
     * later, so another call writing them in that window changes whether a second page is added.
     * gofailPdfCeilings and gofailPdf2 declare locals with the same names that hide these fields.
     */
    static int visibleItemCount = 0;
    /**
     * Adapter item count as seen by the layout manager at the last call that wrote it; compared
     * against visibleItemCount to decide whether a second PDF page is captured.
     */
    static int totalItemCount = 0;
    /**
     * Written by gofailPdf3, generatePDF and generateJPG from findFirstVisibleItemPosition, which
     * is RecyclerView.NO_POSITION (-1) when no child is laid out; no method here reads it back.
     */
    static int firstVisibleItemPosition = 0;

    static void gofail(final ImageView imageBack, CardView scrollView1,  RelativeLayout ll, final Activity mContext) {
        // Hidden before the capture and shown again only at the end of the method, so an exception
        // that escapes in between leaves both ll and imageBack hidden.
        ll.setVisibility(View.GONE);
        String guid = UUID.randomUUID().toString();
        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        File dir = null;
        Uri imageUri = null;
        if (scrollView1 != null) {
            // getDrawingCache hands back a bitmap owned by the view; it is null for a view with no
            // size, and then compress throws a NullPointerException, which on the MediaStore path
            // escapes the method because only FileNotFoundException is caught there.
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }
        else {
            ll.setDrawingCacheEnabled(true);
            b = ll.getDrawingCache();
        }
        OutputStream fos = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = mContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, guid + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "SMARTDRAW");
            // insert returns the content URI of the new row, or null if the provider refuses;
            // requireNonNull then throws NullPointerException, which the FileNotFoundException
            // handler does not catch.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            try {
                // The stream stays open after compress; it is closed in the share section further
                // down, after the scan request has been made.
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                MediaScannerConnection.scanFile(mContext, new String[]{fos.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------"+uri);
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {

            String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
            // getExternalFilesDir(null) is app-specific storage that needs no permission on API 19
            // and later, but it returns null when shared storage is unavailable, which makes
            // toString throw.
            dir = new File(mContext.getExternalFilesDir(null).toString() + "/" + "SmartDraw/");

            //если папка на драйве не найдена
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, guid + ".jpg");

            try {
                OutputStream fOutputStream = null;
                fOutputStream = new FileOutputStream(file);
                // compress writes the whole bitmap before the flush and close that follow, so the
                // scanner is pointed at a complete file.
                b.compress(Bitmap.CompressFormat.JPEG, 70, fOutputStream);

                fOutputStream.flush();
                fOutputStream.close();
                MediaScannerConnection.scanFile(mContext, new String[]{file.toString()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("URI--------"+uri);
                                Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                            }
                        });
            } catch (Exception e) {
                System.out.println("error");
            }
        }

        // imageBack comes back before the chooser starts, while ll stays hidden until the very
        // last statement.
        imageBack.setVisibility(View.VISIBLE);

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        // The R.string.smeta text becomes the message body.
        String aEmailList = mContext.getResources().getString(R.string.smeta);
        email.putExtra(Intent.EXTRA_TEXT, aEmailList);
        if (dir!=null) {
            // Rebuilt from dir and guid rather than taken from file; it names the same path as the
            // JPEG written in the pre-Q branch.
            Uri  oFi= Uri.parse("file://" + dir.getAbsolutePath() + "/" + guid + ".jpg");
            System.out.println(oFi+"");
            email.putExtra(Intent.EXTRA_STREAM, oFi);
        }
        else {
            // Only the Q and later branch opens fos, so this close applies to the MediaStore
            // stream.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            email.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // This type decides which apps the chooser offers for the attachment.
        email.setType("image/*");
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        email.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // default VM policy so that file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty Builder enables no checks and setVmPolicy is process-wide, so from here on the
        // whole app runs without any VM policy it had before, not just this share.
        StrictMode.setVmPolicy(builder.build());
        // createChooser wraps the send intent so the user picks the receiving app each time, even
        // if a default is set.
        mContext.startActivity(Intent.createChooser(email, "Отправка письма..."));
        ll.setVisibility(View.VISIBLE);

    }
    static void gofail2(final ImageView imageBack,
                                CardView scrollView1,
                                RelativeLayout ll,
                                final Activity mContext,
                                RecyclerView rec, AdapterSmetaPomeshenieRecycler todoAdapter,
                                List<TodoCeilingRashet> todoCeillingRasheties) throws InterruptedException{
        ll.setVisibility(View.GONE);
        String guid = UUID.randomUUID().toString();
        imageBack.setVisibility(View.GONE);
        // Order of attachments: the screen capture first, then rows in adapter order; an image
        // that fails to write is left out.
        ArrayList<Uri> smetUris = new ArrayList<>();
        Bitmap b = null;
        File dir = null;
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }
        else {
            ll.setDrawingCacheEnabled(true);
            b = ll.getDrawingCache();
        }
        String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
        // getFilesDir is the app's internal storage; unlike gofail, the location here does not
        // depend on the API level.
        dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDraw/");

        //если папка на драйве не найдена
        if (!dir.exists()) dir.mkdirs();
        File file = null;
        Uri oFi;

            // The screen capture is named guid.jpg; rows append their index with no separator,
            // e.g. guid3.jpg for position 3, so the summary name never clashes with a row name.
            file = new File(dir, guid + ".jpg");
            oFi = Uri.parse("file://" + dir.getAbsolutePath() + "/" + guid + ".jpg");
            smetUris.add(oFi);

        int coll = todoCeillingRasheties.size()-1;
            try {
                OutputStream fOutputStream = null;
                fOutputStream = new FileOutputStream(file);
                b.compress(Bitmap.CompressFormat.JPEG, 70, fOutputStream);

                fOutputStream.flush();
                fOutputStream.close();
            } catch (Exception e) {
                System.out.println("error");
                // Uri.equals compares the string form, so this removes exactly the summary URI and
                // the list then holds only row images.
                smetUris.remove(oFi);
            }
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        LruCache<String, Bitmap> imagesCache = new LruCache<String, Bitmap>(cacheSize);
            for (int g = 0; g < todoCeillingRasheties.size(); g++) {
                // Blocks the calling thread 100 ms before each row; ten rows add one second before
                // the share is even scheduled.
                Thread.sleep(100);
                    final RecyclerView.ViewHolder viewHolder = todoAdapter.createViewHolder(rec, todoAdapter.getItemViewType(g));
                    todoAdapter.onBindViewHolder((AdapterSmetaPomeshenieRecycler.ViewHolder) viewHolder, g);
                    // Width is fixed to the RecyclerView's width while height is UNSPECIFIED, so
                    // each row is measured at its full natural height; layout then gives it those
                    // bounds so its drawing cache covers the whole row.
                    viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rec.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());

                    viewHolder.itemView.setDrawingCacheEnabled(true);
                    viewHolder.itemView.buildDrawingCache();
                    // A row measured to zero width or height produces no cache and is skipped, so
                    // it adds neither a file nor a URI.
                    if ( viewHolder.itemView.getDrawingCache() == null )
                        continue;
                    b = viewHolder.itemView.getDrawingCache();
                    try {
                        OutputStream fOutputStream = null;
                        fOutputStream = new FileOutputStream(new File(dir, guid + g + ".jpg"));
                        b.compress(Bitmap.CompressFormat.JPEG, 70, fOutputStream);

                        fOutputStream.flush();
                        fOutputStream.close();
                    } catch (Exception e) {
                        System.out.println("error");
                        // Leaves out the URI of a row whose file could not be written.
                        continue;
                    }
                    // The name matches the file written just above for this position.
                    oFi = Uri.parse("file://" + dir.getAbsolutePath() + "/" + guid + g + ".jpg");
                    smetUris.add(oFi);
            }

        // Only the summary image path goes to the media scanner; the row files are not passed to
        // it.
        MediaScannerConnection.scanFile(mContext, new String[]{file.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            System.out.println("URI--------"+uri);
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });

        imageBack.setVisibility(View.VISIBLE);
        // Tells rec to rebind its on-screen rows after the adapter was driven directly above.
        todoAdapter.notifyDataSetChanged();

// new Handler() binds to the calling thread's looper, so the share runs on that thread after size
// × 500 ms; the Runnable keeps smetUris and mContext reachable until then.
new Handler().postDelayed(new Runnable() {
    @Override
    public void run() {
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // An empty recipient array leaves the address for the user to fill in.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        email.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
        email.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");
        // putParcelableArrayListExtra needs an ArrayList, which is why smetUris is declared as
        // one; an empty list is still sent if every image failed.
        email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, smetUris);
        System.out.println("//////////-----" + smetUris.toString());
        email.setType("image/*");
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext.startActivity(Intent.createChooser(email, "Отправка письма..."));
    }
}, todoCeillingRasheties.size() * 500);

        // Runs right away, so ll is visible again well before the delayed share starts.
        ll.setVisibility(View.VISIBLE);
    }
    /**
     * Writes one PDF page showing scrollView1 as it is on screen, saves it in the app's internal
     * SmartDrawPdf directory and shares it through FileProvider. The page takes the view's pixel
     * size as PDF points: a 1080 × 1920 view gives a 1080 × 1920-point page, 15 × about 26.7
     * inches at 72 points per inch.
     */
    static void gofailPdf(final ImageView imageBack,
                          CardView scrollView1,
                          RelativeLayout ll, final Activity mContext) {
        ll.setVisibility(View.GONE);
        String guid = UUID.randomUUID().toString();

        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        File dir = null;
        // scrollView1 is read here before any null check, so it must be non-null; ll is
        // dereferenced even earlier, so it must be non-null too.
        float height = scrollView1.getHeight();
        float width = scrollView1.getWidth();
        // Casting truncates any fraction, and these sizes become both the scratch bitmap and the
        // PDF page dimensions.
        int pageHeight = (int)height;

        int pagewidth  = (int)width;
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            // Forces ll's bounds to the page size before drawing it into the scratch canvas; those
            // bounds hold until ll's next layout pass.
            ll.layout(0, 0, pagewidth, pageHeight);
           ll.draw(canvas);
            b = ll.getDrawingCache();
        }
        // With both views non-null, both blocks run and b ends as scrollView1's cache, which is
        // the image placed on the page.
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }

        String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
        dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDrawPdf/");

        //если папка на драйве не найдена
        if (!dir.exists()) dir.mkdirs();

        // A new random name per call, so earlier PDFs in the directory are kept.
        File pgfile = new File(dir, guid + ".pdf");

        PdfDocument document = new PdfDocument();
        // page info: width, height, page number
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight,1 /*page number*/).create();
        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        // On this early return ll and imageBack stay hidden.
        if(page== null){
            return;
        }
        // Drawn at the origin without scaling; since page and bitmap share the same size, one
        // bitmap pixel lands on one page point.
        page.getCanvas().drawBitmap(b,0,0,null);
        // do final processing of the page
        document.finishPage(page);
        try {
            OutputStream fOutputStream = null;
            fOutputStream = new FileOutputStream(pgfile);
            // writeTo serialises every finished page, so it must come after finishPage and before
            // close, which releases the document.
            document.writeTo(fOutputStream);
            fOutputStream.close();
            // Points the scanner at a path inside internal storage.
            MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (IOException e) {
            System.out.println("error");
        }
        // close the document
        document.close();
        imageBack.setVisibility(View.VISIBLE);


        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setType("plain/text");
        Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.smeta));
        String aEmailList = mContext.getResources().getString(R.string.smeta);
        Email.putExtra(Intent.EXTRA_TEXT, aEmailList);
            // getUriForFile needs a FileProvider declared with the authority packageName +
            // ".fileprovider" whose paths cover the SmartDrawPdf directory; otherwise it throws.
            Email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", pgfile));
        // Lets the receiving app read the content URI without holding a storage permission.
        Email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Replaces the plain/text type set earlier, so the chooser lists apps that accept PDF.
        Email.setType("application/pdf");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mContext.startActivity(Intent.createChooser(Email, "Отправка письма..."));
        ll.setVisibility(View.VISIBLE);

    }
    static void gofailPdf(final ImageView imageBack,
                          CardView scrollView1,
                          RelativeLayout ll, final Activity mContext,
                          final RecyclerView rec, final AdapterSmetaRecycler todoAdapter, GridLayoutManager llm, String fillname) {

        ll.setVisibility(View.GONE);
        String guid;
        // A given fillname is used unchanged as the file name, so two calls with the same name
        // before Android 10 write to the same file; null falls back to a random UUID.
        if (fillname == null) guid = UUID.randomUUID().toString();
        else guid = fillname;

        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        // scrollView1 must be non-null, since its size is read before the null check below.
        float height = scrollView1.getHeight();
        float width = scrollView1.getWidth();
        int pageHeight = (int)height;

        int pagewidth  = (int)width;
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            ll.layout(0, 0, pagewidth, pageHeight);
            ll.draw(canvas);
            b = ll.getDrawingCache();
        }
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }

        String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(mContext.getExternalFilesDir(null).toString() + "/" + "SmartDrawPdf/");

        //если папка на драйве не найдена
        if (!dir.exists()) dir.mkdirs();

        // Used only by the pre-Q branch of the Runnable.
        File pgfile = new File(dir, guid + ".pdf");

        PdfDocument document = new PdfDocument();
        // page info: width, height, page number
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight,1 /*page number*/).create();
        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);
        pageInfo.getPageWidth();

        // getChildCount counts the children currently laid out, including partly visible ones;
        // e.g. 6 children for 10 items makes visibleItemCount < totalItemCount and calls
        // getMinus(5).
        visibleItemCount = llm.getChildCount();
        totalItemCount = llm.getItemCount();
        llm.findFirstVisibleItemPosition();
        int itemPositionCompleteVisibility = llm.findFirstCompletelyVisibleItemPosition();
        if(page== null){
            return;
        }
        page.getCanvas().drawBitmap(b,0,0,null);
        // do final processing of the page
        document.finishPage(page);
        // Turning the cache off discards it, so the capture in the Runnable builds a new one
        // showing the grid after getMinus; this must follow drawBitmap, because the discarded
        // bitmap is the one b referred to.
        scrollView1.setDrawingCacheEnabled(false);
        // not all items fit on the first page: let the adapter show the rest
           if(visibleItemCount<totalItemCount)
        todoAdapter.getMinus(visibleItemCount -1);

        final String finalGuid = guid;
        // The second capture runs at least 200 ms later on this thread's looper, so layout and
        // drawing queued by the adapter change can happen first; it reads the static counters as
        // they are at that moment.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Bitmap b = null;
                    if (visibleItemCount < totalItemCount ) {
                        scrollView1.setDrawingCacheEnabled(true);
                        b = scrollView1.getDrawingCache();
                        // Reuses the first PageInfo, so page two has the same size and also
                        // carries page number 1.
                        PdfDocument.Page page2 = document.startPage(pageInfo);
                        pageInfo.getPageWidth();
                        // On this return nothing is written and ll and imageBack stay hidden.
                        if(page2== null){
                            return;
                        }
                        page2.getCanvas().drawBitmap(b,0,0,null);
                        // do final processing of the page
                        document.finishPage(page2);
                    }
                    Uri fileUriPdf = Uri.parse("file://" + dir.getAbsolutePath() + "/" + finalGuid + ".pdf");
                    try {
                        OutputStream fOutputStream = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentResolver resolver = mContext.getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, finalGuid + ".pdf");
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "SMARTDRAWPDF");
                            // Inserts a row on the primary external volume; a null result makes
                            // requireNonNull throw NullPointerException, which the IOException
                            // handler does not catch, so it escapes the Runnable.
                            fileUriPdf = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                            fOutputStream = resolver.openOutputStream(Objects.requireNonNull(fileUriPdf));
                            document.writeTo(fOutputStream);
                            MediaScannerConnection.scanFile(mContext, new String[]{fOutputStream.toString()},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                        }
                                    });
                        } else {
                            fOutputStream = new FileOutputStream(pgfile);
                            document.writeTo(fOutputStream);
                            MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                                    null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                        }
                                    });
                        }
                        // One close serves both branches, after writeTo has finished.
                        if (fOutputStream != null) fOutputStream.close();
                    } catch (IOException e) {
                        System.out.println("error");
                    }
                    // close the document
                    document.close();
                    // Unlike the single-page overload, the views come back only here, after the
                    // delayed write.
                    imageBack.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.VISIBLE);
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.smeta));

                    Email.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.smeta));

                    Email.putExtra(Intent.EXTRA_STREAM, fileUriPdf);
                    Email.setType("application/pdf");

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    mContext.startActivity(Intent.createChooser(Email, "Отправка письма..."));
            }
        }, 200);

    }
    static void gofailPdfCeilings(final ImageView imageBack,
                                  CardView scrollView1,
                                  RelativeLayout ll, final Activity mContext,
                                  final RecyclerView rec, final AdapterSmetaRecycler todoAdapter,
                                  GridLayoutManager llm, String fillname,
                                  PdfDocument document, File pgfile

    ) {
        ll.setVisibility(View.GONE);
        String guid;
        if (fillname == null) guid = UUID.randomUUID().toString();
        else  guid = fillname;

        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        float height = scrollView1.getHeight();
        float width = scrollView1.getWidth();
        int pageHeight = (int)height;

        int pagewidth  = (int)width;
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            ll.layout(0, 0, pagewidth, pageHeight);
            ll.draw(canvas);
            b = ll.getDrawingCache();
        }
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }

        // page info: width, height, page number
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight,1 /*page number*/).create();
        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);
        pageInfo.getPageWidth();

        // These locals hide the static fields; they are never reassigned, so the Runnable captures
        // their values from this moment, not whatever the fields hold later.
        int visibleItemCount = llm.getChildCount();
        int totalItemCount = llm.getItemCount();
        int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
        int itemPositionCompleteVisibility = llm.findFirstCompletelyVisibleItemPosition();
        if(page== null){
            return;
        }
        page.getCanvas().drawBitmap(b,0,0,null);
        // do final processing of the page
        document.finishPage(page);
        // Discards scrollView1's cache after its pixels are on the page, so the later capture
        // reflects the grid after getMinus.
        scrollView1.setDrawingCacheEnabled(false);
        // not all items fit on the first page: let the adapter show the rest
        if(visibleItemCount<totalItemCount)
            todoAdapter.getMinus(visibleItemCount-1);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Bitmap b = null;
                if (visibleItemCount < totalItemCount ) {
                    scrollView1.setDrawingCacheEnabled(true);
                    b = scrollView1.getDrawingCache();
                    // Uses the same PageInfo, so the size and page number 1 repeat; the caller's
                    // document must still be open with no page in progress, or startPage throws
                    // IllegalStateException.
                    PdfDocument.Page page2 = document.startPage(pageInfo);
                    pageInfo.getPageWidth();
                    if(page2== null){
                        return;
                    }
                    page2.getCanvas().drawBitmap(b,0,0,null);
                    // do final processing of the page
                    document.finishPage(page2);
                }
                try {
                    OutputStream fOutputStream = null;
                    // Overwrites pgfile on every call; since writeTo emits every finished page, a
                    // document reused across calls yields a file with all pages added so far.
                    fOutputStream = new FileOutputStream(pgfile);
                    document.writeTo(fOutputStream);
                    fOutputStream.close();
                    MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                }
                            });
                } catch (IOException e) {
                    System.out.println("error");
                }

            }
        }, 200);

    }
    /**
     * Single-page PDF of scrollView1, saved in the app's internal SmartDrawPdf directory and
     * shared through FileProvider from a Runnable posted for itemCount × 300 ms, e.g. 5 items →
     * 1500 ms. It also records the layout manager's counters in the static fields and leaves ll
     * and imageBack hidden.
     */
    static void gofailPdf3(final ImageView imageBack,
                          CardView scrollView1,
                          RelativeLayout ll, final Activity mContext,
                          final RecyclerView rec, final AdapterSmetaRecycler todoAdapter, LinearLayoutManager llm, String fillname) {

        ll.setVisibility(View.GONE);
        visibleItemCount = llm.getChildCount();
        totalItemCount = llm.getItemCount();
        firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
        String guid;
        if (fillname == null) guid = UUID.randomUUID().toString();
        else guid = fillname;

        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        float height = scrollView1.getHeight();
        float width = scrollView1.getWidth();
        int pageHeight = (int)height;

        int pagewidth  = (int)width;
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            ll.layout(0, 0, pagewidth, pageHeight);
            ll.draw(canvas);
            b = ll.getDrawingCache();
        }
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }

        String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
        File dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDrawPdf/");

        //если папка на драйве не найдена
        if (!dir.exists()) dir.mkdirs();

        File pgfile = new File(dir, guid + ".pdf");

        PdfDocument document = new PdfDocument();
        // page info: width, height, page number
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight,1 /*page number*/).create();
        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);
        pageInfo.getPageWidth();
        if(page== null){
            return;
        }
        page.getCanvas().drawBitmap(b,0,0,null);
        // do final processing of the page
        document.finishPage(page);

        // Disabling the cache discards it; the page already holds its pixels.
        scrollView1.setDrawingCacheEnabled(false);

        // The write, the close and the share all wait for the delay, so the PDF does not exist yet
        // when the method returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    OutputStream fOutputStream = null;
                    fOutputStream = new FileOutputStream(pgfile);
                    document.writeTo(fOutputStream);
                    MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                }
                            });
                } catch (IOException e) {
                    System.out.println("error");
                }
                // close the document
                document.close();
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.smeta));
                Email.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.smeta));
                // Requires the same FileProvider declaration as the single-page gofailPdf.
                Email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", pgfile));
                Email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Email.setType("application/pdf");

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                mContext.startActivity(Intent.createChooser(Email, "Отправка письма..."));

            }
        }, llm.getItemCount()*300);


    }

    /**
     * Writes a PDF whose first page is scrollView1 as shown into the app's internal SmartDrawPdf
     * directory and asks the media scanner about it. It starts no share and does not make ll or
     * imageBack visible again.
     */
    static void gofailPdf2(final ImageView imageBack,
                           CardView scrollView1,
                           RelativeLayout ll, final Activity mContext,
                           final RecyclerView rec, final AdapterSmetaRecycler todoAdapter, GridLayoutManager llm, String fillname) {

        ll.setVisibility(View.GONE);
        String guid;
        if (fillname == null) guid = UUID.randomUUID().toString();
        else guid = fillname;

        imageBack.setVisibility(View.GONE);
        Bitmap b = null;
        File dir = null;
        float height = scrollView1.getHeight();
        float width = scrollView1.getWidth();
        int pageHeight = (int)height;

        int pagewidth  = (int)width;
        if (ll != null) {
            ll.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDensity(72);
            ll.layout(0, 0, pagewidth, pageHeight);
            ll.draw(canvas);
            b = ll.getDrawingCache();
        }
        if (scrollView1 != null) {
            scrollView1.setDrawingCacheEnabled(true);
            b = scrollView1.getDrawingCache();
        }

        String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
        dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDrawPdf/");

        //если папка на драйве не найдена
        if (!dir.exists()) dir.mkdirs();

        File pgfile = new File(dir, guid + ".pdf");

        PdfDocument document = new PdfDocument();
        // page info: width, height, page number
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight,1 /*page number*/).create();
        // create a new page from the PageInfo
        PdfDocument.Page page = document.startPage(pageInfo);
        pageInfo.getPageWidth();

        // Locals that hide the static fields of the same names.
        int visibleItemCount = llm.getChildCount();
        int totalItemCount = llm.getItemCount();
        llm.findFirstVisibleItemPosition();
        llm.findFirstCompletelyVisibleItemPosition();
        if(page== null){
            return;
        }
        page.getCanvas().drawBitmap(b,0,0,null);
        // do final processing of the page
        document.finishPage(page);

        // Discards the cache after the first page is drawn, so any later capture builds a fresh
        // one.
        scrollView1.setDrawingCacheEnabled(false);
        while (totalItemCount + visibleItemCount < totalItemCount) {

            llm.scrollToPosition(visibleItemCount);

            Bitmap b2 = null;
            scrollView1.setDrawingCacheEnabled(true);
            b2 = scrollView1.getDrawingCache();

            PdfDocument.Page page2 = document.startPage(pageInfo);
            pageInfo.getPageWidth();
            if(page2== null){


                return;
            }
            page2.getCanvas().drawBitmap(b2,0,0,null);
            document.finishPage(page2);

            int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
            System.out.println("visibleItemCount-1  "+(visibleItemCount-1));
            System.out.println("firstVisibleItemPosition  "+firstVisibleItemPosition);
            System.out.println("totalItemCount   "+totalItemCount);
        }
        try {
            OutputStream fOutputStream = null;
            fOutputStream = new FileOutputStream(pgfile);
            document.writeTo(fOutputStream);
            MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
        } catch (IOException e) {
            System.out.println("error");
        }
        // close the document
        document.close();
    }

    /**
     * Renders every item of rec's adapter off-screen onto its own PDF page, with the page size
     * taken from scrollView1, then writes the document through MediaStore into
     * Documents/SMARTDRAWPDF on Android 10 and later or into the internal SmartDrawPdf directory
     * before that, and shares the resulting URI. Everything runs synchronously on the calling
     * thread; with a null adapter only ll is made visible.
     */
    static void generatePDF(final ImageView imageBack, CardView scrollView1, RelativeLayout ll,
                               final Activity mContext, final RecyclerView rec,
                               final AdapterSmetaRecycler todoAdapter, LinearLayoutManager llm,
                               String fillname) throws  InterruptedException{

        visibleItemCount = llm.getChildCount();
        totalItemCount = llm.getItemCount();
        firstVisibleItemPosition = llm.findFirstVisibleItemPosition();

        // Items come from rec's current adapter.
        RecyclerView.Adapter adapter = rec.getAdapter();
        // The calling thread sleeps 200 ms here and another 100 ms per item, so 20 items block it
        // for 2.2 s.
        Thread.sleep(200);
        if(adapter != null){
        int count = adapter.getItemCount();


            Paint paint = new Paint();
            // LruCache without a sizeOf override counts each entry as 1, so this limit is an entry
            // count: a 256 MiB heap gives 262144 / 8 = 32768 entries.
            int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
            int cacheSize = maxMemory / 8;
            LruCache<String,Bitmap> indCache = new LruCache<String,Bitmap>(cacheSize);

            ll.setVisibility(View.GONE);

            String guid;
            if (fillname == null) guid = UUID.randomUUID().toString();
            else guid = fillname;

            imageBack.setVisibility(View.GONE);
            Bitmap b = null;
            File dir = null;
            // Every page gets this size whatever the item's height, so a taller item is cut off at
            // the bottom and a shorter one leaves blank space below it.
            int height = scrollView1.getHeight();
            int width = (int)(float) scrollView1.getWidth();
            int pageHeight = height;

            int pagewidth  = width;
            if (ll != null) {
                ll.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(pagewidth,pageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setDensity(72);
                ll.layout(0, 0, pagewidth, pageHeight);
                ll.draw(canvas);
                b = ll.getDrawingCache();
            }
            if (scrollView1 != null) {
                scrollView1.setDrawingCacheEnabled(true);
                b = scrollView1.getDrawingCache();
            }

            String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
            // Holds pgfile before Android 10; on Q and later the document goes through MediaStore
            // instead.
            dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDrawPdf/");

            //если папка на драйве не найдена
            if (!dir.exists()) dir.mkdirs();

            File pgfile = new File(dir, guid + ".pdf");

            PdfDocument document = new PdfDocument();
            // page info: width, height, page number
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pagewidth, pageHeight, 1 /*page number*/).create();

        // one page per list item, rendered off-screen
        for (int s=0; s<count; s++){
            Thread.sleep(100);
            // The raw Adapter type lets onBindViewHolder take the holder without a cast; each new
            // holder uses rec only as parent for inflation and is not attached.
            RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(rec, adapter.getItemViewType(s));
            adapter.onBindViewHolder(viewHolder, s);
            // Same off-screen measure and layout as in gofail2: full RecyclerView width, natural
            // height.
            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rec.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());

            Bitmap icon = null;

            viewHolder.itemView.setDrawingCacheEnabled(true);
            viewHolder.itemView.buildDrawingCache();
            icon = viewHolder.itemView.getDrawingCache();

            // An item with no cache gets no page, so if no item has one the document has no pages.
            if ( icon != null) {

                indCache.put(String.valueOf(s), icon);

                // Each page reuses pageInfo, so all pages share its size and page number 1.
                PdfDocument.Page page = document.startPage(pageInfo);

                pageInfo.getPageWidth();
                if (page == null) {
                    return;
                }
                page.getCanvas().drawBitmap(icon, 0, 0, null);
                // do final processing of the page
                document.finishPage(page);
                scrollView1.setDrawingCacheEnabled(false);
            }

            int hight = viewHolder.itemView.getMeasuredHeight();
        }
                // Shared before Android 10; replaced by the MediaStore content URI on Q and later.
                Uri fileUriPdf = Uri.parse("file://" + dir.getAbsolutePath() + "/" + guid + ".pdf");
                try {
                    OutputStream fOutputStream = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver resolver = mContext.getContentResolver();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, guid + ".pdf");
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + "SMARTDRAWPDF");
                        fileUriPdf = resolver.insert(MediaStore.Files.getContentUri("external_primary"), contentValues);
                        fOutputStream = resolver.openOutputStream(Objects.requireNonNull(fileUriPdf));
                        document.writeTo(fOutputStream);
                        MediaScannerConnection.scanFile(mContext, new String[]{fOutputStream.toString()},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                    }
                                });
                    } else {
                        fOutputStream = new FileOutputStream(pgfile);
                        document.writeTo(fOutputStream);
                        MediaScannerConnection.scanFile(mContext, new String[]{pgfile.toString()},
                                null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                                    }
                                });
                    }
                    if (fOutputStream != null) fOutputStream.close();
                } catch (IOException e) {
                    System.out.println("error");
                }
                // close the document
                document.close();
        // imageBack returns after the document is closed; ll only after the chooser has been
        // started.
        imageBack.setVisibility(View.VISIBLE);
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.smeta));

                Email.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.smeta));

                Email.putExtra(Intent.EXTRA_STREAM, fileUriPdf);

        Email.setType("application/pdf");
                System.out.println("FILLE - 2  - "+"file://" + dir.getAbsolutePath() + "/" + guid + ".pdf");
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                mContext.startActivity(Intent.createChooser(Email, "Отправка письма..."));
        }
        ll.setVisibility(View.VISIBLE);
    }

    static void generateJPG(final ImageView imageBack, CardView scrollView1, RelativeLayout ll,
                               final Activity mContext, final RecyclerView rec,
                               final AdapterSmetaPomeshenieRecycler todoAdapter,
                               LinearLayoutManager llm,
                               String fillname
    ) throws InterruptedException{

        visibleItemCount = llm.getChildCount();
        totalItemCount = llm.getItemCount();
        firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
        ArrayList<Uri> smetUris = new ArrayList<>();

        Thread.sleep(200);
        // With a null adapter nothing is written or shared and only ll is touched.
        if(todoAdapter != null) {
            int count = todoAdapter.getItemCount();


            Paint paint = new Paint();
            int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);
            int cacheSize = maxMemory / 8;
            LruCache<String,Bitmap> indCache = new LruCache<String,Bitmap>(cacheSize);

            String guid;
            if (fillname == null) guid = UUID.randomUUID().toString();
            else guid = fillname;

            imageBack.setVisibility(View.GONE);
            scrollView1.getHeight();
            scrollView1.getWidth();
            String mediaStorageDir = Environment.getExternalStorageDirectory().toString();
            File dir = new File(mContext.getFilesDir().toString() + "/" + "SmartDraw/");

            //если папка на драйве не найдена
            if (!dir.exists()) dir.mkdirs();

            // Ends up holding the last item file that was named; only that one is passed to the
            // media scanner.
            File filejpg = null;

            // one image per list item, rendered off-screen
            for (int s=0; s<count; s++){
            RecyclerView.ViewHolder viewHolder = todoAdapter.createViewHolder(rec, todoAdapter.getItemViewType(s));
            todoAdapter.onBindViewHolder((AdapterSmetaPomeshenieRecycler.ViewHolder) viewHolder, s);
            viewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(rec.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
            // Sleeps 100 ms after each item's layout; ten items block for one second on top of the
            // initial 200 ms.
            Thread.sleep(100);

            Bitmap icon = null;

            viewHolder.itemView.setDrawingCacheEnabled(true);
            viewHolder.itemView.buildDrawingCache();
            icon = viewHolder.itemView.getDrawingCache();

            if ( icon != null) {

                // With fillname "report", items 0, 1 and 2 become report0.jpg, report1.jpg and
                // report2.jpg.
                filejpg = new File(dir, guid + s +".jpg");
                try {
                    OutputStream fOutput = new FileOutputStream(filejpg);

                    icon.compress(Bitmap.CompressFormat.JPEG, 70, fOutput);

                    fOutput.flush();
                    fOutput.close();

                } catch ( Exception e) {
                    System.out.println("error");
                }
                // Added after the try block, so every item that had a drawing cache gets a URI,
                // whether or not its write succeeded.
                smetUris.add(Uri.parse("file://" +dir.getAbsolutePath() + "/" + guid +s + ".jpg"));
            }

            int hight2 = viewHolder.itemView.getMeasuredHeight();
        }

            // Null when count is 0 or no item had a cache; then nothing is scanned.
            if (filejpg != null) {
            MediaScannerConnection.scanFile(mContext, new String[]{filejpg.toString()},

                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("appname", "image is saved in gallery and gallery is refreshed.");
                        }
                    });
            }
            imageBack.setVisibility(View.VISIBLE);

            // For example 6 items → 3000 ms; the Runnable reads smetUris when it runs, so all URIs
            // added above are sent.
            new android.os.Handler().postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                                         email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                                                         email.putExtra(Intent.EXTRA_SUBJECT, "Расчет");
                                                         email.putExtra(Intent.EXTRA_TEXT, "Расчет потолков");
                                                         email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, smetUris);
                                                         System.out.println("//////////-----" + smetUris.toString());
                                                         email.setType("image/*");
                                                         email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                         StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                                         StrictMode.setVmPolicy(builder.build());
                                                         mContext.startActivity(Intent.createChooser(email, "Отправка письма..."));


                                                     }
                                                 }, count*500);

        }
        // ll is shown here even though this method never hid it.
        ll.setVisibility(View.VISIBLE);
    }
}
