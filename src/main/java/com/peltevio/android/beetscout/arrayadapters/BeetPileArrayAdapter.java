/*
 * Binds BeetPile rows into a list, inflating each row once and caching its child views in a
 * ViewHolder. getView fills each row from the pile and from Repository lookups of its farmer, acre
 * and geo point, and it colors missing or zero values red. The adapter keeps two selection states
 * beside the data. One is a set of checked positions, shown by the check icon and changed through
 * selectView and unselectAll. The other is a single marked position, shown as the row background
 * and set through markView.
 */
package com.peltevio.android.beetscout.arrayadapters;

import android.content.Context;
import android.graphics.Color;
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
import com.peltevio.android.beetscout.entities.BeetPile;
import com.peltevio.android.woodpecker.entities.GeoPoint;
import com.peltevio.android.woodpecker.entities.ImageName;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.peltevio.android.woodpecker.util.DateUtil;
import com.peltevio.android.woodpecker.util.StorageUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class BeetPileArrayAdapter extends ArrayAdapter<BeetPile> {

	private final List<BeetPile> piles;
	private final Context context;
	/**
	 * Keyed by list position, not by pile id. Only true entries are kept, so size() equals the
	 * number of checked rows.
	 */
	private SparseBooleanArray mSelectedItemsIds;
	/**
	 * Position of the single marked row; -1 means none, since no list position is negative.
	 */
	private int mSelected = -1;

	/**
	 * Stored as the row's tag so that getView can skip findViewById on recycled rows.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public ImageView checkIcon;
		public TextView createDateView;
		public TextView beetfarmerLine;
		public TextView acreLine;
		public TextView thirdLine;
		public TextView fourthLine;
		public TextView fifthLine;
		public TextView transmittedDate;
		public TextView transmittedTime;
		public ImageButton transmittedToWaspButton;
	}

	public BeetPileArrayAdapter(Context context, List<BeetPile> piles) {
		super(context, R.layout.listelementlayout, piles);
		this.context = context;
		this.piles = piles;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	/**
	 * Shows the thumbnail of the pile's first image name, or the placeholder when the pile has no
	 * images or the thumbnail file is missing. When storage is unavailable, the image is not set
	 * here. It also shows or hides the check icon from the checked positions.
	 */
	private void setImageViewPileImage(ImageView imageView, ImageView checkIcon, BeetPile pile, int position) {
		if (pile.getImageNames() == null || pile.getImageNames().isEmpty()) {
			imageView.setImageResource(R.drawable.dummy_image_beet2);
		} else {
			if (StorageUtil.checkStorageAvailable()) {
				String imageName = "";
				Iterator<ImageName> iterator = pile.getImageNames()
						.iterator();
				// A non-empty collection yields at least one entry, so imageName becomes the first
				// stored name.
				if (iterator.hasNext()) {
					imageName = iterator.next().getImageName();
				}
				// Thumbnails sit directly in the thumbnail directory under the image's own name,
				// e.g. name abc.jpg resolves to <thumbnail dir>/abc.jpg.
				File imageFile = new File(StorageUtil.getWoodpeckerThumbnailDirectory()
						.getAbsolutePath() + File.separator + imageName);
				if (imageFile != null && imageFile.isFile()) {
					imageView.setImageURI(Uri.fromFile(imageFile));
				} else {
					imageView.setImageResource(R.drawable.dummy_image_beet2);
				}
			}
		}
		// get returns false for positions that were never put or were deleted, so unchecked rows
		// hide the icon.
		if (!mSelectedItemsIds.get(position)) {
			checkIcon.setVisibility(View.INVISIBLE);
		} else {
			checkIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getItemId(int position) {
		BeetPile item = piles.get(position);
		return item.getId();
	}

	/**
	 * Counts checked rows; this is correct because selectView deletes entries instead of storing
	 * false.
	 */
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	/**
	 * Returns the adapter's own map, so a caller that changes it changes the adapter's selection.
	 */
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view and holder are built only for a new row; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listelement_beetpile, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
			holder.createDateView = (TextView) convertView.findViewById(R.id.create_date_view);
			holder.beetfarmerLine = (TextView) convertView.findViewById(R.id.beetfarmerLine);
			holder.acreLine = (TextView) convertView.findViewById(R.id.acreLine);
			holder.thirdLine = (TextView) convertView.findViewById(R.id.thirdLine);
			holder.fourthLine = (TextView) convertView.findViewById(R.id.fourthLine);
			holder.fifthLine = (TextView) convertView.findViewById(R.id.fifthLine);
			holder.transmittedDate = (TextView) convertView.findViewById(R.id.transmitted_date);
			holder.transmittedTime = (TextView) convertView.findViewById(R.id.transmitted_time);
			holder.transmittedToWaspButton = (ImageButton) convertView.findViewById(R.id.transmitted_to_wasp_button);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		BeetPile pile = piles.get(position);
		holder.createDateView.setText(DateUtil.formatDateTimeGer(pile.getCreateDate()));
		
		// Farmer line: a red placeholder when no farmer is linked or when Repository no longer
		// finds the linked id, otherwise the stakeholder's name in black. Color is set in every
		// branch because a recycled row keeps its previous color.
		if (pile.getBeetFarmer() == null) {
			holder.beetfarmerLine.setText("<kein Landwirt>");
			holder.beetfarmerLine.setTextColor(Color.RED);
		} else {
			if (Repository.getStakeholder(pile.getBeetFarmer().getId()) == null) {
				holder.beetfarmerLine.setText("<Landwirt nicht mehr vorhanden>");
				holder.beetfarmerLine.setTextColor(Color.RED);
			} else {
				holder.beetfarmerLine.setText(Repository.getStakeholder(pile
						.getBeetFarmer().getId()).getName());
				holder.beetfarmerLine.setTextColor(Color.BLACK);
			}
		}

		// Same three cases for the acre; a found acre is shown through Acre.toString, e.g. "12 -
		// North - LR-5".
		if (pile.getAcre() == null) {
			holder.acreLine.setText("<kein Feld>");
			holder.acreLine.setTextColor(Color.RED);
		} else {
			if (Repository.getAcre(pile.getAcre().getId()) == null) {
				holder.acreLine.setText("<Feld nicht mehr vorhanden>");
				holder.acreLine.setTextColor(Color.RED);
			} else {
				holder.acreLine.setText(Repository.getAcre(pile.getAcre()
						.getId()).toString());
				holder.acreLine.setTextColor(Color.BLACK);
			}
		}

		// bunkerCount is a double, so the text reads like "Anzahl Hektar: 3.0"; a value of exactly
		// 0 turns it red.
		holder.thirdLine.setText("Anzahl Hektar: " + pile.getBunkerCount());
		if (pile.getBunkerCount() == 0) {
			holder.thirdLine.setTextColor(Color.RED);
		} else {
			holder.thirdLine.setTextColor(Color.BLACK);
		}
		
		// Same rule for total weight: 0.0 shows red, any other value black.
		holder.fourthLine.setText("Gesamtgewicht [t]: " + pile.getTotalWeight());
		if (pile.getTotalWeight() == 0) {
			holder.fourthLine.setTextColor(Color.RED);
		} else {
			holder.fourthLine.setTextColor(Color.BLACK);
		}

		// Coordinates count as given only when a geo point exists and both lat and lon are
		// non-zero. A point with lat 0.0 or lon 0.0 still shows the warning line.
		GeoPoint geoPoint = Repository.getGeoPointByWoodpileId(pile.getId());
		if (geoPoint != null && geoPoint.getLat() != 0.0 && geoPoint.getLon() != 0.0) {
			holder.fifthLine.setVisibility(View.GONE);
		} else {
			holder.fifthLine.setVisibility(View.VISIBLE);
			holder.fifthLine.setText("Keine Koordinaten angegeben.");
			holder.fifthLine.setTextColor(Color.RED);
		}

		setImageViewPileImage(holder.imageView, holder.checkIcon, pile, position);

		// Transmitted piles show the sent icon plus German-formatted date and time. Other piles
		// clear both texts so that a recycled row does not keep old values.
		if (pile.getTransmissionDate() != null) {
			holder.transmittedToWaspButton.setImageResource(R.drawable.ic_transmitted_to_wasp);
			holder.transmittedDate.setText(DateUtil.formatDateGer(pile.getTransmissionDate()));
			holder.transmittedTime.setText(DateUtil.formatTimeGer(pile.getTransmissionDate()));
 		} else {
 			holder.transmittedToWaspButton.setImageResource(R.drawable.ic_not_transmitted_to_wasp);
 			holder.transmittedDate.setText("");
 			holder.transmittedTime.setText("");
 		}

		// Only the row at mSelected is highlighted; every other row is reset to transparent
		// because it may be a recycled, highlighted row.
		if (mSelected != position) {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			convertView.setBackgroundResource(R.drawable.selected_listelement);
		}

		return convertView;
	}

	/**
	 * Moves the single highlight to position (-1 clears it) and redraws the list.
	 */
	public void markView(int position) {
		this.mSelected = position;
		notifyDataSetChanged();
	}

	/**
	 * Passing false removes the entry so that the map holds only checked positions. In either
	 * case, the list redraws.
	 */
	public void selectView(int position, boolean value) {
		if (value == false) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, value);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the checked set without calling notifyDataSetChanged, so visible check icons change
	 * only on the next redraw.
	 */
	public void unselectAll() {
		mSelectedItemsIds.clear();
	}
}
