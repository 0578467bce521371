/*
 * Reuses the photo page as a whole, changing only the request path and the grid adapter. Paging,
 * the list type and loading come from UserCenterPhotoFragment and UserCenterListFragment.
 */
package com.melnenix.activity.me;

import android.widget.BaseAdapter;

import com.melnenix.adapter.UserLikeGridViewAdapter;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;

import java.util.List;

/**
 * The "喜欢" page of a user centre: the posts the user liked, two per row
 * (UserLikeGridViewAdapter), loaded and paged like the photo page from user/userLikeImage.do.
 * Tapping a picture opens the post's detail.
 */
public class UserCenterLikeFragment extends UserCenterPhotoFragment {

    public UserCenterLikeFragment(UserInfo mUserInfo, long id) {
        super(mUserInfo, id);
    }

    @Override
    protected String path() {
        return "user/userLikeImage.do";
    }

    @Override
    protected BaseAdapter newAdapter(List<ImageInfoExt> list) {
        UserLikeGridViewAdapter adapter = new UserLikeGridViewAdapter(getActivity(), list);
        // Hands the same list over again through setmInfosListOrg, matching the photo page's
        // adapter set-up.
        adapter.setmInfosListOrg(list);
        return adapter;
    }
}
