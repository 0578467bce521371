/*
 * Adapter that reads a shared comment list back to front, so the last element appears at the top.
 * getView formats the name, the text and a minute-precision time for each row, using a holder that
 * recycled views reuse.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnenix.entity.GroupImageCommentInfo;
import com.syvevio.wisdom.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comments of a post, newest first: the list is kept in the order comments arrive (each page sorted
 * oldest first, then comments just written appended), and row r shows item size-1-r. The caller's
 * list is kept by reference, so its changes show after notifyDataSetChanged.
 */
public class CommentAdapter extends BaseAdapter {

    private final List<GroupImageCommentInfo> mCommentList;
    private final LayoutInflater mInflater;
    /**
     * A single formatter shared by all rows, used only in getView.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CommentAdapter(Context context, List<GroupImageCommentInfo> commentList) {
        mInflater = LayoutInflater.from(context);
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem is never reached with it.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // The reversal: with 5 comments, position 0 reads index 4 and position 4 reads index 0.
        return mCommentList.get(mCommentList.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a comment id, so it shifts whenever a comment is added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its three text views; recycled rows reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_adapter, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.comment_adapter_name);
            holder.time = (TextView) convertView.findViewById(R.id.comment_adapter_time);
            holder.content = (TextView) convertView.findViewById(R.id.comment_adapter_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupImageCommentInfo info = (GroupImageCommentInfo) getItem(position);
        holder.name.setText(info.getUserName() == null ? "" : info.getUserName());
        holder.content.setText(info.getContent() == null ? "" : info.getContent());
        // A comment written here has no creation time yet; its update time stands in.
        long time = info.getCreatTime() > 0 ? info.getCreatTime() : info.getUpdateTime();
        // When both times are 0 or below, the time is left blank instead of showing the epoch.
        holder.time.setText(time > 0 ? mFormat.format(new Date(time)) : "");
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView content;
    }
}
