/*
 * FeatureManager calls onEvent directly on its own calling thread for each event it broadcasts.
 */
package com.galrodor.d.a.feature;

public interface FeatureEventListener
{
    public void onEvent( FeatureEvent ev );
}
