package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import app.core.ApsManager;
import app.core.ClientManager;
import app.core.SdkSettings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The program's start: Robolectric hosts the location service, a client app binds it with its
 * key, registers, and asks for a GPS location. Run with: mvn -B -q test -Dtest=StartExample
 * (its name matches none of surefire's default patterns, so the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The host's part: create the service and answer binds with its binder
        ServiceController<APSService> host = Robolectric.buildService(APSService.class).create();
        ApsManager core = host.get().binder.state;
        SdkSettings.apiKey = "example-key";
        ClientManager client = new ClientManager(app, Looper.getMainLooper(), reply -> {
            AMapLocation location = reply.getData().getParcelable("loc");
            System.out.println("reply what=" + reply.what + " location=" + location);
            return true;
        });
        client.config.prepare();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, APSService.class),
                host.get().onBind(client.buildIntent()));

        // The client's part: bind and register (the first client starts the core)
        client.start();
        while (client.service == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(core.workerThread.getLooper()).idle();

        // The device: a GPS fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(core.workerThread.getLooper()).idle();

        // Ask for a GPS location and print the reply
        client.send(10, new Bundle());
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        client.stop();
        host.destroy();
    }
}
