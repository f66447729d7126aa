package ru.ralvaren.ceilings1c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.R;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.todo.TodoData;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class AdapterDogovoraRecycler extends RecyclerView.Adapter<AdapterDogovoraRecycler.ViewHolder> {
    private List<TodoObgect> mData;
    /**
     * The list that is actually shown and indexed by onBindViewHolder, getItemCount and getItem;
     * it starts as the same list object as mData and is replaced by a copy in setFilter.
     */
    private List<TodoObgect> mDataFilter;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ItemLongClickListener mClickListenerLong;
    private Context context;
    /**
     * Display mode for the whole adapter: false gives the full card, true the compact row. It has
     * no setter, so holders created earlier always match the current mode.
     */
    private boolean st;
    private String ID;
    /**
     * okruglyt null turns off rounding of the total; "2" rounds to tens, "3" to hundreds, and any
     * other value rounds to whole units.
     */
    private String valuta, okruglyt;
    /**
     * Base colour int used for row backgrounds and as the last step of the colour cycle; the value
     * -6 picks the alternative card layout and leaves the card backgrounds unset, and in compact
     * mode it recolours the text.
     */
    private int col;
    private DecimalFormat df;
    /**
     * status is compared with the montagnik and tehnolog string resources to decide which
     * sub-layouts appear on a card.
     */
    private String status, tip;

    // data is passed into the constructor
    public AdapterDogovoraRecycler(Context context, ArrayList<TodoObgect> data, boolean st, String valuta, String tip, String ID, int col, String status, String okruglyt) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mDataFilter = data;
        this.context = context;
        this.st = st;
        this.okruglyt = okruglyt;
        this.col = col;
        this.status = status;
        this.tip = tip;
        this.ID = ID;
        this.valuta = valuta;

        // Money is shown with two decimals, a space between groups of three digits and a dot as
        // the decimal separator, whatever the device locale; for example 1234567.5 becomes "1 234
        // 567.50".
        df = new DecimalFormat("0.00");
        df.setGroupingUsed(true);
        df.setGroupingSize(3);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        df.setDecimalFormatSymbols(symbols);

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout depends only on st and col, which are fixed per adapter, so viewType is not
        // used here.
        if (!st) {
            if (col != -6) view = mInflater.inflate(R.layout.row_contract_new, parent, false);
            else view = mInflater.inflate(R.layout.row_contract_neww, parent, false);
        }
        else view = mInflater.inflate(R.layout.row_zamer_string_new, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index the filtered list, so after setFilter they match what is on screen
        // rather than the full list.
        final TodoObgect todoMeasurement = mDataFilter.get(position);
        if (!st) {
            // With col at -6 neither card background is set from col, so each layout keeps its own
            // background.
            if (col != -6) holder.layt.setBackgroundColor(col);

            // An item with its own colour always shows it; an item marked vrabote without one gets
            // col + 150, which adds 150 to the colour int; all others get col unless it is -6.
            if (todoMeasurement.isVrabote() || todoMeasurement.getColor() != 0) {
                if (todoMeasurement.getColor() == 0)
                    holder.lay.setBackgroundColor(col + 150);
                else holder.lay.setBackgroundColor(todoMeasurement.getColor());
            } else if (col != -6) holder.lay.setBackgroundColor(col);

            // The responsible-person line is shown or hidden together with the dogovor line, so it
            // never appears without that value.
            if (todoMeasurement.getDogovor() != null) {
                holder.dog.setVisibility(View.VISIBLE);
                holder.otv.setVisibility(View.VISIBLE);
                holder.dog.setText(todoMeasurement.getDogovor());
            } else {
                holder.dog.setVisibility(View.GONE);
                holder.otv.setVisibility(View.GONE);
            }
            if (todoMeasurement.getOtvetstvenniy() != null)
                holder.otv.setText(todoMeasurement.getOtvetstvenniy());

            // Names are joined with a trailing separator kept, so users Ann and Bob give "Ann;
            // Bob; "; an empty or null list falls back to getNameMontagnik, and the line is hidden
            // only when that is null too.
            StringBuilder stringBuilder = new StringBuilder();
            if (todoMeasurement.getListMontag() != null)
                for (TodoUser use : todoMeasurement.getListMontag()) {
                    stringBuilder.append(use.getName()).append("; ");
                }
            if (!stringBuilder.toString().equals("")) {
                holder.mont.setVisibility(View.VISIBLE);
                holder.mont.setText(context.getString(R.string.montagnik) + ": " + stringBuilder);
            } else if (todoMeasurement.getNameMontagnik() != null) {
                holder.mont.setVisibility(View.VISIBLE);
                holder.mont.setText(context.getString(R.string.montagnik) + ": " + todoMeasurement.getNameMontagnik());
            } else holder.mont.setVisibility(View.GONE);

            // Only these two status values change the two sub-layouts; for any other status they
            // stay as inflated. Each shows its own block and shows the other one only when the two
            // IDs on the item are equal.
            if (Objects.equals(status, context.getResources().getString(R.string.montagnik))) {
                holder.layoutMont.setVisibility(View.VISIBLE);
                if (Objects.equals(todoMeasurement.getIdZamershik(), todoMeasurement.getIdMontagnik()))
                    holder.layoutZam.setVisibility(View.VISIBLE);
                else holder.layoutZam.setVisibility(View.GONE);
            }
            if (Objects.equals(status, context.getResources().getString(R.string.tehnolog))) {
                holder.layoutZam.setVisibility(View.VISIBLE);
                if (Objects.equals(todoMeasurement.getIdZamershik(), todoMeasurement.getIdMontagnik()))
                    holder.layoutMont.setVisibility(View.VISIBLE);
                else holder.layoutMont.setVisibility(View.GONE);
            }

            // The line after the discount shows summa plus salle. If both the percent and the
            // amount are set, the amount text is written second and replaces the percent. The
            // percent is cast to int, so 7.9 is shown as "7%".
            if (todoMeasurement.getSalle() != 0 || todoMeasurement.getSalleProcent() != 0) {
                holder.salle.setVisibility(View.VISIBLE);
                holder.itogo.setText(context.getString(R.string.summa) + ": " + df.format(todoMeasurement.getSumma() + todoMeasurement.getSalle()) + valuta);

                if (todoMeasurement.getSalleProcent() != 0)
                    holder.salle.setText(context.getString(R.string.salle) + ": " + (int) todoMeasurement.getSalleProcent() + "%");
                if (todoMeasurement.getSalle() != 0)
                    holder.salle.setText(context.getString(R.string.salle) + ": " + df.format(todoMeasurement.getSalle()) + valuta);
                holder.itogo.setVisibility(View.VISIBLE);
            } else {
                holder.salle.setVisibility(View.GONE);
                holder.itogo.setVisibility(View.GONE);
            }
            if (todoMeasurement.getS() != 0) {
                holder.sp.setVisibility(View.VISIBLE);
                // String.format here uses the device's default locale, so its decimal separator
                // can differ from the dot that df always uses.
                holder.sp.setText(context.getString(R.string.s) + String.format("%.2f", todoMeasurement.getS()) + "m²,"
                        + " " + context.getString(R.string.p) + String.format("%.2f", todoMeasurement.getP()) + "m");
            } else {
                holder.sp.setText(" ");
                holder.sp.setVisibility(View.GONE);
            }
            holder.adres.setText(todoMeasurement.getAdres());

            // Without a date list the single dataMontag value is shown, or a "not chosen" text
            // when it is 0; with a list, even an empty one, the joined dates are shown instead.
            if (todoMeasurement.getListData() == null) {
                if (todoMeasurement.getDataMontag() != 0) {
                    holder.data.setText(Utils.getDate(todoMeasurement.getDataMontag()));
                } else {
                    holder.data.setText(context.getString(R.string.ne_vibrano));
                }
            } else {
                StringBuilder stringBuilder1 = new StringBuilder();
                if (todoMeasurement.getListData().size() != 0) {
                    for (TodoData data : todoMeasurement.getListData()) {
                        // Only values above 1500000 are included; smaller ones are skipped without
                        // a trace in the text.
                        if (data.getData() > 1500000) {
                            stringBuilder1.append(Utils.getDateDD(data.getData())).append("-");
                        }
                    }
                }
                String mystring = String.valueOf(stringBuilder1);
                // Drops the trailing dash left by the join, so "A-B-" becomes "A-B"; an empty list
                // leaves an empty string.
                if (mystring != null && mystring.length() > 0 && mystring.charAt(mystring.length() - 1) == '-') {
                    mystring = mystring.substring(0, mystring.length() - 1);
                }
                holder.data.setText(mystring);
            }
            holder.fio.setText(todoMeasurement.getFio());
            if (todoMeasurement.getPhone() != null) {
                holder.phone.setText(todoMeasurement.getPhone());
                holder.phone.setVisibility(View.VISIBLE);
            } else holder.phone.setVisibility(View.GONE);

            // Adds up entries of type "oplata". An entry equal to the advance and dated the same
            // day as the contract is skipped because the advance is already counted separately;
            // with an advance of 5000, a 5000 payment on that day is skipped and one on another
            // day is added.
            double oplata = 0;
            if (todoMeasurement.getListOplata() != null)
                for (TodoOplata op : todoMeasurement.getListOplata()) {
                    if (op.getTip().equals("oplata")) {
                        if ((todoMeasurement.getAvans() == op.getSumma() && !Utils.getDate(todoMeasurement.getDataDogovor()).equals(Utils.getDate(op.getDate())))
                                || todoMeasurement.getAvans() != op.getSumma()) {
                            oplata += op.getSumma();
                        }
                    }
                }


            // Paid is the advance plus the counted payments and the balance is summa minus both;
            // for summa 20000, advance 5000 and payments 3000 this shows 8000 paid and 12000 left.
            // The discount takes no part in either.
            holder.oplataSum.setText(context.getResources().getString(R.string.key_money) + df.format(todoMeasurement.getAvans() + oplata) + valuta);
            holder.ostatok.setText(context.getResources().getString(R.string.balance) + " " + df.format(todoMeasurement.getSumma() - todoMeasurement.getAvans() - oplata) + valuta);

            double sum = todoMeasurement.getSumma();
            // Only the displayed total is rounded, starting from an already whole number: 12345.67
            // becomes 12346, then 12350 for "2" or 12300 for "3".
            if (okruglyt != null) {
                sum = Math.round(sum);
                if (okruglyt.equals("2")) {
                    sum = Math.round(sum / 10) * 10;
                }
                if (okruglyt.equals("3")) {
                    sum = Math.round(sum / 100) * 100;
                }
            }
            holder.total.setText(context.getResources().getString(R.string.total) + " " + df.format(sum) + valuta);

            // Taps inside lay are handled by this listener and go to smena, so they do not reach
            // ViewHolder.onClick.
            holder.lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smena(todoMeasurement);
                }
            });
        } else {
            // Compact rows show the item colour as a tint on the icon, or col + 150 when the item
            // has none.
            if (todoMeasurement.getColor() == 0) holder.vipolnen.setColorFilter(col + 150);
            else holder.vipolnen.setColorFilter(todoMeasurement.getColor());

            StringBuilder dataVibrani = new StringBuilder();
            String text = "";
            // Dates come from the list in the same way as on the card; without a list, only the
            // "history" type with a set dataMontag adds a single date, and otherwise text stays
            // empty.
            if (todoMeasurement.getListData() != null) {
                if (todoMeasurement.getListData().size() != 0) {
                    for (TodoData data : todoMeasurement.getListData()) {
                        if (data.getData() > 1500000) {
                            dataVibrani.append(Utils.getDateDD(data.getData())).append("-");
                        }
                    }
                }
                text = String.valueOf(dataVibrani);
                if (text != null && text.length() > 0 && text.charAt(text.length() - 1) == '-') {
                    text = text.substring(0, text.length() - 1);
                }
            } else if (Objects.equals(tip, "history") && todoMeasurement.getDataMontag() != 0) {
                // With the " - " prefix here and the " - " added below, such a row reads as the
                // address, two dashes and then the date.
                text = " - " + Utils.getDate(todoMeasurement.getDataMontag());
            }
            if (col == -6) {
                holder.nomer.setTextColor(ContextCompat.getColor(context, R.color.wait));
                holder.name.setTextColor(ContextCompat.getColor(context, R.color.wait));
            }
            // The number is filled in but hidden, so it is never shown.
            holder.nomer.setText((position + 1) + ". ");
            holder.nomer.setVisibility(View.GONE);

            if (todoMeasurement.getAdres() != null) {
                holder.name.setText(todoMeasurement.getAdres() + " - " + text);
            } else {
                holder.name.setText(context.getString(R.string.no_dannie) + " - " + text);
            }
            if (holder.vipolnen != null) {
                holder.vipolnen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smena(todoMeasurement);
                    }
                });
            }
        }
    }

    /**
     * Moves the item's colour one step along the cycle: 0 or col, prim0ne, primtwu, primfry,
     * primfo, colorPrimaryFiv, blu, and back to col. A colour that is not in this cycle stays
     * unchanged but is still stored and written.
     */
    private void smena(TodoObgect todoMeasurement) {
        int color = todoMeasurement.getColor();

        if (color == 0 || color == col)
            color = context.getResources().getColor(R.color.prim0ne);
        else if (color == context.getResources().getColor(R.color.prim0ne))
            color = context.getResources().getColor(R.color.primtwu);
        else if (color == context.getResources().getColor(R.color.primtwu))
            color = context.getResources().getColor(R.color.primfry);
        else if (color == context.getResources().getColor(R.color.primfry))
            color = context.getResources().getColor(R.color.primfo);
        else if (color == context.getResources().getColor(R.color.primfo))
            color = context.getResources().getColor(R.color.colorPrimaryFiv);
        else if (color == context.getResources().getColor(R.color.colorPrimaryFiv))
            color = context.getResources().getColor(R.color.blu);
        else if (color == context.getResources().getColor(R.color.blu))
            color = col;
        todoMeasurement.setColor(color);
        // All rows are rebound, not just the changed one, so every visible row picks up the new
        // colour at once.
        notifyDataSetChanged();

        // The write comes after the local update, so the list shows the new colour without waiting
        // for Firebase; the value is stored at company/ID/dogovora/<item id>/color.
        FirebaseDatabase.getInstance().getReference().child("company").
                child(ID)
                .child("dogovora")
                .child(todoMeasurement.getId())
                .child("color").setValue(color);
    }

    @Override
    public int getItemCount() {
        return mDataFilter.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nomer;
        TextView name;
        ImageView vipolnen;

        TextView fio;
        ImageView salleB;
        TextView sp;
        TextView adres;
        TextView data;
        TextView phone;
        TextView salle;
        ImageView imageView;
        TextView itogo;
        TextView total;
        LinearLayout layout;
        LinearLayout layoutZam;
        LinearLayout layoutMont;
        ImageView avansB;
        ImageView contractB;
        TextView mont, oplataSum, ostatok;
        TextView dog;
        TextView otv;
        LinearLayout lay;
        LinearLayout layt;

        ViewHolder(View itemView) {
            super(itemView);
            if (!st) {
                sp = itemView.findViewById(R.id.sp);
                adres = itemView.findViewById(R.id.rowAdres);
                data = itemView.findViewById(R.id.rowData);
                fio = itemView.findViewById(R.id.rowFio);
                phone = itemView.findViewById(R.id.rowPhone);
                oplataSum = itemView.findViewById(R.id.oplataSum);
                itogo = itemView.findViewById(R.id.rowTotal);
                total = itemView.findViewById(R.id.total);
                salle = itemView.findViewById(R.id.rowSalle);
                ostatok = itemView.findViewById(R.id.ostatok);
                imageView = itemView.findViewById(R.id.image);
                layout = itemView.findViewById(R.id.layaut);
                layoutZam = itemView.findViewById(R.id.layautZam);
                layoutMont = itemView.findViewById(R.id.layautMont);
                salleB = itemView.findViewById(R.id.salle);
                mont = itemView.findViewById(R.id.mont);
                avansB = itemView.findViewById(R.id.avans);
                contractB = itemView.findViewById(R.id.contract);
                dog = itemView.findViewById(R.id.dogovor);
                otv = itemView.findViewById(R.id.otvetstvenniy);
                lay = itemView.findViewById(R.id.layautt);
                layt = itemView.findViewById(R.id.layauttt);
            }
            else {
                nomer = itemView.findViewById(R.id.nomber);
                name = itemView.findViewById(R.id.name);
                vipolnen = itemView.findViewById(R.id.image);
            }

            // Both listeners are set on the whole row; child views with their own click listener,
            // such as lay or vipolnen, take taps inside them first.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while an update is still pending,
            // and the listener receives that value as it is.
            if (mClickListener != null)
                mClickListener.onItemClickRecyclerDogovor(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
        if (mClickListenerLong != null)
            mClickListenerLong.onItemLongDogovor(view, getAdapterPosition());
        // Returning true consumes the long press, so no plain click follows it.
        return true;
    }
}

    /**
     * Item ids are just positions, so they change whenever the list is filtered or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so RecyclerView only reuses a holder for the same
     * position and builds a new one for each row.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not show until setFilter is
     * called again; mData is left as it was.
     */
    public void setFilter(List<TodoObgect> filtered) {
        mDataFilter = new ArrayList<>();
        mDataFilter.addAll(filtered);
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemLongClickListener itemClickListener) {
        this.mClickListenerLong = itemClickListener;
    }

    // callbacks for item click events
    public interface ItemClickListener {
        void onItemClickRecyclerDogovor(View view, int position);

        void onItemClickRecyclerOkDogovor(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongDogovor(View view, int position);
    }

    // convenience method for getting data at click position
    public TodoObgect getItem(int id) {
        // Uses the filtered list, so the position from a click callback maps to the row that was
        // tapped.
        return mDataFilter.get(id);
    }
}
