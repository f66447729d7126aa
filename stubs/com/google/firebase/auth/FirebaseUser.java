// Stand-in for the sign-in service's user: an account kept in process by FirebaseAuth. No mail
// leaves the machine: once verification has been asked for, the address counts as verified.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    final String password; // null for accounts made from a token credential
    private volatile boolean emailVerified;

    FirebaseUser(String uid, String email, String displayName, String password, boolean emailVerified) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.password = password;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        emailVerified = true;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
