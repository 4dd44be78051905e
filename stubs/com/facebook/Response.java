package com.facebook;

// SKELETON
public class Response {
}
