/*
 * Binds each ScheduleItem to a two-line row. The top line shows departure and destination times in
 * 12-hour form, and the bottom line shows the train number, whole minutes of travel and the stop
 * count. Times arrive as HH:mm:ss strings and are parsed, reformatted and subtracted inside
 * getView.
 */
package com.dorlarix.ridemetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.model.ScheduleItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleListViewAdapter extends BaseAdapter {
    private List<ScheduleItem> scheduleItems;

    private Context context;

    public ScheduleListViewAdapter(Context context, List<ScheduleItem> scheduleItems){
        this.context = context;
        this.scheduleItems = scheduleItems;
    }

    @Override
    public int getCount() {
        return scheduleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The item is read by position and used on both fresh and recycled views.
        final ScheduleItem scheduleItem = scheduleItems.get(position);

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.double_list_item, parent, false);
            holder = new ViewHolder();
            holder.txtDepartureArrivalTimes = (TextView)convertView.findViewById(R.id.txtItem);
            holder.txtTripInfo = (TextView)convertView.findViewById(R.id.txtSubItem);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        DateFormat timeFormatter;

        // If either time fails to parse, neither TextView is set during this bind.
        try {
            // Both times are parsed on the same epoch day, so subtracting them gives only the time
            // of day difference.
            timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date departureTime = timeFormatter.parse(scheduleItem.getDepartureTime());
            Date destinationTime = timeFormatter.parse(scheduleItem.getDestinationTime());

            timeFormatter = new SimpleDateFormat("h:mm aaa", Locale.US);
            StringBuilder durationText = new StringBuilder();
            // "h:mm aaa" gives "2:05 PM", which the replace calls turn into "2:05pm".
            durationText.append(timeFormatter.format(departureTime).replace(" PM", "pm").replace(" AM", "am"));
            durationText.append(" - ").append(timeFormatter.format(destinationTime).replace(" PM", "pm").replace(" AM", "am"));

            holder.txtDepartureArrivalTimes.setText(durationText);

            // set trip info
            float tripTime = (float)(destinationTime.getTime() - departureTime.getTime()) / (60 * 1000);
            // A departure of 08:00:00 and an arrival of 08:45:30 give 2730000 ms, 45.5 minutes,
            // and the string "45.5".
            String tripTimeStr = String.valueOf(tripTime);
            // Keeping only the text before the dot turns "45.5" into "45", which drops the
            // fraction without rounding.
            tripTimeStr = tripTimeStr.substring(0, tripTimeStr.indexOf("."));
            CharSequence tripInfoText = new StringBuilder()
                    .append(scheduleItem.getTrainNumber()).append(" \u00b7 ").append(tripTimeStr).append(" ").append(context.getResources().getText(R.string.mins));
            // A count of exactly 1 uses the singular stop string; any other count uses the plural.
            if (Integer.parseInt(scheduleItem.getStopCount()) == 1) {
                tripInfoText = new StringBuilder(tripInfoText).append(" \u00b7 ").append(scheduleItem.getStopCount()).append(" ").append(context.getResources().getText(R.string.stop));
            } else {
                tripInfoText = new StringBuilder(tripInfoText).append(" \u00b7 ").append(scheduleItem.getStopCount()).append(" ").append(context.getResources().getText(R.string.stops));
            }
            holder.txtTripInfo.setText(tripInfoText);
        } catch (ParseException e) {
            // show nothing
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txtDepartureArrivalTimes;
        TextView txtTripInfo;
    }
}
