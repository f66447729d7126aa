/*
 * Runs a combined sign-in and registration screen that talks to a remote auth server through
 * Retrofit and RxJava, then mirrors the result into Firebase Auth and the Firebase Realtime
 * Database. Text watchers keep the st* string fields and the TextInputLayout error states in step
 * with the inputs. registrClick and signin both send the server a SHA-512 hash of email, password
 * and a fixed suffix instead of the typed password. A successful authorization fills the form,
 * writes the user under the company node, then moves through sendEmailVerification, createAccount
 * or signIn and the two updateUI methods until MainActivity opens. The SharedPreferences file
 * "IdUser" carries ids, the password hash and the status between these steps.
 */
package ru.ralvaren.ceilings1c;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.ralvaren.ceilings1c.todo.TodoCompany;
import ru.ralvaren.ceilings1c.todo.TodoCompanys;
import ru.ralvaren.ceilings1c.todo.TodoUser;

/**
 * Callbacks such as the createAccount fallback and handleRegistrationResponse read the st* fields
 * when they fire, not when the request was started, so edits made while a request is pending
 * change what gets stored.
 */
public class EmailSingInActivity extends AppCompatActivity {

    /**
     * Inner EditTexts of the TextInputLayouts below; registrClick checks errors on the layouts,
     * while validateForm sets errors on these EditTexts, so the two checks do not affect each
     * other.
     */
    EditText Edemail, Edpassvord, Edphone, Edorg, Edgorod, Edname;
    TextInputLayout email, passvord, gorod, phone, org, name;
    LinearLayout lin;
    Button registrButton, avtorButton;
    /**
     * Mirrors of the field text kept current by the text watchers; they start as "" so onCreate
     * flags every field as required.
     */
    private String stEmail="", stPassvord="", stGorod ="", stPhone="", stOrg ="", stName="";
    private FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    TextView addPolzovatel;


    ProgressBar progresBar;
    String IDUSER;
    boolean c1c;
    /**
     * Hash sent with the last Authorization request, also saved to preferences by signin.
     */
    String key;
    /**
     * The listener and reference are kept so updateUI(FirebaseUser) can detach the old listener
     * before attaching a new one, and onDestroy can detach the last one.
     */
    ValueEventListener valueEventListener;
    DatabaseReference databaseUser,databaseReference;

    /**
     * Becomes true once the password has at least 5 characters; registrClick requires it.
     */
    boolean passwordValid;

    /**
     * Holds every Retrofit subscription so onDestroy can dispose the ones still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    AutoCompleteTextView autoCompleteTextView;
    /**
     * Suggestions for the city autocomplete; a picked entry is copied into Edgorod.
     */
    String cities[] = { "Абакан", "Азов", "Альметьевск", "Ангарск", "Арзамас",
            "Армавир", "Архангельск", "Астрахань", "Ачинск",
            "Барнаул", "Белгород", "Бийск", "Благовещенск", "Братск",
            "Брянск", "Великие Луки", "Великий Новгород", "Владивосток",
            "Владикавказ", "Владимир", "Волгоград", "Волгодонск",
            "Волжский", "Вологда", "Воркута", "Воронеж",
            "Грозный", "Дзержинск", "Екатеринбург", "Елец", "Ессентуки", "Иваново",
            "Ижевск", "Иркутск", "Йошкар-Ола", "Казань", "Калининград", "Калуга", "Камышин", "Кемерово",
            "Киров", "Кисловодск", "Ковров", "Коломна", "Комсомольск-на-Амуре", "Кострома", "Красногорск",
            "Краснодар", "Красноярск", "Курган", "Курск", "Кызыл", "Липецк",
            "Магадан", "Магнитогорск", "Майкоп", "Междуреченск", "Миасс", "Москва", "Мурманск", "Муром",
            "Мытищи", "Набережные Челны", "Назрань", "Нальчик", "Находка", "Нефтекамск",
            "Нефтеюганск", "Нижневартовск", "Нижнекамск", "Нижний Новгород", "Нижний Тагил", "Новокузнецк", "Новокуйбышевск",
            "Новороссийск", "Новосибирск", "Новоуральск", "Новочеркасск",
            "Новый Уренгой", "Норильск", "Ноябрьск", "Обнинск", "Одинцово",
            "Омск", "Орел", "Оренбург", "Орехово-Зуево", "Пенза", "Пермь", "Петрозаводск", "Петропавловск-Камчатский",
            "Псков", "Пятигорск", "Ростов-на-Дону", "Рыбинск", "Рязань", "Самара",
            "Санкт-Петербург", "Саранск", "Саратов", "Сергиев Посад", "Серпухов", "Смоленск", "Соликамск", "Сочи",
            "Ставрополь", "Старый Оскол", "Стерлитамак", "Сызрань", "Сыктывкар", "Таганрог", "Тамбов", "Тверь", "Тобольск", "Тольятти", "Томск",
            "Туапсе", "Тюмень", "Улан-Удэ", "Ульяновск", "Уссурийск", "Уфа", "Ухта", "Хабаровск", "Химки", "Чебоксары", "Челябинск",
            "Череповец", "Чита", "Элиста", "Энгельс", "Южно-Сахалинск", "Якутск", "Ярославль", "Алма-Ата", "Астан", "Костанай", "Караганда",
            "Брест", "Гомель", "Минск" };

