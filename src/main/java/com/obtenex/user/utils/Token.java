/*
 * Reads and writes the user token and sequence in DataStorage, under the user_token and
 * user_sequence keys.
 */
package com.obtenex.user.utils;

import com.android.app.BaseApplication;
import com.android.utils.DataStorage;

import java.util.UUID;

public class Token {
    public static String value() {
        return DataStorage.with(BaseApplication.app).getString("user_token", "");
    }

    public static void setValue(String pToken) {
        DataStorage.with(BaseApplication.app).put("user_token", pToken);
    }

    public static int sequence() {
        // When no sequence is saved, the default is the variant number of a fresh random UUID,
        // parsed back to an int; a saved value that is not an integer throws.
        return Integer.parseInt(DataStorage.with(BaseApplication.app).getString("user_sequence", UUID.randomUUID().variant() + ""));
    }

    public static void setSequence(String pSequence) {
        DataStorage.with(BaseApplication.app).put("user_sequence", pSequence);
    }
}
