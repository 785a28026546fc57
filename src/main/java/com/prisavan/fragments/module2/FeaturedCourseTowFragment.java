/*
 * Page titled "热卖"; its ad request uses page type "13".
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseTowFragment extends PageFragment {

    public FeaturedCourseTowFragment() {
        super("热卖", "13");
    }
}
