/*
 * Specialises UserCenterListFragment with the fans request path, a Gson list type of UserInfo and
 * the follows adapter. Once the base class has built mListView, it adds a row-click handler that
 * opens the tapped user's centre by id.
 */
package com.melnenix.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.melnenix.adapter.UserCenterGuanzhuAdapter;
import com.melnenix.entity.UserInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The "粉丝" page of a user centre: the users who follow this user, shown like the follows page
 * (UserCenterGuanzhuAdapter), paged from user/userFans.do. Tapping a row opens that user's centre.
 */
public class UserCenterFenshiFragment extends UserCenterListFragment<UserInfo> {

    public UserCenterFenshiFragment(UserInfo mUserInfo, long id) {
        super(mUserInfo, id);
    }

    @Override
    protected String path() {
        return "user/userFans.do";
    }

    @Override
    protected Type listType() {
        // The anonymous TypeToken subclass keeps List<UserInfo> past type erasure, so the response
        // is parsed into UserInfo elements.
        return new TypeToken<List<UserInfo>>() {
        }.getType();
    }

    @Override
    protected BaseAdapter newAdapter(List<UserInfo> list) {
        return new UserCenterGuanzhuAdapter(getActivity(), list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because the base onCreate creates mListView and starts the first load.
        super.onCreate(savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header is position 0.
                int index = position - 1;
                // Rejects taps on rows outside the data, such as the header, whose adjusted index
                // is -1. Position 3, for example, opens mList.get(2).
                if (index >= 0 && index < mList.size()) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    intent.putExtra("userId", mList.get(index).getId());
                    startActivity(intent);
                }
            }
        });
    }
}
