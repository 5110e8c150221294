package net.peltarel.android.licensing;

/**
 * Handed to {@link LicenseCheckerCallback#dontAllow}: the market clients that manage this app's
 * licence (null when none is installed) and the in-app licence id that was asked for.
 */
public class AcquireLicenseHelper {
    final Client[] mClients;
    final String mInAppLicenseId;

    AcquireLicenseHelper(Client[] clients, String inAppLicenseId) {
        mClients = clients;
        mInAppLicenseId = inAppLicenseId;
    }
}
