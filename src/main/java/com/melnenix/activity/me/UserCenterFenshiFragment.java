package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.adapter.UserCenterGuanzhuAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.util.ViewUtils;
import com.syvevio.wisdom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "粉丝" page of a user centre: the users who follow this user, shown like the follows page
 * (UserCenterGuanzhuAdapter), loaded ten at a time from user/userFans.do (pageIndex = the row
 * offset, as user/userAttention.do takes it). Pull-down reloads from the start, pull-up appends
 * the next ten. Tapping a row opens that user's centre.
 */
public class UserCenterFenshiFragment extends BaseUserCenterFragment {

    private static final int PAGE_SIZE = 10;

    private final List<UserInfo> mFansList = new ArrayList<UserInfo>();
    private UserCenterGuanzhuAdapter mFansAdapter;
    private PullToRefreshListView mListViewFans;
    private View mMainView;
    private long UserId;

    @SuppressLint("HandlerLeak")
    private Handler mUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FENSHI_COMPLETE:
                if (mFansAdapter == null) {
                    mFansAdapter = new UserCenterGuanzhuAdapter(getActivity(), mFansList);
                    mListViewFans.setAdapter(mFansAdapter);
                } else {
                    mFansAdapter.notifyDataSetChanged();
                }
                mListViewFans.onRefreshComplete();
                break;
            case POST_ERROR:
                mListViewFans.onRefreshComplete();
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
    public UserCenterFenshiFragment(UserInfo mUserInfo, long id) {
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
        mListViewFans = (PullToRefreshListView) mMainView.findViewById(R.id.lv_user_center_guangzhu);
        mListViewFans.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewFans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFans(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFans(mFansList.size());
            }
        });
        mListViewFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header is position 0.
                int index = position - 1;
                if (index >= 0 && index < mFansList.size()) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    intent.putExtra("userId", mFansList.get(index).getId());
                    startActivity(intent);
                }
            }
        });
        loadFans(0);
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
     * Asks for PAGE_SIZE fans from row offset on: offset 0 replaces the list, any other appends.
     */
    private void loadFans(final int offset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(offset));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", String.valueOf(UserId));
        VolleyHelper.getInstance().post(new APIRequest<String>(
                Constants.Extra.HEAD_URL + "user/userFans.do", params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String reqObj, Object obj) {
                        List<UserInfo> list = null;
                        if (reqObj != null && !"".equals(reqObj)) {
                            list = new Gson().fromJson(reqObj, new TypeToken<List<UserInfo>>() {
                            }.getType());
                        }
                        if (offset == 0) {
                            mFansList.clear();
                        }
                        if (list != null) {
                            mFansList.addAll(list);
                        }
                        if (offset > 0 && (list == null || list.isEmpty()) && getActivity() != null) {
                            ViewUtils.showToast(getActivity(), "没有更多数据");
                        }
                        mUserHandler.sendEmptyMessage(MSG_FENSHI_COMPLETE);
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
