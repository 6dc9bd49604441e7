/*
 * Drives the favourites tab through the main-screen base. Favourites are stored through
 * PreferenceUtil before start(), and the tab is then selected. The tests check the list's rendered
 * texts, the intent that a tapped row starts, and the stored favourites after swipes and Undo.
 * Swipes are built as raw touch streams and fed to the RecyclerView, and each one ends with a wait
 * so that the removal and its snackbar settle before the next assertion.
 */
package com.dorlarix.ridemetra.main;

import static com.dorlarix.ridemetra.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.FavoritesViewBinding;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites tab (FavoritesView, FavoritesPresenter). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends MainScreen {

  @Test
  public void favouritesAreListedOpenSearchAndSwipeAwayWithUndo() {
    // Both favourites are stored before start() so that the tab reads them on its first load. The
    // trailing 1 is passed again to isFavorite later, so each lookup must repeat it.
    PreferenceUtil.addFavorite("BNSF", "MAINST", "CUS", 1);
    PreferenceUtil.addFavorite("UP-N", "DAVIS", "OTC", 1);
    start();
    select(R.id.action_favorites);
    FavoritesViewBinding favorites =
        DataBindingUtil.findBinding(activity.findViewById(R.id.favorites_view).findViewById(R.id.recycler_view));
    RecyclerView list = favorites.recyclerView;

    // Each favourite renders two texts, a stop-to-stop title followed by a route name, in the
    // order the favourites were added.
    assertEquals(asList("Downers Grove Main Street to Chicago Union Station", "BNSF Railway",
        "Evanston Davis Street to Ogilvie Transportation Center", "Union Pacific North"), texts(list));
    assertTrue(texts(activity.findViewById(R.id.favorites_view)).contains("Swipe a favorite to remove it."));
    // while the tip is up, each reload puts it back in the undo snackbar's place
    click("Got it");
    // Dismissing the tip clears its preference, so the tip is not offered again.
    assertFalse(PreferenceUtil.showFavoriteTipMessage());

    // Child 1 is the second favourite, whose route and two stop ids travel as the extras named
    // route, departure and destination.
    list.getChildAt(1).performClick();
    Intent search = nextStarted();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    assertEquals("UP-N", search.getStringExtra("route"));
    assertEquals("DAVIS", search.getStringExtra("departure"));
    assertEquals("OTC", search.getStringExtra("destination"));

    // A swipe on row 0 removes that favourite from preferences and from the adapter at once. Undo
    // restores both, taking the count from 1 back to 2.
    swipe(list, 0);
    assertFalse(PreferenceUtil.isFavorite("BNSF", "MAINST", "CUS", 1));
    assertEquals(1, list.getAdapter().getItemCount());
    click("Undo");
    assertTrue(PreferenceUtil.isFavorite("BNSF", "MAINST", "CUS", 1));
    assertEquals(2, list.getAdapter().getItemCount());

    // Two swipes at row 0 clear both favourites, because after the first swipe the remaining
    // favourite moves up to row 0. With none left, the empty view shows.
    swipe(list, 0);
    swipe(list, 0);
    assertTrue(favorites.emptyView.isShown());
  }

  @Test
  public void aFavouriteOfARouteNoLongerLoadedIsListedWithoutItsRoute() {
    // This route id matches no route filled into the database, so the row keeps only its
    // stop-to-stop title.
    PreferenceUtil.addFavorite("GONE", "MAINST", "CUS", 1);
    start();
    select(R.id.action_favorites);
    RecyclerView list = activity.findViewById(R.id.favorites_view).findViewById(R.id.recycler_view);
    assertEquals(asList("Downers Grove Main Street to Chicago Union Station"), texts(list));
  }

  /** A finger drawn across the row, left to right. */
  private static void swipe(RecyclerView list, int position) {
    View row = list.getChildAt(position);
    // Every event lands at the row's vertical middle, so the whole gesture stays inside that row.
    float y = row.getTop() + row.getHeight() / 2f;
    long time = SystemClock.uptimeMillis();
    // The down event is at x = 1, and ten moves then step across in tenths of the width, 10 ms
    // apart. On a 1000-pixel list, x goes 100, 200 … 1000 over 100 ms.
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
    for (int i = 1; i <= 10; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
          list.getWidth() * i / 10f, y, 0));
    }
    // The up event comes 10 ms after the last move, at the full width, so the drag ends at the
    // right edge.
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP,
        list.getWidth(), y, 0));
    // Runs the main looper so the swipe's effects finish before the caller asserts.
    waitFor(() -> true);
  }
}
