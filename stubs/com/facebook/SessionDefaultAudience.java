// Stand-in for Facebook SDK 3's com.facebook.SessionDefaultAudience: the audience the app asks for.
package com.facebook;

public enum SessionDefaultAudience { EVERYONE }
