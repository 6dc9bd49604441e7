/*
 * Binds a list of dashboard sections to list rows. Each row shows up to three trips from its
 * section, plus a route row (contentFrame4) when all shown trips share both departure and
 * destination stations. getView inflates or recycles a row through a ViewHolder and hides unused
 * slots. It hands each trip slot to loadViews, which formats the scheduled time, builds a train,
 * duration and stops summary, and compares the estimated departure with the schedule to show a
 * late, early or on-time status. Trip clicks report the slot's tagged item through
 * OnDashboardItemClickListener; route-row clicks report the first item's station pair.
 */
package com.dorlarix.ridemetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlarix.ridemetra.R;
import com.dorlarix.ridemetra.model.DashboardData;
import com.dorlarix.ridemetra.model.DashboardItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<DashboardData> dataList;

    /**
     * Optional; every click handler checks it for null, so clicks do nothing until a listener is
     * set.
     */
    private OnDashboardItemClickListener mOnDashboardItemClickListener;

    public void setOnDashboardItemClickListener(OnDashboardItemClickListener listener) {
        mOnDashboardItemClickListener = listener;
    }

    public DashboardListViewAdapter(Context context, List<DashboardData> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public DashboardData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Position 0 is reported as disabled to the list, while later rows are enabled. The slot click
     * listeners inside each row are separate from this.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Click listeners are attached once per inflated view. Each reads its DashboardItem from
        // the clicked view's tag, which is reset on every bind, so a recycled row reports its
        // current data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_dashboard_item, parent, false);
            holder = new ViewHolder();

            holder.sectionTxt = (TextView) convertView.findViewById(android.R.id.text1);
            holder.sectionSubTxt = (TextView) convertView.findViewById(android.R.id.text2);
            holder.sectionHeaderFrame = convertView.findViewById(R.id.section_header);

            holder.stationTxt1 = (TextView) convertView.findViewById(R.id.dashboard_station_txt1);
            holder.timeTxt1 = (TextView) convertView.findViewById(R.id.dashboard_dep_time_txt1);
            holder.tripInfoTxt1 = (TextView) convertView.findViewById(R.id.txt_info1);
            holder.contentFrame1 = convertView.findViewById(R.id.section_content1);
            holder.estTimeTxt1 = (TextView) convertView.findViewById(R.id.dashboard_est_dep_time_txt1);
            holder.divider1 = convertView.findViewById(R.id.list_divider1);

            holder.stationTxt2 = (TextView) convertView.findViewById(R.id.dashboard_station_txt2);
            holder.timeTxt2 = (TextView) convertView.findViewById(R.id.dashboard_dep_time_txt2);
            holder.tripInfoTxt2 = (TextView) convertView.findViewById(R.id.txt_info2);
            holder.contentFrame2 = convertView.findViewById(R.id.section_content2);
            holder.estTimeTxt2 = (TextView) convertView.findViewById(R.id.dashboard_est_dep_time_txt2);
            holder.divider2 = convertView.findViewById(R.id.list_divider2);

            holder.stationTxt3 = (TextView) convertView.findViewById(R.id.dashboard_station_txt3);
            holder.timeTxt3 = (TextView) convertView.findViewById(R.id.dashboard_dep_time_txt3);
            holder.tripInfoTxt3 = (TextView) convertView.findViewById(R.id.txt_info3);
            holder.contentFrame3 = convertView.findViewById(R.id.section_content3);
            holder.estTimeTxt3 = (TextView) convertView.findViewById(R.id.dashboard_est_dep_time_txt3);
            holder.divider3 = convertView.findViewById(R.id.list_divider3);

            holder.contentFrame4 = convertView.findViewById(R.id.section_content4);


            holder.contentFrame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDashboardItemClickListener != null) {
                        mOnDashboardItemClickListener.onItemClick((DashboardItem) v.getTag());
                    }
                }
            });
            holder.contentFrame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDashboardItemClickListener != null) {
                        mOnDashboardItemClickListener.onItemClick((DashboardItem) v.getTag());
                    }
                }
            });
            holder.contentFrame3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDashboardItemClickListener != null) {
                        mOnDashboardItemClickListener.onItemClick((DashboardItem) v.getTag());
                    }
                }
            });

            // The route row reports only the departure and destination of the item tagged on it,
            // which is the section's first trip.
            holder.contentFrame4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnDashboardItemClickListener != null) {
                        DashboardItem di = (DashboardItem) v.getTag();
                        mOnDashboardItemClickListener.onItemClick(di.getDepartureStation(), di.getDestinationStation());
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DashboardData data = dataList.get(position);

        // Passed to loadViews, which applies the full value or half of it as a slot's vertical
        // padding.
        int padding = convertView.getResources().getDimensionPixelSize(R.dimen.half_margin);
        int verticalMargin = convertView.getResources().getDimensionPixelSize(R.dimen.dashboard_vertical_margin);

        // Only the first row gets padding above it. Every row gets verticalMargin below, so
        // consecutive rows are separated by one margin.
        if (position > 0) {
            convertView.setPadding(0, 0, 0, verticalMargin);
        } else {
            convertView.setPadding(0, verticalMargin, 0, verticalMargin);
        }

        // With no items every trip slot and the route row are hidden, so a recycled view shows no
        // other row's trips.
        if (data != null && data.getItems() != null && !data.getItems().isEmpty()) {
            List<DashboardItem> items = data.getItems();
            if (items != null && !items.isEmpty()) {
                String dep = null;
                String dest = null;
                // Starts true and turns false at the first item whose departure or destination
                // differs from the first item's. For example, A→B, A→B, A→C becomes false at the
                // third item.
                boolean isSameRoute = true;

                // Always walks three slots, and items past the third are never shown. An index
                // past the list size hides slot 2 or 3 with the divider above it; slot 1 is never
                // hidden here because the list is known to be non-empty. With two items, i=2 hides
                // contentFrame3 and divider2.
                for (int i = 0; i < 3; i++) {
                    if (i >= items.size()) {
                        switch (i) {
                            case 1:
                                holder.contentFrame2.setVisibility(View.GONE);
                                holder.divider1.setVisibility(View.GONE);
                                break;
                            case 2:
                                holder.contentFrame3.setVisibility(View.GONE);
                                holder.divider2.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        DashboardItem item = items.get(i);
                        if (dep == null) {
                            dep = item.getDepartureStation();
                        } else if (isSameRoute && !dep.equals(item.getDepartureStation())) {
                            isSameRoute = false;
                        }
                        if (dest == null) {
                            dest = item.getDestinationStation();
                        } else if (isSameRoute && !dest.equals(item.getDestinationStation())) {
                            isSameRoute = false;
                        }

                        // Each shown slot re-shows its own view and, for slots 1 and 2, the
                        // divider below it, undoing any hiding left from a recycled row. Slot 3's
                        // divider is handled together with the route row.
                        switch (i) {
                            case 0:
                                holder.contentFrame1.setVisibility(View.VISIBLE);
                                holder.divider1.setVisibility(View.VISIBLE);
                                // Every slot call rewrites the shared section title and subtitle
                                // with the same values, so the header is set even when only one
                                // trip exists.
                                loadViews(items.get(i), data.isFavorites(), padding, data.getSectionHeader(), holder.sectionTxt, holder.sectionSubTxt,
                                        holder.stationTxt1, holder.timeTxt1, holder.tripInfoTxt1, holder.contentFrame1, holder.estTimeTxt1);
                                // The tag is what the slot's click listener hands to onItemClick.
                                holder.contentFrame1.setTag(items.get(i));
                                break;
                            case 1:
                                holder.contentFrame2.setVisibility(View.VISIBLE);
                                holder.divider2.setVisibility(View.VISIBLE);
                                loadViews(items.get(i), data.isFavorites(), padding, data.getSectionHeader(), holder.sectionTxt, holder.sectionSubTxt,
                                        holder.stationTxt2, holder.timeTxt2, holder.tripInfoTxt2, holder.contentFrame2, holder.estTimeTxt2);
                                holder.contentFrame2.setTag(items.get(i));
                                break;
                            case 2:
                                holder.contentFrame3.setVisibility(View.VISIBLE);
                                loadViews(items.get(i), data.isFavorites(), padding, data.getSectionHeader(), holder.sectionTxt, holder.sectionSubTxt,
                                        holder.stationTxt3, holder.timeTxt3, holder.tripInfoTxt3, holder.contentFrame3, holder.estTimeTxt3);
                                holder.contentFrame3.setTag(items.get(i));
                                break;
                        }
                    }
                }

                // A single-item section counts as one route, so its route row is shown.
                holder.divider3.setVisibility(isSameRoute ? View.VISIBLE : View.GONE);
                holder.contentFrame4.setVisibility(isSameRoute ? View.VISIBLE : View.GONE);
                if (isSameRoute) {
                    holder.contentFrame4.setTag(items.get(0));
                }
            }
        } else {
            holder.contentFrame1.setVisibility(View.GONE);
            holder.contentFrame2.setVisibility(View.GONE);
            holder.contentFrame3.setVisibility(View.GONE);
            holder.contentFrame4.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.divider3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fills one trip slot. Departure and destination times are text in HH:mm:ss form. A
     * ParseException at any step ends the method silently, leaving that slot's later views as they
     * were.
     */
    private void loadViews(DashboardItem item, boolean isFav, int padding, String sectionTitle, TextView sectionTxt,
                           TextView sectionSubTxt, TextView stationTxt, TextView timeTxt, TextView tripInfoTxt,
                           View contentFrame, TextView estTimeTxt) {
        sectionTxt.setText(sectionTitle);
        if (isFav) {
            sectionSubTxt.setText(R.string.nearest_bookmarked_trip);
        } else {
            sectionSubTxt.setText(R.string.nearest_dep_station);
        }
        DateFormat df;
        DateFormat df1;
        try {
            df = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date departureTime = df.parse(item.getDepartureTime());
            df1 = new SimpleDateFormat("h:mm aaa", Locale.US);

            stationTxt.setText(item.getDepartureStation());
            // Formats the parsed time in 12-hour form and compacts the suffix. For example,
            // 17:05:00 becomes "5:05 PM" and then "5:05pm".
            timeTxt.setText(df1.format(departureTime).replace(" PM", "pm").replace(" AM", "am"));

            // The summary line and its tighter padding need destination time, train number and
            // stop count all present.
            if (item.getDestinationTime() != null && item.getTrainNumber() != null && item.getStopCount() != null) {
                df = new SimpleDateFormat("HH:mm:ss", Locale.US);
                Date destinationTime = df.parse(item.getDestinationTime());

                // Both times are parsed onto the same base date, so their difference is the trip
                // length in minutes. For example, 08:00:00 to 08:47:30 gives 47.5, and cutting at
                // the decimal point shows "47".
                float elapsedTime = (destinationTime.getTime() - departureTime.getTime()) / 60000F;
                String elapsedTimeStr = String.valueOf(elapsedTime);
                elapsedTimeStr = elapsedTimeStr.substring(0, elapsedTimeStr.indexOf("."));
                StringBuilder builder = new StringBuilder();
                builder.append(item.getTrainNumber());
                builder.append(" \u00b7 ");
                builder.append(elapsedTimeStr);
                builder.append(" ");
                builder.append(context.getResources().getText(R.string.mins));
                builder.append(" \u00b7 ");
                // The stop count text is parsed as an int: 0 shows "Nonstop", 1 uses the singular
                // string, and any other value uses the plural.
                int numOfStops = Integer.parseInt(item.getStopCount());
                switch (numOfStops) {
                    case 0:
                        builder.append("Nonstop");
                        break;
                    case 1:
                        builder.append(item.getStopCount())
                                .append(" ")
                                .append(context.getResources().getText(R.string.stop));
                        break;
                    default:
                        builder.append(item.getStopCount())
                                .append(" ")
                                .append(context.getResources().getText(R.string.stops));
                        break;
                }

                tripInfoTxt.setVisibility(View.VISIBLE);
                tripInfoTxt.setText(builder);

                // With the summary line shown, the slot uses half the padding above and below, for
                // example 16 becomes 8. Without the summary it uses the full padding.
                contentFrame.setPadding(contentFrame.getPaddingLeft(), (padding / 2), contentFrame.getPaddingRight(), (padding / 2));

            } else {
                tripInfoTxt.setVisibility(View.GONE);
                contentFrame.setPadding(contentFrame.getPaddingLeft(), padding, contentFrame.getPaddingRight(), padding);
            }


            estTimeTxt.setVisibility(View.VISIBLE);
            // The status is computed only when an estimate exists along with all of the trip
            // summary fields.
            if (item.getEstDepartureTime() != null && item.getDestinationTime() != null && item.getTrainNumber() != null && item.getStopCount() != null) {
                int diffInMins;

                // A time parsed alone falls on the formatter's base date, so its hour and minute
                // are moved onto today (seconds dropped) to compare with the estimate's full date
                // and time.
                Calendar tempCal = Calendar.getInstance();
                tempCal.setTimeInMillis(departureTime.getTime());
                Calendar originalDepartTime = Calendar.getInstance();
                originalDepartTime.set(Calendar.HOUR_OF_DAY, tempCal.get(Calendar.HOUR_OF_DAY));
                originalDepartTime.set(Calendar.MINUTE, tempCal.get(Calendar.MINUTE));
                originalDepartTime.set(Calendar.SECOND, 0);
                originalDepartTime.set(Calendar.MILLISECOND, 0);

                // A positive value means the estimate is before the schedule, a negative one after
                // it. For example, scheduled 8:10 with an estimate of 8:13 gives -3.
                diffInMins = (int) ((originalDepartTime.getTimeInMillis() - item.getEstDepartureTime().getTimeInMillis()) / 1000) / 60;
                // the estimate may fall on the following day
                if (item.getEstDepartureTime().get(Calendar.DAY_OF_MONTH) > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    diffInMins = diffInMins + (24 * 60);
                }

                // A gap below -1000 minutes is shifted forward by a day; for example, -1433
                // becomes 7.
                if (diffInMins < -1000) {
                    diffInMins = diffInMins + (24 * 60);
                }

                // A zero difference shows the on-time text in blue.
                if (diffInMins == 0) {
                    estTimeTxt.setText(context.getResources().getString(R.string.ontime));
                    estTimeTxt.setTextColor(context.getResources().getColor(R.color.ride_metra_blue));
                } else if (diffInMins < 0) {
                    // Late: the sign is dropped for display and the shown time moves later by that
                    // many minutes. For example, 3 late on 8:10am shows "3 mins late" and 8:13am.
                    diffInMins = diffInMins * -1;
                    if (diffInMins == 1) {
                        estTimeTxt.setText(diffInMins + " " + context.getResources().getString(R.string.min_late));
                    } else {
                        estTimeTxt.setText(diffInMins + " " + context.getResources().getString(R.string.mins_late));
                    }
                    estTimeTxt.setTextColor(context.getResources().getColor(R.color.ride_metra_red));
                    df1 = new SimpleDateFormat("h:mm aaa", Locale.US);
                    Calendar updatedDepTime = Calendar.getInstance();
                    updatedDepTime.setTimeInMillis(departureTime.getTime());
                    updatedDepTime.add(Calendar.MINUTE, Math.abs(diffInMins));
                    timeTxt.setText(df1.format(updatedDepTime.getTime()).replace(" PM", "pm").replace(" AM", "am"));
                } else {
                    // Early: the shown time moves earlier by the difference. For example, 2 early
                    // on 8:10am shows 8:08am.
                    if (diffInMins == 1) {
                        estTimeTxt.setText(diffInMins + " " + context.getResources().getString(R.string.min_early));
                    } else {
                        estTimeTxt.setText(diffInMins + " " + context.getResources().getString(R.string.mins_early));
                    }
                    estTimeTxt.setTextColor(context.getResources().getColor(R.color.ride_metra_blue));
                    df1 = new SimpleDateFormat("h:mm aaa", Locale.US);
                    Calendar updatedDepTime = Calendar.getInstance();
                    updatedDepTime.setTimeInMillis(departureTime.getTime());
                    updatedDepTime.add(Calendar.MINUTE, -diffInMins);
                    timeTxt.setText(df1.format(updatedDepTime.getTime()).replace(" PM", "pm").replace(" AM", "am"));
                }
            } else {

                // Without an estimate, a slot that shows the summary line gets a grey no-data
                // status; a slot without it hides the status.
                if (tripInfoTxt.getVisibility() == View.VISIBLE) {
                    estTimeTxt.setText(context.getResources().getString(R.string.no_data));
                    estTimeTxt.setTextColor(context.getResources().getColor(R.color.sub_text));
                } else {
                    estTimeTxt.setVisibility(View.GONE);
                }
            }
        } catch (ParseException ignored) {
        }
    }

    /**
     * Caches one row's view lookups so recycled rows skip findViewById. It holds three trip slots
     * (station, time, summary, status, frame, divider), the route row and the shared section
     * header.
     */
    private class ViewHolder {

        TextView stationTxt1;
        TextView timeTxt1;
        TextView tripInfoTxt1;
        View contentFrame1;
        TextView estTimeTxt1;
        View divider1;
        TextView stationTxt2;
        TextView timeTxt2;
        TextView tripInfoTxt2;
        View contentFrame2;
        TextView estTimeTxt2;
        View divider2;
        TextView stationTxt3;
        TextView timeTxt3;
        TextView tripInfoTxt3;
        View contentFrame3;
        TextView estTimeTxt3;
        View divider3;
        /**
         * Route row, shown only when all displayed trips share departure and destination.
         */
        View contentFrame4;

        TextView sectionTxt;
        TextView sectionSubTxt;
        View sectionHeaderFrame;
    }

    /**
     * One callback handles a single trip slot and the other the route row. Both are called only
     * from the row's click listeners set in getView.
     */
    public interface OnDashboardItemClickListener {

        /**
         * Trip clicked
         *
         * @param item the clicked trip
         */
        void onItemClick(DashboardItem item);

        /**
         * Route clicked
         *
         * @param depart departure station
         * @param dest destination station
         */
        void onItemClick(String depart, String dest);
    }
}
