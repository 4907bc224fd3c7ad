package com.peltevio.android.woodpecker.util;

import java.util.UUID;

public class UuidUtil {

	/**
	 * Liest die UUID aus dem String; ist er leer oder ungültig, wird eine neue erzeugt.
	 */
	public static UUID getUuid(String uuid) {
		// A null string and a malformed one both raise RuntimeExceptions, so either gets a new
		// random id.
		try {
			return UUID.fromString(uuid);
		} catch (RuntimeException e) {
			return UUID.randomUUID();
		}
	}
}
