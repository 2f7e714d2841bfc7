package com.torbenix.ejoysdk.http;

public enum HttpRequestMethod {
    GET, POST, PUT
}
