/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanriro.chargingpile;

public class DataBindingInfo {
}
