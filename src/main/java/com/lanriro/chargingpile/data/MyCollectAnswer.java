package com.lanriro.chargingpile.data;

/**
 * An answer I collected (question/my-collection), under its question's title: the same fields
 * as one of my answers.
 */
public class MyCollectAnswer extends MyAnswer {
}
