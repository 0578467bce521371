/*
 * Hosts a five-tab bottom navigation where each tab runs its own activity, and runs an in-app
 * update flow. On create it registers three broadcast receivers, builds the tabs, then either
 * compares the installed versionCode with a value from UILApplication and offers a download, or
 * hands update checking to the Umeng update agent. Accepting the offer starts a worker thread that
 * streams the APK into the cache directory while driving a progress dialog, checks its package
 * name and signatures against the installed app, and opens the system installer. Failures reach
 * the main thread through a Handler and are shown as a toast; saveFile carries the downloaded path
 * from the download step to the install step.
 */
package com.melnenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.syvevio.wisdom.R;
import com.melnenix.util.ExampleUtil;
import com.melnenix.view.BaseTabActivity;
import com.melnenix.view.UILApplication;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class HomeWisdomTabActivity extends BaseTabActivity implements
		TabHost.OnTabChangeListener , View.OnClickListener {
	
	public static final String HOME_NOTIFY_CHANGED = "home.data.notifyDataSetChanged";
	public static final String SHARE_HOME_NOTIFY_CHANGED = "share.home.data.notifyDataSetChanged";
	public static final String ALBUM_NOTIFY_CHANGED = "album.data.notifyDataSetChanged";
	public static final String SETTING_NOTIFY_CHANGED = "setting.data.notifyDataSetChanged";
	public static final String FIND_NOTIFY_CHANGED = "find.data.notifyDataSetChanged";
	public static final String RELEASE_NOTIFY_CHANGED = "release.data.notifyDataSetChanged";
	/**
	 * Static flag read by onTabChanged: when it is true and the home tab is selected,
	 * HOME_NOTIFY_CHANGED is broadcast once and the flag is reset to false.
	 */
	public static boolean NOTIFY_CHANGED =false;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private PackageInfo packageInfo;
	private static final String DOWN_APK_URL = com.melnenix.fregment.Constants.Extra.HEAD_URL + "apk/liveApp.apk";

	public LinearLayout frameLayout1;
	public final String ACTION_APP_QUIT = "ACTION_APP_QUIT";
	private CloseAppBroadcastReceiver mCloseAppBroadcastReceiver;
	public TabHost mTabHost;
	private static final String TAB_HOME = "home";
	private static final String TAB_NEARBY = "nearby";
	/**
	 * The leading space is part of the tag; onTabChanged compares tabId with these constants by
	 * equals, so any caller of setCurrentTabByTag must pass the exact same string.
	 */
	public static final String TAB_FIND = " find";
	private static final String TAB_ME = " me";
	private static final String TAB_HAIXUAN = " haixuan";
	private String currentPage = "";
	private TextView unreadLabel;
	private TextView tvTitle;
	
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	// 收到数据更新广播时切换回首页
    private BroadcastReceiver mLoadDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered only for SHARE_HOME_NOTIFY_CHANGED in registerReceivers; selecting the
			// home tab here goes through onTabChanged, which may also forward HOME_NOTIFY_CHANGED.
			mTabHost.setCurrentTabByTag(TAB_HOME);
		}
	};
    
    protected static final String TAG = "MainActivity";
    private String TAG_STR = "NETON";
    private MessageReceiver mMessageReceiver;
    /**
     * Static so other classes can read it; true only between onResume and onPause of this
     * activity.
     */
    public static boolean isForeground = false;
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	private List<Map<String, Object>> list;
	
	public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Receivers registered without a Handler deliver on the main thread after onCreate
		// returns, by which time initView has assigned mTabHost for mLoadDataReceiver.
		registerReceivers();
		setContentView(R.layout.activity_homewisdom_tab_main);
		initView();
          
		// A value of 0 selects the local version comparison below; any other value delegates the
		// check to UmengUpdateAgent.
		int isUpdataYm = UILApplication.getIsUpdataYm();
		if(isUpdataYm == 0){
			// 获取当前版本
			PackageManager manager = getPackageManager();
			try {
				packageInfo = manager.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int versionCode = packageInfo.versionCode;
			// Example: installed versionCode 5 and getCode() returning 6 shows the update dialog;
			// 6 against 6, or 7 against 6, shows nothing.
			if(versionCode < UILApplication.getCode()){
				showNeedUpdataDialog();
			}
		}else{
			UmengUpdateAgent.update(this);
		}
		
		boolean flgBool = getIntent().getBooleanExtra("flgBool", false);
		
		registerMessageReceiver();

	}


	/**
	 * 有新版本时弹出升级对话框
	 */
	private void showNeedUpdataDialog() {
		// The dialog is built once and reused, so repeated calls show the same instance; its
		// single positive button starts the download and then dismisses it.
		if(dialog==null){
			builder = new AlertDialog.Builder(this);
			builder.setTitle("更新提示");
			builder.setMessage("花粉已有最新版本，是否更新");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface mdialog, int which) {
					downLoadApk();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
		}
		dialog.show();
		
	}
	
	/**
	 * 显示下载进度并在后台下载、安装新apk
	 */
	protected void downLoadApk() {
		// The dialog is not cancelable by back or outside touch, so it stays up until the worker
		// thread dismisses it on success or failure.
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setIcon(R.drawable.logo);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					File file = getFileFromServer(pd);
					// A rejected archive throws into the catch below, so the installer is never
					// opened and the user sees the toast with the exception text instead.
					if (!hasInstalledAppSignature(file)) {
						throw new SecurityException("APK package or signature does not match the installed app");
					}
					sleep(3000);
					instalApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					// Toasts must be shown on the main thread, so the error text travels as
					// msg.obj with what set to 1 to the handler.
					Message msg = new Message();
					msg.what=1;
					msg.obj = e.toString();
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
		
	}

	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * only what == 1 is acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what  == 1){
				Toast.makeText(HomeWisdomTabActivity.this, "下载链接出了点小Bug,请前往官网下载." + msg.obj, 300).show();
			}
		}
	};
	
	/**
	 * 检查下载的apk与当前应用的包名和签名是否一致
	 */
	private boolean hasInstalledAppSignature(File file) {
		// Returns false when the archive cannot be parsed, carries no signatures, or declares
		// another package name; otherwise Arrays.equals compares the installed and downloaded
		// Signature arrays element by element, so the same signers in the same order are required.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装新apk
	 */
	private void instalApk(File file) {
		// saveFile was set by getFileFromServer to the same cache path as the file it returned, so
		// the download must have finished before this is called.
		if(saveFile.exists()){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + saveFile.getPath()),
                "application/vnd.android.package-archive");
		startActivity(intent);
		}
	}

	
	// 文件保存路径  
    private String saveFilePath = null;  
    /**
     * Shared state written by getFileFromServer and read by instalApk.
     */
    private File saveFile = null; 
    /** 
     * 从服务器中下载APK 
     */  
    public File getFileFromServer(ProgressDialog pd) throws Exception{  
    	
    	// 保存在应用自己的缓存目录: 其他应用不能在签名校验之后替换这个文件
	    saveFilePath = getCacheDir().getPath(); 
            // 如果目录不存在，那就建立这个目录  
            saveFile = new File(saveFilePath);    
            // The cache directory normally exists already, in which case mkdir just returns false
            // and the method carries on.
            saveFile.mkdir();  
            // 删除旧版本文件  
            saveFile = new File(saveFile,"花粉直播"+".apk");  
            if (saveFile.exists()){  
                // Removing the earlier APK first means a download that fails before writing leaves
                // no older archive at this path.
                saveFile.delete();  
            } 
    	
    	//创建一个URL对象  
        URL url = new URL(DOWN_APK_URL);  
        //创建一个HTTP连接  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        //设置连接超时  
        conn.setConnectTimeout(5000);
        // The progress bar counts bytes: with a reported length of 2,048,000, after 1000 full
        // reads of 1024 bytes the progress is 1,024,000, which is half the bar.
        pd.setMax(conn.getContentLength());  
        //获得输入流  
        InputStream is = conn.getInputStream();  
        //读取进度  
        int total = 0;  
        //创建文件  
        File file = new File(saveFilePath, "花粉直播"+".apk");  
        if(!file.exists()){
            file.createNewFile(); 
        }
        //获得文件输出流
        FileOutputStream fos = new FileOutputStream(file);  
        //获得下载的输入流  
        BufferedInputStream bis = new BufferedInputStream(is);  
        byte[] buffer = new byte[1024];  
        int len;  
        // read returns -1 at end of stream and may fill less than the whole buffer, which is why
        // only len bytes are written and added to total.
        while ((len = bis.read(buffer)) != -1) {  
            //写入到文件中  
            fos.write(buffer, 0, len);  
            //总进度  
            total += len;  
            //更新进度  
            pd.setProgress(total);  
        }  
        fos.close();  
        bis.close();  
        is.close();  
        // 安装器以另一个用户读取这个文件
        file.setReadable(true, false);
        return file;  
	} 

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		try {
			currentPage.equals("TAB_FIND");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// All three receivers registered in onCreate are removed here; Context.unregisterReceiver
		// throws IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver();
		super.onDestroy();
	}

	// 注册广播接收器
	private void registerReceivers() {
		// 注册更新数据UI的监听器
        IntentFilter intentFilter =new IntentFilter(SHARE_HOME_NOTIFY_CHANGED);
        // SHARE_HOME_NOTIFY_CHANGED is the only action this filter accepts.
        registerReceiver(mLoadDataReceiver, intentFilter);
		registerCloseAppBroadcastReceiver();

	}

	// 反注册广播接收器
	private void unregisterReceiver() {
		// This no-argument private method calls the framework's one-argument unregisterReceiver
		// overload; the two differ only by parameter count.
		unregisterReceiver(mLoadDataReceiver);
		unregisterReceiver(mCloseAppBroadcastReceiver);
		unregisterReceiver(mMessageReceiver);
	}
	
	@SuppressLint("ResourceAsColor")
	private void initView() {
		frameLayout1 = (LinearLayout) findViewById(R.id.frameLayout1);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		Intent i = new Intent(this, HomeWisdomActivity.class);
		// Tabs are indexed in the order they are added (home 0, nearby 1, find 2, haixuan 3, me
		// 4), and the first one added is shown initially.
		TabHost.TabSpec tab1 = mTabHost.newTabSpec(TAB_HOME).setIndicator(
				createTabView(this.getApplicationContext(),
						R.drawable.tab_bottom_home_bg ,R.color.text_color_tab)).setContent(i);
		mTabHost.addTab(tab1);

		TabHost.TabSpec tab2 = mTabHost
				.newTabSpec(TAB_NEARBY)
				.setIndicator(
						createTabView(this.getApplicationContext(),
								R.drawable.tab_bottom_find_bg, R.color.text_color_tab2))
				.setContent(new Intent(this, LiveActivity.class));
		mTabHost.addTab(tab2);

		TabHost.TabSpec tab3 = mTabHost
				.newTabSpec(TAB_FIND)
				.setIndicator(
						createTabView(this.getApplicationContext(),
								R.drawable.tab_bottom_contact_bg, R.color.text_color_tab))
				.setContent(new Intent(this, MeLiveTransferActivity.class));
		mTabHost.addTab(tab3);

		TabHost.TabSpec tab4 = mTabHost
				.newTabSpec(TAB_HAIXUAN)
				.setIndicator(
						createTabView(this.getApplicationContext(),
								R.drawable.tab_bottom_hx_bg, R.color.text_color_tab))
				.setContent(new Intent(this, HaiXuanTransferActivity.class));
		mTabHost.addTab(tab4);

		TabHost.TabSpec tab5 = mTabHost
				.newTabSpec(TAB_ME)
				.setIndicator(
						createTabView(this.getApplicationContext(),
								R.drawable.tab_bottom_me_bg, R.color.text_color_tab2))
				.setContent(new Intent(this, MeWisdomActivity.class));
		mTabHost.addTab(tab5);

		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Records the selected tag in TAG_STR and currentPage, then shows frameLayout1 for the home,
	 * nearby and me tabs and hides it for the find and haixuan tabs.
	 */
	@Override
	/**切换选项卡时调整页面布局
	 * */
	@SuppressLint("ResourceAsColor")
	public void onTabChanged(String tabId) {
		
		TAG_STR = tabId;
		
		currentPage = tabId;
		if(TAB_ME.equals(tabId)){
			frameLayout1.setVisibility(View.VISIBLE);
		}else if(TAB_NEARBY.equals(tabId)){
			frameLayout1.setVisibility(View.VISIBLE);
		}else if(TAB_FIND.equals(tabId)){
			frameLayout1.setVisibility(View.GONE);
		}else if(TAB_HOME .equals(tabId)){
			frameLayout1.setVisibility(View.VISIBLE);
			if(NOTIFY_CHANGED){
				sendBroadcast(new Intent(HOME_NOTIFY_CHANGED));
				NOTIFY_CHANGED = false;
			}
		}else if(TAB_HAIXUAN .equals(tabId)){
			frameLayout1.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceAsColor")
	private View createTabView(Context context, int tabBgResId ,int textcolor) {
		// The title text and the unread label are chosen by the icon drawable id rather than by
		// tag; the tvTitle field is overwritten on each call, so after initView it refers to the
		// last tab created. A tabBgResId of -1 returns the inflated view without icon or title.
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_homewisdom_tab_view, null);
		if (tabBgResId != -1) {
			ImageView bg = (ImageView) view
					.findViewById(R.id.tab_widget_icon);
			

			tvTitle = (TextView) view.findViewById(R.id.tv_title_home_tab); 
			
			bg.setImageResource(tabBgResId);
			if(tabBgResId == R.drawable.tab_bottom_contact_bg){
				// Only the tab using the contact drawable looks up and shows the unread label.
				unreadLabel = (TextView) view.findViewById(R.id.unread_address_number);
				unreadLabel.setVisibility(View.VISIBLE);
				tvTitle.setText("直播");
			}else{
				if (unreadLabel != null) {
					unreadLabel.setVisibility(View.INVISIBLE);
				}
			}
			if(tabBgResId == R.drawable.tab_bottom_home_bg){
				tvTitle.setText("热点");
			}
			if(tabBgResId == R.drawable.tab_bottom_find_bg){
				tvTitle.setText("发现");
			}
			if(tabBgResId == R.drawable.tab_bottom_me_bg){
				tvTitle.setText("我的");
			}
			if(tabBgResId == R.drawable.tab_bottom_hx_bg){
				tvTitle.setText("海选");
			}
		}
		return view;
	}



	@Override
	public void onClick(View v) {
		// No view ids are handled yet, so every click falls through to default.
		switch (v.getId()) {
		default:
			break;
		}
	}

	// 关闭app
	private void registerCloseAppBroadcastReceiver() {
		// A broadcast of ACTION_APP_QUIT finishes this activity; the receiver checks the action
		// again before calling finish.
		mCloseAppBroadcastReceiver = new CloseAppBroadcastReceiver();
		IntentFilter filter = new IntentFilter(ACTION_APP_QUIT);
		registerReceiver(mCloseAppBroadcastReceiver, filter);

	}
	
	public void registerMessageReceiver(){
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority affects only ordered broadcasts, where receivers with higher values get the
		// intent first.
		filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	
	private class CloseAppBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_APP_QUIT.equals(intent.getAction())) {
				finish();
			}
		}
	};


	@Override
	protected void onStop() {
		super.onStop();

	}
	
	
	/**
	 * Builds a text from the message extra and, when ExampleUtil.isEmpty says extras has content,
	 * the extras extra, then prints it to standard output. Example: message "hi" with empty extras
	 * gives "message : hi\n".
	 */
	public class MessageReceiver extends BroadcastReceiver {

        @Override
		public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                System.out.println("showMsg++++++++++++++++++:" + showMsg.toString() + "\n" + extras);
               
            }
        }
    }

	/**
	 * Back moves the whole task to the background instead of finishing, so this activity and its
	 * tab activities stay alive and onDestroy is not reached; with false the move happens only
	 * when this activity is the task root. Returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
   
}
