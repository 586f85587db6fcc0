// Stand-in for JCEF's CefChannelLayout: only what MelveMex calls.
package org.cef.misc;

public enum CefChannelLayout { CEF_CHANNEL_LAYOUT_MONO, CEF_CHANNEL_LAYOUT_STEREO }
