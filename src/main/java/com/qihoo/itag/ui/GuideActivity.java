/*
 * Shows a three-page swipeable guide with a dot indicator and a confirm button that closes it with
 * RESULT_OK. onCreate attaches GuidePagerAdapter and GuidePageChangeListener to the ViewPager
 * before any pages exist, then inflates three identical image pages, stretches each image to
 * screen width, adds them to pageViews and notifies the adapter. The adapter and listener read
 * pageViews and pagePointView directly, so these fields are package-visible shared state.
 */
package com.qihoo.itag.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.qihoo.itag.R;
import com.qihoo.itag.view.PagePointView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private GuidePagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	/**
	 * Read by GuidePagerAdapter for the page count and the page views; list order is page order.
	 */
	List<View> pageViews = new ArrayList<View>();
	private View firstPage = null;
	private View secondPage = null;
	private View thirdPage = null;
	/**
	 * Moved to the selected page by GuidePageChangeListener on each page change.
	 */
	PagePointView pagePointView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagePointView = (PagePointView) findViewById(R.id.pageControl);

		pagerAdapter = new GuidePagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		inflater = getLayoutInflater();
		firstPage = inflater.inflate(R.layout.layout_guide_page_item, null);
		secondPage = inflater.inflate(R.layout.layout_guide_page_item, null);
		thirdPage = inflater.inflate(R.layout.layout_guide_page_item, null);
		ImageView img1 = (ImageView) firstPage.findViewById(R.id.img_bg);
		img1.setImageResource(R.drawable.ic_launcher);
		ImageView img2 = (ImageView) secondPage.findViewById(R.id.img_bg);
		img2.setImageResource(R.drawable.ic_launcher);
		ImageView img3 = (ImageView) thirdPage.findViewById(R.id.img_bg);
		img3.setImageResource(R.drawable.ic_launcher);

		scaleImageToScreen(img1);
		scaleImageToScreen(img2);
		scaleImageToScreen(img3);

		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		// Pages were added after setAdapter, so the pager must be told the count changed from zero
		// to three.
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		pagePointView.setPointCount(pageViews.size());
		pagePointView.setCurrentPage(0);
		Button cfmBtn = (Button) findViewById(R.id.btn_confirm);
		cfmBtn.setOnClickListener(confirmListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when it is attached
	 * to the confirm button.
	 */
	private View.OnClickListener confirmListener = new GuideConfirmListener(this);

	/**
	 * Stretches the image's minimum size to the screen width, keeping aspect ratio: a
	 * 1080-pixel-wide screen and a 270x180 drawable give scale 4, so minimum height 720.
	 */
	private void scaleImageToScreen(ImageView image) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Drawable mDrawable = image.getDrawable();
		final float scale = ((float) dm.widthPixels)
				/ mDrawable.getMinimumWidth();
		int maxHeight = (int) (mDrawable.getMinimumHeight() * scale);
		image.setMinimumWidth(dm.widthPixels);
		image.setMinimumHeight(maxHeight);
	}
}
