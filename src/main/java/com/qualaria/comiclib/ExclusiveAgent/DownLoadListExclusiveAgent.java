/*
 * Declares an empty class that has no fields or methods.
 */
package com.qualaria.comiclib.ExclusiveAgent;

public class DownLoadListExclusiveAgent {
}
