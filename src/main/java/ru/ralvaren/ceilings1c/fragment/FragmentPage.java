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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoStr;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentPage#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentPage extends Fragment {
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

    /**
     * Views looked up in onCreateView; they stay null until the layout has been inflated.
     */
    TextView empty, str, podIsp, podKlient, data, rekIsp, rekKlient, dog;
    RelativeLayout relPod, dogList;
    LinearLayout shapka, rekvezit;
    ImageView imIsp, imKlient, imIspr, imKlientr;

    TodoStr todoStr;
    /**
     * String arguments copied in onCreate. logotiop is only tested for null, and tid names the
     * stamp and logo image files.
     */
    String dogov, rek, klient, tid, logotiop, gorod;
    private Bitmap bitikl, bitisp;
    /**
     * Base text size taken from the progress argument of newInstance.
     */
    private int shr;

    private OnFragmentInteractionListener mListener;
    /**
     * Set only through init, so it stays null when the ten-argument newInstance is used, and the
     * listener then receives null.
     */
    private PdfDocument document;

    public FragmentPage() {
        // Required empty public constructor
    }

    /**
     * Packs the page data into the arguments bundle under keys ARG_PARAM1 to ARG_PARAM10, which
     * onCreate reads back under the same keys. The PDF document is attached to the instance
     * directly rather than put in the bundle.
     */
    public static FragmentPage newInstance(TodoStr todoStr, String gorod, String dogov, String rek, String klient, String tid,
                                           String logo, int progress, Bitmap bitmap1, Bitmap bitmap2, PdfDocument document) {
        FragmentPage fragment = new FragmentPage();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoStr);
        args.putString(ARG_PARAM2, gorod);
        args.putString(ARG_PARAM3, dogov);
        args.putString(ARG_PARAM4, rek);
        args.putString(ARG_PARAM5, klient);
        args.putString(ARG_PARAM6, tid);
        args.putString(ARG_PARAM7, logo);
        args.putInt(ARG_PARAM8, progress);
        args.putParcelable(ARG_PARAM9, bitmap1);
        args.putParcelable(ARG_PARAM10, bitmap2);
        System.out.println("aa f" + document);
        // init has to run on the new instance here, because the document travels outside the
        // arguments bundle.
        fragment.init(document);
        fragment.setArguments(args);

        return fragment;
    }

    public void init(PdfDocument document) {
        this.document = document;
    }

    /**
     * Same as the other factory but without a document, so onButtonPressed later forwards a null
     * document.
     */
    public static FragmentPage newInstance(TodoStr todoStr, String gorod, String dogov, String rek, String klient, String tid,
                                           String logo, int progress, Bitmap bitmap1, Bitmap bitmap2) {
        FragmentPage fragment = new FragmentPage();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, todoStr);
        args.putString(ARG_PARAM2, gorod);
        args.putString(ARG_PARAM3, dogov);
        args.putString(ARG_PARAM4, rek);
        args.putString(ARG_PARAM5, klient);
        args.putString(ARG_PARAM6, tid);
        args.putString(ARG_PARAM7, logo);
        args.putInt(ARG_PARAM8, progress);
        args.putParcelable(ARG_PARAM9, bitmap1);
        args.putParcelable(ARG_PARAM10, bitmap2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            todoStr = getArguments().getParcelable(ARG_PARAM1);
        }
        // These reads have no null check on the arguments, so the fragment relies on being created
        // through newInstance.
        gorod = getArguments().getString(ARG_PARAM2);
        dogov = getArguments().getString(ARG_PARAM3);
        rek = getArguments().getString(ARG_PARAM4);
        klient = getArguments().getString(ARG_PARAM5);
        tid = getArguments().getString(ARG_PARAM6);
        logotiop = getArguments().getString(ARG_PARAM7);
        shr = getArguments().getInt(ARG_PARAM8);
        bitikl = getArguments().getParcelable(ARG_PARAM9);
        bitisp = getArguments().getParcelable(ARG_PARAM10);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        dogList = view.findViewById(R.id.doglist);
        dog = view.findViewById(R.id.dog);
        empty = view.findViewById(R.id.empty);
        RelativeLayout relText = view.findViewById(R.id.rel);
        TextView text = view.findViewById(R.id.text);

        podIsp = view.findViewById(R.id.ispol);
        podKlient = view.findViewById(R.id.klient);
        data = view.findViewById(R.id.data);

        rekIsp = view.findViewById(R.id.rekvizitIsp);
        rekKlient = view.findViewById(R.id.rekvizitKlient);

        imIsp = view.findViewById(R.id.imgIsp);
        imKlient = view.findViewById(R.id.imgKlient);

        imIspr = view.findViewById(R.id.imgIspr);
        imKlientr = view.findViewById(R.id.imgKlientr);

        relPod = view.findViewById(R.id.relPod);
        rekvezit = view.findViewById(R.id.rekvizit);
        shapka = view.findViewById(R.id.shapka);
        str = view.findViewById(R.id.str);
        CircleImageView peshat = view.findViewById(R.id.imgPesh);
        Environment.getExternalStorageDirectory().toString();
