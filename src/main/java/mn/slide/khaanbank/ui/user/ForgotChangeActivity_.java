/*
 * Completes a password reset on ChangePasswordActivity. It reads a reset type and a ForgotPass
 * object from the intent, then wires a tip view and a save button. onCreate registers the activity
 * with its own notifier, sets storage2 and reads the extras before the base onCreate, and restores
 * the previous notifier afterwards. setContentView fires onViewChanged, which attaches the
 * handlers and calls initViews. setIntent re-reads the extras for a new intent.
 */
package mn.slide.khaanbank.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ForgotPass;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotChangeActivity_ extends mn.slide.khaanbank.ui.user.ChangePasswordActivity implements HasViews, OnViewChangedListener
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
		View loginPassTip = hasViews.internalFindViewById(R.id.loginPassTip);
		View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);

		if (loginPassTip != null) {
			loginPassTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// loginPassTip is bound to showPassTip and saveBtn to resetPassword.
					ForgotChangeActivity_.this.showPassTip();
				}
			});
		}

		if (saveBtn != null) {
			saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ForgotChangeActivity_.this.resetPassword();
				}
			});
		}

		// initViews runs after both handlers are set, on every setContentView call.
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
		// Extras are read before super.onCreate, so the pass type and forgotPass are in place
		// while the base class creates itself.
		this.readIntentExtras();
	}

	@Override
	public void setIntent(Intent intent)
	{
		super.setIntent(intent);
		this.readIntentExtras();
	}

	private void readIntentExtras()
	{
		Bundle extras = this.getIntent().getExtras();

		if (extras != null)
		{
			if (extras.containsKey("type"))
			{
				// The type goes through setPassType rather than a direct field write, so whatever
				// that setter does also runs for each intent, including one delivered through
				// setIntent.
				this.setPassType(extras.getInt("type"));
			}
			if (extras.containsKey("accessToken"))
			{
				// The key is named accessToken but holds a ForgotPass parcelable. The cast throws
				// a ClassCastException if the sender stores another Parcelable type under this
				// key.
				this.forgotPass = (ForgotPass) extras.getParcelable("accessToken");
			}
		}
	}
}
