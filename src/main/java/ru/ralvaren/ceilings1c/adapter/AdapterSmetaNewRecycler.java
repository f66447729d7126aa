package ru.ralvaren.ceilings1c.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

import ru.ralvaren.ceilings1c.DogovorNewActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawPodpis;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoSmeta;

public class AdapterSmetaNewRecycler extends RecyclerView.Adapter<AdapterSmetaNewRecycler.ViewHolder> {

    private   ItemLongClickListener mClickListenerLong;
    private List<TodoSmeta> mData;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Text size applied to the left and right texts, with the title one unit larger; 0 keeps the
     * sizes from the layout.
     */
    private int sh;
    /**
     * Page size: every bind gives the row's frame a width of wight-20 and a height of hieght, so
     * 720 by 1000 becomes 700 by 1000.
     */
    private int wight,hieght;
    /**
     * Passed unchanged, together with s, to each page's nested AdapterSmetaRecycler.
     */
    private String ed;
    /**
     * Company id used to build the logo file name "<idComp>Logo.jpg" inside the smartcompany
     * folder of the app's external files directory.
     */
    private String s,idComp;
    /**
     * Signature bitmap shown on every bound page when not null; when null, the image from the
     * layout stays.
     */
    private Bitmap bitSm;
    private boolean run;
    /**
     * Source of the name, address, phone, installer name and date filled into the page header.
     */
    private TodoObgect todoObgect;

