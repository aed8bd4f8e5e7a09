/*
 * Declares an empty final class in the service package, with no members.
 */
package com.lantatix.fineadscreensdk.service;

public final class ServiceConstants {
}
