package mn.slide.khaanbank;

/**
 * View ids under the name the screens use for them (AppIds.ViewIds.x, or ViewIds.x once imported):
 * each one is the resource id R.id.x.
 */
public final class AppIds {

    private AppIds() {
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int acceptBtn = R.id.acceptBtn;
        public static final int accountView = R.id.accountView;
        public static final int availableBalanceTv = R.id.availableBalanceTv;
        public static final int empty_view = R.id.empty_view;
        public static final int endDateTv = R.id.endDateTv;
        public static final int expenseTv = R.id.expenseTv;
        public static final int holdAmountTv = R.id.holdAmountTv;
        public static final int incomeTv = R.id.incomeTv;
        public static final int loanCloseBtn = R.id.loanCloseBtn;
        public static final int loanPayBtn = R.id.loanPayBtn;
        public static final int mChart = R.id.mChart;
        public static final int recyclerView = R.id.recyclerView;
        public static final int scrollView = R.id.scrollView;
        public static final int sortBtn = R.id.sortBtn;
        public static final int startDateTv = R.id.startDateTv;
        public static final int swipeContainer = R.id.swipeContainer;
        public static final int tabLayout = R.id.tabLayout;
        public static final int toolbar = R.id.toolbar;
        public static final int toolbarTitle = R.id.toolbarTitle;
        public static final int transferBtn = R.id.transferBtn;
        public static final int transferTypeCardView = R.id.transferTypeCardView;
        public static final int typeView = R.id.typeView;
        public static final int uldegdelView = R.id.uldegdelView;
        public static final int viewPager = R.id.viewPager;
        public static final int webView = R.id.webView;
    }
}
