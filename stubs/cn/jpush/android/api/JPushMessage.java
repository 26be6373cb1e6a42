/* Stand-in for the JPush SDK (cn.jpush.android.api): the result of an alias or tag operation. */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int sequence;
    private final String alias;
    private final Set<String> tags;
    private final int errorCode;

    JPushMessage(int sequence, String alias, Set<String> tags, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.errorCode = errorCode;
    }

    /** 0 is success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", tags=" + tags + ", errorCode=" + errorCode + "}";
    }
}
