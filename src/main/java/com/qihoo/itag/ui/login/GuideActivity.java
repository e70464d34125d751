/*
 * Three-page welcome screen. Each page inflates the same item layout with a different image scaled
 * to the screen width, and the pages go into pageViews before the pager adapter is told to
 * refresh. Page changes go to GuidePageChangeListener, pageIndicator starts at the first of three
 * points, and the confirm button uses GuideStartListener.
 */
package com.qihoo.itag.ui.login;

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
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.view.PagePointView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private static final String TAG = GuideActivity.class.getSimpleName();

	private ViewPager viewPager;

	PagePointView pageIndicator;

	private GuidePagerAdapter pagerAdapter;

	private LayoutInflater inflater;

	/**
	 * Raw list of page views. The adapter is built before the pages are added, so
	 * notifyDataSetChanged is called once the list is complete.
	 */
	List pageViews = new ArrayList();

	private View firstPage = null;
	private View secondPage = null;
	private View thirdPage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_guide);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (PagePointView) findViewById(R.id.pageControl);
		pagerAdapter = new GuidePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		inflater = getLayoutInflater();

		// A null root means layout parameters on the item's root element are not applied when it
		// is inflated.
		firstPage = inflater.inflate(R.layout.layout_guide_page_item, null);
		secondPage = inflater.inflate(R.layout.layout_guide_page_item, null);
		thirdPage = inflater.inflate(R.layout.layout_guide_page_item, null);

		ImageView firstPageImg = (ImageView) firstPage
				.findViewById(R.id.img_bg);
		firstPageImg.setImageResource(R.drawable.welcome_one);
		ImageView secondPageImg = (ImageView) secondPage
				.findViewById(R.id.img_bg);
		secondPageImg.setImageResource(R.drawable.welcome_two);
		ImageView thirdPageImg = (ImageView) thirdPage
				.findViewById(R.id.img_bg);
		thirdPageImg.setImageResource(R.drawable.welcome_three);

		// This has to run after setImageResource, because it reads the drawable's size.
		scaleImageToScreenWidth(firstPageImg);
		scaleImageToScreenWidth(secondPageImg);
		scaleImageToScreenWidth(thirdPageImg);
		
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pagerAdapter.notifyDataSetChanged();

		viewPager.setCurrentItem(0);

		// The point count comes from the list size, so adding a page also adds a point.
		pageIndicator.setPointCount(pageViews.size());
		pageIndicator.setCurrentPage(0);

		Button button = (Button) findViewById(R.id.btn_confirm);
		button.setOnClickListener(confirmClickListener);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so this listener
	 * already exists when onCreate attaches it even though it is declared later.
	 */
	private View.OnClickListener confirmClickListener = new GuideStartListener(this);
	
	
	
	/**
	 * Sets minimum sizes so the image fills the screen width and keeps its aspect ratio. Example:
	 * a 1080 px wide screen and a 540 x 960 drawable give scale 2.0 and a minimum height of 1920.
	 */
	private void scaleImageToScreenWidth(ImageView imageView) {
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Drawable drawable = imageView.getDrawable();
		float scale = ((float) displayMetrics.widthPixels) / drawable.getMinimumWidth();
		int scaleImgHeight = (int) (drawable.getMinimumHeight() * scale);
		imageView.setMinimumWidth(displayMetrics.widthPixels);
		imageView.setMinimumHeight(scaleImgHeight);
	}

}
