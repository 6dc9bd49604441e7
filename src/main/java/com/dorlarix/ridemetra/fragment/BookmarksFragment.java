/*
 * Shows the saved bookmarks as a list where items can be swiped away and then brought back with an
 * undo bar. A swipe records the dismissed Favorite objects in a map keyed by list position,
 * removes them from the adapter at once, and starts a background task that deletes them from the
 * favorites database. Undo runs the same task in add mode on the recorded map. When either task
 * finishes, the list and header are reloaded from the database. Tapping a bookmark opens the
 * schedule screen for its line and stations.
 */
package com.dorlarix.ridemetra.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarix.ridemetra.FragmentFactoryActivity;
import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.adapter.FavoriteListViewAdapter;
import com.dorlarix.ridemetra.db.FavoritesDataBaseHelper;
import com.dorlarix.ridemetra.listener.SwipeDismissListViewTouchListener;
import com.dorlarix.ridemetra.model.Favorite;
import com.dorlarix.ridemetra.util.PreferenceUtil;
import com.dorlarix.ridemetra.view.UndoBarController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookmarksFragment extends BaseListFragment implements UndoBarController.UndoListener {

	/**
	 * Replaced by the database list in each onResume; the adapter starts out with this empty list.
	 */
	private List<Favorite> mFavs = new ArrayList<Favorite>();
	private FavoritesDataBaseHelper mFavsDbHelper;
	private FavoriteListViewAdapter mFavoriteListViewAdapter;
	private TextView mHeaderText;
	/**
	 * Holds the most recent swipe batch, keyed by the adapter position each item had. Undo re-adds
	 * exactly these entries.
	 */
	private SparseArray<Favorite> mFavoritesAddedOrRemoved;
	private UndoBarController mUndoBarController;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The controller is restored only when it already exists and there is saved state. In
		// every other case a new one is bound to the undo bar view, so a null controller with
		// saved state starts fresh and restores nothing.
		if (savedInstanceState != null && mUndoBarController != null) {
			mUndoBarController.onRestoreInstanceState(savedInstanceState);
		}
		else {
			mUndoBarController = new UndoBarController(getView().findViewById(R.id.undobar), this);
		}
		
		((TextView) getView().findViewById(android.R.id.empty)).setText("No bookmarks added");
		 
		mHeaderText = (TextView) getView().findViewById(android.R.id.text1);
		mHeaderText.setText(getString(R.string.bookmarked_routes).toUpperCase(Locale.getDefault()));
		mFavsDbHelper = FavoritesDataBaseHelper.getInstance(getActivity());
		getView().findViewById(R.id.header_frame).setVisibility(View.GONE);
		mFavoriteListViewAdapter = new FavoriteListViewAdapter(getActivity(), mFavs, R.layout.bookmarks_list_item);
		setListAdapter(mFavoriteListViewAdapter);
		getActivity().findViewById(R.id.dashboard_loading_progress).setVisibility(View.GONE);
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(getListView(), new SwipeDismissListViewTouchListener.OnDismissCallback() {
		 
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				// A fresh map for each dismissal means only the latest swipe can be undone.
				mFavoritesAddedOrRemoved = new SparseArray<Favorite>();
				mUndoBarController.showUndoBar(false, getString(R.string.undobar_sample_message), null);
				
				// Each item is recorded before it is removed, so the map keeps the Favorite that
				// was actually swiped. Removing from the highest position down keeps the lower
				// positions still pointing at the same rows.
				for (int position : reverseSortedPositions) {
					mFavoritesAddedOrRemoved.put(position, mFavoriteListViewAdapter.getItem(position));
					mFavoriteListViewAdapter.remove(position);
				}
				
				if (mFavoriteListViewAdapter.getCount() == 0) {
					mHeaderText.setVisibility(View.GONE);
				}
				else {
					mHeaderText.setVisibility(View.VISIBLE);
				}
				// false selects removal in the task; the database changes after the list already
				// shows the result.
				new AddRemoveFavoriteAsyncTask(BookmarksFragment.this).execute(false);
			}
		});
		
		getListView().setOnTouchListener(touchListener);
		getListView().setOnScrollListener(touchListener.makeScrollListener());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume because the background tasks change the database without
		// touching this list.
		mFavs = mFavsDbHelper.getAllFavorites();
		mFavoriteListViewAdapter.setData(mFavs);
	    getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    getActivity().getActionBar().setTitle(R.string.bookmarked_routes);
	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	    boolean swipeToRemoveConfirmed = prefs.getBoolean("swipeToRemoveConfirmed", false);

	    if (!swipeToRemoveConfirmed) {
			 // The hint is shown only once there is something to swipe. The flag is stored only
			 // after it is shown, so visits with an empty list do not use it up.
			 if (mFavs != null && mFavs.size() > 0) {
				 Toast.makeText(getActivity(), "Swipe away bookmarks to remove them", Toast.LENGTH_LONG).show(); 
				 PreferenceUtil.storePreference(getActivity(), prefs, "swipeToRemoveConfirmed", true);
			 }
	    }
	}
	
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		Favorite fav = (Favorite) listView.getItemAtPosition(position);
		
		String destinationStation = fav.getDestinationStation();
		String departureStation = fav.getDepartureStation();
	
		if (fav.getLine() == null) {
			return;
		}
		 
		// Grab the shortname from the Favorites title (ie Rock Island (RI)).
		int index = fav.getLine().indexOf("(");
		// For "Rock Island (RI)", index is 12 and substring(13, 15) gives "RI". With no "(", index
		// is -1 and the result is the whole name minus its last character.
		String routeId = fav.getLine().substring(index+1, fav.getLine().length()-1);
		
		Intent intent = new Intent(getActivity(), FragmentFactoryActivity.class);
		intent.putExtra("fragment", FragmentFactoryActivity.Type.SCHEDULE.name());
		intent.putExtra("fullLine", fav.getLine());
		intent.putExtra("departureStation", departureStation);
		intent.putExtra("destinationStation", destinationStation);
		// The fare is queried from the DAO on every tap.
		intent.putExtra("fare", mMetraDao.getFarePriceByDepartureAndDestination(departureStation, destinationStation));
		intent.putExtra("lines", routeId);
		startActivity(intent);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
 		super.onSaveInstanceState(outState);
 		// Keeps the undo bar's state across recreation; it is restored in onActivityCreated.
 		mUndoBarController.onSaveInstanceState(outState);
    }
	
	/**
	 * A static class with a weak reference, so a pending task does not keep a destroyed fragment
	 * in memory. Its Boolean argument picks the action: true adds back, false removes.
	 */
	private static class AddRemoveFavoriteAsyncTask extends AsyncTask<Boolean, Void, Void> {
		
		private BookmarksFragment mBookmarksFragment;
		
		private final WeakReference<BookmarksFragment> mBookmarksFragmentWeakReference;

		// The batch recorded when the task was made; a later swipe's new map does not replace it.
		private final SparseArray<Favorite> mFavoritesAddedOrRemoved;

	    public AddRemoveFavoriteAsyncTask(BookmarksFragment bookmarksFragment) {
	    	 mBookmarksFragmentWeakReference = new WeakReference<BookmarksFragment>(bookmarksFragment);
	    	 // Read when the task is built, so the task works on the batch that existed at that
	    	 // moment.
	    	 mFavoritesAddedOrRemoved = bookmarksFragment.mFavoritesAddedOrRemoved;
	     }

		@Override
	     protected Void doInBackground(Boolean... params) {
	         // Get the fragment from the weak reference.
	         mBookmarksFragment = mBookmarksFragmentWeakReference.get();
	         // When the fragment is gone or detached, no database work is done.
	         if (mBookmarksFragment != null && mBookmarksFragment.getActivity() != null) {
	        	 FavoritesDataBaseHelper favsDbHelper = FavoritesDataBaseHelper.getInstance(mBookmarksFragment.getActivity());
	        	 Boolean addFav = params[0];
	        	 if (addFav) {
	        		 for (int i = 0 ; i < mFavoritesAddedOrRemoved.size(); i++) {
	        			 int key = mFavoritesAddedOrRemoved.keyAt(i);
	        			 Favorite fav = mFavoritesAddedOrRemoved.get(key);
	        			 // Re-adding passes the original id together with the line and stations.
	        			 favsDbHelper.addFavorite(fav.getId(), fav.getLine(), fav.getDepartureStation(), fav.getDestinationStation());
	        		 }
	        	 }
	        	 else {
	        		 for (int i = 0 ; i < mFavoritesAddedOrRemoved.size(); i++) {
	        			 int key = mFavoritesAddedOrRemoved.keyAt(i);
	        			 Favorite fav = mFavoritesAddedOrRemoved.get(key);
	        			 String[] criteria = new String[] {fav.getLine(), fav.getDepartureStation(), fav.getDestinationStation()};
	        			 // Removal matches on line, departure and destination, not on id.
	        			 favsDbHelper.removeFavorite(criteria);
	        		 }
	        	 }
	         }
	         
			return null;
	     }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list is rebuilt from the database rather than the adapter, so it reflects what
			// was actually stored; the header is hidden when no rows remain.
			if (mBookmarksFragmentWeakReference.get() != null) {
				mBookmarksFragment = mBookmarksFragmentWeakReference.get();
				List<Favorite> favs = mBookmarksFragment.mFavsDbHelper.getAllFavorites();
				mBookmarksFragment.mFavoriteListViewAdapter.setData(favs);
				if (mBookmarksFragment.mFavoriteListViewAdapter.getCount() == 0) {
					mBookmarksFragment.mHeaderText.setVisibility(View.GONE);
				}
				else {
					mBookmarksFragment.mHeaderText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onUndo(Parcelable token) {
		// Uses whatever map the fragment holds at undo time, which is the latest swipe batch.
		new AddRemoveFavoriteAsyncTask(this).execute(true);
	}
 }
