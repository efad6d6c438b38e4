/*
 * Adds nothing to BaseEvent; its type alone distinguishes it from other events.
 */
package com.lanriro.chargingpile.data;

public class RankinglistRefreshEvent extends BaseEvent {
}
