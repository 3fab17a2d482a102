// Stands in for the device's media provider package: names the media-store stand-in as the provider of the authority "media".
package stub.host;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Robolectric's content resolver asks the package manager for the provider of an authority it has
 * not met yet; for "media" this answers {@link MediaStoreStandIn}, as a device answers its media
 * provider, and every other authority as before.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowMediaPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected ProviderInfo resolveContentProvider(String name, int flags) {
        ProviderInfo info = super.resolveContentProvider(name, flags);
        if (info == null && MediaStore.AUTHORITY.equals(name)) {
            info = new ProviderInfo();
            info.authority = name;
            info.name = MediaStoreStandIn.class.getName();
            info.packageName = "com.android.providers.media";
            info.exported = true;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
        }
        return info;
    }
}
