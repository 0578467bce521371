// Stand-in for the CommonsWare cwac-merge library (not the real library): one list adapter made of
// the added adapters one after the other. Positions, items, ids, views, view types and enabled
// state are passed to the adapter that owns the position; a change in any piece is passed on as a
// change of the whole.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only adapters can be pieces here; the real MergeAdapter also takes single views and lists of
 * views through addView and addViews.
 */
public class MergeAdapter extends BaseAdapter {

    private final List<ListAdapter> mPieces = new ArrayList<ListAdapter>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MergeAdapter() {
    }

    /** Adds a piece after those already added. Add every piece before a list takes this adapter. */
    public void addAdapter(ListAdapter adapter) {
        mPieces.add(adapter);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at == null ? null : mPieces.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at == null ? -1 : mPieces.get(at[0]).getItemId(at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at == null ? null : mPieces.get(at[0]).getView(at[1], convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : mPieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    /** The piece's own type, shifted past the types of the pieces before it. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at == null) {
            return Adapter.IGNORE_ITEM_VIEW_TYPE;
        }
        int type = mPieces.get(at[0]).getItemViewType(at[1]);
        return type < 0 ? Adapter.IGNORE_ITEM_VIEW_TYPE : at[2] + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = locate(position);
        return at != null && mPieces.get(at[0]).isEnabled(at[1]);
    }

    /**
     * {piece index, position within that piece, view types of the pieces before it}, or null when
     * position is past the end.
     */
    private int[] locate(int position) {
        int typeOffset = 0;
        for (int i = 0; i < mPieces.size(); i++) {
            ListAdapter piece = mPieces.get(i);
            int size = piece.getCount();
            if (position < size) {
                return new int[] { i, position, typeOffset };
            }
            position -= size;
            typeOffset += piece.getViewTypeCount();
        }
        return null;
    }
}
