/*
 * Hosts a fragment grid and starts a live-broadcast screen for a result. The result only raises a
 * flag, and the grid fragment is swapped on the next onResume, so the reload happens once the
 * activity is back in the foreground.
 */
package com.melnenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melnenix.activity_fragment_live.EventFragment;
import com.melnenix.service.CoreService;
import com.syvevio.wisdom.R;
import com.zalsaza.ycloudlivehaixuan.DirectLiveActivity;
import com.zalsaza.ycloudlivehaixuan.PublishLiveHXActivity;

/**
 * The audition tab (the tab host hides its tab bar here). It shows the audition live grid
 * (EventFragment) and starts the audition broadcaster for a result, as MeLiveTransferActivity
 * does for the common one: an activity user goes live at once in the activity
 * (DirectLiveActivity), any other user starts a titled audition live (PublishLiveHXActivity).
 * When the broadcaster finishes, the grid is shown again, reloaded.
 */
public class HaiXuanTransferActivity extends FragmentActivity {

	/**
	 * Request code that ties onActivityResult back to startLive.
	 */
	private static final int REQUEST_LIVE = 1;

	/**
	 * Set in onActivityResult and cleared in onResume, so the fragment transaction is committed
	 * only after the activity has resumed and its state is restored.
	 */
	private boolean mReloadGrid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hai_xuan_transfer_activity);
		findViewById(R.id.ll_hai_xuan_transfer_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab bar is hidden on this tab: go back to the channel list as the go-live
				// tab does.
				if (getParent() instanceof HomeWisdomTabActivity) {
					((HomeWisdomTabActivity) getParent()).mTabHost.setCurrentTab(1);
				}
			}
		});
		findViewById(R.id.tv_hai_xuan_transfer_live).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLive();
			}
		});
		// On recreation the FragmentManager restores the existing EventFragment itself, and
		// replacing it here would throw away the restored one.
		if (savedInstanceState == null) {
			showEventGrid();
		}
	}

	private void showEventGrid() {
		// Uses replace and not add, so a reload swaps in a fresh EventFragment that loads its data
		// again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_hai_xuan_transfer_grid, new EventFragment()).commit();
	}

	private void startLive() {
		Intent intent;
		// Reads the static CoreService.mUserInfo, which must be non-null when the button is
		// tapped.
		if (CoreService.mUserInfo.isActivityUser()) {
			intent = new Intent(this, DirectLiveActivity.class);
		} else {
			intent = new Intent(this, PublishLiveHXActivity.class);
		}
		startActivityForResult(intent, REQUEST_LIVE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is ignored, so a broadcaster that was cancelled also triggers a reload.
		if (requestCode == REQUEST_LIVE) {
			// The finished live is now in the list (as a replay): reload when resumed.
			mReloadGrid = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mReloadGrid) {
			mReloadGrid = false;
			showEventGrid();
		}
	}
}
