/*
 * A list adapter over a mutable list of channels that supports drag-and-drop reordering. moveItem
 * shifts an entry to a new index in the shared list, marks the adapter modified and refreshes the
 * views. While a drag is being shown, setDropItemHidden blanks the row at the last drop position
 * so that it reads as an empty slot.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.ChannelBean;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

	private Context                   context;

	/**
	 * Held by reference, not copied, so moveItem reorders the caller's own list.
	 */
	public ArrayList<ChannelBean>     channels;

	private LayoutInflater            inflater;

	private TextView                  channelText;

	private int                       dropPosition;               // 正在拖放的position

	private boolean                   dropItemHidden     = false; // 要显示拖动效果，则需要隐藏放下的那一项
	/**
	 * Set by moveItem and never cleared in this class, so it stays true once any move has
	 * happened.
	 */
	public boolean                    modified           = false;
	private boolean                   dataChanged        = false;
	boolean                           canDrag            = true;
	public int                        draggingPosition   = -1;

	public ChannelAdapter(Context context, ArrayList<ChannelBean> channels) {
		this.context = context;
		this.channels = channels;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	public ChannelBean getChannel(int position) {
		if (channels == null || channels.size() == 0) {
			return null;
		}
		// Only a null or empty list yields null. An index outside a non-empty list throws from
		// ArrayList.get.
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the selected and disabled states set below
		// start from the layout defaults rather than from a reused row.
		convertView = inflater.inflate(R.layout.item_optional_channel, parent, false);
		channelText = (TextView) convertView.findViewById(R.id.optional_channel_tv);

		ChannelBean channel = getChannel(position);
		channelText.setText(channel.getName());

		if (channel.isSelected()) {
			channelText.setSelected(true);
		}

		// 放下时，隐藏
		if (position == dropPosition && dropItemHidden) {
			channelText.setText("");
			channelText.setEnabled(false);
			channelText.setSelected(false);
		}

		return convertView;
	}

	/**
	 * 拖放某一项到另一项的位置
	 * 
	 * @param dragPostion
	 * @param dropPostion
	 */
	public void moveItem(int dragPostion, int dropPostion) {
		// A drop position of -1 means there is no target: the list is unchanged and dropPosition
		// keeps its old value.
		if (dropPostion == -1) {
			return;
		}
		this.dropPosition = dropPostion;

		ChannelBean dragItem = getChannel(dragPostion);

		// Insert first, then remove the original. When moving down, the copy goes one past the
		// target, so removing the earlier original shifts it back into place. For example,
		// [A,B,C,D] moving 1 to 3 becomes [A,B,C,D,B] and then [A,C,D,B].
		if (dragPostion < dropPostion) {
			channels.add(dropPostion + 1, dragItem);
			channels.remove(dragPostion);
		}
		else {
			// When moving up, the insert pushes the original one place right, hence the removal at
			// dragPostion + 1. Moving 3 to 1 becomes [A,D,B,C,D] and then [A,D,B,C].
			channels.add(dropPostion, dragItem);
			channels.remove(dragPostion + 1);
		}
		modified = true;
		dataChanged = true;
		notifyDataSetChanged();
	}

	/**
	 * Only swaps the reference and does not notify, so the list redraws only after a later
	 * notifyDataSetChanged.
	 */
	public void setChannels(ArrayList<ChannelBean> channels) {
		this.channels = channels;
	}

	public void setDropItemHidden(boolean hidden) {
		this.dropItemHidden = hidden;
	}
}
