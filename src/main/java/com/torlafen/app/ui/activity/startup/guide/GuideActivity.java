/*
 * Shows the first-launch guide as pages from GuideAdapter in a ViewPager, with an indicator bound
 * to that pager. WelcomeActivity starts it with REQUEST_CODE_99 and sends the user to login when
 * RESULT_CODE_100 comes back.
 */
package com.torlafen.app.ui.activity.startup.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.torlafen.app.R;
import com.torlafen.app.ui.adapters.GuideAdapter;
import com.torlafen.app.ui.base.BaseActivity;

public class GuideActivity extends BaseActivity {

	GuideAdapter mAdapter;
	ViewPager mPager;
	PageIndicator mIndicator;
	public static final int REQUEST_CODE_99 = 99;
	public static final int RESULT_CODE_100 = 100;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_guide);
		ButterKnife.inject(this);
		super.onCreate(savedInstanceState);

		init();
	}

	@Override
	public void loadComponent() {

	}

	@Override
	public void setListeners() {

	}

	@Override
	public void setDefaultView() {

	}

	private void init() {
		mAdapter = new GuideAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.guide_pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);
		// Binding gives the indicator the pager's page changes, so it follows the current page.
		mIndicator.setViewPager(mPager);

	}

	/**
	 * The override is empty, so back does not leave the guide.
	 */
	@Override
	public void onBackPressed() {

	}
}
