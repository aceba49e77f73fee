package com.valrerix.engine.Core.Components.PackageBuilder.MarketPlace;

/**
 * One cloud build of the user, as the server's build list gives it. status: "0" waiting for the
 * assets, "1" queued (position = builds ahead), "2" building, "3" done (apktoken downloads it),
 * "4" failed.
 */
public class MPBuild {
    public String id;
    public String compiller_version;
    public String apktoken;
    public String packagename;
    public String appname;
    public String versioncode;
    public String versioname;
    public String local_project_name;
    public String status;
    public String requested_at;
    public String compilled_at;
    public String position;

    public MPBuild(String id, String compiller_version, String apktoken, String packagename, String appname, String versioncode,
                   String versioname, String local_project_name, String status, String requested_at, String compilled_at, String position) {
        this.id = id;
        this.compiller_version = compiller_version;
        this.apktoken = apktoken;
        this.packagename = packagename;
        this.appname = appname;
        this.versioncode = versioncode;
        this.versioname = versioname;
        this.local_project_name = local_project_name;
        this.status = status;
        this.requested_at = requested_at;
        this.compilled_at = compilled_at;
        this.position = position;
    }
}
