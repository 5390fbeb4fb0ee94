package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.core.AppContext;
import app.core.ApsManager;
import app.core.ClientManager;
import app.core.SdkSettings;
import app.system.SystemAccess;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

import server.ServerStandIn;

import java.util.Arrays;

/**
 * The program's start: the servers' stand-in runs on this machine, Robolectric hosts the location
 * service, a client app binds it with its key, registers, and asks for a GPS and a network
 * location. Run with: mvn -B -q test -Dtest=StartExample
 * (its name matches none of surefire's default patterns, so the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // The device's radio: the serving LTE cell and a WCDMA neighbour
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("460").setMnc("00").setTac(4321).setCi(12345).build()).build(),
                CellInfoWcdmaBuilder.newBuilder().setCellIdentity(CellIdentityWcdmaBuilder.newBuilder()
                        .setMcc("460").setMnc("01").setLac(20001).setCid(55555).build()).build()));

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
        // Continuous updates: the GNSS mode controller starts GPS at the option's interval
        client.send(0, new Bundle());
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

        // The device: a Wi-Fi scan and the connected AP; ask for a network location, which the
        // offline locator answers from the rows its downloader fetched for the cell and the APs
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("00:1a:2b:3c:4d:5e", -55), accessPoint("00:1a:2b:3c:4d:5f", -70)));
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("00:1a:2b:3c:4d:5e");
        shadowOf(wifi).setConnectionInfo(connected);
        // The scan's broadcast: the Wi-Fi source hands its results to the core's scanner
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        SystemAccess.getExecutor().submit(() -> { }).get();
        shadowOf(core.workerThread.getLooper()).idle();
        client.send(16, new Bundle());
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        client.stop();
        host.destroy();
        server.stop();
    }

    private static ScanResult accessPoint(String bssid, int level) {
        ScanResult result = new ScanResult();
        result.BSSID = bssid;
        result.SSID = "ap";
        result.level = level;
        result.frequency = 2412;
        result.timestamp = android.os.SystemClock.elapsedRealtime() * 1000;
        return result;
    }
}
