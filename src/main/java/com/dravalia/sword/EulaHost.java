package com.dravalia.sword;

// Marker for activities that host the eula dialog.
interface EulaHost {
}
