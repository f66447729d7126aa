/*
 * Shows a read-only summary sheet for one ceiling. onCreate reads the order, the ceiling and
 * optional estimate rows from the launching intent, and company details from the "IdUser"
 * preferences. It fills the labels, hides most rows whose data is null or empty, and hands the
 * ceiling to the DrawV view for drawing. A static reference to the live instance lets other code
 * call finishActivityGo. That method passes the container layout, id, name and uri set in onCreate
 * to SaveAll, then closes the screen 25 ms later.
 */
package ru.ralvaren.ceilings1c;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.draw.DrawV;
import ru.ralvaren.ceilings1c.draw.TodoDuga;
import ru.ralvaren.ceilings1c.draw.TodoPoint;
import ru.ralvaren.ceilings1c.draw.TodoVirez;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoObgect;

public class DrawingActivityGo extends AppCompatActivity {

    /**
     * Container layout found in onCreate and handed to SaveAll as the view to save, so
     * finishActivityGo must not run before onCreate.
     */
    RelativeLayout relative;
    TodoVirez todoVirez;
    /**
     * Intent extra "id", forwarded unchanged to both SaveAll methods.
     */
    String id;
    String pokaz;
    String idComp;
    String otpr;
    String dogovor;
    /**
     * Defaults to true when the extra is absent; only a false value shows the data layout.
     */
    boolean dannie;
    /**
     * Target Uri from the intent; on Android Q and later it is opened for writing, and
     * requireNonNull throws if the extra was missing.
     */
    Uri name;
    /**
     * Uri list from the intent, passed only to saveAllNew2.
     */
    ArrayList<Uri> uri;
    /**
     * Holds the most recently created instance so other classes can reach it through
     * getDrawingActivityGo. It is set in onCreate and cleared in onDestroy.
     */
    static DrawingActivityGo drawingActivityGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_drawing_go);


        DrawV drawV=findViewById(R.id.draw);
        drawingActivityGo=this;

        id=getIntent().getStringExtra("id");
        pokaz=getIntent().getStringExtra("pokaz");

        // Raw list of estimate rows; null when the extra is absent, which leaves the recycler
        // without an adapter and changes how the arc row is shown.
        ArrayList listRas= getIntent().getParcelableArrayListExtra("listRas");


        otpr=getIntent().getStringExtra("otpr");
        dogovor=getIntent().getStringExtra("dogovor");
        getIntent().getStringExtra("mont");
        name=getIntent().getParcelableExtra("name");
        uri = getIntent().getParcelableArrayListExtra("uri");
        dannie=getIntent().getBooleanExtra("dannie",true);

        // Missing company name, address and phone come back as null, so the null checks below
        // hide those rows.
        SharedPreferences sharedPreferences = getSharedPreferences("IdUser", MODE_PRIVATE);
        boolean lgSmeta = sharedPreferences.getBoolean("LgSmeta", false);
        String nameCompany = sharedPreferences.getString("NameCompany", null);
        String adresCompany = sharedPreferences.getString("AdresCompany", null);
        String phoneCompany = sharedPreferences.getString("PhoneCompany", null);
        // Defaults to the literal text "null", not a null reference, and that text is still used
        // to build the logo file name.
        idComp = sharedPreferences.getString("IdCompany", "null");
        // Currency suffix passed to the estimate adapter, " ₽" when none is stored.
        String edenica = sharedPreferences.getString("Edenica", " ₽");

        String s = getIntent().getStringExtra("s");
        TodoObgect todoObgect=getIntent().getParcelableExtra("oB");
        TodoCeilings ceiling=getIntent().getParcelableExtra("ceiling");


        TextView drawingDogovor;

        TextView drawingAdres=findViewById(R.id.drawingAdres);
        TextView drawingName=findViewById(R.id.drawingName);
        TextView drawingPhone=findViewById(R.id.drawingPhone);

        TextView sS=findViewById(R.id.s);
        TextView p=findViewById(R.id.p);
        TextView company=findViewById(R.id.company);
        TextView companyPhone=findViewById(R.id.companyPhone);
        TextView companyAdres=findViewById(R.id.companyAdres);
        TextView cdate=findViewById(R.id.cDate);

        CircleImageView imageCompany=findViewById(R.id.imageCompany);

        if(lgSmeta){
            // Logo path is built from the company id, e.g. id "abc" gives <external
            // storage>/nomenklatura/abcLogo.jpg; it is shown at 25% opacity as a background mark.
            Uri uriLogo = Uri.parse(Environment.getExternalStorageDirectory().toString() + "/" + "nomenklatura/" + idComp + "Logo" + ".jpg");
            imageCompany.setImageURI(uriLogo);
            imageCompany.setAlpha(0.25F);
        }else {
            imageCompany.setVisibility(View.GONE);
        }
        // Today's date is the default; a contract number on the order replaces it with the
        // contract number and the contract's own date.
        cdate.setText(getString(R.string.data)+": "+ Utils.getDate(System.currentTimeMillis()));

        if(todoObgect.getDogovor()!=null){
            cdate.setText(getString(R.string.dogovor)+": "+todoObgect.getDogovor()+", "+getString(R.string.data)+": "+Utils.getDate(todoObgect.getDataDogovor()));
        }

        if(nameCompany!=null){
            company.setText(getString(R.string.company)+" "+nameCompany);
        }
        if(adresCompany!=null){
            companyAdres.setText(getString(R.string.adres)+": "+adresCompany);
        }else {
            companyAdres.setVisibility(View.GONE);
        }
        if(phoneCompany!=null){
            companyPhone.setText(getString(R.string.phone)+": "+phoneCompany);
        }else {
            companyPhone.setVisibility(View.GONE);
        }

        // A zero area or perimeter leaves the layout's default text; String.format uses the device
        // locale, so 12.5 may appear as 12.50 or 12,50.
        if(ceiling.getS()!=0) {
            sS.setText("S=" + String.format("%.2f", ceiling.getS()) + " m\u00B2");
        }
        if(ceiling.getP()!=0) {
            p.setText("P=" + String.format("%.2f", ceiling.getP()) + " m");
        }
        if(todoObgect.getAdres()==null){
            drawingAdres.setVisibility(View.GONE);
        }else {
            drawingAdres.setText(getResources().getString(R.string.adres)+": "+todoObgect.getAdres());
        }

           if(todoObgect.getFio()==null){
               drawingName.setVisibility(View.GONE);
           }else {
               drawingName.setText(getResources().getString(R.string.name)+": "+todoObgect.getFio());
           }

           if(todoObgect.getPhone()==null){
               drawingPhone.setVisibility(View.GONE);
           }else {
               drawingPhone.setText(getResources().getString(R.string.phone)+": "+todoObgect.getPhone());
           }

        if(todoObgect.getAdres()==null){
                drawingAdres.setVisibility(View.GONE);
            }else {
                drawingAdres.setText(getResources().getString(R.string.adres)+": "+todoObgect.getAdres());
            }

        TextView drawingMaterial=findViewById(R.id.drawingMaterial);

        TextView drawingCorners=findViewById(R.id.drawingCorners);
        TextView drawingArc=findViewById(R.id.drawingArc);
        TextView drawingHand=findViewById(R.id.drawingHand);
        TextView drawingDiagonals=findViewById(R.id.drawingDiagonals);
        TextView drawingVirez=findViewById(R.id.drawingVirez);


        TextView drawingAdditionally=findViewById(R.id.drawingAdditionally);
        TextView note=findViewById(R.id.note);

        drawingDogovor=findViewById(R.id.drawingDogovor);

        TextView drawingUroven=findViewById(R.id.drawingUroven);
        TextView room=findViewById(R.id.room);

        CardView cardView=findViewById(R.id.cardColor);

        RecyclerView recyclerView = findViewById(R.id.recycler);

        // Start as empty lists so the size checks below work when the ceiling carries no points or
        // diagonals.
        List<TodoPoint> todoPointList=new ArrayList<>();
        List<?> todoDiagonalList=new ArrayList<>();
        List<TodoDuga> todoDugaList = new ArrayList<>();

        if(listRas!=null){
            AdapterSmetaRecycler adapter = new AdapterSmetaRecycler(listRas, this, s, edenica, false);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            recyclerView.setAdapter(adapter);
        }




        if(ceiling.getTodoUroven()!=null){
            drawingUroven.setVisibility(View.VISIBLE);
            drawingUroven.setText(getString(R.string.uroven)+": "+ceiling.getTodoUroven().toString());
        }else {
            drawingUroven.setVisibility(View.GONE);
        }

        if(dogovor!=null) {
            drawingDogovor.setVisibility(View.GONE);
            drawingDogovor.setText(getString(R.string.dogovor) + dogovor);
        }


        if(ceiling.getPomeshenie()!=null){
            room.setText(ceiling.getPomeshenie());
        }

        if(ceiling.getTodoPointList()!=null){
            todoPointList=ceiling.getTodoPointList();
        }

        if(ceiling.getTodoDiagonalList()!=null){
            todoDiagonalList=ceiling.getTodoDiagonalList();
        }

        // Each point with a non-zero arc size yields one arc entry, e.g. four points with one arc
        // give a one-item list.
        for(TodoPoint todo:todoPointList){
            if(todo.getRazmerDuga()!=0){
                todoDugaList.add(new TodoDuga(todo.getRazmerDuga(), todo.getNameLines(), todo.getH()));
            }
        }


        // A colour object takes precedence over the plain material text; the card colour is set
        // only when the ceiling's own colour is non-zero, but the value comes from the colour
        // object.
        if(ceiling.getTodoColor()!=null){
            drawingMaterial.setText(getString(R.string.material)+": "+ceiling.getTodoColor().getName());
            if(ceiling.getColor()!=0){
                cardView.setCardBackgroundColor(ceiling.getTodoColor().getColor());
            }
        }else if(ceiling.getMaterial()!=null){
            drawingMaterial.setText(getString(R.string.material)+": "+ceiling.getMaterial());
            if(ceiling.getColor()!=0){
                cardView.setCardBackgroundColor(ceiling.getColor());
            }
        }

        if(ceiling.getPrimeshanie()!=null){
            drawingAdditionally.setVisibility(View.VISIBLE);
            drawingAdditionally.setText(getResources().getString(R.string.note)+ceiling.getPrimeshanie());
        }else {
            drawingAdditionally.setVisibility(View.GONE);
        }

        if(s!=null&&s.equals("mont")){
            if(ceiling.getPrimeshanieMont()!=null){
                note.setVisibility(View.VISIBLE);
                note.setText(getResources().getString(R.string.notee_for_mont)+ceiling.getPrimeshanieMont());
            }else {
                note.setVisibility(View.GONE);
            }
        }else {
            note.setVisibility(View.GONE);
        }

        // Runs after the material branch, so a ceiling colour of zero hides the card even when a
        // colour object exists.
        if(ceiling.getColor()!=0){
            cardView.setBackgroundColor(ceiling.getColor());
        }else {
            cardView.setVisibility(View.GONE);
        }

        LinearLayout drawingDanieLayaut=findViewById(R.id.drawingDanieLayaut);

        if(!dannie){
            drawingDanieLayaut.setVisibility(View.VISIBLE);
        }else {
            drawingDanieLayaut.setVisibility(View.GONE);
        }


         relative=findViewById(R.id.container);

        // No arcs hides the row; with arcs it is forced visible only when there is no estimate
        // list, otherwise it keeps the layout's visibility. The text is set in every case.
        if(todoDugaList.size()==0){
            drawingArc.setVisibility(View.GONE);
        }else if(listRas==null){
            drawingArc.setVisibility(View.VISIBLE);
        }

        drawingArc.setText(getString(R.string.duga)+":"+todoDugaList.toString());

        // Corner count and side list need at least three points, e.g. four points give "…: 4".
        if(todoPointList.size()>2){
            drawingCorners.setText(getResources().getString(R.string.ugol)+": "+todoPointList.size());
        }else {
            drawingCorners.setVisibility(View.GONE);
        }

        if(todoPointList.size()>2){
            drawingHand.setText(getResources().getString(R.string.storona)+": "+todoPointList.toString());
        }else {
            drawingHand.setVisibility(View.GONE);
        }


        if(todoDiagonalList.size()==0){
            drawingDiagonals.setVisibility(View.GONE);
        }else {
            drawingDiagonals.setText(getResources().getString(R.string.diagonals)+todoDiagonalList.toString());
        }

        if(todoVirez!=null){
            drawingVirez.setText(getResources().getString(R.string.virez)+todoVirez.toString());
        }else {
            drawingVirez.setVisibility(View.GONE);
        }


        // Drawing happens only for a ceiling flagged by isSherteg that has points; invalidate
        // makes the view redraw with them.
        if (ceiling.isSherteg()&&todoPointList.size() != 0) {
            drawV.setPoints(ceiling,null);
            drawV.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has replaced it, so a screen created
        // before this one is destroyed stays reachable.
        if (drawingActivityGo == this) {
            drawingActivityGo = null;
        }

    }


    /**
     * Returns null before the first onCreate and after the live instance is destroyed.
     */
    public static DrawingActivityGo getDrawingActivityGo() {

        return drawingActivityGo;
    }

    public void finishActivityGo() {
        OutputStream outputStream = null;
        // Before Android Q the layout is saved through saveAll; from Q on, an output stream for
        // name is opened and passed with uri and name to saveAllNew2.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SaveAll.saveAll(id, this, relative, null);

        } else {
            ContentResolver resolver = getContentResolver();
            // If opening fails, the stack trace is printed and outputStream stays null, yet
            // saveAllNew2 is still called with it.
            try {
                outputStream = resolver.openOutputStream(Objects.requireNonNull(name));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            SaveAll.saveAllNew2(id, this, relative, null, uri, name, outputStream);
        }


        // finish runs 25 ms later on the calling thread's looper, after both save calls have
        // returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                finish();

            }

        }, 25);
    }

}
