// Stand-in for the org.yanzi.ui HorizontalListViewAdapter (not the original code): the avatars of a
// live's viewers for HorizontalListView. Each item is a map with "id", "userHeaderPic" (a path on
// the app's server, or a full URL) and optionally "nickName" (used as the avatar's content
// description). The views are built in code; pictures load through the app's BaseWisdomImgLoad.
package org.yanzi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnenix.fregment.Constants;
import com.melnenix.util.BaseWisdomImgLoad;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends BaseAdapter {

    private static final int AVATAR_DP = 40;
    private static final int MARGIN_DP = 4;

    private final Context mContext;
    private final List<Map<String, Object>> mUsers;
    private final BaseWisdomImgLoad mImageLoad;

    public HorizontalListViewAdapter(Context context, List<Map<String, Object>> users) {
        mContext = context;
        mUsers = users;
        mImageLoad = new BaseWisdomImgLoad(context);
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar;
        if (convertView instanceof ImageView) {
            avatar = (ImageView) convertView;
        } else {
            float density = mContext.getResources().getDisplayMetrics().density;
            int size = (int) (AVATAR_DP * density + 0.5f);
            int margin = (int) (MARGIN_DP * density + 0.5f);
            avatar = new ImageView(mContext);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(size + 2 * margin, size);
            avatar.setPadding(margin, 0, margin, 0);
            avatar.setLayoutParams(lp);
        }
        Map<String, Object> user = mUsers.get(position);
        Object nickName = user.get("nickName");
        avatar.setContentDescription(nickName == null ? null : nickName.toString());
        Object pic = user.get("userHeaderPic");
        String path = pic == null ? null : pic.toString();
        if (TextUtils.isEmpty(path)) {
            avatar.setImageDrawable(null);
        } else {
            mImageLoad.setImgViewBitmap(path.startsWith("http") ? path : Constants.Extra.HEAD_URL + path, avatar);
        }
        return avatar;
    }
}
