/*
 * Backs a navigation drawer list whose first row holds a spinner of rail lines, whose last row
 * shows the app version, and whose rows in between show the given labels with icons. updateData
 * loads the line names from MetraDao into mLines, and getView reads that list each time it binds
 * the first row. When a line is picked in the spinner, its name is looked up in
 * C.METRA_CODE_MAPPING and the result is passed to the registered Callbacks. getView binds the
 * first row by restoring a line chosen from the stored preference or the previous selection.
 */
package com.dorlarix.ridemetra.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.db.MetraDao;
import com.dorlarix.ridemetra.util.C;
import com.dorlarix.ridemetra.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mItems;
    private int mResource;
    /**
     * Names shown in the first row's spinner, rebuilt from the database by updateData.
     */
    private List<String> mLines;

    private Callbacks mCallbacks;

    /**
     * May stay null: the spinner listener checks for a missing callback before calling it.
     */
    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public DrawerAdapter(Context context, List<String> items, int resource) {
        mContext = context;
        mItems = new ArrayList<>();
        // Null placeholders at both ends stand for the spinner row and the version row, so three
        // labels give five rows with the labels at positions 1 to 3.
        mItems.add(null);
        mItems.addAll(items);
        mItems.add(null);
        mResource = resource;
        // Must run before row 0 is first bound, because that bind builds the spinner adapter from
        // mLines.
        updateData();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
            holder = new ViewHolder();

            holder.text = (TextView) convertView.findViewById(android.R.id.text1);
            holder.buildText = (TextView) convertView.findViewById(R.id.build_text);
            holder.spinner = (Spinner) convertView.findViewById(R.id.lines);
            // Attached once per inflated view and kept when the view is recycled; it can also fire
            // after the setSelection in a row-0 bind, not only on a user pick.
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Spinner spinner = (Spinner) adapterView;
                    String line = spinner.getSelectedItem().toString();
                    String code = C.METRA_CODE_MAPPING.get(line);
                    if (mCallbacks != null) {
                        mCallbacks.onItemSelected(code);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // do nothing
                }
            });

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The version row reads versionName from PackageManager; any failure is swallowed and the
        // row keeps whatever it showed before.
        if (position == getCount() - 1) {
            try {
                PackageManager pkgMgr = mContext.getPackageManager();
                PackageInfo pkgInfo = pkgMgr.getPackageInfo(mContext.getPackageName(), 0);
                holder.buildText.setText(String.format("version %s", pkgInfo.versionName));
                holder.text.setVisibility(View.GONE);
                holder.spinner.setVisibility(View.GONE);
                holder.buildText.setVisibility(View.VISIBLE);
            } catch (Exception e) { }
        }
        else if (position == 0) {
            // A new spinner adapter is set on every bind, which resets the selection, so the line
            // shown before is read first; the block below then restores the selection.
            Object shownLine = holder.spinner.getSelectedItem();
            ArrayAdapter<String> lineAdapter = new ArrayAdapter<>(this.mContext, android.R.layout.simple_spinner_item,
                    mLines.toArray(new String[mLines.size()]));
            lineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.spinner.setAdapter(lineAdapter);
            holder.text.setVisibility(View.GONE);
            holder.buildText.setVisibility(View.GONE);
            holder.spinner.setVisibility(View.VISIBLE);

            // The stored preference holds a code, not a display name, since it is compared
            // directly with mapped codes below.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            String key = mContext.getResources().getString(R.string.pref_preferred_rail_line);
            String preferredRailLine = preferences.getString(key, null);
            String selectedLineCode;
            // Priority: stored preference, then the line shown before this bind, then the
            // spinner's current item, then a fixed default code.
            if (preferredRailLine != null && preferredRailLine.length() != 0) {
                selectedLineCode = preferredRailLine;
            } else if (shownLine != null) {
                selectedLineCode = C.METRA_CODE_MAPPING.get(shownLine.toString());
            } else if (holder.spinner.getSelectedItem() != null) {
                String selectedLine = holder.spinner.getSelectedItem().toString();
                selectedLineCode = C.METRA_CODE_MAPPING.get(selectedLine);
            } else {
                // default to the BNSF line
                selectedLineCode = "metraBNSF";
            }

            // The first item whose mapped code equals selectedLineCode is selected; if none
            // matches, the spinner stays on the item the new adapter started with.
            for (int i = 0; i < holder.spinner.getCount(); i++) {
                String line = holder.spinner.getItemAtPosition(i).toString();
                String code = C.METRA_CODE_MAPPING.get(line);

                if (code.equals(selectedLineCode)) {
                    holder.spinner.setSelection(i);
                    break;
                }
            }
        }
        else {
            // Label rows hide the spinner and version text so a recycled first or last row shows
            // only its label.
            String item = mItems.get(position);
            holder.text.setText(item);
            holder.text.setVisibility(View.VISIBLE);
            holder.spinner.setVisibility(View.GONE);
            holder.buildText.setVisibility(View.GONE);
        }

        // Pick the drawable shown to the left of the row's text
        int resourceId = 0;

        // Phone rows 1 to 4 get home, calendar, bookmark and map icons. On a tablet, position 2
        // becomes 3 and gets the bookmark icon, so the calendar icon is never used there.
        int tmpPosition = position;
        if (Util.isTablet(this.mContext)) {
            // on tablets, icons after the first item are shifted by one
            if (position > 1)
                tmpPosition += 1;
        }

        switch(tmpPosition)
        {
            case 1:
                resourceId = R.drawable.ic_action_home_blue;
                break;
            case 2:
                resourceId = R.drawable.ic_action_calendar_day;
                break;
            case 3:
                resourceId = R.drawable.ic_action_bookmark;
                break;
            case 4:
                resourceId = R.drawable.ic_action_map_blue;
                break;
            default:
                break;
        }
        // A zero id leaves the TextView's current left drawable in place.
        if (resourceId != 0) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Each route name is cut before its first " (", so "Name (X)" becomes "Name";
     * notifyDataSetChanged then rebinds row 0 with the new list.
     */
    public void updateData() {
        MetraDao dao = new MetraDao(mContext);

        mLines = new ArrayList<>();

        for (String longName : dao.getAllRoutesShortAndLongNames()) {
            int index = longName.indexOf(" (");
            mLines.add(longName.substring(0, index));
        }

        this.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the version row is disabled; the spinner row and label rows stay clickable.
        return position != getCount() - 1;
    }

    private class ViewHolder {
        TextView text;
        TextView buildText;
        Spinner spinner;
    }

    /**
     * Receives the code found for the line the user selects in the spinner.
     */
    public interface Callbacks {
        void onItemSelected(String routeCode);
    }
}
