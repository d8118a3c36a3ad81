// Stand-in for Facebook login's behaviour: there is one login screen here.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
