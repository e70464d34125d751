/*
 * Empty final holder class in the app's root package, with no members.
 */
package com.qihoo.itag;

public final class AppConstants {
}
