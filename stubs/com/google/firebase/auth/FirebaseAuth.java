// Stand-in for Firebase Auth, which no registry here serves; sign-in services are not rebuilt.
// The signed-in account is the one seed.json names; signIn switches to another (tests and tries
// only, no app code calls it).
package com.google.firebase.auth;

import org.json.JSONObject;

import java.util.Scanner;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            try (Scanner in = new Scanner(FirebaseAuth.class.getResourceAsStream("/seed.json"), "UTF-8")) {
                JSONObject account = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("account");
                instance.signIn(account.getString("email"), account.getString("name"), account.getString("photo"));
            } catch (Exception e) {
                throw new IllegalStateException("seed.json", e);
            }
        }
        return instance;
    }

    /**
     * Never null here once getInstance has run, unlike Firebase Auth, which gives null when no one
     * is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signIn(String email, String name, String photoUrl) {
        currentUser = new FirebaseUser(email, name, photoUrl);
    }
}
