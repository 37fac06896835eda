/*
 * Adds view-change notification and dependency setup to ChangePassActivity. onCreate briefly makes
 * this activity's notifier current while storage2 is filled and the activity registers itself,
 * then restores the previous notifier. After that, each setContentView overload fires the
 * notifier, whose onViewChanged calls initViews.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePassActivity_ extends ChangePassActivity implements HasViews, OnViewChangedListener
{
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		OnViewChangedNotifier prevHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(prevHelper);
	}

	/**
	 * Every overload notifies only after the content is in place, so initViews runs once per
	 * setContentView call rather than once per activity.
	 */
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		annotationHelper.notifyViewChanged(this);
	}

	public void setContentView(View view)
	{
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		return (T) this.findViewById(resId);
	}

	private void injectDependencies(Bundle savedInstanceState){
		// Set before super.onCreate, so the base class can use storage2 during its own onCreate.
		storage2 = ActivityHelper_.getInstance_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

}
