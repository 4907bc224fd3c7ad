// Stands in for the Play licensing (LVL) application error code (obfuscated c).
package com.android.vending.licensing;

public class c {
}
