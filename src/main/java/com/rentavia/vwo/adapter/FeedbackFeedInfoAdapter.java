package com.rentavia.vwo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentavia.vwo.R;
import com.rentavia.vwo.modle.Feedback;

import java.util.List;

/**
 * The user's feedback messages, each with its time and the replies to it.
 */
public class FeedbackFeedInfoAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Feedback.Feedbacks> infos;

	public FeedbackFeedInfoAdapter(Activity activity, List<Feedback.Feedbacks> infos) {
		this.activity = activity;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Feedback.Feedbacks getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_feedback_info, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_feedback_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_feedback_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_feedback_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Feedback.Feedbacks info = getItem(position);
		holder.title.setText(info.msg_title);
		holder.content.setText(info.msg_content);
		holder.time.setText(info.msg_time);

		// Replies, one per line, each prefixed with the reply label.
		StringBuilder replies = new StringBuilder();
		if (info.childrens != null) {
			for (Feedback.Feedbacks child : info.childrens) {
				if (replies.length() > 0) {
					replies.append('\n');
				}
				replies.append(activity.getString(R.string.feedback_reply)).append(": ").append(child.msg_content);
			}
		}
		holder.reply.setText(replies);
		holder.reply.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		TextView reply;
	}
}
