/*
 * Tests features against a spec made of key and value pairs whose values are wildcard patterns.
 * The key "type" tests the feature's type, and every other key tests a string property of the same
 * name. parse builds parallel key and matcher arrays from the spec, and matches passes a feature
 * only when every test passes. An empty spec matches every feature.
 */
package com.galrodor.d.a.feature;

import com.galrodor.core.util.PooledTokenizer;
import com.galrodor.core.util.WildcardMatcher;

import java.util.Vector;

public class FeatureFilter
{
    protected String[] keys = null;
    protected WildcardMatcher[] matchers = null;
    protected WildcardMatcher typeMatcher = null;

    public FeatureFilter()
    {
        this( "" );
    }

    public FeatureFilter( String spec )
    {
        this( spec, true );
    }

    public FeatureFilter( String spec, boolean caseSensitive )
    {
        parse( spec, caseSensitive );
    }

    /**
     * Splits on spaces, '=', commas, tabs and line breaks and reads countTokens()/2 pairs, so an
     * odd trailing token is ignored. For example, "type=road* name=A*" gives a type matcher for
     * "road*" and one key "name" with matcher "A*". If "type" repeats, only its last pattern is
     * kept.
     */
    public void parse( String spec, boolean caseSensitive )
    {
        typeMatcher = null;
        keys = null;
        matchers = null;

        // A null spec throws NullPointerException here; an empty one leaves all three fields null,
        // which matches everything.
        if( spec.length() == 0 )
            return;

        PooledTokenizer tk = PooledTokenizer.obtain();
        tk.init( spec, " =,\r\t\n" );

        Vector temp = new Vector();

        String key;
        int ct = tk.countTokens() / 2;
        for( int i = 0; i < ct; i++ )
        {
            key = tk.nextToken();

            if( !key.equals( "type" ) )
            {
                temp.addElement( key );
                temp.addElement( tk.nextToken() );
            }
            else
                typeMatcher = new WildcardMatcher( tk.nextToken(), caseSensitive );
        }

        tk.recycle();

        if( temp.size() == 0 )
            return;

        // The Vector alternates key and pattern, so index i*2 holds the key and i*2+1 holds its
        // pattern.
        keys = new String[temp.size() / 2];
        matchers = new WildcardMatcher[temp.size() / 2];
        for( int i = 0; i < keys.length; i++ )
        {
            keys[i] = (String)temp.elementAt( i * 2 );
            matchers[i] = new WildcardMatcher( (String)temp.elementAt( i * 2 + 1 ), caseSensitive );
        }
    }

    /**
     * A key whose property is missing, or is not a String, fails the match, even when its pattern
     * is "*".
     */
    public boolean matches( Feature f )
    {
        if( ( typeMatcher != null ) && !typeMatcher.matches( f.type ) )
            return false;

        if( keys == null )
            return true;

        for( int i = 0; i < keys.length; i++ )
        {
            Object prop = f.properties.getProperty( keys[i] );
            if( prop == null )
                return false;

            if( !( prop instanceof String ) )
                return false;

            if( !matchers[i].matches( (String)prop ) )
                return false;
        }

        return true;
    }

}
