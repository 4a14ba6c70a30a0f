// Stands in for the Distil bot-protection SDK's HTTP method type (named getToken by its shrinker).
package com.distil.protection.f;

public enum getToken {
    GET,
    POST
}
