// Stand-in for the cloud sign-in service: e-mail/password and token-based accounts kept in process,
// with random uids. The real service can't be had here. Tasks are real completed Tasks; auth
// state listeners are called on the main thread, at registration and on every sign-in/out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps accounts in memory for this process only, so they are gone after a restart. Every returned
 * Task is already complete when the call returns, whereas the service answers over the network
 * later. Listener calls are still posted to the main thread.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String UID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, FirebaseUser> byEmail = new HashMap<>();   // key: lower-case e-mail
    private final Map<String, FirebaseUser> byGoogleId = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** For tests: forgets every account and listener and signs out. */
    public static void resetForTests() {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.byEmail.clear();
            auth.byGoogleId.clear();
            auth.listeners.clear();
            auth.currentUser = null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        synchronized (this) {
            if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return failed("The email address is badly formatted.");
            }
            if (password.length() < 6) {
                return failed("The password must be at least 6 characters long.");
            }
            String key = emailKey(email);
            if (byEmail.containsKey(key)) {
                return failed("The email address is already in use by another account.");
            }
            FirebaseUser user = new FirebaseUser(newUid(), email.trim(), null, password, false);
            byEmail.put(key, user);
            signIn(user);
        }
        return succeeded();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireText(email, "email");
        requireText(password, "password");
        synchronized (this) {
            FirebaseUser user = byEmail.get(emailKey(email));
            if (user == null) {
                return failed("There is no user record corresponding to this identifier.");
            }
            if (!password.equals(user.password)) {
                return failed("The password is invalid or the user does not have a password.");
            }
            signIn(user);
        }
        return succeeded();
    }

    /** Token credentials: the account is found (or made) from the id token's subject. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthProvider.Credential)) {
            return failed("Unsupported credential.");
        }
        GoogleAuthProvider.Credential google = (GoogleAuthProvider.Credential) credential;
        String token = google.idToken != null ? google.idToken : google.accessToken;
        JSONObject claims = tokenClaims(token);
        // Tokens are only decoded here, never verified with the service as the real sign-in does.
        // A token that isn't JWT-shaped is itself used as the account key.
        String subject = claims != null ? claims.optString("sub", token) : token;
        synchronized (this) {
            FirebaseUser user = byGoogleId.get(subject);
            if (user == null) {
                String email = claims != null ? claims.optString("email", null) : null;
                String name = claims != null ? claims.optString("name", null) : null;
                user = new FirebaseUser(newUid(), email, name, null, true);
                byGoogleId.put(subject, user);
            }
            signIn(user);
        }
        return succeeded();
    }

    /** No mail leaves the machine; fails for an unknown address, as the real service can. */
    public Task<Void> sendPasswordResetEmail(String email) {
        requireText(email, "email");
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (byEmail.containsKey(emailKey(email))) {
                source.setResult(null);
            } else {
                source.setException(new Exception("There is no user record corresponding to this identifier."));
            }
        }
        return source.getTask();
    }

    public void signOut() {
        synchronized (this) {
            if (currentUser == null) {
                return;
            }
            currentUser = null;
        }
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    // ---- internals ----

    private void signIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener l : listeners) {
            notifyLater(l);
        }
    }

    private void notifyLater(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    private static String newUid() {
        StringBuilder sb = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            sb.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return sb.toString();
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static void requireText(String s, String what) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Given " + what + " is empty or null");
        }
    }

    /** The payload of a JWT-shaped token, or null if the token is not one. */
    private static JSONObject tokenClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] json = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(json, Charset.forName("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    private static Task<AuthResult> succeeded() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    private static Task<AuthResult> failed(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }
}
