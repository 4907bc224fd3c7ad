// Stands in for the Play licensing (LVL) callback, obfuscated: a() allow, b() don't allow, c(code) application error.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a();

	void b();

	void c(c errorCode);
}
