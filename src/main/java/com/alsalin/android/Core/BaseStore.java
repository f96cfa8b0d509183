/*
 * Declares an empty base class with no fields or methods.
 */
package com.alsalin.android.Core;

public class BaseStore {}
