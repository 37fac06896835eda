/*
 * Subclass of ContactBaseActivity that connects each contact-screen view to its handler and then
 * loads the contact data. onCreate makes viewInjector current while initState registers this
 * activity and sets storage2, restores the prior notifier, and then sets activity_contact. That
 * setContentView notifies viewInjector, whose onViewChanged looks up the views, attaches click
 * listeners and ends with the base class's initViews.
 */
package mn.slide.khaanbank.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactActivity_
    extends ContactBaseActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Receives this activity as a listener in initState and is fired after each setContentView
     * overload below.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    /**
     * Runs while viewInjector is the current notifier, so registerOnViewChangedListener adds this
     * activity to viewInjector; storage2 is also set before super.onCreate runs.
     */
    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.storage2 = ActivityHelper_.getInstance_(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // findViewById returns null for an id that is not in the current layout; the null checks
        // below then skip that listener instead of failing.
        View _addressView = (finder.internalFindViewById(R.id.addressView));
        View _slideCardView = (finder.internalFindViewById(R.id.slideCardView));
        View _phoneView = (finder.internalFindViewById(R.id.phoneView));
        View _callBtn = (finder.internalFindViewById(R.id.callBtn));
        View _facebookBtn = (finder.internalFindViewById(R.id.facebookBtn));
        View _twitterBtn = (finder.internalFindViewById(R.id.twitterBtn));
        View _messengerBtn = (finder.internalFindViewById(R.id.messengerBtn));
        View _instagramBtn = (finder.internalFindViewById(R.id.instagramBtn));
        View _faqCardView = (finder.internalFindViewById(R.id.faqCardView));
        View _feedBackCardView = (finder.internalFindViewById(R.id.feedBackCardView));
        View _pollCardView = (finder.internalFindViewById(R.id.pollCardView));
        // The address view runs openBankMap, which in ContactBaseActivity starts
        // BankMapActivity_.
        if (_addressView!= null) {
            _addressView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openBankMap();
                }

            }
            );
        }
        // Each remaining view is bound the same way: a click calls one ContactBaseActivity method,
        // which starts an activity or an intent.
        if (_slideCardView!= null) {
            _slideCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openWebsite();
                }

            }
            );
        }
        if (_phoneView!= null) {
            _phoneView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.callPhone();
                }

            }
            );
        }
        // loadContact fills callBtn's label with the call-center value; the click dials the stored
        // value, or a fixed number when nothing is stored yet.
        if (_callBtn!= null) {
            _callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.callCallCenter();
                }

            }
            );
        }
        if (_facebookBtn!= null) {
            _facebookBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openFacebook();
                }

            }
            );
        }
        if (_twitterBtn!= null) {
            _twitterBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openTwitter();
                }

            }
            );
        }
        if (_messengerBtn!= null) {
            _messengerBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openMessenger();
                }

            }
            );
        }
        if (_instagramBtn!= null) {
            _instagramBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openInstagram();
                }

            }
            );
        }
        if (_faqCardView!= null) {
            _faqCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openFaq();
                }

            }
            );
        }
        // setOnClickListener also makes the card clickable; initViews, called afterwards, sets
        // clickable and enabled from the login state.
        if (_feedBackCardView!= null) {
            _feedBackCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openFeedBack();
                }

            }
            );
        }
        if (_pollCardView!= null) {
            _pollCardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openPoll();
                }

            }
            );
        }
        // Runs last, after every listener is attached, so the feedback card's clickable and
        // enabled state from initViews is not overwritten by setOnClickListener. It then starts
        // loadContact.
        super.initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type fails with ClassCastException only where
        // the caller assigns it.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate. setContentView below does
        // not need viewInjector to be current, because it notifies the field directly.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Comes after super.onCreate and after the notifier swap; this call is what fires
        // onViewChanged, binds the handlers and starts the first contact load.
        setContentView(R.layout.activity_contact);
    }

    /**
     * Every setContentView call binds the handlers again, and through initViews it
     * starts another contact load.
     */
    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

}
