/*
 * Declares an empty WeiBoSDK class with no fields or methods.
 */
package com.beltetec.oacgusercenterlib.user;

public class WeiBoSDK {
}
