/*
 * Wraps the relation records in a code and message envelope; the list sits one level down, so
 * callers read getData().getRecords().
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

public class UserRelationResponse {
    private String code;
    private String msg;
    private RecordsModel data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public RecordsModel getData() {
        return data;
    }

    public static class RecordsModel {
        private List<RelationRecord> records;

        public List<RelationRecord> getRecords() {
            return records;
        }
    }
}
