package com.facebook;

// SKELETON
public enum SessionDefaultAudience { NONE, ONLY_ME, FRIENDS, EVERYONE }
