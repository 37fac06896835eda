/*
 * Attaches click handlers for a payment transfer screen to PaymentTransferFragment, and restores
 * its source account and payment from fragment arguments. The builder writes the account and
 * payment into the argument bundle under fixed keys. loadArguments reads the same keys during
 * onCreate, before the base class's onCreate runs. After the view is created, the notifier calls
 * onViewChanged, which wires the account picker, the currency picker and the transfer button and
 * then calls initViews.
 */
package mn.slide.khaanbank.ui.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.account.Account;
import mn.slide.khaanbank.model.ebilling.Payment;
import mn.slide.khaanbank.ui.ActivityHelper_;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransferPaymentFragment extends PaymentTransferFragment implements HasViews, OnViewChangedListener
{
	public static TransferPaymentFragmentBuilder newBuilder() {
		return new TransferPaymentFragmentBuilder();
	}

	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		View fromAccountView = hasViews.internalFindViewById(R.id.fromAccountView);
		View currencyTranView = hasViews.internalFindViewById(R.id.currencyTranView);
		// transferBtn runs validateAndTransfer. Any of these three views may be absent, and then
		// its handler is simply not set.
		View transferBtn = hasViews.internalFindViewById(R.id.transferBtn);

		if (fromAccountView != null) {
			fromAccountView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferPaymentFragment.this.pickFromAccount();
				}
			});
		}

		if (currencyTranView != null) {
			currencyTranView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferPaymentFragment.this.pickCurrency();
				}
			});
		}

		if (transferBtn != null) {
			transferBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					TransferPaymentFragment.this.validateAndTransfer();
				}
			});
		}

		// Runs after the listeners are set, once on each notifier pass.
		initViews();
	}

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
	private void injectDependencies(Bundle savedInstanceState){
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Arguments are read before super.onCreate, so the base class already sees account and
		// payment while it creates itself.
		this.loadArguments();
		storage = ActivityHelper_.getInstance_(getActivity());
	}

	/**
	 * Reads only the keys the builder writes. A missing key, or a null arguments bundle, leaves
	 * the matching field untouched.
	 */
	private void loadArguments()
	{
		Bundle args = getArguments();

		if (args != null)
		{
			if (args.containsKey("accountFrom"))
			{
				// These key strings must match those in withAccountFrom and withPayment exactly,
				// or the values are silently not restored.
				this.account = (Account) args.getParcelable("accountFrom");
			}
			if (args.containsKey("payment"))
			{
				this.payment = (Payment) args.getParcelable("payment");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		OnViewChangedNotifier prevHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(prevHelper);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId)
	{
		// Returns null whenever rootView is unset, that is, before onCreateView or after
		// onDestroyView.
		return this.rootView == null ? null : (T) this.rootView.findViewById(resId);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		this.rootView = null;
	}

	public static class TransferPaymentFragmentBuilder extends FragmentBuilder<TransferPaymentFragmentBuilder, PaymentTransferFragment> {
		@Override
		public PaymentTransferFragment build()
		{
			TransferPaymentFragment _fragment = new TransferPaymentFragment();
			_fragment.setArguments(args);
			return _fragment;
		}

		/**
		 * Both with methods return the builder for chaining. Calling one twice replaces the
		 * earlier value stored under the same key.
		 */
		public TransferPaymentFragmentBuilder withAccountFrom(Account accountFrom) {
			args.putParcelable("accountFrom", accountFrom);
			return this;
		}

		public TransferPaymentFragmentBuilder withPayment(Payment payment) {
			args.putParcelable("payment", payment);
			return this;
		}
	}
}
