/*
 * Supplies UserCenterListFragment's three hooks for the photo page: the posts request path, a Gson
 * type for a list of ImageInfoExt, and a grid adapter. UserCenterLikeFragment extends this class
 * and keeps its list type.
 */
package com.melnenix.activity.me;

import android.widget.BaseAdapter;

import com.google.gson.reflect.TypeToken;
import com.melnenix.adapter.PhotoGridViewAdapter;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The "照片" page of a user centre: the user's posts, two per row (PhotoGridViewAdapter), paged
 * from user/userImage.do. Tapping a picture opens the post's detail.
 */
public class UserCenterPhotoFragment extends UserCenterListFragment<ImageInfoExt> {

    public UserCenterPhotoFragment(UserInfo mUserInfo, long id) {
        super(mUserInfo, id);
    }

    @Override
    protected String path() {
        return "user/userImage.do";
    }

    @Override
    protected Type listType() {
        return new TypeToken<List<ImageInfoExt>>() {
        }.getType();
    }

    /** The grid adapter over the posts. */
    @Override
    protected BaseAdapter newAdapter(List<ImageInfoExt> list) {
        PhotoGridViewAdapter adapter = new PhotoGridViewAdapter(getActivity(), list);
        // The list is handed over twice, to the constructor and to setmInfosListOrg, and the like
        // page does the same.
        adapter.setmInfosListOrg(list);
        return adapter;
    }
}
