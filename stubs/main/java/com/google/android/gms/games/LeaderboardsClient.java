// Stand-in for Play Games' LeaderboardsClient: only declared as a field, so an empty type.
package com.google.android.gms.games;

public interface LeaderboardsClient {
}