    // data is passed into the constructor
    public AdapterSmetaNewRecycler(Context context, List<TodoSmeta> data, int sh, boolean run, int wight, int hieght,String ed,String idComp,TodoObgect todoObgect,String s,Bitmap bitSm) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context=context;
        this.sh=sh;
        this.ed=ed;
        this.s=s;
        this.bitSm=bitSm;
        this.idComp=idComp;
        this.wight=wight;
        this.hieght=hieght;
        this.todoObgect=todoObgect;
        this.run=run;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_smeta_new_recycler, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // New layout params are set on every bind, so every page gets the same fixed size.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(wight-20, hieght);
        holder.rel.setLayoutParams(layoutParams);
        TodoSmeta todo = mData.get(position);
        // Only the first page carries the header text, the title and the logo; later pages hide
        // them.
        if(position!=0) {
            holder.left.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            holder.logo.setVisibility(View.GONE);
        }else {
            holder.left.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.VISIBLE);
        }


        final String maket=context.getString(R.string.pril);
        String sm=context.getString(R.string.smeta);
        // With sh 0 the text sizes from the layout are left as they are.
        if(sh!=0) {
            holder.left.setTextSize(sh);
            holder.right.setTextSize(sh);
            holder.name.setTextSize(sh+1);
        }
        // The logo is made visible for every page here and is hidden again at the end of binding
        // for pages other than 0, so in the end only page 0 shows it.
        holder.logo.setVisibility(View.VISIBLE);
        String logo = Environment.getExternalStorageDirectory().toString();
        // The logo is read from the app-specific external files directory, so it does not depend
        // on the external storage path computed just above.
        Uri uri = Uri.parse(context.getExternalFilesDir(null).toString()
                + "/smartcompany/" + idComp + "Logo.jpg");
        System.out.println("uriLLLL   "+uri);
        holder.logo.setImageURI(uri);
        holder.name.setText(todo.getName()!=null?todo.getName():sm);
        holder.right.setText(todo.getRight()!=null?todo.getRight():maket);
        // Null client fields become empty strings, so neither the placeholder replacement nor the
        // fallback text ever inserts "null".
        String fio = todoObgect.getFio()!=null?todoObgect.getFio():"";
        String adres = todoObgect.getAdres()!=null?todoObgect.getAdres():"";
        String phone = todoObgect.getPhone()!=null?todoObgect.getPhone():"";
        String montag = todoObgect.getNameMontagnik()!=null?todoObgect.getNameMontagnik():"";
        String months="";
        // The date is taken from the first entry of listData only; a null or empty list leaves it
        // empty.
        if(todoObgect.getListData() != null && todoObgect.getListData().size() != 0 ) {
            months = Utils.getDateData(todoObgect.getListData().get(0).getData());
        }
        // The placeholders are replaced in this order, so text inserted by an earlier replacement
        // is scanned by the later ones. replaceAll treats the placeholder as a regex, and the
        // inserted value is quoted so that "$" and "\" are taken literally.
        if (todo.getLeft()!=null) {
            String left = todo.getLeft()
                    .replaceAll("fio", Matcher.quoteReplacement(fio))
                    .replaceAll("adres", Matcher.quoteReplacement(adres))
                    .replaceAll("phone", Matcher.quoteReplacement(phone))
                    .replaceAll("montag" , Matcher.quoteReplacement(montag))
                    .replaceAll("datemont" , Matcher.quoteReplacement(months));
            holder.left.setText(left);
        } else{
            // Without a template, the header is built from fixed labels, one field per line.
            holder.left.setText("Ф.И.О: "+fio+"\nАДРЕС: "+adres+"\nТЕЛЕФОН: "+phone+"\nМОНТАЖНИКИ: "+montag+"\nДАТА: "+months);
        }
        holder.one.setText(todo.getOne()!=null?todo.getOne():"№");
        holder.two.setText(todo.getTwo()!=null?todo.getTwo():context.getString(R.string.naimenovanie));
        holder.three.setText(todo.getThree()!=null?todo.getThree():context.getString(R.string.coll));
        holder.four.setText(todo.getFour()!=null?todo.getFour():context.getString(R.string.ed_izm));
        holder.five.setText(todo.getFife()!=null?todo.getFife():context.getString(R.string.cena));
        holder.six.setText(todo.getSix()!=null?todo.getSix():context.getString(R.string.itogo));

        // A fresh nested adapter is built on every bind from this page's own list; the last
        // argument passes false.
        AdapterSmetaRecycler adapterSmetaRecycler=new AdapterSmetaRecycler(todo.getList(),context,s,ed,false);
        // Kept final so the delayed runnable below can query which nested rows were laid out.
        final LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(adapterSmetaRecycler);

        // once laid out, ask the activity to split the estimate if not all rows fit on the first page
        new Handler().postDelayed(new Runnable(){
            // Example: with 30 nested rows, if the last visible row is 20 then 20 < 29 and page 0
            // calls Perestroim(0, 19). No call is made when every row fits or on later pages, and
            // any exception is printed rather than rethrown.
            public void run(){
                int first=linearLayoutManager.findFirstVisibleItemPosition();
                int firstC=linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                int last=linearLayoutManager.findLastVisibleItemPosition();

                if(last < todo.getList().size()-1&& position==0) {
                    try {
                        if (context instanceof DogovorNewActivity) {
                            ((DogovorNewActivity) context).Perestroim(position, last-1);
                        }
                    }catch (Exception e){System.out.println(e.toString());}
                }

            }
        },25);
        // Removing the previous listener first keeps at most one layout listener on a holder's
        // nested list across rebinds.
        if (holder.layoutListener != null) {
            holder.recyclerView.removeOnLayoutChangeListener(holder.layoutListener);
        }
        holder.layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

            }
        };
        holder.recyclerView.addOnLayoutChangeListener(holder.layoutListener);

        if(bitSm!=null){
            holder.podImg.setImageBitmap(bitSm);
        }
        // Tapping the signature opens the drawing dialog tagged "kli" and shows a short client
        // toast.
        holder.podImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPodpis(holder.podImg,"kli");
                Toast.makeText(context,"КЛИЕНТ",Toast.LENGTH_SHORT).show();
            }
        });


        // Final visibility pass for the logo: hidden on every page except the first.
        if(position!=0){
            holder.logo.setVisibility(View.GONE);

        }
    }


    /**
     * Builds and shows a signature dialog; context must be an Activity, because its inflater is
     * obtained through a cast. tip is passed back to the activity to say whose signature was
     * drawn.
     */
    private void dialogPodpis(final ImageView imageView,final String tip) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.row_podpis, null);
        final RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.podpis);
        final DrawPodpis drawPodpis=(DrawPodpis)view.findViewById(R.id.pod);
        ImageView clearImage=(ImageView) view.findViewById(R.id.clear);
        // The clear icon wipes the drawing without closing the dialog.
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawPodpis.clear();
            }
        });
        alert.setView(view);
        alert.setNeutralButton(context.getString(R.string.closed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alert.create();
            }
        });

        alert.setPositiveButton(context. getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A random UUID name gives every save a distinct title in the media store.
                String fileName=  UUID.randomUUID().toString()+".jpg";
                drawPodpis.setDrawingCacheEnabled(true);
                drawPodpis.buildDrawingCache();
                // The drawing cache is copied into a new bitmap, so the saved image does not
                // depend on the cache buffer afterwards.
                Bitmap bitmap = Bitmap.createBitmap(drawPodpis.getDrawingCache());
                // Stores the bitmap in the shared image collection with the description "drawing".
                String imageSaved = MediaStore.Images.Media.insertImage(
                        context.getContentResolver(), bitmap,
                        fileName , "drawing");
                // The tapped ImageView shows the new signature at once; a hosting
                // DogovorNewActivity also receives it through BitSm along with the tip.
                imageView.setImageBitmap(bitmap);
                if (context instanceof DogovorNewActivity) {
                    ((DogovorNewActivity) context).BitSm(tip,bitmap);
                }
            }
            // Measures the view with UNSPECIFIED specs, lays it out at its natural size and
            // returns the drawing cache directly rather than a copy.
            private Bitmap convertLayoutToImage(DrawPodpis drawPodpis) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                drawPodpis.measure(widthMeasureSpec, heightMeasureSpec);
                drawPodpis.layout(0, 0, drawPodpis.getMeasuredWidth(), drawPodpis.getMeasuredHeight());
                drawPodpis.setDrawingCacheEnabled(true);
                drawPodpis.buildDrawingCache();
                Bitmap bitmap = drawPodpis.getDrawingCache();
                return bitmap;
            }
        });



        alert.create();
        alert.show();
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns null only when the list is empty; otherwise an id out of range throws from List.get.
     */
    public TodoSmeta getItem(int id) {
        if(mData.size()>0) {
            return mData.get(id);

        }
        return null;
    }


    // allows clicks events to be caught
    public void setLongClickListener( ItemLongClickListener itemLongClickListener) {
        this.mClickListenerLong = itemLongClickListener;
    }
    public void setClickListener( ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer;
        TextView left;
        TextView right;
        RelativeLayout rel;
        LinearLayout linearLayout;
        TextView name;
        RecyclerView recyclerView;
        TextView one;
        TextView two;
        TextView three;
        TextView four;
        TextView five;
        TextView six;
        ImageView logo,podImg;
        /**
         * Listener currently attached to this holder's nested list, kept so the next bind can
         * remove it.
         */
        View.OnLayoutChangeListener layoutListener;




        ViewHolder(View itemView) {
            super(itemView);
            nomer=(TextView)itemView.findViewById(R.id.nomer);
            rel=(RelativeLayout)itemView.findViewById(R.id.frameE);
            left=(TextView)itemView.findViewById(R.id.left);
            right=(TextView)itemView.findViewById(R.id.right);

            name=(TextView)itemView.findViewById(R.id.name);
            one=(TextView)itemView.findViewById(R.id.rowPoz);
            two=(TextView)itemView.findViewById(R.id.rowName);
            three=(TextView)itemView.findViewById(R.id.rowCol);
            four=(TextView)itemView.findViewById(R.id.rowEd);
            five=(TextView)itemView.findViewById(R.id.rowCena);
            six=(TextView)itemView.findViewById(R.id.rowItogo);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.recycler);
            logo=(ImageView)itemView.findViewById(R.id.logo);
            podImg=(ImageView)itemView.findViewById(R.id.podImg);

            itemView.setOnClickListener(this);
            // onClick does nothing; a long click forwards the adapter position to the listener if
            // one is set and returns true, which consumes the event.
            itemView.setOnLongClickListener(this);


        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListenerLong != null) {
                mClickListenerLong.onItemLong(view, getAdapterPosition());
            }
            return true;
        }
    }

    // allows clicks events to be caught
    private ItemClickListener mClickListener;



    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same page index
        // and each page is inflated separately.
        return position;
    }







    /**
     * Callback carrying a unit string and a signature bitmap.
     */
    public  interface ItemClickListener {
      void onItemBitmapSm(String ed, Bitmap bitmap);
    }
    /**
     * Receives the long-pressed view and its adapter position.
     */
    public interface ItemLongClickListener {
        void onItemLong(View view, int position);
    }
    /**
     * Copies the given items into a new ArrayList, so later additions or removals on listTodo do
     * not change the adapter, and then redraws every page.
     */
    public void setFilter(List<TodoSmeta> listTodo) {
        mData = new ArrayList<>();
        mData.addAll(listTodo);
        notifyDataSetChanged();
    }

}
