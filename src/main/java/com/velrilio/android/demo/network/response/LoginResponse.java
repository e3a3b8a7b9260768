package com.velrilio.android.demo.network.response;

/**
 * Only its nested types are read: LoginModel is the login reply, UserModel is kept as
 * JSON under USER_INFO (the profile screens overwrite it with UserInfoResponse.UserInfoModel).
 */
public class LoginResponse {
    public static class LoginModel {
        private String token;
        /**
         * Public and read directly by callers; it stays null when the reply carries no user.
         */
        public UserModel user;

        public String getToken() {
            return token;
        }
    }

    public static class UserModel {
        /**
         * These field names must match UserInfoModel's, or the stored JSON loses them on
         * read-back.
         */
        private String id;
        private String nickname;
        private int healthyBeans;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getHealthyBeans() {
            return healthyBeans;
        }
    }
}
