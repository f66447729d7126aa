package authserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test data for the account-server stand-in: accounts as the server's own administration would keep them. */
public final class AuthAccounts {

    private AuthAccounts() {
    }

    /**
     * Keeps an account as the server's own administration would; returns its uid. The fields are
     * those of the "user" answer: active "1" for an active account, role "1" administrator or "2"
     * technologist, paidto and test_to as yyyy-MM-dd, u_slave "0" or the master company's uid.
     */
    public static String addAccount(String email, String password, String cname, String company, String city,
                                    String phone, String active, String paidto, String testTo) {
        String uid = AuthServer.newUid();
        Map<String, String> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("email", email);
        user.put("cname", cname);
        user.put("company", company);
        user.put("city", city);
        user.put("phone", phone);
        user.put("role", "1");
        user.put("active", active);
        user.put("paidto", paidto);
        user.put("test_to", testTo);
        user.put("u_slave", "0");
        AuthServer.ACCOUNTS.put(AuthServer.sha512(email + password + "examplesalt"), user);
        return uid;
    }

    /** Changes the "active" field of the account with this e-mail; false if there is none. */
    public static boolean setActive(String email, String active) {
        for (Map<String, String> user : AuthServer.ACCOUNTS.values()) {
            if (email.equalsIgnoreCase(user.get("email"))) {
                user.put("active", active);
                return true;
            }
        }
        return false;
    }
}
