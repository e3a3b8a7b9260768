/*
 * Holds the profile reply. The nested model carries identity, contact, body figures, job, region
 * and health lists, and it has a getter for every field except id.
 */
package com.velrilio.android.demo.network.response;

import java.util.List;

/**
 * Only UserInfoModel is read. It is also kept as JSON under USER_INFO, where screens read
 * it back as LoginResponse.UserModel, so it carries id and healthyBeans too.
 */
public class UserInfoResponse {
    public static class UserInfoModel {
        /**
         * No getter reads id here; it matters only to the stored JSON copy.
         */
        private String id;
        private int healthyBeans;
        private String nickname;
        private String phone;
        private String avatar;
        /**
         * An int code, as in ReportUserModel, where 1 is male.
         */
        private int gender;
        /**
         * Plain text; DateFormatter.formatToStandard can pad a form such as 2001-3-7 to
         * 2001-03-07.
         */
        private String birthday;
        private String height;
        private String weight;
        private String career;
        /**
         * Province and city are each kept as an id and a name, all strings, so showing a place
         * needs no region lookup.
         */
        private String provinceId;
        private String provinceName;
        private String cityId;
        private String cityName;
        /**
         * Each element is one plain string, both here and in drug.
         */
        private List<String> underlyingDisease;
        private List<String> drug;

        /**
         * Whole-number bean balance, stored under the same field name that LoginResponse.UserModel
         * reads back.
         */
        public int getHealthyBeans() {
            return healthyBeans;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getCareer() {
            return career;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public List<String> getUnderlyingDisease() {
            return underlyingDisease;
        }

        public List<String> getDrug() {
            return drug;
        }
    }
}
