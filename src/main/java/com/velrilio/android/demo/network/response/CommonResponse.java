/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package com.velrilio.android.demo.network.response;

public class CommonResponse {
}
