package launch;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The process start of the test host as a phone does it, for the launcher and every test (robolectric.properties
 * {@code shadows=}): before the application's onCreate the manifest's content providers are created and registered,
 * and the storage is mounted and reports free space (32 GB, 16 GB free) instead of the host's 0 bytes.
 */
@Implements(Instrumentation.class)
public class ShadowProcessStart extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 8 << 20, 4 << 20, 4 << 20);
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
            provider.attachInfo(app, info);
            for (String authority : info.authority.split(";")) ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        app.onCreate();
    }
}
