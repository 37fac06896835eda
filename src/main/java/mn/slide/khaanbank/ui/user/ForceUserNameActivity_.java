/*
 * Connects the save button of ForceUserNameBaseActivity to changeUsername and sets up storage2.
 * onCreate makes this activity's notifier current while the activity registers itself and storage2
 * is filled, then restores the previous notifier. Each setContentView overload then fires the
 * notifier, which reaches onViewChanged.
 */
package mn.slide.khaanbank.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForceUserNameActivity_ extends ForceUserNameBaseActivity implements HasViews, OnViewChangedListener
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
		// saveBtn may be missing from the layout; in that case no handler is set, but initViews
		// still runs.
		View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);

		if (saveBtn != null) {
			saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForceUserNameActivity_.this.changeUsername();
				}
			});
		}

		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		// Unchecked cast of findViewById. It returns null for any id before a content view is set.
		return (T) this.findViewById(resId);
	}

	private void injectDependencies(Bundle savedInstanceState){
		OnViewChangedNotifier.registerOnViewChangedListener(this);{
			storage2 = ActivityHelper_.getInstance_(this);
		}
	}

}
