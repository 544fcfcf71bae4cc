/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mw.dictionaries;

final class Placeholder {
}
