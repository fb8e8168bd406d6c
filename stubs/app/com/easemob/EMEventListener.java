/* Stand-in for the Easemob chat SDK (not served by any registry): told of the chat events it registered for. Own code. */
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
