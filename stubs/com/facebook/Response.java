// Stand-in for Facebook SDK 3's com.facebook.Response: the answer handed to a request's callback.
// The app reads nothing from it.
package com.facebook;

public class Response {
}
