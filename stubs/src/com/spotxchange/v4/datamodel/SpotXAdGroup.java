// Stand-in for the SpotX ad player SDK (v4), which no registry serves: the ads of one break.
package com.spotxchange.v4.datamodel;

public class SpotXAdGroup {
}
