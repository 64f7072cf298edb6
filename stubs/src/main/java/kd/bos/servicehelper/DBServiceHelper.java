package kd.bos.servicehelper;

import kd.bos.db.DB;

/** Stand-in for the platform's DB service helper: unique long ids. */
public final class DBServiceHelper {
	private DBServiceHelper() {
	}

	public static long genGlobalLongId() {
		return DB.genGlobalLongId();
	}
}
