/*
 * Application-wide location service: it creates a location client, keeps the latest coordinates
 * and nearby POIs in fields, and writes the place description into whichever TextView is attached
 * as mLocationResult. Static flags steer each fix: localtionLogin suppresses output, and
 * localtionShow also opens a POI picker. The picker is built through showLocation and
 * showDialogMenu, and its selection comes back through onItemClickListener(int, String) into
 * logMsg.
 */
package com.melnenix.activity;

import android.content.Context;
import android.os.Vibrator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.LocalAdapter;
import com.melnenix.util.IDialogMenuItemListener;
import com.melnenix.view.SettingDialogMenu;
import com.zalsaza.ycloudlivedemo.DemoApplication;

import java.util.List;

public class LocationApplication extends DemoApplication implements IDialogMenuItemListener {

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public TextView mLocationResult,logMsg;
	public TextView trigger,exit;
	public Vibrator mVibrator;

	private SettingDialogMenu settingDialogMenu = null;
	private final static int LOCALTION_TYPE = 90909;//位置列表
	private List<Poi> poiList = null;
	private TextView latchedResult = null;
	public static  String position = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// The listener is registered here, but fixes arrive only once the client is started, which
		// is not done in this method.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * 设置弹出框
	 */
	public void setSettingDialogMenu(SettingDialogMenu dialogMenu) {
		settingDialogMenu = dialogMenu;
	}

	public void showLocation(){
		// With no POIs, no dialog is opened and only the description is written.
		if(poiList != null && poiList.size() != 0) {
			LocalAdapter local = null;
			String array[] = new String[poiList.size()];
			for (int i = 0; i < poiList.size(); i++) {
				array[i] = poiList.get(i).getName();
			}
			// LOCALTION_TYPE tags the list so a chosen name is routed back to logMsg by
			// onItemClickListener.
			local = new LocalAdapter(this, LOCALTION_TYPE, array, this, -1);
			showDialogMenu(R.string.localtion_poi_title, local);
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {//创建位置监听器
			// Every fix updates the coordinates and POIs. logMsg latches the text view it wrote, so
			// later fixes leave that view (and a place picked into it) alone; a newly attached
			// mLocationResult gets the next fix.
			nlatitude = location.getLatitude();//纬度
			nlontitude = location.getLongitude();//经度
			poiList = location.getPoiList();
			if(!localtionCtr || latchedResult != mLocationResult) {
				if(!localtionLogin){
					if (localtionShow){
						showLocation();
						logMsg(location.getLocationDescribe());
					}else {
						logMsg(location.getLocationDescribe());
					}
				}
			}
		}
	}

	private void showDialogMenu(int resTitle, BaseAdapter adapter) {
		// Nothing is shown until a dialog has been supplied via setSettingDialogMenu.
		if (settingDialogMenu != null) {
				settingDialogMenu.setListAdapter(adapter);
			settingDialogMenu.show();
			settingDialogMenu.setTvSetDialogTitle(getString(resTitle));
		}
	}

    /*
     * 显示请求字符串 存入全局变量
     */
	public void logMsg(String str) {
		try {
			// With no view attached nothing is stored and localtionCtr stays unchanged, so a later
			// fix can still write once a view is attached.
			if (mLocationResult != null) {
				mLocationResult.setText(str);
				position = str;
				localtionCtr = true;
				latchedResult = mLocationResult;

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClickListener(int what, int index) {

	}

	@Override
	public void onItemClickListener(int what, String msg) {
		// Only POI-list selections are handled; the dialog is dismissed for any tag.
		switch (what) {
			case LOCALTION_TYPE:
				logMsg(msg);
				break;
		}
		if (settingDialogMenu != null) {
			settingDialogMenu.dismiss();
		}
	}
	public static double nlatitude = 0;
	public static double nlontitude = 0;
	public static boolean localtionCtr = false;
	public static boolean localtionShow = false;
	public static boolean localtionLogin = false;
}
