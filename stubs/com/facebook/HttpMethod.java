package com.facebook;

// SKELETON
public enum HttpMethod { GET, POST, DELETE }
