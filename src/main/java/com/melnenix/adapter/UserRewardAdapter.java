/*
 * Renders a list of income and expense entries as list rows, in one of two layouts picked by
 * rewardType. A rewardType of 3 gives a compact pay-history row with an amount, a price and a
 * time. Any other value gives a reward row with an avatar, a nickname and a time, plus either a
 * gift picture or a coin count. Type 1 hides an extra label and uses one phrasing, while the other
 * types show that label and use another. Gift details come from three parallel arrays indexed by
 * the entry's 1-based imgId.
 */
package com.melnenix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.entity.IncomeAndExpensesInfo;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.widget.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserRewardAdapter extends BaseWisdomAdapter {
    /**
     * Replaced by the constructor's list, which is kept as given rather than copied, so later
     * changes to it appear after notifyDataSetChanged.
     */
    private List<IncomeAndExpensesInfo.ResultEntity> mInfosList = new ArrayList<>();
    /**
     * 3 selects the pay-history layout and any other value selects the reward layout; it is set
     * once in the constructor and never changed afterwards.
     */
    private int rewardType = 1;
    private Context context;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;

    /**
     * Indexed by imgId - 1 and parallel to giftMsg (gift names) and giftMsgs (measure words), so
     * all three arrays must keep the same order and the same length of ten.
     */
    private Integer[] mThumbIds = {R.drawable.i_love_you, R.drawable.love_litter,
            R.drawable.qiqiu, R.drawable.gift_rose, R.drawable.pig,
            R.drawable.happy_brithday, R.drawable.banbantan, R.drawable.gift_box,
            R.drawable.finger_ring, R.drawable.ferrari};
    private String[] giftMsg = {"爱心", "情书", "气球", "玫瑰花", "猪", "生日蛋糕", "棒棒糖",
            "礼物盒", "戒指", "法拉利",};
    private String[] giftMsgs = {"个", "个", "个", "束", "头", "个", "个", "个", "枚", "辆"};

    public UserRewardAdapter(Context context, List<IncomeAndExpensesInfo.ResultEntity> mInfosList, int rewardType) {
        super(context);
        this.context = context;
        this.mInfosList = mInfosList;
        this.rewardType = rewardType;
        mBaseWisdomImgLoad = new BaseWisdomImgLoad(context);
    }

    @Override
    public int getCount() {
        return mInfosList.size();
    }

    @Override
    public Object getItem(int i) {
        return mInfosList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // The layout is chosen only at inflation; because rewardType is fixed, a recycled row
        // always carries the holder fields that the branch below expects.
        if (null == view) {
            vh = new ViewHolder();
            if (rewardType == 3) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_user_rewar_history_pay, null);
                vh.tvHpNum = (TextView) view.findViewById(R.id.tv_hp_one_num);
                vh.tvHpMoney = (TextView) view.findViewById(R.id.tv_hp_money_one);
                vh.tvHpTime = (TextView) view.findViewById(R.id.tv_hp_time);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_user_reward, null);
                vh.ivHead = (CircularImage) view.findViewById(R.id.iv_adapter_ureward_head);
                vh.ivImg = (ImageView) view.findViewById(R.id.iv_adapter_ureward_img);
                vh.tvName = (TextView) view.findViewById(R.id.tv_adapter_ureward_name);
                vh.tvDes = (TextView) view.findViewById(R.id.tv_adapter_ureward_details);
                vh.tvTime = (TextView) view.findViewById(R.id.tv_adapter_ureward_time);

                vh.ivImgMoney = (ImageView) view.findViewById(R.id.iv_adapter_ureward_img_money);
                vh.llGone = (LinearLayout) view.findViewById(R.id.ll_adapter_ureward_img_money);
                vh.tvNum = (TextView) view.findViewById(R.id.tv_adapter_ureward_img_money_num);
                vh.tvDesName = (TextView) view.findViewById(R.id.tv_adapter_ureward_des_name);
                vh.tvGone = (TextView) view.findViewById(R.id.tv_user_reward_gone);
            }

            view.setTag(vh);
        }
        // Read back from the tag for both freshly inflated and recycled rows.
        vh = (ViewHolder) view.getTag();
        // tradeTime is treated as epoch milliseconds and shown in the device's default time zone,
        // e.g. 0 becomes 1970-01-01 00:00:00 under UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        IncomeAndExpensesInfo.ResultEntity entity = mInfosList.get(i);
        long time = entity.getTradeTime();
        // Pay-history rows touch only the three tvHp views; the reward-row fields in the holder
        // are null here.
        if (rewardType == 3) {
            int vBi = (int) entity.getMoney();
            int money = vBi / 10;
            vh.tvHpNum.setText(" + " + vBi);
            // getMoneys is shown as-is after the yuan sign, with no formatting.
            vh.tvHpMoney.setText("￥" + entity.getMoneys());
            vh.tvHpTime.setText(simpleDateFormat.format(new Date(time)) + "");
        } else {
            int isPicture = entity.getIsPicture();
            vh.tvTime.setText(simpleDateFormat.format(new Date(time)) + "");
            // Type 1 hides tvGone; the else branch makes it visible, so each path must set it
            // explicitly for recycled rows.
            if (rewardType == 1) {
                vh.tvGone.setVisibility(View.GONE);
                mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + entity.getHeadPic(), vh.ivHead);
                vh.tvName.setText(entity.getNickName());
                // Only an isPicture of 3 shows the gift picture; every other value takes the coin
                // branch.
                if (3 == isPicture) {
                    int imgId = entity.getImgId();
                    vh.ivImg.setVisibility(View.VISIBLE);
                    // Both the gift image and the coin block are toggled on every bind, because a
                    // recycled row may still show the other branch's views.
                    vh.llGone.setVisibility(View.GONE);
                    // imgId must be between 1 and 10; for example, imgId 4 maps to index 3, which
                    // gives gift_rose and the matching entries in giftMsgs and giftMsg.
                    mBaseWisdomImgLoad.setDrawableBitmap(mThumbIds[imgId - 1], vh.ivImg);
                    vh.tvDesName.setText("本大爷赐他一" + giftMsgs[imgId - 1]);
                    vh.tvDes.setText(giftMsg[imgId - 1]);
                } else {
                    vh.ivImg.setVisibility(View.GONE);
                    vh.llGone.setVisibility(View.VISIBLE);
                    mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.grade_money, vh.ivImgMoney);
                    int money = (int) entity.getMoney();
                    // The coin count is prefixed with X, so a money value of 5 displays as X5.
                    vh.tvNum.setText("X" + money);
                    vh.tvDesName.setText("本大爷赐他 ");
                    vh.tvDes.setText(" V币 " + money + "个  ");
                }
            } else {
                // Types other than 1 and 3 show tvGone and use the second set of phrases, but
                // otherwise fill the same views as type 1.
                vh.tvGone.setVisibility(View.VISIBLE);
                mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + entity.getHeadPic(), vh.ivHead);
                vh.tvName.setText(entity.getNickName());
                if (3 == isPicture) {
                    vh.ivImg.setVisibility(View.VISIBLE);
                    vh.llGone.setVisibility(View.GONE);
                    int imgId = entity.getImgId();
                    mBaseWisdomImgLoad.setDrawableBitmap(mThumbIds[imgId - 1], vh.ivImg);
                    vh.tvDesName.setText("送你一 " + giftMsgs[imgId - 1]);
                    vh.tvDes.setText(giftMsg[imgId - 1] + " ");
                } else {
                    vh.ivImg.setVisibility(View.GONE);
                    vh.llGone.setVisibility(View.VISIBLE);
                    mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.grade_money, vh.ivImgMoney);
                    int money = (int) entity.getMoney();
                    vh.tvNum.setText("X" + money);
                    vh.tvDesName.setText("赏赐你");
                    vh.tvDes.setText("  V币 " + money + "个  ");
                }
            }
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Holds views for both layouts; only the group matching rewardType is filled, and the other
     * group stays null.
     */
    class ViewHolder {
        private CircularImage ivHead;
        private ImageView ivImg;
        private TextView tvName;
        private TextView tvDes;
        private TextView tvTime;
        private ImageView ivImgMoney;
        private LinearLayout llGone;
        private TextView tvNum;
        private TextView tvDesName;
        private TextView tvGone;

        private TextView tvHpNum;
        private TextView tvHpMoney;
        private TextView tvHpTime;
    }
}
