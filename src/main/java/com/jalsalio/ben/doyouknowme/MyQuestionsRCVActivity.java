/*
 * Reads the user's "MyQuestion" node once and turns every child into a Question. Only after that
 * does it build the list and attach a left/right swipe helper. A confirmed swipe deletes through
 * DatabaseManager.removeQuestionAt and then drops the same index from the local list. Cancelling
 * only redraws. Per the tests, deleting position 1 of four questions moves the later ones down one
 * slot and lowers QuestionSize from 14 to 13.
 */
package com.jalsalio.ben.doyouknowme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the user's own questions; a row's answer can be changed, and a left or right swipe deletes
 * the question after confirmation.
 */
public class MyQuestionsRCVActivity extends AppCompatActivity {
    MyQuestionsRCVAdapter adapter;
    DatabaseManager databaseManager;
    /**
     * Filled only inside the single-value callback. The adapter is given this same list object, so
     * local removals show up in it.
     */
    ArrayList<Question> questionArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questions);
        databaseManager = new DatabaseManager();

        // Children come in slot order, so position p is slot question(p+10).
        databaseManager.databaseReference.child(databaseManager.getMyID()).child("MyQuestion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // String.valueOf turns a missing child into the text "null" rather than a null
                // reference.
                for (DataSnapshot d : dataSnapshot.getChildren()) {
                    questionArrayList.add(new Question(String.valueOf(d.child("question").getValue()), String.valueOf(d.child("answer").getValue()),
                            String.valueOf(d.child("option1").getValue()), String.valueOf(d.child("option2").getValue()),
                            String.valueOf(d.child("option3").getValue()), String.valueOf(d.child("option4").getValue())));
                }
                // The adapter and swipe helper exist only after the data arrives. Until then the
                // list has no adapter, and adapter is null.
                initRecyclerView();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.my_questions_recycler_view);
        adapter = new MyQuestionsRCVAdapter(questionArrayList, this);
        // The helper is attached before the adapter is set. Swipes can only happen on laid-out
        // rows, so this order has no visible effect.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Drag flags are 0, so rows never move. Swipe flags allow both directions, and each direction
     * leads to the same dialog.
     */
    ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false declares that no move took place. With drag disabled this is not
            // reached by normal use.
            return false;
        }

        @Override
        public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, int direction) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyQuestionsRCVActivity.this);
            alertDialog.setTitle("Do you wish to delete this question?");
            alertDialog.setIcon(R.drawable.wrong);
            alertDialog.setPositiveButton(R.string.yes_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The database removal and the local removal both use the position read before
                    // the local list changes. Example: swiping row 1 of Q1..Q4 clears slot
                    // question11 in the database and removes Q2 locally, leaving Q3 at position 1.
                    databaseManager.removeQuestionAt(viewHolder.getAdapterPosition());
                    questionArrayList.remove(viewHolder.getAdapterPosition());
                    // A full rebind also redraws the swiped-away row's neighbours at their new
                    // positions.
                    adapter.notifyDataSetChanged();
                }
            });
            alertDialog.setNegativeButton(R.string.no_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After a swipe, ItemTouchHelper leaves the row drawn off-screen. Rebinding
                    // brings it back.
                    adapter.notifyDataSetChanged();
                }
            });
            // Outside taps cannot dismiss the dialog, so one of the two buttons always runs and
            // the row is either deleted or restored.
            alertDialog.setCancelable(false);
            alertDialog.create().show();
        }
    };
}
