/*
 * Shows a browsable tree of ceiling materials for one company and hands the chosen color to the
 * host activity. Three Firebase child listeners fill listCatalog, listFactura and listColor from
 * company/<mParam1>/polotna. Each listener keeps its list sorted by name and redraws the open
 * level through vibor. listId is a stack of opened folders: vibor shows the children of its top,
 * or the root when it is empty, and papka shows the top's name. Tapping a folder row pushes it,
 * tapping a color row resolves its texture name in viborColor and passes the color to
 * onFragmentInteractionSave, and the close button pops one level or, at the root, reports null.
 */
package ru.ralvaren.ceilings1c.dialogfragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.adapter.AdapterSpisok;
import ru.ralvaren.ceilings1c.todo.TodoCatalog;
import ru.ralvaren.ceilings1c.todo.TodoColor;
import ru.ralvaren.ceilings1c.todo.TodoFactura;
import ru.ralvaren.ceilings1c.todo.TodoSpisok;

public class DialogFragmentMat extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Company key read from the arguments in onCreate, so it is set before onCreateView builds the
     * database paths from it.
     */
    private String mParam1;
    /**
     * Shows the open folder as /name/, or nothing at the root; only vibor sets it.
     */
    TextView papka;
    /**
     * Kept so the same references can drop their listeners both when the view is made again and in
     * onDetach.
     */
    DatabaseReference mCatalog, mFactura, mColor;
    ChildEventListener vCatalog, vFactura, vColor;
    AdapterSpisok adapterSpisok;
    /**
     * Rows of the level on screen, passed to the adapter once; vibor clears and refills this same
     * list rather than replacing it, then notifies the adapter.
     */
    List<TodoSpisok> listSpisok = new ArrayList<>();
    List<TodoCatalog> listCatalog = new ArrayList<>();
    List<TodoFactura> listFactura = new ArrayList<>();
    List<TodoColor> listColor = new ArrayList<>();
    /**
     * Stack of opened folders whose last entry is the open one; entries keep only id and name, and
     * an empty stack means the root.
     */
    List<TodoSpisok> listId = new ArrayList<>();
    private String FACT;
    private OnFragmentInteractionListener mListener;

    public DialogFragmentMat() {
    }

    /**
     * Stores the company key in the arguments so onCreate can read it back.
     */
    public static DialogFragmentMat newInstance(String param1) {
        DialogFragmentMat fragment = new DialogFragmentMat();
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
        View vi = inflater.inflate(R.layout.fragment_razdel, container, false);
        ListView list = vi.findViewById(R.id.list);
        FloatingActionButton fabGray = vi.findViewById(R.id.fab);
        TextView empty = vi.findViewById(R.id.empty);
        TextView tv = vi.findViewById(R.id.text);
        SearchView allSearch = vi.findViewById(R.id.search);
        ProgressBar progress = vi.findViewById(R.id.progressBar);
        papka = vi.findViewById(R.id.text2);
        ImageView closed = vi.findViewById(R.id.closed);
        fabGray.hide();
        tv.setVisibility(View.GONE);
        adapterSpisok = new AdapterSpisok(listSpisok, getActivity(), null,false,  null, "");
        allSearch.setVisibility(View.VISIBLE);
        list.setEmptyView(empty);
        list.setAdapter(adapterSpisok);

        // A view made again adds its listeners again, so the earlier ones go first, with the
        // lists they filled.
        if (vCatalog != null) mCatalog.removeEventListener(vCatalog);
        if (vFactura != null) mFactura.removeEventListener(vFactura);
        if (vColor != null) mColor.removeEventListener(vColor);
        listCatalog.clear();
        listFactura.clear();
        listColor.clear();
        // All three references sit under the same company node and are rebuilt each time the view
        // is made.
        mCatalog = FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("polotna").child("catalog");
        mFactura = FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("polotna").child("factura");
        mColor = FirebaseDatabase.getInstance().getReference().child("company").child(mParam1).child("polotna").child("color");

        vCatalog = mCatalog.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                listCatalog.add(snapshot.getValue(TodoCatalog.class));
                // Sorts by name ignoring case. Entries with a null name come first.
                Collections.sort(listCatalog, new Comparator<TodoCatalog>() {
                    @Override
                    public int compare(TodoCatalog lhs, TodoCatalog rhs) {
                        return compareNames(lhs.getName(), rhs.getName());
                    }
                });
                // Every child arrival re-sorts the list and redraws the level that is open.
                vibor(currentId());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a read error the progress bar is hidden and the empty view shows the error
                // message in place of rows.
                progress.setVisibility(View.GONE);
                empty.setText(error.getMessage());
            }
        });

        // Same flow as the catalog listener, for textures.
        vFactura = mFactura.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                listFactura.add(snapshot.getValue(TodoFactura.class));
                Collections.sort(listFactura, new Comparator<TodoFactura>() {
                    @Override
                    public int compare(TodoFactura lhs, TodoFactura rhs) {
                        return compareNames(lhs.getName(), rhs.getName());
                    }
                });
                vibor(currentId());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progress.setVisibility(View.GONE);
                empty.setText(error.getMessage());
            }
        });

        vColor = mColor.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                listColor.add(snapshot.getValue(TodoColor.class));
                Collections.sort(listColor, new Comparator<TodoColor>() {
                    @Override
                    public int compare(TodoColor lhs, TodoColor rhs) {
                        return compareNames(lhs.getName(), rhs.getName());
                    }
                });
                // The progress bar is hidden when the first color arrives or on an error; catalog
                // and texture arrivals leave it showing.
                progress.setVisibility(View.GONE);
                vibor(currentId());
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progress.setVisibility(View.GONE);
                empty.setText(error.getMessage());
            }
        });

        // Draws the root at once; the lists were just cleared, so it starts empty and fills as the
        // listeners call back.
        vibor("");


        SearchManager searchManager = (SearchManager)
                getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Search settings come from the host activity's searchable configuration, and the box may
        // stretch to full width.
        allSearch.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        allSearch.setMaxWidth(Integer.MAX_VALUE);
        allSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A non-empty query replaces the shown rows with matching colors; an empty one
                // clears the filter so the current level shows again.
                if (query.length() > 0) {
                    List<TodoSpisok> filter = filter(query);
                    adapterSpisok.setFilter(filter);
                } else {
                    adapterSpisok.setFilter(null);
                    adapterSpisok.notifyDataSetChanged();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke by the same rule as submit.
                if (query.length() > 0) {
                    List<TodoSpisok> filter = filter(query);
                    adapterSpisok.setFilter(filter);
                } else {
                    adapterSpisok.setFilter(null);
                    adapterSpisok.notifyDataSetChanged();
                }
                return true;
            }

            // Looks only through colors, across every level rather than the open one, matching the
            // name as a case-insensitive substring; for example "Wh" matches "matte white". Colors
            // with a null name are skipped, and results are "nam" rows, so tapping one goes to
            // viborColor.
            private List<TodoSpisok> filter(String query) {
                query = query.toLowerCase();
                List<TodoSpisok> filteredModelList = new ArrayList<>();
                for (TodoColor model : listColor) {
                    if (model.getName() != null && model.getName().toLowerCase().contains(query)) {
                        filteredModelList.add(new TodoSpisok(model.getId(), model.getName(), "nam", model.getShirina(), model.getColor()));
                    }
                }
                return filteredModelList;
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // The row type picks the action: "raz" rows are folders (catalogs or textures) and
                // anything else is treated as a color.
                TodoSpisok s = (TodoSpisok) adapterSpisok.getItem(position);

                if (Objects.equals(s.getTip(), "raz")) {
                    // Pushes the folder, then draws its children so papka shows its name.
                    listId.add(new TodoSpisok(s.getId(), s.getName(), ""));
                    FACT = s.getName();
                    vibor(s.getId());
                } else {
                    viborColor(s.getId());
                }

            }
        });

        closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With stack [A, B], B is popped and A's children are drawn; with [A] the root is
                // drawn; with an empty stack the host gets save(null).
                if (listId.size() > 1) {
                    listId.remove(listId.size() - 1);
                    vibor(listId.get(listId.size() - 1).getId());
                } else if (listId.size() == 1) {
                    listId.remove(listId.size() - 1);
                    vibor("");
                } else if (listId.size() == 0) {
                    save(null);
                }
            }
        });


        return vi;
    }

    /**
     * Finds the color with this id, fills in its texture name and hands it to the host; if no
     * color has this id, nothing is saved. For each texture whose id equals the color's
     * id_factura, the texture's own name is used unless it is null or equals the color's width as
     * text, in which case the name of the catalog that texture points to is used. Example: width
     * 320 with texture name "320" gives the catalog name, while texture name "satin" gives
     * "satin". A color with a null id_factura gets no texture name set here.
     */
    private void viborColor(String id) {
        for (TodoColor listC : listColor) {
            if (listC.getId() != null) {
                if (Objects.equals(listC.getId(), id)) {
                    for (TodoFactura listF : listFactura) {
                        if (listC.getId_factura() != null && listC.getId_factura().equals(listF.getId())) {

                            if (listF.getName() != null && !listF.getName().equals(String.valueOf(listC.getShirina()))) {
                                listC.setFactura(listF.getName());
                                // Stops at the first matching texture whose own name is usable.
                                break;
                            } else {
                                // The texture name is missing or is only the width: take the catalog name
                                for (TodoCatalog listCa: listCatalog) {
                                    if (listF.getId_catalog() != null) {
                                        if (listF.getId_catalog().equals(listCa.getId())) {
                                            listC.setFactura(listCa.getName());
                                            break;
                                        }
                                    }
                                }
                            }

                        }

                    }

                    // The color object from listColor is itself changed and passed on, so the
                    // texture name stays on it for later taps.
                    save(listC);
                    break;
                }
            }
        }
    }

    /**
     * Returns -1 when only lhs is null, 1 when only rhs is null and 0 when both are; otherwise
     * case is ignored, so "apple" against "Banana" is negative.
     */
    private static int compareNames(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            return lhs == null ? (rhs == null ? 0 : -1) : 1;
        }
        return String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs);
    }

    /**
     * Id of the open folder, or the empty id that vibor treats as the root.
     */
    private String currentId() {
        return listId.isEmpty() ? "" : listId.get(listId.size() - 1).getId();
    }

    /**
     * A null color is sent when the close button is pressed at the root; nothing is sent while no
     * host is attached.
     */
    private void save(TodoColor todoColor) {
        if (mListener != null) {
            mListener.onFragmentInteractionSave(todoColor);
        }
    }

    /**
     * Rebuilds listSpisok for one level from the three cached lists. At the root it takes catalogs
     * with no parent catalog, textures whose id_catalog is "0" and colors whose id_factura is "0".
     * For any other id it takes the catalogs, textures and colors whose parent field equals that
     * id. Catalogs and textures become "raz" folder rows and colors become "nam" rows, in the
     * sorted order of their lists, and papka follows the top of listId, which callers push or pop
     * before calling.
     */
    private void vibor(String id) {
        listSpisok.clear();

        if (Objects.equals(id, "")) {
            for (TodoCatalog listC : listCatalog) {
                if (listC.getIdCatalog() == null) {
                    listSpisok.add(new TodoSpisok(listC.getId(), listC.getName(), "raz"));

                }
            }
            adapterSpisok.notifyDataSetChanged();

            for (TodoFactura listF : listFactura) {
                if (listF.getId_catalog() != null) {
                    if (Objects.equals(listF.getId_catalog(), "0")) {
                        // Texture width is stored as text and turned into an int for the row;
                        // Integer.parseInt throws NumberFormatException if it is not a whole
                        // number.
                        int shirina = Integer.parseInt(listF.getShirina());
                        listSpisok.add(new TodoSpisok(listF.getId(), listF.getName(), "raz", shirina, 0));
                    }
                }
            }
            adapterSpisok.notifyDataSetChanged();

            for (TodoColor listC : listColor) {
                if (listC.getId_factura() != null) {
                    if (Objects.equals(listC.getId_factura(), "0")) {
                        listSpisok.add(new TodoSpisok(listC.getId(), listC.getName(), "nam", listC.getShirina(), listC.getColor()));
                    }
                }
            }

            adapterSpisok.notifyDataSetChanged();

        } else {

            // Child catalogs are those whose idCatalog is the open id; a catalog with a null
            // idCatalog appears only at the root.
            for (TodoCatalog listC : listCatalog) {
                if (listC.getIdCatalog() != null) {
                    if (id.equals(listC.getIdCatalog())) {
                        listSpisok.add(new TodoSpisok(listC.getId(), listC.getName(), "raz", 0, 0));

                    }
                }
            }


            for (TodoFactura listF : listFactura) {
                if (listF.getId_catalog() != null) {
                    if (Objects.equals(listF.getId_catalog(), id)) {
                        int shirina = Integer.parseInt(listF.getShirina());
                        listSpisok.add(new TodoSpisok(listF.getId(), listF.getName(), "raz", shirina, 0));
                    }
                }
            }

            for (TodoColor listC : listColor) {
                if (listC.getId_factura() != null) {
                    if (Objects.equals(listC.getId_factura(), id)) {
                        listSpisok.add(new TodoSpisok(listC.getId(), listC.getName(), "nam", listC.getShirina(), listC.getColor()));
                    }
                }
            }

        }

        adapterSpisok.notifyDataSetChanged();
        if (listId.size() > 0) {
            papka.setText("/" + listId.get(listId.size() - 1).getName() + "/");
        } else {
            papka.setText("");
        }

    }

    /**
     * Forwards the Uri to the host only while one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context makes attaching fail
        // with a RuntimeException.
        if (context instanceof DialogFragmentMat.OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the platform calls only this overload, so the check runs here; from 23 on
        // the Context overload also runs and already does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof DialogFragmentMat.OnFragmentInteractionListener) {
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
        // Dropping the three listeners stops callbacks that would touch the adapter and papka
        // after the fragment is gone; onCreateView adds them again.
        mListener = null;
        if (vCatalog != null) mCatalog.removeEventListener(vCatalog);
        if (vFactura != null) mFactura.removeEventListener(vFactura);
        if (vColor != null) mColor.removeEventListener(vColor);
    }

    /**
     * Implemented by the host activity; onFragmentInteractionSave gets the chosen color, or null
     * when the picker is closed at the root.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentInteractionSave(TodoColor todoColor);

    }

}
