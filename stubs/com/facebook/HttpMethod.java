// Stand-in for Facebook SDK 3's com.facebook.HttpMethod: the method the app posts with.
package com.facebook;

public enum HttpMethod { POST }
