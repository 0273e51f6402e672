/*
 * A GetBuilder subtype that adds and overrides nothing, so it behaves exactly as GetBuilder.
 */
package com.calvidor.managementlib.net.okhttp.builder;

public class HeadBuilder extends GetBuilder
{
}
