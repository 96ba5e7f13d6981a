/*
 * Shows the finished orders of the hosting OrderListActivity in a vertical RecyclerView, or an
 * error page built on first need when there are none. initView finds the views, attaches the
 * adapter and listeners, bindListeners applies theme colors, and restoreState calls loadOrders to
 * fill the adapter from the activity. loadOrders and showErrorPage set the content page and the
 * error page to opposite visibilities. A single Handler holds the delayed search runnable, and
 * scheduleSearch and onDestroyView both remove it from that Handler.
 */
package app.payment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.order.view.OrderDetailAdapter;
import app.res.ResourceIds;
import app.util.KeyboardUtil;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.order.OrderListActivity;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

import java.util.List;

public class FinishedFragment extends BaseFragment implements View.OnClickListener {

    private View contentPage;
    /**
     * Package-private, like adapter and orders, so classes in app.payment, such as the listeners
     * built from this fragment, can read it directly.
     */
    EditText searchInput;
    private TextView searchButton;

    private View searchLayout;

    private RecyclerView orderList;

    OrderDetailAdapter adapter;

    List<Order> orders;

    /**
     * One Handler for the fragment's lifetime, so scheduleSearch and onDestroyView remove the same
     * pending searchRunnable.
     */
    private final Handler searchHandler = new Handler();

    /**
     * These helpers are built with this fragment during construction, before initView runs, and
     * are attached to views only in initView.
     */
    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    private Runnable searchRunnable = new SearchTextRunnable(this);

    private View errorPage;

    /**
     * Set in initView; showErrorPage adds the error page to it, so initView must run before any
     * error page is shown.
     */
    private ViewGroup rootLayout;

    @Override
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragment_order_finished;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, View rootView) {
        rootLayout = (ViewGroup) rootView;
        contentPage = rootView.findViewById(ResourceIds.ViewIds.order_finished_content_page);
        searchButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.order_finished_search_btn);
        searchLayout = rootView.findViewById(ResourceIds.ViewIds.order_finished_search_layout);
        searchInput = (EditText) rootView.findViewById(ResourceIds.ViewIds.order_finished_search_input);
        orderList = (RecyclerView) rootView.findViewById(ResourceIds.ViewIds.order_finished_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(linearLayoutManager);

        adapter = new OrderDetailAdapter(getActivity());
        orderList.setAdapter(adapter);

        searchButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
        orderList.setOnTouchListener(new FinishedListTouchListener(this));
    }

    @Override
    protected void bindNavBar(NavBarLayout navBar) {
    }

    @Override
    protected void bindListeners() {
        // Only theming happens here; every listener is already attached in initView.
        ThemeColors.applyInputBackground(searchLayout);
        searchInput.setTextColor(ThemeColors.getDefaultTextColor());
        searchButton.setTextColor(ThemeColors.getColor(11));
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // loadData is empty, so within this class the list is filled from restoreState.
        loadOrders();
    }

    @Override
    protected void loadData() {

    }

    public void loadOrders() {
        // The host must be an OrderListActivity, or this cast throws ClassCastException.
        orders = ((OrderListActivity)getActivity()).getOrders();
        // A null list and an empty list both lead to the no-finished-orders error page.
        if (orders == null || orders.isEmpty()) {
            showErrorPage(getActivity().getString(ResourceIds.StringIds.has_no_finished_order));
        } else {
            // errorPage stays null until showErrorPage first runs, so there may be nothing to hide
            // yet.
            if (errorPage != null) {
                errorPage.setVisibility(View.GONE);
            }
            contentPage.setVisibility(View.VISIBLE);
            // The adapter receives the same list the activity returned, and notifyDataSetChanged
            // rebinds every row.
            adapter.setOrders(orders);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The search button only hides the keyboard; it does not post the search itself.
        if (v.getId() == ResourceIds.ViewIds.order_finished_search_btn) {
            KeyboardUtil.hideKeyboard(v);
        }
    }

    // Debounce the search so it runs only once typing pauses
    final void scheduleSearch() {
        // Dropping the pending run before posting again means only the last call in a burst fires.
        // For example, calls at 0, 200 and 400 ms give a single run at 900 ms.
        searchHandler.removeCallbacks(searchRunnable);
        searchHandler.postDelayed(searchRunnable, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a search still waiting in the queue, so it cannot run after the fragment's views
        // are gone.
        searchHandler.removeCallbacks(searchRunnable);
    }

    public void showErrorPage(String warningText) {
        // The error page is inflated and added to rootLayout once, on the first call. Later calls
        // reuse that view.
        if (errorPage == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            errorPage = inflater.inflate(ResourceIds.LayoutIds.layout_error_page, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(errorPage, layoutParams);
        }

        contentPage.setVisibility(View.GONE);

        TextView warningTextView = (TextView) errorPage.findViewById(ResourceIds.ViewIds.error_page_warning);
        warningTextView.setTextColor(ThemeColors.getDefaultTextColor());

        // Null or empty text hides the warning line, and the error image is still shown.
        if (TextUtils.isEmpty(warningText)) {
            warningTextView.setVisibility(View.GONE);
        } else {
            warningTextView.setText(warningText);
        }

        // One listener serves the page, the text and the image, so a tap on any of them has the
        // same effect.
        FinishedErrorClickListener clickListener = new FinishedErrorClickListener(this);
        errorPage.setOnClickListener(clickListener);
        warningTextView.setOnClickListener(clickListener);

        ImageView errorImage = (ImageView) errorPage.findViewById(ResourceIds.ViewIds.error_page_image);
        errorImage.setImageResource(ResourceIds.DrawableIds.home_icon_error);
        errorImage.setOnClickListener(clickListener);

        errorPage.setVisibility(View.VISIBLE);
    }
}
