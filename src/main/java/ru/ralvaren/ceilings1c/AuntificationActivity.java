/*
 * Signs a user in or registers them with Firebase email/password auth, then either opens
 * MainActivity2 or shows a registration form for first-time users. An AuthStateListener,
 * registered in onStart and removed in onStop, passes verified users to updateUI. For unverified
 * users it sends a verification email instead. updateUI loads the "city" list and reads the user's
 * node once. If the node exists, it fills the "IdUser" SharedPreferences and moves on. If it does
 * not, it shows NewAccauntFragment, whose callback mirrors the form fields into this activity's
 * String fields. The submit handler then writes the user, company, city-request, referral and
 * device-id records.
 */
package ru.ralvaren.ceilings1c;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialog.Zapis;
import ru.ralvaren.ceilings1c.fragment.NewAccauntFragment;
import ru.ralvaren.ceilings1c.todo.TodoAndroid;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * The activity holds state across several async steps. updateUI sets userNew and fills listCity.
 * The fragment callback reads both, so it relies on updateUI having run first.
 */
public class AuntificationActivity extends AppCompatActivity implements NewAccauntFragment.OnFragmentInteractionListener {
    Button googlButton, emailButton, registrButton,  vhodButton;
    TodoUser todoUser;
    LinearLayout linearLayout;
    DatabaseReference databaseReference, databaseReferenceTwu;
    ValueEventListener vDataBase;
    /**
     * Holds the signed-in user whose database node was empty; the registration submit handler
     * reads its uid and email, so it must be set before the form is submitted.
     */
    FirebaseUser userNew;
    //-----------------------------
     String polzovatel = "", phone = "", company = "", city = "", referal = "";
     /**
      * A fixed referral value, used as is. Checking the master checkbox writes it into the
      * referral field, and choosing one of the listed cities assigns it to referal.
      */
     String  GENY= "YylNPOBfasRzjrb2MgFKvyXb17f2";
    ProgressBar progressBar;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private EditText mEmailField, mPasswordField;

    //----город, выбранный в выпадающем списке
    private String CITY;
    /**
     * Shared between updateUI, which refills it from the "city" node, and the registration form,
     * which uses it as the dropdown adapter's data and for the new-city check.
     */
    private List<String> listCity = new ArrayList<>();
    //----------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auntification);
        googlButton = findViewById(R.id.googleButton);
        emailButton = findViewById(R.id.emailButton);
        registrButton = findViewById(R.id.email_create_account_button);

        vhodButton = findViewById(R.id.email_sign_in_button);
        linearLayout = findViewById(R.id.main_layout);
        mEmailField = findViewById(R.id.field_email);
        mPasswordField = findViewById(R.id.field_password);
        progressBar = findViewById(R.id.progressBar);


