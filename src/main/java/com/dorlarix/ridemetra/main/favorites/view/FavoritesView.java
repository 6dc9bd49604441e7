/*
 * A CoordinatorLayout that inflates the favorites layout, creates its presenter and passes UI
 * actions to it, while showing the snackbars the presenter asks for. All three constructors lead
 * to init, so the binding and presenter exist as soon as the view is built, and presenter.init
 * starts the first load right away. Detaching from the window cancels the presenter's pending work
 * before the normal detach runs.
 */
package com.dorlarix.ridemetra.main.favorites.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.FavoritesViewBinding;
import com.dorlarix.ridemetra.main.MainActivity;
import com.dorlarix.ridemetra.main.favorites.model.FavoriteItemViewModel;
import com.dorlarix.ridemetra.main.favorites.presenter.FavoritesPresenter;
import com.dorlarix.ridemetra.shared.analytics.AnalyticsManager;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

public class FavoritesView extends CoordinatorLayout {

    private FavoritesViewBinding binding;
    private FavoritesPresenter presenter;

    public FavoritesView(final Context context) {
        this(context, null);
    }

    public FavoritesView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoritesView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    public void goToTop() {
        binding.recyclerView.smoothScrollToPosition(0);
    }

    public void reload() {
        presenter.reload();
    }

    /**
     * Long snackbar whose undo action hands the same item and position back to the presenter.
     */
    public void showRemovalUndoSnackbar(final FavoriteItemViewModel viewModel, int position) {
        Snackbar snackbar = Snackbar.make(this,
                R.string.favorite_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, view -> presenter.undoRemoval(viewModel, position));
        snackbar.show();
    }

    /**
     * Stays until dismissed. Retry calls reload, which reuses the interactor's current route and
     * stop maps rather than fetching them again.
     */
    public void showErrorSnackbar(final String errorMessage) {
        Snackbar snackbar = Snackbar.make(this, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, view -> presenter.reload());
        snackbar.show();
    }

    /**
     * Shown only while the preference allows it. The "got it" action calls neverShowFavTipeMsg.
     */
    public void showFavoriteSwipeSnackbarMessage() {
        if (PreferenceUtil.showFavoriteTipMessage()) {
            Snackbar snackbar = Snackbar.make(this, R.string.fav_swipe_message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.got_it, view -> PreferenceUtil.neverShowFavTipeMsg());

            snackbar.show();
        }
    }

    private void init() {
        final AnalyticsManager analyticsManager = new AnalyticsManager();

        // Inflates the layout into this view. The presenter is created only after inflation
        // because it attaches the swipe handler to the bound recycler view.
        binding = FavoritesViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        presenter = new FavoritesPresenter(this, binding);
        presenter.init();

        // The cast requires the hosting context to be an Activity.
        MainActivity.setupToolbar((Activity) getContext(), analyticsManager, binding.toolbar);
    }
}
