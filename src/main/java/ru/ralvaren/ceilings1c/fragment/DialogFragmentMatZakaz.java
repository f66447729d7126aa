/*
 * Lets the user browse catalogs, facturas and colors level by level and pick one color, which goes
 * to the hosting activity through OnFragmentInteractionListener. vibor(id) rebuilds listSpisok for
 * one level. Tapping a folder entry (tip "raz") pushes it onto listId and descends. Tapping a
 * color entry goes through viborColor and then save. The close button pops listId one level at a
 * time and, once it is empty, reports null to the listener. A search box matches every color by
 * name, whatever level is shown, and dialogColor and dialogFactura create or edit single entries.
 */
package ru.ralvaren.ceilings1c.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class DialogFragmentMatZakaz extends Fragment {
    private ArrayList<TodoCatalog> listCatalog = new ArrayList<>();
    private ArrayList<TodoFactura> listFactura = new ArrayList<>();
    private ArrayList<TodoColor> listColor = new ArrayList<>();
    /**
     * The rows the adapter shows. vibor clears and refills this same instance and then notifies
     * the adapter that was built with it.
     */
    private List<TodoSpisok> listSpisok = new ArrayList<>();
    /**
     * Stack of folder entries the user has entered, root first. The top entry's name becomes the
     * papka label, and the close button pops it to climb back to the parent level.
     */
    private List<TodoSpisok> listId = new ArrayList<>();

    private TodoCatalog todoCatalog;
    /**
     * Set when the factura dialog is saved, so that later new colors take this factura's id, width
     * and name.
     */
    private TodoFactura todoFactura;
    /**
     * Unit suffix from param3, appended after a comma to the three price hints in dialogColor;
     * "m2" gives a hint ending in ", m2".
     */
    private String edenica;
    /**
     * Name of the last factura matched by the latest non-root vibor call. viborColor labels the
     * picked color with its own factura instead. It stays null until such a level has been listed.
     */
    private String FACT;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";

    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;

    public DialogFragmentMatZakaz() {
        // Required empty public constructor
    }

    /**
     * Only this overload carries the three lists that vibor and the search filter iterate; the
     * other one gives them empty. param3 goes to edenica, which is appended to the price hints in
     * dialogColor.
     */
    public static DialogFragmentMatZakaz newInstance(String param1, String param2, String param3, ArrayList<TodoCatalog> catalogs, ArrayList<TodoFactura> facturas, ArrayList<TodoColor> colors) {
        DialogFragmentMatZakaz fragment = new DialogFragmentMatZakaz();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putParcelableArrayList(ARG_PARAM4,catalogs);
        args.putParcelableArrayList(ARG_PARAM5,facturas);
        args.putParcelableArrayList(ARG_PARAM6,colors);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * With these empty lists the root level shows no rows and every search returns an empty
     * result.
     */
    public static DialogFragmentMatZakaz newInstance(String param1, String param2, String param3) {
        DialogFragmentMatZakaz fragment = new DialogFragmentMatZakaz();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putParcelableArrayList(ARG_PARAM4, new ArrayList<TodoCatalog>());
        args.putParcelableArrayList(ARG_PARAM5, new ArrayList<TodoFactura>());
        args.putParcelableArrayList(ARG_PARAM6, new ArrayList<TodoColor>());
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            edenica = getArguments().getString(ARG_PARAM3);
            // These replace the field initializers with the lists from the arguments; without
            // arguments the fields keep their empty lists.
            listCatalog = getArguments().getParcelableArrayList (ARG_PARAM4);
            listFactura = getArguments().getParcelableArrayList (ARG_PARAM5);
            listColor = getArguments().getParcelableArrayList (ARG_PARAM6);
        }
    }

    TextView papka;
    AdapterSpisok adapterSpisok;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_razdel, container, false);
        ListView list = (ListView)view.findViewById(R.id.list);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        TextView empty = (TextView) view.findViewById(R.id.empty);
        TextView textT = (TextView) view.findViewById(R.id.text);
        SearchView searchView = (SearchView) view.findViewById(R.id.search);
        ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        papka = (TextView) view.findViewById(R.id.text2);
        ImageView closed = (ImageView)view.findViewById(R.id.closed);

        textT.setVisibility(View.GONE);
        // The adapter must exist before vibor("") below, because vibor calls notifyDataSetChanged
        // on it and writes papka, which is assigned above.
        adapterSpisok = new AdapterSpisok(listSpisok, getActivity(), null, false, null,"");
        searchView.setVisibility(View.VISIBLE);
        list.setEmptyView(empty);
        list.setAdapter(adapterSpisok);
        vibor("");
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // A non-empty query replaces the shown rows with matching colors from all levels;
                // an empty one passes null to setFilter and notifies the adapter.
                if(s.length()>0){
                    List<TodoSpisok> filteredModelList = filter(s);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                } else {
                    adapterSpisok.setFilter(null);
                    System.out.println("filteredModelList--delete");
                    adapterSpisok.notifyDataSetChanged();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Same branching as the submit handler, so the list narrows on every keystroke,
                // not only when the query is submitted.
                if(s.length()>0){
                    List<TodoSpisok> filteredModelList = filter(s);
                    System.out.println("filteredModelList--"+filteredModelList.size());
                    adapterSpisok.setFilter(filteredModelList);
                } else {
                    System.out.println("filteredModelList--clear");
                    adapterSpisok.setFilter(null);
                    adapterSpisok.notifyDataSetChanged();
                }
                return true;
            }

            // Case-insensitive substring match over listColor only, using the default locale for
            // lower-casing; colors with a null name are skipped. For query "Bel", a color named
            // "Matte bel" matches because "matte bel" contains "bel".
            private List<TodoSpisok> filter(String querys) {
                querys = querys.toLowerCase();
                System.out.println("query-------------------------------    " + querys);
                final List<TodoSpisok> filteredModelList = new ArrayList<>();
                String text = "";
                for (TodoColor model : listColor) {
                    if (model.getName() != null) {
                        text = model.getName().toLowerCase();
                        System.out.println("text-------------------------------    " + text + "           ------------ qury   " + querys);
                        if (text.contains(querys)) {
                            System.out.println(" GOOD");
                            // Results carry tip "nam", the tag vibor gives color rows, so the
                            // click handler never treats them as folders.
                            filteredModelList.add(new TodoSpisok(model.getId(), model.getName(), "nam", model.getShirina(),model.getColor()));
                        }
                    }
                }
                return filteredModelList;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TodoSpisok todoSpisok = (TodoSpisok)adapterSpisok.getItem(i);
                System.out.println("00");
                // Folder rows (catalogs and facturas) are recorded in listId before vibor runs, so
                // vibor's papka label already shows the new level. Every other tip is taken as a
                // color id.
                if (Objects.equals(todoSpisok.getTip(), "raz")){
                    listId.add(new TodoSpisok(todoSpisok.getId(),todoSpisok.getName(),""));
                    vibor(todoSpisok.getId());
                } else {
                    System.out.println("0");
                    viborColor(todoSpisok.getId());
                }
            }
        });
        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branches go from deepest to root. With [A, F] in listId, F is dropped and
                // level A is listed. With [A], the root is listed. With an empty stack, save(null)
                // tells the listener that nothing was picked.
                if (listId.size() > 1){
                    listId.remove(listId.size()-1);
                    vibor(listId.get(listId.size()-1).getId());
                } else if (listId.size() == 1){
                    listId.remove(listId.size()-1);
                    vibor("");
                } else if (listId.size() == 0){
                    save(null);
                }
            }
        });
        // The button starts hidden; newElement runs only if the button is shown and tapped.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newElement();
            }
        });
        fab.hide();
        return view;
    }

    private void newElement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = {getString(R.string.polotna), getString(R.string.faсtura), getString(R.string.catalog)};
        if (todoCatalog != null && todoFactura != null){
            items = new String[]{getString(R.string.polotna)};
        }

        if (todoCatalog != null && todoFactura == null){
            items = new String[]{getString(R.string.polotna), getString(R.string.faсtura)};
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 opens the color dialog and index 1 the factura dialog. Index 2, the
                // catalog label, has no branch, so choosing it only closes the menu.
                switch (i) {
                    case 0:
                        dialogColor(null);
                        break;
                    case 1:
                        dialogFactura(null);
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void dialogFactura(TodoFactura todo){
        AlertDialog.Builder list = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.row_factura, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        EditText editText = ((TextInputLayout) view.findViewById(R.id.layout)).getEditText();
        EditText editShirina = ((TextInputLayout) view.findViewById(R.id.layout2)).getEditText();
        String name = getString(R.string.new_factura);

        // An existing factura fills the fields and shows its cod_1c code; a new one gets a random
        // UUID, cod_1c "0" and the current catalog's id as parent.
        if (todo != null) {
            name = todo.getName();
            editShirina.setText(todo.getShirina());
            editText.setText(todo.getName());
            text.setText(todo.getCod_1c());
        } else {
            todo = new TodoFactura();
            todo.setId(UUID.randomUUID().toString());
            todo.setCod_1c("0");
            if(todoCatalog != null){
                todo.setId_catalog(todoCatalog.getId());
            } else {
                // "0" is the parent id that vibor's root level matches, so a factura created
                // outside any catalog is listed at the root.
                todo.setId_catalog("0");
            }
        }

        list.setView(view);
        list.setTitle(name);
        list.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                list.create();
            }
        });

        TodoFactura finalTodo = todo;
        list.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Empty fields keep the factura's previous name or width instead of clearing it.
                if (editText.getText().toString().length() != 0) {
                    finalTodo.setName(editText.getText().toString());
                }

                if (editShirina.getText().toString().length() != 0) {
                    finalTodo.setShirina(editShirina.getText().toString());
                }

                if (editShirina.getText().toString().length() != 0 && editText.getText().toString().length() != 0) {
                }
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // Making the saved factura current means a color created next is attached to it.
                // vibor then relists the level of its parent catalog.
                todoFactura = finalTodo;
                vibor(finalTodo.getId_catalog());
            }
        });
        list.setNeutralButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                for (TodoColor todo: listColor){
                    if (Objects.equals(finalTodo.getId(), todo.getId_factura())){

                    }
                }
            }
        });
        list.create();
        list.show();
    }

    /**
     * Finds the color with the tapped id and resolves its factura name from listFactura, falling
     * back to the name the color already holds. It writes that name into the color and hands the
     * color to save. An id with no matching color does nothing, so nothing reaches the listener.
     */
    private void viborColor(String id){
        System.out.println("1");
        for (TodoColor todo:listColor){
            if (Objects.equals(todo.getId(), id)) {
                String fact = todo.getFactura();
                for (TodoFactura factura : listFactura) {
                    if (Objects.equals(factura.getId(), todo.getId_factura())) {
                        fact = factura.getName();
                        break;
                    }
                }
                todo.setFactura(fact);
                save(todo);
                break;
            }
        }
    }

    private void dialogColor(TodoColor todo){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.row_color, null);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.layout);
        EditText editText = textInputLayout.getEditText();
        TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(R.id.layout2);
        EditText editText2 = textInputLayout2.getEditText();
        TextInputLayout textInputLayout3 = (TextInputLayout) view.findViewById(R.id.layout3);
        EditText editText3 = textInputLayout3.getEditText();
        TextInputLayout textInputLayout6 = (TextInputLayout) view.findViewById(R.id.zp);
        EditText editText6 = textInputLayout6.getEditText();
        EditText editShirina = ((TextInputLayout) view.findViewById(R.id.shirina)).getEditText();
        CardView cardView = (CardView) view.findViewById(R.id.card);
        Switch aSwitch = (Switch) view.findViewById(R.id.switchM);
        // With edenica "m2", each price hint reads as its label string followed by ", m2".
        textInputLayout2.setHint(getString(R.string.cena_sebestoimosti)+", "+edenica);
        textInputLayout3.setHint(getString(R.string.cena_prodagi)+", "+edenica);
        textInputLayout6.setHint(getString(R.string.zp_montagnika)+", "+edenica);
        if (todo != null){
            alert.setTitle(todo.getName());
            String id = todo.getId();
            editText.setText(todo.getName());
            // Prices are doubles, so String.valueOf shows a stored 350 as "350.0".
            editText2.setText(String.valueOf(todo.getSebestoimost()));
            editText3.setText(String.valueOf(todo.getProdaga()));
            editText6.setText(String.valueOf(todo.getZp_montagnik()));
            cardView.setCardBackgroundColor(todo.getColor());
            editShirina.setText(String.valueOf(todo.getShirina()));
        } else {
            alert.setTitle(getString(R.string.new_color));
            // A new color gets a random UUID and cod_1c "0". Its parent is the current factura
            // when one is set, then the current catalog, then "0". Vibor lists colors whose
            // id_factura equals the open level's id, or "0" at the root.
            String id = UUID.randomUUID().toString();
            todo = new TodoColor();
            todo.setId(id);
            todo.setCod_1c("0");
            if(todoFactura != null){
                todo.setId_factura(todoFactura.getId());
                // Integer.parseInt throws NumberFormatException if the factura's width text is not
                // a whole number, for example empty or "3.2".
                todo.setShirina(Integer.parseInt(todoFactura.getShirina()));
                todo.setFactura(todoFactura.getName());
            } else {
                if(todoCatalog == null){
                    todo.setId_factura("0");
                } else {
                    todo.setId_factura(todoCatalog.getId());
                }
            }
        }

        // The initial marks on the three required fields match their starting text. The watchers
        // below keep each mark in step as the user types.
        if (editText.getText().length() == 0){
            textInputLayout.setError(getString(R.string.obyzatelno));
        } else {
            textInputLayout.setError(null);
        }

        if (editText3.getText().length() == 0){
            textInputLayout3.setError(getString(R.string.obyzatelno));
        } else {
            textInputLayout3.setError(null);
        }

        if (editText2.getText().length() == 0){
            textInputLayout2.setError(getString(R.string.obyzatelno));
        } else {
            textInputLayout2.setError(null);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0){
                    textInputLayout.setError(getString(R.string.obyzatelno));
                } else {
                    textInputLayout.setError(null);
                }

            }
        });

        editText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0){
                    textInputLayout3.setError(getString(R.string.obyzatelno));
                } else {
                    textInputLayout3.setError(null);
                }
            }
        });

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 0){
                    textInputLayout2.setError(getString(R.string.obyzatelno));
                } else {
                    textInputLayout2.setError(null);
                }

            }
        });

        TodoColor finalTodo = todo;
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogViborColor(finalTodo);
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            private void dialogViborColor(TodoColor todo) {
                AlertDialog.Builder alertColor = new AlertDialog.Builder(getActivity());
                View viewVibor = getLayoutInflater().inflate(R.layout.row_vibor_color_twu, null);
                ColorPickerView colorPickerView = (ColorPickerView) viewVibor.findViewById(R.id.picker);
                ColorPanelView colorPanelView = (ColorPanelView) viewVibor.findViewById(R.id.svbar);
                ColorPanelView colorPanelView2 = (ColorPanelView) viewVibor.findViewById(R.id.saturationbar);
                // A color of 0 is treated as unset, so the "current color" panel is hidden rather
                // than shown as transparent black.
                if (todo.getColor() != 0){
                    colorPanelView.setColor(todo.getColor());
                    colorPanelView.setVisibility(View.VISIBLE);
                } else {
                    colorPanelView.setVisibility(View.GONE);
                }
                colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int i) {
                        // The second panel previews the picker's live choice; nothing is stored
                        // until the picker dialog's save button.
                        colorPanelView2.setColor(colorPickerView.getColor());
                    }
                });
                alertColor.setView(viewVibor);
                alertColor.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The picked color goes both to the card preview and straight into the
                        // color object, before the outer dialog is saved.
                        cardView.setCardBackgroundColor(colorPickerView.getColor());
                        todo.setColor(colorPickerView.getColor());
                    }
                });

                alertColor.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alertColor.create();
                    }
                });
                alertColor.create();
                alertColor.show();
            }
        });
        alert.setView(view);
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alert.create();
            }
        });
        alert.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each non-empty field is written in order until one fails to parse. For name "A",
                // cost "12.5" and sale price "12,5", the name and the 12.5 cost are stored.
                // Double.parseDouble rejects the comma, so the catch prints the error, and the
                // remaining fields keep their old values.
                try{
                    if (editText.getText().toString().length() > 0) {
                        finalTodo.setName(editText.getText().toString());
                    }

                    if (editText2.getText().toString().length() > 0) {
                        finalTodo.setSebestoimost(Double.parseDouble(editText2.getText().toString()));
                    }

                    if (editText3.getText().toString().length() > 0) {
                        finalTodo.setProdaga(Double.parseDouble(editText3.getText().toString()));
                    }

                    if (editText6.getText().toString().length() > 0) {
                        finalTodo.setZp_montagnik(Double.parseDouble(editText6.getText().toString()));
                    }

                    if (editShirina.getText().toString().length() > 0) {
                        finalTodo.setShirina(Integer.parseInt(editShirina.getText().toString()));
                    }

                    if (editText.getText().toString().length() != 0 && editText3.getText().toString().length() != 0) {
                    }

                }  catch (Exception e){
                    System.out.println(e.toString());
                }
                // Runs after the try block, so the keyboard is hidden whether or not parsing
                // failed.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Without an attached listener, between onDetach and the next onAttach, the pick is dropped.
     */
    private void save(TodoColor todo) {
        if (mListener != null) {
            System.out.println("3");
            mListener.onFragmentInteractionSave(todo);
        }
    }

    /**
     * Rebuilds listSpisok for one level. The empty id is the root, which lists catalogs with no
     * parent catalog, then facturas and colors whose parent id is "0". Any other id lists child
     * catalogs, facturas and colors whose parent id equals it. Order is always catalogs, facturas,
     * colors, and catalogs and facturas both get tip "raz" so they open as folders.
     */
    private void vibor(String id) {
        listSpisok.clear();
        if(Objects.equals(id, "")){
            for (TodoCatalog todoCatalog: listCatalog){
                if(todoCatalog.getIdCatalog() == null) {
                    listSpisok.add(new TodoSpisok(todoCatalog.getId(), todoCatalog.getName(), "raz"));
                }
            }
            adapterSpisok.notifyDataSetChanged();
            for (TodoFactura todoFactura: listFactura){
                if (Objects.equals(todoFactura.getId_catalog(), "0")){
                    // Every factura at the listed level must hold a whole-number width, or
                    // Integer.parseInt throws NumberFormatException and the rebuild stops part
                    // way.
                    int width = Integer.parseInt(todoFactura.getShirina());
                    listSpisok.add(new TodoSpisok(todoFactura.getId(),todoFactura.getName(), "raz", width, 0));
                }
            }
            adapterSpisok.notifyDataSetChanged();
            for (TodoColor todoColor: listColor){
                if (Objects.equals(todoColor.getId_factura(), "0")){
                    listSpisok.add(new TodoSpisok(todoColor.getId(),todoColor.getName(),"nam",todoColor.getShirina(),todoColor.getColor()));
                }
            }
            adapterSpisok.notifyDataSetChanged();
        } else{
            for (TodoCatalog todoCatalog: listCatalog){
                if(todoCatalog.getIdCatalog() != null && id.equals(todoCatalog.getIdCatalog())) {
                    int raz = 0;
                    int color = 0;
                    listSpisok.add(new TodoSpisok(todoCatalog.getId(), todoCatalog.getName(), "raz", raz, color));
                }
            }
            for (TodoFactura todoFactura: listFactura){
                // Each matching factura overwrites FACT, so after the loop it holds the last match
                // in listFactura order.
                if (Objects.equals(todoFactura.getId_catalog(), id)){
                    int width = Integer.parseInt(todoFactura.getShirina());
                    listSpisok.add(new TodoSpisok(todoFactura.getId(),todoFactura.getName(), "raz", width, 0));
                    FACT = todoFactura.getName();
                }
            }
            for (TodoColor todoColor: listColor){
                if (Objects.equals(todoColor.getId_factura(), id)){
                    listSpisok.add(new TodoSpisok(todoColor.getId(),todoColor.getName(),"nam",todoColor.getShirina(),todoColor.getColor()));
                }
            }
        }
        adapterSpisok.notifyDataSetChanged();

        // After tapping catalog "Matte", the label reads "/Matte/"; back at the root it is
        // cleared.
        if (listId.size() > 0) {
            papka.setText("/" + listId.get(listId.size() - 1).getName() + "/" );
        } else {
            papka.setText("");
        }

    }

    /**
     * Makes a host activity that lacks OnFragmentInteractionListener fail at attach time, not
     * later when a pick is saved.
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
     * Before API 23 the platform calls only this overload. On API 23 and later the Context
     * overload above already sets the listener and calls this one through super, so the version
     * check avoids a second check.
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

    /**
     * Clearing the listener here is what makes save a no-op after the fragment leaves its
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void dialogZagruzit(){

    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Receives the chosen color, with its factura name filled in by viborColor, or null when the
     * user closes the root level without picking.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionSave(TodoColor todo);
    }
}
