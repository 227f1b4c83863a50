// Written by hand in the shape of what the Android build (data binding compiler) generates.
package com.veldeto.country.kr;

public class BR {
  public static final int _all = 0;
}
