// Stand-in for com.vector:update-app's UpdateAppBean: what the server says of a new version.
package com.vector.update_app;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {

    private String apkFileUrl;
    private String updateLog;
    private String newVersion;
    private String isForce;

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }
}
