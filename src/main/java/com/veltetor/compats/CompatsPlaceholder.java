/*
 * Declares an empty class with no members.
 */
package com.veltetor.compats;

public class CompatsPlaceholder {
}
