/*
 * Mutable data holder for one ad event report: placement and network identifiers, priorities,
 * price, currency, bidding flag, load id, user, ad type and scene, plus a nested options object.
 * Callers fill it through setters; nothing is validated, so unset numeric fields stay 0 and unset
 * strings and options stay null.
 */
package com.velrilio.android.demo.network.request;

public class UploadAdInfoRequest {

    private String placementId;
    private String networkPlacementId;
    private int networkId;
    private String networkName;
    private String groupId;
    /**
     * Stored as an int rather than a boolean, so any value set is kept as given.
     */
    private int abFlag;
    /**
     * Load and play priorities are independent ints; nothing here orders or compares them.
     */
    private int loadPriority;
    private int playPriority;
    /**
     * Held as a String, so the price keeps whatever formatting the caller gives it and is never
     * parsed here.
     */
    private String eCPM;
    private String currency;
    /**
     * Boolean field named isHeaderBidding with accessors isHeaderBidding() and
     * setHeaderBidding(boolean).
     */
    private boolean isHeaderBidding;
    private String loadId;
    /**
     * Independent of OptionsDTO.userId; setting one does not fill the other, so callers must set
     * both if both are needed.
     */
    private String userId;
    /**
     * Plain int with no range check; 0 when never set.
     */
    private int adType;
    private String scene;
    private OptionsDTO options;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public void setNetworkPlacementId(String networkPlacementId) {
        this.networkPlacementId = networkPlacementId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getAbFlag() {
        return abFlag;
    }

    public void setAbFlag(int abFlag) {
        this.abFlag = abFlag;
    }

    public int getLoadPriority() {
        return loadPriority;
    }

    public void setLoadPriority(int loadPriority) {
        this.loadPriority = loadPriority;
    }

    public int getPlayPriority() {
        return playPriority;
    }

    public void setPlayPriority(int playPriority) {
        this.playPriority = playPriority;
    }

    /**
     * Accessor names keep the field's lowercase e, as geteCPM and seteCPM.
     */
    public String geteCPM() {
        return eCPM;
    }

    public void seteCPM(String eCPM) {
        this.eCPM = eCPM;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isHeaderBidding() {
        return isHeaderBidding;
    }

    public void setHeaderBidding(boolean headerBidding) {
        isHeaderBidding = headerBidding;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public OptionsDTO getOptions() {
        return options;
    }

    public void setOptions(OptionsDTO options) {
        this.options = options;
    }

    /**
     * Quotes every String field except eCPM, and prints options through OptionsDTO.toString, or
     * null when unset.
     */
    @Override
    public String toString() {
        return "UploadAdInfoRequest{" +
                "placementId='" + placementId + '\'' +
                ", networkPlacementId='" + networkPlacementId + '\'' +
                ", networkId=" + networkId +
                ", networkName='" + networkName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", abFlag=" + abFlag +
                ", loadPriority=" + loadPriority +
                ", playPriority=" + playPriority +
                ", eCPM=" + eCPM +
                ", currency='" + currency + '\'' +
                ", isHeaderBidding=" + isHeaderBidding +
                ", loadId='" + loadId + '\'' +
                ", userId='" + userId + '\'' +
                ", adType=" + adType +
                ", scene='" + scene + '\'' +
                ", options=" + options +
                '}';
    }

    /**
     * Static nested holder for the options object; its single field is a user id.
     */
    public static class OptionsDTO {

        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "OptionsDTO{" +
                    "userId='" + userId + '\'' +
                    '}';
        }
    }
}
