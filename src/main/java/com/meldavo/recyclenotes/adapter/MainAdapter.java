/*
 * Binds notes to the rows of a RecyclerView and narrows them by title through a Filter. The
 * adapter keeps two lists: notes, the full list it was given, and shownNotes, which rows are drawn
 * from. The filter always reads notes and replaces shownNotes, so each search starts again from
 * the full list. Each ViewHolder is an inner class, so its click handlers read the adapter's
 * current listener and shownNotes at tap time. A listener must be set before the first tap.
 */
package com.meldavo.recyclenotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.recyclenotes.R;
import com.meldavo.recyclenotes.data.Note;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the notes of MainActivity. The filter keeps the notes whose title holds the search text,
 * case ignored; positions and clicks refer to the notes shown.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    private final ArrayList<Note> notes;
    /**
     * Starts as the same list object as notes, so until the first filter runs, changes the caller
     * makes to that list show here once a notify method is called.
     */
    private ArrayList<Note> shownNotes;
    private final boolean oneColumn;
    private ItemClickListener itemClickListener;

    /**
     * @param oneColumn true for the one-column list, false for the two-column grid, where a note
     *                  shows fewer lines of its detail.
     */
    public MainAdapter(Context context, ArrayList<Note> notes, boolean oneColumn) {
        this.inflater = LayoutInflater.from(context);
        this.notes = notes;
        this.shownNotes = notes;
        this.oneColumn = oneColumn;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Note note = shownNotes.get(position);
        holder.tvTitle.setText(note.getTopic());
        holder.tvDetail.setText(note.getDetail());
        // One column caps the detail at 2 lines, the grid at 5.
        holder.tvDetail.setMaxLines(oneColumn ? 2 : 5);
        holder.tvDate.setText(note.getDate());
    }

    @Override
    public int getItemCount() {
        return shownNotes.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both sides are lower-cased with Locale.ROOT, so the match does not depend on the
                // device language. A null or empty constraint becomes "", which every title
                // contains, so all notes come back. Example: "APP" becomes "app", which "Apples"
                // and "Pineapple" hold and "Bread" does not.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                ArrayList<Note> found = new ArrayList<>();
                for (Note note : notes) {
                    if (note.getTopic().toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(note);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread once performFiltering has finished on the filter's
                // worker thread. notes itself stays whole, and a full refresh is used because any
                // row may have changed.
                shownNotes = (ArrayList<Note>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvDetail, tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            tvDate = itemView.findViewById(R.id.tv_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the item is being removed or the data is being
                    // rebound; such taps are dropped rather than read at a stale index.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(shownNotes.get(position));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemLongClick(position, shownNotes.get(position));
                    }
                    // Returning true marks the long press as handled, so lifting the finger does
                    // not also fire the click listener.
                    return true;
                }
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(Note note);

        void onItemLongClick(int position, Note note);
    }
}
