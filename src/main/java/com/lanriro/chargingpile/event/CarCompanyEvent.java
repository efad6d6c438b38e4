/*
 * Carries a list of company entries as one event object; the getter returns the same reference the
 * constructor stored, so changes made on either side are shared.
 */
package com.lanriro.chargingpile.event;

import com.lanriro.chargingpile.entity.CarCompanyEntity;

import java.util.ArrayList;

public class CarCompanyEvent {
  private ArrayList<CarCompanyEntity>  companyList;

    public ArrayList<CarCompanyEntity> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(ArrayList<CarCompanyEntity> companyList) {
        this.companyList = companyList;
    }
    public CarCompanyEvent(ArrayList<CarCompanyEntity> companyList){
        this.companyList = companyList;
    }
}
