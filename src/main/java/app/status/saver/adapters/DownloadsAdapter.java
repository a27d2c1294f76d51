/*
 * Binds a list of file paths to grid cells and keeps a set of selected positions beside that list.
 * Callers flip a cell with toggleSelection, read the selection with getSelectedItems or
 * getSelectedItemCount, and empty it with clearSelections; each change asks RecyclerView to
 * rebind, and onBindViewHolder draws the tick and dimming from that set. Taps and long taps go to
 * the one registered listener with the item and its current position, so the caller decides what
 * they do.
 */
package app.status.saver.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.statussaver.ayo.R;

import app.status.saver.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable grid of file thumbnails. A selected cell is dimmed and shows a tick; videos show a
 * play mark.
 */
public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemLongClick(View v, DownloadItem item, int pos);

        void onItemClick(View v, DownloadItem item, int pos);
    }

    private Context context;
    private ArrayList<DownloadItem> items;
    /**
     * Keys are adapter positions and only selected ones are stored, so size() is the selected
     * count and a missing key reads as false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Null until setOnItemClickListener is called; taps before then are dropped.
     */
    private ItemClickListener listener;

    public DownloadsAdapter(Context context, ArrayList<DownloadItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public DownloadItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Selected positions in ascending order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            // SparseBooleanArray keeps its keys sorted, so keyAt walks them in ascending order;
            // every stored value is true, so every key is a selection.
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void toggleSelection(int position) {
        // Deleting instead of storing false keeps only selected positions in the array, so the
        // count stays right; toggling position 4 twice leaves size 0.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinds just this cell so its tick and alpha change.
        notifyItemChanged(position);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Every cell is rebound because any visible one may have been selected.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DownloadItem item = items.get(position);
        Glide.with(context).load(item.getPath()).into(holder.thumbView);
        // The play mark shows only for paths ending exactly in .mp4.
        holder.playView.setVisibility(item.getPath().endsWith(".mp4") ? View.VISIBLE : View.GONE);
        boolean selected = selectedItems.get(position, false);
        holder.checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.thumbView.setAlpha(selected ? 0.5f : 1f);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after items move; NO_POSITION, when the holder has none, is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, items.get(pos), pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemLongClick(v, items.get(pos), pos);
                }
                // Returning true consumes the long tap, so no plain click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView playView;
        ImageView checkView;

        ViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.item_thumb);
            playView = itemView.findViewById(R.id.item_play);
            checkView = itemView.findViewById(R.id.item_check);
        }
    }
}
