/*
 * Shows the detail lines of one bill as label-and-value rows that can be refreshed by swiping.
 * Launcher.start opens PaymentInfoActivity_ with the bill as a Parcelable extra; the bill field
 * must be set before loadPaymentInfo reads its invoice id, key and bill id. initViews builds the
 * FlexibleAdapter, sets up the RecyclerView, empty view and swipe layout, and starts the first
 * load. Each load calls getPaymentDetails on an IO thread and handles the reply on the main
 * thread, where success and error both clear the loading overlay and the swipe spinner.
 */
package mn.slide.khaanbank.ui.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.slide.khaanbank.AppIds;
import mn.slide.khaanbank.R;
import mn.slide.khaanbank.model.ebilling.Bill;
import mn.slide.khaanbank.model.ebilling.Item;
import mn.slide.khaanbank.model.ebilling.PaymentInfo;
import mn.slide.khaanbank.service.BaseObserver;
import mn.slide.khaanbank.ui.BaseActivity;
import mn.slide.khaanbank.ui.BaseView;
import mn.slide.khaanbank.ui.form.LabelValueItem;

@SuppressLint({"Registered"})
public class PaymentInfoActivity
  extends BaseActivity
{
  // Static entry point. The marker constructor exists only to reach the private one.
  public static final PaymentInfoActivity.Launcher launcher = new PaymentInfoActivity.Launcher(null);
  // Assigned only in initViews. While it is null, getAdapter and the checks below throw
  // UninitializedPropertyAccessException naming mAdapter.
  public eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> adapter;
  // Must be non-null before loadPaymentInfo runs; nothing in this class assigns it.
  public Bill bill;
  private HashMap views;

  // Hides the overlay shown by loadPaymentInfo. Both observer callbacks call it, so the overlay
  // comes down on success and on error.
  public static final void refreshAfterChange(PaymentInfoActivity activity) {
    activity.hideLoadingOverlay();
  }

  @Override
  public View findCachedView(int id)
  {
    if (this.views == null) {
      this.views = new HashMap();
    }
    View view = (View)this.views.get(Integer.valueOf(id));
    // Null results are not kept as hits, so a lookup made before setContentView is repeated later.
    if (view == null)
    {
      view = findViewById(id);
      this.views.put(Integer.valueOf(id), view);
    }
    return view;
  }

  // Returns the list adapter; initViews must have run first, as it is the only place in this
  // class that assigns adapter.
  public final eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> getAdapter()
  {
    eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> currentAdapter = this.adapter;
    if (currentAdapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    return currentAdapter;
  }

  public final void initViews()
  {
    String title = getString(R.string.paymentInfo);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object)title, "getString(R.string.paymentInfo)");
    setupToolbarWithBack(title);
    // Starts with no items; rows arrive only from the success callback of loadPaymentInfo.
    this.adapter = new eu.davidea.flexibleadapter.FlexibleAdapter<>(null, this, true);
    eu.davidea.flexibleadapter.FlexibleAdapter<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> currentAdapter = this.adapter;
    if (currentAdapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    // Registers the activity as listener. With auto-collapse on, expanding one item collapses the
    // others.
    currentAdapter.addListener(this).setAutoCollapseOnExpand(true);
    RecyclerView recyclerView = (RecyclerView)findCachedView(AppIds.ViewIds.recyclerView);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
    recyclerView.setLayoutManager((RecyclerView.LayoutManager)new LinearLayoutManager((Context)this));
    recyclerView = (RecyclerView)findCachedView(AppIds.ViewIds.recyclerView);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
    currentAdapter = this.adapter;
    if (currentAdapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    recyclerView.setAdapter((RecyclerView.Adapter)currentAdapter);
    recyclerView = (RecyclerView)findCachedView(AppIds.ViewIds.recyclerView);
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
    recyclerView.setItemAnimator((RecyclerView.ItemAnimator)new DefaultItemAnimator());
    currentAdapter = this.adapter;
    if (currentAdapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    currentAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);
    currentAdapter = this.adapter;
    if (currentAdapter == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
    }
    // The empty view is shown from the start and stays until the adapter receives items.
    eu.davidea.flexibleadapter.helpers.EmptyViewHelper.create(currentAdapter, (RelativeLayout)findCachedView(AppIds.ViewIds.empty_view)).showEmptyDataView();
    ((SwipeRefreshLayout)findCachedView(AppIds.ViewIds.swipeContainer)).setColorSchemeResources(R.color.buttonColor, R.color.colorBrown);
    SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)findCachedView(AppIds.ViewIds.swipeContainer);
    // Function reference to loadPaymentInfo(), run on swipe-to-refresh
    final class ConnectionReference
      extends kotlin.jvm.internal.FunctionReference
      implements kotlin.jvm.functions.Function0
    {
      ConnectionReference(PaymentInfoActivity activity)
      {
        super(0, activity);
      }

      @Override
      public Object invoke()
      {
        refreshPayments();
        return Unit.INSTANCE;
      }

      @Override
      public final kotlin.reflect.KDeclarationContainer getOwner()
      {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PaymentInfoActivity.class);
      }

      @Override
      public final String getName()
      {
        return "connection";
      }

      @Override
      public final String getSignature()
      {
        return "connection()V";
      }

      public final void refreshPayments()
      {
        ((PaymentInfoActivity)this.receiver).loadPaymentInfo();
      }
    }
    // A swipe runs RefreshListener.onRefresh, then this Function0's invoke, then refreshPayments,
    // then loadPaymentInfo. getName and getSignature only feed Kotlin reflection; invoke is what
    // actually runs.
    kotlin.jvm.functions.Function0 refresh = (kotlin.jvm.functions.Function0)new ConnectionReference(this);
    swipeLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)new RefreshListener(refresh));
    // The first load starts as soon as the views are set up, so bill must already be set when
    // initViews is called.
    loadPaymentInfo();
  }

  public final void loadPaymentInfo()
  {
    showLoadingOverlay();
    // All request parameters are strings, so the numeric invoice and bill ids are converted with
    // String.valueOf.
    Map params = (Map)new HashMap();
    Bill currentBill = this.bill;
    if (currentBill == null) {
      // Throws UninitializedPropertyAccessException naming bill if the field is still null, before
      // any request is sent.
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bill");
    }
    params.put("invoice_id", String.valueOf(currentBill.getInvoice_id()));
    currentBill = this.bill;
    if (currentBill == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bill");
    }
    params.put("bill_key", currentBill.getBill_key());
    currentBill = this.bill;
    if (currentBill == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bill");
    }
    params.put("bill_id", String.valueOf(currentBill.getBill_id()));
    BaseObserver<PaymentInfo> observer = new BaseObserver<PaymentInfo>((BaseView)this)
    {
      @Override
      protected void onSuccess2(PaymentInfo model)
      {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(model, "model");
        // The overlay is hidden first, before the list is touched.
        PaymentInfoActivity.refreshAfterChange(PaymentInfoActivity.this);
        // A reply with null items leaves the current rows as they are; only the spinner is
        // stopped.
        if (model.getItems() != null)
        {
          ArrayList<eu.davidea.flexibleadapter.items.AbstractFlexibleItem<eu.davidea.viewholders.FlexibleViewHolder>> items = new ArrayList<>();
          for (Item item : model.getItems()) {
            items.add((eu.davidea.flexibleadapter.items.AbstractFlexibleItem)new LabelValueItem(item.getTitle(), item.getValue()));
          }
          // Replaces the whole data set with the new rows; the true flag turns on animation.
          PaymentInfoActivity.this.getAdapter().updateDataSet((List)items, true);
        }
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)PaymentInfoActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "swipeContainer");
        swipeLayout.setRefreshing(false);
      }

      @Override
      public void onError(Throwable t)
      {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(t, "t");
        // The error goes to the base class handleError first. The spinner and overlay are then
        // cleared so the user can swipe again.
        PaymentInfoActivity.this.handleError(t);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)PaymentInfoActivity.this.findCachedView(AppIds.ViewIds.swipeContainer);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "swipeContainer");
        swipeLayout.setRefreshing(false);
        PaymentInfoActivity.refreshAfterChange(PaymentInfoActivity.this);
      }
    };
    // Subscribes on the IO scheduler and delivers to the main thread, where the views are touched.
    // subscribeWith returns the observer it was given, and that observer is kept in
    // getSubscriptions().
    BaseObserver<PaymentInfo> subscription = (BaseObserver<PaymentInfo>)(Object)getKhanClient2().getPaymentDetails(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith((io.reactivex.Observer)observer);
    getSubscriptions().add(subscription);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Only the layout is set here. initViews does the view setup, and every findCachedView call
    // depends on this layout.
    setContentView(R.layout.activity_recyclerview);
  }

  public static final class Launcher
  {
    private Launcher() {}

    public Launcher(kotlin.jvm.internal.DefaultConstructorMarker marker)
    {
      this();
    }

    public final void start(Context context, Bill bill)
    {
      // Both arguments are null-checked before any intent is built.
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bill, "bill");
      // Targets PaymentInfoActivity_, not this class. The bill travels as a Parcelable extra under
      // the key bill.
      Intent intent = new Intent(context, PaymentInfoActivity_.class);
      intent.putExtra("bill", (Parcelable)bill);
      context.startActivity(intent);
    }
  }
}
