/*
 * Gson model holding one master user id, read from and written to the JSON key "master_uid".
 */
package ru.ralvaren.ceilings1c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class USlave {
    @SerializedName("master_uid")
    @Expose
    private String masterUid;

    public String getMasterUid() {
        return masterUid;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }
}
