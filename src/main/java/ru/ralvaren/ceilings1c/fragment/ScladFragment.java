package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterScladItemRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoSclad;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ScladFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScladFragment extends Fragment implements AdapterScladItemRecycler.ItemClickListener,AdapterScladItemRecycler.ItemLongClickListener{

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * The item shown; its id names the database node and the image file, and its unit and
     * sebestoimost feed the totals and new records. onCreateView reads it without a null check, so
     * the fragment must be built through newInstance with a non-null item.
     */
    private TodoNamenklatura mParam1;
    /**
     * Used as a path segment in both the database and storage paths, and passed to the adapter.
     */
    private String mParam2;
    /**
     * Its name fills the dialog's fio field and the user of each new record.
     */
    private TodoUser todoUser;
    private OnFragmentInteractionListener mListener;
    /**
     * Kept together with valueEventListener so the same listener can be removed from the same node
     * in onCreateView and onDetach.
     */
    private DatabaseReference databaseReference;
    private AdapterScladItemRecycler adapterScladItemRecycler;
    private ValueEventListener valueEventListener;
    public ScladFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ScladFragment.
     */
    public static ScladFragment newInstance(TodoNamenklatura param1, String param2, TodoUser param3) {
        ScladFragment fragment = new ScladFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putParcelable(ARG_PARAM3,param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getParcelable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            todoUser = getArguments().getParcelable(ARG_PARAM3);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_sclad, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView textView = view.findViewById(R.id.name);
        TextView opisanieTw = view.findViewById(R.id.opisanie);
        TextView prihodTV = view.findViewById(R.id.prihod);
        TextView rashod = view.findViewById(R.id.rashod);
        CircleImageView imageView = view.findViewById(R.id.image);
        ImageView clear = view.findViewById(R.id.clear);


        // One list shared by the adapter and the listener: the listener clears and refills it in
        // place, so the adapter always sees the same instance.
        final List<TodoSclad> list = new ArrayList<>();

        textView.setText(mParam1.getName());
        if (mParam1.getOpisanie() != null) opisanieTw.setText(mParam1.getOpisanie());
        // The item id doubles as the local file name and the storage object name.
        retrieveBitmapFromCache(imageView,mParam1.getId());

        prihodTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tip "1" counts as an addition in the totals; tip "2" counts as a subtraction and
                // hides the supplier field.
                dialogPrihod("1");
            }
        });
        rashod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPrihod("2");
            }
        });



        adapterScladItemRecycler = new AdapterScladItemRecycler(list,getActivity(),mParam2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterScladItemRecycler);
        adapterScladItemRecycler.setClickListener(this);
        adapterScladItemRecycler.setLongClickListener(this);

        // If the view is built again while an earlier listener is still registered, that one is
        // removed first, so only one listener updates the list.
        if (valueEventListener != null) databaseReference.removeEventListener(valueEventListener);
        // Path is SCLAD/<mParam2>/DVIGENIE/<item id>, and each record is a child keyed by its id.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("SCLAD").child(mParam2).child("DVIGENIE").child(mParam1.getId());
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Rebuilt from the full snapshot on every change, so nothing carries over from
                // earlier calls.
                list.clear();
                double col = 0;
                double sum = 0;
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    TodoSclad todoSclad = snapshot.getValue(TodoSclad.class);
                    // Records without a tip are left out of both the totals and the list.
                    if (todoSclad != null && todoSclad.getTip() != null) {
                        // Tip "1" adds and any other tip subtracts: tip "1" with col 10 and sum
                        // 500, plus tip "2" with col 3 and sum 150, gives col 7 and sum 350.
                        if (todoSclad.getTip().equals("1")) {
                            col = col+  todoSclad.getCol();
                            sum = sum +todoSclad.getSum();
                        } else {
                            col = col- todoSclad.getCol();
                            sum = sum - todoSclad.getSum();
                        }
                        // getValue runs a second time here, so the list holds a separate object
                        // from the one summed above.
                        list.add(snapshot.getValue(TodoSclad.class));
                    }
                }

                Collections.sort(list, new Comparator<TodoSclad>() {
                    @Override
                    public int compare(TodoSclad todoSclad, TodoSclad t1) {
                        return String.CASE_INSENSITIVE_ORDER.compare(t1.getName(), todoSclad.getName());
                    }
                });


                adapterScladItemRecycler.notifyDataSetChanged();
                // For any unit other than the shtuk string, the quantity prints as a double such
                // as 7.5. For shtuk it is cast to int, which truncates toward zero, so 7.9 shows
                // as 7 and -2.5 as -2.
                if(!getString(R.string.shtuk).equals(mParam1.getEdenica_izmereniy())) {
                    textView.setText(mParam1.getName() +": " + col + " " +
                            mParam1.getEdenica_izmereniy() +"\n"+getActivity().getString(R.string.na_summu) +" "+sum);
                } else {
                    int a = (int) col;
                    textView.setText(mParam1.getName() +": " + a + " " +
                            mParam1.getEdenica_izmereniy() +"\n"+getActivity().getString(R.string.na_summu)+" "+sum);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        
        // Hands the clear image view to the host, which decides what tapping it does.
        onButtonPressed(clear);

        return view;
    }

    /**
     * Tip "1" sets the zapis_prihoda title and keeps the supplier field. Tip "2" sets the spisanie
     * title and hides that field. Any other value leaves the dialog without a title but still
     * saves with that tip.
     */
    private void dialogPrihod(final String tip){

        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.new_prihod, null);

        final TextView data = view.findViewById(R.id.data);
        final TextView fio = view.findViewById(R.id.fio);

        // Shown for display only; on save the record takes a fresh timestamp and reads the user's
        // name again.
        data.setText(Utils.getDate(System.currentTimeMillis()));
        fio.setText(todoUser.getName());

        TextInputLayout postavshiklay = view.findViewById(R.id.postavshik);
        TextInputLayout opisanielay = view.findViewById(R.id.opisanie);
        TextInputLayout collay = view.findViewById(R.id.col);

        final EditText post = postavshiklay.getEditText();
        final EditText opisanie = opisanielay.getEditText();
        final EditText col = collay.getEditText();

        alert.setView(view);

        if(tip.equals("1")) alert.setTitle(getString(R.string.zapis_prihoda)+" "+mParam1.getName());
        if(tip.equals("2")) {
            alert.setTitle(getString(R.string.spisanie)+" "+mParam1.getName());
            postavshiklay.setVisibility(View.GONE);
        }

        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The record is saved only when description and quantity are non-empty and the
                // quantity is a number. Supplier may be empty, and for a write-off it is always
                // empty because its field is hidden.
                if(opisanie.getText().length()>0 && col.getText().length() >0){
                    TodoSclad sclad = new TodoSclad();
                    sclad.setTip(tip);
                    sclad.setName(mParam1.getName());
                    sclad.setOpisanie(opisanie.getText().toString());
                    sclad.setData(System.currentTimeMillis());
                    // A quantity that does not parse as a double, such as "1,5", ends the click
                    // without saving anything.
                    try {
                        sclad.setCol(Double.parseDouble(col.getText().toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                    sclad.setPostavshik(post.getText().toString());
                    // The creation time in milliseconds becomes both the record id and its
                    // database key, so a second record saved in the same millisecond replaces the
                    // first.
                    sclad.setId(String.valueOf(sclad.getData()));
                    // Value is quantity times the item's sebestoimost: a quantity of 2.5 at 400
                    // gives 1000.0.
                    sclad.setSum(sclad.getCol() *mParam1.getSebestoimost());
                    sclad.setUser(todoUser.getName());
                    if(mParam1.getEdenica_izmereniy()!=null) {
                    sclad.setEd(mParam1.getEdenica_izmereniy());
                }
                    // Writing under the watched node triggers onDataChange, which adds the record
                    // to the list and the totals.
                    databaseReference.child(sclad.getId()).setValue(sclad);
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });

        alert.create();
        // show builds and displays the dialog; pressing either button dismisses it by default.
        alert.show();
    }

    private void retrieveBitmapFromCache(final CircleImageView imageView, String number) {
        String root = Environment.getExternalStorageDirectory().toString();
        // First tries the local copy at nomenklatura/<number>.jpg under the app's files directory.
        // If that file cannot be opened, no drawable is set, and the next check relies on that.
        imageView.setImageURI(Uri.parse(getActivity().getFilesDir().toString()+"/"+"nomenklatura"+"/"+number+".jpg"));
        if (imageView.getDrawable() == null) {
            // The list drawable stays visible while the download URL is fetched, and remains if
            // the fetch fails, since the failure listener does nothing.
            imageView.setImageDrawable(getActivity().getDrawable(R.drawable.list));
            StorageReference storageReference = FirebaseStorage.getInstance().getReference();
            // The storage object is <mParam2>/nomenklatura/<number>, without the .jpg extension
            // used locally.
            storageReference.child(mParam2).child("nomenklatura").child(number).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            if (uri == null) {
                                System.out.println("....");
                            } else if (getContext() != null) {
                                Glide.with(getContext()).load(uri).centerCrop()
                                        .placeholder(R.drawable.ic_note_add_black_24dp)
                                        .into(imageView);

                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }

    /**
     * Forwards the view to the host, if one is attached.
     */
    private void onButtonPressed(ImageView uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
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
     * On newer releases the framework calls both overloads, and both set the same listener; a host
     * without the interface makes either one throw.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops database updates once detached, so onDataChange no longer calls getString or
        // getActivity on a detached fragment.
        if(valueEventListener !=null) databaseReference.removeEventListener(valueEventListener);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(ImageView uri);
    }

    @Override
    public void onItemClickRecyclerUsers(View view, int position) {
        // The adapter may return null for the position, and then nothing is shown.
        final TodoSclad todoSclad = adapterScladItemRecycler.getItem(position);
        if(todoSclad!=null) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            View v = getActivity().getLayoutInflater().inflate(R.layout.row_text_one, null);
            TextView textView = v.findViewById(R.id.text);

            // ed and user default to empty strings so no "null" appears. Supplier and description
            // are joined as they are, so a missing one prints as null. The unit follows the
            // quantity with no space between them.
            String ed = "";
            if(todoSclad.getEd() != null) ed = todoSclad.getEd();
            String u = "";
            if(todoSclad.getUser() != null) u = todoSclad.getUser();

            // Labels are fixed text in the code rather than string resources.
            textView.setText(todoSclad.getName() +
                    "\n\nПОСТОВЩИК: "+
                    todoSclad.getPostavshik() +"\n" +
                    "СОТРУДНИК: "+ u +"\n"+ "ДАТА: " +
                    Utils.getDate(todoSclad.getData()) +"\nОПИСАНИЕ: " +todoSclad.getOpisanie()+
                    "\nКОЛИЧЕСТВО: " +todoSclad.getCol() +ed +
                    "\n"+"НА СУММУ: "+todoSclad.getSum());

            alert.setView(v);

            alert.setPositiveButton(getString(R.string.closed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alert.create();
                }
            });

            alert.create();
            alert.show();
        }
    }

    @Override
    public void onItemLong(View view, int i) {
        final TodoSclad ts = adapterScladItemRecycler.getItem(i);
        if(ts!=null){
            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            // Title joins the delete string, the record name, the ot string and the record's date.
            alert.setTitle(getString(R.string.delete)+" "+ts.getName()+getString(R.string.ot) +" " +Utils.getDate(ts.getData())+"?");
            alert.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Removing the child under the watched node triggers onDataChange, which
                    // recomputes the list and totals without this record.
                    databaseReference.child(ts.getId()).removeValue();
                }
            });
            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alert.create();
                }
            });
            alert.create();
            alert.show();
        }

    }

    public void onButtonPressed(Uri uri) {
    }
}
