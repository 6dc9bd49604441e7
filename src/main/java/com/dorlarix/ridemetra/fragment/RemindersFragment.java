/*
 * Shows the saved bookmarks as a list whose rows can be swiped away, with an undo bar that can
 * bring the removed rows back. A swipe removes the rows from the adapter at once and records them
 * in mFavoritesAddedOrRemoved, keyed by their former list position. AddRemoveFavoriteAsyncTask
 * then deletes those records from the favorites database off the main thread. Tapping undo runs
 * the same task in add mode over the same recorded map, and every run ends by reloading the list
 * from the database so the adapter matches the stored rows.
 */
package com.dorlarix.ridemetra.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.FavoriteListViewAdapter;
import com.dorlarix.ridemetra.db.FavoritesDataBaseHelper;
import com.dorlarix.ridemetra.listener.SwipeDismissListViewTouchListener;
import com.dorlarix.ridemetra.model.Favorite;
import com.dorlarix.ridemetra.view.UndoBarController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class RemindersFragment extends BaseListFragment implements UndoBarController.UndoListener {

    private UndoBarController mUndoBarController;

    private FavoriteListViewAdapter mFavoriteListViewAdapter;

    private FavoritesDataBaseHelper mFavsDbHelper;

    private SparseArray<Favorite> mFavoritesAddedOrRemoved;

    private TextView mHeaderText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The undo bar controller is built around the undobar view; on re-creation the saved
        // bundle is then handed to the controller so it can restore its own state.
        mUndoBarController = new UndoBarController(getView().findViewById(R.id.undobar), this);
        if (savedInstanceState != null) {
            mUndoBarController.onRestoreInstanceState(savedInstanceState);
        }

        TextView emptyTxt = (TextView) getView().findViewById(android.R.id.empty);
        emptyTxt.setText("No bookmarks added");

        mHeaderText = (TextView) getView().findViewById(android.R.id.text1);
        mHeaderText.setText(getString(R.string.bookmarked_routes).toUpperCase(Locale.getDefault()));

        mFavsDbHelper = FavoritesDataBaseHelper.getInstance(getActivity());
        // The first list is read synchronously on the main thread; later refreshes come from the
        // task's onPostExecute.
        List<Favorite> favs = mFavsDbHelper.getAllFavorites();

        // The shared header frame is hidden on this screen, leaving only the text1 label above the
        // list.
        getView().findViewById(R.id.header_frame).setVisibility(View.GONE);

        mFavoriteListViewAdapter = new FavoriteListViewAdapter(getActivity(), favs,
                R.layout.bookmarks_list_item);

        setListAdapter(mFavoriteListViewAdapter);

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                getListView(),
                new SwipeDismissListViewTouchListener.OnDismissCallback() {
                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // A new map is made for each dismissal, so undo only restores the rows
                        // from the latest swipe; rows from earlier swipes are already deleted and
                        // no longer recorded.
                        mFavoritesAddedOrRemoved = new SparseArray<Favorite>();

                        mUndoBarController.showUndoBar(
                                false,
                                getString(R.string.undobar_sample_message),
                                null);
                        // Positions arrive sorted from highest to lowest, so removing one row
                        // never shifts a position still to be handled. For example, removing 5 and
                        // then 2 hits both intended rows, whereas removing 2 first would move the
                        // old row 5 to index 4.
                        for (int position : reverseSortedPositions) {
                            mFavoritesAddedOrRemoved.put(position, mFavoriteListViewAdapter
                                    .getItem(position));

                            mFavoriteListViewAdapter.remove(position);
                        }

                        // The label is hidden once the last bookmark is swiped away, so an empty
                        // list shows only the empty-text view.
                        if (mFavoriteListViewAdapter.getCount() == 0) {
                            mHeaderText.setVisibility(View.GONE);
                        } else {
                            mHeaderText.setVisibility(View.VISIBLE);
                        }

                        // false selects the delete path; the database work happens after the rows
                        // are already gone from the screen.
                        new AddRemoveFavoriteAsyncTask(RemindersFragment.this).execute(false);
                    }
                });
        getListView().setOnTouchListener(touchListener);
        // Setting this scroll listener is required to ensure that during ListView scrolling,
        // we don't look for swipes.
        getListView().setOnScrollListener(touchListener.makeScrollListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        getActivity().getActionBar().setTitle(R.string.bookmarked_routes);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The undo bar writes its state into the same bundle that onActivityCreated later passes
        // back to it.
        mUndoBarController.onSaveInstanceState(outState);
    }

    @Override
    public void onUndo(Parcelable token) {
        // true selects the add path, which writes back every entry in the map filled by the last
        // dismissal; the token itself is not used.
        new AddRemoveFavoriteAsyncTask(this).execute(true);
    }

    /**
     * Runs one batch of favorite inserts or deletes, chosen by its single Boolean argument, then
     * refreshes the fragment's adapter from the database. It holds the fragment only weakly, so a
     * pending task does not keep a destroyed fragment alive.
     */
    private static class AddRemoveFavoriteAsyncTask extends AsyncTask<Boolean, Void, Void> {

        private final WeakReference<RemindersFragment> mRemindersFragmentWeakReference;

        // The batch recorded when the task was made; a later swipe's new map does not replace it.
        private final SparseArray<Favorite> mFavoritesAddedOrRemoved;

        private RemindersFragment mRemindersFragment;

        public AddRemoveFavoriteAsyncTask(RemindersFragment fragment) {
            mRemindersFragmentWeakReference = new WeakReference<RemindersFragment>(fragment);
            mFavoritesAddedOrRemoved = fragment.mFavoritesAddedOrRemoved;
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // If the fragment has been collected or has no activity, or no batch was recorded (a
            // re-created fragment's undo), nothing is written; onPostExecute makes its own check.
            mRemindersFragment = mRemindersFragmentWeakReference.get();

            if (mRemindersFragment != null && mRemindersFragment.getActivity() != null
                    && mFavoritesAddedOrRemoved != null) {
                FavoritesDataBaseHelper favsDbHelper =
                        FavoritesDataBaseHelper.getInstance(mRemindersFragment.getActivity());

                // true re-adds each recorded favorite with its original id; false deletes each one
                // by its line, departure and destination.
                boolean addFav = params[0];
                if (addFav) {
                    for (int i = 0; i < mFavoritesAddedOrRemoved.size(); i++) {
                        int key = mFavoritesAddedOrRemoved.keyAt(i);
                        Favorite fav = mFavoritesAddedOrRemoved.get(key);

                        favsDbHelper.addFavorite(fav.getId(), fav.getLine(), fav
                                .getDepartureStation(), fav.getDestinationStation());
                    }
                } else {
                    for (int i = 0; i < mFavoritesAddedOrRemoved.size(); i++) {
                        int key = mFavoritesAddedOrRemoved.keyAt(i);
                        Favorite fav = mFavoritesAddedOrRemoved.get(key);

                        // Deletion matches on these three route fields, not on the id.
                        String[] criteria = {
                                fav.getLine(), fav.getDepartureStation(),
                                fav.getDestinationStation()
                        };
                        favsDbHelper.removeFavorite(criteria);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The whole list is reloaded from the database instead of patching the adapter, so the
            // screen shows what was actually stored.
            if (mRemindersFragmentWeakReference.get() != null) {
                mRemindersFragment = mRemindersFragmentWeakReference.get();

                List<Favorite> favs = mRemindersFragment.mFavsDbHelper.getAllFavorites();
                mRemindersFragment.mFavoriteListViewAdapter.setData(favs);

                if (mRemindersFragment.mFavoriteListViewAdapter.getCount() == 0) {
                    mRemindersFragment.mHeaderText.setVisibility(View.GONE);
                } else {
                    mRemindersFragment.mHeaderText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