    /**
     * Filled from the auth response in handleAuthResponse and written under company/ID/company by
     * updateUI when the user record already exists.
     */
    TodoCompany todoCompany=new TodoCompany();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sing_in);
        // "IdUser" is the one preferences file every step of this screen reads and writes.
        SharedPreferences sPref = getSharedPreferences("IdUser", MODE_PRIVATE);
        c1c = sPref.getBoolean("C1c", false);


        email=findViewById(R.id.email);
        passvord=findViewById(R.id.passvord);
        gorod=findViewById(R.id.gorod);
        phone=findViewById(R.id.phone);
        org=findViewById(R.id.org);
        name=findViewById(R.id.name);
        lin=findViewById(R.id.lin);
        registrButton=findViewById(R.id.registrButton);
        avtorButton=findViewById(R.id.avtorButton);
        progresBar =findViewById(R.id.progressBar);

        Edemail=email.getEditText();
        Edpassvord=passvord.getEditText();
        Edphone=phone.getEditText();
        Edorg=org.getEditText();
        Edgorod=gorod.getEditText();
        Edname=name.getEditText();

        ImageView imageView=findViewById(R.id.imageView2);
        // ImageView.setAlpha(int) takes 0 to 255, so 15 leaves the image almost transparent.
        imageView.setAlpha(15);
        // At this point every st* field is still "", so each layout gets the required-field error;
        // registrClick then refuses to proceed until typing into each field clears its error. The
        // email layout first gets ne_email and then has it replaced by the required message.
        try {
            if (Objects.equals(stName, "")){
                name.setError(getResources().getString(R.string.obyzatelno));
            }
            if (!isValidEmail(stEmail)){
                email.setError(getResources().getString(R.string.ne_email));
            }
            if (Objects.equals(stOrg, "")){
                org.setError(getResources().getString(R.string.obyzatelno));
            }
            if (Objects.equals(stGorod, "")){
                gorod.setError(getResources().getString(R.string.obyzatelno));
            }
            if (Objects.equals(stEmail, "")){
                email.setError(getResources().getString(R.string.obyzatelno));
            }
            if (Objects.equals(stPhone, "")){
                phone.setError(getResources().getString(R.string.obyzatelno));
            }
            if (Objects.equals(stPassvord, "")){
                passvord.setError(getResources().getString(R.string.obyzatelno));
            }
        }catch (Exception e){
            System.out.println("error");
        }

        // Prefills the email saved by an earlier registration or authorization; the default string
        // "null" marks a missing value.
        if (!Objects.equals(getSharedPreferences("IdUser", MODE_PRIVATE).getString("Email", "null"), "null")){
            stEmail=getSharedPreferences("IdUser", MODE_PRIVATE).getString("Email", "null");
            Edemail.setText(stEmail);
        }else {
            stEmail= "";
        }

        autoCompleteTextView = findViewById(R.id.gorodAuto);
        // Root reference used for every write made after authorization.
        databaseReference=FirebaseDatabase.getInstance().getReference();

        ArrayAdapter adapter
                = new ArrayAdapter(
                this, R.layout.support_simple_spinner_dropdown_item,
                cities);
        autoCompleteTextView.setAdapter(adapter);

        // Copies the chosen suggestion into Edgorod, whose watcher then updates stGorod and clears
        // the gorod error.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                stGorod =(String) adapter.getItem(position);
                Edgorod.setText(stGorod);
            }
        });

        // Each watcher below updates its st* field and sets the layout error on empty text or
        // clears it otherwise; registrClick relies on those errors.
        Edgorod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                stGorod =s.toString();
                if (s.length() == 0){
                    gorod.setError("Обязательное поле");
                }else{
                    gorod.setError(null);
                }
            }
        });

        Edemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                stEmail=s.toString();
                if(!isValidEmail(stEmail)){
                    email.setError(getString(R.string.vvedite_email));
                }else {
                    email.setError(null);
                }
            }
        });

        // Two separate checks: under 5 characters marks the password weak on the EditText and
        // clears passwordValid, while the layout error only tracks emptiness. With "abcd" the
        // layout error is cleared but passwordValid is false; with "abcde" passwordValid becomes
        // true.
        Edpassvord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() < 5) {
                    passwordValid = false;
                    Edpassvord.setError("Слабый пароль");
                }else {
                    passwordValid = true;
                }
                stPassvord =s.toString();
                if (s.length() == 0){
                    passvord.setError("Обязательное поле");
                }else{
                    passvord.setError(null);
                }
            }
        });

        Edorg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                stOrg =s.toString();
                if (s.length() == 0){
                    org.setError("Обязательное поле");
                }else{
                    org.setError(null);
                }
            }
        });

        Edphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                stPhone=s.toString();
                if (s.length() == 0){
                    phone.setError("Обязательное поле");
                }else{
                    phone.setError(null);
                }
            }
        });

        Edname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                stName=s.toString();
                if (s.length() == 0){
                    name.setError("Обязательное поле");
                }else{
                    name.setError(null);
                }
            }
        });
        mAuth = FirebaseAuth.getInstance();

        addPolzovatel =findViewById(R.id.newPolzovatel);
        // Toggles between registration mode (form block lin and registrButton shown) and sign-in
        // mode (avtorButton shown).
        addPolzovatel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lin.getVisibility()==View.GONE){
                    lin.setVisibility(View.VISIBLE);
                    addPolzovatel.setText("Отмена");
                    avtorButton.setVisibility(View.GONE);
                    registrButton.setVisibility(View.VISIBLE);
                }else {
                    lin.setVisibility(View.GONE);
                    addPolzovatel.setText(getString(R.string.newp));
                    registrButton.setVisibility(View.GONE);
                    avtorButton.setVisibility(View.VISIBLE);
                }
                // Закрывает виртуальную клавиатуру
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        // Sign-in starts with the auth server, not with Firebase; Firebase is reached later
        // through handleAuthResponse.
        avtorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signin(stEmail, stPassvord);
            }
        });


    }

    /**
     * Same action as the avtorButton listener, in the public View-argument form used by layout
     * onClick attributes.
     */
    public void avtorClick(View view) {
        signin(stEmail, stPassvord);
    }

    /**
     * Reached after a successful server authorization. With a current Firebase user it sends the
     * verification mail and re-enables avtorButton; without one it creates the Firebase account
     * using the hash signin stored under "Passvord", so the Firebase password is that hash, not
     * the typed password.
     */
    private void sendEmailVerification() {
        // Send verification email
        final FirebaseUser user = mAuth.getCurrentUser();

        if (user != null) {
            user.sendEmailVerification()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Re-enable button
                            findViewById(R.id.avtorButton).setEnabled(true);

                            if (task.isSuccessful()) {
                                Toast.makeText(EmailSingInActivity.this,
                                        "Адрес электронной почты проверки отправлен " + user.getEmail(),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EmailSingInActivity.this,
                                        "Не удалось отправить подтверждение по электронной почте.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // No signed-in user yet: create the Firebase account
            createAccount(stEmail, getSharedPreferences("IdUser", MODE_PRIVATE).getString("Passvord", "null"));

        }

    }

    /**
     * Used by createAccount and signIn; it checks only that email and password are non-empty and
     * marks the EditTexts, not the layouts.
     */
    private boolean validateForm() {
        boolean valid = true;

        String email = Edemail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Edemail.setError("Необходимые");
            valid = false;
        } else {
            Edemail.setError(null);
        }

        String password = Edpassvord.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Edpassvord.setError("Ошибка");
            valid = false;
        } else {
            Edpassvord.setError(null);
        }

        return valid;
    }

    /**
     * Watches the record at user/<Firebase uid>; removing any earlier listener first keeps at most
     * one attached, since onStart and each successful create or sign-in call this. A null user
     * does nothing.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            if (valueEventListener != null) {
                databaseUser.removeEventListener(valueEventListener);
            }
            databaseUser = FirebaseDatabase.getInstance().getReference().child("user").child(user.getUid());
            valueEventListener = databaseUser.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    TodoUser todoUser=snapshot.getValue(TodoUser.class);
                    updateUI(todoUser,user);
                }@Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }
    }


    /**
     * Stops early when validateForm fails. If creation fails, for instance because the account
     * already exists, it falls back to signIn with the same password and the current stEmail.
     */
    private void createAccount(final String email, final String password) {
        if (!validateForm()) {
            return;
        }

        progresBar.setVisibility(View.VISIBLE);

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Account created, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // Account creation failed: try signing in instead
                            signIn(stEmail, password);
                        }

                        // Hidden in both branches; signIn shows the bar again itself when it runs.
                        progresBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Firebase sign-in; on failure updateUI(null) does nothing, so the user stays on this screen
     * with the error toast.
     */
    private void signIn(String email, String password) {
        if (!validateForm()) {
            return;
        }

        progresBar.setVisibility(View.VISIBLE);

        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                            Toast.makeText(EmailSingInActivity.this,
                                    "Доступ получен",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(EmailSingInActivity.this,
                                    "Аутентификация провалена",
                                    Toast.LENGTH_SHORT).show();
                            updateUI(null);
                        }

                        if (!task.isSuccessful()) {
                            System.out.println("error");
                        }
                    }

                });
    }

    /**
     * Decides what happens once user/<Firebase uid> has been read. An existing record caches its
     * name and "admin" status and opens MainActivity. A missing record needs the server id saved
     * under "IdUser" by handleAuthResponse; without it nothing is written and the screen stays
     * open.
     */
    private void updateUI(TodoUser todoUsers, FirebaseUser user) {

        SharedPreferences.Editor prefEditor = getSharedPreferences("IdUser", MODE_PRIVATE).edit();
        String ID = getSharedPreferences("IdUser", MODE_PRIVATE).getString("IdUser", null);
        if (todoUsers!=null) {
            prefEditor.putString("UserName", todoUsers.getName());
            prefEditor.putString("Status", "admin");
            prefEditor.apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            // Expiry is now plus one calendar month; Calendar.add clamps a day of month that does
            // not exist in the next month to that month's last day.
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 1);
            long expire = calendar.getTime().getTime();

            if (ID != null) {
                // The new record combines the typed name and phone with the Firebase email and is
                // keyed by the server id ID, not by the Firebase uid.
                TodoUser finalUser = new TodoUser(stName, user.getEmail(),ID, "admin", true, System.currentTimeMillis(), expire);
                        finalUser.setPhone(stPhone);
                        // One-shot read of user/ID, so an existing record under the server id is
                        // not overwritten with the new one.
                        FirebaseDatabase.getInstance().getReference().child("user").child(ID).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                TodoUser todoUser=snapshot.getValue(TodoUser.class);
                                // No record yet: writes the user, its company link under
                                // listCompanys, the company itself, and the user inside that
                                // company.
                                if (todoUser==null){
                                    TodoCompany todoCompany = new TodoCompany(finalUser.getEmail(),ID);
                                    todoCompany.setName(stOrg);
                                    todoCompany.setPhone(stPhone);

                                    databaseReference.child("user").child(ID).setValue(finalUser);
                                    databaseReference.child("user").child(ID).child("listCompanys").child(todoCompany.getId()).setValue(new TodoCompanys(todoCompany.getName(), todoCompany.getId(), true, "admin"));

                                    databaseReference.child("company").child(ID).child("company").setValue(todoCompany);
                                    databaseReference.child("company").child(ID).child("user").child(ID).setValue(finalUser);
                                    prefEditor.apply();
                                }else{
                                    if (IDUSER != null) {
                                        databaseReference.child("company").child(IDUSER).child("user").child(ID).setValue(todoUser);
                                    Toast.makeText(EmailSingInActivity.this,".",Toast.LENGTH_SHORT).show();
                                    databaseReference.child("company").child(ID).child("company").setValue(todoCompany);
                                    }
                                }
                                // MainActivity opens after the one-shot read in both branches;
                                // onCancelled leaves the screen as it is.
                                startActivity(new Intent(EmailSingInActivity.this,MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) { }
                        });
            }
        }
    }

    /**
     * Null or empty input gives false; otherwise the whole text must match Patterns.EMAIL_ADDRESS.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing pending Retrofit calls keeps their handlers from running against a destroyed
        // activity.
        disposables.clear();
        if (valueEventListener!=null){
            databaseUser.removeEventListener(valueEventListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // An already signed-in Firebase user goes straight to the database lookup and can reach
        // MainActivity without using the form.
        updateUI(currentUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    /**
     * Acts only when the server reports the account active as "1"; any other value or a null model
     * leaves the screen unchanged apart from a log line.
     */
    private void handleAuthResponse(AuthModel authModel) {
        if (authModel != null) {
            if (authModel.getUser().getActive().equals("1")) {

                Edemail.setText(authModel.getUser().getEmail());
                stEmail = authModel.getUser().getEmail();

                Edname.setText(authModel.getUser().getCname());
                Edphone.setText(authModel.getUser().getPhone());
                Edorg.setText(authModel.getUser().getCompany());
                Edgorod.setText(authModel.getUser().getCity());
                Edpassvord.setText(stPassvord);

                // Prepares the company that updateUI writes later when the user record already
                // exists.
                todoCompany.setId(authModel.getUser().getUid());
                todoCompany.setName(authModel.getUser().getCompany());
                todoCompany.setPhone(authModel.getUser().getPhone());
                todoCompany.setEmail(authModel.getUser().getEmail());
                todoCompany.setDirector(authModel.getUser().getCname());
                todoCompany.setAdres(authModel.getUser().getCity());

                // Puts on this editor build up and are committed by apply near the end of this
                // method.
                SharedPreferences.Editor sPref = getSharedPreferences("IdUser", MODE_PRIVATE).edit();
                sPref.putString("IdUser", authModel.getUser().getUid());
                sPref.putString("IdCompany", authModel.getUser().getUid());

                System.out.println("----------" + authModel.getUser().getU_slave());

                TodoUser todoUser = new TodoUser();
                todoUser.setPhone(authModel.getUser().getPhone());
                todoUser.setId(authModel.getUser().getUid());
                todoUser.setName(authModel.getUser().getCname());
                todoUser.setEmail(authModel.getUser().getEmail());
                todoUser.setStatus("admin");

                // A null or "0" u_slave means the user owns the company, so the company id is the
                // user's own uid; otherwise the user belongs to company u_slave and C1c is set
                // true.
                if (authModel.getUser().getU_slave() == null || Objects.equals(authModel.getUser().getU_slave(), "0")) {
                    System.out.println("-comp- null" + authModel.getUser().getU_slave());
                    // This apply also commits the puts made so far on sPref; later puts on the
                    // same editor are committed by the apply below.
                    sPref.putBoolean("C1c", false).apply();
                    sPref.putString("IdCompany", authModel.getUser().getUid());
                    IDUSER = authModel.getUser().getUid();
                    databaseReference.child("company").child(IDUSER).child("user").child(authModel.getUser().getUid()).setValue(todoUser);
                } else {
                    System.out.println("+ ne null+" + authModel.getUser().getU_slave());
                    getSharedPreferences("IdUser", MODE_PRIVATE).edit().putBoolean("C1c", true).apply();
                    sPref.putString("IdCompany", authModel.getUser().getU_slave());

                    String role = "";
                    if (Objects.equals(authModel.getUser().getRole(), "1")) {
                        role= getString(R.string.admin);
                        sPref.putString("Status", getString(R.string.admin));
                        System.out.println("proshli1");
                    }if (Objects.equals(authModel.getUser().getRole(), "2")){
                        sPref.putString("Status", getString(R.string.tehnolog));
                        role = getString(R.string.tehnolog);
                        System.out.println("proshli2");
                    }
                    if (role!=null){
                        todoUser.setStatus(role);
                    }
                    IDUSER = authModel.getUser().getU_slave();
                    databaseReference.child("company").child(IDUSER).child("user").child(authModel.getUser().getUid()).setValue(todoUser);
                    System.out.println("zapisali"+todoUser.getName());
                    System.out.println("u_slave" + authModel.getUser().getU_slave());
                }

                System.out.println("1");
                // Owners of their own company always get the "admin" status.
                if (authModel.getUser().getU_slave() == null || Objects.equals(authModel.getUser().getU_slave(), "0")) {
                    sPref.putString("Status", "admin");
                }
                System.out.println("2");
                sPref.putString("NameCompany", authModel.getUser().getCompany());
                System.out.println("3");
                sPref.putString("Email", stEmail);
                System.out.println("4");
                sPref.apply();
                lin.setVisibility(View.GONE);
                // Dates are parsed as yyyy-MM-dd; a missing field or a parse failure leaves the
                // current time in place.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date paidto = new Date();
                Date testTo = new Date();
                System.out.println("5");
                try {
                    if (authModel.getUser().getPaidto() != null) {
                        System.out.println("*** DATE PO " + authModel.getUser().getPaidto());
                        paidto = (simpleDateFormat.parse(authModel.getUser().getPaidto()));
                    }
                    System.out.println("6" + paidto);
                    if (authModel.getUser().getTest_to() != null) {
                        testTo = (simpleDateFormat.parse(authModel.getUser().getTest_to()));
                    }
                    System.out.println("7" + testTo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                System.out.println("*** DATE PO " + paidto);
                System.out.println("8-raznica" + paidto.getTime() + "   " + System.currentTimeMillis());

                // The Firebase part of the flow runs only with a valid email; otherwise the email
                // field shows an error and the flow stops there.
                if (isValidEmail(stEmail)){
                    sendEmailVerification();
                }else {
                    Edemail.setError(getString(R.string.vvedite_email));
                }

                // Dopusk is written right after the server authorization, before any of the
                // asynchronous Firebase steps finish.
                SharedPreferences.Editor sPref1 = getSharedPreferences("IdUser", MODE_PRIVATE).edit();
                sPref1.putBoolean("Dopusk", true);
                sPref1.apply();
                System.out.println("*** AUTH ID = " + authModel.getUser().getUid());
            }
        } else {
            System.out.println("ПУСТО");
        }
    }

    /**
     * A failed registration request is only logged; the form stays in registration mode.
     */
    private void handleRegistrationError(Throwable throwable) {
        System.out.println("не добрались до сайта регистрации");
        System.out.println("" + throwable.toString());
    }

    /**
     * Any error from the authorization call, network or server, shows the same toast asking to
     * check email or password.
     */
    private void handleAuthError(Throwable throwable) {
        System.out.println("**** ERROR^" + throwable.toString());
        Toast.makeText(EmailSingInActivity.this, "Проверьте email или пароль.", Toast.LENGTH_SHORT).show();
    }


    /**
     * On success the screen returns to sign-in mode and caches the profile, a one-month expiry
     * under "Data", the password hash and the Registraciy flag; the user then has to sign in. A
     * false status is only logged.
     */
    private void handleRegistrationResponse(Registrationstatus registrationstatus) {
        if (registrationstatus.getStatus() == true) {
            lin.setVisibility(View.GONE);
            addPolzovatel.setText(getString(R.string.newp));
            registrButton.setVisibility(View.GONE);
            avtorButton.setVisibility(View.VISIBLE);

            long currentTime=System.currentTimeMillis();
            Date date=new Date(currentTime);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 1);
            long expire=calendar.getTime().getTime();

            SharedPreferences.Editor prefEditor = getSharedPreferences("IdUser", MODE_PRIVATE).edit();
            prefEditor.putString("UserName", stName);
            prefEditor.putString("Status", "admin");
            prefEditor.putLong("Data", expire);
            prefEditor.putString("NameCompany", stOrg);
            prefEditor.putString("Email", Edemail.getText().toString());
            // Same hash formula as registrClick and signin, so a later createAccount gets the same
            // Firebase password.
            prefEditor.putString("Passvord", sha512Custom(stEmail + stPassvord + "examplesalt"));
            prefEditor.putBoolean("Registraciy", true);
            prefEditor.putString("Status", "admin");
            prefEditor.apply();
            lin.setVisibility(View.GONE);
            Toast.makeText(EmailSingInActivity.this, "Мы отправили Вам письмо. Пожалуйста, проверьте Вашу почту.", Toast.LENGTH_SHORT).show();
            System.out.println(registrationstatus.getStatus());
        } else {
            System.out.println(registrationstatus.getStatus());
        }
    }

    /**
     * Each digest byte becomes exactly two hex digits: masking gives 0 to 255, adding 0x100 forces
     * three digits, and substring(1) drops the leading 1. Byte 0x0a gives 266, "10a", then "0a";
     * byte -1 gives 511, "1ff", then "ff". The 64-byte SHA-512 digest yields 128 characters, and
     * getBytes uses the platform default charset.
     */
    public static String sha512Custom(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] messageDigest = md.digest(password.getBytes());
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest.length; i++) {
            hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    /**
     * Sends the request only when all five layouts show no error and passwordValid is true; the
     * password layout error is not checked because passwordValid covers it. A four-character
     * password therefore gets the fill-in toast.
     */
    public void registrClick(View view) {
        if (name.getError() == null && org.getError() == null && email.getError() == null && phone.getError() == null && gorod.getError() == null && passwordValid) {
            Api api = new Retrofit.Builder()
                    .baseUrl(getString(R.string.auth_server_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);

            // Added to the shared disposables so onDestroy can dispose it.
            final CompositeDisposable disposable = disposables;

            // The network call runs on the io scheduler and the handlers on the main thread; the
            // server receives the hash, never the plain password.
            disposable.add(api.Registration(stName, stOrg, stGorod, stEmail, stPhone, sha512Custom(stEmail + stPassvord + "examplesalt"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(registrationstatus -> handleRegistrationResponse(registrationstatus), throwable -> handleRegistrationError(throwable)));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            Toast.makeText(EmailSingInActivity.this, "Заполните обязательные поля!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameters shadow the fields of the same name. The hash goes to preferences under
     * "Passvord", which sendEmailVerification reads, and under "Password", before the
     * Authorization request is sent.
     */
    private void signin(String stEmail, String stPassvord) {
        Api api = new Retrofit.Builder()
                .baseUrl(getString(R.string.auth_server_url))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        final CompositeDisposable disposable = disposables;
        key = sha512Custom(stEmail + stPassvord + "examplesalt");
        System.out.println(getString(R.string.auth_server_url));

        getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("Passvord", sha512Custom(stEmail + stPassvord + "examplesalt")).apply();
        getSharedPreferences("IdUser", MODE_PRIVATE).edit().putString("Password", key).apply();
        // The result is handled on the main thread by handleAuthResponse, or handleAuthError on
        // failure.
        disposable.add(api.Authorization(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(authModel -> handleAuthResponse(authModel), throwable -> handleAuthError(throwable)));

    }
}
