/*
 * Stand-in for the JPush SDK, written for this build: the push service cannot be had here.
 * Only what LoginActivity uses: the result callback of JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	public void gotResult(int errorCode, String alias, Set<String> tags);
}
