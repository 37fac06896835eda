/*
 * Wires a password-recovery form on ForgotPasswordActivity: four clickable views and, after the
 * wiring, a direct call to submitForm2. Before the base onCreate runs, the activity registers with
 * its own notifier, sets storage2, and reads an access token string and a foreign flag from the
 * intent extras. setIntent re-reads those extras when a new intent arrives. Each setContentView
 * overload fires the notifier, which calls onViewChanged.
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

public final class ForgotActivity_ extends ForgotPasswordActivity implements HasViews, OnViewChangedListener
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
		View forgotPassBtn = hasViews.internalFindViewById(R.id.forgotPassBtn);
		View continueBtn = hasViews.internalFindViewById(R.id.continueBtn);
		// The two registration-number views each open their own picker, pickRegisterNumber1 and
		// pickRegisterNumber2.
		View regNumber1Tv = hasViews.internalFindViewById(R.id.regNumber1Tv);
		View regNumber2Tv = hasViews.internalFindViewById(R.id.regNumber2Tv);

		if (forgotPassBtn != null) {
			forgotPassBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// forgotPassBtn is bound to openNameList.
					ForgotActivity_.this.openNameList();
				}
			});
		}

		if (continueBtn != null) {
			continueBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForgotActivity_.this.submitForm();
				}
			});
		}

		if (regNumber1Tv != null) {
			regNumber1Tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForgotActivity_.this.pickRegisterNumber1();
				}
			});
		}

		if (regNumber2Tv != null) {
			regNumber2Tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForgotActivity_.this.pickRegisterNumber2();
				}
			});
		}

		// Unlike the handlers above, submitForm2 is not tied to a click. It is called directly on
		// every notifier pass, that is, each time setContentView runs.
		submitForm2();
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
		// Read before super.onCreate, so accessToken and isForeign are set while the base class
		// creates itself.
		this.readIntentExtras();
	}

	@Override
	public void setIntent(Intent intent)
	{
		super.setIntent(intent);
		this.readIntentExtras();
	}

	/**
	 * Keys must match what the launching code puts in the intent: the token uses access_token and
	 * the flag uses isForeign. An absent key leaves its field untouched.
	 */
	private void readIntentExtras()
	{
		Bundle extras = this.getIntent().getExtras();

		if (extras != null)
		{
			if (extras.containsKey("access_token"))
			{
				this.accessToken = extras.getString("access_token");
			}
			if (extras.containsKey("isForeign"))
			{
				this.isForeign = extras.getBoolean("isForeign");
			}
		}
	}
}
