// Stand-in for the sign-in service's credential type (in-process accounts; see FirebaseAuth).
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
