/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelvalix.launcher.i6pluslauncher;

public class MockupLauncher {}
