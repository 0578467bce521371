/*
 * Shows one category of notices for a user as a paged pull-to-refresh list, and opens the matching
 * screen when a row is tapped. onCreate reads the notice type, user id and unread count from the
 * intent, sets the title and loads page 1. Pull-down clears the list and reloads page 1, and
 * pull-up asks for the next page; both go through getMessageNewsData, which appends results to
 * mDetailData and moves mPageNum back when a page fails. Tapping a post-type row calls
 * getMessageNewsDatas, which fills the shared mImageInfoExt and entity and then posts message 1,
 * so the handler calls intent() to open HomeNearbyDetailActivity.
 */
package com.melnenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevio.wisdom.R;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.release.TitleActivity;
import com.melnenix.adapter.DetailMessageNewsAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.AllGoToDetailPage;
import com.melnenix.entity.DetailMessageNotify;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.fregment.Constants;
import com.melnenix.view.UILApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsMessageNewsActivity extends TitleActivity{

    //消息详情列表
    private PullToRefreshListView detailList;
    private DetailMessageNewsAdapter adapter;
    /**
     * Backing list for the adapter; pages are appended to it and pull-down clears it, so it holds
     * every page loaded since the last refresh.
     */
    private List<DetailMessageNotify.MessageEntity> mDetailData = new ArrayList<>();
    //当前页码
    private int mPageNum = 1;
    //是否是上拉
    private boolean isPullUp = false;
    int count = 10;

    /**获取跳转详情页所需要的字段**/
    //数据实体
    ImageInfoExt mImageInfoExt = new ImageInfoExt();
    //键值对
    private String PK = "1234567890";
    /**
     * Last parsed detail result, set by getMessageNewsDatas before message 1 is sent; intent()
     * reads it, so intent() only works after a successful detail fetch.
     */
    AllGoToDetailPage.ResultEntity entity = null;
    //关注的ID
    private  List<String> mFocusIds =new ArrayList<>();

    //传入的信息类型
    private  int noticeType;
    /**
     * Sent as userId on every list request; parsed from the string extra fromId.
     */
    private long fromId;
    /**
     * Sent as isRead on every page request and never changed between pages.
     */
    private int noReadNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_message_news);
        showBackwardView(true);
        //获取传入的参数
        Intent intent = getIntent();
        // Defaults to 1 when no noticeType extra is given; the same value picks the title, the
        // request parameter and what a tap does.
        noticeType = intent.getIntExtra("noticeType",1);
        // Both extras arrive as strings and must be numeric; a missing or non-numeric value makes
        // parseLong or parseInt throw, and the screen cannot open.
        fromId = Long.parseLong(intent.getStringExtra("fromId"));
        noReadNum = Integer.parseInt(intent.getStringExtra("num"));
        //控制标题
       String mType = null;
        // Types other than 1 to 6 and 10 leave mType null, so the title is set to null.
        switch (noticeType){
            case 1 : mType = "关注消息"; break;
            case 2 : mType = "系统消息"; break;
            case 3 : mType = "点赞消息"; break;
            case 4 : mType = "评论消息"; break;
            case 5 : mType = "圈人消息"; break;
            case 6 : mType = "分享消息"; break;
            case 10 : mType = "打赏消息";break;
        }
        setTitle(mType);
        //初始化UI
        initView();
        //获取消息列表数据
        getMessageNewsData(noticeType,fromId,noReadNum,mPageNum);
    }

    /**
     * 实例化UI控件
     */
    private void initView() {
        detailList = (PullToRefreshListView) findViewById(R.id.pl_detail_message_news_list);
        adapter = new DetailMessageNewsAdapter(this, mDetailData);
        detailList.setAdapter(adapter);

        //设置可刷新的模式
        detailList.setMode(PullToRefreshBase.Mode.BOTH);
        // Both directions wait 3000 ms on a main-thread Handler before sending the request, so the
        // refresh indicator stays up for at least that long.
        detailList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the list, resetting the page to 1 and clearing isPullUp makes
                        // the reload start from page 1, and an empty first page then shows no
                        // no-more-data toast.
                        mDetailData.clear();
                        adapter.notifyDataSetChanged();
                        //初始化页码
                        mPageNum = 1;
                        //不是上拉
                        isPullUp = false;
                        //刷新数据
                        getMessageNewsData(noticeType,fromId,noReadNum, mPageNum);
                    }
                }, 3000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉
                new Handler().postDelayed(new Runnable() {
                    // mPageNum is raised before the request; if that page fails or comes back
                    // empty, getMessageNewsData lowers it again so the same page is requested next
                    // time.
                    @Override
                    public void run() {
                        //是上拉
                        isPullUp = true;
                        //页码自增
                        mPageNum++;
                        //刷新数据
                        getMessageNewsData(noticeType,fromId,noReadNum, mPageNum);
                    }
                }, 3000);
            }

        });

        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Guards against taps while nothing is loaded.
                if(mDetailData.size() > 0){
                    // Subtracts one because the pull-to-refresh list counts its refresh header as
                    // row 0, so the first notice is at position 1.
                    DetailMessageNotify.MessageEntity notice = mDetailData.get(position-1);
                    // Rows of type 10 and type 2 do nothing, type 1 opens the sender's user page,
                    // and every other type loads the post by hotId before its detail page opens.
                    switch (noticeType){
                        //打赏消息和系统消息不处理
                        case 10 : break;
                        case 2 : break;
                        case 1: //关注消息
                            Intent intent = new Intent();
                            intent.setClass(DetailsMessageNewsActivity.this, UserCenterActivity.class);
                            intent.putExtra("userId", notice.getUser_id());
                            startActivity(intent);
                            break;
                        default:
                            //其他消息跳入详情页
                            getMessageNewsDatas(notice.getHotId());
                    }
                }
            }

        });
    }


    /**
     * 获取消息列表数据
     */
    private void getMessageNewsData(int noticeType, long fromId, int noReadNum, int pageNum) {
        //网络请求
        Map<String,String> params = new HashMap<String,String>();
        // Every value is sent as a string, so numbers are concatenated with an empty string;
        // fromId goes out as userId and noReadNum as isRead.
        params.put("noticeType", noticeType + "");
        params.put("userId", fromId + "");
        params.put("isRead", noReadNum + "");
        params.put("pageNo", pageNum + "");
        VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "notice/readNotice", params, new APIRequestListener<String>(String.class) {
            @Override
            public void onResponse(String response, Object obj) {
                // Ends the refresh animation first, whatever the response holds.
                detailList.onRefreshComplete();
                if (response != null && !"".equals(response))
                {
                    // Starts as an empty list, so the size check below also covers a reply whose
                    // result is null.
                    List<DetailMessageNotify.MessageEntity> mData = new ArrayList<>();
                    Gson gson  = new Gson();
                    DetailMessageNotify mDmn = gson.fromJson(response,DetailMessageNotify.class);
                    if (mDmn != null && mDmn.getResult() != null){
                        mData = mDmn.getResult();
                        // Appends rather than replaces, so a pull-up adds the next page below the
                        // rows already shown.
                        mDetailData.addAll(mData);
                        adapter.notifyDataSetChanged();
                    }
                    // 当为上拉刷新, 且没有返回数据的时候提示已经全部加载完成
                    if (mData.size()<1 && isPullUp == true)
                    {
                        // Reached only for a pull-up that returned nothing; isPullUp is cleared,
                        // so later empty replies stay silent until the next pull-up sets it again.
                        isPullUp = false;
                        Toast.makeText(DetailsMessageNewsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // 空的回复: 这一页不计入页码
                    mPageNum = pageNum - 1;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, Object obj) {
                // Rolls the counter back to the page before the failed one. For example, a pull-up
                // that raised it to 3 and then fails sets it to 2, so the next pull-up requests 3
                // again. A failed page 1 leaves 0, and the next pull-up asks for page 1.
                detailList.onRefreshComplete();
                // 失败的一页不计入页码
                mPageNum = pageNum - 1;
                //发送一个通知消息
                handler.sendEmptyMessage(2);
            }
        }, null));
    }

    //关于跳转详情页的接口数据
    private void getMessageNewsDatas(int hotId) {
        //网络请求
        Map<String,String> params = new HashMap<String,String>();
        // The tapped notice's hotId is sent as imageId to load that post.
        params.put("imageId", hotId + "");
        VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "image/getImageInfo", params, new APIRequestListener<String>(String.class) {
            @Override
            public void onResponse(String response, Object obj) {
                try {
                    JSONObject root = new JSONObject(response);
                    // optInt returns 0 when errorState is absent, which matches no branch, so
                    // nothing happens.
                    int errorState = root.optInt("errorState");
                    // Either code shows the deleted-post toast and no navigation follows.
                    if (222007 == errorState  ||  201001 == errorState){
                        Toast.makeText(DetailsMessageNewsActivity.this, "此帖子已被您删除！！！", Toast.LENGTH_SHORT).show();
                    }else if (220000 == errorState){
                        // Result fields are copied one by one into the single reused
                        // mImageInfoExt, overwriting values from any earlier tap.
                        if (response != null && !"".equals(response))
                        {
                            Gson gson  = new Gson();
                            AllGoToDetailPage adp = gson.fromJson(response,AllGoToDetailPage.class);
                            entity = adp.getResult();
                            mImageInfoExt.setNickName(entity.getNickName());
                            mImageInfoExt.setPubContent(entity.getPubContent());
                            mImageInfoExt.setPosition(entity.getPosition());
                            mImageInfoExt.setAVATAR(entity.getAvatar());
                            mImageInfoExt.setOwnerImg(entity.getOwnerImg());
                            mImageInfoExt.setAudioId(entity.getAudioId());
                            mImageInfoExt.setSessionId(entity.getSessiongId());
                            mImageInfoExt.setUserCommentCount(entity.getUserCommentCount());
                            mImageInfoExt.setUserLike(entity.getUserLike());
                            mImageInfoExt.setImageId(entity.getImageId());
                            mImageInfoExt.setHeight(entity.getHeight());
                            mImageInfoExt.setNickName(entity.getNickName());
                            mImageInfoExt.setDescription(entity.getDescription());
                            mImageInfoExt.setName(entity.getName());
                            mImageInfoExt.setMedioType(entity.getMedioType());
                            mImageInfoExt.setLongitude(entity.getLongitude());
                            mImageInfoExt.setImgMD5(entity.getImgMD5());
                            mImageInfoExt.setUserLikeCount(entity.getUserLikeCount());
                            mImageInfoExt.setUpdateTime(entity.getUpdateTime());
                            mImageInfoExt.setWidth(entity.getWidth());
                            mImageInfoExt.setUserCorelation(entity.getUserCorelation());
                            mImageInfoExt.setCreatTime(entity.getCreatTime());
                            mImageInfoExt.setVedioUrl(entity.getVedioUrl());
                            mImageInfoExt.setUserShareCount(entity.getUserShareCount());
                            // Each liker becomes a map with keys userLikeId and userLikeImgPath; a
                            // null liker list is stored as null rather than empty.
                            List<Map<String,Object>> list = new ArrayList<>();
                            if (entity.getUserLikeList()!=null){
                                for (int i = 0; i < entity.getUserLikeList().size(); i++) {
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("userLikeId",entity.getUserLikeList().get(i).getUserLikeId());
                                    map.put("userLikeImgPath",entity.getUserLikeList().get(i).getUserLikeImgPath());
                                    list.add(map);

                                }
                                mImageInfoExt.setUserLikeList(list);
                            }else {
                                mImageInfoExt.setUserLikeList(null);
                            }
                            mImageInfoExt.setImageType(entity.getImageType());
                            mImageInfoExt.setSubjectId(entity.getSubjectId());
                            mImageInfoExt.setsPath(entity.getSpath());
                            mImageInfoExt.setOwner(entity.getOwner());
                            mImageInfoExt.setRating(entity.getRating());
                            mImageInfoExt.setLatitudu(entity.getLatitude());
                            mImageInfoExt.setImgStatus(entity.getImgStatus());

                        }
                        // Message 1 makes the handler call intent(mImageInfoExt) on the main
                        // thread.
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; no toast or navigation follows.
                    e.printStackTrace();
                }



            }

            @Override
            public void onErrorResponse(VolleyError error, Object obj) {
                //发送一个通知消息
                handler.sendEmptyMessage(2);
            }
        }, null));
    }

    //Handler
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 opens the detail page with the filled mImageInfoExt; message 2 shows the
            // connection-error toast that both requests use.
            switch (msg.what){
                case 1:
                    intent(mImageInfoExt);
                    break;
                case 2:
                    Toast.makeText(DetailsMessageNewsActivity.this,"服务器连接异常!",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //跳转详情页
    public void intent(ImageInfoExt imageInfo){
        // Focus ids are re-read from UILApplication on each navigation and passed on as a
        // Serializable extra.
        mFocusIds=UILApplication.getmFocusIds();
        Intent intent = new Intent(this, HomeNearbyDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(PK,imageInfo);
        intent.putExtras(mBundle);
        intent.putExtra("mFocusIds", (Serializable) mFocusIds);
        // Media type 1 also passes the video URL and the type. Both branches pass ownerImg as
        // HEAD_URL followed by the owner image path from the result.
        if(entity.getMedioType()==1){
            intent.putExtra("VedioUrl",entity.getVedioUrl());
            intent.putExtra("MedioType",entity.getMedioType());
            String strOwnerImage = Constants.Extra.HEAD_URL + entity.getOwnerImg();
            intent.putExtra("ownerImg",strOwnerImage);
        }else{
            String strOwnerImage = Constants.Extra.HEAD_URL + entity.getOwnerImg();
            intent.putExtra("ownerImg",strOwnerImage);
        }
        startActivity(intent);
    }

}
