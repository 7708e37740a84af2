/*
 * Callbacks SwingDetector invokes when a swing starts and ends.
 */
package com.dravalia.sword;

public interface SwingListener {
	
	void onSwing(float speed);
	
	void onHit(float speed);
	
}
