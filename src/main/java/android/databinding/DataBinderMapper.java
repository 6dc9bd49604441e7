/*
 * Connects layout resources to their binding classes. A layout id, or a root tag such as
 * "layout/search_0" that getLayoutId turns into an id, selects which binding wraps an inflated
 * view. The single-view getDataBinder covers all thirteen layouts, while the array overload covers
 * only dashboard, favorites_view and map_view, whose bindings are built from a View array.
 * convertBrIdToString turns a numeric property id back into its name through InnerBrLookup, whose
 * order matches the BR constants. No state is kept between calls, so the methods can be used in
 * any order.
 */
package android.databinding;

import android.view.View;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.databinding.ActivityAlertsBinding;
import com.dorlarix.ridemetra.databinding.ActivityMainBinding;
import com.dorlarix.ridemetra.databinding.ActivitySearchBinding;
import com.dorlarix.ridemetra.databinding.ActivitySettingsBinding;
import com.dorlarix.ridemetra.databinding.AlertsBinding;
import com.dorlarix.ridemetra.databinding.AlertsItemBinding;
import com.dorlarix.ridemetra.databinding.DashboardBinding;
import com.dorlarix.ridemetra.databinding.DashboardItemBinding;
import com.dorlarix.ridemetra.databinding.FavoriteItemBinding;
import com.dorlarix.ridemetra.databinding.FavoritesViewBinding;
import com.dorlarix.ridemetra.databinding.MapViewBinding;
import com.dorlarix.ridemetra.databinding.SearchBinding;
import com.dorlarix.ridemetra.databinding.SettingsBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Returns the binding for one root view, or null when layoutId matches none of the cases. Ten
   * layouts go through their class's static bind(view, component). Dashboard, favorites_view and
   * map_view instead wrap the view in a one-element array and call the constructor, which is the
   * same path the array overload takes.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case  R.layout.activity_alerts:
        return ActivityAlertsBinding.bind(view, bindingComponent);
      case  R.layout.activity_main:
        return ActivityMainBinding.bind(view, bindingComponent);
      case  R.layout.activity_search:
        return ActivitySearchBinding.bind(view, bindingComponent);
      case  R.layout.activity_settings:
        return ActivitySettingsBinding.bind(view, bindingComponent);
      case  R.layout.alerts:
        return AlertsBinding.bind(view, bindingComponent);
      case  R.layout.alerts_item:
        return AlertsItemBinding.bind(view, bindingComponent);
      case  R.layout.dashboard:
        return new DashboardBinding(bindingComponent, new View[]{view});
      case  R.layout.dashboard_item:
        return DashboardItemBinding.bind(view, bindingComponent);
      case  R.layout.favorite_item:
        return FavoriteItemBinding.bind(view, bindingComponent);
      case  R.layout.favorites_view:
        return new FavoritesViewBinding(bindingComponent, new View[]{view});
      case  R.layout.map_view:
        return new MapViewBinding(bindingComponent, new View[]{view});
      case  R.layout.search:
        return SearchBinding.bind(view, bindingComponent);
      case  R.layout.settings:
        return SettingsBinding.bind(view, bindingComponent);
    }
    return null;
  }

  /**
   * Handles only the three layouts whose bindings take a View array. Any other id, for example
   * R.layout.search, returns null here even though the single-view overload binds it.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    switch(layoutId) {
      case  R.layout.dashboard:
        return new DashboardBinding(bindingComponent, view);
      case  R.layout.favorites_view:
        return new FavoritesViewBinding(bindingComponent, view);
      case  R.layout.map_view:
        return new MapViewBinding(bindingComponent, view);
    }
    return null;
  }

  /**
   * Maps a root view tag to its layout id, returning 0 for a null or unrecognised tag. The switch
   * on hashCode narrows the tag to one candidate and equals then confirms it, because two
   * different strings can share a hash; a colliding tag falls through the break to the final
   * return 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      case -1425302238: {
        if (tag.equals("layout/favorite_item_0")) {
          return  R.layout.favorite_item;
        }
        break;
      }
      case -1159463778: {
        if (tag.equals("layout/search_0")) {
          return R.layout.search;
        }
        break;
      }
      case -1141873895: {
        if (tag.equals("layout/settings_0")) {
          return  R.layout.settings;
        }
        break;
      }
      case -962591677: {
        if (tag.equals("layout/favorites_view_0")) {
          return  R.layout.favorites_view;
        }
        break;
      }
      case -794418850: {
        if (tag.equals("layout/map_view_0")) {
          return  R.layout.map_view;
        }
        break;
      }
      case -432686643: {
        if (tag.equals("layout/alerts_0")) {
          return  R.layout.alerts;
        }
        break;
      }
      case -415786017: {
        if (tag.equals("layout/activity_settings_0")) {
          return  R.layout.activity_settings;
        }
        break;
      }
      case 101625572: {
        if (tag.equals("layout/activity_search_0")) {
          return  R.layout.activity_search;
        }
        break;
      }
      case 349180500: {
        if (tag.equals("layout/dashboard_item_0")) {
          return  R.layout.dashboard_item;
        }
        break;
      }
      case 423753077: {
        if (tag.equals("layout/activity_main_0")) {
          return  R.layout.activity_main;
        }
        break;
      }
      case 689819271: {
        if (tag.equals("layout/alerts_item_0")) {
          return  R.layout.alerts_item;
        }
        break;
      }
      case 828402707: {
        if (tag.equals("layout/activity_alerts_0")) {
          return  R.layout.activity_alerts;
        }
        break;
      }
      case 1406241248: {
        if (tag.equals("layout/dashboard_0")) {
          return  R.layout.dashboard;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * Returns the property name at localId, or null outside the array bounds: 8 gives "viewModel",
   * while 9 and -1 both give null instead of throwing.
   */
  String convertBrIdToString(int localId) {
    if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[localId];
  }

  /**
   * Because the array sits in a nested class, it is created on first use of sKeys. Each entry's
   * index must equal the matching BR constant, so inserting a name without renumbering BR would
   * shift every later lookup.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
        "_all", 
        "arrivalStatus", 
        "arrivalTime", 
        "duration", 
        "expanded", 
        "favorite", 
        "late", 
        "showingSubItems", 
        "viewModel"};
  }
}
