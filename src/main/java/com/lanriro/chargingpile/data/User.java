/*
 * Holds the logged-in user's profile as seven read-only strings with no setters, so no value can
 * be changed through this class once it is filled.
 */
package com.lanriro.chargingpile.data;

/**
 * Logged-in user from tpmember/login, as handed to web pages.
 */
public class User {
    private String userid;
    private String nickname;
    private String username;
    private String userpic;
    /**
     * sex, chexing and yichexing are raw text; nothing here parses or checks them.
     */
    private String sex;
    private String chexing;
    private String yichexing;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getSex() {
        return sex;
    }

    public String getChexing() {
        return chexing;
    }

    public String getYichexing() {
        return yichexing;
    }
}
