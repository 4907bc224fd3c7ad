/*
 * A name paired with a value stored as a string. Integer values are converted with StringBuilder,
 * so 5 is stored as "5".
 */
package com.talnevex.android.scout.scoutlib;

/**
 * Name and value pair.
 */
public class RatingItem {

    String name;

    String value;

    public RatingItem(String itemName, int i) {
        name = itemName;
        value = (new StringBuilder()).append(i).toString();
    }

    public RatingItem(String itemName, String itemValue) {
        name = itemName;
        value = itemValue;
    }

    public void setValue(int i) {
        value = (new StringBuilder()).append(i).toString();
    }
}
