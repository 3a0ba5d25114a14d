// A plain stand-in for the JPush SDK (a push server cannot be had: pushes arrive as broadcasts with these action and extra names).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
