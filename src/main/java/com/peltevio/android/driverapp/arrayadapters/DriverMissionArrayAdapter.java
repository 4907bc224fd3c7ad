/*
 * Turns DriverMission objects into list rows and keeps track of which positions are marked as
 * selected. getView inflates a row only when no recycled one is given, stores its child views in a
 * ViewHolder tag, and fills in text from the mission on every call. Location fields that are empty
 * strings are hidden. Selection lives in a SparseBooleanArray keyed by position: selectView adds
 * or removes a position and asks for a redraw, and getView shows the check icon for selected rows.
 */
package com.peltevio.android.driverapp.arrayadapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.driverapp.entities.DriverMission;
import com.peltevio.android.woodpecker.util.DateUtil;

import java.util.List;

public class DriverMissionArrayAdapter extends ArrayAdapter<DriverMission> {

	private final Context context;
	/**
	 * The same list given to super, so the row count ArrayAdapter reports and the items getView
	 * reads come from one source.
	 */
	private final List<DriverMission> piles;
	/**
	 * Holds only true entries, because selectView removes a position instead of storing false.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	/**
	 * Cached child views of one row, kept as the row's tag, so findViewById runs only when a row
	 * is first inflated.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public ImageView checkIcon;
		public TextView recipientName;
		public TextView recipientStreet;
		public TextView recipientPLZCity;
		public TextView scheduleDatesView;
		public TextView pileInfoLine;
		public TextView woodInfoLine;
		public TextView storageLocation;
		public TextView district;
		public TextView department;
		public TextView forestOffice;
		public TextView transmittedDate;
		public TextView transmittedTime;
		public ImageButton transmittedToWaspButton;
	}

	public DriverMissionArrayAdapter(Context context, List<DriverMission> piles) {
		super(context, R.layout.listelement_drivermission, piles);
        
		this.context = context;
		this.piles = piles;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	/**
	 * Each row gets the same placeholder image; INVISIBLE rather than GONE keeps the check icon's
	 * space, so rows stay the same width.
	 */
	private void setImageViewPileImage(ImageView imageView, ImageView checkIcon, DriverMission mission, int position) {
		imageView.setImageResource(R.drawable.dummy_image2);
        
		// get returns false for a position that was never stored or was removed.
		if (!mSelectedItemsIds.get(position)) {
			checkIcon.setVisibility(View.INVISIBLE);
		} else {
			checkIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the mission's own id, not the position.
		return(piles.get(position).getId());
	}
    
	/**
	 * Count selected items.
	 */
	public int getSelectedCount() {
		// Equals the number of selected rows, since deselected positions are removed and not
		// stored as false.
		return mSelectedItemsIds.size();
	}
    
	/**
	 * Get all selected ids.
	 */
	public SparseBooleanArray getSelectedIds() {
		// Hands out the adapter's own array, so changes made by the caller change the selection.
		return mSelectedItemsIds;
	}

	/**
	 * A recycled convertView still carries its ViewHolder tag, so only new rows are inflated and
	 * wired.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse views
		if(convertView == null) {
			// configure view holder
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listelement_drivermission, parent, false);

			holder.imageView = (ImageView)convertView.findViewById(R.id.icon);
			holder.checkIcon = (ImageView)convertView.findViewById(R.id.check_icon);
			holder.scheduleDatesView = (TextView)convertView.findViewById(R.id.schedule_dates_view);

			holder.pileInfoLine = (TextView)convertView.findViewById(R.id.pileInfoLine);
			holder.woodInfoLine = (TextView)convertView.findViewById(R.id.woodInfoLine);

			holder.storageLocation = (TextView)convertView.findViewById(R.id.storage_location);
			holder.district = (TextView)convertView.findViewById(R.id.district);
			holder.department = (TextView)convertView.findViewById(R.id.department);
			holder.forestOffice = (TextView)convertView.findViewById(R.id.forest_office);
			
			holder.recipientName = (TextView)convertView.findViewById(R.id.recipient_name);
			holder.recipientStreet = (TextView)convertView.findViewById(R.id.recipient_street);
			holder.recipientPLZCity = (TextView)convertView.findViewById(R.id.recipient_plz_city);

			holder.transmittedDate = (TextView)convertView.findViewById(R.id.transmitted_date);
			holder.transmittedTime = (TextView)convertView.findViewById(R.id.transmitted_time);
			holder.transmittedToWaspButton = (ImageButton)convertView.findViewById(R.id.transmitted_to_wasp_button);
			
			convertView.setTag(holder);
		}
		
		// fill data
		ViewHolder holder = (ViewHolder)convertView.getTag();
		// Every view shown is rewritten below, because a recycled row still holds the text of the
		// mission it last showed.
		DriverMission mission = piles.get(position);

		StringBuilder sb = new StringBuilder();

		sb.append(DateUtil.formatDateTimeGer(mission.getScheduleStart()));
		// The builder is reused for each line and emptied after each one.
		holder.scheduleDatesView.setText(sb.toString());
		sb.delete(0, sb.length());

		// inkl. Polternummer
		sb.append(mission.getLotNumber());
		// With lot 12, list 3 and pile 7 the line reads "12 - 3 - 7".
		sb.append(" - ").append(mission.getListNumber());
		sb.append(" - ").append(mission.getPileId());
		holder.pileInfoLine.setText(sb.toString());
		sb.delete(0, sb.length());

		sb.append(mission.getDispatchedVolume());
		sb.append(" ");
		sb.append(mission.getVolumeUnit());
		sb.append(" - ");
		sb.append(mission.getSpecies());
		// Beispiel: 15 fm - Fichte
		holder.woodInfoLine.setText(sb.toString());
		
		// Lagerort
		if(!mission.getStorageLocation().equals("")) {
			// GONE takes away the row's space, so an empty storage location leaves no blank line.
			holder.storageLocation.setVisibility(View.VISIBLE);
			holder.storageLocation.setText(mission.getStorageLocation());
		} else {
			holder.storageLocation.setVisibility(View.GONE);
		}

		// Revier
		if(!mission.getDistrict().equals("")) {
			holder.district.setVisibility(View.VISIBLE);
			holder.district.setText(mission.getDistrict());
		} else {
			holder.district.setVisibility(View.GONE);
		}
		
		// Abteilung
		if(!"".equals(mission.getDepartment())) {
			// The "".equals form is used here, while the other fields call equals on the value
			// they read.
			holder.department.setVisibility(View.VISIBLE);
			holder.department.setText(mission.getDepartment());
		} else {
			holder.department.setVisibility(View.GONE);
		}

		// Forstamt
		if(!mission.getForestOffice().equals("")) {
			holder.forestOffice.setVisibility(View.VISIBLE);
			holder.forestOffice.setText(mission.getForestOffice());
		} else {
			holder.forestOffice.setVisibility(View.GONE);
		}
		
		// Empfaenger
		sb.delete(0, sb.length());
		// The builder still holds the wood info line at this point, so it is emptied first.
		sb.append(mission.getRecipientName());
		holder.recipientName.setText(sb.toString());
		sb.delete(0, sb.length());

		// Strasse
		sb.append(mission.getRecipientStreet());
		holder.recipientStreet.setText(sb.toString());
		sb.delete(0, sb.length());

		// PLZ und Stadtname
		sb.append(mission.getRecipientPostalCode()).append(" ").append(mission.getRecipientCity());
		// Postal code and city are joined with one space, e.g. postal code 12345 and city Ulm give
		// "12345 Ulm".
		holder.recipientPLZCity.setText(sb.toString());

		setImageViewPileImage(holder.imageView, holder.checkIcon, mission, position);
            
		// Every row shows the not-transmitted icon, whatever mission it holds.
		holder.transmittedToWaspButton.setImageResource(R.drawable.ic_not_transmitted_to_wasp);
            
		return convertView;
	}
	
	/**
	 * Marks or unmarks the item at the given position as selected.
	 * 
	 * @param position
	 * @param value
	 */
	public void selectView(int position, boolean value) {
		// Removing the position, rather than storing false, keeps getSelectedCount equal to the
		// number of selected rows.
		if(value == false)
			mSelectedItemsIds.delete(position);
		else
			mSelectedItemsIds.put(position, value);

		notifyDataSetChanged();
	}

	/**
	 * Clears all selections.
	 */
	public void unselectAll() {
		// Does not call notifyDataSetChanged, so check icons that are showing stay until the list
		// is next redrawn.
		mSelectedItemsIds.clear();
	}

}
