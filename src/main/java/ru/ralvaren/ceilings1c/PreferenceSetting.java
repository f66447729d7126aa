/*
 * Shows the settings screen defined by R.xml.setting2. Whenever the default shared preferences
 * change, it copies the boolean value of a fixed set of keys into the private "IdUser" preferences
 * file. The change listener is registered in onCreate and onResume and unregistered in onPause, so
 * changes are only mirrored while this screen is in the foreground.
 */
package ru.ralvaren.ceilings1c;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Objects;

@SuppressWarnings("deprecation")
public class PreferenceSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting2);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        boolean Orientaciy = sharedPreferences.getBoolean("Orientaciy", false);
        boolean spisok = sharedPreferences.getBoolean("spisok", false);
        boolean SallePr = sharedPreferences.getBoolean("SallePr", false);
        boolean Zastavka = sharedPreferences.getBoolean("Zastavka", false);
        boolean ShColor = sharedPreferences.getBoolean("ShColor", false);
        boolean LgSmetaV = sharedPreferences.getBoolean("LgSmeta", false);
        boolean PravkaV = sharedPreferences.getBoolean("Pravka", false);
        boolean NapominanieV = sharedPreferences.getBoolean("Napominanie", false);
        boolean Otobragenie = sharedPreferences.getBoolean("Otobragenie", false);
        if (Objects.equals(key, "Orientaciy") || Objects.equals(key, "SallePr") || Objects.equals(key, "StringOb") || Objects.equals(key, "Zastavka") || Objects.equals(key, "ShColor")|| Objects.equals(key, "LgSmeta")|| Objects.equals(key, "Napominanie")|| Objects.equals(key, "Pravka")|| Objects.equals(key, "Otobragenie")) { // для выбранного ключа
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("IdUser", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // A key that has been removed reads as false, and false is what gets copied.
            boolean checkBoxPreference = sharedPreferences.getBoolean(key, false); // получаем значение для ключа
            editor.putBoolean(key, checkBoxPreference);
            // apply updates the in-memory values at once and writes them to disk in the
            // background.
            editor.apply();

        }
    }

    /**
     * Registers again on resume, because onPause unregisters and the screen would otherwise stop
     * mirroring after it returns to the foreground.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * After this call, changes made while the screen is paused are not copied into "IdUser".
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
