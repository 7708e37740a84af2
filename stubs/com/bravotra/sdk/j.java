// Stand-in for the BravoTra SDK's mode enum, which can't be had here: only the constant that
// com.bravotra.sdk.a.b uses.
package com.bravotra.sdk;

public enum j {
	LIVE
}
