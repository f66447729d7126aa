package ru.ralvaren.ceilings1c;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the "user" object of the authorization answer. All values are strings: active is
 * "1" for an active account, role "1" for an administrator and "2" for a technologist, paidto and
 * test_to are dates as "yyyy-MM-dd", and u_slave is null or "0" for an own company, otherwise the
 * uid of the master company.
 */
public class User {
    @SerializedName("uid")
    @Expose
    private String uid;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("cname")
    @Expose
    private String cname;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("active")
    @Expose
    private String active;
    @SerializedName("paidto")
    @Expose
    private String paidto;
    @SerializedName("test_to")
    @Expose
    private String testTo;
    @SerializedName("u_slave")
    @Expose
    private String uSlave;

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getCname() {
        return cname;
    }

    public String getCompany() {
        return company;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public String getActive() {
        return active;
    }

    public String getPaidto() {
        return paidto;
    }

    public String getTest_to() {
        return testTo;
    }

    public String getU_slave() {
        return uSlave;
    }
}
