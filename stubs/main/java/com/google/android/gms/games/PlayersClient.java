// Stand-in for Play Games' PlayersClient: only declared as a field, so an empty type.
package com.google.android.gms.games;

public interface PlayersClient {
}
