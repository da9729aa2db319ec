/*
 * Shows one randomly chosen entry from the shared MainActivity.questionsBank with four radio
 * options, in a window sized to 70% of the screen. Add takes the checked option as the answer,
 * removes that entry from the bank, and stores the question and its options through
 * DatabaseManager.addQuestion. It then draws the next entry, while Skip only clears the choice and
 * draws again. randomInt carries the drawn index from getQuestion to the Add handler.
 */
package com.jalsalio.ben.doyouknowme;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

public class RandomQuestionActivity extends AppCompatActivity implements View.OnClickListener {


    TextView questionTv;
    Button btnAdd, btnSkip;
    RadioGroup radioGroup;
    RadioButton option1, option2, option3, option4;
    Random random;
    /**
     * Index into questionsBank of the question on screen; set by getQuestion and read by the Add
     * handler.
     */
    int randomInt;
    private DatabaseManager databaseManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_random_question);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Width and height are each 70% of the display, so 1080x1920 gives 756x1344.
        getWindow().setLayout((int) (width * 0.7), (int) (height * 0.7));

        btnAdd = findViewById(R.id.random_question_btn_add);
        btnSkip = findViewById(R.id.random_question_btn_skip_question);
        radioGroup = findViewById(R.id.random_question_radio);
        questionTv = findViewById(R.id.random_question_text);
        option1 = findViewById(R.id.random_question_option1);
        option2 = findViewById(R.id.random_question_option2);
        option3 = findViewById(R.id.random_question_option3);
        option4 = findViewById(R.id.random_question_option4);

        btnAdd.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        random = new Random();
        databaseManager = new DatabaseManager();
        getQuestion();
    }


    /**
     * Draws uniformly from start to end inclusive, skipping the exclude values, which must be
     * ascending and inside the range. It draws from a range shrunk by the number of exclusions,
     * then shifts the result up past each excluded value at or below it. For start 0, end 4 and
     * exclude {1, 3}, nextInt(3) gives 0, 1 or 2, which map to 0, 2 and 4.
     */
    public int getRandomWithExclusion(Random rnd, int start, int end, int... exclude) {
        int random = start + rnd.nextInt(end - start + 1 - exclude.length);
        for (int ex : exclude) {
            if (random < ex) {
                break;
            }
            random++;
        }
        return random;
    }


    private void getQuestion() {
        if (MainActivity.questionsBank.isEmpty()) {
            questionTv.setText("Congratulations, you used all of our questions!");
            option1.setVisibility(View.INVISIBLE);
            option2.setVisibility(View.INVISIBLE);
            option3.setVisibility(View.INVISIBLE);
            option4.setVisibility(View.INVISIBLE);
        } else {
            // With no exclusion array, randomInt is not redrawn and keeps its last value, which is
            // 0 before any draw.
            if (MainActivity.exlusionInt != null) {
                randomInt = getRandomWithExclusion(random, 0, (MainActivity.questionsBank.size() - 1), MainActivity.exlusionInt);
            }

            questionTv.setText(MainActivity.questionsBank.get(randomInt).getQuestion());
            option1.setText(MainActivity.questionsBank.get(randomInt).getOption1());
            option2.setText(MainActivity.questionsBank.get(randomInt).getOption2());
            option3.setText(MainActivity.questionsBank.get(randomInt).getOption3());
            option4.setText(MainActivity.questionsBank.get(randomInt).getOption4());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdd) {
            // Add requires a checked option; each later check overwrites answer, so if several
            // were checked, option4's text would win.
            if (option1.isChecked() || option2.isChecked() || option3.isChecked() || option4.isChecked()) {
                String answer = "";
                if (option1.isChecked()) {
                    answer = option1.getText().toString();
                }
                if (option2.isChecked()) {
                    answer = option2.getText().toString();
                }
                if (option3.isChecked()) {
                    answer = option3.getText().toString();
                }
                if (option4.isChecked()) {
                    answer = option4.getText().toString();
                }
                // The entry is removed before addQuestion runs, but questionTv still shows its
                // text because getQuestion is only called afterwards.
                if (!MainActivity.questionsBank.isEmpty()) {
                    MainActivity.questionsBank.remove(randomInt);
                }
                databaseManager.addQuestion(questionTv.getText().toString(), answer, option1.getText().toString(), option2.getText().toString(), option3.getText().toString(), option4.getText().toString());

                // Clearing the choice first keeps the next question from starting with the
                // previous option checked.
                radioGroup.clearCheck();
                getQuestion();

            } else {
                Toast.makeText(this, "To add a question you must select an answer.", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == btnSkip) {
            radioGroup.clearCheck();
            getQuestion();
        }

    }


}
