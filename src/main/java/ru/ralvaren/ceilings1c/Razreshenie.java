/*
 * Requests storage write permission for MainActivity and reacts to the answer. newRazreshenie
 * stores the activity in a static field, which every instance shares, and checks
 * WRITE_EXTERNAL_STORAGE, requesting it under code 123 if missing. The activity must forward its
 * permission result to onRequestPermissionsResult, which shows toasts or a rationale dialog. The
 * dialog's "Да" button runs the check again.
 */
package ru.ralvaren.ceilings1c;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Razreshenie {
         // Код запроса прав
    private static final int ALL_PERMISSIONS_REQUEST = 123;
    /**
     * Static, so the activity stored by the latest newRazreshenie call is used by all instances
     * and callbacks.
     */
    private static MainActivity measurementActivit;
    public void newRazreshenie(MainActivity activit){
        measurementActivit = activit;

        checkAllPermissions();
    }
    /**
     * Returns true when nothing needs asking. Otherwise it starts the system request and returns
     * false before any answer arrives.
     */
    private static boolean checkAllPermissions() {
        // Проверка и запрос недостающих на данный момент разрешений
        List<String> permissionsToRequest = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(measurementActivit,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(measurementActivit,
                    permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_REQUEST);
            return false;
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Получен ответ на запрос разрешения.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(measurementActivit, "Доступ к карте памяти открыт", Toast.LENGTH_SHORT).show();
            } else if (requestCode == 1) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(measurementActivit, "Доступ к карте памяти открыт", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(measurementActivit, "Доступ к карте памяти закрыт", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(measurementActivit, "Доступ к карте памяти закрыт", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == ALL_PERMISSIONS_REQUEST) {
            Map<String, Integer> perms = new HashMap<>();
            // Initial
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Fill with results
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check whether all were granted
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    // All Permissions Granted
                    Toast.makeText(measurementActivit, "Все разрешения предоставленны.", Toast.LENGTH_SHORT).show();

                } else {
// Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(measurementActivit, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(measurementActivit, Manifest.permission.CALL_PHONE)
                    ) {
                        // Show AlertDialog to get permissions.
                        showDialogOK("Эти разрешения необходимы для этого приложения",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Re-runs the check, which asks again only for
                                                // permissions still missing. "Нет" closes the dialog
                                                // with no further action.
                                                checkAllPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    } else {
                        Toast.makeText(measurementActivit, "\nПерейти к настройкам и включить разрешения", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Both buttons share one listener, which tells them apart by the button code.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(measurementActivit)
                .setMessage(message)
                .setPositiveButton("Да", okListener)
                .setNegativeButton("Нет", okListener)
                .create()
                .show();
    }
}
