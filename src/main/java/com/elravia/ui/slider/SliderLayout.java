/*
 * Shows slider pages in a pager the user can swipe. The constructor puts a full-size ViewPager in
 * this frame and binds it to an inner adapter that reads the shared sliders list. addSlider and
 * removeAllSliders change that list and then notify the adapter, which makes the pager ask for its
 * pages again.
 */
package com.elravia.ui.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its sliders as pages that the user swipes through.
 */
public class SliderLayout extends FrameLayout {
	private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
	private final SliderAdapter adapter = new SliderAdapter();

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addSlider(BaseSliderView slider) {
		sliders.add(slider);
		// ViewPager compares the adapter's count with the one it last saw and throws if the list
		// changed without this call.
		adapter.notifyDataSetChanged();
	}

	public void removeAllSliders() {
		sliders.clear();
		adapter.notifyDataSetChanged();
	}

	private final class SliderAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getView is called each time a page is instantiated, so it must return a view that
			// has no parent.
			View view = sliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after every change of the list.
			return POSITION_NONE;
		}
	}
}
