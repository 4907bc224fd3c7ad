/*
 * Callbacks for tile downloads: the final outcome, raw tile data, and progress as completed versus
 * total tiles.
 */
package com.talnevex.android.scout.map;

public interface TileDownloadListener
{
	public void Error();
	
	public void Success();
	
	public void Cancel();
	
	public void UpdateData(byte[] data);
	
	public void Update(int completeTiles, int totalTiles);
}