        // Google sign-in is handled entirely by GoogleSignInActivity; this activity only starts
        // it.
        googlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(AuntificationActivity.this, GoogleSignInActivity.class));
            }
        });

        SharedPreferences  pref = getSharedPreferences("IdUser", MODE_PRIVATE);
        pref.getString("IdUser", null);
        System.out.println("----------------------------------"+getSharedPreferences("IdUser", MODE_PRIVATE).getString("IdUser", null));


        // Reveals the email/password layout; cancelClick hides it again.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.VISIBLE);

            }
        });

        mAuth = FirebaseAuth.getInstance();

        // Fires on every auth state change while the activity is started, including right after a
        // successful createAccount or signIn. Nothing happens when the user is null.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // Only a verified email reaches updateUI. An unverified user gets a new
                // verification email each time the state changes, and the sign-in and register
                // buttons are shown again if sending fails.
                if (user != null) {
                    // User is signed in
                    if (user.isEmailVerified()) {
                        // user is verified


                        updateUI(user);
                    }else{
                        //email is not verified

                        user.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if(task.isSuccessful()){
                                    Toast.makeText(AuntificationActivity.this, "Подтвердите вашу эл.почту "+ mEmailField.getText().toString(), Toast.LENGTH_SHORT).show();

                                }else {
                                    //email not sent, so show the buttons again
                                    vhodButton.setVisibility(View.VISIBLE);
                                    registrButton.setVisibility(View.VISIBLE);

                                }

                            }
                        });

                    }



                }
            }
        };


        // Re-checks the address after every edit, so the error hint appears or clears as the user
        // types.
        mEmailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!isValidEmail(mEmailField.getText().toString())) {
                    mEmailField.setError(getString(R.string.vvedite_email));
                } else {
                    mEmailField.setError(null);
                }

            }
        });
    }

    /**
     * Returns false for null or empty input, since TextUtils.isEmpty covers both; otherwise it
     * returns true only when the whole string matches the platform email pattern.
     */
    public boolean isValidEmail(String target) {
        if (TextUtils.isEmpty( target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void updateUI(FirebaseUser user) {
        progressBar.setVisibility(View.GONE);
        SharedPreferences sharedPreferences=getSharedPreferences("IdUser",MODE_PRIVATE);
        sharedPreferences.edit();
        if (user != null) {
            //загружаем список городов
            String  androidID=sharedPreferences.getString("IdUser",null);
            String IDD=user.getUid();
            String idid = null;
            // сохранённый id берётся, только если он короче 5 символов
            if (androidID==null||androidID.length()>=5){
                // Example: if the stored IdUser is "abcdefgh" (8 characters), the Firebase uid is
                // used instead.
                idid =IDD ;
            }else {
                // Example: if the stored IdUser is "abcd" (4 characters), that stored value is
                // kept and saved back below.
                idid = androidID;
            }
            // The city list loads asynchronously and replaces the contents of listCity on each
            // call of updateUI.
            FirebaseDatabase.getInstance().getReference().child("city").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange( DataSnapshot dataSnapshot) {
                    listCity.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        listCity.add(ds.getValue(String.class));

                    }

                }

                @Override
                public void onCancelled( DatabaseError databaseError) {

                }
            });

            // The previous listener has to be removed from the old reference before
            // databaseReferenceTwu is reassigned; after reassignment, the old listener could no
            // longer be reached.
            if (vDataBase != null) {
                databaseReferenceTwu.removeEventListener(vDataBase);
            }
            // keepSynced keeps a local copy of this user node up to date, so the read can be
            // served from the local cache.
            databaseReference =  FirebaseDatabase.getInstance().getReference();
            databaseReferenceTwu = databaseReference.child("user").child(user.getUid());
            databaseReferenceTwu.keepSynced(true);
            final String finalIDD = idid;
            // This listener removes itself on its first result, so later changes to the user node
            // do not fire it again. It is held in vDataBase so onDestroy can remove it.
            vDataBase = databaseReferenceTwu.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    databaseReferenceTwu.removeEventListener(this);
                    // -----------  получаем текущего пользователя
                    todoUser = dataSnapshot.getValue(TodoUser.class);
                    // An existing record means a returning user. Both IdUser and IdCompany get the
                    // same chosen id, and the name falls back to the Firebase display name when
                    // the record has none.
                    if (todoUser!=null) {
                        getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("IdUser", finalIDD).apply();
                        getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("IdCompany", finalIDD).apply();


                        if (todoUser.getName()!=null){
                            getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("UserName",todoUser.getName()).apply();
                            getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("NameCompany",  todoUser.getName()).apply();

                        }else {
                            getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("UserName",user.getDisplayName()).apply();
                            getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("NameCompany",  user.getDisplayName()).apply();
                        }

                        // Every account that signs in through this path is stored as "admin".
                        getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("Status","admin").apply();
                        System.out.println("id   "+todoUser.getId());
                        Toast.makeText(AuntificationActivity.this,todoUser.getName()+" - подключился", Toast.LENGTH_SHORT).show();


                        //запоминаем id телефона и отправляем в фб
                        String idAndroid = System.currentTimeMillis()+"";
                        // The device id is the current millisecond timestamp as text. It is saved
                        // locally and also written under "idandroid/<user id>", so each sign-in
                        // replaces the earlier device entry.
                        getSharedPreferences("IdUser",MODE_PRIVATE).edit().putString("androidID",idAndroid).apply();
                        TodoAndroid todoAndroid = new TodoAndroid(todoUser.getId(),idAndroid);
                        FirebaseDatabase.getInstance().getReference().child("idandroid").child(todoUser.getId()).setValue(todoAndroid);


                        // After a 2000 ms delay, the activity finishes and MainActivity2 starts;
                        // the Handler runs this on the thread that created it.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                startActivity(new Intent(AuntificationActivity.this, MainActivity2.class));
                            }
                        }, 2000);


                    }
                    else {
                        // No record exists under the uid, so this is a first sign-in. The login
                        // layout is hidden and the registration form replaces the container; its
                        // callback later uses userNew.
                        linearLayout.setVisibility(View.GONE);
                        userNew = user;
                        NewAccauntFragment newAccauntFragment = NewAccauntFragment.newInstance("", "");
                        getFragmentManager().beginTransaction().replace(R.id.container, newAccauntFragment).commit();

                    }
                }

                @Override
                public void onCancelled( DatabaseError databaseError) {
                    // A failed or denied read only shows the database error message; no navigation
                    // happens.
                    Toast.makeText(AuntificationActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Reached from signOut, and puts the email/password controls back on screen.
            findViewById(R.id.email_password_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.email_password_fields).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Both fields are checked without stopping at the first failure, so both error marks can show
     * at once. Example: empty email and empty password give "*" and "*." and return false.
     */
    private boolean validateForm() {
        boolean valid = true;

        String email = mEmailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailField.setError("*");
            valid = false;
        } else {
            mEmailField.setError(null);
        }

        String password = mPasswordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mPasswordField.setError("*.");
            valid = false;
        } else {
            mPasswordField.setError(null);
        }

        return valid;
    }

    /**
     * A failure shows a toast. A success is not handled here: the new signed-in user reaches the
     * auth state listener, which sends the verification email.
     */
    private void createAccount(String email, String password) {
        if (!validateForm()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(AuntificationActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (!task.isSuccessful()) {
                            Toast.makeText(AuntificationActivity.this, R.string.auth_failed,
                                    Toast.LENGTH_SHORT).show();

                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Invalid input returns before the progress bar is shown, so no spinner is left visible.
     */
    private void signIn(String email, String password) {
System.out.println("signIn");
        if (!validateForm()) {
            System.out.println("!validateForm()");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Toast.makeText(AuntificationActivity.this, R.string.auth_failed,
                                    Toast.LENGTH_SHORT).show();

                        }
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Clears the Firebase session and resets the UI through the null branch of updateUI.
     */
    private void signOut() {
        mAuth.signOut();
        updateUI(null);
    }

    /**
     * The listener is attached only while the activity is started. Auth changes that happen while
     * it is stopped are seen when it is next attached, because the listener is called on
     * registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    /**
     * The null check matches the onStart pairing; mAuthListener is always set in onCreate before
     * onStart runs.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }
    /**
     * Wired from the layout; it hides the email form and shows the register button again.
     */
    public void cancelClick(View view) {
        registrButton.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
    }

    /** Sign-in and registration on the company's account server. */
    public void serverClick(View view) {
        startActivity(new Intent(this, EmailSingInActivity.class));
    }

    /**
     * Wired from the layout, and reads the current field text at click time.
     */
    public void vhodClick(View view) {
                signIn(mEmailField.getText().toString(), mPasswordField.getText().toString());
            }


    /**
     * The toast and hiding the register button happen right away, before createAccount's result
     * arrives; cancelClick is the way to show the button again.
     */
    public void registrClick(View view) {
                createAccount(mEmailField.getText().toString(), mPasswordField.getText().toString());
                Toast.makeText(this, "Регистрация нового пользователя.", Toast.LENGTH_SHORT).show();
                registrButton.setVisibility(View.GONE);
            }

    /**
     * Detaches the user-node listener if updateUI registered one; vDataBase stays null when
     * updateUI never reached a signed-in user.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (vDataBase!=null){
            databaseReferenceTwu.removeEventListener(vDataBase);
        }
    }

    /**
     * Uses the same email check as the text watcher. A reset email is requested only for a
     * well-formed address, and only success shows a toast.
     */
    public void smenaClick(View view) {

        String email = mEmailField.getText().toString();

        if (!isValidEmail(mEmailField.getText().toString())) {
            mEmailField.setError(getString(R.string.vvedite_email));
        } else {

        mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()){
                    Toast.makeText(AuntificationActivity.this, "Проверьте вашу эл.почту "+mEmailField.getText().toString(), Toast.LENGTH_SHORT).show();

                    System.out.println("отправили");
                }
            }
        });
    }
}



    /**
     * Required by the fragment listener interface; it has no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * Receives the registration form's views and wires them up. Text watchers copy each field into
     * this activity's fields, the city dropdown and master checkbox adjust the referral, and the
     * submit view writes all records for the new account.
     */
    @Override
    public void onFragmentInteractionNewAccaunt(EditText fio, EditText phoneText, EditText nameCompany, TextView textView, AutoCompleteTextView cityView, EditText refeal, CheckBox master, EditText txtMaster) {
        // Calling setText on the referral field also triggers its text watcher below, so referal
        // ends up as GENY when checked and "" when unchecked, either way.
        master.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    referal = GENY;
                    refeal.setText(GENY);
                }else {
                    referal="";
                    refeal.setText(null);
                }

            }
        });
        // Keeps city in sync with the typed text. Choosing a dropdown item also fills the text, so
        // city follows selections too.
        cityView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                AuntificationActivity.this.city = editable.toString();
            }
        });
        // Any later manual edit to the referral field replaces referal, including a value set by a
        // city selection.
        refeal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                AuntificationActivity.this.referal = editable.toString();
            }
        });

        // The name, phone and company watchers each keep one field current. The submit handler
        // checks those fields for emptiness, together with city.
        fio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                AuntificationActivity.this.polzovatel = editable.toString();

            }
        });
        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                AuntificationActivity.this.phone = editable.toString();

            }
        });
        nameCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                AuntificationActivity.this.company = editable.toString();

            }
        });

        // The adapter is built over listCity, which updateUI fills from the "city" node.
        final ArrayAdapter<String> adapterCity = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item,listCity );
        cityView.setAdapter(adapterCity);
        // A selected city can set the master text and the referral. The referral is left alone
        // when it is exactly "master". Matching is exact per spelling: "Казань" matches, but
        // "Kazan" does not.
        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                CITY = adapterCity.getItem(i);

                // The first two city checks are separate ifs, not else-if; because each compares
                // against different strings, at most one branch runs.
                if (CITY.equals("Оренбург")||CITY.equals("оренбург")||CITY.equals("ОРЕНБУРГ")){
                    txtMaster.setText("WkyeDumLZKd82IEJiR4kXytZApf1");
                    if (!referal.equals("master"))AuntificationActivity.this.referal ="WkyeDumLZKd82IEJiR4kXytZApf1";

                }if (CITY.equals("Казань")||CITY.equals("казань")||CITY.equals("КАЗАНЬ")){
                    txtMaster.setText(GENY);
                    if (!referal.equals("master"))AuntificationActivity.this.referal =GENY;
                }
                // Four spellings of this city are accepted, compared exactly including case and
                // hyphen.
                if (CITY.equals("Санкт-Петербург")||CITY.equals("СПб")||CITY.equals("Спб")||CITY.equals("Санкт Петербург")){
                    txtMaster.setText("YoTm1QEbtcOZMOWpuovbnZyMMKO2");
                    if (!referal.equals("master"))AuntificationActivity.this.referal ="YoTm1QEbtcOZMOWpuovbnZyMMKO2";
                }
            }
        });

        // The submit action validates, writes the user and company records, records a new city and
        // the referral, and then opens MainActivity2 after 2 seconds.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, phone, company and city are required; the referral is optional.
                if (polzovatel.length()==0||phone.length()==0||company.length()==0||city.length()==0){
                    Toast.makeText(AuntificationActivity.this, R.string.zapolnite_vse_poly, Toast.LENGTH_SHORT).show();
                }else {
                    long startDate = System.currentTimeMillis();
                    Date date =  new Date(startDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DAY_OF_MONTH, 14);
                    long startDateTwo = c.getTime().getTime();
                    System.out.println("-----------d---"+ Utils.getDate(startDateTwo));
                    databaseReference = FirebaseDatabase.getInstance().getReference();
                    // A new user is always created as "admin", with their own uid as the company
                    // id.
                    todoUser = new TodoUser(polzovatel, userNew.getEmail(), userNew.getUid(), "admin", true,  System.currentTimeMillis(), startDateTwo);
                    //телефон
                    todoUser.setPhone(phone);
                    todoUser.setAteStart(startDateTwo);
                    todoUser.setDopString2(city);
                    todoUser.setDopString1(referal);
                    System.out.println("-----------todoUser.getAteStart()---"+ Utils.getDate(todoUser.getAteStart()));
                    // These preferences mirror what the returning-user path in updateUI saves, so
                    // MainActivity2 sees the same keys for both paths.
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("IdUser", userNew.getUid()).apply();
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("IdCompany", userNew.getUid()).apply();
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("UserName", polzovatel).apply();
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("Status", "admin").apply();
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putLong("Data", startDateTwo).apply();
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("NameCompany", company).apply();
                    //Здесь создаем Компанию
                    TodoCompany todoCompany = new TodoCompany(userNew.getEmail(),userNew.getUid());
                    todoCompany.setName(company);
                    todoCompany.setPhone(phone);
                    // The company is recorded twice: as a summary entry under the user's
                    // listCompanys keyed by company id, and as the full record under
                    // "company/<uid>", which also gets a copy of the user.
                    databaseReference.child("user").child(userNew.getUid()).setValue(todoUser);
                    databaseReference.child("user").child(userNew.getUid()).child("listCompanys").child(todoCompany.getId()).setValue(new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, "admin"));
                    databaseReference.child("company").child(userNew.getUid()).child("company").setValue(todoCompany);
                    databaseReference.child("company").child(userNew.getUid()).child("user").child(userNew.getUid()).setValue(todoUser);
                    // Runs the Zapis.newNomenklatura step for the newly created user right after
                    // the user and company writes are issued.
                    Zapis.newNomenklatura(AuntificationActivity.this, todoUser);

                    //если создали новый город записали его
                    boolean dob = false;
                    // dob becomes true only if the typed city exactly equals a loaded entry. If
                    // listCity is empty, for example when the city load has not finished, dob
                    // stays false and the city is submitted as a request.
                    if (listCity.size() != 0) {

                        for (String address : listCity
                                ) {
                            if (cityView.getText().toString().equals(address)) {
                                dob = true;
                                break;
                            } else {
                                dob = false;
                            }
                        }

                    }

                    // Unknown cities are written under "cityZapros", keyed by the sanitised text,
                    // with the raw text as the value.
                    if (!dob) {
                        FirebaseDatabase fdFirebaseDatabase = FirebaseDatabase.getInstance();
                        // The typed city text is used as a database key. Characters Firebase
                        // forbids in keys (. # $ [ ] /) are replaced in the key.
                        fdFirebaseDatabase.getReference().child("cityZapros").child(cityView.getText().toString().replaceAll("[.#$\\[\\]/]", "_")).setValue(cityView.getText().toString());
                    }

                    //записываем реферала, если такой пользователь есть
                    if (referal.length() != 0) {
                    // The referral is recorded only if a user exists under "user/<referal>". The
                    // new user's id is then added under "referal/<referal>" as both key and value.
                    FirebaseDatabase.getInstance().getReference().child("user").child(referal).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TodoUser todoUser1 = dataSnapshot.getValue(TodoUser.class);
                                    if (todoUser1 != null) {
                                        FirebaseDatabase.getInstance().getReference().child("referal").child(referal).child(todoUser.getId()).setValue(todoUser.getId());
                                        Toast.makeText(AuntificationActivity.this, getString(R.string.ref_ok), Toast.LENGTH_SHORT).show();
                                    }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    }


                    //запоминаем id телефона и отправляем в фб
                    String idAndroid = System.currentTimeMillis() + "";
                    // Same device-id step as the returning-user path: a millisecond timestamp is
                    // saved locally and under "idandroid/<user id>".
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("androidID", idAndroid).apply();
                    TodoAndroid todoAndroid = new TodoAndroid(todoUser.getId(), idAndroid);
                    FirebaseDatabase.getInstance().getReference().child("idandroid").child(todoUser.getId()).setValue(todoAndroid);

                    Toast.makeText(AuntificationActivity.this, R.string.welcome, Toast.LENGTH_SHORT).show();

                    // The welcome toast appears right away, and the activity switches to
                    // MainActivity2 2000 ms later.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            startActivity(new Intent(AuntificationActivity.this, MainActivity2.class));
                        }
                    }, 2000);
                }

            }
        });

    }
}
