package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterNomenklaturaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisokKomplekt;
import ru.ralvaren.ceilings1c.todo.TodoComplect;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

/**
 * Hosts the item form and handles clicks and long clicks on the component rows; the adapter calls
 * back through the two listener interfaces registered in onCreateView.
 */
public class FragmentNewNomenklatura extends Fragment implements AdapterNomenklaturaRecycler.ItemClickListener,
        AdapterNomenklaturaRecycler.ItemLongClickListener {
    /**
     * Bundle keys for the six newInstance arguments, in order: the item, edenica, idComp,
     * listSpisok, listKomplekt and listRazdel.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    
    /**
     * Item being edited. The save handler and the complect list code use it without a null check,
     * so it must be non-null even though the field-filling block guards it.
     */
    private TodoNamenklatura mParam1;
    /**
     * Unit label appended after ", " to the price hints in the form and in the component dialog,
     * and handed to the component adapter.
     */
    private String edenica;
    /**
     * Company id; both the Realtime Database save path and the Storage image path start from it.
     */
    private String idComp;
    /**
     * These three fields are members rather than locals because rashet writes the component sums
     * into them.
     */
    private EditText EDITSeb;
    private EditText EDITProdagi;
    private EditText EDITZP;
    private OnFragmentInteractionListener mListener;
    private AdapterNomenklaturaRecycler adapterComplect;
    private AdapterSpisokKomplekt adapterSpisok;
    /**
     * Components of the item shown in the RecyclerView; rashet sums it and result,
     * dialogAddComplect and onItemLong change it.
     */
    private List<TodoComplect> listComp;
    /**
     * Rows shown in the pick dialog; vibor and filter clear and refill this same list object
     * before notifying adapterSpisok.
     */
    private ArrayList<TodoSpisok> listSpisok= new ArrayList<>();
    /**
     * Picks handed to AdapterSpisokKomplekt; result matches them by id against listKomplekt. It is
     * never cleared, so picks from an earlier dialog are processed again, and the id check in
     * result keeps them from being added twice.
     */
    private List<TodoSpisok> listVibor= new ArrayList<>();
    /**
     * Every component available to pick from; result copies matching objects from here into
     * listComp.
     */
    private ArrayList<TodoComplect> listKomplekt= new ArrayList<>();
    private ArrayList<TodoRazdel> listRazdel= new ArrayList<>();
    /**
     * Passed as-is to AdapterSpisokKomplekt.
     */
    private boolean vib=true;
	/**
	 * Section the pick list is limited to; while null, vibor lists only top-level entries.
	 */
	TodoRazdel todoRazdelKomplekt;
    public FragmentNewNomenklatura() {
        
    }
    
    /**
     * Only the references go into the Bundle; onCreate reads each back under the same key.
     */
    public static FragmentNewNomenklatura newInstance(TodoNamenklatura param1, String param2,
                                                      String param3, ArrayList<TodoSpisok> param4,
                                                      ArrayList<TodoComplect> param5, ArrayList<TodoRazdel> param6) {
        FragmentNewNomenklatura fragment=new FragmentNewNomenklatura();
        Bundle args=new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putParcelableArrayList(ARG_PARAM4, param4);
        args.putParcelableArrayList(ARG_PARAM5, param5);
        args.putParcelableArrayList(ARG_PARAM6, param6);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults: mParam1 stays null and the three lists
        // stay empty.
        if (getArguments()!=null) {
            mParam1=(TodoNamenklatura) getArguments().getParcelable(ARG_PARAM1);
            edenica=getArguments().getString(ARG_PARAM2);
            idComp=getArguments().getString(ARG_PARAM3);
            listSpisok=getArguments().getParcelableArrayList(ARG_PARAM4);
            listKomplekt=getArguments().getParcelableArrayList(ARG_PARAM5);
            listRazdel=getArguments().getParcelableArrayList(ARG_PARAM6);
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final copy so the anonymous listeners below can reach the item.
        final TodoNamenklatura finalTodo=mParam1;
        
        View view= inflater.inflate(R.layout.fragment_new_nomenklatura, container, false);
        TextInputLayout layout= view.findViewById(R.id.layout);
        final EditText editName=layout.getEditText();
        TextInputLayout layout2= view.findViewById(R.id.layout2);
        EDITSeb =layout2.getEditText();
        TextInputLayout layout3= view.findViewById(R.id.layout3);
        EDITProdagi =layout3.getEditText();
        TextInputLayout layout4= view.findViewById(R.id.layout4);
        layout4.getEditText();
        TextInputLayout layout5= view.findViewById(R.id.layout5);
        final EditText editCategoriy=layout5.getEditText();
        TextInputLayout layout6= view.findViewById(R.id.layout6);
        final EditText editOpisanie=layout6.getEditText();
        TextInputLayout layout11= view.findViewById(R.id.layout11);
        final EditText editKratno=layout11.getEditText();
        final TextInputLayout ln=view.findViewById(R.id.layout12);
        final EditText editShirina=ln.getEditText();
        final TextInputLayout tip=view.findViewById(R.id.layoutTip);
        final EditText editTip=tip.getEditText();
        
        TextInputLayout layout7= view.findViewById(R.id.layout7);
        layout7.getEditText();
        final TextInputLayout l= view.findViewById(R.id.zp);
        EDITZP =l.getEditText();
        TextInputLayout l1= view.findViewById(R.id.dil);
        final EditText editDil=l1.getEditText();
        // Every price hint ends with the unit, for example the wage hint followed by ", " and
        // edenica.
        l.setHint(getString(R.string.zp_montagnika) + ", " +edenica);
        l1.setHint(getString(R.string.cena_diler) + ", " +edenica);
        layout2.setHint(getString(R.string.cena_sebestoimosti) + ", " +edenica);
        layout3.setHint(getString(R.string.cena_prodagi) + ", " +edenica);
        Button button= view.findViewById(R.id.button);
        TextView addButton= view.findViewById(R.id.add);
        RecyclerView recyclerView= view.findViewById(R.id.list);

        MaterialCardView imageCard= view.findViewById(R.id.imageCard);
        final ImageView imageView= view.findViewById(R.id.image);
        // Half the display width, used for both sides so the image card is square.
        int size=(getActivity().getWindowManager().getDefaultDisplay().getWidth())/2;
        
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(size, size);
        
        imageCard.setLayoutParams(layoutParams);
        final Spinner spinner= view.findViewById(R.id.spinner);
        // Position 0 is the default shown when the item's unit matches none of the seven entries.
        final String[] edenizaIzmereniya={"не выбранно","компл.", "м", "м²", "пог.м.", "упак.", "шт."};
        final ArrayAdapter<String> adapter2=new ArrayAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, edenizaIzmereniya);
        spinner.setAdapter(adapter2);
        // Forces '.' as the decimal separator so a value shown as, say, 12.50 reads back through
        // Double.parseDouble in the save handler whatever the device locale.
        final DecimalFormat format=new DecimalFormat("0.00");
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        if (finalTodo!=null) {
            editName.setText(finalTodo.getName());
            EDITSeb.setText(format.format(finalTodo.getSebestoimost()));
            EDITProdagi.setText(format.format(finalTodo.getProdaga()));
            // Maps the kind code to text: "0" and "1" get the usluga and tovar strings, "2" the
            // ugol string, and any other value, null included, leaves the field empty.
            editTip.setText(Objects.equals(finalTodo.getVid_namenklaturi(), "0") ? getString(R.string.usluga) : Objects.equals(finalTodo.getVid_namenklaturi(), "1") ? getString(R.string.tovar) : Objects.equals(finalTodo.getVid_namenklaturi(), "2") ? getString(R.string.ugol) : "");
        
            
           
            // String.valueOf turns a null field into "null", so this test shows an empty field for
            // null (and also for the literal text "null").
            if (!Objects.equals(String.valueOf(finalTodo.getCategoriy()), "null")) {
                editCategoriy.setText(String.valueOf(finalTodo.getCategoriy()));
            } else {
                editCategoriy.setText("");
            }
            if (!Objects.equals(String.valueOf(finalTodo.getOpisanie()), "null")) {
                editOpisanie.setText(String.valueOf(finalTodo.getOpisanie()));
            } else {
                editOpisanie.setText("");
            }
            
            EDITZP.setText(format.format(finalTodo.getZp_montagnik()));
            editDil.setText(format.format(finalTodo.getDiler()));

            if (finalTodo.getEdenica_izmereniy()!=null) {
                // Linear search over the seven entries; the first equal string sets the selection,
                // and with no match the spinner stays on entry 0.
                for (int i=0; i<7; i++) {
                    if (Objects.equals(edenizaIzmereniya[i], finalTodo.getEdenica_izmereniy())) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            }
            // Zero is treated as unset and leaves the field empty for its hint.
            if (mParam1.getShirina()!=0){
                editShirina.setText(String.valueOf((mParam1.getShirina())));
            }
            editTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogViborVid(mParam1);
                }
            
                // Offers three choices; the third label is the ugol string only when the item's
                // section id is "aaGard", otherwise it is an empty string in the list.
                private void dialogViborVid(final TodoNamenklatura mParam1) {
                    AlertDialog.Builder builderSingle=new AlertDialog.Builder(getActivity());
                     String vid= mParam1.getId_razdel()!=null && mParam1.getId_razdel().equals("aaGard") ? getString(R.string.ugol) : "";
                    String[] array={getString(R.string.usluga), getString(R.string.tovar), vid};
                    builderSingle.setItems(array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen index picks both the stored code and the text shown in
                            // the kind field; case 2 is last, so it needs no break.
                            switch (which) {
                                case 0:{
                                    
                                    mParam1.setVid_namenklaturi("0");
                                    editTip.setText(getString(R.string.usluga));
                                }
                                break;
                                case 1: {
                                    
                                    mParam1.setVid_namenklaturi("1");
                                    editTip.setText(getString(R.string.tovar));
                                }
                                break;
                                case 2:{
                                    
                                    mParam1.setVid_namenklaturi("2");
                                    editTip.setText(getString(R.string.ugol));
                                }
                            }
                        }
                    });
                    builderSingle.create();
                    builderSingle.show();
                }
            });
            
            // The width and kind fields stay hidden unless the item belongs to the "aaGard"
            // section.
            if (mParam1.getId_razdel()!=null && mParam1.getId_razdel().equals("aaGard")){
                ln.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
            }
            // A Spinner also reports its current selection to this listener once laid out, so the
            // shown entry, entry 0 when no unit matched, is written back into the item.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    
                    finalTodo.setEdenica_izmereniy(adapter2.getItem(position));
                    
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                
                }
            });
            
            // Zero counts as no multiplicity and leaves the field empty.
            if (finalTodo.getKratno()!=0) {
                editKratno.setText(String.valueOf(finalTodo.getKratno()));
            }
            
            // Any exception while loading the picture is reduced to a printed "error" so the form
            // still opens.
            try {
                retrieveBitmapFromCache(imageView, finalTodo.getId());
            } catch (Exception ignored) {
                System.out.println("error");
            }
        }
        
        
        // Each non-empty field overwrites the matching item property; an empty field leaves the
        // stored value. A number Double.parseDouble rejects throws NumberFormatException out of
        // this handler.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editName.getText().toString().length()!=0) {
                    finalTodo.setName(editName.getText().toString());
                }
                if (editCategoriy.getText().toString().length()!=0) {
                    finalTodo.setCategoriy(editCategoriy.getText().toString());
                }
                if (editOpisanie.getText().toString().length()!=0) {
                    finalTodo.setOpisanie(editOpisanie.getText().toString());
                }
                if (EDITSeb.getText().toString().length()!=0) {
                    double SEB=Double.parseDouble(EDITSeb.getText().toString());
                    finalTodo.setSebestoimost(SEB);
                }
                if (EDITProdagi.getText().toString().length()!=0) {
                    double Prodagi=Double.parseDouble(EDITProdagi.getText().toString());
                    finalTodo.setProdaga(Prodagi);
                }
                if (EDITZP.getText().toString().length()!=0) {
                    double zp=Double.parseDouble(EDITZP.getText().toString());
                    finalTodo.setZp_montagnik(zp);
                }
                if (editDil.getText().toString().length()!=0) {
                    double dil=Double.parseDouble(editDil.getText().toString());
                    finalTodo.setDiler(dil);
                }
                if (editKratno.getText().toString().length() > 0) {
                    double kratno=Double.parseDouble(editKratno.getText().toString());
                    finalTodo.setKratno(kratno);
                }
                if (editShirina.getText().toString().length()>0){
                    double shirina=Double.parseDouble(editShirina.getText().toString());
                    finalTodo.setShirina(shirina);
                }
                // Empty name: the listener is told without saving, and the save condition below
                // stays false.
                if (editName.getText().toString().length()==0) {
                    onButtonPressed();
                }
                // Filling these with "0" only makes the save condition pass; the item keeps
                // whatever wage and sale value it already had, since parsing ran before this.
                if (EDITZP.getText().toString().length()==0) {
                    EDITZP.setText(String.valueOf(0));
                }
                if (EDITProdagi.getText().toString().length()==0) {
                    EDITProdagi.setText(String.valueOf(0));
                }
                // Writes the whole item to company/<idComp>/namenklatura/tovariuslugi/<item id>,
                // replacing what is stored there, then notifies the listener.
                if (editName.getText().toString().length()!=0 && EDITZP.getText().toString().length()!=0 && EDITProdagi.getText().toString().length()!=0) {
                    FirebaseDatabase.getInstance().getReference().child("company").child(idComp).child("namenklatura").child("tovariuslugi").child(finalTodo.getId()).setValue(finalTodo);
                    onButtonPressed();
                }
            }
        });

        // When the item already has a complect list, listComp is that same list object, so adding,
        // editing or removing here changes mParam1 directly. Otherwise a fresh list is used, and
        // it is attached to the item by setComplectList in dialogAddComplect or result.
        listComp=new ArrayList<>();
        if (mParam1.getComplectList()!=null){
            listComp=mParam1.getComplectList();
        }
        // The adapter receives listComp itself, so notifyDataSetChanged after any change to that
        // list refreshes the rows.
        adapterComplect=new AdapterNomenklaturaRecycler(listComp, getActivity(), edenica);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapterComplect);
        adapterComplect.setClickListener(this);
        adapterComplect.setLongClickListener(this);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCompl();
            }
        });
        // With components present, the sums replace the prices just filled from the item.
        rashet();
        // Hands the image view and the item to the host once the view is built.
        onButtonPressed(imageView);
        
        return view;
    }
    /**
     * Builds the component pick dialog; its list adapter works on listSpisok and listVibor, and
     * confirming runs result.
     */
    private void dialogCompl() {
        final AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
        View view2=getLayoutInflater().inflate(R.layout.add_compl, null);
        TextView colvoButton= view2.findViewById(R.id.text);
        SearchView searchView= view2.findViewById(R.id.searsh);
        ListView listView= view2.findViewById(R.id.list);

        // A new adapter per dialog, kept in the field so vibor and the search listener can refresh
        // it.
        adapterSpisok=new AdapterSpisokKomplekt(listSpisok, getActivity(), idComp, vib, listVibor, "nom");
        listView.setAdapter(adapterSpisok);
        SearchManager searchManager=(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both listeners behave alike: a non-empty query shows components whose name contains it,
        // and an empty query restores the section listing through vibor.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (query.length() > 0) {
                    List<TodoSpisok> filteredModelList=filter(query);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                } else {
                    vibor();
                    System.out.println("filteredModelList--delete");
                }
                return true;
            }
            
            @Override
            public boolean onQueryTextChange(String query) {
                if (query.length() > 0) {
                    List<TodoSpisok> filteredModelList=filter(query);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                    
                } else {
                    System.out.println("filteredModelList--clear");
                    vibor();
                    
                }
                return true;
            }
        });
        alert.setTitle(getString(R.string.vibor_kompl));
        alert.setView(view2);
        
        // Only this button copies picks into listComp; AlertDialog closes itself after any button
        // press, so cancelling adds nothing.
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                result();
                
            }
        });
        
        alert.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alert.create();
            }
        });
        
        alert.create();
        alert.show();
    }
    /**
     * For each pick, finds the component with the same id in listKomplekt and adds that object to
     * listComp unless a component with that id is already there. Example: picks A and B with A
     * already present add only B.
     */
    private void result() {
        for (TodoSpisok spisok : listVibor) {
            for (TodoComplect komplekt : listKomplekt) {
                if (spisok.getId().equals(komplekt.getId())) {
                    boolean JBC=false;
                    for (TodoComplect complect : listComp) {
                        // Entries or ids that are null are skipped rather than compared.
                        if (complect!=null && complect.getId()!=null && komplekt!=null && komplekt.getId()!=null) {
                            if (complect.getId().equals(komplekt.getId())) {
                                JBC=true;
                                
                                break;
                            }
                        }
                    }
                    if (JBC==false) {
                        // This adds to listComp and attaches it to the item, so an item that
                        // started without a complect list gets this one.
                        listComp.add(komplekt);
                        mParam1.setComplectList(listComp);
                    }
                    // Ids in listKomplekt are taken as unique, so the search stops at the first
                    // match.
                    break;
                }
            }
            adapterComplect.notifyDataSetChanged();
        }
        // Totals are recomputed once after all picks are merged.
        rashet();

    }
    //Фильтор для Списка НоменклатурыИ
    private void vibor() {
        // Rebuilds the same list object the adapter holds, so notifying at the end is enough to
        // redraw it.
        listSpisok.clear();
//filtr--------------------------
        if (todoRazdelKomplekt==null) {
            // With no section chosen, only sections without a parent are listed, tagged "raz".
            for (TodoRazdel razdel : listRazdel) {
                if (razdel.getId_roditel()==null) {
                    listSpisok.add(new TodoSpisok(razdel.getId(), razdel.getName(), "raz"));
                }
            }
            // Components without a parent are listed at the top level, tagged "nam".
            for (TodoComplect komplekt : listKomplekt) {
                if (komplekt.getIdRoditel()==null) {
                    listSpisok.add(new TodoSpisok(komplekt.getId(), komplekt.getName(), "nam"));
                } else {
                    boolean b=false;
                    if (komplekt.getIdRoditel()==null) {
                        for (TodoRazdel razdel : listRazdel) {
                            if (razdel.getId().equals(komplekt.getIdRoditel())) {
                                b=true;
                                break;
                            }
                        }
                        if (b==false) {
                            listSpisok.add(new TodoSpisok(komplekt.getId(), komplekt.getName(), "nam"));
                        }
                    }
                }
            }

        } else {
            // With a section chosen, lists its child sections and components; Objects.equals lets
            // a null id on either side compare without throwing.
            for (TodoRazdel razdel : listRazdel) {
                if (Objects.equals(todoRazdelKomplekt.getId(), razdel.getId_roditel())) {
                    listSpisok.add(new TodoSpisok(razdel.getId(), razdel.getName(), "raz"));
                }
            }
            for (TodoComplect komplekt : listKomplekt) {
                if (Objects.equals(todoRazdelKomplekt.getId(), komplekt.getIdRoditel())) {
                    listSpisok.add(new TodoSpisok(komplekt.getId(), komplekt.getName(), "nam"));
                }
            }
        
        }
        {
            String link="";
            for (TodoRazdel todoRazdel : listRazdel) {
                link+="/" + todoRazdel.getName();
            }
        }
        adapterSpisok.notifyDataSetChanged();
        
    }
    
    /**
     * Searches components only, never sections, case-insensitively by name substring. It refills
     * and returns listSpisok itself, so the list given to setFilter is the adapter's own list. A
     * null name becomes "" and so never matches the non-empty query the callers pass.
     */
    private List<TodoSpisok> filter(String text) {
        text=text.toLowerCase();
        listSpisok.clear();
        for (TodoComplect komplekt : listKomplekt) {
            String name=komplekt.getName()!= null ? komplekt.getName().toLowerCase() : "";
            if (name.contains(text)) {
                listSpisok.add(new TodoSpisok(komplekt.getId(), komplekt.getName(), "nam"));
            }
        }
        return listSpisok;
    }
    /**
     * Sums cost, wage and sale over all components and writes them unformatted, so 100 and 50.5
     * give "150.5". An empty list leaves the fields as they were, including after the last
     * component is deleted.
     */
    private void rashet() {
        if (listComp.size()!=0) {
            double zp=0;
            double seb=0;
            double prodaga=0;
            for (TodoComplect complect : listComp) {
                seb+=complect.getSeb();
                zp+=complect.getZp();
                prodaga+=complect.getProdaga();
            }
            EDITZP.setText(String.valueOf(zp));
            EDITSeb.setText(String.valueOf(seb));
            EDITProdagi.setText(String.valueOf(prodaga));
        }
    }
    /**
     * Edits an existing component when complect is given, or creates one when it is null; on
     * confirm the component is stored in the given list and that list is set on the item.
     */
    private void dialogAddComplect(final List<TodoComplect> listComp, TodoComplect complect, final TodoNamenklatura finalTodoNomenklatura) {
        
        AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
        View view2=getLayoutInflater().inflate(R.layout.row_new_complect, null);
        TextInputLayout layout= view2.findViewById(R.id.layout);
        final EditText editName=layout.getEditText();
        TextInputLayout layout2= view2.findViewById(R.id.layout2);
        final EditText editSeb=layout2.getEditText();
        TextInputLayout layout3= view2.findViewById(R.id.layout3);
        final EditText editProdagi=layout3.getEditText();
        TextInputLayout layout6= view2.findViewById(R.id.layout6);
        final EditText editOpisanie=layout6.getEditText();
        TextInputLayout layout11= view2.findViewById(R.id.layout11);
        final EditText editKratno=layout11.getEditText();
        TextInputLayout layout12= view2.findViewById(R.id.layout12);
        layout12.getEditText();
        final TextInputLayout lay=view2.findViewById(R.id.zp);
        final EditText editZP=lay.getEditText();
        TextInputLayout l= view2.findViewById(R.id.dil);
        final EditText editDil=l.getEditText();
        lay.setHint(getString(R.string.zp_montagnika)+", " +edenica);
        layout2.setHint(getString(R.string.cena_sebestoimosti)+", " +edenica);
        layout3.setHint(getString(R.string.cena_prodagi)+", " +edenica);
        editKratno.setHint(getString(R.string.col));
        Spinner spinner= view2.findViewById(R.id.spinner);
        final String[] edenizaIzmereniya={"не выбранно","компл.", "м", "м²", "пог.м.", "упак.", "шт."};
        ArrayAdapter adapter2=new ArrayAdapter(getActivity(), R.layout.support_simple_spinner_dropdown_item, edenizaIzmereniya);
        spinner.setAdapter(adapter2);
        final DecimalFormat format=new DecimalFormat("0.00");
        DecimalFormatSymbols symbols=new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        boolean bool;
        final TodoComplect finalTodoComplect;
        // bool records whether a new component must be appended (true) or an existing one updated
        // in place (false).
        if (complect!=null) {
            bool=false;
            finalTodoComplect=complect;
            //Заполняем
            editName.setText(finalTodoComplect.getName());
            editSeb.setText(format.format(finalTodoComplect.getSeb()));
            editProdagi.setText(format.format(finalTodoComplect.getProdaga()));
            editDil.setText(format.format((finalTodoComplect.getDil())));
            
            if (!Objects.equals(String.valueOf(finalTodoComplect.getOpisanie()), "null")) {
                editOpisanie.setText(String.valueOf(finalTodoComplect.getOpisanie()));
            } else {
                editOpisanie.setText("");
            }
            
            editZP.setText(format.format(finalTodoComplect.getZp()));
            // Same unit lookup as in the main form; no match leaves entry 0 selected.
            if (finalTodoComplect != null && finalTodoComplect.getEdenica() != null) {
                for (int i=0; i<7; i++) {
                    if (Objects.equals(edenizaIzmereniya[i], finalTodoComplect.getEdenica())) {
                        spinner.setSelection(i);
                        
                        break;
                    }
                }
            }
            // A quantity of zero is left blank so the quantity hint shows.
            if (complect.getCol()!=0) {
                editKratno.setText(String.valueOf(complect.getCol()));
            }
        } else {
            bool=true;
            finalTodoComplect=new TodoComplect();
        }
            
        alert.setView(view2);
        // The unit is written into the component as soon as the spinner reports a selection,
        // before the add button is pressed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                
                finalTodoComplect.setEdenica(edenizaIzmereniya[position]);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            
            }
        });
        final boolean finalBool=bool;
        alert.setPositiveButton(getString(R.string.dobavit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Same rule as the main save: empty fields keep the component's values, and
                // Double.parseDouble throws on text it cannot read.
                if (editName.getText().toString().length()!=0) {
                    finalTodoComplect.setName(editName.getText().toString());
                }
                if (editOpisanie.getText().toString().length()!=0) {
                    finalTodoComplect.setOpisanie(editOpisanie.getText().toString());
                }
                if (editSeb.getText().toString().length()!=0) {
                    finalTodoComplect.setSeb(Double.parseDouble(editSeb.getText().toString()));
                }
                if (editProdagi.getText().toString().length()!=0) {
                    finalTodoComplect.setProdaga(Double.parseDouble(editProdagi.getText().toString()));
                }
                if (editZP.getText().toString().length()!=0) {
                    finalTodoComplect.setZp(Double.parseDouble(editZP.getText().toString()));
                }
                if (editKratno.getText().toString().length()>0) {
                    finalTodoComplect.setCol(Double.parseDouble(editKratno.getText().toString()));
                }
                if (editDil.getText().toString().length()>0) {
                    finalTodoComplect.setDil(Double.parseDouble(editDil.getText().toString()));
                }
                // An edited component is the very object already in the list, found by reference,
                // so setting it back leaves the list unchanged; the fields were already written
                // into it above.
                if (!finalBool) {
                    for (int i1=0; i1<listComp.size(); i1++) {
                        TodoComplect task = listComp.get(i1);
                        if (task == finalTodoComplect) {
                            listComp.set(i1, finalTodoComplect);
                            break;
                        }
                    }
                } else {
                    listComp.add(finalTodoComplect);
                }
                // Totals are recomputed before the list is attached and the rows redrawn.
                rashet();
                finalTodoNomenklatura.setComplectList(listComp);
                adapterComplect.notifyDataSetChanged();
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
    
    /**
     * Does nothing while detached, when mListener is null.
     */
    public void onButtonPressed() {
        if (mListener!=null) {
            mListener.onFragmentInteraction();
        }
    }
    /**
     * Despite the parameter name, this passes the ImageView, not a Uri, along with the current
     * item.
     */
    public void onButtonPressed(ImageView uri) {
        if (mListener!=null) {
            mListener.onFragmentInteraction(uri, mParam1);
        }
    }
    
    /**
     * Shows the picture stored at the app files directory under nomenklatura/<id>.jpg. If no
     * drawable results, the list drawable is shown and the download URL of
     * <idComp>/nomenklatura/<id> is requested from Firebase Storage.
     */
    private void retrieveBitmapFromCache(ImageView ig, String id) {
        String caheDir=Environment.getExternalStorageDirectory().toString();
        
        String url=getActivity().getFilesDir().toString() + "/nomenklatura/" + id + ".jpg";
        Uri file=Uri.parse(url);
        ig.setImageURI(file);
        if (ig.getDrawable()==null) {
            ig.setImageDrawable(getActivity().getDrawable(R.drawable.list));
            StorageReference fotoRef= FirebaseStorage.getInstance().getReference().child(idComp).child("nomenklatura");
            fotoRef.child(id).getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            
                            if (uri==null) {
                                System.out.println("....");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                        
                        }
                    });
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener=(OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");

        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            if (activity instanceof OnFragmentInteractionListener) {
                mListener=(OnFragmentInteractionListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
                
            }
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the onButtonPressed methods skip the callback after detach.
        mListener=null;
    }
    
    @Override
    public void onItemClickRecyclerUsers(View v, int position) {
        // Opens the edit dialog for the tapped component, which changes that object in place in
        // listComp.
        dialogAddComplect(listComp, adapterComplect.getItem(position), mParam1);
    }
    
    @Override
    public void onItemLong(View v, final int adapterPosition) {
        AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.delete) + " " + adapterComplect.getItem(adapterPosition).getName() + "?");
        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                TodoComplect todo=adapterComplect.getItem(adapterPosition);
                listComp.remove(todo);
                adapterComplect.notifyDataSetChanged();
                rashet();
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
    
    /**
     * Implemented by the host activity: the no-argument call comes when the form is done, and the
     * other hands over the image view and item after the view is built.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
        void onFragmentInteraction(ImageView imageView, TodoNamenklatura nomenklatura);
    }
    
}
