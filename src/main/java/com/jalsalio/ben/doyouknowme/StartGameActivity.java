/*
 * Runs a quiz on another user's questions read from Firebase Realtime Database. startGame turns an
 * email into a node key, reads that node once, fills the questions list and shows the first entry.
 * checkAnswer scores the checked option against questions.get(0), removes that entry and shows the
 * next one until the list is empty. gameState steers checkGameStatus: 1 shows the game views and
 * resets the score, and 2 runs gameOver, which adds one to the owner's PlayCounter and swaps back
 * to the search screen after a delay. A top-ten list lets the player start another quiz by tapping
 * its row.
 */
package com.jalsalio.ben.doyouknowme;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class StartGameActivity extends AppCompatActivity implements View.OnClickListener {

    Button searchBtn, confirmBtn;
    EditText emailEt;
    String email;
    Animation spinAnim, blinkAnim;
    LinearLayout emailLayout, questionsLayout, listViewLayout, scoreLayout;
    RadioGroup radio;
    RadioButton option1, option2, option3, option4;
    TextView questionTv, scoreTv, answerTv, topTenTv, doyouknowmeTv;
    /**
     * Text of the option picked in the current round; checkAnswer compares it with the stored
     * answer.
     */
    String myAnswer = "";
    /**
     * score counts correct answers in this game; questionSize is the question count captured at
     * load and feeds the score text, the progress bar and the halfway message.
     */
    int score, questionSize;
    ImageView correctFalseIv;
    /**
     * 0 while a question is showing, 1 right after questions load, 2 when the game is over; only 1
     * and 2 trigger work in checkGameStatus.
     */
    int gameState = 2;
    DatabaseManager databaseManager;
    FirebaseAuth firebaseAuth;
    FirebaseUser user;
    DatabaseReference databaseReference;
    /**
     * Questions still to be answered; the current one is index 0 and is removed after each answer.
     */
    private ArrayList<Question> questions = new ArrayList<>();

    /**
     * PlayCounter read from the owner's node when the quiz loads; gameOver writes this value plus
     * one.
     */
    long playCounter;
    ImageButton addFriendBtn;
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Database key of the quiz owner, derived in startGame and also used by addFriend and
     * gameOver.
     */
    String emailId;
    /**
     * Filled from DatabaseManager.getTopQuizzesList in initViews and read by initListView, which
     * expects at least ten entries.
     */
    private ArrayList<User> users = new ArrayList<>();
    ProgressBar progressBar;
    CircleImageView friendCircleIv = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_quiz);
        initViews();
        Bundle extra = getIntent().getExtras();
        // An "emailId" extra starts that quiz at once, without using the email field.
        if (extra != null) {
            startGame(extra.getString("emailId"));
        }
    }

    /**
     * Init the views.
     */
    private void initViews() {
        searchBtn = findViewById(R.id.start_search_btn);
        confirmBtn = findViewById(R.id.start_confirm_btn);
        emailEt = findViewById(R.id.start_email_et);
        radio = findViewById(R.id.random_question_radio);
        questionTv = findViewById(R.id.start_question_tv);
        scoreTv = findViewById(R.id.start_score_tv);
        option1 = findViewById(R.id.start_question_option1);
        option2 = findViewById(R.id.start_question_option2);
        option3 = findViewById(R.id.start_question_option3);
        option4 = findViewById(R.id.start_question_option4);
        emailLayout = findViewById(R.id.start_layout_email);
        scoreLayout = findViewById(R.id.start_score_layout);
        progressBar = findViewById(R.id.game_progressbar);
        questionsLayout = findViewById(R.id.questions_layout);
        listViewLayout = findViewById(R.id.start_layout_list_view);
        correctFalseIv = findViewById(R.id.correct_false_iv);
        addFriendBtn = findViewById(R.id.add_friend_btn);
        listView = findViewById(R.id.top_quiz_list_view);
        answerTv = findViewById(R.id.answer_tv);
        topTenTv = findViewById(R.id.top_ten_tv);
        firebaseAuth = FirebaseAuth.getInstance();
        user = firebaseAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        spinAnim = AnimationUtils.loadAnimation(this, R.anim.spin_out_in);
        blinkAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        databaseManager = new DatabaseManager();
        searchBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
        listViewLayout.setOnClickListener(this);
        // Taken once here; initListView reads the list later, each time the list is opened.
        users = databaseManager.getTopQuizzesList();
        friendCircleIv = findViewById(R.id.friend_circle_iv);
        doyouknowmeTv = findViewById(R.id.text_do_you_know_me);
    }

    /**
     * OnClick.
     *
     * @param v what was clicked
     */
    @Override
    public void onClick(View v) {
        if (v == searchBtn) {
            startGame(null);
        }
        if (v == confirmBtn) {
            checkAnswer();
        }

        // emailId is whatever the last startGame set, so this adds the quiz loaded most recently.
        if (v == addFriendBtn) {
            databaseManager.addFriend(emailId);
            Toast.makeText(this, "The quiz has been added to your favorites", Toast.LENGTH_SHORT).show();
        }

        // Toggles between the top-ten list and the score panel; the list's adapter is rebuilt each
        // time the list is opened.
        if (v == listViewLayout) {
            if (listView.getVisibility() == View.GONE) {
                listView.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.GONE);
                initListView();
            } else {
                listView.setVisibility(View.GONE);
                scoreLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Check the answer.
     */
    private void checkAnswer() {
        // Only the checked option sets myAnswer, using that option's text from the current
        // question.
        if (option1.isChecked()) {
            myAnswer = questions.get(0).getOption1();
        }
        if (option2.isChecked()) {
            myAnswer = questions.get(0).getOption2();
        }
        if (option3.isChecked()) {
            myAnswer = questions.get(0).getOption3();
        }
        if (option4.isChecked()) {
            myAnswer = questions.get(0).getOption4();
        }
        // With nothing checked, the round is not scored and the same question stays on screen.
        if (!(option1.isChecked() || option2.isChecked() || option3.isChecked() || option4.isChecked())) {
            Toast.makeText(this, "Please select your answer", Toast.LENGTH_SHORT).show();
        } else {
            if (myAnswer.equals(questions.get(0).getAnswer())) {
                score++;
                // Integer division: with 5 questions, 5 / 2 = 2, so the encouraging text appears
                // from the third correct answer on.
                if (score > questionSize / 2) {
                    answerTv.setText("You are doing good, Correct!");
                } else {
                    answerTv.setText("Correct!");
                }
                animator(2);

            } else {
                answerTv.setText("Wrong, the answer is: " + questions.get(0).getAnswer());
                animator(3);
            }

            // Removing the answered entry moves the next question to index 0, which getQuestion
            // then shows; without this step the same question would come back.
            questions.remove(0);
            radio.clearCheck();
            getQuestion();
            progressBar.setMax(questionSize);
            // Progress counts answered questions: with 5 loaded and 3 left, the bar shows 2 of 5.
            progressBar.setProgress(questionSize - questions.size());
        }

    }

    /**
     * get question from questions list.
     */
    private void getQuestion() {
        // An empty list ends the game: gameState 2 sends checkGameStatus to gameOver, and the
        // result icon becomes the quiz image.
        if (!questions.isEmpty()) {
            questionTv.setText(questions.get(0).getQuestion());
            option1.setText(questions.get(0).getOption1());
            option2.setText(questions.get(0).getOption2());
            option3.setText(questions.get(0).getOption3());
            option4.setText(questions.get(0).getOption4());
            gameState = 0;
            animator(1);
        } else {
            gameState = 2;
            checkGameStatus();
            animator(4);

        }
    }

    /**
     * check if game over or start.
     */
    private void checkGameStatus() {
        // State 0 passes both checks and changes nothing.
        if (gameState == 1) {
            initGameViews();
        }
        if (gameState == 2) {
            gameOver();
        }
    }

    /**
     * show the game views and reset the score when a game starts.
     */
    private void initGameViews() {
        emailLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        listViewLayout.setVisibility(View.GONE);
        questionsLayout.setVisibility(View.VISIBLE);
        correctFalseIv.setVisibility(View.VISIBLE);
        radio.setVisibility(View.VISIBLE);
        confirmBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        doyouknowmeTv.setVisibility(View.VISIBLE);
        friendCircleIv.setVisibility(View.VISIBLE);
        correctFalseIv.startAnimation(spinAnim);
        // Reset here so a new game starts from zero even after an earlier game.
        score = 0;
        option1.setChecked(false);
        option2.setChecked(false);
        option3.setChecked(false);
        option4.setChecked(false);
        confirmBtn.setClickable(true);
    }

    /**
     * reset the all values, when game is over.
     */
    private void gameOver() {
        // Confirm stops responding at once, while the game views stay up until the delayed swap
        // below.
        confirmBtn.setClickable(false);
        // Writes the counter read at load plus one under <emailId>/UserDetails/PlayCounter.
        databaseReference.getRef().child(emailId).child("UserDetails").child("PlayCounter").setValue(playCounter + 1);
        emailEt.setText("");
        answerTv.setText("");


        // A Handler made without arguments uses the calling thread's Looper, here the UI thread,
        // so these view changes run there after 1300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                questionsLayout.setVisibility(View.GONE);
                radio.setVisibility(View.GONE);
                confirmBtn.setVisibility(View.GONE);
                correctFalseIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                doyouknowmeTv.setVisibility(View.GONE);
                friendCircleIv.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.VISIBLE);
                scoreTv.setVisibility(View.VISIBLE);
                addFriendBtn.setVisibility(View.GONE);
                // score and questionSize are read when the delayed task runs, after the last
                // answer has been counted.
                scoreTv.setText("Your score is: " + score + "/" + questionSize);
                progressBar.setProgress(0);
                friendCircleIv.setImageResource(R.drawable.user);
            }
        }, 1300);

    }

    /**
     * start the game.
     *
     * @param friendEmail email of the quiz owner, or null to use the entered email
     */
    public void startGame(String friendEmail) {
        if (friendEmail == null) {
            email = emailEt.getText().toString();
            emailId = emailEt.getText().toString().replace("@", "a").replace(".", "d").toLowerCase();
            databaseManager.setFriendImage(emailId, friendCircleIv);
        } else {
            emailId = friendEmail.replace("@", "a").replace(".", "d").toLowerCase();
            databaseManager.setFriendImage(emailId, friendCircleIv);
        }
        // Shown at every start; gameOver's delayed task hides it again.
        addFriendBtn.setVisibility(View.VISIBLE);

        // A single read of the whole owner node: questions come from its MyQuestion children and
        // the counter from UserDetails/PlayCounter.
        databaseReference.child(emailId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child appends one Question, re-reads the counter, sets gameState to 1,
                // updates questionSize and re-runs checkGameStatus and getQuestion. With no
                // children, none of this runs and the game views stay hidden.
                for (DataSnapshot d : dataSnapshot.child("MyQuestion").getChildren()) {
                    String question = String.valueOf(d.child("question").getValue());
                    String answer = String.valueOf(d.child("answer").getValue());
                    String option1 = String.valueOf(d.child("option1").getValue());
                    String option2 = String.valueOf(d.child("option2").getValue());
                    String option3 = String.valueOf(d.child("option3").getValue());
                    String option4 = String.valueOf(d.child("option4").getValue());
                    questions.add(new Question(question, answer, option1, option2, option3, option4));
                    // Firebase returns whole numbers as Long, which this cast expects; a missing
                    // counter counts as 0.
                    if (dataSnapshot.child("UserDetails").child("PlayCounter").getValue() != null) {
                        playCounter = (Long) dataSnapshot.child("UserDetails").child("PlayCounter").getValue();
                    } else {
                        playCounter = 0;
                    }
                    gameState = 1;
                    questionSize = questions.size();
                    checkGameStatus();
                    getQuestion();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read, only a toast shows the error, and the views stay as
                // they were.
                Toast.makeText(StartGameActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * blink of animation.
     *
     * @param i which one to blink.
     */
    private void animator(Integer i) {
        // The Integer is unboxed here; values other than 1 to 4 do nothing.
        switch (i) {
            case 1:
                questionsLayout.startAnimation(blinkAnim);
                break;
            case 2:
                correctFalseIv.setImageResource(R.drawable.correct);
                correctFalseIv.startAnimation(spinAnim);
                break;
            case 3:
                correctFalseIv.setImageResource(R.drawable.wrong);
                correctFalseIv.startAnimation(spinAnim);
                break;

            // Case 4 swaps the image without playing an animation.
            case 4:
                correctFalseIv.setImageResource(R.drawable.quiz);

        }
    }

    /**
     * init the listView with the top ten quizzes (name and play count).
     */
    private void initListView() {
        String item1, item2, item3, item4, item5, item6, item7, item8, item9, item10;
        // Ten fixed slots filled from users index 9 down to 0, so the list's last entry is ranked
        // first; users must hold at least ten entries.
        final String[] userResult = new String[10];
        item1 = "1) " + users.get(9).getName() + "\n played " + users.get(9).getPlayCount() + " times ! !";
        item2 = "2) " + users.get(8).getName() + "\n played " + users.get(8).getPlayCount() + " times !";
        item3 = "3) " + users.get(7).getName() + "\n played " + users.get(7).getPlayCount() + " times";
        item4 = "4) " + users.get(6).getName() + "\n played " + users.get(6).getPlayCount() + " times";
        item5 = "5) " + users.get(5).getName() + "\n played " + users.get(5).getPlayCount() + " times";
        item6 = "6) " + users.get(4).getName() + "\n played " + users.get(4).getPlayCount() + " times";
        item7 = "7) " + users.get(3).getName() + "\n played " + users.get(3).getPlayCount() + " times";
        item8 = "8) " + users.get(2).getName() + "\n played " + users.get(2).getPlayCount() + " times";
        item9 = "9) " + users.get(1).getName() + "\n played " + users.get(1).getPlayCount() + " times";
        item10 = "10) " + users.get(0).getName() + "\n played " + users.get(0).getPlayCount() + " times";

        // Emails are in the same order as the rows, so a tapped position points to that row's
        // owner.
        final String[] tempEmails = new String[]{users.get(9).getEmail(), users.get(8).getEmail(), users.get(7).getEmail(), users.get(6).getEmail(), users.get(5).getEmail(), users.get(4).getEmail(), users.get(3).getEmail(), users.get(2).getEmail(), users.get(1).getEmail(), users.get(0).getEmail()};
        userResult[0] = item1;
        userResult[1] = item2;
        userResult[2] = item3;
        userResult[3] = item4;
        userResult[4] = item5;
        userResult[5] = item6;
        userResult[6] = item7;
        userResult[7] = item8;
        userResult[8] = item9;
        userResult[9] = item10;
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, userResult);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts the tapped quiz directly; startGame maps the email to its key.
                startGame(tempEmails[position]);

            }
        });

    }
}
