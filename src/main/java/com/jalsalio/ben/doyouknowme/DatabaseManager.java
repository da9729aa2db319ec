/*
 * Keeps each user's data in a Firebase Realtime Database under a node keyed by the signed-in
 * email: their questions, details and friends. The user's own questions are numbered nodes
 * "questionN" under MyQuestion. Their count lives in the static MainActivity.questionCounter and
 * is mirrored in QuestionSize. The getters start an asynchronous read and return a field list at
 * once. That list fills only when the callback runs, and each call appends to the same list.
 */
package com.jalsalio.ben.doyouknowme;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DatabaseManager {
    /**
     * Package-visible so screens can run their own reads against the same root.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private int questionSize;
    private int questionSizeTemp;
    private FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    private FirebaseUser user = firebaseAuth.getCurrentUser();
    /**
     * Firebase keys cannot contain '.', so '@' becomes "a" and '.' becomes "d" before lowercasing.
     * This needs a signed-in user with an email when the object is built.
     */
    private String myID = user.getEmail().replace("@", "a").replace(".", "d").toLowerCase();
    /**
     * The getters hand back these lists themselves, and callbacks fill them later.
     */
    private ArrayList<Question> questionArrayList = new ArrayList<>();
    private ArrayList<String> emailFavoriteArrayList = new ArrayList<>();
    private ArrayList<Friend> friendArrayList = new ArrayList<>();
    private ArrayList<User> usersArrayList = new ArrayList<>();
    private ArrayList<Question> questionsTempArrayList = new ArrayList<>();
    public static final String TAG = "DatabaseManager";

    public String getMyID() {
        return myID;
    }

    /**
     * Writes six children under questionN, where N is the current counter, then increments it and
     * stores the new count. E.g. with the counter at 10, this writes question10 and sets
     * QuestionSize to 11. The counter is loaded from the database only by getQuestionSize's
     * listener.
     */
    void addQuestion(String question, String answer, String option1, String option2, String option3, String option4) {
        // Each child is a separate write, so a failure can leave a question partly stored.
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("question").setValue(question);
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("answer").setValue(answer);
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("option1").setValue(option1);
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("option2").setValue(option2);
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("option3").setValue(option3);
        databaseReference.child(myID).child("MyQuestion").child("question" + MainActivity.questionCounter).child("option4").setValue(option4);
        MainActivity.questionCounter++;
        databaseReference.child(myID).child("QuestionSize").setValue(MainActivity.questionCounter);
    }

    FirebaseUser getUser() {
        return user;
    }

    void saveUserDetails() {
        databaseReference.getRef().child(myID).child("UserDetails").child("Name").setValue(user.getDisplayName());
        // The image is stored as the photo URL with "/picture?type=large" appended.
        databaseReference.getRef().child(myID).child("UserDetails").child("Image").setValue(user.getPhotoUrl() + "/picture?type=large");
    }

    /**
     * Reads a user's Image value once and passes the string to setCircleImageViewAsync to load
     * into the view. On failure the view is left unchanged.
     */
    void setFriendImage(String emailId, final CircleImageView circleImageView) {
        readDataWithListener(databaseReference.child(emailId).child("UserDetails").child("Image"), new OnGetDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataSnapshot dataSnapshot) {
                new setCircleImageViewAsync(circleImageView).execute((String) dataSnapshot.getValue());
            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * onStart runs synchronously before the read. Afterwards exactly one of onSuccess or onFailure
     * runs once, when the single-value read finishes or is cancelled.
     */
    private void readDataWithListener(DatabaseReference firebase, final OnGetDataListener listener) {
        listener.onStart();
        firebase.addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        listener.onSuccess(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        listener.onFailure();
                    }
                });
    }

    /**
     * pos is zero-based in the question list, so pos 2 rewrites question12. Only the answer child
     * changes.
     */
    void saveAnswerAt(int pos, String answer) {

        // The user's own questions are stored starting at index 10
        int realPos = pos + 10;
        databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (realPos)).child("answer").setValue(answer);


    }

    /**
     * Deletes a question by shifting: every later question is copied one slot down starting at
     * pos, then the last slot is removed and QuestionSize is lowered. E.g. five questions
     * (question10 to question14) and pos 1: question11 to question13 take the values of question12
     * to question14, QuestionSize becomes 14, and question14 is removed.
     */
    void removeQuestionAt(final int pos) {
        databaseReference.child(myID).child("MyQuestion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared so that an earlier removal's read does not mix into this one.
                questionsTempArrayList.clear();

                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // The list index i stands for node question(i+10), following the order in
                    // which the children arrive.
                    questionsTempArrayList.add(new Question(String.valueOf(dataSnapshot1.child("question").getValue()), String.valueOf(dataSnapshot1.child("answer").getValue()),
                            String.valueOf(dataSnapshot1.child("option1").getValue()), String.valueOf(dataSnapshot1.child("option2").getValue()),
                            String.valueOf(dataSnapshot1.child("option3").getValue()), String.valueOf(dataSnapshot1.child("option4").getValue())));
                }
                // Size plus 9 is both the last node's index and the new count. With n questions
                // starting at question10, the last one is question(n+9). After removing one, n-1
                // remain, so the next free index is 10+n-1 = n+9.
                questionSizeTemp = questionsTempArrayList.size() + 9;

                // The loop stops one short of the end because the final slot has nothing after it
                // to copy.
                for (int i = pos; i < questionsTempArrayList.size() - 1; i++) {
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("question").setValue(questionsTempArrayList.get(i + 1).getQuestion());
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("answer").setValue(questionsTempArrayList.get(i + 1).getAnswer());
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("option1").setValue(questionsTempArrayList.get(i + 1).getOption1());
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("option2").setValue(questionsTempArrayList.get(i + 1).getOption2());
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("option3").setValue(questionsTempArrayList.get(i + 1).getOption3());
                    databaseReference.getRef().child(myID).child("MyQuestion").child("question" + (i + 10)).child("option4").setValue(questionsTempArrayList.get(i + 1).getOption4());
                }


                // MainActivity.questionCounter follows this new value only while getQuestionSize's
                // listener is registered.
                databaseReference.getRef().child(myID).child("QuestionSize").setValue(questionSizeTemp);
                databaseReference.getRef().child(myID).child("MyQuestion").child("question" + questionSizeTemp).removeValue();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * emailId is the friend's key under Friends, the same key the friend was stored with in
     * addFriend.
     */
    void removeFriend(String emailId) {
        // Removes only this user's Friends entry; nothing under the friend's own node changes.
        databaseReference.getRef().child(myID).child("Friends").child(emailId).removeValue();


    }

    /**
     * Registers a listener on the whole database root that stays active and fires on every change.
     * Each call adds one more such listener. The method returns questionSize as it stands now,
     * which is 0 before the first callback has run.
     */
    int getQuestionSize() {
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(myID).child("QuestionSize").getValue() != null) {
                    String size = dataSnapshot.child(myID).child("QuestionSize").getValue().toString();
                    MainActivity.questionCounter = Integer.parseInt(size);
                    questionSize = Integer.parseInt(size);
                } else {
                    // 10 is the first question index, matching question10 as the first own
                    // question. questionSize is left unchanged in this case.
                    MainActivity.questionCounter = 10;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return questionSize;

    }

    /**
     * Reads every child of RandomQuestionDataBase once and appends each as a Question whose answer
     * is "no answer". The returned list is empty until the callback runs, and each call appends
     * another full copy.
     */
    ArrayList<Question> getQuestionBank() {

        databaseReference.child("RandomQuestionDataBase").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    questionArrayList.add(new Question(String.valueOf(dataSnapshot1.child("question").getValue()),
                            "no answer", String.valueOf(dataSnapshot1.child("option1").getValue()),
                            String.valueOf(dataSnapshot1.child("option2").getValue()),
                            String.valueOf(dataSnapshot1.child("option3").getValue()),
                            String.valueOf(dataSnapshot1.child("option4").getValue())));
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return questionArrayList;
    }

    /**
     * Reads the friend's details first and then writes the Friends entry with them, so each entry
     * gets its own friend's name and image. Nothing is written if the friend lacks Name or Image,
     * for example an email with no account.
     */
    void addFriend(final String emailID) {

        // Two nested single reads: first the friend's details, then any existing Friends entry.
        // The entry is written only if it is absent, so adding the same friend again keeps the
        // stored name and image.
        databaseReference.child(emailID).child("UserDetails").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final String friendImage = (String) dataSnapshot.child("Image").getValue();
                final String friendName = (String) dataSnapshot.child("Name").getValue();
                if (emailID != null && friendImage != null && friendName != null) {
                    databaseReference.child(myID).child("Friends").child(emailID).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() == null) {
                                databaseReference.child(myID).child("Friends").child(emailID).child("Email").setValue(emailID);
                                databaseReference.child(myID).child("Friends").child(emailID).child("Name").setValue(friendName);
                                databaseReference.child(myID).child("Friends").child(emailID).child("Image").setValue(friendImage);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {


            }
        });
    }


    ArrayList<Friend> getFriends() {
        databaseReference.child(myID).child("Friends").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child needs Name, Email and Image, because toString is called on each
                // value.
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    friendArrayList.add(new Friend(dataSnapshot1.child("Name").getValue().toString(),
                            dataSnapshot1.child("Email").getValue().toString(),
                            dataSnapshot1.child("Image").getValue().toString()));
                    Log.d(TAG, "onDataChange: " + dataSnapshot1.child("Image").getValue().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return friendArrayList;
    }

    /**
     * Ten users with the highest UserDetails/PlayCounter, delivered in ascending order so the top
     * player is last. A node without a PlayCounter counts as played 0 times.
     */
    ArrayList<User> getTopQuizzesList() {
        databaseReference.orderByChild("UserDetails/PlayCounter").limitToLast(10).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // userName is null when Name is absent, while a missing PlayCounter becomes 0
                    // below.
                    String userName = dataSnapshot1.child("UserDetails/Name").getValue(String.class);
                    String userNode = dataSnapshot1.getKey();
                    Integer playCounter = dataSnapshot1.child("UserDetails/PlayCounter").getValue(Integer.class);
                    usersArrayList.add(new User(userNode, userName, playCounter == null ? 0 : playCounter));
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return usersArrayList;
    }

    /**
     * Used by readDataWithListener: onStart is called before the read, then either onSuccess or
     * onFailure.
     */
    public interface OnGetDataListener {
        void onStart();

        void onSuccess(DataSnapshot dataSnapshot);

        void onFailure();
    }


}
