// Stand-in for Facebook login's result: the login's token is the one it made current.
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
