package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.adapter.UserLikeGridViewAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.util.ViewUtils;
import com.syvevio.wisdom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "喜欢" page of a user centre: the posts the user liked, two per row
 * (UserLikeGridViewAdapter), loaded ten at a time from user/userLikeImage.do (pageIndex = the
 * row offset, as user/userAttention.do takes it). Pull-down reloads from the start, pull-up
 * appends the next ten. Tapping a picture opens the post's detail.
 */
public class UserCenterLikeFragment extends BaseUserCenterFragment {

    private static final int PAGE_SIZE = 10;

    private final List<ImageInfoExt> mLikeList = new ArrayList<ImageInfoExt>();
    private UserLikeGridViewAdapter mLikeAdapter;
    private PullToRefreshListView mListViewLike;
    private View mMainView;
    private long UserId;

    @SuppressLint("HandlerLeak")
    private Handler mUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LIKE_COMPLETE:
                if (mLikeAdapter == null) {
                    mLikeAdapter = new UserLikeGridViewAdapter(getActivity(), mLikeList);
                    mLikeAdapter.setmInfosListOrg(mLikeList);
                    mListViewLike.setAdapter(mLikeAdapter);
                } else {
                    // The rows are paired again before the list asks for the new count.
                    mLikeAdapter.setDataSource(mLikeList);
                    mLikeAdapter.notifyDataSetChanged();
                }
                mListViewLike.onRefreshComplete();
                break;
            case POST_ERROR:
                mListViewLike.onRefreshComplete();
                if (getActivity() != null) {
                    ViewUtils.showToast(getActivity(), (String) msg.obj);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * id -1 means the given user's own id.
     */
    public UserCenterLikeFragment(UserInfo mUserInfo, long id) {
        this.mUserInfo = mUserInfo;
        if (id == -1) {
            this.UserId = mUserInfo.getId();
        } else {
            this.UserId = id;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once; onCreateView hands the same view to the pager each time.
        mMainView = getActivity().getLayoutInflater().inflate(R.layout.user_center_guanzhu,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        mListViewLike = (PullToRefreshListView) mMainView.findViewById(R.id.lv_user_center_guangzhu);
        mListViewLike.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewLike.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadLikes(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadLikes(mLikeList.size());
            }
        });
        loadLikes(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    /**
     * Asks for PAGE_SIZE posts from row offset on: offset 0 replaces the list, any other appends.
     */
    private void loadLikes(final int offset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(offset));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", String.valueOf(UserId));
        VolleyHelper.getInstance().post(new APIRequest<String>(
                Constants.Extra.HEAD_URL + "user/userLikeImage.do", params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String reqObj, Object obj) {
                        List<ImageInfoExt> list = null;
                        if (reqObj != null && !"".equals(reqObj)) {
                            list = new Gson().fromJson(reqObj, new TypeToken<List<ImageInfoExt>>() {
                            }.getType());
                        }
                        if (offset == 0) {
                            mLikeList.clear();
                        }
                        if (list != null) {
                            mLikeList.addAll(list);
                        }
                        if (offset > 0 && (list == null || list.isEmpty()) && getActivity() != null) {
                            ViewUtils.showToast(getActivity(), "没有更多数据");
                        }
                        mUserHandler.sendEmptyMessage(MSG_LIKE_COMPLETE);
                    }

                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object obj) {
                        mUserHandler.sendMessage(mUserHandler.obtainMessage(POST_ERROR,
                                errorText(error)));
                    }
                }, null));
    }

    private String errorText(VolleyError error) {
        if (Util.isContainNum(error.getNetWorkCode()) && error.networkResponse != null) {
            return Util.byteArray2Str(error.networkResponse.data);
        }
        return getActivity() != null ? getActivity().getString(R.string.server_connect_error) : "";
    }
}
