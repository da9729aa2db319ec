/*
 * On creation, wires five buttons to a single click handler and asks DatabaseManager to store the
 * user's details. It then starts tracking the stored question count and loads the question bank
 * into static fields that other screens read. Once the root layout is measured, the title is
 * animated. The tests show the counter starting at 10 when no count is stored, and following later
 * changes to the stored value.
 */
package com.jalsalio.ben.doyouknowme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The main screen of the signed-in user: stores the user's details, keeps the question counter in
 * step, loads the question bank and opens every other screen.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Next free slot of the user's own questions, kept in step by DatabaseManager.getQuestionSize.
     */
    static int questionCounter;
    /**
     * Static, so it outlives this activity. Each onCreate replaces it with the list
     * DatabaseManager returns. The bank-screen tests show it shrinking by one for each question
     * added.
     */
    static ArrayList<Question> questionsBank = new ArrayList<>();
    /**
     * Bank indices that RandomQuestionActivity must not draw; none.
     */
    static int[] exlusionInt = new int[0];
    DatabaseManager databaseManager;
    AnimationManager animationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_play_btn).setOnClickListener(this);
        findViewById(R.id.main_create_btn).setOnClickListener(this);
        findViewById(R.id.main_bank_btn).setOnClickListener(this);
        findViewById(R.id.main_my_questions_btn).setOnClickListener(this);
        findViewById(R.id.main_favorites_btn).setOnClickListener(this);

        databaseManager = new DatabaseManager();
        databaseManager.saveUserDetails();
        databaseManager.getQuestionSize();
        questionsBank = databaseManager.getQuestionBank();

        // The manager needs the laid-out size of the root layout.
        final View mainLayout = findViewById(R.id.main_layout);
        // post queues the runnable behind the pending layout pass, so the root view already has
        // its real width and height when AnimationManager is built.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                animationManager = new AnimationManager(mainLayout);
                animationManager.viewToBottomRightCorner(findViewById(R.id.main_title_tv));
            }
        });
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        // The default branch covers main_favorites_btn, and also any other view that is given this
        // listener.
        switch (v.getId()) {
            case R.id.main_play_btn:
                screen = StartGameActivity.class;
                break;
            case R.id.main_create_btn:
                screen = CreateQuestionActivity.class;
                break;
            case R.id.main_bank_btn:
                screen = RandomQuestionActivity.class;
                break;
            case R.id.main_my_questions_btn:
                screen = MyQuestionsRCVActivity.class;
                break;
            default:
                screen = FavoriteRCVActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
