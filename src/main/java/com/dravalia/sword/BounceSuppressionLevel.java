/*
 * Picks the smoothing window SwingDetector uses: 3, 7 or 12 samples.
 */
package com.dravalia.sword;

public enum BounceSuppressionLevel {
	LOW,
	MEDIUM,
	HIGH
}
