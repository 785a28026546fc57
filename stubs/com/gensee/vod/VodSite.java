// Stand-in for the Gensee video SDK (not served by the registries): the app only releases it on
// exit, and nothing is held here.
package com.gensee.vod;

public class VodSite {
    public static void release() {
    }
}
