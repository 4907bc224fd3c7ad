package com.peltevio.android.beetscout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.prirenix.android.woodlib.R;

/**
 * An activity representing a single BeetPile detail screen. This activity is only used on handset devices. On tablet-size devices, item details are presented
 * side-by-side with a list of items in a {@link BeetPileListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than a {@link BeetPileDetailFragment}.
 */
public class BeetPileDetailActivity extends Activity
{

    /**
     * Looked up lazily, because the fragment may not be attached yet when onCreate finishes.
     */
    private BeetPileDetailFragment detailFragment;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Views get the event first. Their result is ignored, and the fragment's result is
        // returned instead.
        super.dispatchTouchEvent(event);
        if (detailFragment == null)
        {
            detailFragment = (BeetPileDetailFragment) getFragmentManager().findFragmentById(R.id.beetpile_detail_container);
            if (detailFragment == null)
            {
                // Until the fragment exists, the event is reported as not consumed.
                return false;
            }
        }
        return detailFragment.onTouchEvent(event);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beetpile_detail);

        // show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        // For more information, see the Fragments API guide at:
        //
        // http://developer.android.com/guide/components/fragments.html
        //
        if (savedInstanceState == null)
        {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The id comes from the launching intent, whether it is an existing pile or "0" for a
            // new one.
            arguments.putString(BeetPileListActivity.KEY_BEETPILE_ID, getIntent().getStringExtra(BeetPileListActivity.KEY_BEETPILE_ID));
            // A missing extra gives coordinates of 0.
            arguments.putDouble("lat", getIntent().getDoubleExtra("lat", 0));
            arguments.putDouble("lon", getIntent().getDoubleExtra("lon", 0));
            // This activity only ever hosts the single-pane layout, so the intent's "twoPane"
            // extra is not read.
            arguments.putBoolean("twoPane", false);
            BeetPileDetailFragment fragment = new BeetPileDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().add(R.id.beetpile_detail_container, fragment).commit();
        }
        // commit() runs later, so on first creation this can still be null; dispatchTouchEvent
        // retries the lookup.
        detailFragment = (BeetPileDetailFragment) getFragmentManager().findFragmentById(R.id.beetpile_detail_container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure. For
            // more details, see the Navigation pattern on Android Design:
            //
            // http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            NavUtils.navigateUpTo(this, new Intent(this, BeetPileListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
