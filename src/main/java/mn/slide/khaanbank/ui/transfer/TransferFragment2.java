/*
 * Wires click handling for a multi-step international transfer screen onto
 * InternationalTransferFragment, and hands out instances through a builder. onCreate makes this
 * fragment's notifier current while injectDependencies registers the fragment and fills storage,
 * then restores the previous notifier. onCreateView keeps the inflated root so that
 * internalFindViewById can search it. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up each view, attach its click handler and finally run setupViews.
 * onDestroyView drops the root, so lookups return null until the next onCreateView.
 */
package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferFragment2 extends InternationalTransferFragment implements HasViews, OnViewChangedListener
{
	/**
	 * Only creates a new empty builder and fetches nothing itself; arguments added to the builder
	 * reach the fragment when build is called.
	 */
	public static TransferFragmentBuilder loadCustomer()
	{
		return new TransferFragmentBuilder();
	}

	/**
	 * Root returned by the superclass's onCreateView. It is null before that call and after
	 * onDestroyView, which is why internalFindViewById returns null at those times.
	 */
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored before returning so that the notifier pass in onViewCreated can find child views
		// through internalFindViewById.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs after the base class has finished its own view setup, so onViewChanged sees the
		// complete hierarchy; without this call none of the click handlers below would be
		// attached.
		this.annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// Any lookup may return null when the layout lacks that id. The matching if block then
		// skips that view instead of failing, so a layout can omit any of these controls.
		View fromAccountView = hasViews.internalFindViewById(R.id.fromAccountView);
		View stepBtn1 = hasViews.internalFindViewById(R.id.stepBtn1);
		View stepBtn2 = hasViews.internalFindViewById(R.id.stepBtn2);
		View stepBtn3 = hasViews.internalFindViewById(R.id.stepBtn3);
		View currencyTranView = hasViews.internalFindViewById(R.id.currencyTranView);
		View ourMoreview = hasViews.internalFindViewById(R.id.ourMoreview);
		View gourMoreview = hasViews.internalFindViewById(R.id.gourMoreview);
		View benMoreview = hasViews.internalFindViewById(R.id.benMoreview);
		View descToolTip = hasViews.internalFindViewById(R.id.descToolTip);
		View voCodeToolTip = hasViews.internalFindViewById(R.id.voCodeToolTip);
		View receiverAccountToolTip = hasViews.internalFindViewById(R.id.receiverAccountToolTip);
		View innCodeToolTip = hasViews.internalFindViewById(R.id.innCodeToolTip);
		View receiverNameToolTip = hasViews.internalFindViewById(R.id.receiverNameToolTip);
		View swiftCodeToolTip = hasViews.internalFindViewById(R.id.swiftCodeToolTip);
		View bankDescToolTip = hasViews.internalFindViewById(R.id.bankDescToolTip);
		View swiftCodeCorrToolTip = hasViews.internalFindViewById(R.id.swiftCodeCorrToolTip);
		View receiverAccountCorrToolTip = hasViews.internalFindViewById(R.id.receiverAccountCorrToolTip);
		View paymentDescView = hasViews.internalFindViewById(R.id.paymentDescView);
		View swiftUrl = hasViews.internalFindViewById(R.id.swiftUrl);

		if (fromAccountView != null) {
			fromAccountView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.selectFromAccount();
				}
			});
		}

		if (stepBtn1 != null) {
			stepBtn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.validateStep1();
				}
			});
		}

		if (stepBtn2 != null) {
			stepBtn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.validateStep2();
				}
			});
		}

		if (stepBtn3 != null) {
			stepBtn3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.validateStep3();
				}
			});
		}

		if (currencyTranView != null) {
			currencyTranView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.selectToCurrency();
				}
			});
		}

		// The tip views from here through receiverAccountCorrToolTip each open one tip, but view
		// and method names do not always line up: receiverAccountToolTip calls showIbanTip,
		// descToolTip calls showUtgaTip, and swiftCodeCorrToolTip calls showSwiftTip.
		if (ourMoreview != null) {
			ourMoreview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showOurTip();
				}
			});
		}

		if (gourMoreview != null) {
			gourMoreview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showGourTip();
				}
			});
		}

		if (benMoreview != null) {
			benMoreview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showBenTip();
				}
			});
		}

		if (descToolTip != null) {
			descToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showUtgaTip();
				}
			});
		}

		if (voCodeToolTip != null) {
			voCodeToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showVoTip();
				}
			});
		}

		if (receiverAccountToolTip != null) {
			receiverAccountToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showIbanTip();
				}
			});
		}

		if (innCodeToolTip != null) {
			innCodeToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showInnTip();
				}
			});
		}

		if (receiverNameToolTip != null) {
			receiverNameToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showReceiverNameTip();
				}
			});
		}

		if (swiftCodeToolTip != null) {
			swiftCodeToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showBankSwiftTip();
				}
			});
		}

		if (bankDescToolTip != null) {
			bankDescToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showBankDescTip();
				}
			});
		}

		if (swiftCodeCorrToolTip != null) {
			swiftCodeCorrToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showSwiftTip();
				}
			});
		}

		if (receiverAccountCorrToolTip != null) {
			receiverAccountCorrToolTip.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.showCorrTip();
				}
			});
		}

		// paymentDescView opens the payment type list rather than a tip, and swiftUrl below calls
		// openProductPage.
		if (paymentDescView != null) {
			paymentDescView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.loadPaymentTypes();
				}
			});
		}

		if (swiftUrl != null) {
			swiftUrl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferFragment2.this.openProductPage();
				}
			});
		}

		// Called after every listener is attached, so setupViews works on a view tree that already
		// responds to clicks. It runs again on each notifier pass, for example after the view is
		// recreated.
		setupViews();
	}

	/**
	 * Notifier owned by this instance. It holds only the listeners registered while onCreate has
	 * made it the current one.
	 */
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
	/**
	 * Must run while annotationHelper is current, because the static register call adds this
	 * fragment to the current notifier. storage is set here, before super.onCreate, so the base
	 * class can already use it; getActivity is available because a fragment is attached before
	 * onCreate.
	 */
	private void injectDependencies(Bundle savedInstanceState){
		OnViewChangedNotifier.registerOnViewChangedListener(this);{
			storage = ActivityHelper_.getInstance_(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Swaps in this instance's notifier and puts the previous one back afterwards, so
		// registrations made during creation land on this fragment's notifier and not on one
		// belonging to another component.
		OnViewChangedNotifier prevHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(prevHelper);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		// The cast is unchecked, so asking for the wrong view type fails only where the result is
		// used, with a ClassCastException.
		return this.rootView == null ? null : (T) this.rootView.findViewById(resId);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Cleared after the superclass tears down its views, so later lookups return null instead
		// of searching a detached hierarchy.
		this.rootView = null;
	}

	/**
	 * The builder's args bundle is handed to the new fragment in build. The declared result type
	 * is the base class, so callers that need TransferFragment2 members must cast.
	 */
	public static class TransferFragmentBuilder extends FragmentBuilder<TransferFragmentBuilder, InternationalTransferFragment> {
		@Override
		public InternationalTransferFragment build()
		{
			TransferFragment2 _fragment = new TransferFragment2();
			_fragment.setArguments(args);
			return _fragment;
		}
	}
}
