/*
 * Builds the company data screen and hands every field to the host activity, which fills the
 * fields and saves edits. newInstance packs the role, the company id and the bad-user mark into
 * the arguments, and onCreate reads them back. onCreateView inflates the layout and locks the
 * twelve requisite text fields unless the role is admin and no bad mark is set. It then passes all
 * 36 views to the listener in a single call. The listener is set in onAttach and cleared in
 * onDetach.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.ralvaren.ceilings1c.R;

/**
 * Data tab of the company card: requisites, logo and stamp, the price settings rows and the add-on
 * rows. The host fills and wires all of them. The requisites can be edited only by an admin of a
 * company without a bad-user mark, since only then does the host save them.
 */
public class FragmentCompany2 extends Fragment {

    private static final String ARG_PARAM1 = "status";
    private static final String ARG_PARAM2 = "idComp";
    private static final String ARG_PARAM3 = "bad";

    private String status;
    private String idComp;
    private String bad;

    private OnFragmentInteractionListener mListener;

    public FragmentCompany2() {
        // Required empty public constructor
    }

    /**
     * Arguments survive the system rebuilding the fragment through the empty constructor. A null
     * bad is stored as null, which keeps the fields editable for an admin.
     */
    public static FragmentCompany2 newInstance(String status, String idComp, String bad) {
        FragmentCompany2 fragment = new FragmentCompany2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, status);
        args.putString(ARG_PARAM2, idComp);
        args.putString(ARG_PARAM3, bad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three stay null, so the role check below fails and the requisites
        // are locked.
        if (getArguments() != null) {
            status = getArguments().getString(ARG_PARAM1);
            idComp = getArguments().getString(ARG_PARAM2);
            bad = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_company2, container, false);
        // Each requisite sits inside a TextInputLayout, and edit() returns its inner EditText.
        EditText name = edit(view, R.id.nameInput);
        EditText phone = edit(view, R.id.phoneInput);
        EditText email = edit(view, R.id.emailInput);
        EditText adres = edit(view, R.id.adresInput);
        EditText director = edit(view, R.id.inputDirector);
        EditText bank = edit(view, R.id.inputBank);
        EditText inn = edit(view, R.id.inputInn);
        EditText kpp = edit(view, R.id.inputKpp);
        EditText rashshet = edit(view, R.id.inputRashshet);
        EditText korshet = edit(view, R.id.inputKorshet);
        EditText prefDog = edit(view, R.id.prefD);
        EditText nomerDog = edit(view, R.id.nomer);
        CircleImageView logo = view.findViewById(R.id.imageLogo);
        CircleImageView peshat = view.findViewById(R.id.peshat);
        TextView textId = view.findViewById(R.id.textId);
        TextView ugol = view.findViewById(R.id.ugol);
        TextView duga = view.findViewById(R.id.duga);
        TextView perimetr = view.findViewById(R.id.perimetr);
        TextView virez = view.findViewById(R.id.virez);
        TextView uroven = view.findViewById(R.id.uroven);
        TextView valuta = view.findViewById(R.id.valuta);
        TextView dogovor = view.findViewById(R.id.dogovor);
        TextView act = view.findViewById(R.id.act);
        TextView rashet = view.findViewById(R.id.rashet);
        TextView minimum = view.findViewById(R.id.minimum);
        TextView okrugl = view.findViewById(R.id.okrugl);
        TextView minimumZp = view.findViewById(R.id.minimumZp);
        TextView minimumPolotno = view.findViewById(R.id.minimumPolotno);
        TextView hidden = view.findViewById(R.id.hidden);
        TextView magaz = view.findViewById(R.id.magazin);
        TextView fail = view.findViewById(R.id.fail);
        TextView note = view.findViewById(R.id.note);
        CheckBox starDog = view.findViewById(R.id.starDog);
        CheckBox matPred = view.findViewById(R.id.matPred);
        CheckBox dogPred = view.findViewById(R.id.dogPred);
        TextView minimumSeb = view.findViewById(R.id.minimumSeb);

        // The role counts as admin when it equals either the localized admin string or the literal
        // "admin", so both forms pass. Example: status "admin" with bad null keeps all fields
        // editable, while status "admin" with any non-null bad locks them.
        boolean admin = getString(R.string.admin).equals(status) || "admin".equals(status);
        // Only the twelve text fields are disabled. The images, the settings rows and the
        // checkboxes stay active, and what they do is left to the host.
        if (!admin || bad != null) {
            for (EditText e : new EditText[]{name, phone, email, adres, director, bank, inn, kpp, rashshet, korshet, prefDog, nomerDog}) {
                e.setEnabled(false);
            }
        }
        // The host tells the views apart only by position. The argument order here must therefore
        // match the interface parameter order exactly: two swapped TextViews would still compile
        // but would wire the wrong rows.
        if (mListener != null) {
            mListener.onFragmentInteraction(name, phone, email, adres, director, bank, inn, kpp, rashshet, korshet,
                    prefDog, nomerDog, logo, peshat, textId, ugol, duga, perimetr, virez, uroven, valuta, dogovor, act,
                    rashet, minimum, okrugl, minimumZp, minimumPolotno, hidden, magaz, fail, note, starDog, matPred,
                    dogPred, minimumSeb);
        }
        return view;
    }

    /**
     * The id must name a TextInputLayout that wraps an EditText. Another view type fails the cast,
     * and a layout without an inner field gives null, which then fails at setEnabled.
     */
    private static EditText edit(View view, int id) {
        return ((TextInputLayout) view.findViewById(id)).getEditText();
    }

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

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Dropping the host reference stops later calls into the old activity and lets it be
        // collected after detach.
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by the host activity. It is the only path by which the fragment's views reach
     * the code that fills and saves them.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(EditText nameE, EditText phoneE, EditText emailE, EditText adresE, EditText directE,
                                   EditText bankE, EditText innE, EditText kppE, EditText rashSchetE, EditText korSchetE,
                                   EditText predogovorE, EditText dogovorE, CircleImageView logoView,
                                   CircleImageView pechatView, TextView idView, TextView ugolView, TextView durgaView,
                                   TextView perimetrView, TextView virezView, TextView urovenView, TextView valutaView,
                                   TextView oshibkaDogovorView, TextView oshibkaAktView, TextView oshibkaRashetView,
                                   TextView minimumView, TextView minimumRoundUpView, TextView minimumZpView,
                                   TextView minimumPolotnoProdView, TextView hiddenView, TextView magazView,
                                   TextView failView, TextView noteView, CheckBox starDog, CheckBox matpredBox,
                                   CheckBox dogPredBox, TextView minimumPolotnoSebView);
    }
}
