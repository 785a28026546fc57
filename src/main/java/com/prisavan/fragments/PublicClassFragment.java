/*
 * Page titled "公开课"; null page type, so no ad request.
 */
package com.prisavan.fragments;

public class PublicClassFragment extends PageFragment {

    public PublicClassFragment() {
        super("公开课", null);
    }
}
