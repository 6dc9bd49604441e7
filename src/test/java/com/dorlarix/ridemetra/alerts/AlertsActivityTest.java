/*
 * Drives AlertsActivity under Robolectric against a FeedServer on Fixture.FEED_PORT, whose alerts
 * are written as single-quoted JSON that Screens.feed turns into double quotes. The first test
 * fills the database through the updater, serves four alerts and opens the screen twice, with and
 * without a route extra. Each time it checks the rows as header and title text, the raised toolbar
 * and that the close button finishes the activity. The second test serves an empty list, then no
 * alerts file, and waits for the no-alerts label before collapsing the sheet.
 */
package com.dorlarix.ridemetra.alerts;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.shared.util.PreferenceUtil;
import com.dorlarix.ridemetra.stubs.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dorlarix.ridemetra.Screens.await;
import static com.dorlarix.ridemetra.Screens.feed;
import static com.dorlarix.ridemetra.Screens.fillDatabase;
import static com.dorlarix.ridemetra.Screens.sheet;
import static com.dorlarix.ridemetra.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

    /**
     * The current test's server; tearDown stops it, so each test must have assigned it.
     */
    private FeedServer feed;

    @After
    public void tearDown() {
        feed.stop();
    }

    /** An alert titled by its id, about the given informed entity, active between two dates. */
    private static String alert(String id, String entity, String start, String end) {
        // The title shown in a row is the alert's id, taken from headerText. Start and end are
        // 08:00 UTC on the given dates, and the description is always "-". For example,
        // alert("Works", "'routeId':'BNSF'", ...) informs about the BNSF route.
        return "{'id':'" + id + "','alert':{'informedEntity':[{" + entity + "}],'activePeriod':[{'start':{'low':'"
                + start + "T08:00:00Z'},'end':{'low':'" + end + "T08:00:00Z'}}],'headerText':{'translation':[{'text':'"
                + id + "'}]},'descriptionText':{'translation':[{'text':'-'}]}}}";
    }

    /** Opens the alerts screen as the app does: from the toolbar menu, or with a route from the dashboard. */
    private static Activity open(String routeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertsActivity.class);
        // With a null route the intent carries no "route_id" extra, so the screen falls back to
        // the saved route.
        return Robolectric.buildActivity(AlertsActivity.class,
                routeId == null ? intent : intent.putExtra("route_id", routeId)).setup().get();
    }

    @Test
    public void activeAlertsAreSortedNamedAndScrolledToTheRoute() throws Exception {
        fillDatabase();
        // Ended's period closed in 2020, so it is absent from the expected rows; the other three
        // stay active until 2099. Davis names a stop rather than a route.
        feed = feed("[" + alert("Ended", "'routeId':'BNSF'", "2019-01-01", "2020-01-01") + ","
                + alert("Works", "'routeId':'BNSF'", "2025-04-01", "2099-01-01") + ","
                + alert("Later", "'routeId':'UP-N'", "2025-03-01", "2099-01-01") + ","
                + alert("Davis", "'stopId':'DAVIS'", "2025-02-01", "2099-01-01") + "]", null);
        for (String routeId : new String[] {"UP-N", null}) {
            // the extra wins over the selected route; without it the selected route is used
            PreferenceUtil.setSelectedRoute(routeId == null ? "UP-N" : "BNSF");
            Activity activity = open(routeId);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // getChildCount counts only the attached row views, so rows holds what is laid out,
            // not the whole adapter.
            await(() -> list.getChildCount() > 0);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(((TextView) list.getChildAt(i).findViewById(R.id.header)).getText() + ":"
                        + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
            }
            // Both passes expect the same three rows in the same order. Each row reads
            // "header:title", and the Later row's header is empty.
            assertEquals(Arrays.asList("BNSF Railway:Works", "Union Pacific North:Davis", ":Later"), rows);
            // scrolled past the top, so the toolbar is raised
            assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.toolbar_elevation),
                    ViewCompat.getElevation(activity.findViewById(R.id.toolbar_container)), 0);

            activity.findViewById(R.id.close_button).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void anEmptyOrFailedFeedShowsTheEmptyViewAndTheSheetDraggedDownCloses() throws Exception {
        // "[]" gives an empty alert list, while null leaves alerts.json out so the server answers
        // 404; both must end on the no-alerts label.
        for (String alerts : new String[] {"[]", null}) {
            feed = feed(alerts, null);
            Activity activity = open(null);
            await(() -> shown(activity.getWindow().getDecorView(), activity.getString(R.string.label_no_alerts)) != null);
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildCount());

            // The sheet is collapsed in code, with no drag, and the activity must then finish by
            // itself.
            BottomSheetBehavior.from(sheet(activity)).setState(BottomSheetBehavior.STATE_COLLAPSED);
            await(activity::isFinishing);
            // Frees the port so the next pass can start its own server on it.
            feed.stop();
        }
    }
}
