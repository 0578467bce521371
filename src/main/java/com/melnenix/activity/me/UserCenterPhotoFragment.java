package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.adapter.PhotoGridViewAdapter;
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
 * The "照片" page of a user centre: the user's posts, two per row (PhotoGridViewAdapter), loaded
 * ten at a time from user/userImage.do (pageIndex = the row offset, as user/userAttention.do
 * takes it). Pull-down reloads from the start, pull-up appends the next ten. Tapping a picture
 * opens the post's detail.
 */
public class UserCenterPhotoFragment extends BaseUserCenterFragment {

    private static final int PAGE_SIZE = 10;

    private final List<ImageInfoExt> mPhotoList = new ArrayList<ImageInfoExt>();
    private BaseAdapter mPhotoAdapter;
    private PullToRefreshListView mListViewPhoto;
    private View mMainView;
    private long UserId;

    @SuppressLint("HandlerLeak")
    private Handler mUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PHOTO_COMPLETE:
                if (mPhotoAdapter == null) {
                    mPhotoAdapter = newAdapter(mPhotoList);
                    mListViewPhoto.setAdapter(mPhotoAdapter);
                } else {
                    // The rows are paired again before the list asks for the new count.
                    refill(mPhotoAdapter, mPhotoList);
                    mPhotoAdapter.notifyDataSetChanged();
                }
                mListViewPhoto.onRefreshComplete();
                break;
            case POST_ERROR:
                mListViewPhoto.onRefreshComplete();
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
    public UserCenterPhotoFragment(UserInfo mUserInfo, long id) {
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
        mListViewPhoto = (PullToRefreshListView) mMainView.findViewById(R.id.lv_user_center_guangzhu);
        mListViewPhoto.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewPhoto.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPhotos(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPhotos(mPhotoList.size());
            }
        });
        loadPhotos(0);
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
    private void loadPhotos(final int offset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(offset));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", String.valueOf(UserId));
        VolleyHelper.getInstance().post(new APIRequest<String>(
                Constants.Extra.HEAD_URL + path(), params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String reqObj, Object obj) {
                        List<ImageInfoExt> list = null;
                        if (reqObj != null && !"".equals(reqObj)) {
                            list = new Gson().fromJson(reqObj, new TypeToken<List<ImageInfoExt>>() {
                            }.getType());
                        }
                        if (offset == 0) {
                            mPhotoList.clear();
                        }
                        if (list != null) {
                            mPhotoList.addAll(list);
                        }
                        if (offset > 0 && (list == null || list.isEmpty()) && getActivity() != null) {
                            ViewUtils.showToast(getActivity(), "没有更多数据");
                        }
                        mUserHandler.sendEmptyMessage(MSG_PHOTO_COMPLETE);
                    }

                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object obj) {
                        mUserHandler.sendMessage(mUserHandler.obtainMessage(POST_ERROR,
                                errorText(error)));
                    }
                }, null));
    }

    /** The request that lists this page's posts. */
    protected String path() {
        return "user/userImage.do";
    }

    /** The grid adapter over the posts. */
    protected BaseAdapter newAdapter(List<ImageInfoExt> list) {
        PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(getActivity(), list);
        adapter.setmInfosListOrg(list);
        return adapter;
    }

    /** Pairs the adapter's rows again from the list. */
    protected void refill(BaseAdapter adapter, List<ImageInfoExt> list) {
        ((PhotoGridViewAdapter) adapter).setDataSource(list);
    }

    private String errorText(VolleyError error) {
        if (Util.isContainNum(error.getNetWorkCode()) && error.networkResponse != null) {
            return Util.byteArray2Str(error.networkResponse.data);
        }
        return getActivity() != null ? getActivity().getString(R.string.server_connect_error) : "";
    }
}
