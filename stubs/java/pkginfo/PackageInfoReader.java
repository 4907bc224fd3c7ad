// Stands in for the outside package-info helper (pkginfo): reads a package's PackageInfo from the PackageManager.
package pkginfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoReader {
	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) throws PackageManager.NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}
}
