/*
 * Builds request URLs for the backend server and for YouTube thumbnails. The host comes from the
 * DOMAIN constant, and the other constants are path prefixes under it, each ending with a slash so
 * that a page or script name can be appended directly. Every builder joins its arguments into the
 * string as given, with no URL encoding.
 */
package com.valrerix.engine.Core.Components.Settings.Server;

public class ServerPreferences {

    public ServerPreferences() {
    }

    /**
     * The host can be overridden with the valrerix.server JVM system property. This is read once,
     * when the class is initialised.
     */
    public static final String DOMAIN = System.getProperty("valrerix.server", "203.0.113.10");
    public static final String USERS = "backend/view/users/";
    public static final String USERS_CONFIG = USERS + "configs/";
    public static final String USERS_STATICSTIC = USERS + "statistic/";
    public static final String COMPILLER = "backend/view/compiller/";
    public static final String PACKAGESTORE = "backend/view/packageStore/";
    public static final String PACKAGESTORE_MERCHANT = PACKAGESTORE + "merchant/";
    public static final String YOUTUBE = "backend/view/youtube/";
    public static final String COMMUNITY = "backend/view/community/";
    public static final String COMMUNITY_ASKHELP = COMMUNITY + "askhelp/";
    public static final String COMMUNITY_FEED = COMMUNITY + "feed/";
    public static final String COMMUNITY_BUGREPORT = COMMUNITY + "bugreport/";
    public static final String COMMUNITY_OFFICIAL = COMMUNITY + "official/";
    public static final String CLOUD_SERVICES = "backend/view/cloudservices/";
    public static final String MPINSTANCES = "backend/view/mpinstance/";
    public static final String VIEWS_ROOT = "backend/view/";
    public static final String youtubeImgs = "img.youtube.com/vi/";

    public String getUrl(String pageRoot, String pageName) {
        return "https://" + DOMAIN + "/" + pageRoot + pageName;
    }

    /**
     * Uses plain http rather than https, and targets the package store's image script with pack
     * and image ids as query parameters.
     */
    public String getPackageImage(String pack, String img) {
        return "http://" + DOMAIN + "/" + PACKAGESTORE + "getPackImage.php?packid=" + pack + "&imageid=" + img;
    }

    /**
     * Does not use DOMAIN. The thumbnail URL is built from the video code alone, giving
     * img.youtube.com/vi/<code>/mqdefault.jpg.
     */
    public String getYoutubeMidThumb(String code) {
        return "https://" + youtubeImgs + code + "/mqdefault.jpg";
    }

    public String getYoutubeHQThumb(String code) {
        return "https://" + youtubeImgs + code + "/maxresdefault.jpg";
    }

    /**
     * route must be a slash-terminated prefix. hq true sends q=hq, and false sends q=lq.
     */
    public String getImage(String route, String id, boolean hq) {
        return "http://" + DOMAIN + "/" + route + "getImage.php?imageid=" + id + "&q=" + (hq ? "hq" : "lq");
    }

    /**
     * The path is written out in full here, but it equals PACKAGESTORE followed by
     * downloadPackage.php.
     */
    public String getPackageDownload(String token) {
        return "https://" + DOMAIN + "/backend/view/packageStore/downloadPackage.php?token=" + token;
    }

}
