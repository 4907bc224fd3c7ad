/*
 * Callbacks that report the end of parsing, with a message on success or an error text.
 */
package com.peltevio.android.woodpecker.interfaces;

import android.content.Context;

public interface JSONParserFinishedListener {

    public void onParsingFinishedWithError(Context context, String error);
    public void onParsingFinishedSuccessfully(Context context, String message);

}
