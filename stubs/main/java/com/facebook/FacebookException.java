// Stand-in for Facebook's error: the message of a screen's answer that carried an error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
