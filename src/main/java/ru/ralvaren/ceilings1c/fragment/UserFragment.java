/*
 * Shows an admin card for one user passed in as a parcel: profile line, days of subscription left,
 * referral, company counts, staff list and a set of per-company text flags. It also lets the
 * operator change several of these values in Firebase. onCreateView reads company/<id>/company
 * once, and only if that node exists does it start five further one-shot reads that fill the
 * counters, the staff list and the flag controls. Edits from the image, referral, switch, flag
 * dialogs and date picker each write one child node directly and do not reload the screen. The
 * closed and delete buttons go to the host through onButtonPressed, which relies on onAttach
 * having stored the host first.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterUsersRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class UserFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Last company node read for this user. It is null until the first read returns, or when the
     * node is missing.
     */
    TodoCompanys todoCompany;
    /**
     * The user being shown. Its id is the key in every database path here, so it has to be in the
     * arguments before onCreateView runs.
     */
    private TodoUser mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public UserFragment() {
    }

    public static UserFragment newInstance(TodoUser param1, String param2) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, container, false);
        Button delete = v.findViewById(R.id.delete);
        Button closed = v.findViewById(R.id.closed);
        TextView user = v.findViewById(R.id.user);
        TextView refiral =  v.findViewById(R.id.refiral);
        ImageView image = v.findViewById(R.id.image);
        TextView days =  v.findViewById(R.id.day);
        TextView prodlit = v.findViewById(R.id.prodlit);
        TextView name = v.findViewById(R.id.name);
        TextView colDog = v.findViewById(R.id.colDog);
        TextView colZam = v.findViewById(R.id.colZam);
        TextView colHis = v.findViewById(R.id.colHis);
        TextView magaz = v.findViewById(R.id.magazin);
        MaterialCardView card = v.findViewById(R.id.card);
        TextView dog = v.findViewById(R.id.dog);
        TextView act = v.findViewById(R.id.act);
        TextView del = v.findViewById(R.id.del);
        Switch swRas = v.findViewById(R.id.ras);
        RecyclerView recyclerView = v.findViewById(R.id.recycler);
        // Created fresh on each view creation, so the one-shot staff read below fills it once per
        // view.
        List<TodoUser> list = new ArrayList<>();
        AdapterUsersRecycler adapterUsersRecycler = new AdapterUsersRecycler(list, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterUsersRecycler);

        // The photo is looked up as a local file named after the user id, in the smartuser folder
        // on external storage.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().toString()+"/smartuser/" +mParam1.getId()  +".jpg");

        if(uri != null)
            image.setImageURI(uri);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes only the flag under user/<id>; the other fields of that node are kept.
                mParam1.setSetevayBoolean(false);
                FirebaseDatabase.getInstance().getReference().child("user")
                        .child(mParam1.getId())
                        .child("setevayBoolean").setValue(false);
                Toast.makeText(getActivity(),"ИЗМЕНИЛИ НА false",Toast.LENGTH_SHORT).show();
            }
        });


        // Whole days from now until ateStart. Integer division truncates toward zero, so 1.5 days
        // ahead gives 1, 0.5 days ahead gives 0 and 2.5 days past gives -2.
        long days2 = (mParam1.getAteStart() - System.currentTimeMillis())/86400000L;
        String day_s = "  -  дней:  " + String.valueOf(days2);
        user.setText("Пользователь: " + mParam1.getName() + "  " + mParam1.isSetevayBoolean() + day_s);
        // Delete is hidden and the card is highlighted when the flag is set or at least one full
        // day remains. With 0.9 days left the quotient is 0, so delete stays visible.
        if(mParam1.isSetevayBoolean() || (mParam1.getAteStart() - System.currentTimeMillis())/86400000L > 0  ) {
            delete.setVisibility(View.GONE);
            card.setCardBackgroundColor(getResources().getColor(R.color.colorPapka));
        }
        // The referral is shown and made long-pressable only when its text is longer than 10
        // characters.
        if(mParam1.getDopString1() != null && mParam1.getDopString1().length()>10) {
            refiral.setText("Реферал: " + mParam1.getDopString1());
            refiral.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press writes refiral/<referral text> = this user's id, replacing any
                    // id stored earlier under that referral.
                    FirebaseDatabase.getInstance().getReference().child("refiral")
                            .child(mParam1.getDopString1()).setValue(mParam1.getId());
                    return true;
                }
            });
        }
        // The company node of this user. Its presence decides whether the rest of the card is
        // loaded.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference().child("company")
                .child(mParam1.getId()).child("company");
        ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                todoCompany  = dataSnapshot.getValue(TodoCompanys.class);
                // The five dependent reads start only inside this branch. A user with no company
                // node therefore gets no counts, no staff list and no flag handlers, and those
                // views keep their layout defaults.
                if(todoCompany  !=  null) {
                    name.setText("Компания: " + todoCompany.getName() + ", город: " + mParam1.getDopString2() + ", email: "+mParam1.getEmail());
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId())
                            .child("zamer").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot) {
                                    // Counts direct children only. An absent node gives an empty
                                    // snapshot, so the label shows 0.
                                    int col = 0;
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        col++;
                                    }
                                    colZam.setText("Замеров - " + col);
                                }

                                @Override
                                public void onCancelled( DatabaseError databaseError) {

                                }
                            });
                            FirebaseDatabase.getInstance().getReference().child("company")
                                    .child(mParam1.getId())
                                    .child("dogovora").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot) {
                                    int col = 0;
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        col++;
                                    }
                                    colDog.setText("Договоров - " + col);
                                }

                                @Override
                                public void onCancelled( DatabaseError databaseError) {

                                }
                            });
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId())
                            .child("history").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot) {
                                    int col = 0;
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        col++;
                                    }
                                    colHis.setText("В истории - " + col);
                                }

                                @Override
                                public void onCancelled( DatabaseError databaseError) {

                                }
                            });
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId())
                            .child("user").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot) {
                                    int col = 0;
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        TodoUser todoUser = postSnapshot.getValue(TodoUser.class);
                                        list.add(todoUser);
                                        col++;
                                    }
                                    days.setText("Сотрудников: " + col);
                                    adapterUsersRecycler.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancelled( DatabaseError databaseError) {

                                }
                            });

                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId()).child("company").addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange( DataSnapshot dataSnapshot) {
                                    // The callback can arrive after the fragment has left its
                                    // host. Without a context the drawables below cannot be
                                    // loaded, so the callback stops here.
                                    if (getContext() == null) return;
                                    TodoCompany company = dataSnapshot.getValue(TodoCompany.class);
                                    if(company != null) {
                                        // A flag counts as set when it is present and not "0".
                                        // Both null and "0" mean off.
                                        if(company.getRas()!=null && !company.getRas().equals("0")) {
                                            swRas.setChecked(true);
                                        } else {
                                            swRas.setChecked(false);
                                        }

                                        // A set flag gets the edit_shape_e background and an unset
                                        // one gets edit_shape, so the operator can see which texts
                                        // are filled.
                                        if(company.getDog()!=null && !company.getDog().equals("0")) {
                                            dog.setBackground(getContext().getDrawable(R.drawable.edit_shape_e));
                                        } else {
                                            dog.setBackground(getContext().getDrawable(R.drawable.edit_shape));
                                        }
                                        if(company.getAct()!=null && !company.getAct().equals("0")) {
                                            act.setBackground(getContext().getDrawable(R.drawable.edit_shape_e));
                                        } else {
                                            act.setBackground(getContext().getDrawable(R.drawable.edit_shape));
                                        }
                                        if(company.getMagaz()!=null && !company.getMagaz().equals("0")) {
                                            magaz.setBackground(getContext().getDrawable(R.drawable.edit_shape_e));
                                        } else {
                                            magaz.setBackground(getContext().getDrawable(R.drawable.edit_shape));
                                        }
                                        if(company.getDel()!=null && !company.getDel().equals("0")) {
                                            del.setBackground(getContext().getDrawable(R.drawable.edit_shape_e));
                                        } else {
                                            del.setBackground(getContext().getDrawable(R.drawable.edit_shape));
                                        }

                                        // The listener is attached only after setChecked above, so
                                        // setting the initial state does not write back to the
                                        // database.
                                        swRas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                // Checked stores "1". Unchecked stores null, which
                                                // deletes the ras child in Firebase, and the read
                                                // above treats a missing value as off.
                                                String check = null;
                                                if(isChecked)
                                                    check = "1";

                                                FirebaseDatabase.getInstance().getReference().child("company")
                                                        .child(mParam1.getId()).child("company").child("ras").setValue(check);
                                            }
                                        });

                                        // Each dialog is pre-filled from the company object
                                        // captured at load time. A value saved from a dialog is
                                        // not shown the next time it opens until the view is
                                        // rebuilt.
                                        dog.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              dialogDog("dog", company.getDog());
                                          }
                                      });
                                        act.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogDog("act", company.getAct());
                                            }
                                        });
                                        del.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogDog("del", company.getDel());
                                            }
                                        });
                                        magaz.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogDog("magaz", company.getMagaz());
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled( DatabaseError databaseError) {

                                }
                            });
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        };
        // Starts the chain. Everything in the listener above runs only when this one-shot read
        // returns.
        rootRef.addListenerForSingleValueEvent(eventListener);

        // onAttach runs before onCreateView, so mListener is set whenever the host implements the
        // interface. Otherwise the two buttons get no handlers from here.
        onButtonPressed(closed, delete);

        prodlit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current time of day. Only year, month and day are later replaced by
                // the picked date.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                Calendar calendar2 = Calendar.getInstance();
                // The picker opens on today's date.
                int year = calendar2.get(Calendar.YEAR);
                int month = calendar2.get(Calendar.MONTH);
                int day = calendar2.get(Calendar.DAY_OF_MONTH);

                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        Toast.makeText(getActivity(),"Продленно до " +
                                Utils.getDate(calendar.getTimeInMillis()),Toast.LENGTH_SHORT ).show();
                        // Stores ateStart in epoch milliseconds. Picking a date ten days ahead
                        // stores about now + 10 × 86400000 ms, which the days formula above reads
                        // as 10, or 9 once any time has passed. The label on this screen is not
                        // refreshed.
                        FirebaseDatabase.getInstance().getReference().child("user")
                                .child(mParam1.getId()).child("ateStart").setValue(calendar.getTimeInMillis());
                    }
                }, year, month, day).show();
            }
        });
        return v;
    }

    /**
     * Opens an edit dialog for one text flag. wg is the child key under company/<id>/company and
     * wvod2 is the current value used to pre-fill the field.
     */
    private void dialogDog(String wg, String wvod2) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View vv = getActivity().getLayoutInflater().inflate(R.layout.row_note, null);
        TextInputLayout str = vv.findViewById(R.id.salle);
        EditText editText = str.getEditText();
        if(wvod2 != null) {
            editText.setText(wvod2);
        }
        alert.setView(vv);
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Non-empty text is stored as entered. An empty field sets the child to null,
                // which removes it, so the flag then reads as off.
                if(editText.getText().length() > 0) {
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId()).child("company").child(wg).setValue(editText.getText().toString());
                } else {
                    FirebaseDatabase.getInstance().getReference().child("company")
                            .child(mParam1.getId()).child("company").child(wg).setValue(null);
                }
            }
        });
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                alert.create();
            }
        });
        alert.create();
        alert.show();
    }


    /**
     * Hands the two buttons to the host, which attaches their actions. Does nothing when no host
     * listener is stored.
     */
    public void onButtonPressed(Button closed, Button delete) {
        if (mListener != null) {
            mListener.onFragmentInteraction(closed, delete);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This overload rejects a host that does not implement the interface by throwing, while
        // onAttach(Activity) below just skips storing it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Stores the host only when it implements the interface and never throws, so on older
     * platforms a wrong host simply leaves mListener null.
     */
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
        super.onDetach();
        // Clears the host reference so button handoff and the host are not kept after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Button closed, Button delete);
    }
}
