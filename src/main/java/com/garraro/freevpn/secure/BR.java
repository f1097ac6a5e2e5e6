/*
 * Declares the single binding-property id 0, which the mapper maps back to "_all".
 */
package com.garraro.freevpn.secure;

public class BR {
  public static final int _all = 0;
}
