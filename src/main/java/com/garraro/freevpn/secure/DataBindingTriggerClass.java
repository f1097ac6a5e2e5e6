/*
 * Declares an empty public class with no fields or methods.
 */
package com.garraro.freevpn.secure;

public class DataBindingTriggerClass {
}
