/*
 * Holds an operator's name and its logo picture reference as two read-only strings.
 */
package com.lanriro.chargingpile.data;

/**
 * Operator from suppiler/operator-list: name and logo picture.
 */
public class OperatorPicBean {
    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
