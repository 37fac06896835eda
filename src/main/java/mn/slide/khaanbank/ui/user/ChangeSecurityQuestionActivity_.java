/*
 * Extends SecurityQuestionChangeActivity with click wiring for three question pickers and a save
 * button. During onCreate this activity's notifier is made current, the activity registers itself
 * and storage2 is set, and then the previous notifier comes back. Each setContentView overload
 * fires the notifier. onViewChanged then looks up the views, attaches handlers to those that are
 * present and runs setupViews.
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

public final class ChangeSecurityQuestionActivity_ extends mn.slide.khaanbank.ui.user.SecurityQuestionChangeActivity implements HasViews, OnViewChangedListener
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
	 * Notifying after super.setContentView lets the lookups in onViewChanged see the new layout.
	 * Calling setContentView again repeats the wiring and setupViews.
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
		// Lookups go through findViewById, so an id missing from the current layout gives null and
		// that view's handler is skipped.
		View questionView1 = hasViews.internalFindViewById(R.id.questionView1);
		View questionView2 = hasViews.internalFindViewById(R.id.questionView2);
		View questionView3 = hasViews.internalFindViewById(R.id.questionView3);
		View saveBtn = hasViews.internalFindViewById(R.id.saveBtn);

		if (questionView1 != null) {
			questionView1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ChangeSecurityQuestionActivity_.this.pickQuestion1();
				}
			});
		}

		if (questionView2 != null) {
			questionView2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ChangeSecurityQuestionActivity_.this.pickQuestion2();
				}
			});
		}

		if (questionView3 != null) {
			questionView3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ChangeSecurityQuestionActivity_.this.pickQuestion3();
				}
			});
		}

		if (saveBtn != null) {
			saveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ChangeSecurityQuestionActivity_.this.saveQuestions();
				}
			});
		}

		// setupViews runs last, after handlers have been attached to whichever of the four views
		// exist.
		setupViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		return (T) this.findViewById(resId);
	}

	private void injectDependencies(Bundle savedInstanceState){
		// The register call must happen while annotationHelper is the current notifier, which
		// onCreate arranges; otherwise the registration would go to a different notifier.
		OnViewChangedNotifier.registerOnViewChangedListener(this);{
			storage2 = ActivityHelper_.getInstance_(this);
		}
	}

}
