// Stands in for the external-GPS library's status listener (extgps.lib.core): told when the receiver's status changes.
package extgps.lib.core.api.status;

public interface GpsStatusListener {
	void onGpsStatusChanged(GpsStatusEvent event);
}
