/*
 * Builds an action panel for one object showing the current date, address, contact data, ceiling
 * count, area and perimeter, and adjusts which action views appear from a mode string. newInstance
 * stores the object under param1 and the mode under param2, which onCreate reads back.
 * onCreateView sets visibility and text, then passes every action view together with the mode and
 * object to the host, which handles the clicks. The listener contract and its lifecycle match
 * those of the other fragment.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class DeleteObgectFragment extends Fragment {

    /**
     * The key order is reversed relative to DeleteFragment: param1 holds the object and param2 the
     * mode string.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TodoObgect mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public DeleteObgectFragment() {
    }

    public static DeleteObgectFragment newInstance(TodoObgect param1, String param2) {
        DeleteObgectFragment fragment = new DeleteObgectFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_delete_obgect, container, false);
        TextView data = v.findViewById(R.id.data);
        TextView name = v.findViewById(R.id.name);
        TextView dannie = v.findViewById(R.id.dannie);
        TextView copy = v.findViewById(R.id.copy);
        TextView cancel = v.findViewById(R.id.cancel);//отмена
        TextView perenos = v.findViewById(R.id.perenos);//перенос
        TextView podelit = v.findViewById(R.id.podelit);//разделить
        TextView podelitPro = v.findViewById(R.id.podelitpro);//разделить
        // podelitPro and delete are always hidden here, yet they are still passed to the host.
        podelitPro.setVisibility(View.GONE);
        TextView delete = v.findViewById(R.id.delete);//удалить
        delete.setVisibility(View.GONE);

        // mParam2 must be non-null, since equals is called on it; the copy view appears only in
        // "zamer" mode.
        if (mParam2.equals("zamer")){
            copy.setVisibility(View.VISIBLE);
        }else {
            copy.setVisibility(View.GONE);
        }

        // perenos is hidden only for "dogovora"; for "otkaz" it stays visible and is relabelled
        // with the v_zamer string.
        if (mParam2.equals("dogovora")){
            perenos.setVisibility(View.GONE);
        }else {
            perenos.setVisibility(View.VISIBLE);
        }
        if (mParam2.equals("otkaz")){
            perenos.setText(getString(R.string.v_zamer));
        }



        // Shows the current time rather than a date taken from the object.
        data.setText(Utils.getFullDate(System.currentTimeMillis()));
        // With a null address only the bare label is shown, without the colon.
        String sName = getString(R.string.adres);
        if (mParam1.getAdres()!=null){
            sName+=": "+mParam1.getAdres();
        }
        name.setText(sName);
        // The name label is always written; the phone follows on its own line without a label, and
        // the ceiling count is added only when nonzero.
        String danii = getString(R.string.name)+": ";
        if (mParam1.getFio()!=null){
            danii+=mParam1.getFio();
        }
        if (mParam1.getPhone()!=null){
            danii+="\n"+mParam1.getPhone();
        }
        if (mParam1.getColCeiling()!=0){
            danii+="\n"+getString(R.string.ceilings)+": "+mParam1.getColCeiling();
        }
        // Area and perimeter are always appended, so zero values print as "0.00".
        danii+="\n"+getString(R.string.s)+ " "+String.format("%.2f",mParam1.getS())+ "m2, "+ getString(R.string.p)+" "+String.format("%.2f",mParam1.getP())+"m ";
        dannie.setText(danii);

        onButtonPressed(cancel,perenos,delete,copy,podelit,podelitPro);

        return v;
    }

    /**
     * The listener's argument order differs from this method's: the mode and object come between
     * delete and copy.
     */
    private void onButtonPressed(TextView cancel, TextView perenos, TextView delete, TextView copy, TextView podelit, TextView podelitpro) {
        if (mListener != null) {
            mListener.onFragmentInteractionDeleteObgectFragment(cancel,perenos,delete,mParam2,mParam1,copy,podelit,podelitpro);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host activity does not implement the callback interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only pre-M platforms rely on this overload; newer ones set the listener in
        // onAttach(Context).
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
        // After detach, onButtonPressed no longer reaches the host.
        mListener = null;
    }


    /**
     * The host receives the views for cancel, move, delete, copy and both split actions, plus the
     * mode and object, so it can act on the right item.
     */
    public interface OnFragmentInteractionListener {


        void onFragmentInteractionDeleteObgectFragment(TextView cancel,TextView perenos,TextView delete,String param,TodoObgect obgect,TextView copy,TextView podelit,TextView podelitPRo);
    }
}
