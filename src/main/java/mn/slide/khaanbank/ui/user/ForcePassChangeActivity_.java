/*
 * Wires the save button of ForcePassChangeBaseActivity to changePassword and copies three boolean
 * flags from the launching intent into fields. onCreate makes this activity's notifier current,
 * sets storage2, registers the activity and reads the extras before the base onCreate runs, then
 * restores the previous notifier. setContentView fires the notifier, whose onViewChanged attaches
 * the handler and calls initViews. setIntent re-reads the extras, so a replacement intent updates
 * the flags.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForcePassChangeActivity_ extends mn.slide.khaanbank.ui.user.ForcePassChangeBaseActivity implements HasViews, OnViewChangedListener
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
		View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);

		if (saveBtn != null) {
			saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForcePassChangeActivity_.this.changePassword();
				}
			});
		}

		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		return (T) this.findViewById(resId);
	}

	private void injectDependencies(Bundle savedInstanceState){
		OnViewChangedNotifier.registerOnViewChangedListener(this);{
			storage2 = ActivityHelper_.getInstance_(this);
		}
		// Extras are read before super.onCreate, so the base class sees bankPassMode, secondStep
		// and thirdStep already set.
		this.readIntentExtras();
	}

	@Override
	public void setIntent(Intent intent)
	{
		// super.setIntent must run first, so that getIntent inside readIntentExtras returns the
		// new intent.
		super.setIntent(intent);
		this.readIntentExtras();
	}

	/**
	 * Maps isBank to bankPassMode, isChangeTime to secondStep and isLoginTime to thirdStep. Each
	 * flag changes only when its key is present, so an intent without extras or without a key
	 * leaves the earlier value in place and does not reset it.
	 */
	private void readIntentExtras()
	{
		Bundle extras = this.getIntent().getExtras();

		if (extras != null)
		{
			if (extras.containsKey("isBank"))
			{
				this.bankPassMode = extras.getBoolean("isBank");
			}
			if (extras.containsKey("isChangeTime"))
			{
				this.secondStep = extras.getBoolean("isChangeTime");
			}
			if (extras.containsKey("isLoginTime"))
			{
				this.thirdStep = extras.getBoolean("isLoginTime");
			}
		}
	}
}
