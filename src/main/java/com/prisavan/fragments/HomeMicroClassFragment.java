/*
 * Page titled "0元课"; its ad request uses page type "16".
 */
package com.prisavan.fragments;

public class HomeMicroClassFragment extends PageFragment {

    public HomeMicroClassFragment() {
        super("0元课", "16");
    }
}
