/*
 * Declares an empty public class with no fields or methods.
 */
package com.bridabex.subtemp.loadconfiguration;

public class DispatchQueue {
}
