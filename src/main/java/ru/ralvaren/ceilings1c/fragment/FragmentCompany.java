package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.storage.FirebaseStorage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentCompany.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FragmentCompany#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentCompany extends Fragment {
    /**
     * Bundle keys for the five factory arguments; onCreate must read them under the same keys that
     * newInstance writes.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "todoUser";

    /**
     * Compared with the "IdUser" value stored in the "IdUser" shared preferences to decide which
     * panel is visible.
     */
    private String mParam1;
    /**
     * Role label: shown before the user's name and compared with "admin" and the localized admin
     * string to control visibility and editing.
     */
    private String mParam2;
    private TodoCompany todo;
    boolean as;
    private TodoUser todoUser;
    private OnFragmentInteractionListener mListener;

    public FragmentCompany() {
        // Required empty public constructor
    }

    public static FragmentCompany newInstance(String param1, String param2, TodoCompany param3, String param4, TodoUser user) {
        FragmentCompany fragment = new FragmentCompany();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putParcelable(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putParcelable(ARG_PARAM5, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            todo = getArguments().getParcelable(ARG_PARAM3);
            getArguments().getString(ARG_PARAM4);
            todoUser = getArguments().getParcelable(ARG_PARAM5);
        }
    }

    /**
     * Order matters here: widgets are looked up, some are handed to the host, fields are filled
     * from the company, and then the remaining host callbacks run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_company, container, false);
        TextInputLayout name = view.findViewById(R.id.nameInput);
        TextInputLayout phone = view.findViewById(R.id.phoneInput);
        TextInputLayout email = view.findViewById(R.id.emailInput);
        TextInputLayout adres = view.findViewById(R.id.adresInput);

        TextInputLayout director = view.findViewById(R.id.inputDirector);
        TextInputLayout inn = view.findViewById(R.id.inputInn);
        TextInputLayout kpp = view.findViewById(R.id.inputKpp);
        TextInputLayout bank = view.findViewById(R.id.inputBank);
        TextInputLayout rashshet = view.findViewById(R.id.inputRashshet);
        TextInputLayout korshet = view.findViewById(R.id.inputKorshet);

        TextInputLayout prefDog = view.findViewById(R.id.prefD);
        TextInputLayout nomerDog = view.findViewById(R.id.nomer);
        TextView sotrudniki = view.findViewById(R.id.sotr);
        TextView textId = view.findViewById(R.id.textId);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        LinearLayout tryLayout = view.findViewById(R.id.idComp);

        // The host receives the ID row and employee list early, before the ID text is set below.
        copyBut(tryLayout,recyclerView);
        textId.setText("ID: " + todo.getId()); // дублируем для отображения ID_компании на данном окне
        EditText nameComp = name.getEditText();
        EditText phoneComp = phone.getEditText();
        EditText adresComp = adres.getEditText();
        EditText mailComp = email.getEditText();
        EditText directorComp = director.getEditText();
        EditText bankComp = bank.getEditText();
        EditText innComp = inn.getEditText();
        EditText kppComp = kpp.getEditText();
        EditText rashshetComp = rashshet.getEditText();
        EditText korshetComp = korshet.getEditText();
        EditText prefComp = prefDog.getEditText();
        EditText nomerComp = nomerDog.getEditText();

        TextView nameCompTV = view.findViewById(R.id.tName);
        TextView bankTV = view.findViewById(R.id.tBank);
        TextView innTV = view.findViewById(R.id.tInn);
        TextView korTV = view.findViewById(R.id.tKor);
        TextView directTV = view.findViewById(R.id.tDirektor);
        TextView adresTV = view.findViewById(R.id.tAdres);
        TextView phoneTV = view.findViewById(R.id.tPhone);

        TextView ippTV = view.findViewById(R.id.tIddPhone);
        TextView iddTV = view.findViewById(R.id.tIdd);
        TextView rashTV = view.findViewById(R.id.tRashet);

        // For example, mParam2 "admin" and a user named N gives "admin: N".
        iddTV.setText(mParam2+": "+todoUser.getName());
        ippTV.setText(getResources().getString(R.string.phone)+": "+todoUser.getPhone());

        final LinearLayout linearRek = view.findViewById(R.id.layautRek);
        final RelativeLayout layoutReisver = view.findViewById(R.id.relative);

        // The requisites panel shows only when the role is not "admin" and mParam1 differs from
        // the stored user ID; an unset preference reads as the string "null". Example: role
        // "manager", mParam1 "42", stored "17" shows requisites; stored "42" shows the receiver
        // panel.
        if (!Objects.equals(mParam2, "admin")&&(!Objects.equals(mParam1, (getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).getString("IdUser", "null"))))){
            linearRek.setVisibility(View.VISIBLE);
            layoutReisver.setVisibility(View.GONE);
        } else {
            linearRek.setVisibility(View.GONE);
            layoutReisver.setVisibility(View.VISIBLE);
        }
        Button btnClos = view.findViewById(R.id.buttonClose);

        Button otpravit = view.findViewById(R.id.buttonOtpravit);
        CircleImageView circleImageView = view.findViewById(R.id.imageLogo);
        CircleImageView circlePeshat = view.findViewById(R.id.peshat);

        // All twelve editors go to the host so it can read their contents when the close button is
        // handled.
        but(btnClos,nameComp,phoneComp,mailComp,adresComp,directorComp,bankComp,innComp,kppComp,rashshetComp,korshetComp,prefComp,nomerComp); // здесь передаём в Activity, чтобы закрыть окно
        // Send forces the requisites panel into view, hides the send button, and lets the host act
        // on the shown panel.
        otpravit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (linearRek.getVisibility() == View.GONE){
                    linearRek.setVisibility(View.VISIBLE);
                    layoutReisver.setVisibility(View.GONE);
                }

                otpravit.setVisibility(View.GONE);
                otpravkaRek(linearRek);
            }
        });

        if (getActivity() != null) {
            Context context = getActivity().getApplicationContext();
            // A null pre-contract prefix leaves the field's layout text in place; the contract
            // number is always written as text.
            if (todo.getPreDogovor()!=null){
                prefComp.setText(todo.getPreDogovor());
            }
            nomerComp.setText(String.valueOf(todo.getDogovor()));

            // A local logo is tried first at "<external storage>/nomenklatura/<id>Logo.jpg"; if it
            // cannot be decoded, the view has no drawable and the fallback below runs.
            Uri uri = Uri.parse(android.os.Environment.getExternalStorageDirectory().toString()+"/nomenklatura/"+todo.getId()+"Logo.jpg");
            circleImageView.setImageURI(uri);
            if (!(circleImageView.getDrawable()!=null)){
                circleImageView.setImageDrawable(getActivity().getDrawable(R.drawable.logos));
                final CircleImageView finalCircleImageView = circleImageView;
                // The remote object is "image/<id>Logo"; Glide loads it with the application
                // context, so the request follows the app's lifecycle rather than this fragment's.
                FirebaseStorage.getInstance().getReference().child("image").child(todo.getId()+"Logo").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri==null){
                            System.out.println("....");
                        } else {
                            Glide.with(context).load(uri).centerCrop().placeholder(R.drawable.ic_note_add_black_24dp).into(finalCircleImageView);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // On failure the placeholder logo stays.
                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }

            // Same local-first lookup for the seal image, "<id>Pechat.jpg", with the seal
            // placeholder as fallback.
            Uri uri2 = Uri.parse(android.os.Environment.getExternalStorageDirectory().toString()+"/nomenklatura/"+todo.getId()+"Pechat.jpg");
            circlePeshat.setImageURI(uri2);
            if (!(circlePeshat.getDrawable()!=null)) {
                circlePeshat.setImageDrawable(getActivity().getDrawable(R.drawable.peshat));
                FirebaseStorage.getInstance().getReference().child("image").child(todo.getId()+"Pechat").getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        if (uri==null){
                            System.out.println("....");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });

            }
        }

        // The host gets the seal view to handle it further.
        peshat(circlePeshat);
        // The admin role (literal or localized) leaves every field editable. Other roles lose
        // focus on nine fields; address, contract prefix and contract number stay editable.
        if (Objects.equals(mParam2, "admin") || Objects.equals(mParam2, getString(R.string.admin))){
        } else {
            bankComp.setFocusable(false);
            innComp.setFocusable(false);
            kppComp.setFocusable(false);
            korshetComp.setFocusable(false);
            nameComp.setFocusable(false);
            directorComp.setFocusable(false);
            mailComp.setFocusable(false);
            phoneComp.setFocusable(false);
            rashshetComp.setFocusable(false);

        }

        circleImage(circleImageView);

        // Each company field is written to its editor and, where one exists, to a summary label
        // prefixed with its localized caption; null values leave both untouched.
        if (todo!=null){
            if (todo.getDopString1()!=null){
                prefComp.setText(todo.getPreDogovor());
            }
            if (todo.getDopDouble()!=0){
                nomerComp.setText(String.valueOf(todo.getDogovor()));
            }
            if (todo.getName()!=null){
                nameComp.setText(todo.getName());
                nameCompTV.setText(getActivity().getString(R.string.company)+" "+todo.getName());
            }
            if (todo.getPhone()!=null){
                phoneComp.setText(todo.getPhone());
                phoneTV.setText(getActivity().getString(R.string.phone)+": "+todo.getPhone());
            }
            if (todo.getAdres()!=null) {
                adresComp.setText(todo.getAdres());
                adresTV.setText(getActivity().getString(R.string.adres)+": "+todo.getAdres());
            }
            // Email has an editor only, with no summary label.
            if (todo.getEmail()!=null)
                mailComp.setText(todo.getEmail());
            if (todo.getDirector()!=null){
                directorComp.setText(todo.getDirector());
                directTV.setText(getActivity().getString(R.string.director)+": "+todo.getDirector());
            }

            if (todo.getBank()!=null) {
                bankComp.setText(todo.getBank());
                bankTV.setText(getActivity().getString(R.string.bank)+": "+todo.getBank());
            }
            if (todo.getInn()!=null){
                innComp.setText(todo.getInn());
                // INN and KPP share one summary line, e.g. "<inn caption>: 7701 <kpp caption>:
                // 7702".
                innTV.setText(getActivity().getString(R.string.inn)+": "+todo.getInn()+" "+getActivity().getString(R.string.kpp)+": "+todo.getKpp());
            }
            if (todo.getKpp()!=null)
                kppComp.setText(todo.getKpp());
            if (todo.getRashSh()!=null) {
                rashshetComp.setText(todo.getRashSh());
                rashTV.setText(getActivity().getString(R.string.rashsh)+": "+todo.getRashSh());
            }
            if (todo.getKorSh()!=null){
                korshetComp.setText(todo.getKorSh());
                korTV.setText(getActivity().getString(R.string.korsh)+": "+todo.getKorSh());
            }

            // The label shows the employee count as the list size, e.g. three users gives
            // "<caption>: 3".
            if (todo.getListUser()!=null){
                sotrudniki.setText(getActivity().getString(R.string.sotrudnikov)+": "+todo.getListUser().size());
            }
        }

        sotrud(sotrudniki); // просмотр сотрудников компании

        return view;
    }

    private void peshat(CircleImageView circleImageView) {
        if (mListener!=null){
            mListener.onFragmentInteractionPechat(circleImageView);
        }
    }

    private void copyBut(LinearLayout linearLayout, RecyclerView recyclerView) {
        if (mListener!= null){
            mListener.onFragmentInteractionCopyIdCompany(linearLayout,recyclerView);
        }
    }

    /**
     * Encodes the view's drawable as a JPEG at quality 100 and stores the byte array's
     * Arrays.toString text, e.g. "[-1, -40, ...]", under "Logo" in the "IdUser" preferences.
     */
    private void save(CircleImageView circleLogo){
        Bitmap bitmap = bit(circleLogo.getDrawable());
        System.out.println("!!!!!!!!!!!!!!!!!");
        ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
        byte[] byteArray = stream2.toByteArray();
        getActivity().getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("Logo", Arrays.toString(byteArray)).apply();
    }

    /**
     * Renders the drawable at its intrinsic size onto an ARGB_8888 bitmap; only OutOfMemoryError
     * is caught, and in that case it returns null.
     */
    private Bitmap bit(final Drawable drawable) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void sotrud(TextView textView) { // просмотр сотрудников компании
        if (mListener!=null){
            mListener.onFragmentInteractionSotrudnikov(textView);
        }
    }

    /**
     * The host decides what sending the requisites shown in this layout means.
     */
    private void otpravkaRek(LinearLayout linearLayout) {
        if (mListener!=null){
            mListener.onFragmentInteractionotpravkaRek(linearLayout);
        }
    }

    /**
     * Only forwards to the host; the close button gets its handler there.
     */
    private void but(Button btnClose, EditText nameComp, EditText phoneComp, EditText mailComp, EditText adresComp, EditText directorComp, EditText bankComp,
                     EditText innComp, EditText kppComp, EditText rashshetComp, EditText korshetComp, EditText prefComp, EditText nomerComp){
        if (mListener != null){
            mListener.onFragmentInteractionCompanyClos(btnClose,nameComp,phoneComp,mailComp,adresComp,directorComp,bankComp,innComp,kppComp,rashshetComp,korshetComp,prefComp,nomerComp);
        }
    }

    private void circleImage(CircleImageView circleImageView){
        if (mListener != null){
            mListener.onFragmentInteractionCircleComp(circleImageView);
        }
    }

    /**
     * The Uri argument is not passed on; the host receives a call with no arguments.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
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

    /**
     * Before API 23 only this overload runs; from API 23 on, onAttach(Context) already sets the
     * listener, so the check here is limited to older versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    /**
     * After detaching, each helper that forwards to the host returns without doing anything.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The host activity must implement all seven callbacks; each receives live views from this
     * fragment, and the host is responsible for their contents and click handling.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
        void onFragmentInteractionCompanyClos(Button btnClose, EditText nameComp, EditText phoneComp, EditText mailComp, EditText adresComp, EditText directorComp, EditText bankComp,
                                              EditText innComp, EditText kppComp, EditText rashshetComp, EditText korshetComp, EditText prefComp, EditText nomerComp);
        void onFragmentInteractionCircleComp(CircleImageView circleImageView);
        void onFragmentInteractionSotrudnikov(TextView textView);
        void onFragmentInteractionotpravkaRek(LinearLayout linearLayout);
        void onFragmentInteractionCopyIdCompany(LinearLayout linearLayout, RecyclerView recyclerView);
        void onFragmentInteractionPechat(CircleImageView circleImageView);
    }
}
