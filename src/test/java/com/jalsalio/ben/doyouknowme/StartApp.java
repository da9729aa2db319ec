/*
 * Launches MainActivity through the shared helper and prints the current user's email, the bank
 * size and the view tree of the main layout. It asserts nothing.
 */
package com.jalsalio.ben.doyouknowme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

/**
 * Starts the app in its host, not a test: Robolectric launches MainActivity on the stand-ins and
 * this prints what the main screen holds. Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        MainActivity main = startApp();
        // Reads whichever user the auth instance currently holds. This method does not sign anyone
        // in itself.
        System.out.println("Signed in as " + FirebaseAuth.getInstance().getCurrentUser().getEmail()
                + ", " + MainActivity.questionsBank.size() + " questions in the bank");
        print(main.findViewById(R.id.main_layout), "");
    }

    private static void print(View view, String indent) {
        // Prints the class name, plus the text for TextViews, and indents two spaces per nesting
        // level.
        System.out.println(indent + view.getClass().getSimpleName() + (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
