/*
 * Holds the custom permission name as a constant that code can reference.
 */
package com.calbetec.demo_one;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String demo_on="getui.permission.GetuiService.com.liec.demo_on";
  }
}
