package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client's alias callback (the JPush Android client is not served).
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
