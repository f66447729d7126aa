// Stand-in for the sign-in service's result type (in-process accounts; see FirebaseAuth).
package com.google.firebase.auth;

public interface AuthResult {
}
