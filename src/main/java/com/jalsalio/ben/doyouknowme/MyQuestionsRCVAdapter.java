/*
 * Shows the user's own questions in a RecyclerView, one row per Question with a 1-based number,
 * the question text and the stored answer. Tapping a row opens a single-choice dialog of that
 * question's four options, and each pick goes into the shared newAnswer field. Save writes that
 * value through DatabaseManager.saveAnswerAt under the row's adapter position, copies it into the
 * in-memory Question and rebinds every row.
 */
package com.jalsalio.ben.doyouknowme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyQuestionsRCVAdapter extends RecyclerView.Adapter<MyQuestionsRCVAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; Save changes its Question objects in place, so the caller's
     * list also sees the new answers.
     */
    private ArrayList<Question> myQuestions;
    private Context mContext;
    /**
     * Shared by every row's dialog. Each dialog starts it at its question's current answer, so
     * saving without tapping an option keeps that answer.
     */
    private String newAnswer = "";
    /**
     * Loaded once in the constructor and replayed on whichever row is tapped.
     */
    private Animation animClicked;
    private DatabaseManager databaseManager = new DatabaseManager();

    public MyQuestionsRCVAdapter(ArrayList<Question> myQuestions, Context mContext) {
        this.myQuestions = myQuestions;
        this.mContext = mContext;
        this.animClicked = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
    }

    @Override
    public MyQuestionsRCVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rcv_question_item, parent, false);
        return new MyQuestionsRCVAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyQuestionsRCVAdapter.ViewHolder holder, final int position) {
        // Built on each bind in the order option1 to option4; the dialog's choice index i maps
        // straight into this array, so i = 2 picks option3.
        final CharSequence[] options = {myQuestions.get(position).getOption1(), myQuestions.get(position).getOption2(), myQuestions.get(position).getOption3(), myQuestions.get(position).getOption4()};
        // Row numbers are 1-based: position 0 shows "Question 1:".
        holder.questionNumber.setText("Question " + (position + 1) + ":");
        holder.question.setText(myQuestions.get(position).getQuestion());
        holder.answer.setText(myQuestions.get(position).getAnswer());


        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animClicked);
                // Reset on every open, before any option is tapped, so a choice left over from
                // another row's dialog is not saved here.
                newAnswer = myQuestions.get(position).getAnswer();
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                mBuilder.setTitle(myQuestions.get(position).getQuestion());
                mBuilder.setIcon(R.drawable.quiz);
                // Back and outside taps do not dismiss the dialog; it closes only through Save or
                // Cancel.
                mBuilder.setCancelable(false);
                // -1 preselects nothing; each tap overwrites newAnswer, so only the last option
                // tapped before Save counts.
                mBuilder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        newAnswer = options[i].toString();
                    }
                });
                mBuilder.setPositiveButton("Save answer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(mContext, "Saved...", Toast.LENGTH_SHORT).show();
                        // The row's adapter position is the index handed to saveAnswerAt.
                        databaseManager.saveAnswerAt(position, newAnswer);
                        myQuestions.get(position).setAnswer(newAnswer);
                        // Rebinds all rows so the edited row's answer TextView shows newAnswer.
                        MyQuestionsRCVAdapter.this.notifyDataSetChanged();

                    }
                });
                // Cancel only closes the dialog; newAnswer is left as it is and is reset the next
                // time a row is opened.
                mBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                mBuilder.create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return myQuestions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView questionNumber;
        TextView question;
        TextView answer;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.parent_layout);
            questionNumber = itemView.findViewById(R.id.rcv_item_number);
            question = itemView.findViewById(R.id.rcv_item_question);
            answer = itemView.findViewById(R.id.rcv_item_answer);
        }
    }


}
