/*
 * Receives one check's outcome: allow, or dontAllow with a reason and an AcquireLicenseHelper.
 */
package net.peltarel.android.licensing;

public interface LicenseCheckerCallback {
    void allow();


    void dontAllow(DontAllowReason reason, final AcquireLicenseHelper applyHelper);

    enum DontAllowReason {

        NO_LICENSE,

        MISSING_MARKET_CLIENT,

        MUST_UPDATE_SMART_CLIENT,
    }
}
