package app.flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiFeatureFlagsTest {

    // The static block queries the SDK extensions, including one that API 35 does not define.
    @Test
    public void loadingTheClassRunsTheExtensionQueries() throws Exception {
        Class.forName("app.flags.ApiFeatureFlags", true, getClass().getClassLoader());
    }
}
