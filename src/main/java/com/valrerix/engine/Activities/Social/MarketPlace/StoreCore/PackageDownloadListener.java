/*
 * Download callbacks: progress updates, then an unzipped package on success, or an error.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.StoreCore;

import com.valrerix.engine.Utils.ZipC.PackageUnzip;

public interface PackageDownloadListener {
    void onSuccess(PackageUnzip packageUnzip);
    void onError();
    void onProgress(int progress);
}
