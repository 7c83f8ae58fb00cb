// Part of the phone stand-in: Robolectric 4.18.1 refuses the GpsStatus calls whenever the emulated
// SDK is above 30; a real device refuses them only to apps that target SDK 31 or higher. This
// shadow applies the device's rule (registered in robolectric.properties), so ClsGps2 runs as on
// a phone with this app's targetSdk 28.
package phone;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsStatusRule extends ShadowLocationManager {
    private final Set<GpsStatus.Listener> Listeners = new LinkedHashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30) {
            throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
        }
        // Adds the listener without any location-permission check, unlike Android, which throws
        // SecurityException when the app lacks ACCESS_FINE_LOCATION.
        Listeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        Listeners.remove(listener);
    }

    @Override
    public List<GpsStatus.Listener> getGpsStatusListeners() {
        return new ArrayList<>(Listeners);
    }
}
