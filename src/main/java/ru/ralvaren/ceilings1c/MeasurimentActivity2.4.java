package ru.ralvaren.ceilings1c;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import java.util.ArrayList;

import ru.ralvaren.ceilings1c.adapter.AdapterCeilingRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterPartnerRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterSmetaRecycler;
import ru.ralvaren.ceilings1c.adapter.AdapterTehnologRecycler;
import ru.ralvaren.ceilings1c.dialog.OtpravkaXLS;
import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialogfragment.DialogCeilingFragment;
import ru.ralvaren.ceilings1c.dialogfragment.DialogFragmentMat;
import ru.ralvaren.ceilings1c.fragment.CeilingFragment;
import ru.ralvaren.ceilings1c.fragment.ComentFragment;
import ru.ralvaren.ceilings1c.fragment.FragmentCeilingsMeasurements2;
import ru.ralvaren.ceilings1c.fragment.FragmentCustomerNew2;
import ru.ralvaren.ceilings1c.fragment.FragmentKlient;
import ru.ralvaren.ceilings1c.fragment.FragmentKlientList;
import ru.ralvaren.ceilings1c.fragment.FragmentViborNomenklatura;
import ru.ralvaren.ceilings1c.fragment.FragmentsSmetaNew2;
import ru.ralvaren.ceilings1c.fragment.SalleFragment;
import ru.ralvaren.ceilings1c.todo.TodoCeilings;
import ru.ralvaren.ceilings1c.todo.TodoNamenklatura;
import ru.ralvaren.ceilings1c.todo.TodoObgect;
import ru.ralvaren.ceilings1c.todo.TodoOplata;
import ru.ralvaren.ceilings1c.todo.TodoPartner;
import ru.ralvaren.ceilings1c.todo.TodoRazdel;
import ru.ralvaren.ceilings1c.todo.TodoUser;

