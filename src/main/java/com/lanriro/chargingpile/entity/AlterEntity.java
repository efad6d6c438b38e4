/*
 * Holds six text values for one list item, each behind a plain getter and setter with no checks.
 * Every value stays null until its setter is called, and any string, including null or empty, is
 * stored exactly as given. The fields are independent, so callers may fill and read them in any
 * order.
 */
package com.lanriro.chargingpile.entity;

public class AlterEntity {
    /**
     * Kept as a String rather than a resource id or bitmap.
     */
    private String item_alter_imageView;
    private String item_alter_title;
    private String item_alter_private;
    private String item_alter_descriptionOR;
    private String item_alter_descriptionTR;
    private String item_alter_address;

    public String getItem_alter_descriptionTR() {
        return item_alter_descriptionTR;
    }

    public void setItem_alter_descriptionTR(String item_alter_descriptionTR) {
        this.item_alter_descriptionTR = item_alter_descriptionTR;
    }

    public String getItem_alter_address() {
        return item_alter_address;
    }

    public void setItem_alter_address(String item_alter_address) {
        this.item_alter_address = item_alter_address;
    }

    public String getItem_alter_descriptionOR() {
        return item_alter_descriptionOR;
    }

    public void setItem_alter_descriptionOR(String item_alter_descriptionOR) {
        this.item_alter_descriptionOR = item_alter_descriptionOR;
    }

    public String getItem_alter_imageView() {
        return item_alter_imageView;
    }

    public void setItem_alter_imageView(String item_alter_imageView) {
        this.item_alter_imageView = item_alter_imageView;
    }

    public String getItem_alter_private() {
        return item_alter_private;
    }

    public void setItem_alter_private(String item_alter_private) {
        this.item_alter_private = item_alter_private;
    }

    public String getItem_alter_title() {
        return item_alter_title;
    }

    public void setItem_alter_title(String item_alter_title) {
        this.item_alter_title = item_alter_title;
    }
}
