/*
 * Binds bin entries, title and detail only, to RecyclerView rows, reading the list given at
 * construction in place without copying or replacing it. Taps and long presses pass only the
 * adapter position to the listener, so the caller must keep its own data in the same order as the
 * rows. A listener must be set before the first tap.
 */
package com.meldavo.recyclenotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.data.Note;

import java.util.ArrayList;

/**
 * Shows the entries of the bin, title and detail. Clicks hand on the position, which TrashActivity
 * reads from its list and cursor.
 */
public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<Note> notes;
    private ItemClickListener itemClickListener;

    public TrashAdapter(Context context, ArrayList<Note> notes) {
        this.inflater = LayoutInflater.from(context);
        this.notes = notes;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trash, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the list as it is now, so whoever changes it must call a notify method, or rows
        // and positions drift apart.
        Note note = notes.get(position);
        holder.tvTitle.setText(note.getTopic());
        holder.tvDetail.setText(note.getDetail());
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * As an inner class it reads the adapter's itemClickListener at tap time, so a listener set
     * after the rows exist still works.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvDetail;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_detail);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes while the item is being removed or rebound; the tap is
                    // then ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemLongClick(position);
                    }
                    // True consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
