/*
 * Turns load and request events from loaders into FeatureEvents for registered listeners, and
 * keeps a registry of named collections. Load progress is tracked with a counter. The first loader
 * start sends LOADING_STARTED, each finish sends MODIFIED, and the finish that takes the counter
 * back to zero also sends LOADING_DONE. Request events are matched by block to PendingRequest
 * entries. A started state is forwarded at once, and a single completion with state 3 is sent when
 * the entry's counter reaches zero. Added collections take on the manager's hidden flag and use
 * the manager as their lock.
 */
package com.galrodor.d.a.feature;

import com.galrodor.log.Log2;
import com.galrodor.core.util.OpenHashtable;
import com.galrodor.d.a.c.task.Counter;
import com.galrodor.d.a.c.task.TaskWorker;
import com.galrodor.map.core.feature.load.LoadEvent;
import com.galrodor.map.core.feature.load.LoadListener;
import com.galrodor.map.core.feature.load.RequestEvent;
import com.galrodor.map.core.feature.load.RequestListener;
import com.galrodor.d.a.f.guidance.RouteMarker;
import com.galrodor.d.a.f.holder.CacheHolder;
import com.galrodor.geo.EmptyProjection;

import java.util.Vector;

public class FeatureManager
    implements LoadListener,
               RequestListener
{
    private OpenHashtable loadingTable
                                = new OpenHashtable();
    private OpenHashtable loadedTable
                                = new OpenHashtable();
    private Vector eventQueue   = null;
    private Vector extraListeners
                                = new Vector();
    private RouteMarker config  = null;
    OpenHashtable collections   = new OpenHashtable();
    private Vector listeners    = new Vector();
    private Counter loadState   = new Counter();
    private OpenHashtable requests
                                = new OpenHashtable();
    private TaskWorker source   = null;
    private EmptyProjection filter
                                = null;

    private int loadCount       = 0;
    private boolean loading     = false;
    private FeatureCollection activeCollection
                                = null;

    private CacheHolder view    = null;
    private boolean hidden      = false;

    public CacheHolder getView()
    {
        return view;
    }

    @Override
    public void onRequestEvent( RequestEvent event )
    {
        // Entries are keyed by event.block; an event for a block with no entry is logged and
        // dropped.
        PendingRequest pending = (PendingRequest)requests.get( event.block );
        if( pending == null )
        {
            Log2.warning( "WARNING : received request event for unknown request" );
            return;
        }

        // State 2 is passed on as a new event for the same block. States 3, 4 and 5 each count one
        // part as ended, and 5 also prints its error. All other states are ignored.
        if( event.state == 2 )
            pending.listener.onRequestEvent( new RequestEvent( event.block, 2 ) );
        else
        if( ( event.state == 3 )
            || ( event.state == 4 )
            || ( event.state == 5 ) )
        {
            if( event.state == 5 )
                event.error.printStackTrace();

            // the request is finished once all of its parts have reported back
            if( pending.queue.decrement() == 0 )
            {
                // Removing the entry here means any later event for this block hits the
                // unknown-request warning above.
                requests.remove( event.block );
                pending.listener.onRequestEvent( new RequestEvent( event.block, 3 ) );
            }
        }
    }

    @Override
    public void onLoadEvent( LoadEvent loadEvent )
    {
        // Load event codes: 2 sends IMPORT_DONE with the loader, 3 counts a start, 4 and 6 send
        // MODIFIED, and 5 counts a finish; other codes are ignored.
        if( loadEvent.type == 2 )
        {
            notifyListeners( new FeatureEvent( this, FeatureEvent.IMPORT_DONE, loadEvent.source ) );
        }
        else
        if( loadEvent.type == 5 )
        {
            // A finish that arrives while no start is counted is logged and skipped, so the
            // counter cannot drop below zero.
            if( loadState.getCount() == 0 )
            {
                Log2.warning( "Ignoring unexpected loading done event of loader " + loadEvent.source );
                return;
            }

            notifyListeners( new FeatureEvent( this, FeatureEvent.MODIFIED ) );
            if( loadState.decrement() == 0 )
                notifyListeners( new FeatureEvent( this, FeatureEvent.LOADING_DONE ) );
        }
        else
        if( loadEvent.type == 4 )
            notifyListeners( new FeatureEvent( this, FeatureEvent.MODIFIED ) );
        else
        if( loadEvent.type == 3 )
        {
            // Overlapping starts send one event; for example, two loaders starting take the
            // counter to 1 and then 2, and only the first sends LOADING_STARTED.
            if( loadState.increment() == 1 )
                notifyListeners( new FeatureEvent( this, FeatureEvent.LOADING_STARTED ) );
        }
        else
        if( loadEvent.type == 6 )
            notifyListeners( new FeatureEvent( this, FeatureEvent.MODIFIED ) );
    }

    /**
     * Overwrites ev.source with this manager, then calls the listeners in registration order on
     * the calling thread.
     */
    protected void notifyListeners( FeatureEvent ev )
    {
        ev.source = this;

        for( int i = 0; i < listeners.size(); i++ )
            ( (FeatureEventListener)listeners.elementAt( i ) ).onEvent( ev );
    }

    /**
     * Synchronizes on the manager, the same monitor that attached collections return from getLock.
     * A duplicate name throws before anything is changed, and the event is sent while the lock is
     * still held.
     */
    public synchronized void addCollection( FeatureCollection fc )
        throws Exception
    {
        String name = fc.getName();

        if( collections.get( name ) != null )
            throw new Exception( "feature collection '" + name + "' already exists" );

        fc.setHidden( hidden );
        fc.setManager( this );
        collections.put( name, fc );

        notifyListeners( new FeatureEvent( this, FeatureEvent.COLLECTION_ADDED, fc ) );
    }

}
