// Stand-in for JCEF's BoolRef: only what MelveMex calls.
package org.cef.misc;

public class BoolRef {
	public boolean value;
}
