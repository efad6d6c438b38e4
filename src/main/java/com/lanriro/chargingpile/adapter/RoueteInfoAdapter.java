/*
 * Renders an ordered list of RouteInfoData entries as a route itinerary, choosing a start, end or
 * waypoint icon from each entry's route type. Start and end rows bold the name from its fourth
 * character onward with a span. Waypoint rows bold the whole name through the typeface. Only end
 * rows hide the time area. The Activity given at construction is used only to resolve the text
 * color. Each row's binding runs inside a try block, so an exception stops binding for that row
 * instead of ending the list.
 */
package com.lanriro.chargingpile.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.lanriro.chargingpile.R;
import com.lanriro.chargingpile.data.RouteInfoData;

import java.util.ArrayList;

public class RoueteInfoAdapter extends BaseAdapter {


    private ArrayList<RouteInfoData> datas;
    /**
     * Used only for getResources() when setting the text color during binding.
     */
    private Activity activity;

    public RoueteInfoAdapter(ArrayList<RouteInfoData> datas, Activity activity) {
        setData(datas);
        this.activity = activity;
        // Logs the list size through LogUtils; this reads the field, which setData has already
        // made non-null, rather than the argument.
        LogUtils.e(this.datas.size());
    }

    public void setData(ArrayList<RouteInfoData> datas) {
        if (datas != null)
            this.datas = datas;
        else
            this.datas = new ArrayList<RouteInfoData>();
    }

    public void changeData(ArrayList<RouteInfoData> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_info, null);
        }

        // Built for freshly inflated rows or recycled rows without a tag, then kept in the tag so
        // the lookups are not repeated.
        if (holder == null) {
            holder = new ViewHolder();
            holder.tvRouteInfo = (TextView) convertView.findViewById(R.id.tv_route_info);
            holder.tvRouteTime = (TextView) convertView.findViewById(R.id.tv_route_time);
            holder.ivRouteInfo = (ImageView) convertView.findViewById(R.id.iv_route_info);
            holder.rlRouteTime = (RelativeLayout) convertView.findViewById(R.id.rl_route_time);
        }

        if (holder != null && convertView != null) {
            convertView.setTag(holder);
        }
        try {
            RouteInfoData rid = datas.get(position);
            holder.ivRouteInfo.setVisibility(View.VISIBLE);
            // The type is compared by calling equals on the value, so a null route type throws and
            // the catch below ends binding for this row.
            if (rid.getRouteType().equals("start")) {
                holder.ivRouteInfo.setImageResource(R.drawable.icon_route_info_start);
                // The typeface is reset to normal because a recycled row may have been a waypoint
                // row, which sets bold on the whole TextView.
                holder.tvRouteInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //常规字体
                SpannableString text = new SpannableString(rid.getRouteName());
                // Bold runs from index 3 to the end, e.g. a 10-character name has characters 0–2
                // regular and 3–9 bold; a name shorter than 3 characters makes setSpan throw,
                // which the catch below handles.
                text.setSpan(new StyleSpan(Typeface.BOLD), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvRouteInfo.setText(text);
                holder.tvRouteInfo.setTextColor(activity.getResources().getColor(R.color.ui_62));
                holder.tvRouteTime.setText(rid.getRouteTime());
                // Every branch sets the time area's visibility, so a recycled row never keeps the
                // state left by an end row.
                holder.rlRouteTime.setVisibility(View.VISIBLE);
            } else if (rid.getRouteType().equals("end")) {
                holder.ivRouteInfo.setImageResource(R.drawable.icon_route_info_end);
                holder.tvRouteInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); //常规字体
                SpannableString text = new SpannableString(rid.getRouteName());
                text.setSpan(new StyleSpan(Typeface.BOLD), 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvRouteInfo.setText(text);
                holder.tvRouteInfo.setTextColor(activity.getResources().getColor(R.color.ui_62));
                holder.tvRouteTime.setText(rid.getRouteTime());
                // End rows hide the time area; the time text is still set, so it is current if the
                // view is later reused as a start or waypoint row.
                holder.rlRouteTime.setVisibility(View.GONE);
            } else {
                // Any type other than "start" or "end" is shown as a waypoint, with the whole name
                // bold through the typeface instead of a span.
                holder.ivRouteInfo.setImageResource(R.drawable.icon_route_info_point);
                holder.tvRouteInfo.setTextColor(activity.getResources().getColor(R.color.ui_62));
                holder.tvRouteInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.tvRouteInfo.setText(rid.getRouteName());
                holder.tvRouteTime.setText(rid.getRouteTime());
                holder.rlRouteTime.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // Whatever fields were not reached before the exception keep the values the recycled
            // view already showed.
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView ivRouteInfo, ivLine;
        TextView tvRouteInfo, tvRouteTime;
        RelativeLayout rlRouteTime;
    }
}
