/*
 * Holds one map file's title, size and path, tied to its owning MicroMapRepository.
 */
package com.talnevex.android.scout.map;

class MapFileEntry {
    public String title;
    public Integer size;
    public String path;
    
    final MicroMapRepository parent;
    
    MapFileEntry(MicroMapRepository owner) {
    	parent = owner;
    }
}
