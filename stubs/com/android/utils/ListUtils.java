/* Stand-in for the app's private helper framework (com.android.*): null-safe list size. */
package com.android.utils;

import java.util.List;

public class ListUtils {

    /** 0 for null. */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
