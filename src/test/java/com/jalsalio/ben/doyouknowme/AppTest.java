/*
 * Base for the Robolectric tests, with static helpers shared by every subclass. They sign in,
 * build references from the database root, read a path synchronously by draining the main looper,
 * and start MainActivity or a screen it launches. Signing in and database contents are shared
 * static state. Tests keep apart by using distinct user names, and restore anything shared that
 * they change.
 */
package com.jalsalio.ben.doyouknowme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app on the Firebase stand-ins. The database lives as long as the test run, so each
 * test signs in as its own user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Signs in as name@example.com and returns the user's database key.
     */
    static String signIn(String name) {
        FirebaseAuth.getInstance().signIn(name + "@example.com", name, "http://localhost/" + name);
        // Builds the key from the name alone. For example, "Lister" gives "listeraexampledcom".
        // Tests build paths under this key to match the nodes the app writes.
        return (name + "aexampledcom").toLowerCase();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The value arrives through the main looper, so it is only set once idle runs. A node that
        // does not exist reads as null, and tests use that to assert absence.
        idle();
        return value[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startApp() {
        // setup drives create, start and resume. The idle after it delivers the database callbacks
        // started in onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Starts the app and opens the screen that the main screen's button starts.
     */
    static <T extends Activity> T open(int buttonId, Class<T> screen) {
        MainActivity main = startApp();
        main.findViewById(buttonId).performClick();
        // Builds the screen from the intent MainActivity actually started, so the screen sees the
        // same extras as in the app. getNextStartedActivity consumes that intent.
        T activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }
}
