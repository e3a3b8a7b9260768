/*
 * Response envelope with a String status code, a message and a nested AboutModel payload holding
 * three contact strings.
 */
package com.velrilio.android.demo.network.response;

public class AboutResponse {

    /**
     * A String, not a number, so comparisons against an expected code must use string equality.
     */
    private String code;
    private String msg;
    /**
     * Null when no payload was set; callers should check before reading the contact fields.
     */
    private AboutModel data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AboutModel getData() {
        return data;
    }

    public void setData(AboutModel data) {
        this.data = data;
    }

    /**
     * Nested data is printed through AboutModel.toString, or as null when absent.
     */
    @Override
    public String toString() {
        return "AboutResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Static nested class, so it can be created without an enclosing AboutResponse instance.
     */
    public static class AboutModel {

        /**
         * All three fields are plain strings with no format check.
         */
        private String aboutRecordNumber;
        private String aboutPhone;
        private String aboutEmail;

        public String getAboutRecordNumber() {
            return aboutRecordNumber;
        }

        public void setAboutRecordNumber(String aboutRecordNumber) {
            this.aboutRecordNumber = aboutRecordNumber;
        }

        public String getAboutPhone() {
            return aboutPhone;
        }

        public void setAboutPhone(String aboutPhone) {
            this.aboutPhone = aboutPhone;
        }

        public String getAboutEmail() {
            return aboutEmail;
        }

        public void setAboutEmail(String aboutEmail) {
            this.aboutEmail = aboutEmail;
        }

        @Override
        public String toString() {
            return "AboutModel{" +
                    "aboutRecordNumber='" + aboutRecordNumber + '\'' +
                    ", aboutPhone='" + aboutPhone + '\'' +
                    ", aboutEmail='" + aboutEmail + '\'' +
                    '}';
        }
    }
}
