/*
 * Binds a list of contacts to the rows of a list view and reuses row views through a holder kept
 * in each view's tag. Each row shows the name and number. It shows an emergency tag unless the
 * urgent field is "0". It shows a type header only on the first row and wherever the type differs
 * from the row above, so each run of equal types gets one header. The divider is hidden on the
 * last row.
 */
package com.rentavia.vwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.GolderYearContact;

import java.util.List;

public class WatchContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held by reference, so later changes to it show here once the view is
     * told to refresh.
     */
    private List<GolderYearContact> contacts;

    public WatchContactAdapter(Context context, List<GolderYearContact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when there is no recycled view;
        // recycled rows reuse the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_watch_contact, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_contact_type);
            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.divider = convertView.findViewById(R.id.fgx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GolderYearContact watchContact = contacts.get(position);
        holder.tvName.setText(watchContact.name);
        holder.tvNumber.setText(watchContact.number);

        // Recycled rows keep old visibility, so each branch sets it both ways. "0" hides the tag
        // but keeps its space; any other value, null included, is shown appended, e.g. urgent "2"
        // gives the emergency text followed by "2]".
        if ("0".equals(watchContact.urgent)) {
            holder.tvTag.setVisibility(View.INVISIBLE);
        } else {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(context.getString(R.string.emergency_contact) + watchContact.urgent + "]");
        }

        // Row 0 always gets a header; "1" selects the top-contacts label and every other type the
        // common label.
        if (position == 0) {
            if ("1".equals(watchContact.type)) {
                holder.tvType.setText(context.getString(R.string.top_contacts));
            } else {
                holder.tvType.setText(context.getString(R.string.common_contact));
            }
            holder.tvType.setVisibility(View.VISIBLE);
        } else {
            // TextUtils.equals treats two nulls as equal, so types ["1","1","2"] give headers on
            // rows 0 and 2 only.
            if (TextUtils.equals(watchContact.type, contacts.get(position - 1).type)) {
                holder.tvType.setVisibility(View.GONE);
            } else {
                if ("1".equals(watchContact.type)) {
                    holder.tvType.setText(context.getString(R.string.top_contacts));
                } else {
                    holder.tvType.setText(context.getString(R.string.common_contact));
                }
                holder.tvType.setVisibility(View.VISIBLE);
            }
        }

        // Only the last row hides its divider, and it is set both ways because rows are recycled.
        if (position == contacts.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvType;
        TextView tvTag;
        TextView tvNumber;
        View divider;
    }
}
