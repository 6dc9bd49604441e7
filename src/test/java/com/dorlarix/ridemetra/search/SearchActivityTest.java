/*
 * Opens SearchActivity by a plain intent, with the extras FabTransform adds, or through
 * SearchActivity.startWith, and waits for its picker before asserting. schedules blocks until the
 * result list has rows, then joins the three spinners' selections with slashes, which is how each
 * test checks what was searched. The tests cover delays read from a served feed, toggling the
 * favourite, the result codes set on closing, recreation, a stored route without trips and a date
 * without service. Spinner selection runs as on a device for the whole class.
 */
package com.dorlarix.ridemetra.search;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.SearchBinding;
import com.dorlarix.ridemetra.shared.model.Favorite;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.shared.util.transitions.FabTransform;
import com.dorlarix.ridemetra.stubs.FeedServer;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.dorlarix.ridemetra.Screens.await;
import static com.dorlarix.ridemetra.Screens.feed;
import static com.dorlarix.ridemetra.Screens.fillDatabase;
import static com.dorlarix.ridemetra.Screens.find;
import static com.dorlarix.ridemetra.Screens.sheet;
import static com.dorlarix.ridemetra.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private FeedServer feed;

    /** Spinners select as on a device: Robolectric's own shortcut re-enters the selection listener at once. */
    @BeforeClass
    public static void realSpinners() {
        // The property is set once before any activity is built and cleared after the class, so
        // other test classes keep the default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shortcutSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void setUp() {
        fillDatabase();
    }

    @After
    public void tearDown() {
        // Only the first test starts a feed server, so the field can still be null here.
        if (feed != null) feed.stop();
    }

    private static Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Every test begins once the picker container is displayed.
        await(() -> activity.findViewById(R.id.picker_container).isShown());
        return activity;
    }

    /** Waits for the schedules and returns the spinners' choices: route, departure, destination. */
    private static String schedules(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waiting for rows means the spinners already hold the choices the search settled on.
        await(() -> list.getChildCount() > 0);
        return selected(activity, R.id.routes_spinner) + "/" + selected(activity, R.id.departure_stops_spinner)
                + "/" + selected(activity, R.id.destination_stops_spinner);
    }

    /**
     * The selected adapter object is concatenated by its string form, which yields the names
     * compared.
     */
    private static Object selected(Activity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem();
    }

    @Test
    public void fromTheDashboardFabTodayIsSearchedWithDelaysAndTheFavouriteToggles() throws Exception {
        // the first train from Aurora on a weekday, Saturday or Sunday runs 5 minutes late
        StringBuilder updates = new StringBuilder();
        // Builds a JSON array of three updates, one per vehicle label. Each delays arrival at
        // AURORA by 300 seconds, which is 5 minutes.
        for (String train : new String[] {"1200", "1300", "1400"}) {
            updates.append(updates.length() == 0 ? "[" : ",").append("{'tripUpdate':{'trip':{'routeId':'BNSF'},'vehicle':")
                    .append("{'label':'").append(train).append("'},'stopTimeUpdate':[{'stopId':'AURORA','arrival':{'delay':300}}]}}");
        }
        // Starts a server serving these updates, which is stopped in tearDown.
        feed = feed(null, updates + "]");
        // as the dashboard's FAB sends it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // The extras carry the value 0 and the search icon. With no trip given, the search lands
        // on the choices the next line expects.
        FabTransform.addExtras(intent, 0, R.drawable.ic_search);
        Activity activity = open(intent);
        assertEquals("BNSF Railway/Aurora/Chicago Union Station", schedules(activity));
        View first = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0);
        await(() -> shown(first, "5 min late") != null);

        View favourite = activity.findViewById(R.id.favorite_button);
        // Three taps add, remove and add the favourite again, leaving one stored, so closing
        // reports a change with result 304.
        favourite.performClick();
        List<Favorite> favourites = PreferenceUtil.getFavoriteModels();
        assertEquals(1, favourites.size());
        assertEquals("BNSF/AURORA/CUS", favourites.get(0).routeId + "/" + favourites.get(0).departureStopId
                + "/" + favourites.get(0).destinationStopId);
        favourite.performClick();
        assertTrue(PreferenceUtil.getFavoriteModels().isEmpty());
        favourite.performClick();

        // The close control has no id used here, so it is found by its content description.
        find(activity.getWindow().getDecorView(),
                v -> activity.getString(R.string.label_close).equals(v.getContentDescription())).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(304, shadowOf(activity).getResultCode());
    }

    @Test
    public void startWithSearchesThatTripAndTheSheetDraggedDownReturns1215() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startWith takes the route, departure and destination in that order, which the joined
        // spinner names confirm.
        SearchActivity.startWith(host, "UP-N", "OTC", "DAVIS");
        Activity activity = open(shadowOf(host).getNextStartedActivity());
        assertEquals("Union Pacific North/Ogilvie Transportation Center/Evanston Davis Street", schedules(activity));
        // the last train of the day, 12:30 AM by Ravenswood, arrives at Davis at 12:55 AM
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Scrolls to the last row and waits for its view holder before reading its arrival text.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        await(() -> list.findViewHolderForAdapterPosition(last) != null);
        assertNotNull(shown(list.findViewHolderForAdapterPosition(last).itemView, "Arrives 12:55 AM"));

        // Collapsing the bottom sheet finishes the activity with result 1215.
        BottomSheetBehavior.from(sheet(activity)).setState(BottomSheetBehavior.STATE_COLLAPSED);
        await(activity::isFinishing);
        assertEquals(1215, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFavouriteChangedBeforeTheScreenIsRecreatedIsStillReported() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        schedules(controller.get());
        // The favourite is stored before recreation, and the new instance must still know of the
        // change so that finishing reports 304.
        controller.get().findViewById(R.id.favorite_button).performClick();
        // the device is rotated, then the screen closed
        controller.recreate();
        controller.get().finish();
        assertEquals(304, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void aStoredTripOnARouteWithoutTripsLetsTheUserPickAnotherRoute() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Route HC has no trips in the filled database, so no departure stops are offered until
        // another route is picked.
        SearchActivity.startWith(host, "HC", "SUMMIT", "CUS");
        Activity activity = open(shadowOf(host).getNextStartedActivity());
        SearchBinding binding = DataBindingUtil.getBinding(sheet(activity));
        await(() -> binding.noDepStopsAvailableText.isShown());
        // Picking spinner position 1 switches the route, and the search resumes with the stops
        // expected below.
        binding.routesSpinner.setSelection(1);
        assertEquals("Union Pacific North/Evanston Davis Street/Highland Park", schedules(activity));
    }

    @Test
    public void aDateWithNoServiceOffersNoStops() {
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        SearchBinding binding = DataBindingUtil.getBinding(sheet(activity));
        // The date is set on the view model directly rather than through the calendar view.
        binding.getViewModel().handleDateChanged(CalendarDay.from(2031, 0, 6));
        await(() -> binding.noDepStopsAvailableText.isShown());
        assertTrue(binding.noDestStopsAvailableText.isShown());
        // ANDing the three visibilities yields GONE only when each one is GONE, because VISIBLE
        // (0) and INVISIBLE (4) lack GONE's bit 8.
        assertEquals(View.GONE, binding.departureStopsSpinner.getVisibility() & binding.destinationStopsSpinner.getVisibility()
                & binding.recyclerView.getVisibility());
    }
}
