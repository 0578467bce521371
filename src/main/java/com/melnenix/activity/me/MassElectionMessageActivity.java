/*
 * Displays the activity_mass_election_message layout; it sets no listeners and reads no intent
 * data.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.os.Bundle;

import com.syvevio.wisdom.R;

public class MassElectionMessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass_election_message);
	}
}
