/*
 * Callback the share dialog invokes when the user confirms sharing.
 */
package com.elravia.coolify.flat.gui;

public interface ShareCallback {

	public void onShare();
	
}
