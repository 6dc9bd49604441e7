/*
 * Lists the upcoming departures between two stations on given lines for a chosen date. It also
 * lets the user bookmark the route, pick another date, swap direction, get directions to the
 * departure station, or open a trip's stop list. The route strings come from the fragment
 * arguments and live in fields read by load, updateFavMenuItem and the background task, so
 * reversing the route only swaps mDeparture and mDestination and reloads. The date is held in
 * mMetraDao: it is seeded from a FragmentFactoryActivity host when there is one, replaced by the
 * date picker, and passed into load each time.
 */
package com.dorlarix.ridemetra.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.ScheduleListViewAdapter;
import com.dorlarix.ridemetra.db.FavoritesDataBaseHelper;
import com.dorlarix.ridemetra.model.ScheduleItem;
import com.dorlarix.ridemetra.util.AnalyticsHelper;
import com.dorlarix.ridemetra.util.Util;
import com.dorlarix.ridemetra.widget.DatePickerDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleFragment extends BaseListFragment {

    /**
     * Full display name of the line; it serves as the bookmark key and is trimmed for the
     * subtitle.
     */
    private String mFullLine;

    /**
     * Line ids passed to the departure-time query.
     */
    private String mLines;

    private String mDeparture;

    private String mDestination;

    private ViewGroup mView;

    /**
     * Set in onCreateOptionsMenu; updateFavMenuItem dereferences it, so the menu must exist before
     * that method runs.
     */
    private MenuItem mFavItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // All four values must be present in the arguments bundle; the fragment has no other
        // source for them.
        mFullLine = getArguments().getString("fullLine");
        mLines = getArguments().getString("lines");
        mDeparture = getArguments().getString("departureStation");
        mDestination = getArguments().getString("destinationStation");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a FragmentFactoryActivity host supplies a date; with any other host mMetraDao keeps
        // the date it already held.
        if (getActivity() instanceof FragmentFactoryActivity) {
            FragmentFactoryActivity act = (FragmentFactoryActivity) getActivity();
            mMetraDao.setDate(act.getDate());
        }

        mView = (ViewGroup) getView();

        TextView emptyTxt = (TextView) mView.findViewById(android.R.id.empty);
        emptyTxt.setText("No upcoming departures today");

        // The first load runs on the main thread while the activity is being created.
        load(mMetraDao.getDate());
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().getActionBar().setTitle("Upcoming Trains");

        // The title and the lines subtitle are set again on every resume, after the view exists.
        updateLinesTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.trip_menu, menu);
        mFavItem = menu.findItem(R.id.menu_favorite);
        // The icon reflects the current bookmark state as soon as the menu appears.
        updateFavMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_favorite:
            // The task itself decides between add and remove by checking the database, so the
            // shown icon does not drive the choice.
            new AddRemoveFavoriteAsyncTask(this).execute();
            AnalyticsHelper.sendUiEvent(getActivity(), "schedulefrag_addremovefav");
            break;
        case R.id.menu_today:
            // The picker opens on the date currently held by mMetraDao; choosing a date stores it
            // and reloads the schedule.
            DatePickerDialogFragment datePickerFragment = DatePickerDialogFragment
                    .newInstance(mMetraDao.getDate());
            datePickerFragment.setCallbacks(new DatePickerDialogFragment.onDateUpdateListener() {
                @Override
                public void onDateSet(Calendar cal) {
                    mMetraDao.setDate(cal);
                    load(mMetraDao.getDate());
                }
            });
            datePickerFragment.show(getFragmentManager(), "dialog");
            break;
        case R.id.menu_reverse:
            // The two stations are swapped in place. load redraws the header and list, and
            // updateFavMenuItem checks again because the reversed route is a separate bookmark.
            String temp = mDeparture;
            mDeparture = mDestination;
            mDestination = temp;
            load(mMetraDao.getDate());
            updateFavMenuItem();
            AnalyticsHelper.sendUiEvent(getActivity(), "schedulefrag_reverseroute");
            break;
        case R.id.menu_navigate:
            // Directions always go to the current departure station, which after a reverse is the
            // former destination.
            String departureStation = mDeparture;
            Util.getDirectionsToStation(getActivity(), departureStation);
            AnalyticsHelper.sendUiEvent(getActivity(), "schedulefrag_navigate");
            break;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The clicked ScheduleItem supplies the trip id and the start and end stop sequences that
        // TripDetailsFragment uses to fetch its stops.
        ScheduleItem currentItem = (ScheduleItem) l.getItemAtPosition(position);

        Bundle bundle = new Bundle();

        // Built from the current direction; the details screen shows it as its action bar title.
        String tripName = mDeparture + " to " + mDestination;
        bundle.putString("tripName", tripName);
        bundle.putString("tripId", currentItem.getTripId());
        bundle.putString("startSeq", currentItem.getStartSeq());
        bundle.putString("endSeq", currentItem.getEndSeq());

        TripDetailsFragment f = new TripDetailsFragment();
        f.setArguments(bundle);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Replacing the activity content and adding to the back stack lets Back return to this
        // schedule.
        ft.replace(android.R.id.content, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Takes the part of mFullLine before any "(". For "North Line (NL)" the "(" is at index 11, so
     * substring(0, 10) yields "North Line" and drops the space before it as well; without a "("
     * the whole string is kept.
     */
    private void updateLinesTitle() {
        String title = mFullLine;
        int index = title.indexOf("(");
        String lines = title.substring(0, index == -1 ? title.length() : (index - 1));

        TextView text2 = (TextView) mView.findViewById(android.R.id.text2);
        text2.setText(lines);
        text2.setVisibility(View.VISIBLE);
    }

    private void updateFavMenuItem() {
        String lines = mFullLine;
        String departure = mDeparture;
        String destination = mDestination;

        // mFullLine, not mLines, is used as the line field, which matches the key the task writes.
        FavoritesDataBaseHelper favsDbHelper = FavoritesDataBaseHelper.getInstance(getActivity());
        boolean isFav = favsDbHelper.favoriteExists(lines, departure, destination);
        mFavItem.setIcon(getResources().getDrawable(
                isFav ? R.drawable.ic_action_bookmark : R.drawable.ic_action_bookmark_off));
        mFavItem.setTitle(isFav ? R.string.remove_favorite : R.string.add_favorite);
    }

    /**
     * Rebuilds the header and replaces the list adapter for the given date. A null or empty result
     * still sets an empty adapter, so the rows from the previous date are cleared and the empty
     * text shows.
     */
    private void load(Calendar cal) {
        TextView headerText = (TextView) mView.findViewById(android.R.id.text1);
        String title = mDeparture + " to " + mDestination;
        headerText.setText(title.toUpperCase(Locale.getDefault()));

        // The date is stored in mMetraDao before getDepartureTimes is called and is read back
        // below for the scroll check.
        mMetraDao.setDate(cal);
        List<ScheduleItem> scheduleItems = mMetraDao.getDepartureTimes(mDeparture, mDestination,
                mLines);

        View headerFrame = mView.findViewById(R.id.header_frame);
        if (scheduleItems != null && !scheduleItems.isEmpty()) {
            headerFrame.setVisibility(View.VISIBLE);

            if (scheduleItems != null && !scheduleItems.isEmpty()) {
                setListAdapter(new ScheduleListViewAdapter(getActivity(), scheduleItems));
                // Scroll to the next departing train
                Calendar today = Calendar.getInstance();
                if (mMetraDao.getDate() != null
                        && (mMetraDao.getDate().get(Calendar.YEAR) < today.get(Calendar.YEAR)
                                || mMetraDao.getDate().get(Calendar.YEAR) == today.get(Calendar.YEAR)
                                && mMetraDao.getDate().get(Calendar.DAY_OF_YEAR) <= today.get(Calendar.DAY_OF_YEAR))) {
                    // This scroll only happens when the held date is not after today;
                    // Util.getIndexOfNextTrain picks the row.
                    setSelection(Util.getIndexOfNextTrain(scheduleItems));
                }
            } else {
                headerFrame.setVisibility(View.GONE);

                setListAdapter(new ScheduleListViewAdapter(getActivity(),
                        new ArrayList<ScheduleItem>()));
            }
        } else {
            // With no departures the header frame is hidden, so only the empty text is visible.
            headerFrame.setVisibility(View.GONE);

            setListAdapter(new ScheduleListViewAdapter(getActivity(),
                    new ArrayList<ScheduleItem>()));
        }
    }

    /**
     * Toggles the bookmark for the current line and stations in the background and reports the
     * outcome. doInBackground returns the state before the toggle, so true means the bookmark was
     * removed and false that it was added. onPostExecute uses that value for the toast and
     * refreshes the menu icon.
     */
    private static class AddRemoveFavoriteAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<ScheduleFragment> mScheduleFragmentWeakReference;

        private ScheduleFragment mScheduleFragment;

        public AddRemoveFavoriteAsyncTask(ScheduleFragment fragment) {
            mScheduleFragmentWeakReference = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mScheduleFragment = mScheduleFragmentWeakReference.get();

            if (mScheduleFragment != null && mScheduleFragment.getActivity() != null) {
                FavoritesDataBaseHelper favsDbHelper =
                        FavoritesDataBaseHelper.getInstance(mScheduleFragment.getActivity());

                // The state is read from the database when the task runs, so the toggle follows
                // the stored rows rather than the icon on screen.
                boolean isFav =
                        favsDbHelper.favoriteExists(mScheduleFragment.mFullLine,
                                mScheduleFragment.mDeparture, mScheduleFragment.mDestination);

                if (!isFav) {
                    favsDbHelper.addFavorite(mScheduleFragment.mFullLine,
                            mScheduleFragment.mDeparture, mScheduleFragment.mDestination);
                } else {
                    String[] criteria = {
                            mScheduleFragment.mFullLine,
                            mScheduleFragment.mDeparture, mScheduleFragment.mDestination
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

            // The UI is only touched after the toggle ran and while the fragment is still
            // referenced and attached.
            if (wasFavRemoved != null && mScheduleFragmentWeakReference.get() != null
                    && mScheduleFragmentWeakReference.get().getActivity() != null) {
                mScheduleFragment = mScheduleFragmentWeakReference.get();

                mScheduleFragment.updateFavMenuItem();
                Toast toast = Toast.makeText(mScheduleFragment.getActivity(),
                        wasFavRemoved ? "Bookmark removed" : "Bookmark added", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
