/*
 * Callbacks for an embedded buy component: a close request, and a download passing its
 * PackageUnzip.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments.StoreHome;

import com.valrerix.engine.Utils.ZipC.PackageUnzip;

public interface EmbedBuyComponentListener {
    void requestClose();
    void onDownloadPackage(PackageUnzip unzipRef);
}
