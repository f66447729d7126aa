package ru.ralvaren.ceilings1c.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ru.ralvaren.ceilings1c.todo.TodoCompany;

public class SettingCompany {
    /**
     * Each write is visible to readers of prefs at once, while apply saves the change to disk in
     * the background.
     */
    public void setting(SharedPreferences prefs, Context context, TodoCompany todoCompany) {
         if (todoCompany.getTodoNamenklatura() != null) {
            try {
                Gson gson = new Gson();
                String json = gson.toJson(todoCompany.getTodoNamenklatura());
                prefs.edit().putString("TodoColor", json).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passing null to putString removes the key. So for Konstruktor, StarDog, Bad, Diller,
        // Notesmeta and Ras, an absent value clears what a previous company stored.
        if (todoCompany.getKonstruktor() != null)
            prefs.edit().putString("Konstruktor", todoCompany.getKonstruktor()).apply();
        else prefs.edit().putString("Konstruktor", null).apply();

        if (todoCompany.getStarDog() != null)
            prefs.edit().putString("StarDog", todoCompany.getStarDog()).apply();
        else prefs.edit().putString("StarDog", null).apply();

        if (todoCompany.getBadUser() != null)
            prefs.edit().putString("Bad", todoCompany.getBadUser()).apply();
        else prefs.edit().putString("Bad", null).apply();


        if (todoCompany.getDiller() != null)
            prefs.edit().putString("Diller", todoCompany.getDiller()).apply();
        else prefs.edit().putString("Diller", null).apply();

        // Copy, Dog, Rashirino, Act, PhoneCompany and Edenica are written only when present, so a
        // missing value keeps the previous one.
        if (todoCompany.getCopy() != null)
            prefs.edit().putString("Copy", todoCompany.getCopy()).apply();

        if (todoCompany.getDog() != null)
            prefs.edit().putString("Dog", todoCompany.getDog()).apply();


        if (todoCompany.getRashirino() != null)
            prefs.edit().putString("Rashirino", todoCompany.getRashirino()).apply();

        if (todoCompany.getNotedog() != null)
            prefs.edit().putString("Notesmeta", todoCompany.getNotedog()).apply();
        else prefs.edit().putString("Notesmeta", null).apply();

        // Magazin, Sclad and Client store only whether the field is non-null, not its content.
        if (todoCompany.getMagaz() != null) {
            prefs.edit().putBoolean("Magazin", true).apply();
        } else {
            prefs.edit().putBoolean("Magazin", false).apply();
        }
        if (todoCompany.getSclad() != null) {
            prefs.edit().putBoolean("Sclad", true).apply();
        } else {
            prefs.edit().putBoolean("Sclad", false).apply();
        }

        if (todoCompany.isRoomPred()) {
            prefs.edit().putBoolean("roomPr", true).apply();
        } else {
            prefs.edit().putBoolean("roomPr", false).apply();
        }
        if (todoCompany.isMatPred()) {
            prefs.edit().putBoolean("matPr", true).apply();
        } else {
            prefs.edit().putBoolean("matPr", false).apply();
        }

        if (todoCompany.getClient() != null) {
            prefs.edit().putBoolean("Client", true).apply();
        } else {
            prefs.edit().putBoolean("Client", false).apply();
        }

        if (todoCompany.getAct() != null) {
            prefs.edit().putString("Act", todoCompany.getAct()).apply();
        }
        if (todoCompany.getRas() != null) {
            prefs.edit().putString("Ras", todoCompany.getRas()).apply();
        } else
            prefs.edit().putString("Ras", null).apply();

        // These four flags are always written, and each one gates the price block for its option
        // below.
        prefs.edit().putBoolean("Ugol", todoCompany.isUgol()).apply();
        prefs.edit().putBoolean("Duga", todoCompany.isDuga()).apply();
        prefs.edit().putBoolean("Virez", todoCompany.isVirez()).apply();
        prefs.edit().putBoolean("Uroven", todoCompany.isUroven()).apply();


        // Example: with isUgol false, ColUgol, SebUgol, MontUgol and ProUgol keep whatever was
        // saved before.
        if (todoCompany.isUgol()) {
            prefs.edit().putInt("ColUgol", todoCompany.getColUgol()).apply();
            prefs.edit().putFloat("SebUgol", todoCompany.getSebUgol()).apply();
            prefs.edit().putFloat("MontUgol", todoCompany.getMontUgol()).apply();
            prefs.edit().putFloat("ProUgol", todoCompany.getProdUgol()).apply();
        }
        if (todoCompany.getPhone() != null) {
            prefs.edit().putString("PhoneCompany", todoCompany.getPhone()).apply();
        }

        if (todoCompany.isDuga()) {
            prefs.edit().putFloat("SebDuga", todoCompany.getSebDuga()).apply();
            prefs.edit().putFloat("MontDuga", todoCompany.getMontDuga()).apply();
            prefs.edit().putFloat("ProDuga", todoCompany.getProdDuga()).apply();
        }
        if (todoCompany.isVirez()) {
            prefs.edit().putFloat("SebVirez", todoCompany.getSebVirez()).apply();
            prefs.edit().putFloat("MontVirez", todoCompany.getMontVirez()).apply();
            prefs.edit().putFloat("ProVirez", todoCompany.getProdVirez()).apply();
        }
        if (todoCompany.isUroven()) {
            prefs.edit().putFloat("SebUroven", todoCompany.getSebUroven()).apply();
            prefs.edit().putFloat("MontUroven", todoCompany.getMontUroven()).apply();
            prefs.edit().putFloat("ProUroven", todoCompany.getProdUroven()).apply();
        }
        prefs.edit().putFloat("OkrugBaget", todoCompany.getOkrugBag()).apply();
        // Unlike the optional keys above, Okruglenie is written unconditionally, so a null
        // getOkruglenie removes the key.
        prefs.edit().putString("Okruglenie", todoCompany.getOkruglenie()).apply();
        prefs.edit().putInt("Minimum", todoCompany.getMinimum()).apply();
        prefs.edit().putInt("MinimumZp", todoCompany.getMinimumZp()).apply();
        prefs.edit().putInt("MinimumPolotno", todoCompany.getMinimumPolotno()).apply();
        // The cast narrows the value to int, so any fractional part is dropped; for example, 12.7
        // would be stored as 12.
        prefs.edit().putInt("MinimumPolotnoSeb", (int) todoCompany.getMinsebpol()).apply();
        prefs.edit().putInt("MinimumPolotnoZp", todoCompany.getMinimumPolotnoZp()).apply();
        prefs.edit().putFloat("OkrugPlint", todoCompany.getOkrugZag()).apply();
        if (todoCompany.getEdenica() != null)
            prefs.edit().putString("Edenica", todoCompany.getEdenica()).apply();
        System.out.println("save!");
    }
}
