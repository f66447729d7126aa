// Stand-in for the sign-in service's token credential factory: the credential only carries the
// tokens; FirebaseAuth turns it into an in-process account. The real service can't be had here.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) {
            throw new IllegalArgumentException("An idToken or an accessToken is required");
        }
        return new Credential(idToken, accessToken);
    }

    static final class Credential extends AuthCredential {
        final String idToken;
        final String accessToken;

        Credential(String idToken, String accessToken) {
            this.idToken = idToken;
            this.accessToken = accessToken;
        }
    }
}
