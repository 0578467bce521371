/*
 * Generic paged list page: subclasses supply a request path, a Gson list type and an adapter. The
 * base class builds one pull-to-refresh list in onCreate, posts requests through VolleyHelper and
 * merges each result into mList inside the request callback. A Handler message then creates the
 * adapter on the first load, or notifies it afterwards, and ends the refresh animation. Errors
 * travel through the same Handler as POST_ERROR, carrying toast text. The view is inflated once
 * and detached from any old parent each time onCreateView is called.
 */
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.util.ViewUtils;
import com.syvevio.wisdom.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list page of a user centre, loaded ten at a time from path() (pageIndex = the row offset, as
 * user/userAttention.do takes it). Pull-down reloads from the start, pull-up appends the next ten.
 */
public abstract class UserCenterListFragment<E> extends BaseUserCenterFragment {

    /**
     * Number of rows asked for per request. Because pull-up uses mList.size() as the next offset,
     * pages follow on correctly only when each reply is complete.
     */
    private static final int PAGE_SIZE = 10;
    private static final int MSG_LOADED = 0;

    /**
     * Shared by the callbacks, the adapter and subclasses: a reply at offset 0 replaces its
     * contents, and later pages append to it.
     */
    protected final List<E> mList = new ArrayList<E>();
    protected PullToRefreshListView mListView;
    private BaseAdapter mAdapter;
    private View mMainView;
    /**
     * The user whose items are listed; sent as userId with every request.
     */
    private long UserId;

    @SuppressLint("HandlerLeak")
    private Handler mUserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOADED:
                // The adapter is created at the first completed load, even an empty one, so the
                // list view has no adapter before that.
                if (mAdapter == null) {
                    mAdapter = newAdapter(mList);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                mListView.onRefreshComplete();
                break;
            // msg.obj holds the String built by errorText; stopping the refresh here also stops
            // the spinner after a failed request.
            case POST_ERROR:
                mListView.onRefreshComplete();
                // The fragment may be detached by the time the message arrives, and then the toast
                // is skipped.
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
    public UserCenterListFragment(UserInfo mUserInfo, long id) {
        this.mUserInfo = mUserInfo;
        // With -1, mUserInfo must be non-null, since its id is read here.
        if (id == -1) {
            this.UserId = mUserInfo.getId();
        } else {
            this.UserId = id;
        }
    }

    /** The request that lists this page's items. */
    protected abstract String path();

    /** The type of the request's result, a List of E. */
    protected abstract Type listType();

    /** The adapter over the items; notifyDataSetChanged must show the list's current content. */
    protected abstract BaseAdapter newAdapter(List<E> list);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once; onCreateView hands the same view to the pager each time.
        mMainView = getActivity().getLayoutInflater().inflate(R.layout.user_center_guanzhu,
                (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        mListView = (PullToRefreshListView) mMainView.findViewById(R.id.lv_user_center_guangzhu);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which requests the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the number of rows already held: with 20 rows loaded, the request
                // sends pageIndex 20.
                load(mList.size());
            }
        });
        // The first page is requested in onCreate, before onCreateView returns any view.
        load(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A pager can call onCreateView again for the cached view while it still has a parent, and
        // adding a view that has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        return mMainView;
    }

    /**
     * Asks for PAGE_SIZE items from row offset on: offset 0 replaces the list, any other appends.
     */
    private void load(final int offset) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(offset));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("userId", String.valueOf(UserId));
        VolleyHelper.getInstance().post(new APIRequest<List<E>>(
                Constants.Extra.HEAD_URL + path(), params,
                new APIRequestListener<List<E>>(listType()) {
                    @Override
                    public void onAPIRequest(List<E> list, Object obj) {
                        // The list is cleared when the reply arrives, not when the request is
                        // sent, so old rows stay visible while a reload runs.
                        if (offset == 0) {
                            mList.clear();
                        }
                        if (list != null) {
                            mList.addAll(list);
                        }
                        // An empty or null page after the first one means there is no more data.
                        // An empty first page shows no toast.
                        if (offset > 0 && (list == null || list.isEmpty()) && getActivity() != null) {
                            ViewUtils.showToast(getActivity(), "没有更多数据");
                        }
                        // Sent even when nothing changed, so the refresh indicator always stops.
                        mUserHandler.sendEmptyMessage(MSG_LOADED);
                    }

                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object obj) {
                        mUserHandler.sendMessage(mUserHandler.obtainMessage(POST_ERROR,
                                errorText(error)));
                    }
                }, null));
    }

    private String errorText(VolleyError error) {
        // Uses the response body as the message only when Util.isContainNum accepts the network
        // code and a response exists. Otherwise it uses the generic connection string, or empty
        // text once the fragment is detached.
        if (Util.isContainNum(error.getNetWorkCode()) && error.networkResponse != null) {
            return Util.byteArray2Str(error.networkResponse.data);
        }
        return getActivity() != null ? getActivity().getString(R.string.server_connect_error) : "";
    }
}
