/*
 * Shows user search results, one user per row, with nickname, personal sign, head picture and a
 * follow label. Tapping the label flips its text and posts a follow or unfollow request for that
 * user. Tapping the head opens UserCenterActivity for that user. Rows reuse inflated views through
 * a ViewHolder tag, and the adapter reads the caller's list directly.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.SearchInfo;
import com.melnenix.widget.CircularImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索用户结果适配器
 *
 */
public class SearchContentAdapter extends BaseWisdomAdapter {

    private Context context;

    /**
     * This is the caller's own list, so getCount and getView read its current contents.
     */
    private List<SearchInfo.SearchEntity> data;

    /**
     * One flag is shared by every row. Each tap sets it from the tapped label before using it, so
     * a value left by another row matters only when the label text is neither of the two known
     * strings.
     */
    private boolean isAttention;

    public SearchContentAdapter(Context context, List<SearchInfo.SearchEntity> data) {
        super(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_search_content, null);
            ViewHolder vh = new ViewHolder();
            vh.ivHead = (CircularImage) convertView.findViewById(R.id.iv_adapter_searchcontent_head);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_searchcontent_name);
            vh.tvTag = (TextView) convertView.findViewById(R.id.tv_searchcontent_tag);
            vh.tvAttention = (TextView) convertView.findViewById(R.id.tv_searchcontent_attention);
            convertView.setTag(vh);
        }
        // On a recycled view, the holder read here is the one created when that view was first
        // inflated.
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        final SearchInfo.SearchEntity entity = data.get(position);
        vh.tvName.setText(entity.getNickName());
        // Concatenation turns a null sign into "null", and the check below then shows no sign, so a
        // reused row does not keep its previous tag text.
        String userTag = "";
        userTag += entity.getPersonSign();
        if (!"null".equals(userTag)) {
            vh.tvTag.setText(userTag);
        } else {
            vh.tvTag.setText("");
        }
        final String isCorelation = entity.getIsCorelation();
        // A value other than "no" or "yes", including null, sets no label, so a recycled row keeps
        // the previous user's label text.
        if ("no".equals(isCorelation)) {
            vh.tvAttention.setText("+关注");
        } else if ("yes".equals(isCorelation)) {
            vh.tvAttention.setText("已关注");
        }
        // The head URL is HEAD_URL followed by the head picture path; a null path appends the text
        // "null".
        setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + entity.getHeadPic(), vh.ivHead);

        vh.tvAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle direction comes from the current label text, so a second tap undoes
                // the first.
                if ("+关注".equals(vh.tvAttention.getText().toString())) {
                    isAttention = true;
                } else if ("已关注".equals(vh.tvAttention.getText().toString())) {
                    isAttention = false;
                }
                // Example: the label "+关注" sets the flag to true, so the label becomes "已关注" and
                // the follow request is posted. The next tap reads "已关注" and takes the unfollow
                // branch. The label changes before the request completes and is not reverted if
                // the request fails.
                if (isAttention) {
                    vh.tvAttention.setText("已关注");
                    // 关注user
                    addUserCorelation(entity.getUserId());
                    isAttention = false;
                } else {
                    vh.tvAttention.setText("+关注");
                    // 取消关注user
                    delUserCorelation(entity.getUserId());
                    isAttention = true;
                }
            }
        });

        vh.ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserCenterActivity.class);
                // The id is a long, so the extra is stored as a long; the receiver has to read it with
                // getLongExtra.
                intent.putExtra("userId", entity.getUserId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    // 关注用户
    private void addUserCorelation(long id) {
        // The same path is used for following and unfollowing. This method sends type "1",
        // delUserCorelation sends type "2", and the user id is sent as decimal text.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", id + "");
        map.put("type", "1");
        // The listener is built with a null response class and only writes log lines, so the
        // outcome of the request never reaches the row.
        VolleyHelper.getInstance().post(new APIRequest("user/userCorelation", map, new APIRequestListener<Void>(
                null) {

            @Override
            public void onAPIRequest(Void reqObj, Object tag) {
                Log.e("add ok", "关注成功");
            }

            @Override
            public void onAPIErrorResponse(VolleyError error, Object tag) {
                Log.e("add err", "关注失败");
            }

        }, null));
    }

    // 取消关注
    private void delUserCorelation(long id) {
        // Mirrors addUserCorelation except for type "2", which the server receives to remove the
        // follow.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", id + "");
        map.put("type", "2");
        VolleyHelper.getInstance().post(new APIRequest("user/userCorelation", map, new APIRequestListener<Void>(
                null) {

            @Override
            public void onAPIRequest(Void reqObj, Object tag) {
                Log.e("del ok", "del成功");
            }

            @Override
            public void onAPIErrorResponse(VolleyError error, Object tag) {
                Log.e("del err", "del失败");
            }

        }, null));
    }

    /**
     * Caches the four child views of a result row so that findViewById runs only once per inflated
     * view.
     */
    class ViewHolder {

        CircularImage ivHead;
        TextView tvName;
        TextView tvTag;
        TextView tvAttention;
    }

}
