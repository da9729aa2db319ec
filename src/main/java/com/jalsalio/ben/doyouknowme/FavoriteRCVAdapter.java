/*
 * Shows saved friends as rows with a name and a round picture, and turns a tap on a row into a
 * StartGameActivity launch. The launch carries that friend's key as the "emailId" extra. The
 * adapter keeps the list reference it is given, so when the owning screen removes an entry and
 * notifies, the row count follows. Each bind starts its own background picture load through
 * setCircleImageViewAsync.
 */
package com.jalsalio.ben.doyouknowme;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Lists saved friends with name and picture; tapping a row plays that friend's quiz.
 */
public class FavoriteRCVAdapter extends RecyclerView.Adapter<FavoriteRCVAdapter.ViewHolder> {

    /**
     * Shared with the creating screen rather than copied, so getItemCount always reports that
     * list's current size.
     */
    private ArrayList<Friend> friends;
    private Context mContext;

    public FavoriteRCVAdapter(ArrayList<Friend> friends, Context mContext) {
        this.friends = friends;
        this.mContext = mContext;
    }

    @Override
    public FavoriteRCVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.rcv_favorite_item, parent, false);
        return new FavoriteRCVAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavoriteRCVAdapter.ViewHolder holder, final int position) {
        holder.name.setText(friends.get(position).getName());
        // Every bind starts a fresh download. If the load fails, or the URL is null, the view
        // keeps whatever picture it already had.
        new setCircleImageViewAsync(holder.image).execute(friends.get(position).getImage());

        // The listener sits on the row's parent layout. It reads the list entry at the bound
        // position when the tap happens, not when the row was bound.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StartGameActivity starts the quiz of the "emailId" extra at once.
                Intent intent = new Intent(mContext, StartGameActivity.class);
                intent.putExtra("emailId", friends.get(position).getEmailId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Looks up the three views once per inflated row, so each bind only sets their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView image;
        LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.favorite_parent_layout);
            name = itemView.findViewById(R.id.favorite_name_tv);
            image = itemView.findViewById(R.id.favorite_circle_iv);
        }
    }
}
