/*
 * Empty final class with no fields or methods.
 */
package com.prilavel.download2;

public final class Placeholder {
}
