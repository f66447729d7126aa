package ru.ralvaren.ceilings1c.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.PolzovateliActivity;
import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class FragmentAccuants extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * mParam1 is printed as the ID and also names the photo file nomenklatura/<mParam1>.jpg.
     */
    private String mParam1;
    /**
     * mParam2 is appended directly after the status label.
     */
    private String mParam2;
    private String mParam4;
    TodoUser todo;

    /**
     * Set in onAttach and reset to null in onDetach; the helper methods below skip their call
     * while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this no-argument constructor and restores the
     * argument bundle, which is why data travels through newInstance and not constructor
     * parameters.
     */
    public FragmentAccuants() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentAccuants.
     */
    public static FragmentAccuants newInstance(String param1, String param2, TodoUser param3, String baza) {
        FragmentAccuants fragment = new FragmentAccuants();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM4, baza);
        args.putParcelable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field stays null, so the ID line reads "ID: null" by Java string
        // concatenation.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam4 = getArguments().getString(ARG_PARAM4);
            todo = getArguments().getParcelable(ARG_PARAM3);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        @SuppressLint("ResourceType") View view = inflater.inflate(R.layout.fragment_accuants, container, false);
        CircleImageView photo = view.findViewById(R.id.photo);
        TextInputLayout nameLayout = view.findViewById(R.id.name);
        TextInputLayout emailLayout = view.findViewById(R.id.email);
        TextInputLayout phoneLayout = view.findViewById(R.id.phone);
        TextInputLayout cityLayout = view.findViewById(R.id.city);

        // Each TextInputLayout in the layout is expected to wrap an EditText, because the values
        // below are set on these without null checks.
        EditText name = nameLayout.getEditText();
        EditText email = emailLayout.getEditText();
        EditText phone = phoneLayout.getEditText();
        EditText city = cityLayout.getEditText();
        TextView baza = view.findViewById(R.id.baza);
        if (mParam4 != null)
            baza.setText(mParam4);

        TextView textId = view.findViewById(R.id.textId);
        TextView ball = view.findViewById(R.id.ball);
        TextView ref = view.findViewById(R.id.ref);
        TextView polzovateli = view.findViewById(R.id.polzovateli);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        TextView date = view.findViewById(R.id.date);
        TextView textStatus = view.findViewById(R.id.textStatus);
        TextView company = view.findViewById(R.id.company);
        LinearLayout copy = view.findViewById(R.id.copy);

        textId.setText("ID: " + mParam1);
        textStatus.setText(getString(R.string.statuss) + mParam2);

        if (todo != null) {
            name.setText(todo.getName());

            email.setText(todo.getEmail());

            if (todo.getPhone() != null)
                phone.setText(todo.getPhone());

            // A zero start value means no date is known, so the date text keeps whatever the
            // layout gives it.
            if (todo.getAteStart() != 0) {
                // A true isSetevayBoolean shows the subscription text whatever the stored date is.
                if (!todo.isSetevayBoolean()) {
                    // whole days left until the trial ends
                    long ddd = (todo.getAteStart() - System.currentTimeMillis()) / 86400000;
                    if (ddd > 0)
                        date.setText(getString(R.string.closed_test) + " " + Utils.getDate(todo.getAteStart()) + getString(R.string.ostalos) + ddd + " " + getString(R.string.day));
                    else
                        date.setText(getString(R.string.test_closed));
                } else
                    date.setText(getString(R.string.podpisca));
            }
            if (todo.getDopString2() != null)
                city.setText(todo.getDopString2());

            ball.setVisibility(View.GONE);
            // dopString1 is the referral code, shown with the "РС " prefix. When it is null, ref
            // stays visible with its layout text.
            if (todo.getDopString1() == null) {
                ref.setVisibility(View.VISIBLE);
            } else {
                ref.setVisibility(View.VISIBLE);
                ref.setText("РС "+ todo.getDopString1());
            }




            // getActivity returns null while detached, so the photo step is skipped then.
            if (getActivity() != null) {
                File pathPDF = Environment.getExternalStorageDirectory();
                String path = pathPDF.toString();
                // The photo path ends up under the app's internal files directory; the
                // external-storage path read just above is replaced before use.
                path = getActivity().getFilesDir().toString();
                photo.setImageURI(Uri.parse(path + "/nomenklatura/" + mParam1 + ".jpg"));

                // A missing or unreadable file leaves no drawable, and then the generic account
                // icon is shown.
                if (photo.getDrawable() == null)
                    photo.setImageDrawable(getActivity().getDrawable(R.drawable.ic_account_circle_black_24dp));
            }


            // This placeholder stays until the database answers, or for good if the node has no
            // children.
            ball.setText(getString(R.string.ballov)+ " 0");
            // list is shared by the database callback and the click handler below. It collects the
            // keys under refiral/<id>, each taken as a referred user's id.
            List<String> list = new ArrayList<>();
            // This is a one-time read; later changes to the node do not update the screen.
            FirebaseDatabase.getInstance().getReference().child("refiral").child(todo.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot snapRef : dataSnapshot.getChildren()) {
                        try{
                        String ref = snapRef.getKey();
                        list.add(ref);
                        // The key is added before parsing, so a child whose value is null or not
                        // numeric still appears in the referral list. Its exception is caught per
                        // child, and the loop goes on.
                        int points = Integer.parseInt(snapRef.getValue(String.class));
                        // The shown value is the last child's points, not a sum. For example,
                        // children holding "5" then "3" leave the text at 3.
                        ball.setText(getString(R.string.ballov)+ " " + points);
                        // The size check always passes right after an add. The click listener is
                        // replaced on each child, and every copy reads the same shared list, so
                        // the last one sees all keys.
                        if (list.size() > 0) {
                            ball.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // listUser is filled later, as each user/<id> read returns,
                                    // and the adapter is notified on each arrival.
                                    List<TodoUser> listUser = new ArrayList<>();
                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    LayoutInflater inflater = getActivity().getLayoutInflater();
                                    View dialogLayout = inflater.inflate(R.layout.row_ref, null);
                                    RecyclerView recycler = dialogLayout.findViewById(R.id.recycler);
                                    recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    // Each pass sets a fresh adapter over the same listUser. The
                                    // final adapter therefore sees every user that arrives,
                                    // whichever request finishes first.
                                    for (String userId : list) {
                                        FirebaseDatabase.getInstance().getReference().child("user").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                TodoUser todoUser = dataSnapshot.getValue(TodoUser.class);
                                                listUser.add(todoUser);
                                                if (recycler.getAdapter() != null)
                                                    recycler.getAdapter().notifyDataSetChanged();

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                        AdapterUsersRecycler adapterUsersRecycler = new AdapterUsersRecycler(listUser, getActivity());
                                        recycler.setAdapter(adapterUsersRecycler);
                                    }
                                    alert.setView(dialogLayout);
                                    // Pressing a dialog button dismisses it by default. This
                                    // handler only builds a dialog from the builder without
                                    // showing it.
                                    alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alert.create();
                                        }
                                    });
                                    alert.create();
                                    // show() builds and displays the dialog from the builder's
                                    // current settings.
                                    alert.show();
                                }
                            });
                        }
                        } catch (Exception e){
                            System.out.println(e.toString());
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });




            // A long press on the referral text opens an editor prefilled with the current code.
            ref.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.row_note, null);
                    TextInputLayout refLayout = dialogLayout.findViewById(R.id.salle);
                    final EditText editText = refLayout.getEditText();
                    editText.setHint(getString(R.string.referal));
                    if (todo.getDopString1() != null){
                        editText.setText(todo.getDopString1());
                    }
                    alert.setView(dialogLayout);
                    alert.setTitle(getString(R.string.shange_ref));
                    alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (editText.getText().toString().length() > 0) {
                                todo.setDopString1(editText.getText().toString());
                            }
                            alert.create();
                        }
                    });
                    alert.create();
                    alert.show();
                    return true;
                }
            });

            // The host gives the close button its behaviour and receives the four editable fields
            // so it can read their current values.
            Button closed = view.findViewById(R.id.closed);
            but(closed, name, email, phone, city);

            // The copy row and the outer recycler go to the host, which decides what they do.
            copyBut(copy, recycler);

            cercle(photo);
            // The licence-removal long press is attached only when the user holds a manufacturer
            // id.
            if (todo.getProizId() != null) {
                photo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Удалить лицензию производителя?");
                        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                todo.setProizId(null);
                                todo.setProizName(null);
                                FirebaseDatabase.getInstance().getReference().child("user").child(todo.getId()).setValue(todo);

                            }
                        });

                        alertDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.create();
                            }
                        });
                           alertDialog.create();
                        alertDialog.show();

                        return true;
                    }
                });

            }
            companiiClick(company);

            // The users entry is offered only for one fixed account id. The view may be missing
            // from the layout, which is why both uses check for null.
            if (todo.getId().equals("e4JxdZS88qelOAEN2gowTVRTTsQ2")){
                if (polzovateli != null)
                    polzovateli.setVisibility(View.VISIBLE);
                if (polzovateli != null)
                    polzovateli.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), PolzovateliActivity.class));
                        }
                    });
            }

        }
        return view;
    }

    /**
     * This helper and the three below only forward views to the host. Nothing happens if the
     * fragment is detached.
     */
    private void companiiClick(TextView company) {
        if (mListener != null) {
            mListener.onFragmentInteractionCompanii(company);
        }
    }

    private void cercle(CircleImageView photo) {
        if (mListener != null) {
            mListener.onFragmentInteractionCircle(photo);
        }
    }

    private void copyBut(LinearLayout copy, RecyclerView recycler) {
        if (mListener != null) {
            mListener.onFragmentInteractionCopyId(copy, recycler);
        }
    }

    private void but(Button closed, EditText name, EditText email, EditText phone, EditText city) {
        if (mListener != null) {
            mListener.onFragmentInteractionUserClosed(closed, name, email, phone, city);
        }
    }

    /**
     * The host must implement the listener interface, or attaching fails at once with a
     * RuntimeException naming the context.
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
     * Before API 23 the framework calls only this overload. From API 23 the Context overload
     * already ran the check, so the version test keeps the work from being done twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached activity from being held, and later helper
        // calls become no-ops.
        mListener = null;
    }


    /**
     * The host receives the widgets themselves and attaches behaviour to them. The interface names
     * the close button with the name, email, phone and city fields, the copy row with the
     * recycler, the photo, and the company text.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionUserClosed(Button btn, EditText name, EditText email, EditText phone, EditText city);

        void onFragmentInteractionCopyId(LinearLayout copy, RecyclerView recycler);

        void onFragmentInteractionCircle(CircleImageView photo);

        void onFragmentInteractionCompanii(TextView company);
    }
}
