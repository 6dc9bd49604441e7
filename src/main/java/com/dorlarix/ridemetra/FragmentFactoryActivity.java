/*
 * Hosts one fragment, chosen by the "fragment" intent extra, and holds a date that the fragment
 * can read through getDate. On first creation it reads the "date" extra (the current time if the
 * extra is absent), builds the fragment that matches the Type constant, passes the intent's extras
 * on as its arguments, and puts it into the content view with its class's simple name as the tag.
 * On re-creation it restores the date from the saved bundle and looks the fragment up again by tag
 * instead of building a new one.
 */
package com.dorlarix.ridemetra;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorlarix.ridemetra.fragment.BookmarksFragment;
import com.dorlarix.ridemetra.fragment.CalendarFragment;
import com.dorlarix.ridemetra.fragment.DepartureFragment;
import com.dorlarix.ridemetra.fragment.DestinationFragment;
import com.dorlarix.ridemetra.fragment.LinesFragment;
import com.dorlarix.ridemetra.fragment.ScheduleFragment;
import com.dorlarix.ridemetra.fragment.TripDetailsFragment;
import com.dorlarix.ridemetra.util.Util;

import java.util.Calendar;

/**
 * Provides an interface to display several types of fragments
 */
public class FragmentFactoryActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance of this activity and holds whichever fragment tag
     * was written last.
     */
    private static String FRAGMENT;
    private Fragment mFragment;
    /**
     * Set in both branches of onCreate and written to the saved state as epoch milliseconds, so it
     * survives re-creation.
     */
    private Calendar mDate;

    public enum Type {
        CALENDAR,
        LINES,
        DESTINATION,
        DEPARTURE,
        TRIP_DETAILS,
        BOOKMARKS,
        SCHEDULE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        if (savedInstanceState == null) {
            // Enum.valueOf needs the exact constant name: an unknown name throws
            // IllegalArgumentException and a missing extra throws NullPointerException.
            Type type = Type.valueOf(getIntent().getStringExtra("fragment"));
            mDate = Calendar.getInstance();
            mDate.setTimeInMillis(getIntent().getLongExtra("date", Calendar.getInstance().getTimeInMillis()));

            // Every Type constant needs a case here, because the setArguments call below expects
            // mFragment to be set.
            switch (type) {
                case CALENDAR:
                    mFragment = new CalendarFragment();
                    FRAGMENT = CalendarFragment.class.getSimpleName();
                    break;

                case LINES:
                    mFragment = new LinesFragment();
                    FRAGMENT = LinesFragment.class.getSimpleName();
                    break;
                case DESTINATION:
                    FRAGMENT = DestinationFragment.class.getSimpleName();
                    mFragment = new DestinationFragment();
                    break;
                case DEPARTURE:
                    FRAGMENT = DepartureFragment.class.getSimpleName();
                    mFragment = new DepartureFragment();
                    break;
                case TRIP_DETAILS:
                    FRAGMENT = TripDetailsFragment.class.getSimpleName();
                    mFragment = new TripDetailsFragment();
                    break;
                case BOOKMARKS:
                    FRAGMENT = BookmarksFragment.class.getSimpleName();
                    mFragment = new BookmarksFragment();
                    break;
                case SCHEDULE:
                    FRAGMENT = ScheduleFragment.class.getSimpleName();
                    mFragment = new ScheduleFragment();
                    break;
            }

            // Arguments are set before the commit, so the fragment reads the same extras the
            // activity was started with, including "fragment" and "date".
            mFragment.setArguments(Util.intentToFragmentArguments(getIntent()));
            // The tag is stored so that the restore branch below can find this fragment again.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment, FRAGMENT).commit();
        } else {
            // The fragment manager restores the fragment by itself, so this branch only rebuilds
            // the date and takes back a reference to the fragment.
            mDate = Calendar.getInstance();
            mDate.setTimeInMillis(savedInstanceState.getLong("date", Calendar.getInstance().getTimeInMillis()));
            mFragment = getSupportFragmentManager().findFragmentByTag(savedInstanceState.getString("fragmentTag"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("date", mDate.getTimeInMillis());
        outState.putString("fragmentTag", mFragment.getTag());
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes it also changes what
     * onSaveInstanceState saves.
     */
    public Calendar getDate() {
        return mDate;
    }
}
