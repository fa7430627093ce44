// Stand-in for RongCloud IM's io.rong.imlib.location.RealTimeLocationType: the kind of a shared location.
package io.rong.imlib.location;

public enum RealTimeLocationType {
}
