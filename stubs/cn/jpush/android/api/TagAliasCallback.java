// Stand-in for JPush's TagAliasCallback (the JPush push SDK is not served): the answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** responseCode 0: the alias and tags are bound */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
