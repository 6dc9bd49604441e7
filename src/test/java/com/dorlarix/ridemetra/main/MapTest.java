/*
 * Exercises the map tab. After the device is located and the tab is selected, the test takes the
 * GoogleMap from the MapView that is the map container's first child. It then checks the camera
 * target, how the stop markers cluster, a cluster click's zoom, an info-window tap that opens
 * search, and recentring when the tab is selected again.
 */
package com.dorlarix.ridemetra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.search.SearchActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map tab (map.view.MapView, MapViewPresenter) over the maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends MainScreen {

  @Test
  public void stopsAreClusteredMarkersThatZoomAndOpenSearch() {
    locateAt(MAINST);
    start();
    select(R.id.action_map);
    // A one-element array lets the asynchronous callback hand the map out of the lambda.
    GoogleMap[] map = new GoogleMap[1];
    ((MapView) ((ViewGroup) activity.findViewById(R.id.map)).getChildAt(0)).getMapAsync(m -> map[0] = m);
    // Waits until the callback has run and markers have been placed.
    waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty());

    // the camera follows the device; the two downtown terminals share a cluster
    assertEquals(41.7962, map[0].getCameraPosition().target.latitude, 1e-4);
    // Of the seven markers, the cluster is the one with a null title, which is how marker(map,
    // null) finds it.
    assertEquals(7, map[0].getMarkers().size());
    Marker cluster = marker(map[0], null);
    map[0].performMarkerClick(cluster);
    // A cluster click zooms past 11 and splits the two-terminal cluster: 7 − 1 + 2 = 8 markers,
    // none of them untitled.
    assertTrue(map[0].getCameraPosition().zoom > 11);
    assertEquals(8, map[0].getMarkers().size());
    assertNull(marker(map[0], null));

    // The info window of the marker titled Aurora starts search with route BNSF and AURORA as the
    // departure.
    map[0].performInfoWindowClick(marker(map[0], "Aurora"));
    Intent search = nextStarted();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    assertEquals("BNSF", search.getStringExtra("route"));
    assertEquals("AURORA", search.getStringExtra("departure"));

    // reselecting the tab recentres on the device
    select(R.id.action_map);
    // Selecting the tab again sets the zoom to exactly 11 and recentres on the fix's latitude.
    assertEquals(11, map[0].getCameraPosition().zoom, 0);
    assertEquals(41.7962, map[0].getCameraPosition().target.latitude, 1e-4);
  }

  /**
   * Returns the first marker whose title equals the given one, where a null title matches only
   * null. Returns null when nothing matches.
   */
  private static Marker marker(GoogleMap map, String title) {
    for (Marker marker : map.getMarkers()) {
      if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) return marker;
    }
    return null;
  }
}
