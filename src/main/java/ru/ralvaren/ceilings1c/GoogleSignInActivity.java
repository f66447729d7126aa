/*
 * Signs the user in with a Google account, turns its ID token into a Firebase Auth session, then
 * checks for a record at user/<uid> in the Realtime Database. onCreate opens the account picker,
 * and onActivityResult passes the chosen account to firebaseAuthWithGoogle; both its callback and
 * onStart call updateUI. updateUI loads the city list and attaches a lasting listener on the user
 * node. An existing record is copied into the "IdUser" SharedPreferences and opens MainActivity2
 * after two seconds; a missing one shows NewAccauntFragment, whose form fields are copied into
 * activity fields as they change and whose confirm button writes the user, company, device, city
 * and referral records before opening the same screen.
 */
package ru.ralvaren.ceilings1c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.ralvaren.ceilings1c.dialog.Utils;
import ru.ralvaren.ceilings1c.dialog.Zapis;
import ru.ralvaren.ceilings1c.fragment.NewAccauntFragment;
import ru.ralvaren.ceilings1c.todo.TodoAndroid;
import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Serves as the Google API connection-failure callback and as the listener for the registration
 * fragment, which gets its form views wired in onFragmentInteractionNewAccaunt.
 */
public class GoogleSignInActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, NewAccauntFragment.OnFragmentInteractionListener  {

    /**
     * Request code for the sign-in intent; onActivityResult only handles results that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Filled from the children of the "city" node in updateUI. It backs the city autocomplete and
     * decides whether a typed city is a known one or is sent as a request.
     */
    private List<String> listCity = new ArrayList<>();

    /**
     * The form values polzovatel, phone, company, city and referal are kept up to date by text
     * watchers and read only when the confirm button is pressed.
     */
    String polzovatel = "";
    String phone = "";
    String company = "";
    String city = "";
    String referal = "";
    /**
     * Value put into the referral field and into referal while the "auto" checkbox is checked.
     */
    String GENY = "YylNPOBfasRzjrb2MgFKvyXb17f2";
    private String CITY;
    TodoUser todoUser;
    /**
     * databaseReferenceTwu points at user/<uid> and is the reference vDataBase is attached to, so
     * it is needed to detach that listener later.
     */
    DatabaseReference databaseReference;
    DatabaseReference databaseReferenceTwu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);

// Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mAuth = FirebaseAuth.getInstance();

        // The picker is launched on every creation, even if onStart later finds a Firebase user
        // who is already signed in.
        signIn();

    }


    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Ошибка сервисов Гугл", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent();
        System.out.println("Accaunt    " );
        if (requestCode == RC_SIGN_IN) {
            if (requestCode == RC_SIGN_IN) {
                // getResult rethrows a failed sign-in as ApiException, so the catch below is the
                // only failure path; it just logs and leaves this screen showing with no form and
                // no navigation.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // Google Sign In was successful, authenticate with Firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    firebaseAuthWithGoogle(account);

                } catch (ApiException e) {
                    // Google Sign In failed
                    System.out.println("Accaunt    e   " + e.toString());
                }
            }
        }
    }


    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the Google ID token is needed to build a Firebase credential; the access token
        // argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is bound to this activity, so it is dropped if the activity stops before
        // sign-in completes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // updateUI does nothing useful with null; a failed Firebase sign-in
                            // leaves the screen as it is.
                            updateUI(null);
                        }
                    }
                });
    }

    /**
     * The signed-in user saved when no user record exists; the confirm button reads its uid and
     * email.
     */
    FirebaseUser userNew;
    /**
     * Can run more than once per sign-in (from onStart and from the auth callback), so it detaches
     * any listener from an earlier call before it attaches a new one.
     */
    private void updateUI(FirebaseUser user) {

        long dateM = System.currentTimeMillis();
        Date casomersaTwo = new Date(dateM);
        Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTime(casomersaTwo);
        calendarTwo.add(Calendar.MONTH, 1);

        long dataM = calendarTwo.getTime().getTime();
        // All login state is kept in the "IdUser" preferences file, which both the existing-user
        // and the new-user paths write to.
        SharedPreferences prefs = getSharedPreferences("IdUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        if (user != null) {

            // Reconnects the database client in case it was taken offline with goOffline, so the
            // reads below can reach the server.
            FirebaseDatabase.getInstance().goOnline();

            String ID = prefs.getString("IdUser", null);

            final String iDD = user.getUid();


            DatabaseReference  mydata =  FirebaseDatabase.getInstance().getReference().child("city");
            // A one-time read: each child of "city" is read as a String and appended to listCity.
            // It completes asynchronously, so the list may still be empty when the form appears.
            mydata.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Iterable<DataSnapshot> todoIterator2 = dataSnapshot
                            .getChildren();
                    Iterator<DataSnapshot> iterator2 = todoIterator2.iterator();

                    while (iterator2.hasNext()) {

                        DataSnapshot next = iterator2.next();

                        String todo2 = next.getValue(String.class);

                        listCity.add(todo2);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // Must come before the reassignment below, because the old listener has to be removed
            // from the reference it was added to.
            if (vDataBase != null) {
                databaseReferenceTwu.removeEventListener(vDataBase);
            }
            databaseReference = FirebaseDatabase.getInstance().getReference();
            databaseReferenceTwu = databaseReference.child("user").child(user.getUid());

            // A persistent listener, kept in vDataBase so the next updateUI and onDestroy can
            // detach it. While attached it runs again whenever user/<uid> changes; the
            // registration form detaches it before it writes that node.
            vDataBase = databaseReferenceTwu.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                       // A null result means nothing is stored at user/<uid>, and that is what
                       // sends the user to registration.
                       todoUser = snapshot.getValue(TodoUser.class);

                       if (todoUser != null) {

                           // A signed-in user becomes the company owner: IdUser and IdCompany both
                           // get the uid, NameCompany and UserName both get the record's name, and
                           // Status is fixed to "admin".
                           prefEditor.putString("NameCompany", todoUser.getName());
                           prefEditor.putString("IdUser", iDD);
                           prefEditor.putString("IdCompany", iDD);
                           prefEditor.putString("UserName", todoUser.getName());
                           prefEditor.putString("Status", "admin");
                           prefEditor.apply();


                           Toast.makeText(GoogleSignInActivity.this, "Подключились", Toast.LENGTH_SHORT).show();


                           // The device marker is the current time in milliseconds as a string. It
                           // is saved locally and under idandroid/<user id>, so both copies hold
                           // the same value.
                           String androidID = System.currentTimeMillis() + "";

                           getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("androidID", androidID).apply();

                           TodoAndroid todoAndroid = new TodoAndroid(todoUser.getId(), androidID);

                           FirebaseDatabase.getInstance().getReference().child("idandroid").child(todoUser.getId()).setValue(todoAndroid);

                           // The toast stays visible for two seconds before this activity is
                           // finished and MainActivity2 started; the new-user path uses the same
                           // delay.
                           new Handler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   // Start the app main activity
                                   finish();

                                   Intent intent = new Intent(GoogleSignInActivity.this, MainActivity2.class);
                                   startActivity(intent);
                               }
                           }, 2000);

                       }else {

                           // No account yet: show the registration form
                           userNew = user;
                           NewAccauntFragment newAccauntFragment = NewAccauntFragment.newInstance("", "");

                           // Uses the framework fragment manager and replaces whatever is in
                           // R.id.container, so a repeat of this branch swaps in a fresh form.
                           getFragmentManager().beginTransaction().replace(R.id.container, newAccauntFragment).commit();

                       }

                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });

        }

    }
    ValueEventListener vDataBase;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // vDataBase and databaseReferenceTwu are always assigned together in updateUI, so the
        // reference is set whenever the listener is.
        if (vDataBase != null)
            databaseReferenceTwu.removeEventListener(vDataBase);

    }

    /**
     * Each watcher below copies its field into the matching activity field, and the confirm
     * handler reads those fields rather than the views.
     */
    @Override
    public void onFragmentInteractionNewAccaunt(EditText polzovatel1, EditText phone1, EditText company1, TextView okNewAccaunt, AutoCompleteTextView cityEdit, EditText refiral1, CheckBox auto, EditText nal) {

        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // setText also fires the referral field's watcher, which sets referal to the
                    // same text again; unchecking clears the text and so leaves referal empty.
                    referal = GENY;
                    refiral1.setText(GENY);
                } else {

                    referal = "";
                    refiral1.setText(null);
                }
            }
        });

        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // CITY follows both typing and dropdown picks, but the confirm handler validates
                // and stores city, which only afterTextChanged sets.
                CITY =  s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                city =  s.toString();
            }
        });

        // The adapter is built on listCity itself, so its suggestions come from whatever the
        // asynchronous city read has added to that list.
        final ArrayAdapter<String> adapterCity = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listCity);
        cityEdit.setAdapter(adapterCity);
        cityEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                CITY =  adapterCity.getItem(position);

            }
        });


        refiral1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                referal = s.toString();
            }
        });

        polzovatel1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                polzovatel = s.toString();
            }
        });

        phone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();

            }
        });


        company1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                company = s.toString();

            }
        });


        okNewAccaunt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four of name, phone, company and city must be non-empty; whitespace counts
                // as filled, and the referral is optional.
                if (polzovatel.length() == 0 || phone.length() == 0 || company.length() == 0 || city.length() == 0){
                    Toast toast = Toast.makeText(GoogleSignInActivity.this, R.string.zapolnite_vse_poly,
                            Toast.LENGTH_SHORT);
                    toast.show();

                } else {

                    // The trial end is 14 days from now. For example, confirming on the 1st at
                    // 10:00 gives dataM on the 15th at 10:00, which is stored as the user's second
                    // date, as AteStart and as "Data" in preferences.
                    long dateM = System.currentTimeMillis();
                    Date casomersaTwo = new Date(dateM);
                    Calendar calendarTwo = Calendar.getInstance();
                    calendarTwo.setTime(casomersaTwo);
                    calendarTwo.add(Calendar.DATE, 14);

                    long dataM = calendarTwo.getTime().getTime();

                    System.out.println("-----------d---" + Utils.getDate(dataM));

                    databaseReference = FirebaseDatabase.getInstance().getReference();

                    // The user is created as "admin" with the Google email and uid, the current
                    // time and the trial end; city goes into dopString2 and the referral code into
                    // dopString1.
                    todoUser = new TodoUser(polzovatel, userNew.getEmail(), userNew.getUid(), "admin", true, System.currentTimeMillis(), dataM);
                    todoUser.setPhone(phone);

                    todoUser.setAteStart(dataM);
                    todoUser.setDopString2(city);
                    todoUser.setDopString1(referal);

                    System.out.println("-----------todoUser.getAteStart()---" + Utils.getDate(todoUser.getAteStart()));



                    // Each preference is written through its own editor and apply; the keys match
                    // the existing-user path, plus "Data" for the trial end.
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("IdUser", userNew.getUid()).apply();
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("IdCompany", userNew.getUid()).apply();
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("UserName", polzovatel).apply();
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("Status", "admin").apply();
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putLong("Data", dataM).apply();
                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("NameCompany", company).apply();

                    TodoCompany todoCompany = new TodoCompany(userNew.getEmail(),userNew.getUid());
                    todoCompany.setName(company);
                    todoCompany.setPhone(phone);

                    // This path opens the main screen itself, so the user listener must not answer
                    // the write below as well.
                    databaseReferenceTwu.removeEventListener(vDataBase);

                    // setValue replaces the whole user node, so the listCompanys child must be
                    // written after it; in the opposite order this write would wipe that entry.
                    databaseReference.child("user").child(userNew.getUid()).setValue(todoUser);

                    databaseReference.child("user").child(userNew.getUid()).child("listCompanys").child(todoCompany.getId()).setValue(new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, "admin"));

                    databaseReference.child("company").child(userNew.getUid()).child("company").setValue(todoCompany);

                    databaseReference.child("company").child(userNew.getUid()).child("user").child(userNew.getUid()).setValue(todoUser);

                    // Zapis.newNomenklatura gets the new user right after the database writes.
                    Zapis.newNomenklatura(GoogleSignInActivity.this, todoUser);

                    boolean sovpadenie = false;


                    // The match is an exact, case-sensitive comparison with the loaded list, so
                    // "Moscow" typed as "moscow" counts as unknown. An empty list, or one not yet
                    // loaded, means every city is submitted as a request; "St. Louis" becomes key
                    // "St_ Louis" with value "St. Louis".
                    if (listCity.size() != 0) {

                        for (String s : listCity) {

                            if (cityEdit.getText().toString().equals(s)) {
                                sovpadenie = true;
                                break;
                            }

                        }
                    }

                    // Unknown city: submit it as a request
                    if (!sovpadenie) {


                        // The city text is used as both key and value. Characters Firebase
                        // forbids in keys (. # $ [ ] /) are replaced in the key.
                        FirebaseDatabase.getInstance().getReference().child("cityZapros").child(cityEdit.getText().toString().replaceAll("[.#$\\[\\]/]", "_")).setValue(cityEdit.getText().toString());
                    }



                    // Looks up the referral code under refiral/user. When a user record is found
                    // there, it registers that user under refiral/<code>. An empty field looks up
                    // nothing.
                    if (referal.length() != 0) {
                    FirebaseDatabase.getInstance().getReference().child("refiral").child("user").child(referal).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            TodoUser todoUser = dataSnapshot.getValue(TodoUser.class);


                            if (todoUser != null) {

                                // Records the new user's code under the referring user's id with
                                // the value "0", then confirms with a toast; a code that matches
                                // no user gives no message.
                                FirebaseDatabase.getInstance().getReference().child("refiral").child(referal).child(todoUser.getId()).setValue("0");
                                Toast.makeText(GoogleSignInActivity.this, getString(R.string.ref_ok), Toast.LENGTH_SHORT).show();


                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    }

                    // Same device-marker step as for an existing user, after which the new user
                    // reaches MainActivity2 by the same two-second delay.
                    String androidID = System.currentTimeMillis() + "";

                    getSharedPreferences("IdUser", Context.MODE_PRIVATE).edit().putString("androidID", androidID).apply();

                    TodoAndroid todoAndroid = new TodoAndroid(todoUser.getId(), androidID);
                    FirebaseDatabase.getInstance().getReference().child("idandroid").child(todoUser.getId()).setValue(todoAndroid);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Start the app main activity
                            finish();

                            Intent intent = new Intent (GoogleSignInActivity.this, MainActivity2.class);
                            startActivity(intent);
                        }
                    }, 2000);

        }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Runs on every return to the foreground, including after the sign-in picker closes; a
        // null current user leaves nothing to do until the auth callback calls updateUI.
        updateUI(currentUser);
    }

    /**
     * Part of the fragment listener interface; nothing here depends on it.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
