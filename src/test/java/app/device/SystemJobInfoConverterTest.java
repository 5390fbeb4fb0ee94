/*
 * Checks that a converter built from the application targets `SystemJobService` in the app's own
 * package.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemJobInfoConverterTest {

    @Test
    public void jobsAreAddressedToTheAppsSystemJobService() {
        Context app = RuntimeEnvironment.getApplication();
        // Only the component is checked, so the other constructor arguments are left null and
        // false.
        SystemJobInfoConverter converter = new SystemJobInfoConverter(app, null, false);
        assertEquals(app.getPackageName(), converter.component.getPackageName());
        assertEquals(SystemJobService.class.getName(), converter.component.getClassName());
    }
}
