package com.lanriro.chargingpile.data;

/**
 * Car check-in at a station (adaptation/getlist).
 */
public class SigninData {
    private String id;
    private String userid;
    private String nickname;
    private String userpic;
    private String chexing;
    private String nt;
    private String timer;
    private String message;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getChexing() {
        return chexing;
    }

    public String getNt() {
        return nt;
    }

    public String getTimer() {
        return timer;
    }

    public String getMessage() {
        return message;
    }
}
