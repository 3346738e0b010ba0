/*
 * Declares an empty final class with no fields or methods.
 */
package com.prilavel.cache;

public final class UnusedHolder {
}
