// Stand-in for Facebook's profile: the user id and name that the login screen gave, cleared on
// logout; the picture is the Graph server's picture of that user.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(GraphRequest.baseUrl() + "/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
