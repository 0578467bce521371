/*
 * Binds a list of ImageInfoExt posts to feed rows and turns taps on a row into server calls and
 * screen changes. getView reuses one Holder per recycled row view and fills it from the item:
 * avatar, main picture, thumbnail strip, counts and liker avatars. It also attaches click and
 * touch handlers that capture that item and its position. Like, follow, unfollow, share-count and
 * delete requests go through VolleyHelper; their callbacks write the server's answer back into
 * items of mDataSource or into mFocusIds, or post a message to the Handler given to the
 * constructor. The bottom menu opened from a row calls back into this adapter's onClick, which
 * relies on mImageInfoExtClickExt having been set when that menu opened.
 */
package com.melnenix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import net.sourceforge.gallarel.PayActivity;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.HomeWisdomActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.reportphoto.ReportPhoto;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.DialogUtil;
import com.melnenix.common.Util;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.FileUtils;
import com.melnenix.util.StringUtils;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.BottomDialog;
import com.melnenix.view.UILApplication;
import com.melnenix.widget.CircularImage;
import com.video.play.PlayVedioActivity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ImgListAdapter extends BaseWisdomAdapter implements Observer,
		View.OnClickListener {

	/**
	 * Bundle key under which startImagePagerActivity stores the serialized item. The detail screen
	 * must read the item back with this same key.
	 */
	private String PK = "1234567890"; // 图片数据序列化的key值

	/**
	 * Backing list for every row. The adapter keeps the list object passed to the constructor
	 * itself, so changes made by the caller to that list show up here after notifyDataSetChanged.
	 */
	private List<ImageInfoExt> mDataSource;

	/**
	 * Stored by setLazyloadListener; the shown methods never read it.
	 */
	private LazyloadListener mLazyloadListener;
	private boolean mIsLazyLoad;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	/**
	 * The most recently opened bottom menu. onClick dismisses it before handling a menu button.
	 */
	private BottomDialog menuWindow;

	/**
	 * The item whose menu was opened last. The save branch of onClick reads it to choose between a
	 * video path and a .png path.
	 */
	private ImageInfoExt mImageInfoExtClickExt = null;
	private int itemPosition;
	
	/**
	 * Receives the delete and save results as Message objects. It must be non-null before any
	 * delete or save completes.
	 */
	private Handler handler;
	
	int mShareCount = 0;

	/**
	 * Ids, as strings, of users the current user follows. setGuangzhu reads it to draw each follow
	 * button, and the follow and unfollow callbacks update it and push it to UILApplication.
	 */
	private List<String> mFocusIds = new ArrayList<String>();

	/**
	 * The focus list is kept as given, not copied, so follow changes made here are visible to the
	 * caller and the caller's changes are visible here. A null data list becomes an empty list, so
	 * later add calls have a list to work on.
	 */
	public ImgListAdapter(Context context, ArrayList<ImageInfoExt> data,Handler handler,List<String> mFocusIds) {
		super(context);
		if (data == null) {
			mDataSource = new ArrayList<ImageInfoExt>();
		} else {
			mDataSource = data;
		}
		this.handler=handler;
		this.mFocusIds=mFocusIds;
	}

	@Override
	public int getCount() {
		// The null check is defensive; the constructor never leaves mDataSource null.
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end instead of letting the list throw.
		return (mDataSource == null || position >= getCount()) ? null
				: mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		// An empty list reports empty directly; otherwise the decision falls to the base adapter.
		return (mDataSource == null || mDataSource.size() == 0) ? true : super
				.isEmpty();
	}

	public void clearData() {
		if (null != mDataSource) {
			mDataSource.clear();
			notifyDataSetChanged();
		}
	}
	/**
	 * Unlike clearData, this does not notify the view. The caller must call notifyDataSetChanged
	 * itself, or the list keeps showing rows that are gone.
	 */
	public void clearDataSource() {
		if (null != mDataSource) {
			mDataSource.clear();
		}
	}
	/**
	 * Appends at the end of the current list, as in paging. A null or empty batch changes nothing
	 * and skips the redraw.
	 */
	public void addData(List<ImageInfoExt> newData) {
		if (null != newData && newData.size() > 0) {
			mDataSource.addAll(getCount(), newData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first element equal to oldData, using the item's equals; nothing changes if none
	 * matches.
	 */
	public void removeData(ImageInfoExt oldData) {
		if (null != mDataSource) {
			mDataSource.remove(oldData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes by index, so a position past the end throws IndexOutOfBoundsException from the list.
	 */
	public void removeData(int position) {
		if (null != mDataSource) {
			mDataSource.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Puts the new post first, so it appears at the top of the feed.
	 */
	public void insertData(ImageInfoExt newData) {
		if (null != newData) {
			mDataSource.add(0, newData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Setting a listener also turns lazy loading on; there is no call here that turns it off.
	 */
	public void setLazyloadListener(LazyloadListener listener) {
		mIsLazyLoad = true;
		mLazyloadListener = listener;
	}

	@Override
	public View  getView(final int position, View convertView, ViewGroup parent) {
		itemPosition=position;
		// Every listener created below captures this item and position, so each tap acts on the
		// row as it was bound, not on whatever the recycled view shows later.
		final ImageInfoExt imageInfoExt = mDataSource.get(position);
		// itemPosition is overwritten on every bind, so it holds the row bound last.
		// mImageInfoExtClickExt is set only when a row's menu opens.
		Holder holder = null;
		// Views are looked up only when a row view is first inflated; recycled views bring their
		// Holder back through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.home_head_lazy, null);
			/** 打赏金钱按钮 */
			holder.btn_nearby_detail_head_money = (Button) convertView
					.findViewById(R.id.btn_nearby_detail_head_money);
			/** 用户头像 */
			holder.imgNearbyDetailHead = (CircularImage) convertView
					.findViewById(R.id.img_nearby_detail_head_avatar);
			/** 关注按钮 */
			holder.imgBtnNearbyDetailHeadGuangzhu = (ImageButton) convertView
					.findViewById(R.id.imgbtn_nearby_detail_head_guanzhu);
			/** 主图 */
			holder.mHeadWallpager = (ImageView) convertView
					.findViewById(R.id.img_nearby_detail_head_wallpager);
			/** 昵称 */
			holder.tvHeadNickName = (TextView) convertView
					.findViewById(R.id.tv_nearby_detail_head_nickname);
			/** 创建时间 */
			holder.tvHeadCreateTime = (TextView) convertView
					.findViewById(R.id.tv_nearby_detail_head_createtime);
			/** 图片内容 */
			holder.tvHeadContext = (TextView) convertView
					.findViewById(R.id.tv_nearby_detail_head_context);
			/** 点赞数 */
			holder.btnFriendList = (TextView) convertView
					.findViewById(R.id.user_info_head_friends_list_count);
			holder.tvLikeCount = (TextView) convertView
					.findViewById(R.id.user_like_count);
			holder.tvEditCount= (TextView) convertView
					.findViewById(R.id.user_edit_count);
			holder.tvShareCount = (TextView) convertView
					.findViewById(R.id.user_share_count);
			
			holder.mZan = (ImageView) convertView.findViewById(R.id.zan);
			holder.mEdit = (ImageView) convertView.findViewById(R.id.user_edit);
			holder.mShare = (ImageView) convertView
					.findViewById(R.id.user_share);
			holder.mMore = (ImageView) convertView.findViewById(R.id.user_more);
			
			/** 显示点赞好友列表 */
			holder.lyFriedParant = (LinearLayout) convertView
					.findViewById(R.id.user_info_head_friends_list);
			/** 显示点赞容器 */
			holder.lyHomeFriedParant = (LinearLayout) convertView
					.findViewById(R.id.ly_home_friend_parant);
			/** 显示缩略图容器 */
			holder.lyHomeImgsParant = (LinearLayout) convertView
					.findViewById(R.id.user_info_head_imgs_list);
			/** 显示缩略图容器 */
			holder.hsvHomeImgsParant = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv_home_imgs_parant);
			holder.lyWallpager = (LinearLayout) convertView
					.findViewById(R.id.ly_wallpager);
			
			/** 点赞分享评论按钮 */
			holder.lyHomeZang = (LinearLayout) convertView
					.findViewById(R.id.tv_nearby_detail_head_zang);
			holder.lyHomeMment = (LinearLayout) convertView
					.findViewById(R.id.tv_nearby_detail_head_mment);
			holder.lyHomeShare = (LinearLayout) convertView
					.findViewById(R.id.tv_nearby_detail_head_share);
			holder.lyHomeMore = (LinearLayout) convertView
					.findViewById(R.id.tv_nearby_detail_head_more);
			// 推荐好友水平 滚动容器
			holder.mLyRecommendImgs=(LinearLayout)convertView.findViewById(R.id.lv_recomment_imgs_parant);
			holder.mLyRelationship =(LinearLayout)convertView.findViewById(R.id.ly_recomment_relationship_parant);
			holder.llVedioBeckGrond = (LinearLayout)convertView.findViewById(R.id.ll_vedio_beckgroid);
			holder.ivPlayVedio = (ImageView)convertView.findViewById(R.id.iv_nearby_detail_vedio);
			holder.vvPlayVideo = (VideoView)convertView.findViewById(R.id.vv_nearly_detail_vedio);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置用户头像
		String strHeadImageUrl = imageInfoExt.getOwnerImg();
		// Avatar paths are relative and get the HEAD_URL prefix. A null or empty path falls back
		// to the bundled default head picture.
		if (strHeadImageUrl != null && !strHeadImageUrl.isEmpty()) {
			setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + strHeadImageUrl,
					holder.imgNearbyDetailHead);
		} else {
			holder.imgNearbyDetailHead
					.setImageResource(R.drawable.public_head_pic);
		}
		// 设置主图 宽高
		String zoomSrc = imageInfoExt.getsPath();
		// sPath holds the picture entries; with none, both the main picture and the thumbnail
		// strip are hidden.
		if(zoomSrc != null && zoomSrc.length() >=1){
			holder.mHeadWallpager.setVisibility(View.VISIBLE);
			holder.lyHomeImgsParant.setVisibility(View.VISIBLE);
		}else{
			holder.mHeadWallpager.setVisibility(View.GONE);
			holder.lyHomeImgsParant.setVisibility(View.GONE);
		}
		// Media type 1 is a video and shows the play icon over the first frame. Type 0 is a
		// picture and also clears the video background and hides the VideoView. Both types size
		// and load the main picture the same way.
		if(imageInfoExt.getMedioType()==1)
		{
			setWallpager(imageInfoExt, holder.mHeadWallpager);
			holder.ivPlayVedio.setVisibility(View.VISIBLE);
		}else if(imageInfoExt.getMedioType() == 0){
			setWallpager(imageInfoExt, holder.mHeadWallpager);
			holder.ivPlayVedio.setVisibility(View.GONE);
			holder.llVedioBeckGrond.setBackgroundColor(Color.TRANSPARENT);
			holder.vvPlayVideo.setVisibility(View.GONE);
		}
		// The player receives the full URL, HEAD_URL plus the item's video path, under the extra
		// "path".
		holder.ivPlayVedio.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,PlayVedioActivity.class);
				mIntent.putExtra("path", com.melnenix.fregment.Constants.Extra.HEAD_URL+imageInfoExt.getVedioUrl());			
				context.startActivity(mIntent);
			}
		});
		// 显示缩略图
		setThr(imageInfoExt, holder.lyHomeImgsParant, holder.mHeadWallpager);

		// Posts owned by the current user show neither the follow button nor the tip button.
		// setGuangzhu runs only for other users' posts.
		if (mUserInfo.getId() == imageInfoExt.getSubjectId()) {
			holder.imgBtnNearbyDetailHeadGuangzhu.setVisibility(View.GONE);
			holder.btn_nearby_detail_head_money.setVisibility(View.GONE);
		} else {
			holder.imgBtnNearbyDetailHeadGuangzhu.setVisibility(View.VISIBLE);
			holder.btn_nearby_detail_head_money.setVisibility(View.VISIBLE);
			// 设置关注按钮
			setGuangzhu(imageInfoExt, holder.imgBtnNearbyDetailHeadGuangzhu);
		}
		// 设置昵称
		holder.tvHeadNickName.setText(StringUtils.getName(
				imageInfoExt.getNickName(), imageInfoExt.getLoginName()));
		// 设置创建时间和位置
		holder.tvHeadCreateTime.setText(new StringBuilder().append(
				imageInfoExt.getCreatTime()).append("    ").append(
				imageInfoExt.getPosition()).toString());

		// 设置点赞数量
		String[] likeIds = imageInfoExt.getUserLike().trim().split(",");
		if (likeIds[0].isEmpty() || likeIds[0] == null
				|| "".equals(likeIds[0]) || " ".equals(likeIds[0])) {
			holder.tvLikeCount.setText("0");
		} else {
			holder.tvLikeCount.setText(new StringBuilder().append(
					likeIds.length).toString());

		}
		// The filled icon is shown only if the current user's id is in the like list.
		if (IsLike(imageInfoExt)) {
			holder.mZan.setImageResource(R.drawable.zan);
		} else {
			holder.mZan.setImageResource(R.drawable.relsezan);
		}
		
		holder.mEdit.setImageResource(R.drawable.relseedit);
		final Holder holder1 = holder;
		// The touch listener returns true for every event, so it consumes the whole gesture.
		// ACTION_DOWN opens the detail screen at the comments and shows the pressed icon; every
		// later event, such as ACTION_UP, restores the normal icon.
		holder.mEdit.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				  case MotionEvent.ACTION_DOWN:
					  
					     holder1.mEdit.setImageResource(R.drawable.edits);
					     // 2.启动评论页面
					     startImagePagerActivity(position, true, imageInfoExt);
					     // 设置评论数量
						  String commentCount = imageInfoExt.getUserCommentCount() == null ? "" : imageInfoExt.getUserCommentCount().trim();
						  if(TextUtils.isEmpty(commentCount)){
							  holder1.tvEditCount.setText("0");
						  }else{
							  // Integer.parseInt strips surrounding form, so " 07 " shows "7". A
							  // non-numeric count throws here.
							  holder1.tvEditCount.setText(new StringBuilder().append(Integer.parseInt(commentCount)).toString());
						  }
					break;
				  default:
					  holder1.mEdit.setImageResource(R.drawable.relseedit);
					break;
				}
				return true;
			}
		});	
		holder.mShare.setImageResource(R.drawable.relseshare);
		// Same pressed-icon pattern as the comment icon. On ACTION_DOWN a logged-in user both
		// shares and reports the share to the server. setHomeShare then raises the count on
		// success.
		holder.mShare.setOnTouchListener(new  OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				  case MotionEvent.ACTION_DOWN:
					     holder1.mShare.setImageResource(R.drawable.shares);
					     if(getUserLogin()){					 
								setImageInfoExt(imageInfoExt);  //友盟分享
								shareUm();
								setHomeShare(imageInfoExt, holder1.tvShareCount);								
						}else{
							ViewUtils.showToast(context, context.getString(R.string.text_detail_not_login));
						}
					break;
				  default:
					  holder1.mShare.setImageResource(R.drawable.relseshare);
					  break;
				}
				return true;
			}
		});
		holder.mMore.setImageResource(R.drawable.relsemore);
		// The menu gets this adapter as its click listener and the row position. Its buttons
		// therefore end up in onClick below, which reads mImageInfoExtClickExt set just before.
		holder.mMore.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				  case MotionEvent.ACTION_DOWN:
					     holder1.mMore.setImageResource(R.drawable.mores);
					     mImageInfoExtClickExt = imageInfoExt;
					     menuWindow = new BottomDialog(context,ImgListAdapter.this,imageInfoExt,position);
					     menuWindow.showAtLocation(holder1.lyHomeMment,
									Gravity.CENTER_VERTICAL, 0, 0);
					break;
				  default:
					  holder1.mMore.setImageResource(R.drawable.relsemore);
					break;
				}
				return true;
			}
		});
		  // 设置评论数量
		  if(null!=imageInfoExt.getUserCommentCount() && !"".equals(imageInfoExt.getUserCommentCount())){
			  holder.tvEditCount.setText(new StringBuilder().append(imageInfoExt.getUserCommentCount()).toString());
		  }else{
			  holder.tvEditCount.setText("0");
		  }
		  // 设置分享数量
		  if(null!=imageInfoExt.getUserShareCount() && !"".equals(imageInfoExt.getUserShareCount())){
			  holder.tvShareCount.setText(new StringBuilder().append(imageInfoExt.getUserShareCount()).toString());
		  }else{
			  holder.tvShareCount.setText("0");
		  }
		// 设置图片描述
		String photoContext = imageInfoExt.getPubContent();
		if (null != imageInfoExt && !"".equals(photoContext)) {
			holder.tvHeadContext.setVisibility(View.VISIBLE);
			holder.tvHeadContext.setText(photoContext);
		} else {
			holder.tvHeadContext.setVisibility(View.GONE);
		}

		// 设置点赞人员头像 并显示头像
		int userLikeCount = setUserLikeThr(imageInfoExt, holder.lyFriedParant);
		if (userLikeCount > 0) {
			holder.lyHomeFriedParant.setVisibility(View.VISIBLE);
			holder.btnFriendList.setText(new StringBuilder().append(
					userLikeCount).toString());
		} else {
			holder.lyHomeFriedParant.setVisibility(View.GONE);
		}

		// The button's tag holds the followed user's id when followed and 0 when not, as set by
		// setGuangzhu. A positive tag therefore unfollows and 0 follows.
		holder.imgBtnNearbyDetailHeadGuangzhu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view != null) {// 取消关注
						if (Long.parseLong(view.getTag().toString()) > 0) {
							delUserCorelation(imageInfoExt, (ImageView) view);
						} else {// 添加关注
							addUserCorelation(imageInfoExt, (ImageView) view);
						}
					}
				}
			});
		// Opens the owner's profile, passing the item's follow relation string along with the
		// owner id.
		holder.imgNearbyDetailHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, UserCenterActivity.class);
				intent.putExtra("userId", imageInfoExt.getOwner());
				intent.putExtra("userCorelation",
						imageInfoExt.getUserCorelation());
				context.startActivity(intent);
			}
		});

		holder.tvHeadNickName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
			}

		});
		// Tapping the main picture area or the row itself opens the detail screen without jumping
		// to the comments.
		holder.lyWallpager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startImagePagerActivity(position, false, imageInfoExt);
			}

		});
		/** 跳转到图片详细页面 */
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startImagePagerActivity(position, false, imageInfoExt);
			}
		});
		/** 跳转到图片详细页面，评论 */
		holder.lyHomeMment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startImagePagerActivity(position, true, imageInfoExt);
			}
		});
		/** 点赞 */
		holder.lyHomeZang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/**首先判断用户是否登录*/
				if(getUserLogin()){
					// 实现点赞功能
					synchronized (view) {
						if (IsLike(imageInfoExt)) {
							ViewUtils.showToast(context, "已赞");
							holder1.mZan.setImageResource(R.drawable.zan);
						} else {
							// 1.点赞操作
							// 2.显示点赞成员图像
							addUserLike(imageInfoExt);
							holder1.lyHomeFriedParant
									.setVisibility(View.VISIBLE);
							LayoutParams subLayoutParamsImage = new LayoutParams(
									65, 65);
							subLayoutParamsImage.setMargins(5, 2, 5, 2);
							CircularImage iv = new CircularImage(context);
							iv.setLayoutParams(subLayoutParamsImage);
							iv.setScaleType(ScaleType.CENTER_CROP); // 设置图片显示样式
	
							/** 追加图片到点赞头像容器 */
							setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL
									+ mUserInfo.getOwnImg(), iv);
							holder1.lyFriedParant.addView(iv);
	
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("userLikeId", mUserInfo.getId());
							map.put("userLikeImgPath", mUserInfo.getOwnImg());
	
							imageInfoExt.getUserLikeList().add(map);
	
							// getUserLike still holds the bind-time value here, because
							// addUserLike writes the new list only when its response arrives.
							if ("".equals(imageInfoExt.getUserLike().trim())) {
								holder1.tvLikeCount.setText("1");
								holder1.btnFriendList.setText("1");
							} else {
								// likeIds was split when this row was bound, so the new count is
								// that bind-time count plus one. For example, "12,34" shows 3
								// after the tap.
								holder1.tvLikeCount
										.setText(new StringBuilder().append(
												likeIds.length + 1).toString());
								holder1.btnFriendList
										.setText(new StringBuilder().append(
												likeIds.length + 1).toString());
							}
							holder1.mZan.setImageResource(R.drawable.zan);
						}
					}
				}else{
					ViewUtils.showToast(context, context.getString(R.string.text_detail_not_login));
				}
			}
		});
		// Unlike the share icon's touch handler, this path does not call setHomeShare, so the
		// server-side share count is not raised.
		holder.lyHomeShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				/** 分享操作 */
				if(getUserLogin()){					 
					setImageInfoExt(imageInfoExt);  //友盟分享
					shareUm();
				}else{
					ViewUtils.showToast(context, context.getString(R.string.text_detail_not_login));
				}
			}
		});
		// Same as the more icon's handler, but centered on screen rather than vertically only.
		holder.lyHomeMore.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View view) {
				mImageInfoExtClickExt = imageInfoExt;
				menuWindow = new BottomDialog(context,ImgListAdapter.this,imageInfoExt,position);
			    menuWindow.showAtLocation(holder1.lyHomeMment,
							Gravity.CENTER, 0, 0);
			}
		});
		/** 打赏按钮事件 */
		holder.btn_nearby_detail_head_money.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String body = "打赏";
				int isPicture = 1;// 1代表图片支付，0代表非图片
				final String payerName = CoreService.mUserInfo.getNickName()
						.toString();
				String name = imageInfoExt.getNickName().toString();
				String detail = payerName + body + name;
				Intent intent = new Intent();
				intent.setClass(context, PayActivity.class);
				intent.putExtra("payee", imageInfoExt.getOwner());// 收钱者，就是
																	// 图片创建者
				intent.putExtra("body", body);
				intent.putExtra("isPicture", isPicture);
				intent.putExtra("imgId", imageInfoExt.getImageId());
				intent.putExtra("detail", detail);
				intent.putExtra("name", name);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Reports one share of the post for the current user and, on success, raises the item's share
	 * count by one.
	 */
	private void setHomeShare(final ImageInfoExt mImageInfoExt,final TextView tvUserShareCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId",String.valueOf(mImageInfoExt.getImageId()));
		params.put("userId",String.valueOf(mUserInfo.getId()));
		VolleyHelper
		.getInstance()
		.post(new APIRequest<Void>("image/shareHot", params,
				new APIRequestListener<Void>(null){
					@Override
					public void onAPIRequest(Void reqObj, Object obj) {
						 final ImageInfoExt   mImageInfoExt= (ImageInfoExt) obj;
						 // The count is raised on the item itself, so the rebind below shows it.
						 String shareCount = mImageInfoExt.getUserShareCount();
						 // An empty count counts as 0, so "" becomes "1" and "4" becomes "5";
						 // surrounding spaces are trimmed before parsing.
						 mImageInfoExt.setUserShareCount(String.valueOf((TextUtils.isEmpty(shareCount) ? 0 : Integer.parseInt(shareCount.trim())) + 1));
						 tvUserShareCount.setText(mImageInfoExt.getUserShareCount());
						 // The context must be a HomeWisdomActivity here, or this cast throws. Its
						 // mAdapter is redrawn so the new count stays after the list rebinds.
						 HomeWisdomActivity activity = (HomeWisdomActivity)context;  
						 activity.mAdapter.notifyDataSetChanged(); 
						 Log.e("int countsssss",mImageInfoExt.toString());
					}


					@Override
					public void onAPIErrorResponse(VolleyError error, Object obj) {
						if(error!=null){
							// Shows the server's error body when there is one, else a generic
							// connection-error message. A null error shows nothing.
							ViewUtils.showToast(context,error.networkResponse != null ? new String(error.networkResponse.data) : context.getString(R.string.server_connect_error));
						}
					}

				}, mImageInfoExt));
	}
	/**
	 * 跳转到详细页面
	 */
	private void startImagePagerActivity(int position, boolean isMment,
			ImageInfoExt imageInfoExt) {
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
		Intent intent = new Intent(context, HomeNearbyDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable(PK, imageInfoExt);
		
		// The video URL, media type and owner image are read from mDataSource by position while
		// the bundle uses the captured item. position must still index that same item when the
		// click arrives.
		intent.putExtra("VedioUrl", mDataSource.get(position).getVedioUrl());
		intent.putExtra("MedioType", mDataSource.get(position).getMedioType());
		intent.putExtras(mBundle);
		// Passes the whole follow list so the detail screen can draw its follow button the same
		// way.
		intent.putExtra("mFocusIds", (Serializable) mFocusIds); // 关注列表
		String strOwnerImage = "";
		strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL
				+ mDataSource.get(position).getOwnerImg();
		intent.putExtra("ownerImg", strOwnerImage);

		// mment_flg tells the detail screen whether to open at the comments (true) or just show
		// the post (false).
		intent.putExtra("mment_flg", isMment);
		context.startActivity(intent);
	}

	/**
	 * 设置主图的宽高
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public void setWallpager(ImageInfoExt imageInfoExt, ImageView headWallpager) {
		// 设置主图的宽高
		String zoomSrc = imageInfoExt.getsPath();

		// Expects each sPath entry as "path::width:height", with entries separated by commas. Only
		// the first entry is used. "a.jpg::600:800,b.jpg::…" gives path "a.jpg", width "600" and
		// height "800". An entry lacking "::" or ":" makes the array lookups below throw.
		if (null != zoomSrc && !"".equals(zoomSrc) && zoomSrc.length() > 0) {
			String[] spathArrTemp = zoomSrc.split(",");
			String[] spathArr = spathArrTemp[0].split("::");		
			String[] whTemp = spathArr[1].split(":");
			//获取图片的宽和高
			long width = Long.parseLong(whTemp[0] != null && !""
					.equals(whTemp[0]) ? whTemp[0] : "0");	
			long height =Long.parseLong(whTemp[1] != null && !""
					.equals(whTemp[1]) ? whTemp[1] : "0");
			// Width 0 is replaced by 1 so the division cannot fail.
			int i = (int) (mItemWidth * height / (width == 0 ? 1
					: width));
			
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			// The frame height is three sevenths of the screen height, using integer division
			// first. A 1920-pixel screen gives 1920/7 = 274, then 822.
			int heightMet=metric.heightPixels/7*3;
			
			// Width is mItemWidth, height is the value above, with a 4-pixel margin on every side.
			LayoutParams lp = new LayoutParams(mItemWidth,heightMet);
			lp.setMargins(4, 4, 4, 4);

			headWallpager.setLayoutParams(lp);
			setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + spathArr[0],
					headWallpager);
		}

	}

	/**
	 * 获取缩略图地址
	 */
	public void setThr(ImageInfoExt imageInfoExt,
			final LinearLayout lyHomeImgsParant, final ImageView headWallpager) {
		// 加载并显示缩略图
		final String sPath = imageInfoExt.getsPath();
		long imageId = imageInfoExt.getImageId();
		imageInfoExt.getUserLikeList();
		// The strip is tagged with this post's id before it is rebuilt.
		lyHomeImgsParant.setTag(imageId);
		if (null == lyHomeImgsParant.getTag()
				|| !lyHomeImgsParant.getTag().equals(imageId)
				|| null == sPath || "".equals(sPath)) {
			// A null or empty sPath leaves the strip untouched. getView has already hidden it in
			// that case.
			return;
		}
		lyHomeImgsParant.removeAllViews();
		lyHomeImgsParant.setVisibility(View.GONE);
		String[] sPathArr = sPath.split(",");
	// With a single picture the main image is enough, so the strip stays hidden. Two or more
	// entries each become a thumbnail.
	if(sPathArr.length==1)
			{
			lyHomeImgsParant.setVisibility(View.GONE);
			}
		else{
				lyHomeImgsParant.setVisibility(View.VISIBLE);	
				LayoutParams subLayoutParamsImage = new LayoutParams(150, 150);
				subLayoutParamsImage.setMargins(5, 5, 5, 5);
				for (String string : sPathArr) {
					// Empty entries and the literal text "null" are skipped, so "a::1:1,,null"
					// yields one thumbnail.
					if (string != null && !string.equals("") && !"null".equals(string)) {
						ImageView iv = new ImageView(context);
						iv.setLayoutParams(subLayoutParamsImage);
						iv.setScaleType(ScaleType.CENTER_CROP); // 设置图片显示样式
						final String[] spathArr = string.split("::");
						iv.setTag(string);
						try {
							setImgViewBitmap(
									com.melnenix.fregment.Constants.Extra.HEAD_URL + spathArr[0], iv);
							// Tapping a thumbnail loads that picture into the main image of the
							// same row. The frame size set by setWallpager stays unchanged.
							iv.setOnClickListener(new OnClickListener() {							
								@Override
								public void onClick(View v) {
									setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL
											+ spathArr[0], headWallpager);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
		
						try {
							/** 追加图片到缩略图容器 */
							lyHomeImgsParant.addView(iv);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
		}
	}

	/**
	 * 设置点赞用户的头像，返回点赞人数
	 */
	public int setUserLikeThr(final ImageInfoExt imageInfoExt,
			final LinearLayout lyFriedParant) {
		// The container is cleared first, so a recycled row never keeps the previous post's liker
		// avatars.
		lyFriedParant.removeAllViews();
		LayoutParams subLayoutParamsImage = new LayoutParams(65, 65);
		subLayoutParamsImage.setMargins(5, 2, 5, 2);

		List<Map<String, Object>> userLikeList = imageInfoExt.getUserLikeList();
		String headPicPath = "";
		for (Map<String, Object> likeUser : userLikeList) {

			// A missing or empty image path still adds an avatar, loaded from HEAD_URL alone.
			headPicPath = (likeUser.get("userLikeImgPath") != null && !likeUser.get(
					"userLikeImgPath").toString().equals("")) ? likeUser.get(
					"userLikeImgPath").toString() : "";

			CircularImage iv = new CircularImage(context);
			iv.setLayoutParams(subLayoutParamsImage);
			iv.setScaleType(ScaleType.CENTER_CROP); // 设置图片显示样式
			setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL + headPicPath, iv);

			// Each map must carry "userLikeId"; a missing key or a non-numeric id throws here and
			// stops the row from binding.
			String userLikeId = likeUser.get("userLikeId").toString();
			final long userLikeIdLong = Long.parseLong(userLikeId);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 Log.e("userLikeId",new StringBuilder().append(userLikeIdLong).toString());
					 Intent intent = new Intent();
					 intent.setClass(context, UserCenterActivity.class);
					 intent.putExtra("userId",userLikeIdLong);
					 intent.putExtra("userCorelation", imageInfoExt.getUserCorelation());
					 context.startActivity(intent);				
				}
			});
			lyFriedParant.addView(iv);
		}
		// Returns the size of the like list, which matches the number of avatars added because no
		// entry is skipped.
		return userLikeList.size();
	}

	/** 添加点赞 */
	private void addUserLike(final ImageInfoExt mImageInfoExt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId", String.valueOf(mImageInfoExt.getImageId()));
		params.put("userId", String.valueOf(mUserInfo.getId()));
		params.put("type", "1");
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>(
						"image/userLike", params,
						new APIRequestListener<Void>(null) {

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								ImageInfoExt   mImageInfoExtObj = (ImageInfoExt) obj; 
								// Only the first item with the same image id is updated. Its like
								// string becomes the server's list plus the current user's id:
								// "12,34" with user 56 becomes "12,34,56", and an empty list
								// becomes "56".
								for(ImageInfoExt mImageInfoExt: mDataSource){
									if(mImageInfoExt.getImageId() != mImageInfoExtObj.getImageId()){
										continue;
									}
									StringBuffer sbUserCorelation = new StringBuffer();
									if (mImageInfoExtObj.getUserLike() != null
											&& !"".equals(mImageInfoExtObj.getUserLike())) {
										sbUserCorelation.append(mImageInfoExtObj.getUserLike());
									}
									if(sbUserCorelation.toString().equals("")){
										mImageInfoExt.setUserLike(sbUserCorelation.append(mUserInfo.getId()).toString());
									}else{
										mImageInfoExt.setUserLike(sbUserCorelation.append(",").
												append(mUserInfo.getId()).toString());
									}
									break;
								}
							}
							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								// A failed like shows a toast, but the optimistic avatar and count
								// added by the click stay on screen.
								if(error!=null){
								ViewUtils.showToast(context,error.networkResponse != null ? new String(error.networkResponse.data) : context.getString(R.string.server_connect_error));
								}
							}

						}, mImageInfoExt));
	}

	/** 添加关注 */
	private void addUserCorelation(final ImageInfoExt mImageInfoExt, final ImageView mImageView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", new StringBuilder().append(mImageInfoExt.getSubjectId()).toString());
		params.put("type", "1");
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object object) {
								ImageInfoExt   mImageInfoExtResult = (ImageInfoExt) object; 
								long ownerId = mUserInfo.getId();   //登录者用户ID
								// The loop has no break, so every loaded post by that owner gets
								// the current user's id appended to its relation string, the same
								// way addUserLike builds its list.
								for(ImageInfoExt mImageInfoExtObj: mDataSource){
									if(mImageInfoExtObj.getOwner() != mImageInfoExtResult.getOwner()){
										continue;
									}
									StringBuffer sbUserCorelation = new StringBuffer();
									if (mImageInfoExtResult.getUserCorelation() != null
											&& !"".equals(mImageInfoExtResult.getUserCorelation())) {
										sbUserCorelation.append(mImageInfoExtResult.getUserCorelation());
									}
									if("".equals(sbUserCorelation.toString())){
										mImageInfoExtObj.setUserCorelation(sbUserCorelation.append(ownerId).toString());
									}else{
										mImageInfoExtObj.setUserCorelation(sbUserCorelation.
												append(",").append(ownerId).toString());
									}								
								}
								// Redrawing lets setGuangzhu re-read mFocusIds, but the id is only
								// added on the next line. The new follow state appears at the next
								// bind after that.
								notifyDataSetChanged();
								mFocusIds.add(new StringBuilder().append(mImageInfoExt.getSubjectId()).toString());
								UILApplication.setmFocusIds(mFocusIds);
								ViewUtils.showToast(context,"关注成功");
							}

							@Override
							public void onAPIErrorResponse(VolleyError error,Object obj) {
								ViewUtils.showToast(context, error.networkResponse != null ? Util.byteArray2Str(error.networkResponse.data) : context.getString(R.string.server_connect_error));
							}
						}, mImageInfoExt));
	}

	/** 取消关注 */
	private void delUserCorelation(final ImageInfoExt mImageInfoExt, final ImageView mImageView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", new StringBuilder().append(mImageInfoExt.getSubjectId()).toString());
		params.put("type", "2");
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object object) {
								ImageInfoExt   mImageInfoExtResult = (ImageInfoExt) object; 
								long ownerId = mUserInfo.getId();   //登录者用户ID
								for(ImageInfoExt mImageInfoExtObj: mDataSource){
									if(mImageInfoExtObj.getOwner() != mImageInfoExtResult.getOwner()){
										continue;
									}
									StringBuffer sbUserCorelation = new StringBuffer();
									if (mImageInfoExtResult.getUserCorelation() != null
											&& !"".equals(mImageInfoExtResult.getUserCorelation())) {
										sbUserCorelation.append(mImageInfoExtResult.getUserCorelation());
									}		
									// If the server's relation string is empty, the item's own
									// string is left as it was.
									if(!sbUserCorelation.toString().equals("")){
										
										String[] userCorelationArr = sbUserCorelation.toString().split(",");  
										
										sbUserCorelation.delete(0, sbUserCorelation.toString().length());
										
										// 去掉登录者ID，保留其余ID
										for(String string : userCorelationArr){
											if (string == null || "".equals(string)){
												continue;
											}									
											if (ownerId == Long.parseLong(string)){
												continue;
											}
											// The rebuilt string keeps a trailing comma:
											// "12,56,34" with user 56 becomes "12,34,". The
											// splitting in this class skips empty parts, so the
											// comma is harmless here.
											sbUserCorelation.append(string).append(",");
										}
										mImageInfoExtObj.setUserCorelation(sbUserCorelation.toString());
									}								
								}
								notifyDataSetChanged();
								// Removes by value, the string form of the id, not by index.
								mFocusIds.remove(new StringBuilder().append(mImageInfoExt.getSubjectId()).toString());
								UILApplication.setmFocusIds(mFocusIds);
								ViewUtils.showToast(context,"已取消关注");
							}

							@Override
							public void onAPIErrorResponse(VolleyError error,Object obj) {
								ViewUtils.showToast(context,error.networkResponse != null ? new String(error.networkResponse.data) : context.getString(R.string.server_connect_error));
							}
						}, mImageInfoExt));
	}

	/**
	 * 根据关注列表设置关注按钮状态
	 */
	private void setGuangzhu(ImageInfoExt imageInfoExt,
			ImageView imgBtnNearbyDetailHeadGuangzhu) {
		try {
			long userId = imageInfoExt.getSubjectId(); // 用户id
			// With no focus list at all, every button shows "follow" with tag 0.
			if (null == mFocusIds || mFocusIds.size() == 0 || "".equals(mFocusIds)
					||  mFocusIds.isEmpty() ) {
				imgBtnNearbyDetailHeadGuangzhu.setTag(0);
				imgBtnNearbyDetailHeadGuangzhu
						.setBackgroundResource(R.drawable.button_follow);
			} else {
				boolean followed = false;
				for (String str : mFocusIds) {
					// Blank and "null" entries are skipped. The button is set to "follow" on the
					// way, which a later match then overrides.
					if (str.isEmpty() || str == null || "".equals(str) || TextUtils.isEmpty(str) || "null".equals(str)) {
						imgBtnNearbyDetailHeadGuangzhu.setTag(0);
						imgBtnNearbyDetailHeadGuangzhu
								.setBackgroundResource(R.drawable.button_follow);
						continue;
					}
					// A non-numeric entry throws. The catch below leaves the button as the earlier
					// steps set it.
					long id = Long.parseLong(str);
					if (userId == id) {
						followed = true;
						break;
					}
				}
				if (followed) {
					// The tag becomes the followed id, which is positive for real ids, so the
					// click handler takes the unfollow path.
					imgBtnNearbyDetailHeadGuangzhu.setTag(userId);
					imgBtnNearbyDetailHeadGuangzhu
							.setBackgroundResource(R.drawable.button_followed);
				} else {
					imgBtnNearbyDetailHeadGuangzhu.setTag(0);
					imgBtnNearbyDetailHeadGuangzhu
							.setBackgroundResource(R.drawable.button_follow);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除图片
	 */
	private void deleteImageFromAccount(final long mImageId, final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imageId", String.valueOf(mImageId));
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>(
						"image/deleteImg", params,
						new APIRequestListener<Void>(null) {


							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								  // A successful delete posts MSG_DELPIC_OK with the row position.
								  // The handler owner is expected to remove that row.
								  Message message = handler.obtainMessage();
									message.what = HomeWisdomActivity.MSG_DELPIC_OK;
									message.obj = position;
									handler.sendMessage(message);
							}
							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								// A failed delete posts MSG_DELPIC_ERROR. It carries the server's
								// error text when the network code contains a digit, otherwise a
								// generic connection error string.
								Message msg = new Message();
								if (Util.isContainNum(error.getNetWorkCode())) {
									msg.obj = Util.byteArray2Str(error.networkResponse.data);
								} else {
									msg.obj = context.getString(R.string.server_connect_error);
								}
								msg.what = HomeWisdomActivity.MSG_DELPIC_ERROR;
								handler.sendMessage(msg);
							}

						}, null));
	}

	/**
	 * Loads the first page of up to 10 related users and shows the scroll container only when at
	 * least one comes back. Errors are ignored, so the container keeps its previous visibility.
	 */
	private void getContatcRelationship(final LinearLayout mLinearscrollLayout,final LinearLayout mLinearLayout,ImageInfoExt mImageInfoExt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex","0");
		params.put("pageSize","10");
		Type cls = new TypeToken<List<UserInfo>>() {}.getType();
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>(
						"user/relationship", params,
						new APIRequestListener<List<UserInfo>>(cls) {
							@Override
							public void onAPIRequest(List<UserInfo> reqObj, Object obj) {
								if(reqObj!=null && reqObj.size() > 0){
									mLinearscrollLayout.setVisibility(View.VISIBLE);
									setRelationship(reqObj,mLinearLayout);
								}else{
									mLinearscrollLayout.setVisibility(View.GONE);
								}
							}
							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								
							}

						}, mImageInfoExt));
	}
	/**
	 * Same as getContatcRelationship, but loads users within distance 1000 of coordinates 0,0, on
	 * page 1.
	 */
	private void getLbsRelationship(final LinearLayout mLinearscrollLayout,final LinearLayout mLinearLayout,ImageInfoExt mImageInfoExt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("longitude","0");
		params.put("latitudu","0");
		params.put("distance","1000");
		params.put("pageIndex","1");
		params.put("pageSize","10");
		Type cls = new TypeToken<List<UserInfo>>() {}.getType();
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>(
						"user/nearby", params,
						new APIRequestListener<List<UserInfo>>(cls) {
							@Override
							public void onAPIRequest(List<UserInfo> reqObj, Object obj) {
								if(reqObj!=null && reqObj.size() > 0){
									mLinearscrollLayout.setVisibility(View.VISIBLE);
									setRelationship(reqObj,mLinearLayout);
								}else{
									mLinearscrollLayout.setVisibility(View.GONE);
								}
							}
							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								
							}

						}, mImageInfoExt));
	}
	/**
	 * One recommendation view is inflated per non-null user, after the container is cleared. The
	 * add icon follows that user; the head picture opens that user's profile.
	 */
	private void setRelationship(List<UserInfo> userInfoList, LinearLayout lyHomeRelationParant) {
		lyHomeRelationParant.removeAllViews();
		/** 生成图片显示控件 */
		LayoutParams subLayoutParamsImage = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		subLayoutParamsImage.setMargins(5, 5, 5, 5);
		for (final UserInfo userInfo : userInfoList) {
			if(userInfo!=null){
				View viewRelationship = layoutInflater.inflate(R.layout.recomment_head, null);
				ImageView imgHeadPic= (ImageView)viewRelationship.findViewById(R.id.iv_recomment_headpic);
				TextView tvNickName = (TextView)viewRelationship.findViewById(R.id.tv_recomment_nickname);
				final ImageView	imgAdd = (ImageView)viewRelationship.findViewById(R.id.iv_recomment_add);
				
				tvNickName.setText(userInfo.getNickName());
				imgAdd.setTag(userInfo);
				setImgViewBitmap(userInfo.getHeadPicURL(), imgHeadPic);
				imgAdd.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						addContactRelationship(userInfo.getId(),imgAdd);
					}
				});
				imgHeadPic.setTag(userInfo.getId());
				imgHeadPic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The head picture's tag was set from userInfo.getId() just above. This
						// cast needs it boxed as a Long.
						Long userId= (Long) view.getTag();
						Intent intent = new Intent();
						intent.setClass(context, UserCenterActivity.class);
						intent.putExtra("userId",userId);
						context.startActivity(intent);
					}
				});
				viewRelationship.setLayoutParams(subLayoutParamsImage);
				lyHomeRelationParant.addView(viewRelationship);
			}
		}

	}
	/**
	 * Follows a recommended user. The icon's background shows the result: the normal add image on
	 * success, the pressed image with a toast on failure.
	 */
	private void addContactRelationship(final long userId,final ImageView img) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId",new StringBuilder().append(userId).toString());
		params.put("type", "1");
		VolleyHelper
				.getInstance()
				.post(new APIRequest<Void>("user/userCorelation", params,
						new APIRequestListener<Void>(null){
							@Override
							public void onAPIRequest(final Void reqObj, Object obj) {
								img.setBackgroundResource(R.drawable.chatting_add_nor);
							}
							@Override
							public void onAPIErrorResponse(VolleyError error,Object obj) {
								ViewUtils.showToast(context,error.networkResponse != null ? Util.byteArray2Str(error.networkResponse.data) : context.getString(R.string.server_connect_error));
								img.setBackgroundResource(R.drawable.chatting_add_pressed);
							}
						},userId));
	}
	/**
	 * Callbacks a list can use to page more posts into the adapter: whether the end is reached,
	 * whether a load is done, and a request to load more.
	 */
	public interface LazyloadListener {
		public boolean isEnd();

		public boolean isLoadOver();

		public void lazyload();
	}
	/**
	 * Any HashMap or Integer notification redraws all rows. Other data types are ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof HashMap) {
			notifyDataSetChanged();
		} else if (data instanceof Integer) {
			/** 更新背景色和字体色 */
			notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		// The menu is closed before any action, so a dialog or toast is not shown over it.
		if (menuWindow != null && menuWindow.isShowing())
			menuWindow.dismiss();
		switch (v.getId()){
		case R.id.btn_delete_photo:				
			deleteImage(v);
			break;
		case R.id.btn_report_photo:
			ReportPhoto.getReportPhoto(v, context);
			break;
		case R.id.btn_take_photo:
			TextView take = (TextView)v;			
			// The same button copies text when its label is "复制" (copy) and saves the media
			// otherwise. In copy mode its tag holds the text to copy.
			if(take.getText().equals("复制")){
				setClipboard(context,v.getTag()+"");
				ViewUtils.showToast(context, "复制成功!");
			}else{
				// Without mounted external storage nothing is saved, and only a toast is shown.
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					Toast.makeText(context, "请安装SD卡",Toast.LENGTH_SHORT).show();
					return;
				}
				// The row whose menu was opened, taken here so the background thread reads this row
				// even if another menu opens meanwhile.
				final ImageInfoExt mImageInfoExtClickExt = this.mImageInfoExtClickExt;
				// Saving runs on a background thread, so the result text goes back through the
				// handler as SAVE_LOCALTION instead of touching views here. On success the text
				// becomes the saved path followed by "  保存成功"; on failure "保存失败" is appended to
				// the tag value.
				new Thread(new Runnable() {										
					@Override
					public void run() {
						// The button's tag, a String, is used as the file name. Any other tag type
						// throws ClassCastException, which the catch below swallows without
						// posting a message.
						StringBuffer md5 = new StringBuffer((String)v.getTag());
						try {
							boolean saved ;
							String path="";
							// mImageInfoExtClickExt is the row whose menu was opened (taken
							// before the thread started).
							if(mImageInfoExtClickExt.getMedioType()==1){
								// For a picture tagged "abc" the target is <external
								// storage>/neton/download/abc.png. For a video, the video URL is
								// appended to the tag instead of ".png".
								path = 	Environment.getExternalStorageDirectory()
										+ "/neton/download/"
										+ md5.toString()+mImageInfoExtClickExt.getVedioUrl();
								   Log.e("md5","ssssss" + "   voideu"+ mImageInfoExtClickExt.getMedioType());
							}else{
								path = 	Environment.getExternalStorageDirectory()
										+ "/neton/download/"
										+ md5.toString()+".png";
								   Log.e("md5",mImageInfoExtClickExt.getVedioUrl()+"   ssssss" + "   photo"+ mImageInfoExtClickExt.getMedioType());
							}
							saved =FileUtils.readAsFile(path, md5.toString());
							if (saved) {
								md5.delete(0, md5.toString().length());
								md5.append(path).append("  保存成功");
							} else {
								md5.append("保存失败");
							}
							handler.obtainMessage(HomeWisdomActivity.SAVE_LOCALTION,
									md5.toString()).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			
			break;
		default:
			v.getTag();
			break;
		}
	}
	/**
	 * Asks for confirmation before deleting. Only "确定" (OK) sends the request; "取消" (Cancel) just
	 * closes the dialog.
	 */
	private void deleteImage(final View v){
		   final Dialog mDialog = DialogUtil.createFormDialog(context,
					android.R.drawable.ic_delete, "删除提示", "确定要删除该帖子!",
					null, null, "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete button must carry the image id under tag_first and the
							// row position under tag_second. Ids of 0 or below send nothing.
							long imageId = Long.parseLong(v.getTag(R.id.tag_first).toString());
							int  position = Integer.parseInt(v.getTag(R.id.tag_second).toString());
							if (imageId > 0) {
								deleteImageFromAccount(imageId, position);
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			mDialog.show();
	}
	/**
	 * Splits the comma-separated like string and returns true as soon as one part equals the
	 * current user's id. "12,56" with user 56 gives true. Null or empty gives false, and a
	 * non-numeric part throws.
	 */
	private boolean IsLike(ImageInfoExt imageInfoExt) {
		boolean userLikeBool = false;
		String userLikeTemp = imageInfoExt.getUserLike();	
		if(null == userLikeTemp || "".equals(userLikeTemp)){
			return userLikeBool;
		}
		 String[] userLikeTempArr = userLikeTemp.split(",");  
		 long userIdTemp =  mUserInfo.getId();
		 for(String string : userLikeTempArr){
			 if(null!=string && !"".equals(string)){		
				 if(userIdTemp == Long.parseLong(string)){
					 return true;
				 }else{
					 continue;
				 } 
			 }
		 }
		return userLikeBool;
	}
	/**
	 * Caches a row's views so recycled rows skip findViewById. It lives in the row view's tag.
	 */
	static class Holder{
		/** 头像 */
		private CircularImage imgNearbyDetailHead;
		/** 关注Button */
		private ImageButton imgBtnNearbyDetailHeadGuangzhu;
		/** 打赏 金钱 */
		private 	Button btn_nearby_detail_head_money;
		/** 主图ImageView */
		private ImageView mHeadWallpager;

		/** 点赞ImageView */
		private ImageView mZan;
		/** 评论ImageView */
		private ImageView mEdit;
		/** 分享ImageView */
		private ImageView mShare;
		/** 更多ImageView */
		private ImageView mMore;

		/** 昵称TextView */
		private TextView tvHeadNickName;
		/** 时间位置TextView */
		private TextView tvHeadCreateTime;
		/** 描述信息TextView */
		private TextView tvHeadContext;
		/** 点赞列表人数 */
		private TextView btnFriendList;
		
		/** 点赞数 */
		private TextView tvLikeCount;
		/** 评论数 */
		private TextView tvEditCount;
		/** 分享数 */
		private TextView tvShareCount;

		/** 显示点赞的头像容器 */
		private LinearLayout lyHomeFriedParant;
		/** 显示点赞好友头像列表 */
		private LinearLayout lyFriedParant;

		/** 显示缩略图容器 */
		private LinearLayout lyHomeImgsParant;
		private HorizontalScrollView hsvHomeImgsParant;

		private LinearLayout lyWallpager;

		/** 点赞 */
		private LinearLayout lyHomeZang;
		/** 评论 */
		private LinearLayout lyHomeMment;
		/** 分享 */
		private LinearLayout lyHomeShare;
		/** 更多 */
		private LinearLayout lyHomeMore;
		/**
		 * Recommendation containers looked up for the row; getContatcRelationship and
		 * getLbsRelationship expect a scroll container and an inner list like these.
		 */
		private LinearLayout mLyRelationship;
		private LinearLayout mLyRecommendImgs;
		
		/**
		 * Video parts of the row: the play icon opens the player, and the background and VideoView
		 * are reset for pictures.
		 */
		private LinearLayout llVedioBeckGrond;
		private ImageView ivPlayVedio;
		private VideoView vvPlayVideo;
	}
	
}
