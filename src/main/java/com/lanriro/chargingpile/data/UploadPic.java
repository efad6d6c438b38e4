/*
 * Holds the URLs of an uploaded file and of its thumbnail.
 */
package com.lanriro.chargingpile.data;

public class UploadPic {
    /**
     * The fields are package-private, so code in this package can assign them without using the
     * setters.
     */
    String fileUrl;
    String thumUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumUrl() {
        return thumUrl;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }
}
