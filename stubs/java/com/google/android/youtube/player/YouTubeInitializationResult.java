// Stand-in for the YouTube Android Player API (never on a registry): why initialization failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
