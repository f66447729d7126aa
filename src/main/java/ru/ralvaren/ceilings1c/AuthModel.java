/*
 * Gson model for the authorization response, holding the "user" object and the "u_slave" list.
 */
package ru.ralvaren.ceilings1c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthModel {

    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("u_slave")
    @Expose
    private List<USlave> uSlave = null;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<USlave> getUSlave() {
        return uSlave;
    }

    public void setUSlave(List<USlave> uSlave) {
        this.uSlave = uSlave;
    }

}
