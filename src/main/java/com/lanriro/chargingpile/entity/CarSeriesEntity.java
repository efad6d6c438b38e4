package com.lanriro.chargingpile.entity;

/**
 * Series of the car database; also read back from a user's stored chexing JSON, which a
 * CarModelEntity wrote with the same field names.
 */
public class CarSeriesEntity {
    private String brandName;
    private String companyId;
    private String companyName;
    private String seriesId;
    private String seriesName;
    private String salePrice;
    private String icon;
    private String masterPic;
    private String maxSalePrice;
    private String minSalePrice;

    public String getBrandName() {
        return brandName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getIcon() {
        return icon;
    }

    public String getMasterPic() {
        return masterPic;
    }

    public String getMaxSalePrice() {
        return maxSalePrice;
    }

    public String getMinSalePrice() {
        return minSalePrice;
    }
}
