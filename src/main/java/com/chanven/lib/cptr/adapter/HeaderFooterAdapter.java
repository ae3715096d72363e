/*
 * Wraps another RecyclerView adapter and shows its items with a list of header views before them
 * and footer views after them, so adapter positions run headers, then wrapped items, then footers.
 * Each position-based call is first sorted by isHeaderPosition and isFooterPosition. Header and
 * footer positions get a FrameLayout holder, and the stored view is moved into it at bind time.
 * Other positions are shifted down by the header count and forwarded to the wrapped adapter. Bound
 * wrapped items also get click and long-click handlers that report wrapped positions to optional
 * listeners and subclass hooks.
 */
package com.chanven.lib.cptr.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header and footer views are held directly and re-parented into a holder on each bind.
     * addFooterView keeps footers free of duplicates.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    /**
     * Receives every create, bind, count, type and id call for positions that are not headers or
     * footers.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    private int spanCount;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public HeaderFooterAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.wrappedAdapter = adapter;
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public final long getItemId(int wrappedPosition) {
        // Shifts the adapter position by the header count before asking the wrapped adapter; for
        // example, with 2 headers, position 5 asks for wrapped id 3.
        wrappedPosition = toWrappedPosition(wrappedPosition);
        return getWrappedItemId(wrappedPosition);
    }

    public long getWrappedItemId(int wrappedPosition) {
        return wrappedAdapter.getItemId(wrappedPosition);
    }

    public RecyclerView.ViewHolder wrappedOnCreateViewHolder(ViewGroup parent, int wrappedViewType) {
        return wrappedAdapter.onCreateViewHolder(parent, wrappedViewType);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int wrappedViewType) {
        // Both reserved types get an empty full-width, wrap-height FrameLayout, and the real
        // header or footer view is only placed into it at bind time.
        if (wrappedViewType == HeaderFooterAdapter.ITEM_TYPE_HEADER || wrappedViewType == HeaderFooterAdapter.ITEM_TYPE_FOOTER) {
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            HeaderFooterViewHolder headerFooterViewHolder = new HeaderFooterViewHolder(frameLayout);
            return headerFooterViewHolder;
        } else {
            return wrappedOnCreateViewHolder(parent, wrappedViewType);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Headers come first, so the adapter position is the header index itself.
            View headerView = headerViews.get(position);
            bindHeaderFooter((HeaderFooterViewHolder) holder, headerView);
        } else if (isFooterPosition(position)) {
            // The footer index subtracts everything before it; for example, 2 headers, 5 wrapped
            // items and position 8 give footer index 8 - 5 - 2 = 1.
            View footerView = footerViews.get(position - getWrappedItemCount() - headerViews.size());
            bindHeaderFooter((HeaderFooterViewHolder) holder, footerView);
        } else {
            // Handlers are set again on each bind and read the holder's position only when
            // clicked, so they stay correct after the item moves.
            holder.itemView.setOnClickListener(new ClickHandler(holder));
            holder.itemView.setOnLongClickListener(new LongClickHandler(holder));
            wrappedOnBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    /**
     * Hook called after an item was clicked.
     */
    protected void onHeaderFooterBound(RecyclerView.ViewHolder holder, int position) {}

    /**
     * Hook called after an item was long-clicked.
     */
    protected void onWrappedItemBound(RecyclerView.ViewHolder holder, int wrappedPosition) {}

    /**
     * Gives a negative value for header positions, so it only yields a valid wrapped index for
     * wrapped item positions.
     */
    public int toWrappedPosition(int position) { return position - headerViews.size(); }

    public void wrappedOnBindViewHolder(RecyclerView.ViewHolder holder, int wrappedPosition) {
        wrappedAdapter.onBindViewHolder(holder, wrappedPosition);
    }

    private void bindHeaderFooter(HeaderFooterViewHolder holder, View view) {
        // When spanCount is 3, the holder gets staggered-grid params with full span, so the header
        // or footer stretches across every column.
        if (spanCount == 3) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.setFullSpan(true);
            holder.itemView.setLayoutParams(params);
        }

        // A View can have only one parent, so the view is detached from any holder it was bound to
        // before; otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Holders are recycled, so the view from a previous bind is cleared before the new one
        // goes in.
        holder.container.removeAllViews();
        holder.container.addView(view);
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    private boolean isFooterPosition(int position) {
        // Positions at or past headers plus wrapped items are footers; for example, 2 headers and
        // 5 items make position 7 onward footers.
        return position >= headerViews.size() + getWrappedItemCount();
    }

    @Override
    public final int getItemCount() {
        return headerViews.size() + getWrappedItemCount() + footerViews.size();
    }

    public int getWrappedItemCount() {
        return wrappedAdapter.getItemCount();
    }

    /**
     * Reserved view types that mark header and footer holders; getItemViewType refuses wrapped
     * types equal to either.
     */
    public final static int ITEM_TYPE_HEADER = 7898;
    public final static int ITEM_TYPE_FOOTER = 7899;

    @Override
    public final int getItemViewType(int position) {
        int itemViewType;
        if (isHeaderPosition(position)) {
            itemViewType = ITEM_TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            itemViewType = ITEM_TYPE_FOOTER;
        } else {
            int wrappedPosition = toWrappedPosition(position);
            int wrappedType = getWrappedItemViewType(wrappedPosition);
            // Without this check, onCreateViewHolder would build a header/footer holder for a
            // wrapped item whose type collides.
            if (wrappedType == ITEM_TYPE_HEADER || wrappedType == ITEM_TYPE_FOOTER) {
                throw new IllegalArgumentException("Item type cannot equal 7898 or 7899");
            }
            itemViewType = wrappedType;
        }
        return itemViewType;
    }

    public int getWrappedItemViewType(int wrappedPosition) {
        return wrappedAdapter.getItemViewType(wrappedPosition);
    }

    public void addFooterView(View footer) {
        if (!footerViews.contains(footer)) {
            footerViews.add(footer);
            // The inserted position is computed after adding, so it is the new last position; for
            // example, 1 header and 4 items put the first footer at 5.
            notifyItemInserted(headerViews.size() + getWrappedItemCount() + footerViews.size() - 1);
        }
    }

    public void removeFooterView(View footer) {
        if (footerViews.contains(footer)) {
            // The footer's index is read while it is still in the list, so the notification must
            // come before the removal.
            notifyItemRemoved(headerViews.size() + getWrappedItemCount() + footerViews.indexOf(footer));
            footerViews.remove(footer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int wrappedPosition);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(HeaderFooterAdapter adapter, RecyclerView.ViewHolder holder, int wrappedPosition);
    }

    private class ClickHandler implements View.OnClickListener {
        private RecyclerView.ViewHolder holder;

        public ClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The layout position at click time minus the header count gives the wrapped index
            // passed to both the listener and the hook.
            int wrappedPosition = toWrappedPosition(holder.getLayoutPosition());
            if (itemClickListener != null) {
                itemClickListener.onItemClick(HeaderFooterAdapter.this, holder, wrappedPosition);
            }

            // The subclass hook runs after the listener on every click, even when no listener is
            // set.
            onHeaderFooterBound(holder, wrappedPosition);
        }
    }

    private class LongClickHandler implements View.OnLongClickListener {
        private RecyclerView.ViewHolder holder;

        public LongClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View view) {
            int wrappedPosition = toWrappedPosition(holder.getLayoutPosition());
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(HeaderFooterAdapter.this, holder, wrappedPosition);
            }

            // The subclass hook runs after the listener on every long press, even when no listener
            // is set.
            onWrappedItemBound(holder, wrappedPosition);

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // onCreateViewHolder only builds this holder around a FrameLayout, so the cast holds.
            container = (FrameLayout) itemView;
        }
    }
}
