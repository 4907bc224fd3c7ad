// Stands in for the external-GPS library's status event (extgps.lib.core): carries the receiver's status code.
package extgps.lib.core.api.status;

import extgps.lib.core.model.status.GpsStatusCode;

public class GpsStatusEvent {
	private final GpsStatusCode status;

	public GpsStatusEvent(GpsStatusCode status) {
		this.status = status;
	}

	public GpsStatusCode getStatus() {
		return status;
	}
}
