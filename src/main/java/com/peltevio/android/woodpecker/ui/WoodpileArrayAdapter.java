/*
 * Binds Woodpile records to list rows. Each row shows the creation time, the lot, list and pile
 * numbers, the first wood's volume, species, length and brand, the supplier and recipient names
 * looked up through Repository, a thumbnail and the transmission state. Row views are reused
 * through a ViewHolder stored as the view tag. Selection is kept per list position: selectView and
 * unselectAll change it, getView reads it to show or hide the check icon, and getSelectedIds
 * exposes it to callers.
 */
package com.peltevio.android.woodpecker.ui;

import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.entities.Wood;
import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.DateUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.File;
import java.util.List;

public class WoodpileArrayAdapter extends ArrayAdapter<Woodpile> {

	private final Context context;
	private final List<Woodpile> piles;
	/**
	 * Holds only selected positions, mapped to true. selectView deletes an entry instead of
	 * storing false, so the entry count equals the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	/**
	 * Caches a row's child views once per inflated row, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public ImageView checkIcon;
		public TextView createDateView;
		public TextView pileInfoLine;
		public TextView woodInfoLine;
		public TextView recipientLine;
		public TextView thirdLine;
		public TextView transmittedDate;
		public TextView transmittedTime;
		public ImageButton transmittedToWaspButton;
	}

	public WoodpileArrayAdapter(Context context, List<Woodpile> piles) {
		super(context, R.layout.listelementlayout, piles);
		this.context = context;
		this.piles = piles;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	private void setImageViewPileImage(ImageView imageView, ImageView checkIcon, Woodpile woodpile, int position) {
		// A pile with no image names gets the placeholder drawable.
		if(woodpile.getImageNames() == null || woodpile.getImageNames().isEmpty()) {
			imageView.setImageResource(R.drawable.dummy_image2);
		} else {
			if (StorageUtil.checkStorageAvailable()) {
				String sImageName = "";
				// Only the first image name is used; the loop exits after one element.
				for (ImageName imgName : woodpile.getImageNames()){
					sImageName = imgName.getImageName();
					break;
				}
				File imageFile = new File(StorageUtil.getWoodpeckerThumbnailDirectory().getAbsolutePath() + File.separator + sImageName);
				// A missing thumbnail, or a path that is not a regular file, falls back to the
				// placeholder drawable.
				if (imageFile == null || !imageFile.isFile()) {
					imageView.setImageResource(R.drawable.dummy_image2);
				} else {
					imageView.setImageURI(Uri.fromFile(imageFile));
				}
			}
		}

		// SparseBooleanArray.get returns false for absent keys, so unselected positions hide the
		// check icon. INVISIBLE keeps the icon's space in the layout.
		if(!mSelectedItemsIds.get(position)) {
			checkIcon.setVisibility(View.INVISIBLE);
		} else {
			checkIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the pile's own id rather than the list position.
		return piles.get(position).getId();
	}

	public int getSelectedCount() {
		// Counting entries gives the number of selected rows, because only true values are stored.
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		// Returns the live array itself, so later selection changes show through it.
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates and caches views only when no recycled row is handed in.
		if(convertView == null) {
			ViewHolder viewHolderItem = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listelementlayout, parent, false);
			viewHolderItem.imageView = (ImageView)convertView.findViewById(R.id.icon);
			viewHolderItem.checkIcon = (ImageView)convertView.findViewById(R.id.check_icon);
			viewHolderItem.createDateView = (TextView)convertView.findViewById(R.id.create_date_view);
			viewHolderItem.pileInfoLine = (TextView)convertView.findViewById(R.id.pileInfoLine);
			viewHolderItem.woodInfoLine = (TextView)convertView.findViewById(R.id.woodInfoLine);
			viewHolderItem.recipientLine = (TextView)convertView.findViewById(R.id.recipientLine);
			viewHolderItem.thirdLine = (TextView)convertView.findViewById(R.id.thirdLine);
			viewHolderItem.transmittedDate = (TextView) convertView.findViewById(R.id.transmitted_date);
			viewHolderItem.transmittedTime = (TextView) convertView.findViewById(R.id.transmitted_time);
			viewHolderItem.transmittedToWaspButton = (ImageButton) convertView.findViewById(R.id.transmitted_to_wasp_button);
			convertView.setTag(viewHolderItem);
		}

		WoodpileArrayAdapter.ViewHolder holder = (WoodpileArrayAdapter.ViewHolder) convertView.getTag();
		Woodpile woodpile = piles.get(position);
		holder.createDateView.setText(DateUtil.formatDateTimeGer(woodpile.getCreateDate()));
		StringBuilder sb = new StringBuilder();
		// Lot L1, list 7 and pile 3 produce "L1 - 7 - 3".
		sb.append(woodpile.getLotNumber());
		sb.append(" - ").append(woodpile.getListNumber());
		sb.append(" - ").append(woodpile.getPileId());
		holder.pileInfoLine.setText(sb.toString());

		// Three cases: no supplier, a supplier id the repository no longer resolves, or the
		// resolved stakeholder's name.
		if(woodpile.getSupplier() == null) {
			holder.recipientLine.setText("<kein Lieferant>");
		} else if(Repository.getStakeholder(woodpile.getSupplier().getId()) == null) {
			holder.recipientLine.setText("<Lieferant nicht mehr vorhanden>");
		} else {
			holder.recipientLine.setText(Repository.getStakeholder(woodpile.getSupplier().getId().longValue()).getName());
		}

		// Every listed pile needs a wood from this lookup, because its fields are read with no
		// null check.
		Wood aSingleWood = Repository.getFirstWoodByPileId(woodpile.getId());
		// Clears the builder so it can be reused for the wood line.
		sb.delete(0, sb.length());
		sb.append(aSingleWood.getVolume()).append(" ");
		// Volume 12.5, a unit named U, species display name S, average length 4.0 and brand B give
		// "12.5 U - S - 4.0m - B". A missing unit or species drops its part along with its
		// separator.
		if(woodpile.getVolumeUnit() != null)
		{
			sb.append(woodpile.getVolumeUnit().name()).append(" - ");
		}
		if(aSingleWood.getSpecies() != null) {
			sb.append(aSingleWood.getSpecies().getDisplayName()).append(" - ");
		}
		sb.append(aSingleWood.getAvgLength()).append("m - ");
		sb.append(aSingleWood.getBrand());
		holder.woodInfoLine.setText(sb.toString());

		// Recipient follows the same three cases as the supplier line.
		if(woodpile.getRecipient() == null) {
			holder.thirdLine.setText("<kein Abnehmer>");
		} else if(Repository.getStakeholder(woodpile.getRecipient().getId()) == null) {
			holder.thirdLine.setText("<Abnehmer nicht mehr vorhanden>");
		} else {
			holder.thirdLine.setText(Repository.getStakeholder(woodpile.getRecipient().getId().longValue()).getName());
		}
		setImageViewPileImage(holder.imageView, holder.checkIcon, woodpile, position);
		// Both branches set the icon and both text fields, so a recycled row never keeps the
		// previous pile's transmission state.
		if(woodpile.getTransmissionDate() != null) {
			holder.transmittedToWaspButton.setImageResource(R.drawable.ic_transmitted_to_wasp);
			holder.transmittedDate.setText(DateUtil.formatDateGer(woodpile.getTransmissionDate()));
			holder.transmittedTime.setText(DateUtil.formatTimeGer(woodpile.getTransmissionDate()));
		} else {
			holder.transmittedToWaspButton.setImageResource(R.drawable.ic_not_transmitted_to_wasp);
			holder.transmittedDate.setText("");
			holder.transmittedTime.setText("");
		}
		return convertView;
	}

	public void selectView(int aPostion, boolean aValue) {
		if(!aValue) {
			// Deleting on false keeps the array limited to selected positions.
			mSelectedItemsIds.delete(aPostion);
		}
		else
		{
			mSelectedItemsIds.put(aPostion, aValue);
		}
		// Redraws the list so the check icon reflects the change.
		notifyDataSetChanged();
	}

	public void unselectAll() {
		// Does not notify the list, so visible check icons update only on the next redraw.
		mSelectedItemsIds.clear();
	}
}
