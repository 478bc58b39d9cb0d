/*
 * Declares a public class that has no fields or methods.
 */
package com.jx.dianbiaouser.adapter;

public class WifiListAdapter {
}
