/*
 * Holds six text values for one shared item, each behind a plain getter and setter with no checks.
 * Values stay null until set, and any string, including null or empty, is stored as given. No
 * field depends on another.
 */
package com.lanriro.chargingpile.entity;

public class ShareEntity {
    private String item_share_imageView;
    private String item_share_title;
    private String item_share_private;
    private String item_share_descriptionOR;
    private String item_share_descriptionTR;
    /**
     * This field breaks the item_share_ prefix pattern, and its accessors follow the field name
     * exactly.
     */
    private String share_item_address;

    public String getItem_share_imageView() {
        return item_share_imageView;
    }

    public void setItem_share_imageView(String item_share_imageView) {
        this.item_share_imageView = item_share_imageView;
    }

    public String getItem_share_title() {
        return item_share_title;
    }

    public void setItem_share_title(String item_share_title) {
        this.item_share_title = item_share_title;
    }

    public String getItem_share_private() {
        return item_share_private;
    }

    public void setItem_share_private(String item_share_private) {
        this.item_share_private = item_share_private;
    }

    public String getItem_share_descriptionOR() {
        return item_share_descriptionOR;
    }

    public void setItem_share_descriptionOR(String item_share_descriptionOR) {
        this.item_share_descriptionOR = item_share_descriptionOR;
    }

    public String getItem_share_descriptionTR() {
        return item_share_descriptionTR;
    }

    public void setItem_share_descriptionTR(String item_share_descriptionTR) {
        this.item_share_descriptionTR = item_share_descriptionTR;
    }

    /**
     * Callers must use getShare_item_address and setShare_item_address; no accessor named after
     * the item_share_ prefix exists for this value.
     */
    public String getShare_item_address() {
        return share_item_address;
    }

    public void setShare_item_address(String share_item_address) {
        this.share_item_address = share_item_address;
    }
}
