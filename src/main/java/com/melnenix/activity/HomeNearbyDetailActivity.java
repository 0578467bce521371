/*
 * Shows one post in detail: a header with the author, the main picture or video, thumbnails,
 * likes, the reward count and a follow button, above a paged list of comments. onCreate reads the
 * post from the starting Intent, builds the header through getHeadView and asks for the first page
 * of comments. Network calls go through VolleyHelper. Comment results are handed to
 * homeDetailHandler, which builds or refreshes the CommentAdapter over the shared mCommentList,
 * while the reward count goes to mHandler. Like and follow changes update imageInfoExt and
 * mFocusIds after the server accepts them and are broadcast in onPause, while a deletion
 * broadcasts the image id and closes the screen.
 */
package com.melnenix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.release.TitleActivity;
import com.melnenix.activity.reportphoto.ReportPhoto;
import com.melnenix.adapter.CommentAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.DialogUtil;
import com.melnenix.common.ListComparator;
import com.melnenix.common.RelativeDateFormat;
import com.melnenix.common.Util;
import com.melnenix.entity.GroupImageCommentInfo;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.ui.activity.ImageActivity;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.StringUtils;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.BottomDialog;
import com.melnenix.view.INetworkListener;
import com.melnenix.view.SharePhotoException;
import com.melnenix.view.UILApplication;
import com.melnenix.view.listview.XListView;
import com.melnenix.view.listview.XListView.IXListViewListener;
import com.melnenix.widget.CircularImage;
import com.share.util.ShareUtiles;
import com.video.play.PlayVedioActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNearbyDetailActivity extends TitleActivity implements
		IXListViewListener, OnClickListener, INetworkListener {
	private static final String ACTION_NAME = "focusbroadcast";//关注广播
	private EditText etComment;//评论、回复
	private int lastItemPosition, visibleItemCount, size; //listview最后一个条目的位置、当前可见（滑动消失）条目数、
	/**
	 * mUserId is the post owner. parendId and otherID are the id and the author id of the comment
	 * last tapped in the list; the item click sets them and a reply reads them.
	 */
	private int mUserId, parendId, otherID;//物品所属者，回复的id，被回复评论人的id
	private CommentAdapter mAdapter;
	private String mOwnerImage,mHeadPicSrc;
	private XListView nearbyDetailXlv;//父listview
	// head view start
	protected static final int MSG_SHOWCOMMENTLIST = 0x1000;//获取评论
	private static final int MSG_GET_COMMENT_SUCCESS = 0x1001;//获取评论成功
	private static final int MSG_GET_COMMENT_FAIL = 0x1002;//获取评论失败
	private static final int MSG_UPLOAD_COMMENT_SUCCESS = 0x1003;//上传评论成功
	private static final int MSG_UPLOAD_COMMENT_FAIL = 0x1004;//上传评论失败
	private static final int MSG_UPDATE_LIST = 0x1005;//更新评论列表
	
	private TextView tvHeadNickName, tvHeadTime, tvHeadContext, btnFriendList;
	private LinearLayout lyHomeImgsParant, lyFriedParant, lyHomeFriedParant;
	private CircularImage imgNearbyDetailHead;
	private ImageView mHeadWallpager, iv_PlayVedio;//视频播放
	private BottomDialog menuWindow;
	private ImageButton imgBtnNearbyDetailHeadGuangzhu;
	private LinearLayout user_info_pay_info;
	private TextView user_info_pay_count;//打赏人数
	private Button user_info_pay;//打赏
	/**
	 * PK is only the extra key under which the starting Intent carries the ImageInfoExt. payCount
	 * holds the reward count text that payCount() fills in before mHandler shows it.
	 */
	private String PK = "1234567890",payCount;
	private ImageInfoExt imageInfoExt = new ImageInfoExt();//组图信息体
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	private InputMethodManager mInputMethodManager;
	/**
	 * Holds one map per liking user with the keys userLikeId and userLikeImgPath. setUserLikeThr
	 * reads the avatar path at the same index as the id in the comma list, so addLike appends here
	 * in step with each new id.
	 */
	private List<Map<String, Object>> userLikeList = new ArrayList<Map<String, Object>>();//用户点过赞的集合
	/**
	 * Ids of the followed users, as strings. onCreate replaces this with the list from the Intent,
	 * which may be null; setGuangzhu treats null or empty as following nobody.
	 */
	private List<String> mFocusIds = new ArrayList<String>();//关注的集合
	private boolean mIsSubscriptionRelation;
	private String userCorelation = UILApplication.getmUserFocus();
	int count = 10;
	private boolean isPullUp = false;
	/**
	 * pageIndex is the 1-based page last requested from comment/getByGroupImg and pageSize is the
	 * number of rows per page. Load-more advances pageIndex and a failed fetch steps it back.
	 */
	private int pageIndex = 1,pageSize = 10;
	private boolean isBack = false;
	/**
	 * isZanOk allows one like tap per screen. userLikeBool and userCorletionBool record a
	 * successful like or follow change, so onPause broadcasts it once.
	 */
	private boolean isZanOk = true, userLikeBool=false, userCorletionBool = false;
	/**
	 * mResultCode is 1 after a follow and 2 after an unfollow. rc counts resumes, so the first
	 * onResume, which comes straight after onCreate, skips the reward count refresh.
	 */
	private int mResultCode, mCurrentPage = 1, mCountPage, rc = 0;
	private String mResultText;
	/**
	 * Receives REWARD_COUNT_SUCCESS from payCount and writes payCount into the header text. The
	 * handler is created on the main thread, so the view is touched there.
	 */
	Handler mHandler = new Handler() {//显示打赏人数
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REWARD_COUNT_SUCCESS:
				user_info_pay_count.setText("已有" + payCount + "人打赏");
				break;
			}
		}
	};
	/**
	 * Created on the main thread, so handleMessage runs there. Network callbacks post here to
	 * touch views. 16 shows text, MSG_DELPIC_OK and MSG_DELPIC_ERROR report deletion.
	 */
	Handler homeDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				String msgObj = (String) msg.obj;
				ViewUtils.showToast(HomeNearbyDetailActivity.this, msgObj);
				break;
			case MSG_GET_COMMENT_SUCCESS:
				// The adapter is built on the first successful fetch, or on the first comment sent,
				// and wraps mCommentList itself. Later pages only append to that list and notify.
				if (mAdapter == null) {
					mAdapter = new CommentAdapter(HomeNearbyDetailActivity.this, mCommentList);
					nearbyDetailXlv.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				nearbyDetailXlv.stopLoadMore();
				break;
			case MSG_GET_COMMENT_FAIL:
				nearbyDetailXlv.stopLoadMore();
				Toast.makeText(
						HomeNearbyDetailActivity.this,
						getString(R.string.download_comment_failure) + ":" + (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_UPLOAD_COMMENT_SUCCESS:
				break;
			case MSG_UPLOAD_COMMENT_FAIL:
				Toast.makeText(HomeNearbyDetailActivity.this,(String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// This adds a local copy of the comment just sent, stamped with the current user and
			// time, before the server answers. An upload failure only shows a toast and leaves
			// this row in place. If no fetch has succeeded yet, the adapter is built here.
			case MSG_UPDATE_LIST:
				GroupImageCommentInfo mInfo = new GroupImageCommentInfo();
				mInfo.setContent((String) msg.obj);
				mInfo.setUserName(CoreService.mUserInfo.getNickName());
				mInfo.setUpdateTime(System.currentTimeMillis());
				mInfo.setUserId(CoreService.mUserInfo.getId());
				mInfo.setGroupId(imageInfoExt.subjectId);
				mCommentList.add(mInfo);
				if (mAdapter == null) {
					mAdapter = new CommentAdapter(HomeNearbyDetailActivity.this, mCommentList);
					nearbyDetailXlv.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			case HomeWisdomActivity.MSG_DELPIC_OK://删除图片成功
				ViewUtils.showToast(HomeNearbyDetailActivity.this,"删除成功");
				break;
			case HomeWisdomActivity.MSG_DELPIC_ERROR://删除图片失败
				String descrip = (String) msg.obj;
				if(descrip == null){
					descrip = "";
				}
				ViewUtils.showToast(HomeNearbyDetailActivity.this, descrip);
				break;
			}
		}
	};
	/**
	 * True when the Intent asks to open with the comment box active; otherwise the keyboard is
	 * kept hidden on entry. It is cleared after a comment is sent.
	 */
	private boolean mment_flg = false;
	/**
	 * Comments held for the adapter, filled by fetch callbacks and by the local insert in
	 * MSG_UPDATE_LIST. The adapter wraps this same list object, so it must be changed in place and
	 * never replaced.
	 */
	private List<GroupImageCommentInfo> mCommentList = new ArrayList<GroupImageCommentInfo>();
	
	/**
	 * Order matters here. etComment is found first, then the post and the follow list are read
	 * from the Intent, and only then is the header built, because getHeadView reads imageInfoExt.
	 * The first comment page is requested before nearbyDetailXlv is assigned. Its result reaches
	 * the list through homeDetailHandler, whose messages run on the main thread after onCreate
	 * returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_nearby_detail_activity);

		setTitle(getString(R.string.home_nearby_detail_title));
		showBackwardView(true);
		
		findViewById();//找到发表物所在控件
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
		Intent intent = getIntent();
    	// The post arrives serialized under the key PK, and its like list is taken straight from
    	// it.
    	imageInfoExt = (ImageInfoExt) getIntent().getSerializableExtra(PK);//获取对象
    	mFocusIds = (List<String>) intent.getSerializableExtra("mFocusIds");//获取被关注者的集合id
    	userLikeList = imageInfoExt.getUserLikeList();//获取发表物点过赞的集合
    	// vedioUrl is a path that is joined to Constants.Extra.HEAD_URL when the play button is
    	// pressed. MedioType 1 means video and 0 means image, with 0 as the default.
    	final String vedioUrl = intent.getStringExtra("VedioUrl");
    	int medioType = intent.getIntExtra("MedioType", 0);
    	ownerImg = intent.getStringExtra("ownerImg");
    	
		if (imageInfoExt != null) {//组图信息体不为空时
			initCommentData();//获取网络后台评论
			
			mment_flg = intent.getBooleanExtra("mment_flg", false);//收到评论标记
			// The keyboard is forced hidden unless the caller opened this screen for commenting.
			if (!mment_flg) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
			mUserId = (int) imageInfoExt.getOwner();//拿到点赞物的owner并赋给用户id
			mHeadPicSrc = ImageInfoExt.getSmallHeadURL(imageInfoExt.getHeadPic());//拿到点赞物的headpic并赋给mHeadPicSrc
								
			nearbyDetailXlv = (XListView) findViewById(R.id.xlv_nearby_detail);
			nearbyDetailXlv.addHeaderView(getHeadView());//listview添加点赞物的header
			// Pull-to-refresh is off and load-more is on, so only the footer starts paging. The
			// refresh time label is set to now.
			nearbyDetailXlv.setPullLoadEnable(true);//上拉加载更多的设置
			nearbyDetailXlv.setPullRefreshEnable(false);//关闭下拉刷新功能
			nearbyDetailXlv.setXListViewListener(this);//设置xlv接口监听事件
			nearbyDetailXlv.setRefreshTime(RelativeDateFormat.format(new Date(
					System.currentTimeMillis())));//设置刷新时间
			nearbyDetailXlv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps a row position to a comment index as size + 1 - position. With 3
					// comments, position 2 gives index 2, the last entry, and position 4 gives
					// index 0. The chosen author becomes the reply target and is shown in the
					// hint.
					size = mCommentList.size();
					otherName = mCommentList.get(size + 1 - position).getUserName();//要回复人的名字
					otherID = (int) mCommentList.get(size + 1 - position).getUserId();//另一个user的id
					parendId = (int) mCommentList.get(size + 1 - position).getId();//评论的id
					etComment.setHint("回复 " + otherName + " :");
				}
			});
			
			tvHeadNickName.setText(StringUtils.getName(imageInfoExt.getNickName(), //点赞物用户的昵称，没有取loginname
					imageInfoExt.getLoginName()));
			tvHeadTime.setText(imageInfoExt.getCreatTime() + "    "					//获取时间 + 位置
					+ imageInfoExt.getPosition());
			
			String photoContent = imageInfoExt.getPubContent();					//获取图片Content文字描述
			if (photoContent != null && !"".equals(photoContent)) {
				tvHeadContext.setVisibility(View.VISIBLE);
				tvHeadContext.setText(photoContent);
			} else {
				tvHeadContext.setVisibility(View.GONE);
			}
			
			// An empty ownerImg shows the default head picture; any other value is loaded as
			// given.
			if(!ownerImg.isEmpty()){
				mBaseWisdomImgLoad.setImgViewBitmap(ownerImg,imgNearbyDetailHead);//头像
			}else{
				imgNearbyDetailHead.setImageResource(R.drawable.public_head_pic);
			}
			
			// Type 1 shows the play button over the main image and type 0 hides it. Any other
			// value leaves both the main image and the button as inflated.
			if (medioType == 1) {
				setMainImage(imageInfoExt);
				iv_PlayVedio.setVisibility(View.VISIBLE);//视频
			} else if (medioType == 0) {
				setMainImage(imageInfoExt);//主图
				iv_PlayVedio.setVisibility(View.GONE);
			}
			
			iv_PlayVedio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeNearbyDetailActivity.this,PlayVedioActivity.class);
					intent.putExtra("path", Constants.Extra.HEAD_URL+vedioUrl);
					startActivity(intent);
				}
			});
			
			// The follow button is hidden on one's own post. Otherwise setGuangzhu sets its state
			// from mFocusIds.
			if (mBaseWisdomImgLoad.mUserInfo.getId() == imageInfoExt.getOwner()) {
				imgBtnNearbyDetailHeadGuangzhu.setVisibility(View.GONE);
			} else {
				imgBtnNearbyDetailHeadGuangzhu.setVisibility(View.VISIBLE);
				//设置关注 传入点赞物
				setGuangzhu(imageInfoExt, imgBtnNearbyDetailHeadGuangzhu);
			}
			
			// The like row is drawn first, then the thumbnail strip under the main image.
			setUserLikeThr();//设置赞图片					
			setThr(imageInfoExt, lyHomeImgsParant, mHeadWallpager);//设置图片列表
			
			// This listener does the paging. onLoadMore after page 1 sets pageIndex to 2 and marks
			// the request as a pull-up, so that an empty reply shows "no more data". onRefresh
			// would reset to page 1, but pull-to-refresh is disabled above.
			nearbyDetailXlv.setXListViewListener(new IXListViewListener() {
				@Override
				public void onRefresh() {
					pageIndex = 1;
					isPullUp = false;
					getGroupImageComment(imageInfoExt.subjectId, imageInfoExt.imageId, 0, pageIndex);
				}

				@Override
				public void onLoadMore() {
					isPullUp = true;
					pageIndex += 1;
					getGroupImageComment(imageInfoExt.subjectId, imageInfoExt.imageId, 0, pageIndex);
				}
			});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already built the header. Later resumes
		// refresh the reward count shown in it.
		if (rc > 0) {
			// Later resumes, for example after returning from the payment screen, reload the
			// reward count.
			payCount(1, imageInfoExt.getImageId());
		} else {
			rc++;
		}
		
	}
	
	//设置点赞用户头像列表
	private void setUserLikeThr() {
		// Draws up to eleven liker avatars and shows the total count in the header, or hides the
		// row when nobody has liked the post.
		int userLikeCount = setUserLikeThr(imageInfoExt, lyFriedParant);
		if(userLikeCount>0){
			lyHomeFriedParant.setVisibility(View.VISIBLE);//可见
			btnFriendList.setText(userLikeCount+"");
		}else{
			lyHomeFriedParant.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sizes the main image to the item width and half the screen height, so a display 1920 pixels
	 * tall gives 960, with 4-pixel margins. It then loads the first picture of the comma list.
	 */
	private void setMainImage(ImageInfoExt imageInfoExt) {
		if (imageInfoExt != null) {
			long width = imageInfoExt.width;
			long height = imageInfoExt.height;
			String imageUrl = imageInfoExt.getsPath();
			if (imageUrl != null && imageUrl.length() > 0) {
				int i = (int) (((long) mBaseWisdomImgLoad.mItemWidth * height) / (width == 0 ? 1
						: width));
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int heightpx = dm.heightPixels/2;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						mBaseWisdomImgLoad.mItemWidth, heightpx);
				lp.setMargins(4, 4, 4, 4);
				mHeadWallpager.setLayoutParams(lp);
				// Keeps only the part before the first comma and then before ::, so
				// "a.jpg::640:480,b.jpg::800:600" loads HEAD_URL + "a.jpg".
				String url = Constants.Extra.HEAD_URL
						+ imageUrl.split(",")[0].split("::")[0];
				mBaseWisdomImgLoad.setImgViewBitmap(url, mHeadWallpager);//绘制图片
			}
		}
	}
	
	private void findViewById() {
		etComment = (EditText) findViewById(R.id.et_comment);
	}

	/**
	 * Inflates the header, binds its views and click handlers, and starts the reward count
	 * request. It must run after imageInfoExt is set, because it reads the subject id and the
	 * image id. The reward block is hidden when the current user's id equals the post's subject
	 * id.
	 */
	private View getHeadView() {
		View viewHead = LayoutInflater.from(this).inflate(R.layout.home_nearby_head, null);
		iv_PlayVedio = (ImageView) viewHead.findViewById(R.id.iv_nearby_detail_vedio1);
		imgNearbyDetailHead = (CircularImage) viewHead.findViewById(R.id.img_nearby_detail_head_avatar);//头像
		imgBtnNearbyDetailHeadGuangzhu = (ImageButton) viewHead.findViewById(R.id.imgbtn_nearby_detail_head_guanzhu);//关注
		mHeadWallpager = (ImageView) viewHead.findViewById(R.id.img_nearby_detail_head_wallpager);
		tvHeadNickName = (TextView) viewHead.findViewById(R.id.tv_nearby_detail_head_nickname);
		tvHeadTime = (TextView) viewHead.findViewById(R.id.tv_nearby_detail_head_time);
		tvHeadContext = (TextView) viewHead.findViewById(R.id.tv_nearby_detail_head_context);

		lyFriedParant = (LinearLayout) viewHead.findViewById(R.id.user_info_head_friends_list);//点赞用户头像列表
		btnFriendList = (TextView) viewHead.findViewById(R.id.user_info_head_friends_list_count);//点赞数量
		lyHomeFriedParant = (LinearLayout) viewHead.findViewById(R.id.ly_home_friend_parant);
		lyHomeImgsParant = (LinearLayout) viewHead.findViewById(R.id.user_info_head_imgs_list);//图片列表
		imgNearbyDetailHead.setOnClickListener(this);
		imgBtnNearbyDetailHeadGuangzhu.setOnClickListener(this);
		viewHead.findViewById(R.id.tv_nearby_detail_head_zang).setOnClickListener(this);//赞
		viewHead.findViewById(R.id.tv_nearby_detail_head_mment).setOnClickListener(this);//评论
		viewHead.findViewById(R.id.tv_nearby_detail_head_share).setOnClickListener(this);//分享
		viewHead.findViewById(R.id.tv_nearby_detail_head_more).setOnClickListener(this);//更多
		viewHead.findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).setOnClickListener(this);//关注
		user_info_pay_info = (LinearLayout) viewHead.findViewById(R.id.user_info_pay_info);//打赏描述
		if (CoreService.mUserInfo.getId() == imageInfoExt.getSubjectId()) {//打赏界面
			user_info_pay_info.setVisibility(View.GONE);
		} else {
			user_info_pay_info.setVisibility(View.VISIBLE);//显示
		}
		user_info_pay_count = (TextView) viewHead.findViewById(R.id.user_info_pay_count);
		user_info_pay = (Button) viewHead.findViewById(R.id.user_info_pay);
		user_info_pay.setOnClickListener(new OnClickListener() {//打赏

			@Override
			public void onClick(View arg0) {
					// Opens the payment screen with the owner as payee and the image id. The
					// detail text is the current user's nickname, then 打赏, then the author's
					// nickname, so users A and B give "A打赏B".
					String title = "打赏";
					int isPicture = 1;
					String userName = CoreService.mUserInfo.getNickName().toString();
					String name =  imageInfoExt.getNickName().toString();
					
					String detail =  userName+ title + name;
					Intent intent = new Intent();
					intent.setClass(HomeNearbyDetailActivity.this, net.sourceforge.gallarel.PayActivity.class);//跳到支付界面
					intent.putExtra("payee", imageInfoExt.getOwner());
					intent.putExtra("body", title);
					intent.putExtra("isPicture", isPicture);
					intent.putExtra("imgId", imageInfoExt.getImageId());
					intent.putExtra("detail", detail);
					intent.putExtra("name", name);
					startActivity(intent);//跳到支付界面
			}
		});
		
		payCount(1, imageInfoExt.getImageId());
		return viewHead;
	}

	/**
	 * Rebuilds the avatar strip from the comma list of liker ids. Only indexes 0 to 10 get a view,
	 * so at most eleven avatars show. Blank and "null" entries are skipped but still counted,
	 * because the return value is the raw split length: "4,,9" draws two avatars and returns 3.
	 */
	public int setUserLikeThr(final ImageInfoExt imageInfoExt,final LinearLayout lyFriedParant) {
		String sPath = imageInfoExt.getUserLike();//点赞用户的id，用,分割
		if (sPath != null && !"".equals(sPath)) {
			lyFriedParant.removeAllViews();
			final String[] sPathArr = sPath.split(",");
			LinearLayout.LayoutParams subLayoutParamsImage = new LinearLayout.LayoutParams(
					65, 65);
			subLayoutParamsImage.setMargins(5, 5, 5, 5);
			for (int i = 0; i < sPathArr.length; i++) {
				if(i<=10){
					if (sPathArr[i] != null && !sPathArr[i].equals("") && !"null".equals(sPathArr[i])) {
						CircularImage iv = new CircularImage(HomeNearbyDetailActivity.this);
						iv.setLayoutParams(subLayoutParamsImage);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iv.setTag(sPathArr[i]);
						// Each entry must be a numeric id, since it is parsed here and passed to
						// the user center screen on tap.
						final long userLikeIdLong = Long.parseLong(sPathArr[i]);//点赞用户数据
						iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String userCorelation = "";
								try {
									// The follow list of the post is passed along to the user
									// center screen. A failure to read it is only printed, leaving
									// an empty string.
									userCorelation = imageInfoExt.getUserCorelation();//点过赞的用户的关注
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								intent.setClass(HomeNearbyDetailActivity.this,
										UserCenterActivity.class);//跳到个人主页界面
								intent.putExtra("userId", userLikeIdLong);
								intent.putExtra("NickName", "");
								intent.putExtra("userCorelation", userCorelation);//附带点过赞的用户的关注
								startActivity(intent);
							}
						});

						String url = "";
						try {
							// The avatar path is read from userLikeList at the same index i as the
							// id. A missing entry is logged and the url stays empty.
							url = userLikeList.get(i).get("userLikeImgPath").toString();//点赞用户头像
						} catch (Exception e) {
							Log.e("baocuo   ", e.toString());
						}
						mBaseWisdomImgLoad.setImgNoCache(Constants.Extra.HEAD_URL+url, iv);//绘制图片
						lyFriedParant.addView(iv);
					}
				}
			}
			return sPathArr.length;
		}else{
			return 0;
		}
	}

	/**
	 * 
	 * @param imageInfoExt
	 *            ,imgBtnNearbyDetailHeadGuangzhu 设置关注 传入点赞物
	 */
	private void setGuangzhu(ImageInfoExt imageInfoExt,
			ImageView imgBtnNearbyDetailHeadGuangzhu) {
		// Sets the button's tag to the subject id when that id is in mFocusIds, else to 0, and
		// picks the matching drawable; onClick reads this tag to choose between unfollow and
		// follow. Blank or "null" entries reset the button along the way, but the loop goes on, so
		// the final match decides. For mFocusIds ["12","30"] and subject 30 the tag becomes 30.
		long userId = imageInfoExt.getSubjectId();//物品所属者
		if (mFocusIds != null && mFocusIds.size() > 0) {//关注的集合不为空
			boolean bool = false;
			for (String str : mFocusIds) {
				if (str == null || str.isEmpty() || "".equals(str)
						|| TextUtils.isEmpty(str) || "null".equals(str)) {
					imgBtnNearbyDetailHeadGuangzhu.setTag(0);//设置未点关注
					imgBtnNearbyDetailHeadGuangzhu.setBackgroundResource(R.drawable.button_follow);
				} else {
					if (userId == Long.parseLong(str)) {
						bool = true;
						break;
					}
				}
			}
			if (bool) {
				imgBtnNearbyDetailHeadGuangzhu.setTag(userId);//千真万确地点下了关注
				imgBtnNearbyDetailHeadGuangzhu.setBackgroundResource(R.drawable.button_followed);
			} else {
				imgBtnNearbyDetailHeadGuangzhu.setTag(0);//千真万确地没点下关注
				imgBtnNearbyDetailHeadGuangzhu.setBackgroundResource(R.drawable.button_follow);
			}

		} else {
			imgBtnNearbyDetailHeadGuangzhu.setTag(0);//千真万确地没点下关注
			imgBtnNearbyDetailHeadGuangzhu.setBackgroundResource(R.drawable.button_follow);
		}
	}

	/**
	 * 添加关注
	 */
	private void addUserCorelation(final ImageView mImageView) {
		// Posts type 1 to user/userCorelation for the post's subject id. On success the current
		// user's id is appended to the post's comma list of followers, so "5,7" becomes "5,7,9"
		// for user 9 and an empty list becomes "9". The subject is added to mFocusIds and pushed
		// to UILApplication, and the button is redrawn with its tag set to the subject id.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", imageInfoExt.getSubjectId() + "");
		params.put("type", "1");
		VolleyHelper.getInstance().post(
				new APIRequest("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								long ownerId = CoreService.mUserInfo.getId();
								StringBuffer sbUserCorelation = new StringBuffer();//创建容器
								if (imageInfoExt.getUserCorelation() != null
										&& !"".equals(imageInfoExt
												.getUserCorelation())) {
									sbUserCorelation.append(imageInfoExt
											.getUserCorelation());
								}
								if ("".equals(sbUserCorelation.toString())) {
									imageInfoExt
											.setUserCorelation(sbUserCorelation
													.append(ownerId)
													.toString());
								} else {
									imageInfoExt
											.setUserCorelation(sbUserCorelation
													.append(",")
													.append(ownerId)
													.toString());
								}

								mFocusIds.add(imageInfoExt.getSubjectId() + "");//添加新关注者
								UILApplication.setmFocusIds(mFocusIds);//用户关注者
								mResultCode = 1;
								//设置好关注的图片
								setGuangzhu(imageInfoExt, mImageView);
								ViewUtils.showToast(HomeNearbyDetailActivity.this, "关注成功");
								userCorletionBool = true;
								
							}

							@Override
							public void onAPIErrorResponse(
									VolleyError error, Object obj) {
								// Without a network response a generic connection error is shown;
								// otherwise the response body is shown as text.
								ViewUtils.showToast(HomeNearbyDetailActivity.this, error.networkResponse == null
										? getString(R.string.server_connect_error) : Util.byteArray2Str(error.networkResponse.data));
							}
						}, null));

	}

	/**
	 * 删除关注
	 */
	private void delUserCorelation(final ImageView mImageView) {
		// Posts type 2 to user/userCorelation. On success the current user's id is dropped from
		// the follower list, which is rebuilt with a comma after each kept id, so "5,9,7" for user
		// 9 becomes "5,7,". mFocusIds loses the first entry equal to the subject id, and the
		// button is redrawn with tag 0 unless another equal entry is still there.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", imageInfoExt.getSubjectId() + "");//点赞物
		params.put("type", "2");
		VolleyHelper.getInstance().post(
				new APIRequest("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								long ownerId = CoreService.mUserInfo.getId();
								StringBuffer sbUserCorelation = new StringBuffer();
								if (imageInfoExt.getUserCorelation() != null
										&& !"".equals(imageInfoExt.getUserCorelation())) {
									sbUserCorelation.append(imageInfoExt.getUserCorelation());
								}
								if (!sbUserCorelation.toString().equals("")) {
									String userCorelationArr[] = sbUserCorelation.toString().split(",");
									sbUserCorelation.delete(0, sbUserCorelation.toString().length());
									for (String string : userCorelationArr) {
										if (string != null && !"".equals(string)) {
											if (ownerId != Long.parseLong(string)) {
												sbUserCorelation.append(string);
												sbUserCorelation.append(",");
											}
										}
									}
									imageInfoExt.setUserCorelation(sbUserCorelation.toString());
								}

								mFocusIds.remove(imageInfoExt.getSubjectId()+ "");//移除该关注
								UILApplication.setmFocusIds(mFocusIds);//设置新的用户关注列表

								mResultCode = 2;//结果重置
								setGuangzhu(imageInfoExt, mImageView);//再次设置好关注图片
								ViewUtils.showToast(HomeNearbyDetailActivity.this, "已取消关注");
								userCorletionBool = true;
							}

							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								ViewUtils.showToast(HomeNearbyDetailActivity.this, error.networkResponse == null
									? getString(R.string.server_connect_error) : new String(error.networkResponse.data));
							}
						}, null));
	}

	/**
	 * Returns true when the box is empty, which means the comment must not be sent.
	 */
	private boolean checkCommentContent() {
		return etComment.getText() == null
				|| etComment.getText().toString().length() == 0;
	}

	/**
	 * Left empty; the paging listener set in onCreate does the loading.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Dispatches clicks from the header, the bottom dialog and the send button by view id, after
	 * the title bar's own handling in super. Sending, following, liking, commenting and sharing
	 * first require a logged-in user.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			if (mBaseWisdomImgLoad.getUserLogin()) {// 登陆用户
                if (checkCommentContent()) {
                    etComment.setError("请输入评论内容");
                } else {
                    sendComment();
                    // After a send, the text, the focus and the keyboard are cleared so the box is
                    // ready for the next comment.
                    mment_flg = false;
                    etComment.setText("");
                    etComment.clearFocus();
                    if (mInputMethodManager.isActive()) {
                        mInputMethodManager.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {// 没登陆用户
                ViewUtils.showToast(HomeNearbyDetailActivity.this,
                		getString(R.string.text_detail_not_login));
            }
			break;
		case R.id.btn_delete_photo:					//编辑的删除
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			// The clicked view carries the post id under R.id.tag_first, which deleteImage reads
			// after confirmation.
			deleteImage(v);
			break;
		case R.id.btn_take_photo://复制
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			TextView take = (TextView) v;
			// Only a button labelled 复制 copies, and what it copies is the view's tag.
			if (take.getText().equals("复制")) {
				mBaseWisdomImgLoad.setClipboard(this, "" + v.getTag());
				ViewUtils.showToast(this, "复制成功!");
			}
			break;
		case R.id.btn_report_photo://举报
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
			ReportPhoto.getReportPhoto(v, HomeNearbyDetailActivity.this);
			break;
		case R.id.img_nearby_detail_head_wallpager:			//点击了图片列表中的一张
			// Finds the index of the shown picture by rebuilding each entry's URL as HEAD_URL plus
			// the part before ::. With no match, pos ends equal to the number of entries. The
			// whole raw list is passed to ImageActivity together with pos.
			String[] spathArr = imageInfoExt.getsPath().split(",");
			if (spathArr != null && !"".equals(spathArr)) {
				int pos = 0;
				String imurl = (String) v.getTag();	//选中的图片
				for (String temp : spathArr) {
					String t = Constants.Extra.HEAD_URL+temp.split("::")[0];
					if (t.equals(imurl)) {//点击的那张图片与绘制的相匹配
						break;
					}
					pos++;
				}
				Intent intent1 = new Intent();//跳到图片列表界面
				intent1.setClass(HomeNearbyDetailActivity.this, ImageActivity.class);
				intent1.putExtra("url", spathArr);//图片列表数组       
				intent1.putExtra("pos", pos);//图片位置
				try {
					startActivity(intent1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.img_nearby_detail_head_avatar://点击头像
			Intent intent2 = new Intent();
			intent2.setClass(HomeNearbyDetailActivity.this,
					UserCenterActivity.class);
			intent2.putExtra("userId", imageInfoExt.getOwner());//发表物的拥有者
			intent2.putExtra("userCorelation", imageInfoExt.getUserCorelation());//个人情感关联（不包含自己）
			startActivity(intent2);
			break;
		case R.id.imgbtn_nearby_detail_head_guanzhu:
			if (mBaseWisdomImgLoad.getUserLogin()) {
				if (v != null) {
					// The tag set by setGuangzhu is either the followed id or 0, so a positive
					// value means the user is already followed and the tap unfollows.
					if (Long.parseLong(v.getTag().toString()) > 0) {
						//已关注，删除关注
						delUserCorelation((ImageView) v);
					} else {
						addUserCorelation((ImageView) v);
					}
				}
			} else {
				ViewUtils.showToast(this, getString(R.string.text_detail_not_login));
			}
			
			break;
		case R.id.tv_nearby_detail_head_zang:
			if (mBaseWisdomImgLoad.getUserLogin()) {
				// Only one like request is sent per screen, because the flag drops after the first
				// tap. runOnUiThread runs the Runnable at once when it is called from the UI
				// thread, as it is here.
				if(isZanOk){
					runOnUiThread(new Runnable() {//线程实现对UI的操作
						@Override
						public void run() {
							addUserLike();	//赞
							isZanOk = false;
						}
					});
				}else{
					ViewUtils.showToast(HomeNearbyDetailActivity.this, "已赞");
				}
			} else {
				ViewUtils.showToast(HomeNearbyDetailActivity.this, getString(R.string.text_detail_not_login));
			}
			break;
		case R.id.tv_nearby_detail_head_mment://评论
			if (mBaseWisdomImgLoad.getUserLogin()) {
				showInput();
			} else {
				ViewUtils.showToast(HomeNearbyDetailActivity.this,
						getString(R.string.text_detail_not_login));
			}
			break;
		case R.id.tv_nearby_detail_head_share:
			//判断用户是否登陆了
			if (mBaseWisdomImgLoad.getUserLogin()) {
				// The post is stored on the loader before the share sheet opens for it.
				mBaseWisdomImgLoad.setImageInfoExt(imageInfoExt);
				ShareUtiles.shareUm(HomeNearbyDetailActivity.this, imageInfoExt);
			}else {
				ViewUtils.showToast(HomeNearbyDetailActivity.this,
						getString(R.string.text_detail_not_login));
			}
			break;
		case R.id.tv_nearby_detail_head_more:
			// A new BottomDialog is built on each tap for this post. The delete, copy and report
			// cases above dismiss it if it is showing.
			menuWindow = new BottomDialog(this, HomeNearbyDetailActivity.this,
					imageInfoExt,0);//编辑
			menuWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReslut(Object result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void onError(SharePhotoException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				stopXLvHeadFooter();
			}
		});
	}

	/**
	 * Stops both the load-more footer and the refresh header and sets the refresh label to "刚刚".
	 */
	private void stopXLvHeadFooter() {
		nearbyDetailXlv.stopLoadMore();				//往上一拉
		nearbyDetailXlv.stopRefresh();
		nearbyDetailXlv.setRefreshTime("刚刚");
	}
	
	/**
	 * Toggles the soft keyboard and makes the comment box focusable and focused, so typed text
	 * goes to it.
	 */
	private void showInput() {//开启编辑
		mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
	}

	/**
	 * Posts type 1 to image/userLike. On success the current user's id is added to the post's
	 * comma list only if it is absent, so "3,8" becomes "3,8,5" for user 5 and an empty list
	 * becomes "5". addLike runs before the list is stored, so the avatar path sits at the new id's
	 * index when setUserLikeThr redraws. userLikeBool is set even when the id was already present.
	 */
	private void addUserLike(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("imageId", String.valueOf(imageInfoExt.getImageId()));
		params.put("userId", String.valueOf(mBaseWisdomImgLoad.mUserInfo.getId()));
		params.put("type", "1");
		
		VolleyHelper.getInstance().post(
				new APIRequest("image/userLike", params,
						new APIRequestListener<Void>(null){

		@Override
		public void onAPIRequest(Void reqObj, Object obj) {
			StringBuffer userLike = new StringBuffer(imageInfoExt.getUserLike() == null ? "" : imageInfoExt.getUserLike());
			
			if(userLike.toString()!=null&&!"".equals(userLike.toString())){
				String[] userLikeArr = userLike.toString().split(",");
				if(userLikeArr!=null&&userLikeArr.length>0){
					boolean notLiked = true;
					for (String string : userLikeArr) {
						if(string!=null&&!"".equals(string)){
							if(Long.parseLong(string)==CoreService.mUserInfo.getId()){
								notLiked = false;
								break;
							}
						}
					}
					if(notLiked){
						userLike.append(",");
						userLike.append(CoreService.mUserInfo.getId());
						
						addLike();
						imageInfoExt.setUserLike(userLike.toString());	//点赞
						setUserLikeThr();
					}else{
						ViewUtils.showToast(HomeNearbyDetailActivity.this, "已赞");
					}
				}
			}else{
				userLike.append(CoreService.mUserInfo.getId());
				addLike();
				imageInfoExt.setUserLike(userLike.toString());
				setUserLikeThr();
			}
			userLikeBool = true;
		}

		@Override
		public void onAPIErrorResponse(VolleyError error, Object obj) {
			ViewUtils.showToast(HomeNearbyDetailActivity.this, error.networkResponse == null
					? getString(R.string.server_connect_error) : new String(error.networkResponse.data));
		}
			}, null));
	}
	
	/**
	 * Appends the current user's id and own image path as a liker entry and stores the list back
	 * on the post.
	 */
	private void addLike(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userLikeId", CoreService.mUserInfo.getId());
		map.put("userLikeImgPath", CoreService.mUserInfo.getOwnImg());
		userLikeList.add(map);
		imageInfoExt.setUserLikeList(userLikeList);
	}
	
	/**
	 * Requests the page held in pageIndex, which is 1 when this is called from onCreate.
	 */
	private void initCommentData() {
		getGroupImageComment(imageInfoExt.subjectId, imageInfoExt.imageId, 0, pageIndex);
	}
	
	/**
	 * Get the ImageComment Data.
	 * 
	 * @param groupId
	 * @param imageId
	 * @param lastRequestTime
	 */
	private void getGroupImageComment(final long groupId, final long imageId,long lastRequestTime, final int pageNo) {
		// Requests one page of comments for the post; the callers here always pass 0 as
		// lastRequestTime. A non-empty page records the last row's update time and the group id on
		// the post, is sorted through ListComparator on getCreatTime, and is then inserted at the
		// front. An empty page during load-more shows a toast and stops the footer. In both cases
		// MSG_GET_COMMENT_SUCCESS is sent, so the adapter is built or refreshed.
		Map<String,String> params = new HashMap<String,String>();
		params.put("groupId",String.valueOf(groupId));
		params.put("imageId",String.valueOf(imageId));
		params.put("lastRequestTime", String.valueOf(lastRequestTime));
		params.put("pageIndex", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		
		Type cls = new TypeToken<List<GroupImageCommentInfo>>() {
		}.getType();
		VolleyHelper.getInstance().post(
				new APIRequest("comment/getByGroupImg", params, new APIRequestListener<List<GroupImageCommentInfo>>(cls) {

					@Override
					public void onAPIRequest(List<GroupImageCommentInfo> reqObj, Object obj) {
						List<GroupImageCommentInfo> list=reqObj;
						if (list!=null && list.size() > 0) {
							imageInfoExt.setUpdateTime(list.get(list.size() - 1).getUpdateTime() + "");
							imageInfoExt.setSubjectId(groupId);
							// Build a Comparator to sort the result with
							// creatTime.
							Collections.sort(list,new ListComparator("getCreatTime"));
							// An older page goes before the ones held, so that it shows below them
							// (CommentAdapter draws the list newest first).
							mCommentList.addAll(0, list);
						}else{
							if(isPullUp){//上拉加载时没有更多数据
								isPullUp = false;
								ViewUtils.showToast(HomeNearbyDetailActivity.this, "无更多数据加载...");
								stopXLvHeadFooter();
							}
						}
						homeDetailHandler.sendEmptyMessage(MSG_GET_COMMENT_SUCCESS);
					}

					@Override
					public void onAPIErrorResponse(VolleyError error, Object obj) {
						// If page 3 fails, pageIndex returns to 2, so the next load-more asks for
						// page 3 again.
						pageIndex = pageNo - 1;//这一页下次加载时重取
						Message msg = new Message();
						msg.what = MSG_GET_COMMENT_FAIL;
						// When Util.isContainNum accepts the error's network code, the response
						// body becomes the message; otherwise a connection error string is used.
						if(Util.isContainNum(error.getNetWorkCode())){
							msg.obj = Util.byteArray2Str(error.networkResponse.data);
						}else{
							msg.obj = getResources().getString(R.string.server_connect_error);
						}
						homeDetailHandler.sendMessage(msg);
					}
				}, null));
	}

	/**
	 * parentId 0 marks a top-level comment. The list was already updated locally by sendComment,
	 * so success only records the update time.
	 */
	private void uploadGroupImageComment(final long groupId, final long imageId, String content, int parentId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("groupId", String.valueOf(groupId));
		params.put("imageId", String.valueOf(imageId));
		params.put("content", content);
		params.put("parentId", String.valueOf(parentId));
		VolleyHelper.getInstance().post(new APIRequest("comment/addOnGroupImg",params,
						new APIRequestListener<GroupImageCommentInfo>(GroupImageCommentInfo.class) {
							@Override
							public void onAPIRequest(GroupImageCommentInfo reqObj, Object obj) {
								// The server's update time is stored on the post, which is the
								// copy that the like and follow broadcasts carry.
								imageInfoExt.setUpdateTime(reqObj.getUpdateTime() + "");
								homeDetailHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_SUCCESS);
							}

							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								Message msg = new Message();
								msg.what= MSG_UPLOAD_COMMENT_FAIL;
								if(Util.isContainNum(error.getNetWorkCode())){
									msg.obj = Util.byteArray2Str(error.networkResponse.data);
								}else{
									msg.obj = getResources().getString(R.string.server_connect_error);
								}
								homeDetailHandler.sendMessage(msg);
							}
						}, null));
	}

	/**
	 * Sends the image id and the id of the author being replied to, otherID, to
	 * comment/commentByUserId.do under HEAD_URL. Both outcomes are left to the default handling of
	 * APIRequestListener.
	 */
	private void uploadReplyComment(long imageId) {
		Map<String,String> params = new HashMap<String,String>();
		params.put("imgId", String.valueOf(imageId));
		params.put("userId", String.valueOf(otherID));
		
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL+"comment/commentByUserId.do",params,
						new APIRequestListener<String>(String.class) {

					@Override
					public void onResponse(String response, Object obj) {
						super.onResponse(response, obj);
					}

					@Override
					public void onErrorResponse(VolleyError error, Object obj) {
						super.onErrorResponse(error, obj);
					}
		}, null));
	}

	/**
	 * send Comments
	 */
	private void sendComment() {
		// Sends the text in the box as a new comment or as a reply. A non-empty hint, set by
		// tapping a comment, marks a reply: the reply notice goes out, the comment is posted with
		// parendId as its parent, and the local row shows the hint before the text, so "回复 A :"
		// plus "hi" gives "回复 A :hi". Otherwise parent 0 is used. Either way the row is added
		// through MSG_UPDATE_LIST without waiting for the server.
		String commentContentStr = etComment.getText().toString();
		etComment.setText("");
		String hint = null;
		try {
			// getHint returns null when no hint is set. The failed toString is then caught and
			// hint stays null, which counts as a plain comment.
			hint = etComment.getHint().toString();
			Log.e("edittext.hint", hint);
		} catch (Exception e) {
			Log.e("e", e.toString());
		}
		// The box is cleared above, so an empty text here means nothing was typed.
		if (commentContentStr.isEmpty()) {//评论内容为空
			Toast.makeText(this,getString(R.string.control_please_comment),Toast.LENGTH_SHORT).show();
		} else {
			if (!TextUtils.isEmpty(hint)) {
				Log.e("edittext....", commentContentStr);
				uploadReplyComment(imageInfoExt.imageId);
					isBack = true;
			}
			if (!isBack) {
				uploadGroupImageComment(imageInfoExt.subjectId,
						imageInfoExt.imageId, commentContentStr, 0);
				Message msg = new Message();
				msg.what = HomeNearbyDetailActivity.MSG_UPDATE_LIST;
				msg.obj = commentContentStr;
				homeDetailHandler.sendMessage(msg);
			} else if (isBack) {
				uploadGroupImageComment(imageInfoExt.subjectId, imageInfoExt.imageId,
						commentContentStr, parendId);
				commentContentStr = etComment.getHint() + commentContentStr;
				Message msg = new Message();
				msg.what = HomeNearbyDetailActivity.MSG_UPDATE_LIST;
				msg.obj = commentContentStr;
				homeDetailHandler.sendMessage(msg);
				
			}
			// The next comment is a plain one unless a comment is tapped again.
			etComment.setHint("");
			isBack = false;
		}
	}
	
	//设置图片列表 ,lyHomeImgsParant, mHeadWallpager
	public void setThr(final ImageInfoExt imageInfoExt,final LinearLayout lyHomeImgsParant,final ImageView headWallpager){
		// Builds the thumbnail strip when the post has two or more comma-separated entries, and
		// hides it when there is only one. Each entry has the form path::w:h. A thumbnail is 150
		// by 150 pixels, loads HEAD_URL plus the path, and keeps the whole entry as its tag.
		String sPath = imageInfoExt.getsPath();
		if(sPath!=null && !"".equals(sPath)){
			lyHomeImgsParant.removeAllViews();
			final String[] sPathArr = sPath.split(",");
			int pathLen = sPathArr.length;
			if(pathLen>0&&pathLen<=1){
				lyHomeImgsParant.setVisibility(View.GONE);//不显示图片列表
			}else{
				LinearLayout.LayoutParams subLayoutParamsImage = new LinearLayout.LayoutParams(
						150, 150);
				subLayoutParamsImage.setMargins(5, 2, 5, 2);
				for(String string :sPathArr){
					if(string!=null && !string.equals("")&& !"null".equals(string)){
						final ImageView iv = new ImageView(HomeNearbyDetailActivity.this);
						iv.setLayoutParams(subLayoutParamsImage);
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						final String[] spathArr = string.split("::");
						iv.setTag(string);
						iv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// Tapping a thumbnail shows that picture in the main image at the
								// item width and a fixed height of 800. The main image's tag is
								// set to the full URL so that its own click can find the picture's
								// index. For "p/a.jpg::640:480" the width and height parsed are
								// 640 and 480.
								String spath = (String) view.getTag();
								if(spath!=null&&!"".equals(spath)){
									String[] spathArr = spath.split("::");
									String[] wh = spathArr[1].split(":");
									long w = Long.parseLong(wh[0]==null||"".equals(wh[0])?"0":wh[0]);
									long h = Long.parseLong(wh[1]==null||"".equals(wh[1])?"0":wh[1]);
									int i = (int) (((long)mBaseWisdomImgLoad.mItemWidth*h)/(w==0?1:w));
									LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(mBaseWisdomImgLoad.mItemWidth, 800);
									p.setMargins(4, 4, 4, 4);
									headWallpager.setLayoutParams(p);
									mHeadWallpager.setTag(Constants.Extra.HEAD_URL+spathArr[0]);
									mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+spathArr[0], headWallpager);	//绘图
								}
							}
						});
						
						mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+spathArr[0],iv);
						lyHomeImgsParant.addView(iv);
					}
				}
			}
		}
	}
	
	/**
	 * The only message mHandler handles; it is used only for the reward count.
	 */
	private static final int REWARD_COUNT_SUCCESS = 1;//打赏
	/**
	 * Posts the id to image/deleteImg. On success it shows a toast, broadcasts
	 * HOME_DETAIL_DELETE_NOTIFY_CHANGED with the id and closes this screen. A failure shows the
	 * server text or a connection error through homeDetailHandler.
	 */
	private void deleteImageFromAccount(final long mImageId) {//根据图片ID删图片
		Map<String,String> params = new HashMap<String,String>();
		params.put("imageId", String.valueOf(mImageId));
		VolleyHelper.getInstance().post(
				new APIRequest("image/deleteImg", params,
						new APIRequestListener<Void>(null){

							@Override
							public void onAPIRequest(Void reqObj, Object obj) {
								homeDetailHandler.sendEmptyMessage(HomeWisdomActivity.MSG_DELPIC_OK);
								sendBroadcast(new Intent(HomeWisdomActivity.HOME_DETAIL_DELETE_NOTIFY_CHANGED).putExtra("imageId", mImageId));
								finish();
							}

							@Override
							public void onAPIErrorResponse(VolleyError error, Object obj) {
								Message msg = new Message();
								if(Util.isContainNum(error.getNetWorkCode())){
									msg.obj = Util.byteArray2Str(error.networkResponse.data);
								}else {
									msg.obj = getString(R.string.server_connect_error);
								}
								msg.what = HomeWisdomActivity.MSG_DELPIC_ERROR;
								homeDetailHandler.sendMessage(msg);
							}
		}, null));
	}

	/**
	 * Asks for confirmation first. Only the positive button deletes, and only when the id stored
	 * under R.id.tag_first on the clicked view is above 0. The negative button does nothing.
	 */
	private void deleteImage(final View v) {//删点赞物
		Dialog mDialog = DialogUtil.createFormDialog(this,android.R.drawable.ic_delete, "删除提示", "确定要删除该帖子!", null,
				null, "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						long imageId = Long.parseLong(v.getTag(R.id.tag_first).toString());//第一个标签
						if (imageId > 0) {
							deleteImageFromAccount(imageId);
						}
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		mDialog.show();
	}		

	/**
	 * Each like or follow change is broadcast once, on the next pause. mResultCode reports the
	 * last follow action: 1 added, 2 removed.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(userLikeBool){							//赞和关注的适配 及 退出和返回按钮
			sendBroadcast(new Intent(HomeWisdomActivity.HOME_DETAIL_ZANG_NOTIFY_CHANGED).putExtra("imageInfoExt", imageInfoExt));
		}
		if(userCorletionBool){
			sendBroadcast(new Intent(HomeWisdomActivity.HOME_DETAIL_GUANZHU_NOTIFY_CHANGED).putExtra("imageInfoExt", imageInfoExt)
					.putExtra("mResultCode", mResultCode));
		}
		// Both flags are cleared, so a later pause does not broadcast the same change again.
		userLikeBool = userCorletionBool = false;
	}
	
	private String ownerImg,otherName;
	/**
	 * Asks wxpay/rewardCount for the reward count of an item by id, with isPicture set to 1 for a
	 * picture. Gson reads JSON numbers into a Map<String, Object> as Double, so a count of 3
	 * arrives as "3.0" and the part before the dot, "3", is kept. The result is shown through
	 * mHandler.
	 */
	private void payCount(final int isPicture, long id) {//打赏人数
		Map<String,String> params = new HashMap<String,String>();
		params.put("isPicture", isPicture+"");
		params.put("id", id+"");
		
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL+"wxpay/rewardCount",params,
						new APIRequestListener<String>(String.class) {

					@Override
					public void onResponse(String response, Object obj) {
						Gson gson = new Gson();
						Map<String, Object> map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());
						String result = map.get("result").toString();
						if (result != null) {
							String[] Count = result.split("\\.");
							payCount = Count[0];
						}else {
							payCount = "0";
						}
						mHandler.sendEmptyMessage(REWARD_COUNT_SUCCESS);
					}

					@Override
					public void onErrorResponse(VolleyError error, Object obj) {
						super.onErrorResponse(error, obj);
					}
		}, null));
	}
}
