// Stand-in for the ad service's Ad type (an ad service is not rebuilt here): an ad that views
// report to their listener.
package com.google.ads;

public interface Ad {
}
