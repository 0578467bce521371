/*
 * Shows one row per history live entry: its cover image, a delete icon and a tap action that opens
 * PlayVideoHistoryActivity with the entry's live url. Deleting goes through deleteImage, which
 * asks for confirmation. The confirm button calls deleteLive, which posts the entry's vid to
 * user/removeRecord with Volley and reports back only through the handler. Whether the delete icon
 * shows depends on the userId given to the constructor compared with CoreService.mUserInfo.
 */
package com.melnenix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.activity.me.BaseUserCenterFragment;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.DialogUtil;
import com.melnenix.entity.HistoryLiveInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.video.play.PlayVideoHistoryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the cover of each history live entry, a delete button and a tap-to-play row. Delete
 * results go to the handler: DELETE_HISTORY_LIVE with arg1 = position on success, POST_ERROR with
 * obj = error message on failure. This adapter never changes data itself.
 */
public class UserCenterHistoryLiveAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryLiveInfo.HistoryLiveEntity> data;
    /**
     * A value of -1 lets the delete icon show for every row; any other value must equal the
     * signed-in user's id.
     */
    private long userId;
    private BaseWisdomImgLoad imgLoader;
    private Handler mHandler;

    public UserCenterHistoryLiveAdapter(Context context, List<HistoryLiveInfo.HistoryLiveEntity> data, long userId, Handler handler) {
        this.context = context;
        this.data = data;
        this.userId = userId;
        // The owner of this handler receives the delete result messages and must act on them for
        // the list to change.
        mHandler = handler;

        imgLoader = new BaseWisdomImgLoad(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A ViewHolder is created only for a newly inflated view; recycled views already carry one
        // in their tag, which the next step reads in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.user_center_history_live_adapter, null);
            ViewHolder vh = new ViewHolder();

            vh.ivBackGroud = (ImageView) convertView.findViewById(R.id.iv_history_live_adapter);
            vh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_history_live_adapter_delete);

            convertView.setTag(vh);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();

        final HistoryLiveInfo.HistoryLiveEntity entity = data.get(position);

        // The cover is reloaded on every bind, so a recycled row is always given the current
        // entry's image.
        imgLoader.setImgViewBitmap(Constants.Extra.HEAD_URL + entity.getLive_image(),vh.ivBackGroud);

        //用户id ==-1或者和当前用户id一致才可以删除历史视频
        if (userId != -1 && userId != CoreService.mUserInfo.getId()) {
            // Worked cases: userId -1 shows the icon without reading CoreService.mUserInfo,
            // because the && stops early. With userId 5 and a signed-in id of 5, the icon shows.
            // With userId 7 and a signed-in id of 5, the icon is hidden. Any userId other than -1
            // needs CoreService.mUserInfo to be non-null.
            vh.ivDelete.setVisibility(View.GONE);
        } else {
            vh.ivDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so a recycled row captures its current position and
        // entity, not the ones from its earlier use.
        vh.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImage(position, entity);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player reads the video address from the "url" extra.
                Intent intent = new Intent(context, PlayVideoHistoryActivity.class);
                intent.putExtra("url",entity.getLive_url());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        private ImageView ivBackGroud, ivDelete;
    }

    /**
     * Shows a confirmation dialog; only its positive button goes on to the network delete.
     */
    private void deleteImage(final int position, final HistoryLiveInfo.HistoryLiveEntity entity) {

        final Dialog mDialog = DialogUtil.createFormDialog(context, android.R.drawable.ic_delete, "删除提示", "确定要删除该历史!", null, null,
                "确定", "取消",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        /**
                         * 执行删除操作 调用删除的方法
                         */
							deleteLive(position, entity);
                    }

                }, new DialogInterface.OnClickListener() {

                    // The cancel listener does nothing, so no request is sent.
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });

        mDialog.show();
    }

    /**
     * The position is the one captured when the icon was tapped; the handler gets it unchanged, so
     * the list must still be in the same order when the success message arrives.
     */
    private void deleteLive(final int position, final HistoryLiveInfo.HistoryLiveEntity entity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", entity.getVid());
        APIRequest<String> removeRequest = new APIRequest<String>(Constants.Extra.HEAD_URL + "user/removeRecord", map,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onResponse(String response, Object obj) {
                        Log.e("main--ok--message", "ok------" + response);
                        // obtainMessage targets this same handler, so the message is handled on
                        // that handler's looper thread.
                        Message message = mHandler.obtainMessage();
                        message.what = BaseUserCenterFragment.DELETE_HISTORY_LIVE;
                        message.arg1 = position;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, Object obj) {
                        Log.e("main--error--message", "error------");
                        Message message = mHandler.obtainMessage();
                        message.what = BaseUserCenterFragment.POST_ERROR;
                        // obj can be null when the VolleyError carries no message.
                        message.obj = error.getMessage();
                        mHandler.sendMessage(message);
                    }
                }, null);
        // The request is queued and runs asynchronously; this method returns before any response.
        VolleyHelper.getInstance().post(removeRequest);
    }
}
