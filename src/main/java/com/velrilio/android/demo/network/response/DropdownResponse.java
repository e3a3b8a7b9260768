/*
 * Envelope for the option lists that forms offer: relations, underlying diseases and drugs. Each
 * list is null, not empty, when the JSON omits it, so a caller needs a null check before
 * iterating.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class DropdownResponse {
    private String code;
    private String msg;
    private DropdownModel data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DropdownModel getData() {
        return data;
    }

    /**
     * Read only through getters; all three lists come from one response.
     */
    public static class DropdownModel {
        private List<String> relationList;
        private List<String> underlyingDiseaseList;
        private List<String> drugList;

        public List<String> getRelationList() {
            return relationList;
        }

        public List<String> getUnderlyingDiseaseList() {
            return underlyingDiseaseList;
        }

        public List<String> getDrugList() {
            return drugList;
        }
    }
}
