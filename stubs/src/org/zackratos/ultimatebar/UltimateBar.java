// Stand-in for UltimateBar (org.zackratos:ultimatebar, not served by any registry): the app only declares a field of this type.
package org.zackratos.ultimatebar;

/**
 * Has no members, unlike the library class.
 */
public class UltimateBar {
}
