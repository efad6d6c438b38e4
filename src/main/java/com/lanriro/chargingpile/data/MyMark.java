package com.lanriro.chargingpile.data;

/**
 * A question I follow (question/my-care): the same fields as one of my questions.
 */
public class MyMark extends MyQuestion {
}
