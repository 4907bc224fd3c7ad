// Stands in for the external-GPS library's status codes (extgps.lib.core); GPS_NA: no GPS available.
package extgps.lib.core.model.status;

public enum GpsStatusCode {
	GPS_NA
}
