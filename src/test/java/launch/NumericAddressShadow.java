package launch;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test host answers "is this an IP address" as Android does: only address literals count (Android asks
 * getaddrinfo with AI_NUMERICHOST). Robolectric's own shadow resolves the text with InetAddress.getByName, so every
 * host name in the hosts file counted as numeric there (and the OSS SDK refused its endpoint as "https://ip").
 * Registered in robolectric.properties ({@code shadows=}), so the tests and the launcher both get it.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class NumericAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (!address.matches("[0-9.]+") && address.indexOf(':') < 0) return null;
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
