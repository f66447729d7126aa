/*
 * Lists the saved rooms of one company, read once from company/<mParam1>/rooms, and passes a
 * tapped room's text to the host through onFragmentPomeshenie. A long press on a row deletes that
 * room after confirmation, and a long press on the title deletes the whole list. Deletions are
 * written to the database and mirrored on screen by hand, since the read does not listen for later
 * changes.
 */
package ru.ralvaren.ceilings1c.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterRooms;

public class DialogFragmentRooms extends Fragment{

    private static final String ARG_PARAM1 = "param1";

    /**
     * Company key from the arguments; every database path here is built from it.
     */
    private String mParam1;
    private OnFragmentInteractionListener mListener;
    AdapterRooms adapterRooms;

    public DialogFragmentRooms() {
    }

    /**
     * Puts the company key in the arguments for onCreate to read.
     */
    public static DialogFragmentRooms newInstance(String param1 ) {
        DialogFragmentRooms fragment = new DialogFragmentRooms();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.row_pomeshenie, container, false);
        ListView list = vi.findViewById(R.id.list);
        TextView textTitle = vi.findViewById(R.id.text);
        textTitle.setText("Выбор помещения");

        // A long press on the title asks to delete the whole rooms node. The read below is
        // one-shot, so the rows on screen are dropped by hand after the removal.
        textTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle("УДАЛИТЬ СПИСОК ПОМЕЩЕНИЙ?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // removeValue deletes the rooms node together with every room below it.
                        FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("rooms").removeValue();
                        list.setAdapter(null);



                    }
                });

                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alert.create();
                    }
                });


                alert.create();
                alert.show();

                return true;
            }
        });

        // The same list object is handed to AdapterRooms on load and later edited by the row
        // delete before the adapter is notified.
        List todoRooms = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("rooms").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Cleared before refilling so the rows match the snapshot.
                todoRooms.clear();


                for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                    // Each child's value is shown by its toString; the keys are not kept.
                    todoRooms.add(postSnapshot.getValue().toString());


                }

                // The adapter is made only when data arrives, so adapterRooms stays null until
                // then; the list has no rows to tap before that.
                adapterRooms = new AdapterRooms(getActivity(), todoRooms, null);
                list.setAdapter(adapterRooms);


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A read error shows as a long toast and the list stays empty.
                Toast.makeText(list.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The row text is the room name handed to the host.
                dialogPom(adapterRooms.getItem(position).toString());

            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                // The confirm dialog names the room by its row text.
                alert.setTitle(getString(R.string.delete_room) + " " + adapterRooms.getItem(position).toString() + "?");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // The row text is used as the child key, so this deletes the database
                        // entry whose key equals the shown value.
                        FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("rooms").child(adapterRooms.getItem(position).toString()).removeValue();
                        // List.remove(Object) drops the first entry equal to the row text, so with
                        // duplicate names only one row disappears.
                        todoRooms.remove(adapterRooms.getItem(position));
                        adapterRooms.notifyDataSetChanged();

                    }
                });

                alert.create();
                alert.show();

                return true;
            }
        });

        return vi;
    }

    /**
     * Does nothing while no host is attached.
     */
    private void dialogPom(String rm) {
        if (mListener != null) {
            mListener.onFragmentPomeshenie(rm);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof DialogFragmentRooms.OnFragmentInteractionListener) {
            mListener = (DialogFragmentRooms.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this overload is called; from 23 on the Context overload also runs and
        // does the check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof DialogFragmentRooms.OnFragmentInteractionListener) {
                mListener = (DialogFragmentRooms.OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host stops dialogPom from reaching a detached activity; the one-shot read
        // needs no removal.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentPomeshenie(String rm);
    }
}
