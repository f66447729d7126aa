package ru.ralvaren.ceilings1c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the registration answer, the JSON key "status". A primitive, so a missing key reads
 * as false.
 */
public class Registrationstatus {
    @SerializedName("status")
    @Expose
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
