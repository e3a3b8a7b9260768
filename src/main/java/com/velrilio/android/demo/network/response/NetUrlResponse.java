/*
 * Carries four link strings for the disclaimer, report, user and privacy pages, each null until
 * set.
 */
package com.velrilio.android.demo.network.response;

public class NetUrlResponse {

    /**
     * Stored as plain strings; nothing checks that they are valid URLs.
     */
    private String disclaimerUrl;
    private String reportUrl;
    private String userUrl;
    private String privacyUrl;

    public String getDisclaimerUrl() {
        return disclaimerUrl;
    }

    public void setDisclaimerUrl(String disclaimerUrl) {
        this.disclaimerUrl = disclaimerUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Prints only userUrl and privacyUrl; disclaimerUrl and reportUrl do not appear in logged
     * output.
     */
    @Override
    public String toString() {
        return "NetUrlResponse{" +
                "userUrl='" + userUrl + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                '}';
    }
}
