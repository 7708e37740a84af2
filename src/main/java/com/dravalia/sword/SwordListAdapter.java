/*
 * Renders the sword list with two row kinds: header rows, inflated from lv_swordheader and
 * disabled for clicks, and sword rows from lv_sworditem showing the name, icon, lock and new
 * badges. getViewTypeCount and getItemViewType tell the ListView to recycle rows only within the
 * same kind, which is why getView may reuse any non-null convertView without checking its layout.
 * The selector activity supplies the inflater, typeface, free-version flag and logging.
 */
package com.dravalia.sword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class SwordListAdapter extends ArrayAdapter<SwordItem> {

	// -------------------------------------------------------------------------------------------
	// Instance variables.

	final ActivitySwordSelector selector;
	private ArrayList<SwordItem> items;

	// -------------------------------------------------------------------------------------------
	// Class variables.

	// -------------------------------------------------------------------------------------------
	// Instance methods.

	public SwordListAdapter(ActivitySwordSelector selector,
			Context context, ArrayList<SwordItem> items) {
		super(context, R.layout.lv_sworditem, items);
		this.selector = selector;
		this.items = items;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Header rows return false, so they take no clicks or selection.
		return getItemViewType(position) != 1;
	}

	@Override
	public final int getItemViewType(int position) {
		// Unboxes header, so every item needs it set.
		return items.get(position).getHeader() ? 1 : 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		final SwordItem item = items.get(position);
		
		selector.vLog("LV-getView: (" + position + ") " + item.getName() + "\t Header: " + item.getHeader().toString());

		// A null convertView means no recycled row of this type exists yet.
		if (convertView == null) {

			selector.vLog("LV-Create: (" + position + ") " + item.getName() + "\t Header: " + item.getHeader().toString());
			LayoutInflater vi;
			vi = (LayoutInflater) selector
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (item.getHeader()) {
				convertView = vi.inflate(R.layout.lv_swordheader, null);
			} else {
				convertView = vi.inflate(R.layout.lv_sworditem, null);
			}
		}

		if (item != null) {

			selector.vLog("LV-Render: (" + position + ") " + item.getName() + "\t Header: " + item.getHeader().toString() + "\t ViewID: " + convertView.getId());
			
			TextView txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);

			ImageView img_swordIcon = (ImageView) convertView
					.findViewById(R.id.img_swordicon);
			ImageView img_lock = (ImageView) convertView
					.findViewById(R.id.img_lock);
			ImageView img_new = (ImageView) convertView
					.findViewById(R.id.img_new);

			// Views are looked up by id on either layout; those a layout lacks come back null and
			// are skipped.
			if (txt_title != null) {
				txt_title.setText(item.getName());
				txt_title.setTypeface(selector.typeface);
			}

			// Header rows skip the icon, lock and new badge. For sword rows, img_lock and img_new
			// are used without null checks, so lv_sworditem must contain them.
			if (img_swordIcon != null && !item.getHeader()) {

				img_swordIcon.setImageResource(item.getIconRes());

				// Show the lock when this is the free app and the item
				// isn't flagged as requiring pro.
				if (selector.freeVersion & !item.getRequiresPro()) {
					img_lock.setVisibility(View.VISIBLE);
				} else {
					img_lock.setVisibility(View.GONE);
				}

				// Display the new indicator if required
				if (item.isNew()) {
					img_new.setVisibility(View.VISIBLE);
				} else {
					img_new.setVisibility(View.GONE);
				}
			}
		}

		return (convertView);
	}
}
