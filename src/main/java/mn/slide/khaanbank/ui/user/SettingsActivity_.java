/*
 * Extends SettingsActivity, filling storage2 before the parent's onCreate and reading no intent
 * extras. After each content-view change it binds eight settings buttons to their handlers and
 * then calls initViews. nameListBtn goes to openNameList, passBtn to openChangePassword and
 * ibtnSecurityQuestion to checkSecurityQuestions. accountDefualtBtn goes to openAccountDefault,
 * accountSettingBtn to openAccountSettings and smartNewsBtn to openSmartNews. phoneBtn goes to
 * changePhone and emailBtn to changeEmail.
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

public final class SettingsActivity_ extends SettingsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current for the registration in init_ and the prior one
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout set reruns the lookups against the new views, so listeners attach to
        // whatever layout is current.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All eight views are looked up first; each listener is set only if its view exists, so a
        // layout missing a button leaves just that one unbound.
        View userNameView = hasViews.internalFindViewById(R.id.nameListBtn);
        View changePassView = hasViews.internalFindViewById(R.id.passBtn);
        View changeSecurityQuestionView = hasViews.internalFindViewById(R.id.ibtnSecurityQuestion);
        View choiceAccountBtnView = hasViews.internalFindViewById(R.id.accountDefualtBtn);
        View accountSettingsBtnView = hasViews.internalFindViewById(R.id.accountSettingBtn);
        View smartNewsBtnView = hasViews.internalFindViewById(R.id.smartNewsBtn);
        View phoneView = hasViews.internalFindViewById(R.id.phoneBtn);
        View mailView = hasViews.internalFindViewById(R.id.emailBtn);
        if (userNameView != null) {
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openNameList();
                }
            });
        }
        if (changePassView != null) {
            changePassView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openChangePassword();
                }
            });
        }
        if (changeSecurityQuestionView != null) {
            changeSecurityQuestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.checkSecurityQuestions();
                }
            });
        }
        if (choiceAccountBtnView != null) {
            choiceAccountBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openAccountDefault();
                }
            });
        }
        if (accountSettingsBtnView != null) {
            accountSettingsBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openAccountSettings();
                }
            });
        }
        if (smartNewsBtnView != null) {
            smartNewsBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.openSmartNews();
                }
            });
        }
        if (phoneView != null) {
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.changePhone();
                }
            });
        }
        if (mailView != null) {
            mailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.changeEmail();
                }
            });
        }
        // Called after every binding is attempted, so initViews runs with the buttons already
        // wired.
        initViews();
    }

}
