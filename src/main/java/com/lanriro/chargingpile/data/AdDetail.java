package com.lanriro.chargingpile.data;

/**
 * One entry of ad_detail in the init reply; the app keeps the list but reads none of its fields.
 */
public class AdDetail {
}
