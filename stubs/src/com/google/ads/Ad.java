// Stand-in for the old Google AdMob SDK interface com.google.ads.Ad: the type of an ad unit that
// AdListener callbacks name. Here only AdView is one.
package com.google.ads;

public interface Ad {
}
