// Stands in for the JPush client's JPushMessage: the answer to an alias, tag or mobile-number operation.
package cn.jpush.android.api;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/** Read from the extras of the push service's broadcast (names as the keys below). */
public class JPushMessage {
    int sequence;
    int errorCode;
    String alias;
    Set<String> tags;
    String checkTag;
    boolean tagCheckStateResult;
    String mobileNumber;

    public JPushMessage(Bundle extras) {
        sequence = extras.getInt("sequence");
        errorCode = extras.getInt("errorCode");
        alias = extras.getString("alias");
        String[] t = extras.getStringArray("tags");
        tags = t == null ? new HashSet<>() : new HashSet<>(java.util.Arrays.asList(t));
        checkTag = extras.getString("checkTag");
        tagCheckStateResult = extras.getBoolean("tagCheckStateResult");
        mobileNumber = extras.getString("mobileNumber");
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
