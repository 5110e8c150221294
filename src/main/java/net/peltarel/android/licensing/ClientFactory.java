/*
 * Scans every installed package, with its declared content providers, and keeps as license clients
 * only those that declare all four provider authorities that Client derives from the package's own
 * name. getClients drives the scan and calls getClient once per package; getClient returns a
 * Client named after the app's display label, or null when any of the four authorities is missing.
 * One specific package name is also rejected unless SMartClientUtils.isClientInstalled confirms
 * it, so a package with that name is left out even when its providers match.
 */
package net.peltarel.android.licensing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

import net.peltarel.android.licensing.smart.Logger;
import net.peltarel.android.licensing.smart.SMartClientUtils;

final class ClientFactory {
    static Client[] getClients(final Context context) {
        ArrayList<Client> clients = new ArrayList<Client>();
        PackageManager pm = context.getPackageManager();
        // GET_PROVIDERS is what fills info.providers; without it getClient would see no providers
        // and reject every package.
        List<PackageInfo> packageList = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo info : packageList) {
            Client client = getClient(pm, info);
            // getClient has already run at this point, so a package with this name is matched
            // first and then dropped when the extra check fails.
            if ("net.smart.appstore.client".equals(info.packageName)
                    && !SMartClientUtils.isClientInstalled(context)) {
                Logger.e("SMart Client's signature is invalid!!", ClientFactory.class);
            } else {
                if (client != null) {
                    clients.add(client);
                }
            }
        }
        Logger.d("所有符合四個Provider的client數目: " + clients.size(), ClientFactory.class);
        // An empty array means no package matched, which LicenseChecker reports as
        // MISSING_MARKET_CLIENT.
        return clients.toArray(new Client[clients.size()]);
    }

    private static Client getClient(final PackageManager pm, final PackageInfo info) {
        String clientName = info.packageName;

        boolean matched = false;
        // Each expected authority is built from the scanned package's own name, so a provider
        // counts only when its authority is exactly the one Client derives for that package.
        String licenseProvider = Client.licenseProvderUri(clientName).getAuthority();
        String appManagedMainProvider = Client.checkAppManagedProvderUri(clientName).getAuthority();
        String userInfoProvider = Client.userInfoProvderUri(clientName).getAuthority();
        String userOpenLogProvider = Client.userOpenProviderUri(clientName).getAuthority();

        boolean hasLicenseProvider = false;
        boolean hasAppManagedProvider = false;
        boolean hasUserInfoProvider = false;
        boolean hasUserOpenLogProvider = false;
        if (info.providers != null) {
            ProviderInfo[] providers = info.providers;
            for (ProviderInfo p : providers) {
                String authority = p.authority;
                // The else-if chain lets one provider set at most one flag, and a flag that is
                // already set is not tested again.
                if (!hasLicenseProvider && licenseProvider.equals(authority)) {
                    hasLicenseProvider = true;
                } else if (!hasAppManagedProvider && appManagedMainProvider.equals(authority)) {
                    hasAppManagedProvider = true;
                } else if (!hasUserInfoProvider && userInfoProvider.equals(authority)) {
                    hasUserInfoProvider = true;
                } else if (!hasUserOpenLogProvider && userOpenLogProvider.equals(authority)) {
                    hasUserOpenLogProvider = true;
                }

                // Stops scanning the remaining providers as soon as all four authorities have been
                // seen.
                if (hasLicenseProvider && hasAppManagedProvider && hasUserInfoProvider && hasUserOpenLogProvider) {
                    break;
                }
            }
        }

        matched = hasLicenseProvider && hasAppManagedProvider
                && hasUserInfoProvider && hasUserOpenLogProvider;

        if (matched) {
            if (Logger.DEBUG) {
                Logger.d("Has client with " + clientName, ClientFactory.class);
            }
            // loadLabel gives the user-facing app name, which becomes the Client's display name.
            CharSequence c = info.applicationInfo.loadLabel(pm);
            return new Client(clientName, c.toString());
        } else {
            return null;
        }
    }
}
