// Stand-in for the YouTube Android Player API, which is not served here: the stand-in player never
// fails, so this result is never handed out.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    INTERNAL_ERROR
}
