/*
 * Supplies the guide's pages to a pager. Each page is a fragment that builds its view in code from
 * three parallel arrays indexed by page position: a picture, a caption and a background colour.
 * The page count comes from TEXTS, so IMAGES and COLORS must have at least as many entries. Only
 * the last page adds a button, whose click ends the guide for the hosting activity.
 */
package com.torlafen.app.ui.adapters;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlafen.app.R;
import com.torlafen.app.ui.activity.startup.guide.GuideActivity;
import com.torlafen.app.util.SharePreferenceUtil;

/**
 * Pages of the first-start guide. The last page has the button that ends the guide: it clears
 * first_open_key and returns GuideActivity.RESULT_CODE_100.
 */
public class GuideAdapter extends FragmentPagerAdapter {

	public static final String TAG = GuideAdapter.class.getSimpleName();

	/**
	 * Entries i of IMAGES, TEXTS and COLORS together make page i.
	 */
	private static final int[] IMAGES = {R.drawable.bottom_map_on, R.drawable.subscribe_success, R.drawable.icon_quick};
	private static final String[] TEXTS = {"查找附近的充电站", "在线预约充电桩", "扫码充电，轻松支付"};
	private static final int[] COLORS = {0xFFE3F2FD, 0xFFE8F5E9, 0xFFFFF3E0};

	public GuideAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The position travels in the new fragment's arguments, not in a field.
		return GuidePageFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return TEXTS.length;
	}

	public static class GuidePageFragment extends Fragment {

		/**
		 * Arguments survive recreation of the fragment, so the page index is restored with it.
		 */
		public static GuidePageFragment newInstance(int position) {
			GuidePageFragment f = new GuidePageFragment();
			Bundle b = new Bundle();
			b.putInt("position", position);
			f.setArguments(b);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Kept final for the button's click handler, which finishes this activity.
			final FragmentActivity ac = getActivity();
			int position = getArguments().getInt("position");
			float density = getResources().getDisplayMetrics().density;

			LinearLayout root = new LinearLayout(ac);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setGravity(Gravity.CENTER);
			root.setBackgroundColor(COLORS[position]);

			ImageView image = new ImageView(ac);
			image.setImageResource(IMAGES[position]);
			// The picture is 96 dp square; at density 2 that is 192 px.
			int size = (int) (96 * density);
			root.addView(image, new LinearLayout.LayoutParams(size, size));

			TextView text = new TextView(ac);
			text.setText(TEXTS[position]);
			text.setTextSize(20);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, (int) (24 * density), 0, 0);
			root.addView(text);

			// With three texts, only position 2 gets the button.
			if (position == TEXTS.length - 1) {
				Button start = new Button(ac);
				start.setText("立即体验");
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing first_open_key before finishing marks the guide as seen for
						// later starts.
						SharePreferenceUtil.getInstance().setBooleanValue(ac.getApplicationContext(), "first_open_key", false);
						ac.setResult(GuideActivity.RESULT_CODE_100);
						ac.finish();
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.topMargin = (int) (48 * density);
				root.addView(start, lp);
			}
			return root;
		}
	}
}
