// Stand-in for the SpotX ad player SDK (v4), which no registry serves: one ad.
package com.spotxchange.v4.datamodel;

public class SpotXAd {
}
