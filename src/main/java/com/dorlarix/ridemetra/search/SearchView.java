/*
 * CoordinatorLayout that inflates the search layout into itself and creates its SearchPresenter
 * while it is being constructed. It then forwards pause, detach and the trip to set up to the
 * presenter, and offers the toasts and snackbars the presenter calls back into.
 */
package com.dorlarix.ridemetra.search;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.SearchBinding;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

public class SearchView extends CoordinatorLayout {

    private SearchPresenter presenter;

    public SearchView(final Context context) {
        // Every constructor chains down to the three-argument one, so init runs once on each path.
        this(context, null);
    }

    public SearchView(final Context context,
                      final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(final Context context,
                      final AttributeSet attrs,
                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Running init here means the presenter exists before onPause, setTrip or detach can
        // forward to it.
        init();
    }

    void onPause() {
        presenter.onPause();
    }

    @Override
    public void onDetachedFromWindow() {
        // The presenter unsubscribes before the layout finishes detaching.
        presenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    public void showFavoriteAddedToast() {
        Toast.makeText(getContext(), R.string.favorite_added, Toast.LENGTH_SHORT).show();
    }

    public void showFavoriteRemovedToast() {
        Toast.makeText(getContext(), R.string.favorite_removed, Toast.LENGTH_SHORT).show();
    }

    public void showErrorSnackbar(final String msg) {
        Snackbar.make(this, msg, Snackbar.LENGTH_LONG).show();
    }

    public void setTrip(final String routeId,
                        final String departure,
                        final String destination) {
        presenter.setTrip(routeId, departure, destination);
    }

    public void showTapMoreMessageSnackbar() {
        // The hint stays up until its action is tapped. Tapping it records the choice through
        // neverShowTapMoreMsg, and showTapMoreMessage gates whether the hint appears at all.
        if (PreferenceUtil.showTapMoreMessage()) {
            Snackbar snackbar = Snackbar
                    .make(this, R.string.tap_to_see_more, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.got_it, view -> {
                // never show again
                PreferenceUtil.neverShowTapMoreMsg();
            });
            snackbar.show();
        }
    }

    private void init() {
        // The layout is attached to this view as its root content, and the binding gives the
        // presenter direct access to its child views.
        final SearchBinding binding = SearchBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // setup sub-views
        binding.recyclerView.setNestedScrollingEnabled(false);

        this.presenter = new SearchPresenter(this, binding);
        this.presenter.init();
    }
}
