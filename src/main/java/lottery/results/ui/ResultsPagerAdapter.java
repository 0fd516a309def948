package lottery.results.ui;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import display.DrawViewProvider;

/**
 * Adapter for the view pager
 */
public class ResultsPagerAdapter extends PagerAdapter {

	private final String[] titles;
	private final DrawViewProvider firstPage;
	private final DrawViewProvider secondPage;
	private final DrawViewProvider extraPage;

	/**
	 * The activity argument is not kept; only the two page providers and the titles are stored.
	 */
	public ResultsPagerAdapter(Activity activity, DrawViewProvider firstPage,
			DrawViewProvider secondPage, String[] titles) {
		this.firstPage = firstPage;
		this.secondPage = secondPage;
		this.extraPage = null;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are used only when there is exactly one per page, so a null or wrongly sized
		// array gives empty titles instead of an index error.
		if (titles != null && titles.length == getCount())
			return titles[position];
		else
			return "";
	}

	/**************************************************************
	 * This method will be invoked when instantiating the View
	 * @param container Pager
	 * @param position Position
	 * @return View View 
	 **************************************************************/
	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		if (position == 0)
			view = firstPage.getView();
		else if (position == 1)
			view = secondPage.getView();

		((ViewPager) container).addView(view, 0);
		return view;
	}

	/**************************************************************
	 * This method will be invoked when item should be removed
	 * @param container Pager
	 * @param position Position
	 * @param object Page
	 **************************************************************/
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	/**************************************************************
	 * @return count Count
	 **************************************************************/
	@Override
	public int getCount() {
		// Fixed at two, so the pager only ever asks instantiateItem for positions 0 and 1.
		return 2;
	}

	/**************************************************************
	 * This method checks if view is from object
	 * @param v View
	 * @param o Page object
	 * @return boolean True iff view is from the object
	 **************************************************************/
	@Override
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return v == o;
	}

	/**************************************************************
	 * This method will be invoked when saving the state of adapter
	 * @return state of adapter
	 **************************************************************/
	@Override
	public Parcelable saveState() {
		// No adapter state is saved.
		return null;
	}
}