public class MeasurimentActivity2 extends AppCompatActivity implements
		FragmentCustomerNew2.OnFragmentInteractionListener,
		FragmentCeilingsMeasurements2.OnFragmentInteractionListener,
		FragmentsSmetaNew2.OnFragmentInteractionListener,
		AdapterCeilingRecycler.ItemClickListener,
		AdapterCeilingRecycler.ItemLongClickListener,
		DialogFragmentMat.OnFragmentInteractionListener,
		FragmentViborNomenklatura.OnFragmentInteractionListener,
		AdapterSmetaRecycler.ItemLongClickListener,
		AdapterPartnerRecycler.ItemClickListener,
		AdapterTehnologRecycler.ItemClickListener,
		CeilingFragment.OnFragmentInteractionListener,
		ComentFragment.OnFragmentInteractionListener,
		SalleFragment.OnFragmentInteractionListener, DialogCeilingFragment.OnFragmentInteractionListener,
		FragmentKlient.OnFragmentInteractionListener, FragmentKlientList.OnFragmentInteractionListener {

	private FragmentCustomerNew2 fragmentCustomerNew;
	private TodoObgect TODOOBGECT;
	private TodoObgect todoObgect;
	private TodoRazdel todoRazdel;
	private ArrayList<TodoUser> listUser;
	private String tip;
	private FragmentViborNomenklatura fragmentViborNomenklatura;
	private DialogFragmentMat dialogFragmentMat;
	private boolean run;
	private DatabaseReference mRefIdComp;
	private String idComp;
	private String idUser;
	private String edenica;
	private final ArrayList<TodoPartner> listPartner = new ArrayList<>();

	@Override
	public void onFragmentInteractionAdView(AdView v) {
		// While run is set the banner is hidden; otherwise a new ad request is made on every call.
		if(run) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			v.loadAd(adRequest);
		}
	}

	// Writes the address filter entry and the partner / measurer payment records of an object.
	private void rashri(TodoObgect todo){
        if(todo.getAdres() != null){
			mRefIdComp.child("filtr").child(Utils.getDateCalendar(todo.getData())).child("zamer").child(todo.getId()).setValue(todo.getAdres());
		}
		// The partner payment is recorded only when the current user's id equals the company id.
		if(todo.getIdPArtner() != null && idComp.equals(idUser)){
			TodoPartner todoPartner = null;
			double sum = 0;
			for (TodoPartner partner : listPartner){
				if(partner.getId().equals(todo.getIdPArtner())){
					todoPartner = partner;
					break;
				}
			}
			if(todoPartner.getTip() != null) {
				if (todoPartner.getTip().equals("1")) {
					// Type "1" pays a percentage of the sum net of the sale discount, e.g. summa
					// 10000, salle 1000, procent 10 gives 900.
					sum = ((todo.getSumma() - todo.getSalle()) * todoPartner.getProcent()) / 100d;
				}
				if (todoPartner.getTip().equals("2")) {
					// Type "2" also subtracts cost price, e.g. 10000 - 1000 - 4000 at 10% gives
					// 500.
					sum = ((todo.getSumma() - todo.getSalle() - todo.getSummaSebes()) * todoPartner.getProcent()) / 100d;
				}
				// Type "3" keeps the amount already stored on the object instead of computing one.
				if (todoPartner.getTip().equals("3"))
					sum = todo.getItPartner();
			}
			// With no type or an unknown one, sum stays 0, and that 0 overwrites the object's
			// partner amount.
			todo.setItPartner(sum);
			System.out.println("---------------------------todoPartner.getTip()---" + todoPartner.getTip() + "    sum        " + sum);
			// The record is keyed by partner and object id, so saving the object again replaces
			// its payment instead of adding one.
			FirebaseDatabase.getInstance().getReference()
					.child("company")
					.child(idComp)
					.child("partner")
					.child("oplata")
					.child(todo.getIdPArtner())
					.child(todo.getId())
					.child(todo.getId())
					.setValue(new TodoOplata(todo.getAdres(), todo.getData(), sum, todo.getId(), "1", "Предоставление объекта"));
		}
		// Mileage compensation needs km, area and sum all nonzero and a measurer assigned.
		if((todo.getKm() != 0) && (todo.getIdZamershik() != null) && (todo.getS()!= 0) && (todo.getSumma() != 0)){
			for (TodoUser user : listUser){
				if(user != null && user.getId() != null && todo.getIdZamershik() != null) {
					if (user.getId().equals(todo.getIdZamershik())) {
						if (user.getDopSumma() != 0){
							// Compensation is distance times the user's extra rate, e.g. 12 km at
							// 15 gives 180.
							double sum = todo.getKm() * user.getDopSumma();
							// Keyed by measurer and object id, so repeated saves overwrite one
							// record.
							FirebaseDatabase.getInstance().getReference()
									.child("company")
									.child(idComp)
									.child("userzp")
									.child("oplata")
									.child(todo.getIdZamershik())
									.child(todo.getId())
									.setValue(new TodoOplata(todo.getAdres(), todo.getData(), sum, todo.getId(), "1", getString(R.string.compensaciy)));
						}
						// The search stops at the first matching user even when that user's rate
						// is 0.
						break;
					}
				}
			}
		}

	}
	ArrayList<TodoNamenklatura> listDOP = new ArrayList<>();
	ArrayList<TodoCeilings> listCEILINGS = new ArrayList<>();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
	            onBackPressed();
                break;
			case R.id.action_sd: {
				OtpravkaXLS.objectSD(this, todoObgect, listDOP, listCEILINGS);
			}
			break;

			case R.id.action_pro:{
				OtpravkaXLS.objectSD(this, todoObgect, listDOP, listCEILINGS);
			}
			break;
			case R.id.action_zakaz:{
				zakazActivity();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_v_zakaz, menu);
        try {
            menu.getItem(R.id.action_zakaz).setVisible(false);
        }catch (Exception e){System.out.println("error");}
        return true;
    }
	@Override
    public void onBackPressed() {
		// Back from the customer screen closes the activity with RESULT_OK; from the selection or
		// material screen it drops the section and returns to the ceiling screen.
		if(fragmentCustomerNew != null && fragmentCustomerNew.isVisible()){
			setResult(RESULT_OK);
			finish();
		} else if(fragmentViborNomenklatura != null && fragmentViborNomenklatura.isVisible()){
			getFragmentManager().beginTransaction().remove(fragmentViborNomenklatura).commit();
			fragmentViborNomenklatura = null;
			todoRazdel = null;
			getFragmentCeiling();
		}else if(dialogFragmentMat != null && dialogFragmentMat.isVisible()){
			getFragmentManager().beginTransaction().remove(dialogFragmentMat).commit();
			dialogFragmentMat = null;
			todoRazdel = null;
			getFragmentCeiling();
		}
		else {
            fragCustomerNew();
        }
    }

	private void save(){
		try {
			// Nothing is written until both the object and its node name are set.
			if (todoObgect != null && tip != null) {
				zadashaZamer(todoObgect);
				if (todoObgect.getSumma() != TODOOBGECT.getSumma()){
					vJurnal(getString(R.string.izmenina_summa_obgect) + " - " +
							String.format("%.2f", (TODOOBGECT.getSumma() - TODOOBGECT.getSalle())) + edenica + ", " +
							getString(R.string.new_summa) + " - " +
							String.format("%.2f", (todoObgect.getSumma() - todoObgect.getSalle())) + edenica + ", " +
							getString(R.string.adres) + ": " + todoObgect.getAdres());
				}
				// Stored under the node named by tip, keyed by object id; setValue replaces the
				// whole object.
				mRefIdComp.child(tip).child(todoObgect.getId()).setValue(todoObgect);
			}
		}catch (Exception e){}
	}

}
