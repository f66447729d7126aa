package ru.ralvaren.ceilings1c;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher. It asks for storage permission and sends a user who is not signed in (no signed-in
 * account, or no stored IdUser) to AuntificationActivity, everyone else to the main menu.
 */
public class MainActivity extends AppCompatActivity {

    private final Razreshenie razreshenie = new Razreshenie();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        razreshenie.newRazreshenie(this);
        String idUser = getSharedPreferences("IdUser", MODE_PRIVATE).getString("IdUser", null);
        if (FirebaseAuth.getInstance().getCurrentUser() == null || idUser == null) {
            startActivity(new Intent(this, AuntificationActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity2.class));
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        razreshenie.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
