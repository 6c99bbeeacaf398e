/*
 * Computes a fingerprint of the app's manifest: the names of its activities, providers, services
 * and receivers are collected, sorted with a custom comparator and hashed through MD5Provider. The
 * hash is cached in a static field, so later calls return it without querying PackageManager
 * again. A failure leaves the cache empty, and the next call tries again.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ks.sdk.common.utils.encode.MD5Provider;

public class ComponentsUtil {

    /**
     * An empty string means not yet computed; the field is set only after hashing succeeds.
     */
    private static String componentsMD5 = "";

    public static String getComponentsMD5(Context context) {
        if (!TextUtils.isEmpty(componentsMD5)) {
            return componentsMD5;
        } else {
            try {
                ArrayList<String> components = new ArrayList<>();

                // Each array is null when the manifest declares none of that kind; for providers,
                // services and receivers an empty array then stands in for it.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                // packageInfo.activities  --->just Activity
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    FLogger.e("naf_sdk",activityInfo.name);
                    components.add(activityInfo.name);
                }

                // Each component kind is fetched with its own getPackageInfo call carrying a
                // single flag, since only the array matching the requested flag is filled in.
                ProviderInfo[] providers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
                if (providers == null) providers = new ProviderInfo[0];

                for (ProviderInfo providerInfo : providers) {
                    FLogger.e("naf_sdk",providerInfo.name);
                    components.add(providerInfo.name);
                }


                ServiceInfo[] serviceInfos = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
                if (serviceInfos == null) serviceInfos = new ServiceInfo[0];
                for (ServiceInfo serviceInfo : serviceInfos) {
                    FLogger.e("naf_sdk",serviceInfo.name);
                    components.add(serviceInfo.name);
                }

                ActivityInfo[] receivers = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
                if (receivers == null) receivers = new ActivityInfo[0];

                for (ActivityInfo activityInfo : receivers) {
                    components.add(activityInfo.name);
                }

                // Sorting makes the hash independent of the order in which PackageManager returns
                // components, so the same manifest gives the same MD5.
                Collections.sort(components, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Compares char by char up to the shorter length, and the first differing
                        // char decides, e.g. "a.B" sorts after "a.A"; if one name is a prefix of
                        // the other, mag puts the shorter first, so "a.Main" comes before
                        // "a.MainActivity".
                        int min_length, flag = 0, mag = 0;
                        if (o1.length() <= o2.length())
                            min_length = o1.length();
                        else
                            min_length = o2.length();
                        if (o1.length() >= o2.length())
                            mag = 1;
                        else
                            mag = -1;
                        for (int i = 0; i < min_length; i++) {
                            if (o1.charAt(i) > o2.charAt(i)) {
                                flag = 1;
                                break;
                            } else if (o1.charAt(i) < o2.charAt(i)) {
                                flag = -1;
                                break;
                            }
                        }
                        if (flag == 0)
                            return mag;
                        else
                            return flag;
                    }
                });
                FLogger.e("naf_sdk",components.toString());
                // The hash covers the list's toString form, e.g. "[a.A, a.B]", so the brackets and
                // ", " separators are part of the hashed text.
                componentsMD5 = MD5Provider.md5string(components.toString());
                Log.e("naf_sdk","Components : " + componentsMD5);

            } catch (Exception e) {
                // Any failure, including one midway through collection, is only logged;
                // componentsMD5 keeps "" and that is what is returned.
                FLogger.e("naf_sdk",e.toString());
            }
            return componentsMD5;

        }
    }
}
