/*
 * Builds one page of an estimate as a sheet-shaped view and hands it to the host activity for
 * export. A factory packs the estimate, the object record, sizing and text options into the
 * arguments Bundle. onCreate unpacks them into fields, and onCreateView fills the header texts,
 * the client block, the column titles and a RecyclerView of rows. The PdfDocument is set through
 * init on the instance, outside the Bundle. At the end of onCreateView the frame, the picture
 * view, the document and the page index go to the activity, which onAttach requires to implement
 * OnFragmentInteractionListener.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoSmeta;

public class FragmentsSmetaOtpravit extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    private static final String ARG_PARAM10 = "param10";
    private static final String ARG_PARAM11 = "param11";
    private static final String ARG_PARAM12 = "param12";

    /**
     * Estimate being drawn, with its name, side texts, six column titles and row list; it must be
     * non-null by the time onCreateView runs.
     */
    private TodoSmeta todoSmeta;
    private Context context;
    /**
     * position is the page index, with 0 for the first page; textSize is the font size for the
     * header texts, and 0 means keep the layout's sizes.
     */
    private int position, textSize;
    boolean smenaSmeta;
    /**
     * Object record that supplies the contract number, client name, address, phone, installers and
     * dates for the header.
     */
    private TodoObgect todoObgect;
    private String ed,idComp;
    private int width, height;
    private String adapterText;
    /**
     * Optional picture shown under the table in podImg; when it is null the view stays as
     * inflated.
     */
    private Bitmap bitSm;
    ArrayList<TodoCeilings> mCeilings;
    private boolean run;
    /**
     * Set only through init, never from the Bundle, and passed unchanged to the host; it stays
     * null when the first factory is used.
     */
    private PdfDocument document;
    static Toolbar toolB;
    TodoObgect mObject;
    /**
     * Host activity captured in onAttach and cleared in onDetach; callbacks are skipped while it
     * is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Stores each argument under its key. The page index ar1 goes under ARG_PARAM11 and the
     * estimate ar11 under ARG_PARAM12. The bitmap and both records must be Parcelable to travel in
     * the Bundle.
     */
    public static FragmentsSmetaOtpravit newInstance(int ar1, int ar2, boolean ar3, int ar4, int ar5, String ar6, String ar7, TodoObgect ar8, String ar9, Bitmap ar10, TodoSmeta ar11) {
        FragmentsSmetaOtpravit fragment = new FragmentsSmetaOtpravit();
        Bundle args = new Bundle();

        args.putInt(ARG_PARAM2, ar2);
        args.putBoolean(ARG_PARAM3, ar3);
        args.putInt(ARG_PARAM4, ar4);
        args.putInt(ARG_PARAM5, ar5);
        args.putString(ARG_PARAM6, ar6);
        args.putString(ARG_PARAM7, ar7);
        args.putParcelable(ARG_PARAM8, ar8);
        args.putString(ARG_PARAM9, ar9);
        args.putParcelable(ARG_PARAM10, ar10);
        args.putInt(ARG_PARAM11, ar1);
        args.putParcelable(ARG_PARAM12, ar11);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the same arguments as the other factory and adds the PdfDocument. The document is
     * stored through init on the instance before it is returned, so it never enters the arguments.
     */
    public static FragmentsSmetaOtpravit newInstance(int ar1, int ar2, boolean ar3, int ar4, int ar5, String ar6, String ar7, TodoObgect ar8, String ar9, Bitmap ar10, TodoSmeta ar11, PdfDocument ar12) {
        FragmentsSmetaOtpravit fragment = new FragmentsSmetaOtpravit();
        Bundle args = new Bundle();

        args.putInt(ARG_PARAM2, ar2);
        args.putBoolean(ARG_PARAM3, ar3);
        args.putInt(ARG_PARAM4, ar4);
        args.putInt(ARG_PARAM5, ar5);
        args.putString(ARG_PARAM6, ar6);
        args.putString(ARG_PARAM7, ar7);
        args.putParcelable(ARG_PARAM8, ar8);
        args.putString(ARG_PARAM9, ar9);
        args.putParcelable(ARG_PARAM10, ar10);
        args.putInt(ARG_PARAM11, ar1);
        args.putParcelable(ARG_PARAM12, ar11);
        fragment.init(ar12);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the view is created, since onCreateView passes this field to the host.
     */
    public void init(PdfDocument ar1) {
        this.document = ar1;
    }

    public FragmentsSmetaOtpravit() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments back by the same keys newInstance used. The keys are the only link
        // between the two, so renaming one side alone would read default values (0 or null).
        if (getArguments() != null) {
            this.context= this.context;
            this.textSize = getArguments().getInt(ARG_PARAM2);
            this.ed = getArguments().getString(ARG_PARAM6);
            this.adapterText = getArguments().getString(ARG_PARAM9);
            this.bitSm =(Bitmap) getArguments().getParcelable(ARG_PARAM10);
            this.idComp = getArguments().getString(ARG_PARAM7);
            this.width = getArguments().getInt(ARG_PARAM4);
            this.height = getArguments().getInt(ARG_PARAM5);
            // The page index is read from ARG_PARAM11, which is where newInstance put ar1.
            this.position = getArguments().getInt(ARG_PARAM11);
            this.todoObgect = (TodoObgect) getArguments().getParcelable(ARG_PARAM8);
            this.todoSmeta = (TodoSmeta) getArguments().getParcelable(ARG_PARAM12);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate( R.layout.row_smeta_new_recycler,
                container, false);

        TextView nomer = (TextView) rootView.findViewById(R.id.nomer);
        RelativeLayout frame = (RelativeLayout) rootView.findViewById(R.id.frameE);
        TextView left = (TextView) rootView.findViewById(R.id.left);
        TextView right = (TextView) rootView.findViewById(R.id.right);
        TextView name = (TextView) rootView.findViewById(R.id.name);

        TextView rowPoz = (TextView) rootView.findViewById(R.id.rowPoz);
        TextView rowName = (TextView) rootView.findViewById(R.id.rowName);
        TextView rowCol = (TextView) rootView.findViewById(R.id.rowCol);
        TextView rowEd = (TextView) rootView.findViewById(R.id.rowEd);
        TextView rowCena = (TextView) rootView.findViewById(R.id.rowCena);
        TextView rowItogo = (TextView) rootView.findViewById(R.id.rowItogo);
        RecyclerView  recycler= (RecyclerView) rootView.findViewById(R.id.recycler);
        ImageView logo= (ImageView)rootView.findViewById(R.id.logo);
        ImageView podImg= (ImageView)rootView.findViewById(R.id.podImg);



        // ширина
        int width = this.getActivity().getWindowManager().getDefaultDisplay()
                .getWidth()-16;

        // The frame is sized like a portrait sheet: screen width minus 16 px, and a height 1.42
        // times that. For example, a 1080 px screen gives 1064 by (int)1510.88 = 1510. The local
        // width shadows the width field from the arguments.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,(int) (width*1.42));
        frame.setLayoutParams(params);

        // Only the first page carries the left client block, the title and the logo; later pages
        // hide them.
        if (position != 0){
            left.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        }else {
            left.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            logo.setVisibility(View.VISIBLE);
        }
        String vivod = getString(R.string.pril);
        String smetaName = getString(R.string.smeta);
        // A zero size keeps the layout's text sizes. Otherwise the title is one unit larger than
        // the sides, so 12 gives sides of 12 and a title of 13.
        if(this.textSize != 0){
            left.setTextSize(this.textSize);
            right.setTextSize(this.textSize);
            name.setTextSize(this.textSize+1);
        }
        logo.setVisibility(View.VISIBLE);
        File path = Environment.getExternalStorageDirectory();
        // The logo is loaded from the app's external files directory as
        // smartcompany/<idComp>Logo.jpg, so each idComp value maps to its own file.
        path =  this.getActivity().getExternalFilesDir(null);
        Uri uri = Uri.parse(path.toString()+"/smartcompany/"+idComp+"Logo.jpg");
        System.out.println("uriLLLL   "+uri);
        logo.setImageURI(uri);
        // Without a custom name the title stays the default string. With one, every placeholder
        // occurrence is replaced, and a missing contract number leaves an empty string. For
        // example, "Smeta dog" with contract 15 becomes "Smeta 15".
        if (todoSmeta.getName() != null){
            String dogovor = "";
            if (this.todoObgect.getDogovor() != null)
                dogovor = this.todoObgect.getDogovor();
            smetaName = todoSmeta.getName();
            // "dog" in the estimate title is a placeholder for the contract number
            smetaName = smetaName.replace("dog",dogovor);
        }
        name.setText(smetaName);
        // The right header text comes from the estimate when set, or else the default string read
        // above.
        if (todoSmeta.getRight() != null)
            vivod = todoSmeta.getRight();
        right.setText(vivod);
        // Client fields default to empty strings, so neither the template nor the fallback block
        // shows "null".
        String fio = "";
        String adres = "";
        String phone = "";
        String nameMontagnik = "";
        if (this.todoObgect.getFio() != null)
            fio = this.todoObgect.getFio();
        if (this.todoObgect.getAdres() != null)
            adres = this.todoObgect.getAdres();
        if (this.todoObgect.getPhone() != null)
            phone = this.todoObgect.getPhone();
        if (todoObgect.getNameMontagnik() != null)
            nameMontagnik = this.todoObgect.getNameMontagnik();
        String data = "";
        // Only the first entry of the object's date list is shown, formatted by Utils.getDateData;
        // a null or empty list leaves the date blank.
        if (this.todoObgect.getListData() != null && this.todoObgect.getListData().size() != 0){
            data = Utils.getDateData(this.todoObgect.getListData().get(0).getData());
        }

        if (todoSmeta.getLeft() != null){
            // The replacements run in sequence, so a substituted value containing a later key
            // (e.g. a name with "phone") is replaced again. Each value is quoted, so "$" and "\"
            // in it are taken literally.
            vivod = todoSmeta.getLeft().replaceAll("fio", Matcher.quoteReplacement(fio)).replaceAll("adres",Matcher.quoteReplacement(adres)).replaceAll("phone",Matcher.quoteReplacement(phone))
                    .replaceAll("montag", Matcher.quoteReplacement(nameMontagnik)).replaceAll("datemont",Matcher.quoteReplacement(data));
        }
        else
        {
            // Without a template the block uses fixed labels, one field per line in this order.
            vivod = "Ф.И.О: "+fio+
                    "\nАДРЕС: "+adres+
                    "\nТЕЛЕФОН: "+phone+
                    "\nМОНТАЖНИКИ: "+nameMontagnik+
                    "\nДАТА: "+data;
        }
        left.setText(vivod);

        // Each column title uses the estimate's own text when set and otherwise falls back to a
        // resource string; the number column falls back to a literal sign.
        if (todoSmeta.getOne() != null)
            rowPoz.setText(todoSmeta.getOne());
        else
            rowPoz.setText("№");
        if (todoSmeta.getTwo() != null)
            rowName.setText(todoSmeta.getTwo());
        else
            rowName.setText(getActivity().getString(R.string.naimenovanie));
        if (todoSmeta.getThree() != null)
            rowCol.setText(todoSmeta.getThree());
        else
            rowCol.setText(getActivity().getString(R.string.coll));
        if (todoSmeta.getFour() != null)
            rowEd.setText(todoSmeta.getFour());
        else
            rowEd.setText(getActivity().getString(R.string.ed_izm));
        if (todoSmeta.getFife() != null)
            rowCena.setText(todoSmeta.getFife());
        else
            rowCena.setText(getActivity().getString(R.string.cena));
        if (todoSmeta.getSix() != null)
            rowItogo.setText(todoSmeta.getSix());
        else
            rowItogo.setText(getActivity().getString(R.string.itogo));

        // Rows come from the estimate's list; adapterText and ed are passed to the adapter as
        // received.
        AdapterSmetaRecycler adapter = new AdapterSmetaRecycler(todoSmeta.getList(),this.getActivity(),this.adapterText,this.ed,
                false);
        // A linear layout manager lists the rows top to bottom in list order.
        recycler.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        recycler.setAdapter(adapter);

        if (this.bitSm != null)
            podImg.setImageBitmap(bitSm);

        // The host is notified last, after every view is filled, so it receives a complete frame.
        // This runs on every view creation, so the host may get the same page index more than
        // once.
        onButtonPressed(frame, podImg,document,position);


        return rootView;
    }

    /**
     * Forwards the views to the host, and does nothing while no host is attached.
     */
    public void onButtonPressed(RelativeLayout frame, ImageView podImg, PdfDocument document, int position) {
        if (mListener != null) {
            mListener.onFragmentInteractionSmeta(frame,podImg,document,position);
        }
    }


    /**
     * The host must implement the listener, or attaching fails with a RuntimeException. On the
     * platform Fragment the super call also reaches onAttach(Activity), which repeats the same
     * check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Older platforms call only this overload, so the same host check is kept here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()+
                    " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops callbacks and keeps the fragment from holding the activity
        // after detach.
        mListener = null;
    }

    /**
     * Implemented by the host activity. It gets the filled sheet frame, the picture view, the
     * document from init (which may be null) and the page index.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionSmeta(RelativeLayout frame, ImageView podImg, PdfDocument document, int position);
    }

}
