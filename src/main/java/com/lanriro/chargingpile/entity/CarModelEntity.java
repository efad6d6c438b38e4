/*
 * Holds the chosen car as twelve strings: brand, company, series, price and picture fields of a
 * series, plus a model's id and name. Only seriesName, masterPic and modelName have getters, so
 * the other fields are written through setters and cannot be read back through this class.
 */
package com.lanriro.chargingpile.entity;

/**
 * The car a user picked: the series fields plus the model, stored as JSON in chexing.
 */
public class CarModelEntity {
    private String brandName;
    private String companyId;
    private String companyName;
    private String seriesId;
    private String seriesName;
    /**
     * Prices are text; parse salePrice, minSalePrice and maxSalePrice before comparing, because as
     * strings "9.98" sorts after "12.5".
     */
    private String salePrice;
    private String icon;
    private String masterPic;
    private String maxSalePrice;
    private String minSalePrice;
    private String modelId;
    private String modelName;

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMasterPic() {
        return masterPic;
    }

    public void setMasterPic(String masterPic) {
        this.masterPic = masterPic;
    }

    public void setMaxSalePrice(String maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public void setMinSalePrice(String minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
