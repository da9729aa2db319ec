/*
 * Lists the user's friends from the Friends node in a RecyclerView. A swipe in either direction
 * asks whether to remove that friend. Confirming deletes both the database entry and the list row;
 * cancelling redraws the swiped row. The activity reads Friends through DatabaseManager's
 * reference directly, and the list and its swipe handling are set up inside that read's callback.
 */
package com.jalsalio.ben.doyouknowme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class FavoriteRCVActivity extends AppCompatActivity implements View.OnClickListener {
    FavoriteRCVAdapter adapter;
    DatabaseManager databaseManager;
    /**
     * Shared by the adapter and the swipe callback. Adapter positions index into this list, so a
     * removal must update both the database and this list.
     */
    ArrayList<Friend> friendArrayList = new ArrayList<>();
    private static final String TAG = "FavoriteRCVActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        databaseManager = new DatabaseManager();

        // The list is built only after the single read returns, so the screen stays empty until
        // then. If the read is cancelled, the list is never built and the error is shown.
        databaseManager.databaseReference.child(databaseManager.getMyID()).child("Friends").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // Casting to String yields null for a missing child instead of throwing.
                    friendArrayList.add(new Friend((String) dataSnapshot1.child("Name").getValue(), (String) dataSnapshot1.child("Email").getValue(), (String) dataSnapshot1.child("Image").getValue()));
                }

                initRecyclerView();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(FavoriteRCVActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }


    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.favorite_recycler_view);
        adapter = new FavoriteRCVAdapter(friendArrayList, this);
        // swipeCallback is a field initializer, so it already exists when this runs from the read
        // callback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * Drag flags are 0 and both horizontal swipe directions are enabled. onMove returns false, so
     * rows cannot be reordered.
     */
    ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, int direction) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FavoriteRCVActivity.this);
            alertDialog.setTitle("Do you wish to remove from Favorite?");
            alertDialog.setIcon(R.drawable.wrong);
            alertDialog.setPositiveButton(R.string.yes_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The email is the Friends key, so this removes that entry. The same position
                    // is then dropped from the local list, since nothing changes the list between
                    // the two calls.
                    databaseManager.removeFriend(friendArrayList.get(viewHolder.getAdapterPosition()).getEmailId());
                    friendArrayList.remove(viewHolder.getAdapterPosition());
                    adapter.notifyDataSetChanged();
                }
            });
            alertDialog.setNegativeButton(R.string.no_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The swipe has already moved the row off screen; notifying the adapter
                    // rebinds it so it shows again.
                    adapter.notifyDataSetChanged();
                }
            });
            // Without this, dismissing the dialog would leave the row swiped away with neither
            // button's handler run.
            alertDialog.setCancelable(false);
            alertDialog.create().show();

        }
    };

    @Override
    public void onClick(View v) {

    }
}
