package com.lanriro.chargingpile.data;

/**
 * Held by the register screen, which reads none of its fields.
 */
public class Register {
}
