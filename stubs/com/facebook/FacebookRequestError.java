// Stand-in for Facebook SDK 3's com.facebook.FacebookRequestError: the error a failed Graph request
// ends in; the app only checks that there is one.
package com.facebook;

public class FacebookRequestError {
}
