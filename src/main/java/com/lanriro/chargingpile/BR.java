/*
 * Holds one public int constant, _all, which is fixed at zero.
 */
package com.lanriro.chargingpile;

public class BR {
  public static final int _all = 0;
}
