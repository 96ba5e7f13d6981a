/*
 * Filters the fragment's orders by the trimmed search text, hands the result to the adapter and
 * refreshes the list.
 */
package app.payment;

import android.text.TextUtils;

import com.jalladex.custom.net.entity.Order;

import java.util.ArrayList;
import java.util.List;

class SearchTextRunnable implements Runnable {
    final FinishedFragment fragment;

    SearchTextRunnable(FinishedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no orders loaded there is nothing to filter, so the adapter is left as it is.
        if (fragment.orders == null || fragment.orders.isEmpty()) {
            return;
        }

        String searchText = fragment.searchInput.getText().toString();
        searchText = searchText.trim();
        // Empty or whitespace-only input restores the full list.
        if (TextUtils.isEmpty(searchText)) {
            fragment.adapter.setOrders(fragment.orders);
        } else {
            List<Order> found = new ArrayList<>();
            for (Order order : fragment.orders) {
                // This is a case-sensitive substring match, so "Star" matches "Star Trek" but
                // "star" does not.
                if (order.movie_name.indexOf(searchText) >= 0) {
                    found.add(order);
                }
            }
            fragment.adapter.setOrders(found);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
