package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawPodpis;
import ru.ralvaren.ceilings1c.todo.TodoDogovor;
import ru.ralvaren.ceilings1c.todo.TodoStr;

public class AdapterDogovorRecycler extends RecyclerView.Adapter<AdapterDogovorRecycler.ViewHolder> {

    private List<TodoStr> list;

    private LayoutInflater mInflater;
    private AdapterDogovorRecycler.ItemClickListener mClickListener;
    private AdapterDogovorRecycler.ItemLongClickListener mClickListenerLong;
    /**
     * tip is only tested for null, which hides the empty view. fio and user are printed in
     * parentheses under the client and executor signature lines.
     */
    private String tip,fio,user;
    private TodoDogovor todoDogovor;
    Context context;
    /**
     * razmer is passed to TextView.setTextSize for every text in a row. width and height become
     * the fixed size of every row's root layout.
     */
    private int razmer , width, height;

    /**
     * Signature bitmaps for the executor (bitsp) and the client (bitkl). Each one, when non-null,
     * fills both image views of its party on every bind.
     */
    private Bitmap bitsp,bitkl;
    private Activity activity;
    // data is passed into the constructor
    public AdapterDogovorRecycler(TodoDogovor todoDogovor, Context context, int razmer, int width, int height, Activity activity, String tip, Bitmap bitsp, Bitmap bitkl, String fio, String user) {
        this.list = todoDogovor.getList();
        this.razmer = razmer;

        this.tip = tip;
        this.fio = fio;
        this.user = user;

        this.bitsp = bitsp;
        this.bitkl = bitkl;

        this.todoDogovor = todoDogovor;


        this.context = context;
        this.width = width;
        this.height = height;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AdapterDogovorRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_dogovor, parent, false);
        return new AdapterDogovorRecycler.ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final AdapterDogovorRecycler.ViewHolder holder, final int position) {
        // Forces every row to the same width × height, whatever the inflated layout declares.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width,height);
        holder.dogList.setLayoutParams(linearParams);

        final TodoStr todoStr = list.get(position);



        // There is no else branch, so once this view is hidden it stays hidden on that holder.
        // That holds because tip never changes after construction.
        if (tip == null){
            holder.empty.setVisibility(View.GONE);
        }
        holder.dog.setTextSize(razmer);
        holder.data.setTextSize(razmer);
        holder.text.setTextSize(razmer);
        holder.rekIsp.setTextSize(razmer);
        holder.rekKlient.setTextSize(razmer);
        holder.str.setTextSize(razmer);

        // Names under the signatures are one size smaller, e.g. razmer 12 gives 11.
        holder.ispold.setTextSize(razmer - 1);
        holder.klientd.setTextSize(razmer - 1);

        // Page number is 1-based, e.g. position 0 shows "_ 1 _".
        holder.str.setText("_ " + String.valueOf(position + 1) + " _");

        String gorod = "";
        if (todoDogovor.getGorod() != null){
            gorod = todoDogovor.getGorod();
        } else {
            gorod = "";
        }

        // The date is the time of binding, not a stored contract date, so a rebind on another day
        // shows a different date.
        String date = Utils.getDateData(System.currentTimeMillis());
        holder.data.setText(gorod + " " + date);


        String dog = "ДОГОВОР № ";
        // Without a contract number, a fixed heading is shown instead.
        if (todoDogovor.getDogovor() != null){
            dog = todoDogovor.getDogovor();
        }else {
            dog = "ДОГОВОР № ";
        }
        holder.dog.setText(dog);

        // Captured at bind time, so the edit dialog always starts from this value. It does not
        // start from the TextView's current text, which a saved edit may already have changed.
        final String finalKl;
        // The edit listener is attached only when the client text is non-null; otherwise the
        // client details are not editable in this bind.
        if (todoDogovor.getKlient() != null){
            holder.rekKlient.setText(todoDogovor.getKlient());
            finalKl = todoDogovor.getKlient();

            holder.rekKlient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);

                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();

                    View view = inflater.inflate(R.layout.row_rekvizit, null);

                    TextInputLayout tilSalle = view.findViewById(R.id.salle);
                    final EditText editText = tilSalle.getEditText();
                    editText.setText(finalKl);

                    tilSalle.setHint("ЗАКАЗЧИК");

                    //  Задаем заголовок для нашего AlertDialog
                    alert.setTitle("ЗАПОЛНЕНИЕ РЕКВИЗИТОВ ЗАКАЗЧИКА");
                    //  Add layout row_rekvizit into AlertDialog
                    alert.setView(view);

                    //Отслеживаем нажатие кнопки позитивного ответа
                    alert.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The new text is shown at once, and the listener receives it
                            // separately so the caller can store it.
                            holder.rekKlient.setText(editText.getText().toString());
                            if (mClickListener != null) {
                                mClickListener.onItemKlient(editText.getText().toString());
                            }

                        } // End of onClick(DialogInterface dialog, int whichButton)
                    }); //End of alert.setPositiveButton


                    alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int whichButton) {
                            alert.create();
                        }
                    });

                    alert.create();
                    alert.show();
                }
            });



        }

        // Executor requisites come from the contract; nothing is set when they are null, so the
        // layout's text stays.
        if (todoDogovor.getRekvizit() != null){
            holder.rekIsp.setText(todoDogovor.getRekvizit());
        }

        // without a header the text is pushed down by two blank lines
        int shap = 0;
        // The header shows only for a non-empty shapka. getLogo() serves just as a flag: the image
        // is always loaded from <external files dir>/smartcompany/<id>Logo.jpg.
        if (todoStr.getShapka() != null && !todoStr.getShapka().equals("")) {
            holder.shapka.setVisibility(View.VISIBLE);
            if (todoDogovor.getLogo() != null){
                holder.logo.setVisibility(View.VISIBLE);
                String uri_s = Environment.getExternalStorageDirectory().toString();

                Uri uri2 = Uri.parse(context.getExternalFilesDir(null).toString() + "/smartcompany/" + todoDogovor.getId() +  "Logo.jpg");
                System.out.println("uriLLLL   " + uri2);
                holder.logo.setImageURI(uri2);
            }

        } else {
            holder.shapka.setVisibility(View.GONE);
            // Only the sign of shap matters; any value above zero triggers the two leading
            // newlines below.
            shap = 10;
        }

        // Signature and requisites blocks follow the same rule as the header: visible only for a
        // non-null, non-empty field.
        if (todoStr.getPodpis() != null && !todoStr.getPodpis().equals("")) {
            holder.relPod.setVisibility(View.VISIBLE);
        } else {
            holder.relPod.setVisibility(View.GONE);
        }

        if (todoStr.getRekvizit() != null && !todoStr.getRekvizit().equals("")) {
            holder.rekvezit.setVisibility(View.VISIBLE);
        } else {
            holder.rekvezit.setVisibility(View.GONE);
        }

        if (todoStr.getText() != null) {
            // For example, text "A" on a row without a header becomes "\n\nA".
            holder.text.setText(shap > 0? "\n\n" + todoStr.getText(): todoStr.getText());
        } else {
            holder.text.setText("");
        }

        if ( fio != null){


            holder.klientd.setText( "(" + fio + ")");


        }

        if (user != null){

            holder.ispold.setText( "(" + user + ")");

        }


        // Two separate signature targets exist per party. podKlient and podIsp draw into imKlient
        // and imIsp, while klient and ispol draw into imKlientr and imIspr. Both targets of a
        // party report the same tag, so the listener cannot tell them apart.
        holder.podKlient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPodpis(holder.imKlient, "kl");
                Toast.makeText(context, "КЛИЕНТ", Toast.LENGTH_SHORT).show();

            }
        });

        holder.podIsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPodpis(holder.imIsp, "isp");
                Toast.makeText(context, "ИСПОЛНИТЕЛЬ", Toast.LENGTH_SHORT).show();

            }
        });

        // The same Bitmap instance is placed into both image views of its party.
        if (bitsp != null) {
            holder.imIsp.setImageBitmap(bitsp);
        }

        if (bitkl != null) {
            holder.imKlientr.setImageBitmap(bitkl);
        }

        if (bitsp != null) {
            holder.imIspr.setImageBitmap(bitsp);
        }

        if (bitkl != null) {
            holder.imKlient.setImageBitmap(bitkl);
        }


        holder.klient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPodpis(holder.imKlientr, "kl");
                Toast.makeText(context, "КЛИЕНТ", Toast.LENGTH_SHORT).show();

            }
        });

        holder.ispol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogPodpis(holder.imIspr, "isp");
                Toast.makeText(context, "ИСПОЛНИТЕЛЬ", Toast.LENGTH_SHORT).show();

            }
        });




        String uri_s = Environment.getExternalStorageDirectory().toString();

        // The stamp image is read from a different subfolder than the logo, <external files
        // dir>/nomenklatura/<id>Pechat.jpg, and is loaded on every row regardless of the row's
        // fields.
        Uri uri2 = Uri.parse(context.getExternalFilesDir(null).toString() + "/nomenklatura/" + todoDogovor.getId() +  "Pechat.jpg");
        holder.imgPesh.setImageURI(uri2);


    }

    /**
     * The parameter tip shadows the field and is only passed through to onItemBitmap. The dialog
     * holds a DrawPodpis canvas plus a clear icon that wipes it. Save renders the canvas to a
     * bitmap, shows it in v and reports it.
     */
    private void dialogPodpis(ImageView v, String tip) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.row_podpis, null);

        RelativeLayout relPod = view.findViewById(R.id.podpis);
        final DrawPodpis pod = view.findViewById(R.id.pod);

        final ImageView clear = view.findViewById(R.id.clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pod.clear();
            }
        });
        //  Add layout row_podpis into AlertDialog
        alert.setView(view);

        //Отслеживаем нажатие кнопки закрыть
        alert.setNeutralButton(context.getString(R.string.closed), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });

        //Отслеживаем нажатие кнопки позитивного ответа
        alert.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int i) {
                String uniqueID = UUID.randomUUID().toString();

                final String pathh = uniqueID + ".jpg";

                // Rendering happens inside the save handler while pod is still attached, so
                // getWidth and getHeight return its laid-out size.
                Bitmap bitmap = convertLayoutToImage(pod);
                v.setImageBitmap(bitmap);

                if (mClickListener != null) {
                    mClickListener.onItemBitmap(tip, bitmap);
                }

            }

            // Measures pod exactly at its current size and lays it out at the origin, then copies
            // its drawing cache into a new Bitmap. The result is a separate object from the cache.
            private Bitmap convertLayoutToImage(DrawPodpis layout) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY);
                // measure the view first, to set up the heights and widths
                layout.measure(widthSpec, heightSpec);
                // now, call the layout with those specs
                layout.layout(0, 0, layout.getWidth(), layout.getHeight());
                // getDrawingCache needs the cache enabled to build it; the flag is left on
                // afterwards.
                layout.setDrawingCacheEnabled(true);
                Bitmap returnedBitmap = Bitmap.createBitmap(layout.getDrawingCache());
                return returnedBitmap;
            }


        });

        alert.create();
        alert.show();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies newlist, so later changes to the caller's list do not reach the adapter. A null
     * newlist makes addAll throw a NullPointerException. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void setFilter(List<TodoStr> newlist) {
        list = new ArrayList<>();
        list.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * Giving each position its own view type means RecyclerView reuses a holder only for the same
     * position. Per-row choices made without an else branch therefore never carry over to another
     * row, at the cost of no sharing between rows.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so it changes whenever setFilter reorders or shrinks
        // the list.
        return position;
    }

    public TodoStr getItem(int position) {
        // Reads from the current list, which after setFilter is the filtered copy rather than the
        // contract's list.
        return list.get(position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        RelativeLayout dogList, relPod;

        TextView dog, data, text, rekIsp, rekKlient, podIsp, podKlient, str, ispol, klientd, ispold;
        LinearLayout rekvezit, shapka;
        TextView empty;

        ImageView imIsp,imKlient,imIspr, imKlientr, logo;

        CircleImageView imgPesh;

        TextView klient;

        ViewHolder(View itemView) {
            super(itemView);

            dogList = itemView.findViewById(R.id.doglist);

            dog = itemView.findViewById(R.id.dog);

            empty = itemView.findViewById(R.id.empty);

            text = itemView.findViewById(R.id.text);

            // Field names and ids cross here: podIsp is bound to R.id.ispol, while the field ispol
            // is bound to R.id.ispolr below.
            podIsp = itemView.findViewById(R.id.ispol);
            podKlient = itemView.findViewById(R.id.klient);

            data = itemView.findViewById(R.id.data);
            rekIsp = itemView.findViewById(R.id.rekvizitIsp);
            rekKlient = itemView.findViewById(R.id.rekvizitKlient);

            imIsp = itemView.findViewById(R.id.imgIsp);
            imKlient = itemView.findViewById(R.id.imgKlient);
            imIspr = itemView.findViewById(R.id.imgIspr);
            imKlientr = itemView.findViewById(R.id.imgKlientr);

            relPod = itemView.findViewById(R.id.relPod);
            rekvezit = itemView.findViewById(R.id.rekvizit);
            shapka = itemView.findViewById(R.id.shapka);

            str = itemView.findViewById(R.id.str);

            logo = itemView.findViewById(R.id.logo);
            imgPesh = itemView.findViewById(R.id.imgPesh);

            klient = itemView.findViewById(R.id.klientr);
            ispol = itemView.findViewById(R.id.ispolr);
            klientd = itemView.findViewById(R.id.klientd);
            ispold = itemView.findViewById(R.id.ispold);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            empty.setOnClickListener(this);

            this.dog.setOnClickListener(this);
        }

        /**
         * Dispatches by view id, and a tap on the row itself matches neither id, so it does
         * nothing. getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
         * pending, and that value is passed on unchanged.
         */
        public void onClick(View v) {
            if (mClickListener != null){
                if (v.getId() == R.id.empty) {
                    mClickListener.onItemRdact(v, getAdapterPosition());
                } else if (v.getId() == R.id.dog) {
                    mClickListener.onItemDog(v, getAdapterPosition());

                }

            }


        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even with no listener set, so the long press is always consumed and no
            // click follows it.
            if (mClickListenerLong != null) mClickListenerLong.onItemLong(v, getAdapterPosition());
            return true;
        }
    }

    // allows long click events to be caught
    public void setLongClickListener(AdapterDogovorRecycler.ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // allows click events to be caught
    public void setClickListener(AdapterDogovorRecycler.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callbacks for click events
    public interface ItemClickListener {
        void onItemRdact(View view, int position);
        void onItemDog(View view, int position);
        void onItemKlient(String val);
        void onItemBitmap(String tip, Bitmap bitmap);
    }

    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }
}
