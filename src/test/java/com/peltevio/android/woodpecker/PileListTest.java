/*
 * Runs the pile list's contextual and menu actions on piles built by pile(): copy, archive, undo
 * archive, delete one row and delete all. After each step the row count shows which piles the
 * current view holds. Navigation item 0 shows normal piles and item 1 shows archived ones. The
 * second test shows that deleting all from the menu removes normal piles only.
 */
package com.peltevio.android.woodpecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.peltevio.android.woodpecker.entities.Woodpile;
import com.peltevio.android.woodpecker.enums.Orientation;
import com.peltevio.android.woodpecker.enums.Species;
import com.peltevio.android.woodpecker.ormlite.Repository;
import com.prirenix.android.woodlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pile list copies, archives, reactivates and deletes piles. */
@RunWith(RobolectricTestRunner.class)
public class PileListTest extends WaspTestSupport {

	@Test
	public void pilesAreCopiedArchivedAndDeleted() {
		MainActivity home = home("woodscout");
		pile("A1", Species.FI, Orientation.N);
		Woodpile second = pile("B1", Species.BU, Orientation.O);
		home.findViewById(R.id.btnPileList).performClick();
		PileListActivity list = next(home, PileListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.pileListView);
		assertEquals(2, rows.getCount());

		// Row 1 is the older pile A1. Its copy gets "(C)" before the lot number and a wood with
		// the same species, and the rows grow from 2 to 3.
		cab(rows, R.id.cab_action_copy, 1);
		assertEquals(3, rows.getCount());
		Woodpile copy = Repository.getAllNormalWoodpiles().get(0);
		assertEquals("(C)A1", copy.getLotNumber());
		assertEquals(Species.FI, Repository.getFirstWoodByPileId(copy.getId()).getSpecies());

		// The archived pile leaves the normal view (3 to 2) and becomes the only row of the
		// archive view.
		cab(rows, R.id.cab_action_archive, 0);
		assertEquals(2, rows.getCount());
		list.getActionBar().setSelectedNavigationItem(1);
		assertEquals(1, rows.getCount());
		// Undoing empties the archive view, and the normal view is back to 3 rows.
		cab(rows, R.id.cab_action_archive_undo, 0);
		assertEquals(0, rows.getCount());
		list.getActionBar().setSelectedNavigationItem(0);
		assertEquals(3, rows.getCount());

		cab(rows, R.id.cab_action_delete, 1);
		// Deleting asks for confirmation first. The pile's position is removed together with the
		// pile.
		yes();
		assertNull(Repository.getWoodpile(second.getId()));
		assertNull(Repository.getGeoPointByWoodpileId(second.getId()));
		assertEquals(2, rows.getCount());

		shadowOf(list).clickMenuItem(R.id.action_delete);
		yes();
		assertTrue(Repository.getAllWoodpiles().isEmpty());
		// With no piles left, the list shows its empty message instead of rows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.pileListEmptyMessage).getVisibility());
	}

	/** Deleting all piles of the list leaves the archived piles and their positions. */
	@Test
	public void deleteAllKeepsTheArchive() {
		MainActivity home = home("woodscout");
		Woodpile archived = pile("A1", Species.FI, Orientation.N);
		pile("B1", Species.BU, Orientation.O);
		home.findViewById(R.id.btnPileList).performClick();
		PileListActivity list = next(home, PileListActivity.class);
		// Row 1 is A1, as the next assertion shows.
		cab((ListView) list.findViewById(R.id.pileListView), R.id.cab_action_archive, 1);
		assertEquals(archived.getId(), Repository.getAllArchivedWoodpiles().get(0).getId());

		shadowOf(list).clickMenuItem(R.id.action_delete);
		yes();
		assertTrue(Repository.getAllNormalWoodpiles().isEmpty());
		// The archived pile keeps its position.
		assertNotNull(Repository.getGeoPointByWoodpileId(archived.getId()));
	}
}
