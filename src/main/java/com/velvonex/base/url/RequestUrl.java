/*
 * Holds the base address for requests in a mutable public static field.
 */
package com.velvonex.base.url;

public class RequestUrl {

    public static String BASE_URL = "https://api.platform.example";
}
