/*
 * Tab page that, each time it resumes, launches MeLiveSendingActivity for result and switches the
 * parent tab host to tab 1 when that activity returns.
 */
package com.melnenix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvevio.wisdom.R;
import com.melnenix.service.CoreService;
import com.melnenix.view.BaseSubActivity;
import com.zalsaza.ycloudlivedemo.MeLiveSendingActivity;

public class MeLiveTransferActivity extends BaseSubActivity {

	private HomeWisdomTabActivity homeTabActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_live_transfer);
		// Assumes this activity is hosted by HomeWisdomTabActivity; any other parent fails this
		// cast.
		homeTabActivity = (HomeWisdomTabActivity) getParent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the launch in onResume; the result code and data are ignored.
		if(requestCode == 1){
			//返回到主界面
			 homeTabActivity.mTabHost.setCurrentTab(1);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		CoreService.mUserInfo.isActivityUser();
		Intent intent ;
		intent  = new Intent(this, MeLiveSendingActivity.class);
		startActivityForResult(intent, 1);
	}
}
