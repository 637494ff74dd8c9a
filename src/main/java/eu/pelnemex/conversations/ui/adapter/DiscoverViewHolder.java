/*
 * A RecyclerView row holder that registers itself as the click, long-click and context-menu
 * listener on its own item view. It forwards each of these events, with the row's position read at
 * event time, to the single callback given to its constructor.
 */
package eu.pelnemex.conversations.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnCreateContextMenuListener {
    private final OnItemClickListener mOnItemClickListener;

    DiscoverViewHolder(@NonNull View itemView, @NonNull OnItemClickListener iOnItemClickListener) {
        super(itemView);
        mOnItemClickListener = iOnItemClickListener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position is looked up when the click happens, not stored when the row is bound, so
        // it follows the row if items shift.
        mOnItemClickListener.onItemClick(view, this.getLayoutPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false here tells Android the long press was not consumed, which lets the view
        // go on to build its context menu.
        return mOnItemClickListener.onItemLongClick(view, this.getLayoutPosition());
    }
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        String.format("onCreateContextMenu: menuInfo=[%s] [%d]",contextMenuInfo,view.getId());
        mOnItemClickListener.onCreateContextMenu(contextMenu,view,contextMenuInfo,this.getLayoutPosition());
    }

    /**
     * Package-private, so only code in this package can supply the callback.
     */
    interface OnItemClickListener {
        void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo, int position);
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }
}
