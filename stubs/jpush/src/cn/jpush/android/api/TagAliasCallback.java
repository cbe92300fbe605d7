// Stand-in for the JPush client's TagAliasCallback: told the result of setAliasAndTags (code 0 on
// success) with the alias and tags that were set.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
