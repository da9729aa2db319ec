/*
 * Shows a question form in a window sized to 70% of the screen. Create stores the question with
 * the answer placed in one of four option slots, chosen at random, and then closes the screen.
 * Cancel closes it without saving. If any of the five fields is empty, a toast is shown and
 * nothing is stored.
 */
package com.jalsalio.ben.doyouknowme;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class CreateQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    Button createBtn, cancelBtn;
    EditText questionEt, answerEt, option1Et, option2Et, option3Et;
    DatabaseManager databaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_create_question);
        createBtn = findViewById(R.id.create_question_btn);
        cancelBtn = findViewById(R.id.create_question_cancel_btn);
        questionEt = findViewById(R.id.create_question_et);
        answerEt = findViewById(R.id.create_answer_et);
        option1Et = findViewById(R.id.create_option1_et);
        option2Et = findViewById(R.id.create_option2_et);
        option3Et = findViewById(R.id.create_option3_et);
        createBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // DatabaseManager reads the current user's email when it is built, so this screen needs a
        // signed-in user.
        databaseManager = new DatabaseManager();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Each side is 70% of the display in pixels, truncated; e.g. 1080 by 1920 gives a window
        // of 756 by 1344.
        getWindow().setLayout((int) (width * 0.7), (int) (height * 0.7));

    }

    @Override
    public void onClick(View v) {
        if (v == createBtn) addQuestion();
        if (v == cancelBtn) finish();

    }


    private void addQuestion() {
        String questionText = questionEt.getText().toString();
        String answer = answerEt.getText().toString();
        String option1 = option1Et.getText().toString();
        String option2 = option2Et.getText().toString();
        String option3 = option3Et.getText().toString();
        if (!questionText.isEmpty() && !answer.isEmpty() && !option1.isEmpty() && !option2.isEmpty() && !option3.isEmpty()) {
            // nextInt(4) gives 0 to 3, the option slot for the answer. The answer is passed twice,
            // once as the answer field and once in that slot. The three entered options fill the
            // other slots in the order they were typed.
            int answerSlot = new Random().nextInt(4);
            switch (answerSlot) {
                case 0:
                    databaseManager.addQuestion(questionText, answer, answer, option1, option2, option3);
                    break;
                case 1:
                    databaseManager.addQuestion(questionText, answer, option1, answer, option2, option3);
                    break;
                case 2:
                    databaseManager.addQuestion(questionText, answer, option1, option2, answer, option3);

                    break;
                case 3:
                    databaseManager.addQuestion(questionText, answer, option1, option2, option3, answer);
                    break;
            }
            // The screen closes as soon as the writes are issued, without waiting for them to
            // complete.
            finish();
        } else {
            Toast.makeText(this, R.string.must_fill_fields_question, Toast.LENGTH_SHORT).show();
        }
    }
}