//            иконка печати
        String imageSource = getActivity().getExternalFilesDir(null).toString() + "/nomenklatura/" + tid + "Pechat.jpg";
        // The stamp image is loaded from a file path in the app's external files directory, under
        // nomenklatura, named tid followed by Pechat.jpg.
        peshat.setImageURI(Uri.parse(imageSource));
//            иконка логотипа
        ImageView logo = view.findViewById(R.id.logo);
        // The logo is read the same way, from the smartcompany folder, as tid followed by
        // Logo.jpg.
        String imageSource2 = getActivity().getExternalFilesDir(null).toString() + "/smartcompany/" + tid + "Logo.jpg";
        Uri uriLogo = Uri.parse(imageSource2);
        System.out.println("uriLLLL   " + uriLogo);
        logo.setImageURI(uriLogo);
        // A null logo argument only gives the logo view a grey background; the image file is still
        // loaded above.
        if (logotiop == null) {
            logo.setBackgroundColor(getActivity().getColor(R.color.graywait));
        }

        // Font sizes follow the progress value. With shr 12, the text, the date and both
        // requisites use 12 and the heading uses 13.
        text.setTextSize(shr);
        dog.setTextSize(shr + 1);
        data.setTextSize(shr);

        rekKlient.setTextSize(shr);
        rekIsp.setTextSize(shr);

        // Each caption is written only when its argument is non-null, so a missing one keeps
        // whatever the layout defines.
        if (gorod != null) {
            // The date line is the city, a space, then the current time as formatted by
            // Utils.getDateData.
            data.setText(gorod + " " + Utils.getDateData(System.currentTimeMillis()));
        }
        if (dogov != null) {
            dog.setText(dogov);
        }
        if (rek != null) {
            rekIsp.setText(rek);
        }
        if (klient != null) {
            rekKlient.setText(klient);
        }
        if (!(todoStr.getShapka() == null) && !todoStr.getShapka().equals("")) {
            shapka.setVisibility(View.VISIBLE);
        } else {
            shapka.setVisibility(View.GONE);
            logo.setVisibility(View.GONE);
        }
        if (!(todoStr.getRekvizit() == null) && !todoStr.getRekvizit().equals("")) {
            rekvezit.setVisibility(View.VISIBLE);
        } else {
            rekvezit.setVisibility(View.GONE);
        }

        if (!(todoStr.getPodpis() == null) && !todoStr.getPodpis().equals("")) {
            relPod.setVisibility(View.VISIBLE);
        } else {
            relPod.setVisibility(View.GONE);
        }

        // Both pairs of signature images get the same two bitmaps. The bitisp bitmap goes into
        // imIsp and imIspr, and the bitikl bitmap goes into imKlient and imKlientr.
        imIsp.setImageBitmap(bitisp);
        imKlient.setImageBitmap(bitikl);
        imIspr.setImageBitmap(bitisp);
        imKlientr.setImageBitmap(bitikl);

        if (todoStr.getText() != null) text.setText(todoStr.getText());

        // Hands the text container and the document to the host once per view creation; nothing
        // happens if no listener is attached.
        onButtonPressed(relText, document);


        return view;
    }

    /**
     * Forwards only while a listener is set, that is between onAttach and onDetach.
     */
    public void onButtonPressed(RelativeLayout relPage, PdfDocument document) {
        if (mListener != null) {
            mListener.onFragmentInteractionPage(relPage, document);
        }
    }

    /**
     * Takes the host as listener. A host that does not implement the interface fails at once with
     * a RuntimeException.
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
     * Entry point used on platforms that call only onAttach(Activity). On newer platforms both
     * overloads may run and assign the same host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, later onButtonPressed calls do nothing.
        mListener = null;
    }


    /**
     * Implemented by the host activity to receive the page's text container and the document given
     * to newInstance.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionPage(RelativeLayout relPage, PdfDocument document);
    }
}
