package com.peltevio.android.beetscout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.prirenix.android.woodlib.R;
import com.peltevio.android.woodpecker.ormlite.Repository;

/**
 * An activity representing a list of BeetPiles. This activity has different presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a {@link BeetPileDetailActivity} representing item details. On tablets, the activity presents the list
 * of items and item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a {@link BeetPileListFragment} and the item details (if present) is a
 * {@link BeetPileDetailFragment}.
 * <p>
 * This activity also implements the required {@link BeetPileListFragment.Callbacks} interface to listen for item selections.
 */
public class BeetPileListActivity extends Activity implements com.peltevio.android.beetscout.BeetPileListFragment.Callbacks
{
    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet device.
     */
    private boolean mTwoPane;

    /**
     * Holds the two-pane detail fragment. It is restored from saved state on recreation, so an
     * existing fragment is reused instead of replaced.
     */
    private BeetPileDetailFragment detailFragment;

    /**
     * Saved across recreation so that a restored activity does not open a new pile ("0") from the
     * launching intent a second time.
     */
    private boolean consumedIntent;
    
    /**
     * The same key is used for intent extras and for fragment arguments.
     */
    public static final String KEY_BEETPILE_ID = "beetPileId";

    private double lat = 0;
    private double lon = 0;

    /**
     * True only between recreation and the first two-pane navigation. That navigation then leaves
     * the restored fragment's state untouched.
     */
    private boolean restoringMode = false;

    
    private final String SAVED_INSTANCE_STATE_CONSUMED_INTENT = "SAVED_INSTANCE_STATE_CONSUMED_INTENT";
    private final String SAVED_INSTANCE_STATE_DETAIL_FRAGMENT = "SAVED_INSTANCE_STATE_DETAIL_FRAGMENT";
    private final String SAVED_INSTANCE_STATE_SELECTED_ITEM = "SAVED_INSTANCE_STATE_SELECTEDITEM";



    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Views get the event first; only the detail fragment's result is returned, or false when
        // there is none.
        super.dispatchTouchEvent(event);
        if (detailFragment == null)
        {
            detailFragment = (BeetPileDetailFragment) getFragmentManager().findFragmentById(R.id.beetpile_detail_container);
            if (detailFragment == null)
            {
                return false;
            }
        }
        return detailFragment.onTouchEvent(event);

    }

    /**
     * Goto {@linkplain BeetPileDetailActivity} activity and show the beetPile details.
     * 
     * @param beetPileId id of the beetPile to show, "0" for a new one
     */
    public void gotoBeetPileDetailInSinglePaneMode(String beetPileId)
    {
        Intent intent = new Intent(this, BeetPileDetailActivity.class);
        intent.putExtra(BeetPileListActivity.KEY_BEETPILE_ID, beetPileId);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("twoPane", false);
        startActivity(intent);
    }

    /**
     * Goto {@linkplain BeetPileDetailFragment} fragment inside this activity and show the beetPile details.
     * 
     * @param beetPileId id of the beetPile to show, "0" for a new one
     */
    public void gotoBeetPileDetailInTwoPaneMode(String beetPileId)
    {

        // A fragment already exists, so it switches piles in place instead of being rebuilt.
        if (detailFragment != null)
        {
            if (!restoringMode)
            {
                // The id must parse as a long, so "0" becomes 0. A non-numeric id throws
                // NumberFormatException.
                detailFragment.gotoPile(Long.valueOf(beetPileId));
            }
        }
        else
        {
            Bundle arguments = new Bundle();
            arguments.putString(BeetPileListActivity.KEY_BEETPILE_ID, beetPileId);
            arguments.putDouble("lat", lat);
            arguments.putDouble("lon", lon);
            arguments.putBoolean("twoPane", true);

            detailFragment = new BeetPileDetailFragment();
            detailFragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.beetpile_detail_container, detailFragment).commit();
        }
        // Cleared after the first call so that later selections switch piles normally.
        restoringMode = false;

    }

    /**
     * Callback method from {@link BeetPileListFragment.Callbacks} indicating that a new beetPile should be added.
     */
    @Override
    public void onAddBeetPile()
    {
        if (!mTwoPane)
        {
            gotoBeetPileDetailInSinglePaneMode("0");
        }
        else
        {
            gotoBeetPileDetailInTwoPaneMode("0");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beetpile_list);
        Intent intent = getIntent();
        String beetPileId = intent.getStringExtra(BeetPileListActivity.KEY_BEETPILE_ID);

        if (savedInstanceState == null)
        {
            restoringMode = false;
        }
        else
        {
            consumedIntent = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT);
            detailFragment = (BeetPileDetailFragment) getFragmentManager().getFragment(savedInstanceState, SAVED_INSTANCE_STATE_DETAIL_FRAGMENT);
            restoringMode = true;
        }

        // An empty id means there is nothing to open. A consumed "0" is dropped, but a consumed
        // real id is opened again.
        if ((beetPileId == null) || (consumedIntent && (beetPileId.equals("0"))))
        {
            beetPileId = "";
        }

        BeetPileListFragment beetPileList = (BeetPileListFragment) getFragmentManager().findFragmentById(R.id.beetpile_list);
        getActionBar().setDisplayShowTitleEnabled(false);

        // The detail container exists only in large-screen layouts, so its absence means
        // single-pane mode.
        if (findViewById(R.id.beetpile_detail_container) == null)
        {
            if (!beetPileId.equals(""))
            {
                consumedIntent = true;
                lat = intent.getDoubleExtra("lat", 0);
                lon = intent.getDoubleExtra("lon", 0);
                gotoBeetPileDetailInSinglePaneMode(beetPileId);
            }
        }
        else
        {
            // The detail container view will be present only in the
            // large-screen layouts. If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            beetPileList.setTwoPaneMode(true);
            lat = intent.getDoubleExtra("lat", 0);
            lon = intent.getDoubleExtra("lon", 0);

            if (beetPileId.equals(""))
            {
                // With no id in the intent, the last pile is shown. A null or "0" result shows
                // nothing.
                beetPileId = Repository.getLastBeetPileId();
                if ((beetPileId != null) && (!beetPileId.equals("0")))
                {
                    gotoBeetPileDetailInTwoPaneMode(beetPileId);
                    ((BeetPileListFragment) beetPileList).markFirstLineItem();
                }

            }
            else
            {
                consumedIntent = true;
                gotoBeetPileDetailInTwoPaneMode(beetPileId);
            }
        }
    }

    /**
     * Callback method from {@link BeetPileListFragment.Callbacks} indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id)
    {
        if (!mTwoPane)
        {
            gotoBeetPileDetailInSinglePaneMode(id);
        }
        else
        {
            gotoBeetPileDetailInTwoPaneMode(id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (mTwoPane)
        {
            // Looked up again so the action reaches the fragment currently in the container.
            detailFragment = (BeetPileDetailFragment) getFragmentManager().findFragmentById(R.id.beetpile_detail_container);

            if (item.getItemId() == R.id.action_save_beetpile)
            {
                detailFragment.onOptionsItemSelected(item);
                BeetPileListFragment bplist = (BeetPileListFragment) getFragmentManager().findFragmentById(R.id.beetpile_list);
                // Refreshed after saving so the list reflects the stored pile.
                bplist.refreshPileList();
                return true;
            }
            else if (item.getItemId() == R.id.action_capture_image)
            {
                detailFragment.onOptionsItemSelected(item);
                return true;
            }
            else if (item.getItemId() == R.id.action_show_beetpile_position)
            {
                detailFragment.onOptionsItemSelected(item);
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_STATE_CONSUMED_INTENT, consumedIntent);
        // The fragment reference is saved only in two-pane mode, and only when one exists;
        // onCreate reads it back.
        if (mTwoPane && detailFragment != null)
        {
            getFragmentManager().putFragment(outState, SAVED_INSTANCE_STATE_DETAIL_FRAGMENT, detailFragment);
        }
    }
}
