/*
 * Shows the stops of one trip between two stop sequences and offers a bookmark toggle for a route.
 * The trip id, sequences, trip name and route fields all come from the arguments bundle. The stop
 * list is read synchronously when the activity is created, and the title is replaced by the trip
 * name on each resume. The bookmark menu item mirrors the database state through
 * updateFavMenuItem, while AddRemoveFavoriteAsyncTask flips that state off the main thread, then
 * refreshes the item and shows a toast.
 */
package com.dorlarix.ridemetra.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.TripListViewAdapter;
import com.dorlarix.ridemetra.db.FavoritesDataBaseHelper;
import com.dorlarix.ridemetra.model.TripItem;
import com.dorlarix.ridemetra.util.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class TripDetailsFragment extends BaseListFragment {

    private String mFullLine;

    private String mDeparture;

    private String mDestination;

    private MenuItem mFavItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // These three values form the key that updateFavMenuItem and the task use to look up, add
        // or remove the bookmark.
        mFullLine = getArguments().getString("fullLine");
        mDeparture = getArguments().getString("departureStation");
        mDestination = getArguments().getString("destinationStation");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This title only lasts until onResume, which replaces it with the tripName argument.
        getActivity().getActionBar().setTitle(R.string.trip_details_title);
        // With a transparent selector, rows show no press highlight; no click handler is defined
        // on this list.
        getListView().setSelector(android.R.color.transparent);
        getView().findViewById(R.id.header_frame).setVisibility(View.GONE);

        // The trip id and the two stop sequences are passed straight from the arguments to
        // getStops.
        List<TripItem> tripItems = mMetraDao.getStops(
                getArguments().getString("tripId"),
                getArguments().getString("startSeq"),
                getArguments().getString("endSeq"));

        // An empty result only sets the no-results text; the adapter is set either way.
        if (tripItems.isEmpty()) {
            setEmptyText(getActivity().getResources().getText(R.string.no_results_found));
        }
        setListAdapter(new TripListViewAdapter(getActivity(), tripItems,
                R.layout.double_list_item));
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getActionBar().setTitle(
                getArguments().getString("tripName"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trip_details_menu, menu);

        mFavItem = menu.findItem(R.id.menu_favorite);
        // The icon reflects the stored bookmark state as soon as the menu appears; mFavItem must
        // be assigned before this call.
        updateFavMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_favorite:
            // The task checks the database itself to choose between add and remove, then updates
            // the icon when it finishes.
            new AddRemoveFavoriteAsyncTask(this).execute();
            AnalyticsHelper.sendUiEvent(getActivity(), "tripdetailsfrag_addremovefav");
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the icon and title from whether the line, departure and destination triple is stored.
     * It dereferences mFavItem, so it only works after onCreateOptionsMenu has run.
     */
    private void updateFavMenuItem() {
        String lines = mFullLine;
        String departure = mDeparture;
        String destination = mDestination;

        FavoritesDataBaseHelper favsDbHelper = FavoritesDataBaseHelper.getInstance(getActivity());
        boolean isFav = favsDbHelper.favoriteExists(lines, departure, destination);
        mFavItem.setIcon(getResources().getDrawable(
                isFav ? R.drawable.ic_action_bookmark : R.drawable.ic_action_bookmark_off));
        mFavItem.setTitle(isFav ? R.string.remove_favorite : R.string.add_favorite);
    }

    /**
     * Toggles the bookmark in the background. doInBackground returns the state before the toggle,
     * so true means the bookmark was removed and false that it was added. The fragment is held
     * weakly so a pending task does not keep it alive.
     */
    private static class AddRemoveFavoriteAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<TripDetailsFragment> mTripDetailsFragmentWeakReference;

        private TripDetailsFragment mTripDetailsFragment;

        public AddRemoveFavoriteAsyncTask(TripDetailsFragment fragment) {
            mTripDetailsFragmentWeakReference = new WeakReference<TripDetailsFragment>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mTripDetailsFragment = mTripDetailsFragmentWeakReference.get();

            if (mTripDetailsFragment != null && mTripDetailsFragment.getActivity() != null) {
                FavoritesDataBaseHelper favsDbHelper =
                        FavoritesDataBaseHelper.getInstance(mTripDetailsFragment.getActivity());

                // The state is read when the task runs, so the toggle follows the stored rows
                // rather than the icon on screen.
                boolean isFav =
                        favsDbHelper.favoriteExists(mTripDetailsFragment.mFullLine,
                                mTripDetailsFragment.mDeparture,
                                mTripDetailsFragment.mDestination);

                if (!isFav) {
                    favsDbHelper.addFavorite(mTripDetailsFragment.mFullLine,
                            mTripDetailsFragment.mDeparture,
                            mTripDetailsFragment.mDestination);
                } else {
                    String[] criteria = {
                            mTripDetailsFragment.mFullLine,
                            mTripDetailsFragment.mDeparture,
                            mTripDetailsFragment.mDestination
                    };
                    favsDbHelper.removeFavorite(criteria);
                }

                return isFav;
            }

            // null is returned when the fragment is gone or has no activity.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean wasFavRemoved) {
            super.onPostExecute(wasFavRemoved);

            // The menu and toast are only updated after the toggle ran and while the fragment is
            // still referenced and attached.
            if (wasFavRemoved != null && mTripDetailsFragmentWeakReference.get() != null
                    && mTripDetailsFragmentWeakReference.get().getActivity() != null) {
                mTripDetailsFragment = mTripDetailsFragmentWeakReference.get();

                mTripDetailsFragment.updateFavMenuItem();
                Toast toast = Toast.makeText(mTripDetailsFragment.getActivity(),
                        wasFavRemoved ? "Bookmark removed" : "Bookmark added", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
